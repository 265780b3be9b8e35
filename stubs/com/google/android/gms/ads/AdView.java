// Stand-in for Google Mobile Ads' AdView (an ad service, not rebuilt here): an empty view that
// keeps its size and whether it was asked to load; it shows no ad.
package com.google.android.gms.ads;

import android.content.Context;
import android.widget.FrameLayout;

public class AdView extends FrameLayout {
    private AdSize adSize;
    private boolean loading;

    public AdView(Context context) {
        super(context);
    }

    public void setAdSize(AdSize adSize) {
        this.adSize = adSize;
    }

    public AdSize getAdSize() {
        return adSize;
    }

    public void setAdUnitId(String adUnitId) {
    }

    public void loadAd(AdRequest request) {
        // Never reset: no load finishes, unlike the real view.
        loading = true;
    }

    public boolean isLoading() {
        return loading;
    }
}
