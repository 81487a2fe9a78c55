/*
 * Starts the app at StartActivity and follows the chain of screens: up to ten times it gives the
 * current screen time to finish and then takes the next activity started, stopping when there is
 * none. The last screen's decor view is then drawn into an ARGB bitmap and written as a PNG. The
 * class name of that screen and every visible non-empty text, found depth first, are printed.
 * Native graphics mode and the fixed 360x640dp xhdpi qualifiers give the drawing a real size and
 * real pixels.
 */
package cc.obvalor.movietogether;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;

/**
 * The start command (README): runs the app from StartActivity against the replacement backend,
 * follows the screens its start-up opens, then saves a screenshot of the screen it reached
 * (target/start-screen.png) and prints that screen's texts. Not part of the test run.
 */
@RunWith(AppTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class StartApp {

    @Test
    public void start() throws Exception {
        Activity screen = Robolectric.buildActivity(StartActivity.class).setup().visible().get();
        // Ten steps bound the chain, so screens that keep opening each other cannot run forever.
        for (int i = 0; i < 10; i++) {
            Backend.waitFor(() -> true);
            // Up to 40 more passes while the screen has not finished; after that the chain moves
            // on either way.
            for (int wait = 0; wait < 40 && !screen.isFinishing(); wait++) {
                Backend.waitFor(() -> true);
            }
            Activity next = Backend.next();
            // No activity started means the current screen is the one reached.
            if (next == null) {
                break;
            }
            screen = next;
        }
        View root = screen.getWindow().getDecorView();
        // The bitmap takes the decor view's laid-out size, which follows the configured
        // qualifiers.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        // The path is relative to the working directory, and the target folder must exist or this
        // throws; PNG ignores the quality of 100.
        FileOutputStream out = new FileOutputStream("target/start-screen.png");
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
        StringBuilder texts = new StringBuilder();
        collectTexts(root, texts);
        System.out.println("Screen reached: " + screen.getClass().getSimpleName()
                + " (screenshot: target/start-screen.png)\n" + texts);
    }

    private static void collectTexts(View view, StringBuilder texts) {
        // A hidden or gone view is skipped together with all of its children, so hidden texts are
        // never printed.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Any TextView subclass counts, such as buttons and edit fields; empty texts are left out.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            texts.append("  ").append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collectTexts(((ViewGroup) view).getChildAt(i), texts);
            }
        }
    }
}
