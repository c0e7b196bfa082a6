// Stand-in for RxPermissions 0.10 (com.tbruyelle.rxpermissions2.RxPermissions), which no registry
// here serves: answers whether the app holds the permissions asked for.
package com.tbruyelle.rxpermissions2;

import android.app.Activity;
import android.content.pm.PackageManager;
import android.support.v4.content.ContextCompat;

import io.reactivex.Observable;

import java.util.concurrent.Callable;

public class RxPermissions {

    private final Activity mActivity;

    public RxPermissions(Activity activity) {
        mActivity = activity;
    }

    /**
     * Emits true when every permission is granted, false otherwise, when subscribed to.
     */
    public Observable<Boolean> request(final String... permissions) {
        // Never prompts the user, unlike the library; only checks grants.
        return Observable.fromCallable(new Callable<Boolean>() {
            @Override
            public Boolean call() {
                for (String permission : permissions) {
                    if (ContextCompat.checkSelfPermission(mActivity, permission) != PackageManager.PERMISSION_GRANTED) {
                        return false;
                    }
                }
                return true;
            }
        });
    }
}
