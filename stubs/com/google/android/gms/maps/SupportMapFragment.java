// Stand-in for Google Maps' SupportMapFragment. The real map renders through the Google Play
// services app, which no machine here has; this fragment shows an empty view and hands its
// callback a GoogleMap stand-in, after onCreate, as the real one does when the map is ready.
package com.google.android.gms.maps;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.Fragment;

public class SupportMapFragment extends Fragment {
    private final GoogleMap map = new GoogleMap();

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        return new FrameLayout(inflater.getContext());
    }

    /** Posted to the main thread, so the caller's onCreate finishes first. */
    public void getMapAsync(final OnMapReadyCallback callback) {
        // No main-thread check, unlike the real method, which throws when called off the main
        // thread.
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                callback.onMapReady(map);
            }
        });
    }
}
