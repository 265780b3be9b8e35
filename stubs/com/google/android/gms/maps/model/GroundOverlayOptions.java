// Stand-in for Google Maps' GroundOverlayOptions: it keeps the image, transparency and bounds
// that the overlay starts with; anchor and bearing change nothing on the map stand-in.
package com.google.android.gms.maps.model;

public final class GroundOverlayOptions {
    BitmapDescriptor image;
    float transparency;
    LatLngBounds bounds;

    public GroundOverlayOptions image(BitmapDescriptor image) {
        this.image = image;
        return this;
    }

    public GroundOverlayOptions transparency(float transparency) {
        // Any value is kept; the real method throws IllegalArgumentException outside 0 to 1.
        this.transparency = transparency;
        return this;
    }

    public GroundOverlayOptions positionFromBounds(LatLngBounds bounds) {
        this.bounds = bounds;
        return this;
    }

    public GroundOverlayOptions anchor(float u, float v) {
        return this;
    }

    public GroundOverlayOptions bearing(float bearing) {
        return this;
    }
}
