/*
 * Robolectric tests for what the launch screen does with the device name and coordinates set
 * through Host.device. A registered engineer reaches the main screen with the profile copied into
 * the VALUE preferences. An inactive or client account gets a toast, and an unknown device goes to
 * registration. A missing network or location provider stops the flow early.
 */
package com.jalvolia.engineer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.location.LocationManager;
import android.net.ConnectivityManager;
import android.support.v7.app.AlertDialog;
import android.widget.TextView;

import example.homeservice.StandInWebService;

import java.util.Collections;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

/** Job 1: the launch and the device check. */
@RunWith(StandInRunner.class)
public class StartTest {

    @After
    public void close() {
        Host.close();
    }

    @Test
    public void registeredEngineerLandsOnTheMainScreenWithHisProfileStored() throws Exception {
        // A push token saved before launch must be uploaded to user 101 as fcm_id. The upload
        // finishes asynchronously, hence the wait below.
        RuntimeEnvironment.getApplication().getSharedPreferences("ah_firebase", 0).edit().putString("regId", "push-token-1").commit();
        Host.device("engineer-device-101", 22.5726, 88.3639);
        Activity main = Host.next(Host.launch(new Intent()).get());

        assertTrue(main instanceof WorkengineerMainActivity);
        assertEquals("Work List", ((TextView) main.findViewById(R.id.tv_actionTitle)).getText().toString());
        assertEquals("Ravi Kumar", main.getSharedPreferences("VALUE", 0).getString("name", ""));
        assertEquals("12 Lake Road", main.getSharedPreferences("VALUE", 0).getString("Add1", ""));
        assertEquals("22.5726", main.getSharedPreferences("VALUE", 0).getString("lat", ""));
        Host.await(() -> "push-token-1".equals(StandInWebService.find(StandInWebService.users, "sno", "101").get("fcm_id")));
        assertEquals(Collections.emptyList(), StandInWebService.cleartext);
    }

    @Test
    public void aRefusedPermissionStillLetsTheDeviceCheckRun() throws Exception {
        Host.device("engineer-device-101", 22.5726, 88.3639);
        // The extra argument to Host.launch names RECORD_AUDIO, and the launch must still reach
        // the main screen.
        assertTrue(Host.next(Host.launch(new Intent(), android.Manifest.permission.RECORD_AUDIO).get()) instanceof WorkengineerMainActivity);
    }

    @Test
    public void theDeviceCheckAnswersEachKindOfAccount() throws Exception {
        Host.device("engineer-device-102", 22.5726, 88.3639);
        Activity inactive = Host.launch(new Intent()).get();
        Host.await(() -> ShadowToast.showedToast("Please Contact Brightfix"));
        // The inactive account stays on the splash screen, and nothing else is started.
        assertEquals(null, shadowOf(inactive).getNextStartedActivity());

        Host.device("client-device-103", 22.5726, 88.3639);
        Host.launch(new Intent());
        Host.await(() -> ShadowToast.showedToast("Sorry You are Already Registered With Franchise or Client"));

        Host.device("unknown-device", 22.5726, 88.3639);
        // An unknown device goes to registration rather than getting a toast.
        assertTrue(Host.next(Host.launch(new Intent()).get()) instanceof ActivityRegister);
    }

    @Test
    public void withoutAConnectionTheSplashToastsAndFinishes() {
        Context app = RuntimeEnvironment.getApplication();
        // Clearing the active network before launch means the connection check never sees a
        // network.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        Host.device("engineer-device-101", 22.5726, 88.3639);
        Activity splash = Host.launch(new Intent()).get();

        Host.await(splash::isFinishing);
        assertTrue(ShadowToast.showedToast("No Internet Connection"));
    }

    @Test
    public void withoutALocationProviderTheSettingsDialogShows() {
        Host.device("engineer-device-101", 22.5726, 88.3639);
        LocationManager manager = (LocationManager) RuntimeEnvironment.getApplication().getSystemService(Context.LOCATION_SERVICE);
        // The test expects the dialog only with both the GPS and the network providers disabled.
        shadowOf(manager).setProviderEnabled(LocationManager.GPS_PROVIDER, false);
        shadowOf(manager).setProviderEnabled(LocationManager.NETWORK_PROVIDER, false);
        Activity splash = Host.launch(new Intent()).get();

        AlertDialog dialog = (AlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        dialog.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        // peekNextStartedActivity leaves the intent in place, so getNextStartedActivity below can
        // still take it.
        Host.await(() -> shadowOf(splash).peekNextStartedActivity() != null);
        assertEquals(android.provider.Settings.ACTION_LOCATION_SOURCE_SETTINGS, shadowOf(splash).getNextStartedActivity().getAction());
    }
}
