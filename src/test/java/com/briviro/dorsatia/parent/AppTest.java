package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;


import org.junit.After;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import de.greenrobot.event.EventBus;
import stubserver.StubServer;

import static org.junit.Assert.fail;

/**
 * Base of the tests: starts the server stand-in with the child's side that a test writes, where
 * the app (TestApplication) looks for it, and runs the main looper while the app's requests
 * go over the loopback.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = TestApplication.class)
public abstract class AppTest {

    protected StubServer server;

    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    protected StubServer startServer(String childJson) throws Exception {
        File file = tmp.newFile();
        Files.write(file.toPath(), childJson.getBytes(StandardCharsets.UTF_8));
        server = StubServer.start(file, TestApplication.PORT);
        return server;
    }

    /** Points the app at a port where nothing answers. */
    protected void serverDown() throws Exception {
        startServer("{}");
        server.stop();
        server = null;
    }

    /** Stops the stand-in; the app of this test hears no event of the next one. */
    @After
    public void stopServer() {
        if (server != null) {
            server.stop();
        }
        EventBus.getDefault().unregister(RuntimeEnvironment.getApplication());
    }

    /** Runs the main looper (and time, by step) until the condition holds or 10 s have passed. */
    protected void waitFor(BooleanSupplier condition) throws InterruptedException {
        ShadowLooper looper = Shadows.shadowOf(Looper.getMainLooper());
        for (int i = 0; i < 500; i++) {
            looper.idle();
            if (condition.getAsBoolean()) {
                return;
            }
            Thread.sleep(20);
        }
        fail("timed out");
    }

    protected void idleFor(long millis) {
        Shadows.shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(millis));
    }

    /** The visible texts of an activity's window, in layout order. */
    public static List<String> texts(Activity activity) {
        List<String> out = new ArrayList<>();
        collect(activity.getWindow().getDecorView(), out);
        return out;
    }

    private static void collect(View view, List<String> out) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
