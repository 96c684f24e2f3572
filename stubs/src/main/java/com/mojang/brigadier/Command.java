// Stand-in for the game host (Brigadier, the game's command library), which is not served here.
package com.mojang.brigadier;

import com.mojang.brigadier.context.CommandContext;

public interface Command<S> {
    int run(CommandContext<S> context);
}
