// Stand-in for Mojang brigadier: holds the registered command trees and parses and runs a command line.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.LiteralCommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public class CommandDispatcher<S> {
    public static final String UNKNOWN_COMMAND = "Unknown or incomplete command";
    public static final String INCORRECT_ARGUMENT = "Incorrect argument for command";
    public static final String TRAILING_DATA = "Expected whitespace to end one argument, but found trailing data";

    private final RootCommandNode<S> root = new RootCommandNode<>();

    /**
     * Adds a command tree. A root literal registered twice is merged with the first one (children merged
     * recursively), and the merged node is returned.
     */
    public LiteralCommandNode<S> register(LiteralArgumentBuilder<S> command) {
        LiteralCommandNode<S> built = command.build();
        root.addChild(built);
        return root.getLiteral(built.getName());
    }

    /**
     * Parses {@code input} (a command line without the leading slash) against the tree, as seen by
     * {@code source}, and runs the command found; returns what the command returned.
     */
    public int execute(String input, S source) throws CommandSyntaxException {
        CommandContext<S> context = parse(input, source);
        return context.getCommand().run(context);
    }

    /** Parses {@code input} without running it: the context holds the command and the parsed arguments. */
    public CommandContext<S> parse(String input, S source) throws CommandSyntaxException {
        StringReader reader = new StringReader(input);
        return walk(root, reader, new LinkedHashMap<>(), source);
    }

    /**
     * The reader stands just after {@code node}'s own text. Tries the node's children on the rest of the input,
     * backtracking over argument children; returns the context of the first complete command found.
     */
    private CommandContext<S> walk(CommandNode<S> node, StringReader reader, Map<String, Object> arguments, S source)
            throws CommandSyntaxException {
        String input = reader.getString();
        if (!reader.canRead()) {
            if (node != root && node.getCommand() != null) {
                return new CommandContext<>(source, arguments, node.getCommand());
            }
            throw new CommandSyntaxException(UNKNOWN_COMMAND, input, reader.getCursor());
        }
        if (node != root) {
            reader.skip(); // the single space between two nodes, checked by the caller
            if (!reader.canRead()) {
                throw new CommandSyntaxException(INCORRECT_ARGUMENT, input, reader.getCursor());
            }
        }
        int start = reader.getCursor();

        List<CommandNode<S>> candidates = new ArrayList<>();
        for (LiteralCommandNode<S> literal : node.getLiterals()) {
            if (literal.canUse(source) && literal.matches(reader)) {
                candidates.add(literal);
            }
        }
        if (candidates.isEmpty()) {
            for (CommandNode<S> argument : node.getArguments()) {
                if (argument.canUse(source)) {
                    candidates.add(argument);
                }
            }
        }
        if (candidates.isEmpty()) {
            throw new CommandSyntaxException(node == root ? UNKNOWN_COMMAND : INCORRECT_ARGUMENT, input, start);
        }

        CommandSyntaxException best = null;
        for (CommandNode<S> child : candidates) {
            reader.setCursor(start);
            Map<String, Object> childArguments = new LinkedHashMap<>(arguments);
            try {
                child.parse(reader, childArguments);
                if (reader.canRead() && reader.peek() != ' ') {
                    throw new CommandSyntaxException(TRAILING_DATA, input, reader.getCursor());
                }
                return walk(child, reader, childArguments, source);
            } catch (CommandSyntaxException e) {
                CommandSyntaxException located = e;
                if (e.getInput() == null) {
                    located = new CommandSyntaxException(e.getRawMessage(), input, start);
                    located.initCause(e);
                }
                // Keep the error of the alternative that got furthest; the first one on a tie.
                if (best == null || located.getCursor() > best.getCursor()) {
                    best = located;
                }
            }
        }
        throw best;
    }
}
