// Stand-in for the game host (Fabric Loader API), which is not served here.
package net.fabricmc.api;

public interface DedicatedServerModInitializer {
    void onInitializeServer();
}
