// Stand-in for Baidu location's client: a fix per start() from Android's LocationManager and Geocoder, or an error.
package com.baidu.location;

import android.Manifest;
import android.content.Context;
import android.content.pm.PackageManager;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;
import java.util.Locale;

public class LocationClient {

    private final Context context;
    private final Handler handler = new Handler(Looper.getMainLooper());
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final LocationListener updateListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            handler.removeCallbacks(timeout);
            locationManager().removeUpdates(this);
            resolve(location);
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
    };

    private final Runnable timeout = new Runnable() {
        @Override
        public void run() {
            locationManager().removeUpdates(updateListener);
            deliver(new BDLocation(BDLocation.TypeNone));
        }
    };

    public LocationClient(Context context) {
        this.context = context.getApplicationContext();
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void unRegisterLocationListener(BDLocationListener listener) {
        listeners.remove(listener);
    }

    public boolean isStarted() {
        return started;
    }

    /**
     * Each call gives at most one fix, and scanSpan serves only as the timeout, never under 5000
     * ms. The Baidu client instead keeps sending fixes every scanSpan milliseconds when scanSpan
     * is 1000 or more.
     */
    public void start() {
        started = true;
        int granted = PackageManager.PERMISSION_GRANTED;
        if (context.checkSelfPermission(Manifest.permission.ACCESS_FINE_LOCATION) != granted
                && context.checkSelfPermission(Manifest.permission.ACCESS_COARSE_LOCATION) != granted) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        LocationManager manager = locationManager();
        Location best = null;
        for (String provider : manager.getProviders(true)) {
            Location last = manager.getLastKnownLocation(provider);
            if (last != null && (best == null || last.getTime() > best.getTime())) {
                best = last;
            }
        }
        if (best != null) {
            resolve(best);
            return;
        }
        String provider = option.openGps && manager.isProviderEnabled(LocationManager.GPS_PROVIDER)
                ? LocationManager.GPS_PROVIDER : LocationManager.NETWORK_PROVIDER;
        if (!manager.isProviderEnabled(provider)) {
            deliver(new BDLocation(BDLocation.TypeCriteriaException));
            return;
        }
        manager.requestSingleUpdate(provider, updateListener, Looper.getMainLooper());
        handler.postDelayed(timeout, Math.max(option.scanSpan, 5000));
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(timeout);
        locationManager().removeUpdates(updateListener);
    }

    private LocationManager locationManager() {
        return (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    /** Looks the address up off the main thread: Geocoder blocks. */
    private void resolve(final Location location) {
        final int type = LocationManager.GPS_PROVIDER.equals(location.getProvider())
                ? BDLocation.TypeGpsLocation : BDLocation.TypeNetWorkLocation;
        if (!option.needAddress || !Geocoder.isPresent()) {
            // Coordinates are passed on as Android reports them, with no conversion. The Baidu SDK
            // instead returns them in the coordinate system set in its options, such as bd09ll.
            deliver(new BDLocation(type, location));
            return;
        }
        new Thread(new Runnable() {
            @Override
            public void run() {
                BDLocation result;
                try {
                    List<Address> addresses = new Geocoder(context, Locale.CHINA).getFromLocation(location.getLatitude(),
                            location.getLongitude(), 1);
                    result = new BDLocation(type, location);
                    if (addresses != null && !addresses.isEmpty()) {
                        Address address = addresses.get(0);
                        result.addrStr = address.getAddressLine(0);
                        result.city = address.getLocality();
                        result.district = address.getSubLocality();
                    }
                } catch (IOException e) {
                    result = new BDLocation(BDLocation.TypeNetWorkException, location);
                }
                deliver(result);
            }
        }).start();
    }

    /** Answers the listeners on the main thread, later, unless stopped meanwhile. */
    private void deliver(final BDLocation location) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                if (started) {
                    for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                        listener.onReceiveLocation(location);
                    }
                }
            }
        });
    }
}
