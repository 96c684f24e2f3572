// Stand-in for the game host (Fabric API), which is not served here.
package net.fabricmc.fabric.api.command.v2;

import com.mojang.brigadier.CommandDispatcher;
import net.fabricmc.fabric.api.event.Event;
import net.minecraft.class_2168;

public interface CommandRegistrationCallback {
    Event<CommandRegistrationCallback> EVENT = new Event<>();

    /** The registry access and environment are the game's; the stand-in hands on null. */
    void register(CommandDispatcher<class_2168> dispatcher, Object registryAccess, Object environment);
}
