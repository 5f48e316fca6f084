// Stand-in for Mojang brigadier: the completions offered for one argument, as plain strings.
package com.mojang.brigadier.suggestion;

import java.util.Collections;
import java.util.List;

public class Suggestions {
    private final int start;
    private final List<String> list;

    public Suggestions(int start, List<String> list) {
        this.start = start;
        this.list = Collections.unmodifiableList(List.copyOf(list));
    }
}
