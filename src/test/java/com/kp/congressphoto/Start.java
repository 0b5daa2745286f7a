/*
 * Runs outside the test suite. main fills in the system properties, runs the nested Launch class
 * through JUnitCore, prints each failure's trace and exits with 0 only if the run succeeded.
 * Launch sets up HomeAct and idles the main looper so posted work such as the database callback
 * runs. It then draws the decor view into an ARGB bitmap and lists what landed in the image cache.
 */
package com.kp.congressphoto;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Result;
import org.junit.runner.RunWith;
import org.junit.runner.notification.Failure;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;

import static org.robolectric.Shadows.shadowOf;

/**
 * The README's start command: Robolectric plays Android and starts HomeAct through the manifest,
 * with the stand-in Firebase folder; it writes a picture of the screen to target/home.png and
 * prints the buttons' texts. Not a test.
 */
public class Start {

    public static void main(String[] args) {
        System.setProperty("robolectric.usePreinstrumentedJars", "false");
        // A firebase.dir given on the command line wins; the default is resolved against the
        // working directory.
        if (System.getProperty("firebase.dir") == null)
            System.setProperty("firebase.dir", new File("stubs/firebase").getAbsolutePath());
        // Robolectric sets up its Android environment only inside its JUnit runner, which is why
        // the launch is written as a test.
        Result result = JUnitCore.runClasses(Launch.class);
        for (Failure failure : result.getFailures())
            System.out.println(failure.getTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public static class Launch {
        @Test
        public void launch() throws Exception {
            HomeAct activity = Robolectric.buildActivity(HomeAct.class).setup().get();
            shadowOf(Looper.getMainLooper()).idle();
            View root = activity.getWindow().getDecorView();
            Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
            root.draw(new Canvas(bitmap));
            // The target folder must already exist, or this constructor throws.
            FileOutputStream out = new FileOutputStream("target/home.png");
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
            out.close();
            System.out.println(activity.getTitle() + " is up, screen in target/home.png");
            printButtons(root);
            // Expects the image cache folder to exist; list() returns null otherwise and join then
            // throws.
            System.out.println("Prefetched: " + String.join(", ", new File(activity.getCacheDir(), "image").list()));
        }

        private void printButtons(View view) {
            // Walks the tree depth first; a Button's own children are not visited, and isShown
            // also requires every ancestor to be visible.
            if (view instanceof Button && view.isShown())
                System.out.println("Button: " + ((Button) view).getText());
            else if (view instanceof ViewGroup)
                for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++)
                    printButtons(((ViewGroup) view).getChildAt(i));
        }
    }
}
