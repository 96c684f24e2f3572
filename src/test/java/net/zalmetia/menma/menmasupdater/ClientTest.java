/*
 * Runs a dedicated server and a client in one process over the same working directory and walks
 * through what a player meets: setting the modpack URL, the first install, a later update, the
 * title screen's update button and the install log. The tests run in @Order and build on each
 * other, because the downloaded files, the saved URL and the client's screen carry over from one
 * test to the next. Main.run feeds the client text commands such as type, click and render, and
 * the assertions search the text that render gives back.
 */
package net.zalmetia.menma.menmasupdater;

import static net.zalmetia.menma.menmasupdater.TestPack.ROOT;
import static net.zalmetia.menma.menmasupdater.TestPack.write;
import static org.junit.jupiter.api.Assertions.assertEquals;
import static org.junit.jupiter.api.Assertions.assertFalse;
import static org.junit.jupiter.api.Assertions.assertInstanceOf;
import static org.junit.jupiter.api.Assertions.assertTrue;

import java.io.File;
import java.nio.file.Files;
import java.util.concurrent.CompletableFuture;

import net.minecraft.class_2561;
import net.minecraft.class_310;
import net.minecraft.class_332;
import net.minecraft.class_442;
import net.minecraft.client.main.Main;
import net.zalmetia.menma.menmasupdater.client.CustomTitleScreen;
import net.zalmetia.menma.menmasupdater.client.InstallScreen;
import net.zalmetia.menma.menmasupdater.client.SetUrlScreen;
import net.zalmetia.menma.menmasupdater.client.Updater;
import net.zalmetia.menma.menmasupdater.server.IndexHandler;
import org.junit.jupiter.api.BeforeAll;
import org.junit.jupiter.api.MethodOrderer;
import org.junit.jupiter.api.Order;
import org.junit.jupiter.api.Test;
import org.junit.jupiter.api.TestMethodOrder;

/** A dedicated server serving a pack and a client in the working directory, in the order a player meets them. */
@TestMethodOrder(MethodOrderer.OrderAnnotation.class)
class ClientTest {
    static final class_310 CLIENT = class_310.method_1551();
    static String url;

    @BeforeAll
    static void startServerAndClient() throws Exception {
        // Pack files go under ROOT, which the server serves, and the client downloads them to the
        // same relative paths in the working directory; writing them before the server starts puts
        // them in the index it builds.
        url = "http://localhost:" + TestPack.reset();
        write(ROOT + "/mods/a mod.jar", "first");
        write(ROOT + "/config/settings.json", "{}");
        net.minecraft.server.Main.start();
        Main.start();
    }

    /** Runs the client until the screen shows the text, and answers what it shows. */
    static String waitFor(String text) {
        assertTrue(CLIENT.runTasks(5000, () -> Main.run("render").contains(text)), () -> Main.run("render"));
        return Main.run("render");
    }

    static boolean search(String url) {
        CompletableFuture<Boolean> answer = new CompletableFuture<>();
        Updater.SearchUpdatesAsync(url, answer::complete);
        return answer.join();
    }

    @Test
    @Order(1)
    void titleScreenWithoutUrlOpensSetUrlScreen() {
        assertInstanceOf(SetUrlScreen.class, CLIENT.field_1755);
    }

    @Test
    @Order(2)
    void searchWithAnEmptyFieldDoesNothingAndAnAddressWithoutServerIsNotFound() {
        Main.run("click Search");
        assertFalse(Main.run("render").contains("Loading"));
        // Port 1 has no server, so the search must end in the not-found message.
        Main.run("type localhost:1");
        Main.run("click Search");
        waitFor("No modpack manifest found");
    }

    @Test
    @Order(3)
    void setUrlScreenShowsTheManifestAndInstallsThePack() throws Exception {
        Main.run("type " + url);
        Main.run("click Search");
        // Even after the Manifest Loader thread has ended, a render must still show Loading,
        // because the result reaches the screen only when the client thread runs its tasks.
        for (Thread loader : Thread.getAllStackTraces().keySet()) {
            if (loader.getName().equals("Manifest Loader")) loader.join();
        }
        class_332 gui = new class_332();
        CLIENT.field_1755.method_47413(gui, 0, 0, 0);
        assertTrue(gui.toString().contains("Loading"), "the screen changes only on the client thread");
        String shown = waitFor("[Install]");
        for (String line : new String[] {"Name: Menma's Modpack", "Author: ModpackAuthor", "Minecraft: ", "Modloader: ", "Description: "}) {
            assertTrue(shown.contains(line), line);
        }
        // Changing the address turns Install back into Search, so the URL is restored and searched
        // again before installing.
        Main.run("type " + url + "x");
        assertTrue(Main.run("render").contains("[Search]"));
        Main.run("type " + url);
        Main.run("click Search");
        waitFor("[Install]");
        Main.run("click Install");
        assertInstanceOf(InstallScreen.class, CLIENT.field_1755);
        assertTrue(waitFor("[Quit Game]").contains("Progress: 100%"));
        assertEquals("first", Files.readString(new File("mods/a mod.jar").toPath()));
        assertEquals(url, Files.readString(new File("config/menmasupdater/modpack_url.txt").toPath()));
    }

    @Test
    @Order(4)
    void titleScreenWithUrlIsCustomAndDownloadsJustTheChangedFile() throws Exception {
        write(ROOT + "/mods/a mod.jar", "second");
        // Regenerating the index gives the changed mod a new hash; local.jar exists only on the
        // client and is not in the index.
        IndexHandler.generateIndex(ROOT);
        write("mods/local.jar", "mine");
        // With a URL saved, opening class_442 yields CustomTitleScreen, which runs the update
        // without a click.
        CLIENT.method_1507(new class_442());
        assertInstanceOf(CustomTitleScreen.class, CLIENT.field_1755);
        String log = waitFor("Progress: 100%");
        // Only the changed file comes down; settings.json still matches its hash, and the unlisted
        // local.jar is left in place.
        assertTrue(log.contains("Downloaded mods/a mod.jar") && !log.contains("settings.json"), log);
        assertEquals("second", Files.readString(new File("mods/a mod.jar").toPath()));
        assertTrue(new File("mods/local.jar").exists());
    }

    @Test
    @Order(5)
    void searchFindsAMissingOrChangedFileByItsHashAndAnswersFalseWithoutIndex() throws Exception {
        assertFalse(search(url));
        // A changed hash and a deleted file each count as outdated.
        write("config/settings.json", "[]");
        assertTrue(search(url));
        new File("config/settings.json").delete();
        assertTrue(search(url));
        // With no server at port 1, the check answers false rather than throwing.
        assertFalse(search("http://localhost:1"));
        write("config/settings.json", "{}");
    }

    @Test
    @Order(6)
    void updateButtonChecksShowsItsTooltipAndShiftClickSetsTheUrl() {
        CLIENT.method_1507(new class_442());
        String shown = waitFor("[⬇] at 89,156");
        assertTrue(shown.contains("[Multiplayer] at 113,132"), shown);
        // With nothing outdated, a click shows the check mark and then the arrow returns.
        Main.run("click ⬇");
        waitFor("[✅]");
        waitFor("[⬇]");
        new File("config/settings.json").delete();
        // Now that a file is missing, the same click installs just that file.
        Main.run("click ⬇");
        waitFor("Downloaded config/settings.json");
        CLIENT.method_1507(new class_442());
        // The point 95,160 lies inside the button drawn at 89,156, so its tooltip shows; holding
        // shift swaps it for the URL tooltip.
        Main.run("move 95 160");
        assertTrue(Main.run("render").contains("tooltip \"Check for modpack updates"));
        Main.run("shift on");
        assertTrue(Main.run("render").contains("tooltip \"Set the modpack URL\""));
        Main.run("shift off");
        // Shift-click opens the URL field filled with the saved URL, and Back leads to the custom
        // title screen again.
        Main.run("shift-click ⬇");
        assertTrue(Main.run("render").contains("field \"" + url + "\""));
        Main.run("click Back");
        assertInstanceOf(CustomTitleScreen.class, CLIENT.field_1755);
    }

    @Test
    @Order(7)
    void installLogScrollsWithinItsEndsAndQuitEndsTheClient() {
        InstallScreen screen = new InstallScreen(CLIENT.field_1755);
        CLIENT.method_1507(screen);
        for (int i = 0; i < 20; i++) {
            screen.addLog(class_2561.method_43470("line " + i));
        }
        assertTrue(Main.run("render").contains("text \"line 19\" at 25,110"));
        Main.run("scroll 100 60 100");
        assertTrue(Main.run("render").contains("text \"line 0\" at 25,40"));
        Main.run("scroll 100 60 -100");
        assertTrue(Main.run("render").contains("text \"line 19\" at 25,110"));
        // Dragging at x 404 from y 115 to 60 also scrolls to the top.
        Main.run("press 404 115");
        Main.run("drag 404 60");
        Main.run("release 404 60");
        assertTrue(Main.run("render").contains("text \"line 0\" at 25,40"));
        // Quit Game stops the whole client, which is why this test comes last.
        screen.setProgress(100);
        Main.run("click Quit Game");
        assertFalse(CLIENT.isRunning());
    }
}
