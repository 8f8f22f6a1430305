/*
 * Gets the device position through the platform LocationManager and passes {latitude, longitude}
 * to a callback, or null on failure. getLocation first picks the newest last-known fix among the
 * enabled providers and returns at once. If there is none, it asks the network provider for a
 * single update, or GPS when the network provider is off. A main-thread Handler posts a timeout
 * that cancels the request and reports null. A fix that arrives clears that timeout, so the
 * callback runs once.
 */
package com.app.util;

import android.content.Context;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import com.app.controller.RequestDataCallback;

/**
 * 设备定位：取各定位源最近的位置，没有时请求一次定位；回调 {纬度, 经度}，失败回调 null
 */
public class GaoDeLocationManager {
    private static final long TIMEOUT = 10000;
    private final LocationManager manager;
    private final Handler handler = new Handler(Looper.getMainLooper());

    public GaoDeLocationManager(Context context) {
        manager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
    }

    public void getLocation(final RequestDataCallback<double[]> callback) {
        try {
            Location last = null;
            for (String provider : manager.getProviders(true)) {
                Location l = manager.getLastKnownLocation(provider);
                // Compares fix times, so a newer fix from any provider wins over an older one.
                if (l != null && (last == null || l.getTime() > last.getTime())) {
                    last = l;
                }
            }
            if (last != null) {
                callback.dataCallback(new double[]{last.getLatitude(), last.getLongitude()});
                return;
            }
            String provider = manager.isProviderEnabled(LocationManager.NETWORK_PROVIDER)
                    ? LocationManager.NETWORK_PROVIDER : LocationManager.GPS_PROVIDER;
            final LocationListener listener = new LocationListener() {
                @Override
                public void onLocationChanged(Location location) {
                    // Clears the pending timeout so it cannot report null after this result.
                    handler.removeCallbacksAndMessages(null);
                    callback.dataCallback(new double[]{location.getLatitude(), location.getLongitude()});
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
            // Without location permission this throws SecurityException. The catch below turns
            // that into a null callback on the caller's thread.
            manager.requestSingleUpdate(provider, listener, Looper.getMainLooper());
            handler.postDelayed(new Runnable() {
                @Override
                public void run() {
                    manager.removeUpdates(listener);
                    callback.dataCallback(null);
                }
            }, TIMEOUT);
        } catch (SecurityException | IllegalArgumentException e) {
            MLog.e("location", e.toString());
            callback.dataCallback(null);
        }
    }
}
