package com.baidu.location;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationManager;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Baidu location SDK's LocationClient (GPS device; not served by any registry).
 * After start() it hands its listeners, on the main thread, Android's last known location (GPS
 * when the option opens it, then network, then passive), with city and address from Geocoder when
 * the option asks for an address and Geocoder has one. A scan span of 1000 ms or more repeats this
 * until stop(); a shorter span reports once. When Android knows no location nothing is reported.
 */
public class LocationClient {

    private final Context context;
    private final List<BDLocationListener> listeners = new ArrayList<BDLocationListener>();
    private final Handler handler = new Handler(Looper.getMainLooper());
    private LocationClientOption option = new LocationClientOption();
    private boolean started;

    private final Runnable report = new Runnable() {
        @Override
        public void run() {
            if (!started) {
                return;
            }
            BDLocation location = locate();
            if (location != null) {
                for (BDLocationListener listener : new ArrayList<BDLocationListener>(listeners)) {
                    listener.onReceiveLocation(location);
                }
            }
            if (started && option.scanSpan >= 1000) {
                handler.postDelayed(this, option.scanSpan);
            }
        }
    };

    public LocationClient(Context context) {
        this.context = context;
    }

    public void registerLocationListener(BDLocationListener listener) {
        listeners.add(listener);
    }

    public void setLocOption(LocationClientOption option) {
        this.option = option;
    }

    public void start() {
        if (!started) {
            started = true;
            handler.post(report);
        }
    }

    public void stop() {
        started = false;
        handler.removeCallbacks(report);
    }

    private BDLocation locate() {
        LocationManager lm = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
        if (lm == null) {
            return null;
        }
        String[] providers = option.openGps
                ? new String[]{LocationManager.GPS_PROVIDER, LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER}
                : new String[]{LocationManager.NETWORK_PROVIDER, LocationManager.PASSIVE_PROVIDER};
        Location fix = null;
        for (String provider : providers) {
            try {
                fix = lm.getLastKnownLocation(provider);
            } catch (SecurityException e) {
                return null;
            } catch (IllegalArgumentException e) {
                fix = null; // provider absent on this device
            }
            if (fix != null) {
                break;
            }
        }
        if (fix == null) {
            return null;
        }
        String city = null;
        String addr = null;
        if (option.needAddress && Geocoder.isPresent()) {
            try {
                // Runs on the main thread: a stand-in for a lookup the real SDK does off it.
                List<Address> found = new Geocoder(context).getFromLocation(fix.getLatitude(), fix.getLongitude(), 1);
                if (found != null && !found.isEmpty()) {
                    Address a = found.get(0);
                    city = a.getLocality();
                    if (a.getMaxAddressLineIndex() >= 0) {
                        addr = a.getAddressLine(0);
                    }
                }
            } catch (IOException | IllegalArgumentException e) {
                e.printStackTrace();
            }
        }
        int locType = LocationManager.GPS_PROVIDER.equals(fix.getProvider()) ? 61 : 161;
        return new BDLocation(fix.getLatitude(), fix.getLongitude(),
                fix.hasAccuracy() ? fix.getAccuracy() : 0f, locType, city, addr);
    }
}
