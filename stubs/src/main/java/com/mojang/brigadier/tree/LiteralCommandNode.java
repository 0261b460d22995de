// Stand-in for Brigadier's LiteralCommandNode: one word of a command, its command and its sub-words.
package com.mojang.brigadier.tree;

import com.mojang.brigadier.Command;
import java.util.Collection;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.Map;

public final class LiteralCommandNode<S> {
    private final String literal;
    private final Command<S> command;
    private final Map<String, LiteralCommandNode<S>> children = new LinkedHashMap<>();

    public LiteralCommandNode(String literal, Command<S> command) {
        this.literal = literal;
        this.command = command;
    }

    public String getLiteral() {
        return literal;
    }

    public Command<S> getCommand() {
        return command;
    }

    public LiteralCommandNode<S> getChild(String name) {
        return children.get(name);
    }


    /**
     * A repeated literal replaces the old child here; Brigadier merges it into the existing node.
     */
    public void addChild(LiteralCommandNode<S> child) {
        children.put(child.getLiteral(), child);
    }
}
