// Stand-in for Google Maps' GroundOverlay: it keeps the image and transparency it is given,
// so a test can read them.
package com.google.android.gms.maps.model;

public final class GroundOverlay {
    private BitmapDescriptor image;
    private float transparency;
    private final LatLngBounds bounds;

    public GroundOverlay(GroundOverlayOptions options) {
        image = options.image;
        transparency = options.transparency;
        bounds = options.bounds;
    }

    public void setImage(BitmapDescriptor image) {
        this.image = image;
    }

    public BitmapDescriptor getImage() {
        return image;
    }

    public void setTransparency(float transparency) {
        this.transparency = transparency;
    }

    public float getTransparency() {
        return transparency;
    }

    public LatLngBounds getBounds() {
        return bounds;
    }

    /**
     * Clickable is dropped; the real overlay keeps it for isClickable.
     */
    public void setClickable(boolean clickable) {
    }
}
