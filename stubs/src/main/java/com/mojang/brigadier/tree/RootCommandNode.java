// Stand-in for Mojang brigadier: the nameless top of a dispatcher's tree, holding the command roots.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.StringReader;
import java.util.Map;

public class RootCommandNode<S> extends CommandNode<S> {
    public RootCommandNode() {
        super(null, null);
    }

    @Override
    public String getName() {
        return "";
    }

    @Override
    public void parse(StringReader reader, Map<String, Object> parsedArguments) {
        // The root has no text of its own.
    }
}
