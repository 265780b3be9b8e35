// Stand-in for Google Maps' OnMapReadyCallback, as MapActivity implements it.
package com.google.android.gms.maps;

public interface OnMapReadyCallback {
    void onMapReady(GoogleMap googleMap);
}
