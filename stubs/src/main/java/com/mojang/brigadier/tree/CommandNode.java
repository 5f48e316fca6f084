// Stand-in for Mojang brigadier: one node of a command tree, with its children, requirement and command.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.StringReader;
import com.mojang.brigadier.exceptions.CommandSyntaxException;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;

public abstract class CommandNode<S> {
    private final Map<String, LiteralCommandNode<S>> literals = new LinkedHashMap<>();
    private final Map<String, ArgumentCommandNode<S, ?>> arguments = new LinkedHashMap<>();
    private Command<S> command;
    /** Null when the node has no requirement (anyone can use it). */
    private Predicate<S> requirement;

    protected CommandNode(Command<S> command, Predicate<S> requirement) {
        this.command = command;
        this.requirement = requirement;
    }

    public abstract String getName();

    /**
     * Reads this node's own text from the reader (the literal word, or the argument's value, which is put into
     * {@code parsedArguments} under the node's name).
     */
    public abstract void parse(StringReader reader, Map<String, Object> parsedArguments)
            throws CommandSyntaxException;

    public Command<S> getCommand() {
        return command;
    }

    public boolean canUse(S source) {
        return requirement == null || requirement.test(source);
    }

    /** Literal children first, then argument children, each in registration order. */
    public Collection<CommandNode<S>> getChildren() {
        List<CommandNode<S>> children = new ArrayList<>(literals.values());
        children.addAll(arguments.values());
        return Collections.unmodifiableList(children);
    }

    public LiteralCommandNode<S> getLiteral(String name) {
        return literals.get(name);
    }

    public Collection<LiteralCommandNode<S>> getLiterals() {
        return Collections.unmodifiableCollection(literals.values());
    }

    public Collection<ArgumentCommandNode<S, ?>> getArguments() {
        return Collections.unmodifiableCollection(arguments.values());
    }

    /**
     * Adds a child. When a child of the same kind and name is already there, the two are merged: the existing
     * node takes the new one's command/requirement if it had none, and the new one's children are added to it
     * the same way, recursively.
     */
    public void addChild(CommandNode<S> node) {
        if (node instanceof RootCommandNode) {
            throw new UnsupportedOperationException("Cannot add a RootCommandNode as a child");
        }
        CommandNode<S> existing;
        if (node instanceof LiteralCommandNode) {
            existing = literals.putIfAbsent(node.getName(), (LiteralCommandNode<S>) node);
        } else {
            existing = arguments.putIfAbsent(node.getName(), (ArgumentCommandNode<S, ?>) node);
        }
        if (existing != null && existing != node) {
            existing.mergeFrom(node);
        }
    }

    protected void mergeFrom(CommandNode<S> other) {
        // Brigadier takes the new node's command whenever it has one and never merges
        // requirements; here each is taken only when missing.
        if (command == null) {
            command = other.command;
        }
        if (requirement == null) {
            requirement = other.requirement;
        }
        for (CommandNode<S> child : other.getChildren()) {
            addChild(child);
        }
    }
}
