// Stand-in for Google Mobile Ads' MobileAds (an ad service, not rebuilt here): only the member
// that ADHelper calls, and it starts nothing.
package com.google.android.gms.ads;

import android.content.Context;

public class MobileAds {
    public static void initialize(Context context) {
    }
}
