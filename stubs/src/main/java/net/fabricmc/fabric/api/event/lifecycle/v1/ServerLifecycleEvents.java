// Stand-in for the game host (Fabric API), which is not served here.
package net.fabricmc.fabric.api.event.lifecycle.v1;

import net.fabricmc.fabric.api.event.Event;

public final class ServerLifecycleEvents {
    public static final Event<ServerStopping> SERVER_STOPPING = new Event<>();

    /** The server is the game's; the stand-in hands on null. */
    public interface ServerStopping {
        void onServerStopping(Object server);
    }
}
