package cn.syrivo.ticketsdk.utils;

import android.content.Context;
import android.location.Address;
import android.location.Geocoder;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.util.List;
import java.util.Locale;

/**
 * Finds the phone's city once: the last known (or else one fresh) position from the network or
 * GPS provider, named by the Geocoder, handed to OnGetCityListener on the main thread. (The Baidu
 * location SDK this class was named after is not used: Android's LocationManager does the work.)
 * When location is off, not permitted, or gives no fix within FIX_TIMEOUT ms, an empty result (no
 * city, no position) is reported, as a location SDK reports a failed fix, so callers can go on
 * with their default city.
 */
public class BaiDuLBSManager {

    private final Context mContext;
    private final LocationManager mLocationManager;
    private final Handler mMainHandler = new Handler(Looper.getMainLooper());
    private OnGetCityListener mListener;
    /**
     * Milliseconds to wait for a fresh fix before an empty result is reported.
     */
    private static final long FIX_TIMEOUT = 3000;
    /**
     * Runs only when no fix came within FIX_TIMEOUT. It unregisters the listener so a late fix
     * cannot report a second result.
     */
    private final Runnable mNoFix = new Runnable() {
        @Override
        public void run() {
            stop();
            report(new BaiDuCity());
        }
    };

    private final LocationListener mLocationListener = new LocationListener() {
        @Override
        public void onLocationChanged(Location location) {
            // The timeout is removed first, so after a fix only resolveCity reports. Both run on
            // the main looper, so they cannot interleave.
            mMainHandler.removeCallbacks(mNoFix);
            stop();
            resolveCity(location);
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

    public BaiDuLBSManager(Context context) {
        mContext = context.getApplicationContext();
        mLocationManager = (LocationManager) mContext.getSystemService(Context.LOCATION_SERVICE);
    }

    public void setListener(OnGetCityListener listener) {
        mListener = listener;
    }

    public void start() {
        // Without a LocationManager nothing is reported at all, not even an empty result.
        if (mLocationManager == null) {
            return;
        }
        try {
            List<String> providers = mLocationManager.getProviders(true);
            // Only enabled providers are listed. The network provider is tried before GPS.
            String provider = providers.contains(LocationManager.NETWORK_PROVIDER) ? LocationManager.NETWORK_PROVIDER
                    : providers.contains(LocationManager.GPS_PROVIDER) ? LocationManager.GPS_PROVIDER : null;
            // No enabled provider: callers still get the empty result, through report, on the main
            // thread.
            if (provider == null) {
                report(new BaiDuCity());
                return;
            }
            Location last = mLocationManager.getLastKnownLocation(provider);
            // A cached fix is used as it is, with no fresh request and no timeout posted.
            if (last != null) {
                resolveCity(last);
            } else {
                // Callbacks come on the main looper, the same thread as mNoFix, which keeps the
                // removeCallbacks/stop pairing race-free.
                mLocationManager.requestSingleUpdate(provider, mLocationListener, Looper.getMainLooper());
                mMainHandler.postDelayed(mNoFix, FIX_TIMEOUT);
            }
        } catch (SecurityException e) {
            // location permission not granted
            report(new BaiDuCity());
        }
    }

    private void stop() {
        try {
            // Reached only after start found a LocationManager, so mLocationManager is not null
            // here.
            mLocationManager.removeUpdates(mLocationListener);
        } catch (SecurityException ignored) {
            // nothing registered without permission
        }
    }

    /**
     * Names the city off the main thread (the Geocoder may go to the network).
     */
    private void resolveCity(final Location location) {
        // Each call starts its own thread. The result goes back to the main thread through report.
        new Thread(new Runnable() {
            @Override
            public void run() {
                final BaiDuCity city = new BaiDuCity();
                city.mLatitude = location.getLatitude();
                city.mLongitude = location.getLongitude();
                // Without a Geocoder the city stays null, but the position is still reported.
                if (Geocoder.isPresent()) {
                    try {
                        // Locale.CHINA asks for the address in Chinese, so the names come back as
                        // Chinese text.
                        List<Address> addresses = new Geocoder(mContext, Locale.CHINA)
                                .getFromLocation(city.mLatitude, city.mLongitude, 1);
                        if (addresses != null && !addresses.isEmpty()) {
                            Address address = addresses.get(0);
                            // Municipalities (e.g. 上海市) have no locality: their admin area is the city.
                            city.mCity = address.getLocality() != null ? address.getLocality() : address.getAdminArea();
                        }
                    } catch (IOException | IllegalArgumentException e) {
                        // no name: the position is still reported
                    }
                }
                report(city);
            }
        }).start();
    }

    /** Hands the result to the listener on the main thread. */
    private void report(final BaiDuCity city) {
        mMainHandler.post(new Runnable() {
            @Override
            public void run() {
                // The listener is read at delivery time. One set after start still gets the
                // result; with none set, the result is dropped.
                if (mListener != null) {
                    mListener.getCity(city);
                }
            }
        });
    }

    public interface OnGetCityListener {
        void getCity(BaiDuCity baiduCity);
    }

    /**
     * A located position and the name of its city (null when it could not be named).
     */
    public static class BaiDuCity {
        private String mCity;
        private double mLatitude;
        private double mLongitude;

        public String getCity() {
            return mCity;
        }

        public double getLatitude() {
            return mLatitude;
        }

        public double getLongitude() {
            return mLongitude;
        }
    }
}
