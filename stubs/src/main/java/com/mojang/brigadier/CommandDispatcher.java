// Stand-in for the game host (Brigadier, the game's command library), which is not served here.
package com.mojang.brigadier;

import com.mojang.brigadier.builder.LiteralArgumentBuilder;
import com.mojang.brigadier.context.CommandContext;

import java.util.ArrayList;
import java.util.List;

public class CommandDispatcher<S> {
    private final List<LiteralArgumentBuilder<S>> roots = new ArrayList<>();

    public void register(LiteralArgumentBuilder<S> command) {
        roots.add(command);
    }

    /**
     * Follows the typed words down the registered tree and runs the last node's command. A word
     * with no node that the source may use, or a last node without a command, is refused.
     */
    public int execute(String input, S source) {
        List<LiteralArgumentBuilder<S>> nodes = roots;
        LiteralArgumentBuilder<S> node = null;
        for (String word : input.trim().split("\\s+")) {
            node = nodes.stream()
                    .filter(n -> n.getLiteral().equals(word) && n.getRequirement().test(source))
                    .findFirst().orElse(null);
            if (node == null) break;
            nodes = node.getArguments();
        }
        if (node == null || node.getCommand() == null) {
            throw new IllegalArgumentException("Unknown or incomplete command: " + input);
        }
        return node.getCommand().run(new CommandContext<>(source));
    }
}
