// Stand-in for Google Maps' GoogleMap: it draws nothing, and keeps the camera it was moved to
// and the overlays it was given.
package com.google.android.gms.maps;

import com.google.android.gms.maps.model.CameraPosition;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;

public class GoogleMap {
    public interface OnCameraIdleListener {
        void onCameraIdle();
    }

    private final UiSettings uiSettings = new UiSettings();
    private CameraPosition cameraPosition;

    /**
     * Dropped, so it never fires, unlike on the real map.
     */
    public void setOnCameraIdleListener(OnCameraIdleListener listener) {
    }

    public UiSettings getUiSettings() {
        return uiSettings;
    }

    public void moveCamera(CameraUpdate update) {
        cameraPosition = update.position;
    }

    /**
     * Null before moveCamera, unlike the real map.
     */
    public CameraPosition getCameraPosition() {
        return cameraPosition;
    }

    public void setMaxZoomPreference(float maxZoomPreference) {
    }

    public void setMinZoomPreference(float minZoomPreference) {
    }

    public GroundOverlay addGroundOverlay(GroundOverlayOptions options) {
        return new GroundOverlay(options);
    }
}
