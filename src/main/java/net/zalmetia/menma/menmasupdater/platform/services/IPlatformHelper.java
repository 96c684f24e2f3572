package net.zalmetia.menma.menmasupdater.platform.services;

/**
 * Per-platform services. Implementations report the loader's name, mod presence and whether the
 * game runs in a development environment.
 */
public interface IPlatformHelper {

    /**
     * Gets the name of the current platform
     *
     * @return The name of the current platform.
     */
    String getPlatformName();

    /**
     * Checks if a mod with the given id is loaded.
     *
     * @param modId The mod to check if it is loaded.
     * @return True if the mod is loaded, false otherwise.
     */
    boolean isModLoaded(String modId);

    /**
     * Check if the game is currently in a development environment.
     *
     * @return True if in a development environment, false otherwise.
     */
    boolean isDevelopmentEnvironment();

    /**
     * Gets the name of the environment type as a string.
     *
     * @return The name of the environment type.
     */
    default String getEnvironmentName() {
        // Maps the development flag to one of exactly two labels.
        return isDevelopmentEnvironment() ? "development" : "production";
    }
}
