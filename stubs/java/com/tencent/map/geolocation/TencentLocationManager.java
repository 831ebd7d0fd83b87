// Stand-in for the location SDK (Tencent geolocation): fixes from Android's LocationManager, else a configured test position.
//
// requestLocationUpdates delivers one fix to the listener on the main looper (error 0; the test machine does
// not move, so no repeats) unless removeUpdates comes first. The fix is the newest last-known location of the
// platform's providers, its address (request level 1 and above) from android.location.Geocoder when present.
// Without a platform fix the test position is used, from Java system properties (defaults in brackets):
//   location.test.latitude   [22.5405]        location.test.longitude  [113.9345]
//   location.test.province   [广东省]          location.test.city       [深圳市]
//   location.test.address    [广东省深圳市南山区]
package com.tencent.map.geolocation;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;
import android.util.Log;

import java.util.List;
import java.util.Locale;
import java.util.Set;
import java.util.concurrent.CopyOnWriteArraySet;

public class TencentLocationManager {

    public static final int ERROR_OK = 0;
    public static final int ERROR_BAD_REQUEST = 1;

    private static final String TAG = "TencentLocationManager";
    private static final String[] PROVIDERS = {
            LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};

    private static TencentLocationManager instance;

    private final Context context;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private final Set<TencentLocationListener> listeners = new CopyOnWriteArraySet<TencentLocationListener>();

    private TencentLocationManager(Context context) {
        this.context = context;
    }

    public static synchronized TencentLocationManager getInstance(Context context) {
        if (instance == null) {
            Context app = context.getApplicationContext();
            instance = new TencentLocationManager(app != null ? app : context);
        }
        return instance;
    }

    /** Registers the listener and sends it a fix; 0 when registered, ERROR_BAD_REQUEST for null arguments. */
    public int requestLocationUpdates(final TencentLocationRequest request, final TencentLocationListener listener) {
        if (request == null || listener == null) {
            return ERROR_BAD_REQUEST;
        }
        listeners.add(listener);
        final Location platformFix = lastKnownLocation();
        if (platformFix != null && request.getRequestLevel() >= 1 && Geocoder.isPresent()) {
            // The geocoder may use the network: look the address up off the main thread.
            new Thread(new Runnable() {
                @Override
                public void run() {
                    deliver(listener, fromPlatform(platformFix, address(platformFix)));
                }
            }, "TencentLocationManager").start();
        } else if (platformFix != null) {
            deliver(listener, fromPlatform(platformFix, null));
        } else {
            deliver(listener, testPosition(request.getRequestLevel() >= 1));
        }
        return ERROR_OK;
    }

    public void removeUpdates(TencentLocationListener listener) {
        listeners.remove(listener);
    }

    private void deliver(final TencentLocationListener listener, final TencentLocation location) {
        mainHandler.post(new Runnable() {
            @Override
            public void run() {
                if (listeners.contains(listener)) {
                    listener.onLocationChanged(location, ERROR_OK, "OK");
                }
            }
        });
    }

    /** The newest last-known location of the platform's providers, or null. */
    private Location lastKnownLocation() {
        LocationManager manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (manager == null) {
            return null;
        }
        Location newest = null;
        for (String provider : PROVIDERS) {
            try {
                Location location = manager.getLastKnownLocation(provider);
                if (location != null && (newest == null || location.getTime() > newest.getTime())) {
                    newest = location;
                }
            } catch (SecurityException e) {
                Log.w(TAG, "no permission for provider " + provider);
            } catch (IllegalArgumentException e) {
                // provider not on this device
            }
        }
        return newest;
    }

    private Address address(Location location) {
        try {
            List<Address> found = new Geocoder(context, Locale.getDefault())
                    .getFromLocation(location.getLatitude(), location.getLongitude(), 1);
            return found == null || found.isEmpty() ? null : found.get(0);
        } catch (Exception e) {
            Log.w(TAG, "address lookup failed", e);
            return null;
        }
    }

    private static TencentLocation fromPlatform(Location location, Address address) {
        String province = null;
        String city = null;
        String line = null;
        if (address != null) {
            province = address.getAdminArea();
            city = address.getLocality();
            line = address.getMaxAddressLineIndex() >= 0 ? address.getAddressLine(0) : null;
        }
        return new TencentLocation(location.getLatitude(), location.getLongitude(), location.getSpeed(),
                province, city, line);
    }

    private static TencentLocation testPosition(boolean withAddress) {
        double latitude = Double.parseDouble(System.getProperty("location.test.latitude", "22.5405").trim());
        double longitude = Double.parseDouble(System.getProperty("location.test.longitude", "113.9345").trim());
        if (!withAddress) {
            return new TencentLocation(latitude, longitude, 0f, null, null, null);
        }
        return new TencentLocation(latitude, longitude, 0f,
                System.getProperty("location.test.province", "广东省"),
                System.getProperty("location.test.city", "深圳市"),
                System.getProperty("location.test.address", "广东省深圳市南山区"));
    }
}
