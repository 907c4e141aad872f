/*
 * Every screen opened here goes through start, which records its controller in opened so that
 * close can tear it down; MainScreenTest calls close after each test. await is the pump the rest
 * rely on: it advances Robolectric's main looper while the app's worker threads get real time to
 * reach the web service.
 */
package com.jalvolia.engineer;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.location.Location;
import android.location.LocationManager;
import android.os.AsyncTask;
import android.os.Looper;
import android.provider.Settings;

import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.concurrent.CountDownLatch;
import java.util.function.BooleanSupplier;

import com.squareup.picasso.Picasso;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowActivity;

/** The device's and the user's part where the app waits for them, as Robolectric plays the host. */
public class Host {
    private static final List<ActivityController<?>> opened = new ArrayList<>();

    /** Runs the main thread until the condition holds, while the app's requests go to the web service. */
    public static void await(BooleanSupplier condition) {
        // The deadline is 20 s of wall-clock time, not Robolectric's clock.
        long end = System.currentTimeMillis() + 20000;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the app did not get there in time");
            }
            // Each round moves the looper's clock 50 ms and runs what is due, such as
            // onPostExecute, then sleeps 10 ms of real time. At about 10 ms a round, 20 s allows
            // some 2000 rounds, roughly 100 s of looper time.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }

    /** A device with this ANDROID_ID and a position from its GPS. */
    public static void device(String androidId, double lat, double lon) {
        Context context = RuntimeEnvironment.getApplication();
        // This becomes the ANDROID_ID that Settings.Secure returns to the app from now on.
        Settings.Secure.putString(context.getContentResolver(), Settings.Secure.ANDROID_ID, androidId);
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, true);
        Location location = new Location(LocationManager.GPS_PROVIDER);
        location.setLatitude(lat);
        location.setLongitude(lon);
        location.setTime(System.currentTimeMillis());
        // simulateLocation sets the GPS last known fix and notifies listeners already registered
        // for it, so a running GPSTracker hears the move and a new one finds the fix at once.
        shadowOf(manager).simulateLocation(location);
    }

    /** Starts the app as the launcher does; the user refuses the permissions named. */
    public static ActivityController<ActivitySplash> launch(Intent intent, String... refused) {
        // The caller's intent is changed in place, gaining the launcher's action and category.
        return start(ActivitySplash.class, intent.setAction(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER), refused);
    }

    /** Opens the screen that this one started, once it has started one. */
    public static Activity next(Activity from) throws Exception {
        await(() -> shadowOf(from).peekNextStartedActivity() != null);
        // peek leaves the intent queued while getNext removes it, so a later next call gets the
        // screen started after this one.
        Intent intent = shadowOf(from).getNextStartedActivity();
        // The started intent must name its component; an implicit one has none and fails here.
        return start(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).get();
    }

    /** Opens a screen and grants the permissions it asks for but those refused, as the user would. */
    public static <T extends Activity> ActivityController<T> start(Class<T> screen, Intent intent, String... refused) {
        ActivityController<T> controller = Robolectric.buildActivity(screen, intent).setup();
        opened.add(controller);
        // Only the latest request is answered; a screen that asked twice during setup has its
        // earlier request left unanswered.
        ShadowActivity.PermissionsRequest asked = shadowOf(controller.get()).getLastRequestedPermission();
        if (asked != null) {
            // Consuming this intent keeps next from taking the permission dialog for the app's
            // next screen.
            shadowOf(controller.get()).getNextStartedActivity(); // the system's permission dialog
            int[] results = new int[asked.requestedPermissions.length];
            for (int i = 0; i < results.length; i++) {
                if (Arrays.asList(refused).contains(asked.requestedPermissions[i])) {
                    results[i] = PackageManager.PERMISSION_DENIED;
                } else {
                    // The grant comes before the callback, so checkSelfPermission inside the
                    // callback already sees the permission.
                    shadowOf(RuntimeEnvironment.getApplication()).grantPermissions(asked.requestedPermissions[i]);
                    results[i] = PackageManager.PERMISSION_GRANTED;
                }
            }
            controller.get().onRequestPermissionsResult(asked.requestCode, asked.requestedPermissions, results);
            // Pausing and resuming repeats what the dialog's closing does, so code in onResume
            // runs again with the new grants.
            controller.pause().resume();
        }
        return controller;
    }

    /** Stops and destroys the screens opened so far, as the system does when the user leaves them. */
    public static void close() {
        // the replies still on their way land first, as they would while the user looks on
        CountDownLatch drained = new CountDownLatch(1);
        // The serial executor runs its tasks one at a time, in order, so the latch counts down
        // only after every AsyncTask started with execute before it has finished its background
        // work; idle then runs their onPostExecute.
        AsyncTask.SERIAL_EXECUTOR.execute(drained::countDown);
        await(() -> drained.getCount() == 0);
        shadowOf(Looper.getMainLooper()).idle();
        for (ActivityController<?> controller : opened) {
            try {
                controller.pause().stop().destroy();
            } catch (RuntimeException e) {
                // a screen that has already finished
            }
        }
        opened.clear();
        // Picasso's singleton keeps a dispatcher thread whose looper Robolectric stops after each test:
        // the next test starts with a new one, as a new start of the app would
        try {
            Field singleton = Picasso.class.getDeclaredField("singleton");
            singleton.setAccessible(true);
            singleton.set(null, null);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
