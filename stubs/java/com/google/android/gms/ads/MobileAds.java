// Stand-in for the Google Mobile Ads SDK (com.google.android.gms.ads.MobileAds): initialisation.
// Initialisation completes on the main thread; the SDK itself is the only adapter.
package com.google.android.gms.ads;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.android.gms.ads.initialization.InitializationStatus;
import com.google.android.gms.ads.initialization.OnInitializationCompleteListener;

import java.util.HashMap;
import java.util.Map;

public class MobileAds {
    private static InitializationStatus status;

    public static void initialize(Context context, final OnInitializationCompleteListener listener) {
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Map<String, String> adapters = new HashMap<>();
                adapters.put(MobileAds.class.getName(), "READY");
                status = new InitializationStatus(adapters);
                if (listener != null) {
                    listener.onInitializationComplete(status);
                }
            }
        });
    }

    /** Null until initialize has completed. */
    public static InitializationStatus getInitializationStatus() {
        return status;
    }
}
