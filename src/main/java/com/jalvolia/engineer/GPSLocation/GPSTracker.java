/*
 * The constructor already calls getLocation, so registration and any cached fix reach the callback
 * before it returns. canGetLocation then tells the caller whether a provider was on, and
 * showSettingsAlert asks the user to enable one. A later getLocation call checks again and
 * registers again.
 */
package com.jalvolia.engineer.GPSLocation;

import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.provider.Settings;
import android.support.v7.app.AlertDialog;

// Hands the device's position to GETit: the last known one, then each update, from the enabled GPS or network provider
public class GPSTracker implements LocationListener {

    public interface GPSTrackerGet {
        void GETit(Location location);
    }

    /**
     * Update limits passed to every provider that gets registered: 60000 ms between fixes and a
     * move of 10 m.
     */
    private static final long MIN_TIME_BW_UPDATES = 60000;
    private static final float MIN_DISTANCE_CHANGE_FOR_UPDATES = 10;

    private final Context context;
    private final GPSTrackerGet gpsTrackerGet;
    private final LocationManager locationManager;
    /**
     * True when at least one provider was enabled at the last getLocation call; it stays true even
     * if that provider's permission check then failed.
     */
    private boolean canGetLocation;

    public GPSTracker(Context context, GPSTrackerGet gpsTrackerGet) {
        this.context = context;
        this.gpsTrackerGet = gpsTrackerGet;
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        getLocation();
    }

    public Location getLocation() {
        Location location = null;
        canGetLocation = false;
        // GPS goes first, so with both providers on, both are registered, but the returned fix is
        // the GPS cached one; the network's is used only when GPS has none.
        for (String provider : new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER}) {
            if (locationManager.isProviderEnabled(provider)) {
                canGetLocation = true;
                try {
                    locationManager.requestLocationUpdates(provider, MIN_TIME_BW_UPDATES, MIN_DISTANCE_CHANGE_FOR_UPDATES, this);
                    if (location == null) {
                        location = locationManager.getLastKnownLocation(provider);
                    }
                } catch (SecurityException e) {
                    // A missing location permission lands here: that provider gets no updates and
                    // gives no cached fix, and the result may be null.
                    e.printStackTrace();
                }
            }
        }
        // Without a cached fix the callback is skipped, and the caller hears of a position only
        // through onLocationChanged.
        if (location != null) {
            gpsTrackerGet.GETit(location);
        }
        return location;
    }

    public boolean canGetLocation() {
        return canGetLocation;
    }

    public void showSettingsAlert() {
        new AlertDialog.Builder(context)
                .setTitle("GPS settings")
                .setMessage("Location is not enabled. Do you want to go to the settings menu?")
                .setPositiveButton("Settings", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        context.startActivity(new Intent(Settings.ACTION_LOCATION_SOURCE_SETTINGS));
                    }
                })
                .setNegativeButton("Cancel", new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        dialog.cancel();
                    }
                })
                .show();
    }

    @Override
    public void onLocationChanged(Location location) {
        // Each registered provider calls this on its own, so with GPS and network both on, fixes
        // from both arrive interleaved.
        gpsTrackerGet.GETit(location);
    }

    @Override
    public void onStatusChanged(String provider, int status, Bundle extras) {
    }

    @Override
    public void onProviderEnabled(String provider) {
    }

    @Override
    public void onProviderDisabled(String provider) {
    }
}
