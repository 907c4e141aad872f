/*
 * Picks a device id from -Ddevice and launches the splash through Host. It follows the splash to
 * the next screen and waits there until the work list or its empty view has something. It then
 * prints every visible text and saves the screen as a PNG.
 */
package com.jalvolia.engineer;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import java.io.FileOutputStream;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowToast;

/**
 * The app's start with Robolectric as its host: launched as the launcher launches it, against the
 * stand-in web service, on the device that -Ddevice picks ("engineer": bound to a seeded active
 * engineer; "new": a device the service doesn't know). Reports where it landed and writes a screenshot.
 */
@RunWith(StandInRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(qualifiers = "w360dp-h640dp-xhdpi")
public class AppStart {

    @Test
    public void start() throws Exception {
        String device = System.getProperty("device", "engineer");
        // A new device's id carries the current milliseconds, so every run presents an id the
        // service has not seen before.
        Host.device("engineer".equals(device) ? "engineer-device-101" : "new-device-" + System.currentTimeMillis(), 22.5726, 88.3639);
        Activity landed = Host.next(Host.launch(new Intent()).get());
        // on the main screen, the work list's reply lands first
        RecyclerView workList = landed.findViewById(R.id.lv_work_plan);
        // A null list means the app landed on another screen, so there is nothing to wait for.
        Host.await(() -> workList == null || workList.getAdapter().getItemCount() > 0
                || landed.findViewById(R.id.empty_view).getVisibility() == View.VISIBLE);
        View screen = landed.getWindow().getDecorView();

        StringBuilder report = new StringBuilder("\n=== The app landed on " + landed.getClass().getSimpleName() + " ===\n");
        texts(screen, report);
        // The toast is the latest one of the whole run, whichever screen showed it.
        if (ShadowToast.shownToastCount() > 0) {
            report.append("toast: ").append(ShadowToast.getTextOfLatestToast()).append('\n');
        }
        // The qualifiers give a 360x640 dp screen at xhdpi, 2 px per dp, which is 720x1280 px.
        Bitmap bitmap = Bitmap.createBitmap(screen.getWidth(), screen.getHeight(), Bitmap.Config.ARGB_8888);
        screen.draw(new Canvas(bitmap));
        // The target directory must already exist, or FileOutputStream throws.
        String png = "target/start-" + device + ".png";
        try (FileOutputStream out = new FileOutputStream(png)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println(report.append("screenshot: ").append(png).append('\n'));
    }

    private static void texts(View view, StringBuilder report) {
        // An INVISIBLE or GONE view hides its whole subtree, so its children are skipped.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && (((TextView) view).getText().length() > 0 || ((TextView) view).getHint() != null)) {
            TextView text = (TextView) view;
            // An empty field with a hint such as "Name" prints "[Name]", so empty input boxes
            // still show in the report.
            report.append(text.getText().length() > 0 ? text.getText() : "[" + text.getHint() + "]").append('\n');
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                texts(((ViewGroup) view).getChildAt(i), report);
            }
        }
    }
}
