/*
 * Supplies a fixed target string, "fabric", which getCurrentTarget returns on every call.
 */
package architectury_inject_MultiLoaderTemplate_common_802ecf8916b340cfb19c62f9ff2a3859_952459b18a465003ab557e24983ea0d1135397a3172fac13a684ca1778656622menmasupdater100devjar;

public final class PlatformMethods {
    public static String getCurrentTarget() {
        return "fabric";
    }
}
