/*
 * Two static helpers for the mobile ads library: one starts the service for an activity, the other
 * builds a medium-rectangle ad whose unit id comes from a string resource.
 */
package com.dranerel.weathertw.helper;

import android.app.Activity;
import android.content.Context;

import com.dranerel.weathertw.R;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.google.android.gms.ads.MobileAds;

public class ADHelper {

    /** Starts the ad service; every activity calls it in onCreate. */
    public static void settingAdEx(Activity activity) {
        MobileAds.initialize(activity);
    }

    /** A medium-rectangle ad view that has been asked to load an ad. */
    public static AdView getRectangleAd(Context context) {
        AdView adView = new AdView(context);
        adView.setAdSize(AdSize.MEDIUM_RECTANGLE);
        adView.setAdUnitId(context.getString(R.string.ad_unit_rectangle));
        // Loading runs asynchronously, so the returned view may still be loading; MainActivityTest
        // checks isLoading right after.
        adView.loadAd(new AdRequest.Builder().build());
        return adView;
    }
}
