/*
 * Runs both tests against one BackendServer started for the whole class on a temporary copy of
 * stubs/server/data, so edits the tests make to its files never touch the checked-in ones. The
 * server's address reaches the app through the cleaner.server system property, which is set before
 * the first test and cleared after the last. Each test turns on Wi-Fi first, then acts only
 * through the app's own classes and polls with await for up to ten seconds, instead of asserting
 * at once, until the server's effect shows.
 */
package com.elrerix.cleaner;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Collections;
import java.util.List;
import java.util.function.BooleanSupplier;

import app.util.RemoteConfigManager;
import app.util.VersionUpdater;
import server.BackendServer;

/**
 * The app against the backend stand-in (run on a copy of stubs/server/data): a switch edited in the server's
 * switchConfig.json changes what RemoteConfigManager answers the app, and feedback sent by VersionUpdater is stored.
 * (The empty-feedback refusal lives in FeedbackActivity's submit click only, so it is not tested here.)
 */
@RunWith(RobolectricTestRunner.class)
public class BackendTest extends AppTest {

    /**
     * The directory the server serves from. Both tests read or edit its files directly, and it
     * lives for the whole class, so a switch left at 0 by one test is still 0 in the next.
     */
    private static File data;
    private static HttpServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        data = Files.createTempDirectory("backend-data").toFile();
        // Only top-level plain files are copied; subdirectories are skipped.
        for (File file : new File("stubs/server/data").listFiles()) {
            if (file.isFile()) Files.copy(file.toPath(), new File(data, file.getName()).toPath());
        }
        // Port 0 lets the system pick a free port, and the real one is read back from the server's
        // address for the property below.
        server = BackendServer.start(0, data);
        System.setProperty("cleaner.server", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @AfterClass
    public static void stopServer() {
        System.clearProperty("cleaner.server");
        server.stop(0);
    }

    @Test
    public void switchFromTheServerChangesTheAppsAnswer() throws Exception {
        RunApp.connectWifi(RuntimeEnvironment.getApplication());
        RemoteConfigManager config = RemoteConfigManager.getInstance();
        // Setting 1 and then 0 shows the app follows the server both ways, not just a default of
        // 0. reloadConfig follows each edit so the app asks the server again.
        for (String value : new String[] {"1", "0"}) {
            setSwitch("new_guild_config", value);
            RemoteConfigManager.reloadConfig(config);
            // A separate local, so the lambda below can capture the value.
            int expected = Integer.parseInt(value);
            // as PolicyAgreeClickListener asks whether to show the guide
            assertTrue("new_guild_config never became " + value, await(() -> config.getInt("new_guild_config", 0) == expected));
        }
    }

    @Test
    public void feedbackIsStoredByTheServer() throws Exception {
        RunApp.connectWifi(RuntimeEnvironment.getApplication());
        VersionUpdater.uploadFeedback("US", "1.0(1)", "Google_Pixel", "15_35", "Scan stops at 80%",
                Collections.singleton("content://media/1"), "me@example.com", "2024-05-01 10:00:00", "a1b2");
        // The server stores feedback here as lines of JSON; a length above zero shows a request
        // has arrived.
        File stored = new File(data, "feedback.jsonl");
        assertTrue("no feedback reached the server", await(() -> stored.length() > 0));
        List<String> lines = Files.readAllLines(stored.toPath(), StandardCharsets.UTF_8);
        // Exactly one line, since this is the only test in the class that sends feedback and the
        // data directory is new for the class.
        assertEquals(1, lines.size());
        JsonObject feedback = JsonParser.parseString(lines.get(0)).getAsJsonObject();
        assertEquals("Scan stops at 80%", feedback.get("issue").getAsString());
        assertEquals("me@example.com", feedback.get("email").getAsString());
        assertEquals("a1b2", feedback.get("deviceId").getAsString());
        // Compared as raw JSON, so the single content URI must arrive as a one-element array, not
        // as a plain string.
        assertEquals("[\"content://media/1\"]", feedback.get("picturePath").toString());
    }

    /**
     * The value under key is an array whose first object holds the switch in its v property. Only
     * that v changes, and the whole object is written back over the file.
     */
    private static void setSwitch(String key, String value) throws Exception {
        File file = new File(data, "switchConfig.json");
        JsonObject switches = JsonParser.parseString(new String(Files.readAllBytes(file.toPath()), StandardCharsets.UTF_8)).getAsJsonObject();
        switches.getAsJsonArray(key).get(0).getAsJsonObject().addProperty("v", value);
        Files.write(file.toPath(), switches.toString().getBytes(StandardCharsets.UTF_8));
    }

    /**
     * Polls every 20 ms and returns true as soon as the condition holds, or false once ten seconds
     * pass with it still false. The condition is checked first, so one that already holds returns
     * at once.
     */
    private static boolean await(BooleanSupplier condition) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 10000; !condition.getAsBoolean(); Thread.sleep(20)) {
            if (System.currentTimeMillis() > end) return false;
        }
        return true;
    }
}
