package com.lornerex.images;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.io.FileOutputStream;
import java.time.Duration;

/**
 * The start (README), not a test: Surefire's default pattern leaves this name out of `mvn test`.
 * Under Robolectric, the host, it starts the real UILApplication and the launcher activity with the
 * launcher intent, or with -Dstart.action=ACTION and -Dstart.extras=key=value,key=value. Then it
 * runs the main looper so that the app routes itself and, as the host's activity manager, starts
 * each activity the app asks for. It prints each activity that comes up and saves its screen as
 * target/start-N-Name.png. It asserts nothing.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class StartApp {

    @Test
    public void start() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        System.out.println("START application " + app.getClass().getName());
        Intent next = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        // An empty property keeps the launcher intent's own action.
        String action = System.getProperty("start.action", "");
        if (!action.isEmpty()) {
            next.setAction(action);
        }
        // Entries without "=" are skipped. Only the first "=" splits, so "t=a=b" gives extra t =
        // "a=b". Every value is put as a String.
        for (String extra : System.getProperty("start.extras", "").split(",")) {
            if (extra.contains("=")) {
                next.putExtra(extra.substring(0, extra.indexOf('=')), extra.substring(extra.indexOf('=') + 1));
            }
        }
        // At most ten activities, so an app that keeps routing cannot loop forever. A null next
        // ends the run.
        for (int n = 1; next != null && n <= 10; n++) {
            // The app's intents must name a component; implicit intents are not resolved here.
            Class<? extends Activity> type = Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class);
            Activity activity = Robolectric.buildActivity(type, next).setup().get();
            System.out.println("START activity " + n + ": " + type.getSimpleName() + " action=" + next.getAction()
                    + " extras=" + next.getExtras());
            // up to 70 s on the main looper's clock (a failed ad load takes 60 s) for the app to go on
            next = shadowOf(app).getNextStartedActivity();
            // Each round is 100 ms of real time plus one clock second. The loop stops at the first
            // started activity.
            for (int s = 0; s < 70 && next == null; s++) {
                Thread.sleep(100); // real time for the app's and libraries' own threads (image decoding)
                shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
                next = shadowOf(app).getNextStartedActivity();
            }
            // The screen is saved even when nothing follows, so the last activity is captured too.
            shot(activity, "target/start-" + n + "-" + type.getSimpleName() + ".png");
        }
    }

    private static void shot(Activity activity, String file) throws Exception {
        View root = activity.getWindow().getDecorView();
        // The decor view must already be laid out; a zero width or height makes createBitmap
        // throw.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        // The first draw starts the drawables' fade-ins (Fresco's images), which run on the clock.
        root.draw(new Canvas(bitmap));
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
        // The first frame is cleared so the second draw does not blend over it.
        bitmap.eraseColor(0);
        root.draw(new Canvas(bitmap));
        try (FileOutputStream out = new FileOutputStream(file)) {
            // PNG is lossless, so the quality value of 100 has no effect.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("START screen " + file);
    }
}
