// Stand-in for Google Maps' BitmapDescriptorFactory: only the factory that MapActivity calls.
package com.google.android.gms.maps.model;

import android.graphics.Bitmap;

public final class BitmapDescriptorFactory {
    public static BitmapDescriptor fromBitmap(Bitmap image) {
        // Works before Maps is initialized; the real factory throws then.
        return new BitmapDescriptor(image);
    }
}
