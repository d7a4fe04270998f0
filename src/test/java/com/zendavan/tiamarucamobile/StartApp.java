/*
 * Starts the app from the launcher activity named in its manifest, after the stub server and
 * database reset. It then draws the first screen's decor view into a PNG and writes the screen's
 * visible texts, in view-tree order, to a text file and to the console. NATIVE graphics mode is
 * what makes the draw produce real pixels.
 */
package com.zendavan.tiamarucamobile;

import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

/**
 * The README's start command (mvn -B test -Dtest=StartApp): starts the stub server, starts the app
 * from its manifest's launcher as Android would, and writes what the first screen shows to
 * target/start-screen.png and target/start-screen.txt. Its name keeps it out of the test run.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        // Setup must come before the activity is built, because the launch may reach the server
        // and the database. The finally block stops the server even when an assertion or a file
        // write fails.
        TestSupport.setUp();
        try {
            Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                    .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
            assertNotNull(launch);
            // The class is resolved from the intent's component, so a different launcher in the
            // manifest is followed without editing the test.
            Class<? extends Activity> launcher = Class.forName(launch.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(launcher, launch).setup().get();
            TestSupport.idle();

            View root = activity.getWindow().getDecorView();
            // The size comes from the laid-out decor view after setup and idle.
            // Bitmap.createBitmap throws if either dimension is zero.
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            try (FileOutputStream out = new FileOutputStream("target/start-screen.png")) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            }
            // The first line names the activity, so the text shows which screen the app landed on.
            StringBuilder text = new StringBuilder(activity.getClass().getSimpleName() + "\n");
            collect(root, text);
            Files.write(Paths.get("target/start-screen.txt"), text.toString().getBytes(StandardCharsets.UTF_8));
            System.out.println(text);
        } finally {
            TestSupport.stopServer();
        }
    }

    /**
     * Walks the tree depth-first in child order. A view that is not VISIBLE is skipped along with
     * its whole subtree. A TextView with text adds that text; an empty one with a hint, such as an
     * empty EditText, adds the hint in brackets.
     */
    private static void collect(View view, StringBuilder text) {
        if (view.getVisibility() != View.VISIBLE) return;
        if (view instanceof TextView) {
            TextView tv = (TextView) view;
            if (tv.getText().length() > 0) text.append(tv.getText()).append('\n');
            else if (tv.getHint() != null) text.append('[').append(tv.getHint()).append("]\n");
        }
        if (view instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collect(((ViewGroup) view).getChildAt(i), text);
    }
}
