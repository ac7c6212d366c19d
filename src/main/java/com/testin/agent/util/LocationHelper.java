/*
 * Keeps one process-wide snapshot of the device's last known coordinates. The single instance
 * reads the location once, when it is first created, and never updates it afterwards. The getters
 * return that snapshot, or 0.0 for both values when no provider had a fix or permission was
 * denied.
 */
package com.testin.agent.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationManager;

import java.util.List;

public class LocationHelper {

    private static LocationHelper instance;

    private LocationManager locationManager;

    private double latitude;
    private double longitude;

    private Location location = null;


    private LocationHelper(Context context) {
        locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);

        if(location == null) {
            location = findLastKnownLocation();
        }
        if(location != null)
            updateLocation(location);
    }

    /**
     * The Context passed on the first call creates the instance; contexts passed later are
     * ignored.
     */
    public static LocationHelper getInstance(Context context) {
        if (instance == null) {
            instance = new LocationHelper(context);
        }

        return instance;
    }

    private void updateLocation(Location newLocation) {
        latitude = newLocation.getLatitude();
        longitude = newLocation.getLongitude();
    }

    /**
     * Get the last location.
     */
    private Location findLastKnownLocation() {
        Location currentLocation = null;
        try {
            List<String> providers = locationManager.getProviders(true);
            // Enabled providers are tried from the end of the list backwards, and the first
            // non-null fix wins.
            for ( int i = providers.size() - 1; i >= 0; i-- ) {
                currentLocation = locationManager.getLastKnownLocation(providers.get(i));
                if (currentLocation != null) break;
            }

        } catch (SecurityException e) {
            // Throws exception if user did not grant ACCESS_FINE_LOCATION
            CrashLogger.logInfo("Permission denied for fetching last known GPS location (ACCESS_FINE_LOCATION)");
        }
        // Null when no provider had a fix or the location permission was refused.
        return currentLocation;
    }


    public double getLatitude() {
        return latitude;
    }


    public double getLongitude() {
        return longitude;
    }

}
