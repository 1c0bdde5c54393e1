package com.briviro.dorsatia.parent;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;

import com.briviro.dorsatia.parent.main.activity.MainActivity;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start (README): runs the launcher against the server stand-in as a new user on this
 * machine would see it, follows each screen it opens, prints it with its visible texts and saves
 * a picture of the last one. Not part of the test command.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartProgram extends AppTest {

    @Test
    public void start() throws Exception {
        startServer("{}");
        Activity activity = Robolectric.buildActivity(MainActivity.class).setup().visible().get();
        print(activity);
        for (int screens = 0; screens < 10; screens++) {
            Activity current = activity;
            long end = System.currentTimeMillis() + 5000;
            while (shadowOf(current).peekNextStartedActivity() == null && System.currentTimeMillis() < end) {
                idleFor(500);
                Thread.sleep(50);
            }
            Intent next = shadowOf(current).getNextStartedActivity();
            if (next == null) {
                break;
            }
            activity = Robolectric.buildActivity((Class<? extends Activity>) Class.forName(
                    next.getComponent().getClassName()), next).setup().visible().get();
            print(activity);
        }
        View view = activity.getWindow().getDecorView();
        Bitmap bitmap = Bitmap.createBitmap(Math.max(view.getWidth(), 1), Math.max(view.getHeight(), 1), Bitmap.Config.ARGB_8888);
        view.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("picture of the last screen: target/start.png");
    }

    private static void print(Activity activity) {
        System.out.println("== " + activity.getClass().getName() + ": " + texts(activity));
    }
}
