/*
 * Robolectric tests of the radar map screen against a local picture server. They check which
 * frames are stored, how the newest frame lies over the map within the entry's bounds, and how the
 * opacity bar and the play button act. They also check that a frame whose download breaks off
 * leaves no file. Frames are told apart by the red part of their colour.
 */
package com.dranerel.weathertw;

import static com.dranerel.weathertw.PictureServer.STORAGE;
import static com.dranerel.weathertw.PictureServer.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.view.View;
import android.widget.ImageView;
import android.widget.SeekBar;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.IOException;

@RunWith(RobolectricTestRunner.class)
public class MapActivityTest {
    @Rule
    public PictureServer pictures = new PictureServer();

    @Test
    public void radarShowsTheNewest12OverTheEntrysBoundsAndPlays() throws Exception {
        for (int i = 0; i < 14; i++) {
            // Frame i has red 10*i, so radar_13, the newest, is rgb(130, 0, 255) and radar_02, the
            // oldest of the 12 kept, is rgb(20, 0, 255).
            pictures.picture(String.format("radar_%02d.png", i), Color.rgb(10 * i, 0, 255));
        }
        final MapActivity activity = Robolectric.buildActivity(MapActivity.class, PictureServer.tap("radar")).setup().get();
        // The overlay being set marks that loading has finished.
        waitFor(() -> activity.groundOverlay != null);

        // The camera starts at the entry's latCenter and zoom from MenuHelper.
        assertEquals(23.7, activity.mMap.getCameraPosition().target.latitude, 0);
        assertEquals(7f, activity.mMap.getCameraPosition().zoom, 0);
        // With imageQty 12 and 14 frames listed, radar_00 and radar_01 are left out; only radar_01
        // is checked here.
        assertFalse(new File(STORAGE, "radar_01.png").exists());
        for (int i = 2; i < 14; i++) {
            assertTrue(new File(STORAGE, String.format("radar_%02d.png", i)).exists());
        }
        assertEquals(Color.rgb(130, 0, 255), activity.groundOverlay.getImage().getBitmap().getPixel(0, 0));
        // The starting opacity of 7 gives a transparency of 1 - 7/10 = 0.3.
        assertEquals(0.3f, activity.groundOverlay.getTransparency(), 0);
        // The overlay's corners are the entry's latMin and lngMax.
        assertEquals(17.72, activity.groundOverlay.getBounds().southwest.latitude, 0);
        assertEquals(126.5, activity.groundOverlay.getBounds().northeast.longitude, 0);
        assertEquals(View.GONE, activity.findViewById(R.id.ll_loading).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagePlay).getVisibility());
        assertEquals(View.VISIBLE, activity.findViewById(R.id.cv_head).getVisibility());

        // opacity: transparency is 1 - progress / 10
        SeekBar opacity = activity.findViewById(R.id.sb_opacity);
        assertEquals(7, opacity.getProgress());
        opacity.setProgress(10);
        // Progress 10 gives 1 - 10/10 = 0, fully opaque.
        assertEquals(0f, activity.groundOverlay.getTransparency(), 0);

        // play steps from the oldest kept frame to the newest, then shows the play icon again
        ImageView play = activity.findViewById(R.id.imagePlay);
        play.performClick();
        // playoff96 is shown while playback runs.
        assertEquals(R.drawable.playoff96, shadowOf(play.getDrawable()).getCreatedFromResId());
        // The first frame played is radar_02, rgb(20, 0, 255).
        waitFor(() -> activity.groundOverlay.getImage().getBitmap().getPixel(0, 0) == Color.rgb(20, 0, 255));
        waitFor(() -> !activity.isPlay);
        assertEquals(Color.rgb(130, 0, 255), activity.groundOverlay.getImage().getBitmap().getPixel(0, 0));
        assertEquals(R.drawable.playon96, shadowOf(play.getDrawable()).getCreatedFromResId());

        // a second tap stops
        play.performClick();
        // The first tap starts playback and the second stops it at once.
        play.performClick();
        assertFalse(activity.isPlay);
        assertEquals(R.drawable.playon96, shadowOf(play.getDrawable()).getCreatedFromResId());
    }

    @Test
    public void aFrameCutOffIsNotKept() throws Exception {
        pictures.picture("radar_1.png", Color.BLUE);
        pictures.picture("radar_2.png", Color.RED);
        // the older frame's answer breaks off after its first bytes
        pictures.server.createContext("/pictures/radar_1.png", exchange -> {
            // A length of 0 means a chunked body of no declared size, so the client can't tell
            // from the headers that it is short; the throw after 10 bytes cuts the stream off.
            exchange.sendResponseHeaders(200, 0);
            exchange.getResponseBody().write(new byte[10]);
            exchange.getResponseBody().flush();
            throw new IOException("cut off");
        });
        final MapActivity activity = Robolectric.buildActivity(MapActivity.class, PictureServer.tap("radar")).setup().get();
        // The loading view still hides when one frame fails.
        waitFor(() -> activity.findViewById(R.id.ll_loading).getVisibility() == View.GONE);

        // No partial file is left under radar_1.png.
        assertFalse(new File(STORAGE, "radar_1.png").exists());
        assertTrue(new File(STORAGE, "radar_2.png").exists());
    }
}
