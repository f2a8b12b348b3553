/*
 * Runs as a Robolectric test that boots the real launcher activity with native graphics. It lets
 * posted startup work run, walks the decor view tree to print the visible buttons and texts, then
 * draws the decor view into a bitmap and writes it as a PNG. The printout and the image are the
 * results; nothing is asserted.
 */
package daily.kids.edu;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.TimeUnit;

/**
 * Starts the app the way its launcher does (`mvn -Pstart test`): resolves the manifest's launcher
 * activity, launches it, prints what the screen shows and saves a picture of it under target/.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {
    @Test
    public void start() throws Exception {
        // The package manager resolves the manifest's launcher activity, and its class name is
        // loaded by reflection, so the code does not have to name the activity.
        Intent launcher = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        @SuppressWarnings("unchecked")
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(launcher.getComponent().getClassName());
        Activity activity = Robolectric.buildActivity(cls, launcher).setup().get();
        // Advances the main looper two seconds, so delayed startup posts run before the screen is
        // read.
        ShadowLooper.idleMainLooper(2, TimeUnit.SECONDS);

        View root = activity.getWindow().getDecorView();
        System.out.println("== " + cls.getName() + " ==");
        print(root);
        // Bitmap.createBitmap rejects a zero width or height, so an unlaid-out root still gives a
        // 1×1 image.
        Bitmap bitmap = Bitmap.createBitmap(Math.max(1, root.getWidth()), Math.max(1, root.getHeight()), Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(bitmap));
        File png = new File("target/start-screen.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screen saved to " + png.getAbsolutePath());
    }

    static void print(View v) {
        // A view that is not visible is skipped together with all of its children.
        if (v.getVisibility() != View.VISIBLE)
            return;
        // Views without a positive id print an empty name instead of looking up a resource entry.
        String id = v.getId() > 0 ? v.getResources().getResourceEntryName(v.getId()) : "";
        // Buttons are always listed with their enabled state; text is added only for TextView
        // buttons, because ImageButton has no text.
        if (v instanceof Button || v instanceof ImageButton)
            System.out.println("button " + id + (v instanceof TextView ? " \"" + ((TextView) v).getText() + "\"" : "")
                    + (v.isEnabled() ? " enabled" : " disabled"));
        else if (v instanceof TextView && ((TextView) v).getText().length() > 0)
            System.out.println("text \"" + ((TextView) v).getText() + "\"");
        // Depth-first, so the output follows the order in which the views draw.
        if (v instanceof ViewGroup)
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++)
                print(((ViewGroup) v).getChildAt(i));
    }
}
