// Stand-in for Mojang brigadier: the chained builder shared by literal and argument nodes.
package com.mojang.brigadier.builder;

import com.mojang.brigadier.Command;
import com.mojang.brigadier.tree.CommandNode;
import com.mojang.brigadier.tree.RootCommandNode;
import java.util.function.Predicate;

public abstract class ArgumentBuilder<S, T extends ArgumentBuilder<S, T>> {
    /** Holds the children added with then(...); same-named children merge as in the dispatcher. */
    private final RootCommandNode<S> children = new RootCommandNode<>();
    private Command<S> command;
    /**
     * Null until requires(...) is called, unlike Brigadier, whose default predicate always passes.
     */
    private Predicate<S> requirement;

    public abstract T getThis();

    public abstract CommandNode<S> build();

    public T then(ArgumentBuilder<S, ?> argument) {
        children.addChild(argument.build());
        return getThis();
    }

    public T executes(Command<S> command) {
        this.command = command;
        return getThis();
    }

    public T requires(Predicate<S> requirement) {
        this.requirement = requirement;
        return getThis();
    }

    public Command<S> getCommand() {
        return command;
    }

    /** The requirement given with requires(...), or null when none was given. */
    public Predicate<S> getRequirement() {
        return requirement;
    }

    /** Adds the children collected by then(...) to a freshly built node. */
    protected <N extends CommandNode<S>> N withChildren(N node) {
        for (CommandNode<S> child : children.getChildren()) {
            node.addChild(child);
        }
        return node;
    }
}
