/*
 * Drives a full app start and records what it shows. It accepts the privacy dialog on the splash
 * screen started from the launcher intent, waits for the screen that one opens, and builds that
 * screen visible. It then lets it load for about two seconds, draws it into target/start.png and
 * prints its shown texts and the toasts. Unlike the other server tests, it keeps every seeded
 * flash sale, so the screen shows all the server replacement serves.
 */
package cn.zalvito.shop;

import android.Manifest;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import org.junit.Test;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.FileOutputStream;

import cn.zalvito.shop.activity.FlashActivity;
import cn.zalvito.shop.activity.MainActivity;

import static org.robolectric.Shadows.shadowOf;

/**
 * The start: runs the app from its launcher, under Robolectric as the host, against the server replacement.
 * Run it with {@code mvn -q test -Dtest=Start -Dsurefire.failIfNoSpecifiedTests=false}; it writes
 * target/start.png and prints the texts of the main screen.
 */
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class Start extends ServerTest {

    /**
     * False keeps the seed's later flash sales too, where the base setup would cut them to the one
     * at 00:00.
     */
    @Override
    protected boolean allDayFlashSaleOnly() {
        return false;
    }

    @Test
    public void start() throws Exception {
        shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(Manifest.permission.READ_EXTERNAL_STORAGE,
                Manifest.permission.WRITE_EXTERNAL_STORAGE);
        // The flash screen's launch is from the launcher, as on a phone (w360dp-h640dp-xxhdpi, robolectric.properties).
        Intent launch = RuntimeEnvironment.getApplication().getPackageManager()
                .getLaunchIntentForPackage(RuntimeEnvironment.getApplication().getPackageName());
        final FlashActivity flash = Robolectric.buildActivity(FlashActivity.class, launch).setup().get();
        // First run: the privacy dialog, accepted.
        tap(ShadowDialog.getLatestDialog().findViewById(R.id.agree));
        // A one-element array lets the lambda hand the intent out; getNextStartedActivity consumes
        // it, so it must be kept on the poll that finds it. Services started meanwhile are run on
        // each poll, as a phone would run them.
        final Intent[] next = new Intent[1];
        waitFor(() -> {
            runStartedServices();
            return (next[0] = shadowOf(flash).getNextStartedActivity()) != null;
        });

        Activity main = Robolectric.buildActivity(MainActivity.class, next[0]).setup().visible().get();
        // Twenty rounds of idling, running started services and sleeping 100 ms give network
        // answers about two seconds to arrive; no particular condition is awaited.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            runStartedServices();
            Thread.sleep(100);
        }
        View root = main.getWindow().getDecorView();
        // Laid out at exactly 1080 by 1920 pixels, which is 360dp by 640dp at xxhdpi density 3 and
        // the bitmap's size, so the drawing fills the whole picture.
        root.measure(View.MeasureSpec.makeMeasureSpec(1080, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(1920, View.MeasureSpec.EXACTLY));
        root.layout(0, 0, 1080, 1920);
        Bitmap shot = Bitmap.createBitmap(1080, 1920, Bitmap.Config.ARGB_8888);
        root.draw(new Canvas(shot));
        try (FileOutputStream out = new FileOutputStream("target/start.png")) {
            shot.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("Main screen (" + main.getClass().getSimpleName() + "), texts shown:");
        printTexts(root);
        System.out.println("Toasts shown: " + ShadowToast.shownToastCount()
                + (ShadowToast.shownToastCount() > 0 ? ", the last: " + ShadowToast.getTextOfLatestToast() : ""));
    }

    /**
     * Walks the tree depth-first in child order; a view that is not VISIBLE, whether INVISIBLE or
     * GONE, is skipped with all its children, and empty texts are not printed.
     */
    private static void printTexts(View view) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            System.out.println("  " + ((TextView) view).getText());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                printTexts(((ViewGroup) view).getChildAt(i));
            }
        }
    }
}
