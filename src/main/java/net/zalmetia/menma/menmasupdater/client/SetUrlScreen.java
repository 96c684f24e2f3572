/*
 * Lets the player enter a modpack base address and checks it by fetching manifest.json on a
 * background thread. On success it lists the manifest's name, author, Minecraft version, modloader
 * and description. It also swaps the search button for an install button, which stores the address
 * in UrlHolder and starts Updater.UpdateModpackAsync; editing the text swaps the search button
 * back. The manifest lines, validatedUrl and actionButton are changed only from widget callbacks
 * or through execute; the loader thread does just the network and parsing work.
 */
package net.zalmetia.menma.menmasupdater.client;

import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_342;
import net.minecraft.class_4185;
import net.minecraft.class_437;

public class SetUrlScreen extends class_437 {

    /**
     * Manifest rows are drawn 12 apart, with 10 padding above and below the text area.
     */
    private static final int LINE_HEIGHT = 12;
    private static final int PADDING = 10;

    private final class_437 parent;
    private class_342 urlBox;
    private class_4185 actionButton;
    /**
     * Rows shown under the buttons: a loading or error message, or the five manifest fields.
     */
    private final List<String> manifestLines = new ArrayList<>();
    private boolean manifestValid = false;
    /**
     * Address whose manifest check passed, including any prepended scheme; the text responder
     * compares edits against it.
     */
    private String validatedUrl = null;

    public SetUrlScreen(class_437 parent) {
        super(class_2561.method_43471("screen.menmasupdater.seturl.title"));
        this.parent = parent;
    }

    @Override
    protected void method_25426() {
        super.method_25426();

        // Layout: the box sits at a quarter of the height, the action button 30 below it and the
        // back button 60 below it. For example, height 240 places them at 60, 90 and 120.
        int centerX = this.field_22789 / 2;
        int baseY = this.field_22790 / 4;

        urlBox = new class_342(this.field_22793, centerX - 100, baseY, 200, 20,
                class_2561.method_43471("screen.menmasupdater.seturl.url"));
        urlBox.method_1880(512);
        // getUrl throws before initialisation, so the box is pre-filled only when an address is
        // already stored.
        if (UrlHolder.instance().initialized()) {
            urlBox.method_1852(UrlHolder.instance().getUrl());
        }

        // Editing away from a checked address discards the result and restores the search button,
        // so the install button is not left beside changed text.
        urlBox.method_1863(text -> {
            // A null validatedUrl means no check has succeeded, so edits made during loading or
            // after an error leave the button alone.
            if (validatedUrl != null && !text.equals(validatedUrl)) {
                manifestLines.clear();
                manifestValid = false;
                validatedUrl = null;
                switchToSearchButton();
            }
        });

        this.method_37063(urlBox);

        // The reference is kept so that switchToSearchButton and switchToInstallButton can remove
        // this button before adding its replacement.
        actionButton = this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.menmasupdater.seturl.search"),
                        btn -> startManifestCheck())
                .method_46434(centerX - 50, baseY + 30, 100, 20)
                .method_46431());

        this.method_37063(class_4185.method_46430(
                        class_2561.method_43471("screen.menmasupdater.seturl.back"),
                        btn -> class_310.method_1551().method_1507(parent))
                .method_46434(centerX - 50, baseY + 60, 100, 20)
                .method_46431());
    }

    private void startManifestCheck() {
        // Surrounding whitespace is dropped, and an empty box starts no check.
        String url = urlBox.method_1882().trim();
        if (url.isEmpty()) return;

        manifestLines.clear();
        // The loading message appears at once; loadManifest replaces it later with the result.
        manifestLines.add(class_2561.method_43471("screen.menmasupdater.seturl.loading").getString());
        manifestValid = false;
        validatedUrl = null;

        // Network I/O runs on its own thread so the screen keeps rendering; each click starts
        // another thread.
        new Thread(() -> loadManifest(url), "Manifest Loader").start();
    }

    private void loadManifest(String urlString) {
        // Tries https first, then http, but only when the input has no scheme; an input that
        // already has one is requested as-is on both passes.
        String[] prefixes = {"https://", "http://"};
        boolean success = false;

        for (String prefix : prefixes) {
            String tryUrl = urlString;
            if (!urlString.startsWith("http://") && !urlString.startsWith("https://")) {
                tryUrl = prefix + urlString;
            }

            try {
                // The manifest is expected directly under the base address, so the input has
                // "/manifest.json" appended.
                URL url = new URL(tryUrl + "/manifest.json");
                HttpURLConnection conn = (HttpURLConnection) url.openConnection();
                // Each attempt allows 5 seconds to connect and 5 seconds per read.
                conn.setConnectTimeout(5000);
                conn.setReadTimeout(5000);

                // A non-200 response moves on to the next prefix without raising an exception.
                if (conn.getResponseCode() == HttpURLConnection.HTTP_OK) {
                    try (BufferedReader reader = new BufferedReader(
                            new InputStreamReader(conn.getInputStream()))) {
                        JsonObject json = new Gson().fromJson(reader, JsonObject.class);
                        List<String> lines = new ArrayList<>();

                        // If a field is missing, json.get returns null and the call on it throws;
                        // the catch below treats that as a failed attempt and tries the next
                        // prefix.
                        lines.add(class_2561.method_43471("manifest.setname").getString() + json.get("name").getAsString());
                        lines.add(class_2561.method_43471("manifest.author").getString() + json.get("author").getAsString());
                        lines.add("Minecraft: " + json.get("minecraft").getAsString());
                        lines.add(class_2561.method_43471("manifest.modloader").getString() + json.get("modloader").getAsString());
                        lines.add(class_2561.method_43471("manifest.description").getString() + json.get("description").getAsString());

                        // The screen's state changes on the client thread, which renders it.
                        String foundUrl = tryUrl;
                        class_310.method_1551().execute(() -> {
                            manifestLines.clear();
                            manifestLines.addAll(lines);
                            manifestValid = true;
                            validatedUrl = foundUrl;
                        });

                        // switchToInstallButton posts its own task through execute, so it is
                        // called here directly from the loader thread.
                        switchToInstallButton(tryUrl);
                        success = true;
                    }
                    // Reached only after parsing succeeds; a parse failure jumps to the catch and
                    // the next prefix is tried.
                    break;
                }
            } catch (Exception e) {
                // continue with the next prefix
            }
        }

        // No prefix yielded a usable manifest, so the not-found message is shown and the search
        // button restored.
        if (!success) {
            class_310.method_1551().execute(() -> {
                manifestLines.clear();
                manifestLines.add(class_2561.method_43471("screen.menmasupdater.seturl.error_manifestnotfound").getString());
                manifestValid = false;
                validatedUrl = null;
            });
            switchToSearchButton();
        }
    }

    /**
     * Puts a search button where the action button was. The work goes through execute because
     * loadManifest calls this from the loader thread.
     */
    private void switchToSearchButton() {
        class_310.method_1551().execute(() -> {
            if (actionButton != null) {
                this.method_37066(actionButton);
            }
            int centerX = this.field_22789 / 2;
            int y = this.field_22790 / 4 + 30;
            actionButton = this.method_37063(class_4185.method_46430(
                            class_2561.method_43471("screen.menmasupdater.seturl.search"),
                            btn -> startManifestCheck())
                    .method_46434(centerX - 50, y, 100, 20)
                    .method_46431());
        });
    }

    private void switchToInstallButton(String finalUrl) {
        class_310.method_1551().execute(() -> {
            if (actionButton != null) {
                this.method_37066(actionButton);
            }

            int centerX = this.field_22789 / 2;
            int y = this.field_22790 / 4 + 30;

            actionButton = this.method_37063(class_4185.method_46430(
                            class_2561.method_43471("screen.menmasupdater.seturl.install"),
                            btn -> {
                                // When an address is already stored, the new one is staged and
                                // applied, which also saves it. Without a stored address these
                                // calls throw IllegalStateException, and initialize stores the new
                                // one instead.
                                try {
                                    UrlHolder.instance().setPendingURL(finalUrl);
                                    UrlHolder.instance().applyPending();
                                } catch (IllegalStateException ex) {
                                    try {
                                        UrlHolder.instance().initialize(finalUrl);
                                    } catch (IllegalStateException e) {
                                        // ignore
                                    }
                                }
                                // The update starts with the captured address, whichever branch
                                // stored it.
                                Updater.UpdateModpackAsync(finalUrl);
                            })
                    .method_46434(centerX - 50, y, 100, 20)
                    .method_46431());
        });
    }

    @Override
    public void method_25394(class_332 gui, int mouseX, int mouseY, float partialTicks) {
        this.method_57735(gui);
        super.method_25394(gui, mouseX, mouseY, partialTicks);

        gui.method_27534(this.field_22793,
                class_2561.method_43471("screen.menmasupdater.seturl.title"),
                this.field_22789 / 2, 20, 0xFFFFFF);

        // Text starts under the back button's bottom edge (quarter height + 60 + 20) plus padding.
        // For example, height 240 gives startY 150 and maxHeight 80, so 6 rows fit and any further
        // rows are not drawn.
        int buttonsBottom = this.field_22790 / 4 + 60 + 20;
        int startY = buttonsBottom + PADDING;

        int maxHeight = this.field_22790 - startY - PADDING;
        int maxLines = maxHeight / LINE_HEIGHT;

        for (int i = 0; i < manifestLines.size() && i < maxLines; i++) {
            gui.method_25303(this.field_22793, manifestLines.get(i), 20, startY + i * LINE_HEIGHT, 0xFFFFFF);
        }
    }
}
