/*
 * Static helpers shared by the tests. The stub server is started once, kept in a static field and
 * reused, while the proxy properties and media info provider are set again on each call. startHome
 * chains server, launcher and Home; idleUntil and idle run the main looper with short real sleeps,
 * so work on other threads can finish and post back; next builds whichever activity was last
 * started.
 */
package com.mivavo.learningkorean;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.fail;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.util.function.BooleanSupplier;

import stubserver.StubServer;

/**
 * Starts the app as a person would: the stub server behind the JVM's HTTP proxy, then the launcher
 * on a fresh install, until Home shows.
 */
public final class TestApp {
    private static StubServer server;

    private TestApp() {
    }

    public static void startServer() {
        if (server == null) {
            server = StubServer.start();
        }
        // These JVM proxy properties send plain HTTP connections to the stub server on the
        // loopback address.
        System.setProperty("http.proxyHost", "127.0.0.1");
        System.setProperty("http.proxyPort", String.valueOf(server.getPort()));
        // Every media source reports a 300 ms duration and zero preparation delay, so players
        // prepare and play in tests.
        ShadowMediaPlayer.setMediaInfoProvider(dataSource -> new ShadowMediaPlayer.MediaInfo(300, 0));
    }

    public static HomeActivity startHome() {
        startServer();
        Activity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // The launcher starts Home only after its own work, so this polls until a started intent
        // is pending.
        idleUntil(() -> shadowOf(splash).peekNextStartedActivity() != null);
        HomeActivity home = next(splash, HomeActivity.class);
        // Lets Home's first posted tasks run before the caller uses it.
        idle();
        return home;
    }

    public static void idleUntil(BooleanSupplier condition) {
        // A 10 s wall-clock deadline; the looper is idled before each check, and a 20 ms sleep
        // lets background threads post.
        long end = System.currentTimeMillis() + 10000;
        while (true) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.getAsBoolean()) {
                return;
            }
            if (System.currentTimeMillis() > end) {
                fail("condition not reached in 10 s");
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    public static void idle() {
        // Ten fixed rounds of idling with 30 ms sleeps, then one last idle for anything posted
        // during the final sleep.
        for (int i = 0; i < 10; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(30);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    public static <T extends Activity> T next(Activity from, Class<T> cls) {
        // The activity's own started intents are checked first, then the application's, which
        // record starts made from the application context.
        Intent intent = shadowOf(from).getNextStartedActivity();
        if (intent == null) {
            intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        assertNotNull("no activity started", intent);
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return Robolectric.buildActivity(cls, intent).setup().get();
    }
}
