package com.mojang.brigadier;

import com.mojang.brigadier.builder.ArgumentBuilder;
import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.builder.RequiredArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;
import com.mojang.brigadier.exceptions.CommandSyntaxException;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for Brigadier's CommandDispatcher: holds the registered command trees and runs a typed
 * command by walking them one word at a time.
 */
public class CommandDispatcher<S> {
    private final List<ArgumentBuilder<S, ?>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /** Parses the input (without its slash) and runs the command it ends on. */
    public int execute(String input, S source) throws CommandSyntaxException {
        List<ArgumentBuilder<S, ?>> next = roots;
        ArgumentBuilder<S, ?> node = null;
        Map<String, Object> arguments = new HashMap<>();
        for (String word : input.trim().split("\\s+")) {
            node = child(next, word, arguments);
            next = node.getChildren();
        }
        if (node == null || node.getCommand() == null) throw new CommandSyntaxException("Incomplete command: " + input);
        return node.getCommand().run(new CommandContext<>(source, arguments));
    }

    /** The node that takes this word: a matching literal first, else an argument that parses it. */
    private ArgumentBuilder<S, ?> child(List<ArgumentBuilder<S, ?>> nodes, String word, Map<String, Object> arguments)
            throws CommandSyntaxException {
        for (ArgumentBuilder<S, ?> n : nodes) {
            if (n instanceof LiteralArgumentBuilder<?> l && l.getLiteral().equals(word)) return n;
        }
        for (ArgumentBuilder<S, ?> n : nodes) {
            if (n instanceof RequiredArgumentBuilder<?, ?> r) {
                arguments.put(r.getName(), r.getType().parse(word));
                return n;
            }
        }
        throw new CommandSyntaxException("Unknown command or argument: " + word);
    }
}
