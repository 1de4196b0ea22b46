/*
 * Runs the app's launcher activity under Robolectric while a StubServer runs. It then follows
 * every explicit activity the screens start until none is left. The class and shown texts of the
 * last screen are printed, and a PNG of its window is saved to target/screenshots/start.png. The
 * server is stopped in a finally block, whatever step fails.
 */
package com.pelsatro.app;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.pelsatro.stubserver.StubServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.Shadows;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowLooper;

import java.io.File;
import java.io.FileOutputStream;

/**
 * The start command (README): the server stand-in on its configured port, then the launcher
 * under Robolectric, following the screens it opens; prints the texts of the screen it lands on
 * and saves it to target/screenshots/start.png. Not in the default run: mvn -B test -Dtest=LaunchApp
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class LaunchApp {
    @Test
    public void launch() throws Exception {
        StubServer server = new StubServer().start(-1);
        try {
            Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER)
                    .setPackage(RuntimeEnvironment.getApplication().getPackageName());
            ResolveInfo info = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
            Activity activity = open(info.activityInfo.name, intent);
            // The loop stops when nothing more was started, or at the first started intent with no
            // component, as an implicit one would have.
            for (Intent next; (next = Shadows.shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null
                    && next.getComponent() != null; ) {
                activity = open(next.getComponent().getClassName(), next);
            }
            // The pause lets background work finish, and idling then runs the main-thread tasks it
            // posted, so the texts and picture show the settled screen.
            Thread.sleep(1000);
            ShadowLooper.idleMainLooper();
            System.out.println("screen: " + activity.getClass().getName());
            print(activity.getWindow().getDecorView());
            View decor = activity.getWindow().getDecorView();
            // Native graphics mode makes the draw produce real pixels. The decor view must already
            // have a non-zero size, since createBitmap rejects a zero width or height.
            Bitmap bitmap = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(), Bitmap.Config.ARGB_8888);
            decor.draw(new Canvas(bitmap));
            File out = new File("target/screenshots/start.png");
            out.getParentFile().mkdirs();
            try (FileOutputStream fos = new FileOutputStream(out)) {
                bitmap.compress(Bitmap.CompressFormat.PNG, 100, fos);
            }
            System.out.println("screenshot: " + out.getAbsolutePath());
        } finally {
            server.stop();
        }
    }

    /** Creates the activity; one that finishes in onCreate is not started, as on a device. */
    @SuppressWarnings("unchecked")
    private static Activity open(String name, Intent intent) throws ClassNotFoundException {
        System.out.println("opens " + name);
        ActivityController<? extends Activity> controller =
                Robolectric.buildActivity((Class<? extends Activity>) Class.forName(name), intent).create();
        // An activity that finished in onCreate stays created but is not moved on to started,
        // resumed and visible.
        if (!controller.get().isFinishing()) {
            controller.start().postCreate(null).resume().visible();
        }
        return controller.get();
    }

    private static void print(View v) {
        // Only TextViews that are shown are printed, which includes subclasses such as buttons and
        // edit fields. Groups are walked depth-first in child order.
        if (v instanceof TextView && v.isShown()) {
            System.out.println("  " + v.getClass().getSimpleName() + ": " + ((TextView) v).getText());
        }
        if (v instanceof ViewGroup) {
            ViewGroup g = (ViewGroup) v;
            for (int i = 0; i < g.getChildCount(); i++) print(g.getChildAt(i));
        }
    }
}
