/*
 * A test server shared by all tests in one Robolectric sandbox. get() starts it lazily with the
 * default seed and publishes its base URL in the eventmanager.server system property on every
 * call. stop() remembers the port, so the next get() restarts the server on it, and reseed()
 * replaces its data. awaitMain() lets tests wait on work that finishes on background threads, by
 * idling the main looper until a condition holds or 10 s pass.
 */
package testsupport;

import android.os.Looper;

import java.io.IOException;
import java.net.URI;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.concurrent.Callable;

import stubserver.StubServer;

import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

/**
 * Starts the stand-in server once per JVM (per Robolectric sandbox) and points the app at it
 * (system property eventmanager.server).
 */
public class TestServer {

    private static StubServer sServer;
    /**
     * sPort is 0 until stop() stores the port in use, so later restarts reuse it.
     */
    private static int sPort;

    public static synchronized StubServer get() {
        if (sServer == null) {
            try {
                sServer = StubServer.start(sPort, defaultSeed());
            } catch (IOException e) {
                throw new RuntimeException(e);
            }
        }
        // Set on each call: a second Robolectric sandbox loads its own copy of this class and of the app.
        System.setProperty("eventmanager.server", sServer.baseUrl());
        return sServer;
    }

    /**
     * Stops the server, so requests fail; the next get() starts it again on the same port.
     */
    public static synchronized void stop() {
        // The port is kept before stopping, so a base URL the app already holds still points at
        // the restarted server.
        sPort = URI.create(sServer.baseUrl()).getPort();
        sServer.stop();
        sServer = null;
    }

    public static void reseed(String json) {
        get().reseed(json);
    }

    public static void reseedDefault() {
        try {
            get().reseed(defaultSeed());
        } catch (IOException e) {
            throw new RuntimeException(e);
        }
    }

    public static void awaitMain(Callable<Boolean> done) {
        // The 10 s limit is wall-clock time, not the looper's clock.
        long end = System.currentTimeMillis() + 10000;
        try {
            while (true) {
                // Main-looper tasks are run before each check, so callbacks posted from background
                // threads are delivered.
                shadowOf(Looper.getMainLooper()).idle();
                // A null answer counts as not done, because Boolean.TRUE.equals(null) is false.
                if (Boolean.TRUE.equals(done.call())) {
                    return;
                }
                if (System.currentTimeMillis() > end) {
                    // fail throws an AssertionError, which is an Error rather than an Exception,
                    // so it passes through the catch below unchanged.
                    fail("not done within 10 s");
                }
                // The 20 ms real-time sleep gives background threads time to make progress between
                // polls.
                Thread.sleep(20);
            }
        } catch (Exception e) {
            // Checked exceptions from the condition, and an interrupted sleep, are rethrown as
            // RuntimeException.
            throw new RuntimeException(e);
        }
    }

    private static String defaultSeed() throws IOException {
        // The path is relative to the working directory, like the seed file in EventsScreens.
        return new String(Files.readAllBytes(Paths.get("stubs", "seed.json")), StandardCharsets.UTF_8);
    }
}
