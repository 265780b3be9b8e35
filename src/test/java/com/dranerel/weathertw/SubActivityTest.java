/*
 * Robolectric tests of the satellite screen on a fixed 360x640 dp xxhdpi screen, which is
 * 1080x1920 px, so matrices can be worked out exactly. They cover which frames are stored, the
 * fit, playback, zoom, drag and refresh, recovery after a failed frame, and the internet error.
 * start opens the infrared entry with a given imageQty.
 */
package com.dranerel.weathertw;

import static com.dranerel.weathertw.PictureServer.STORAGE;
import static com.dranerel.weathertw.PictureServer.waitFor;
import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.graphics.Color;
import android.graphics.Matrix;
import android.graphics.drawable.BitmapDrawable;
import android.os.Looper;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowToast;

import java.io.File;

@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h640dp-xxhdpi")
public class SubActivityTest {
    @Rule
    public PictureServer pictures = new PictureServer();

    private static SubActivity start(int imageQty) {
        // The later putExtra replaces the menu's imageQty of 12, so the tests need only a few
        // pictures.
        return Robolectric.buildActivity(SubActivity.class, PictureServer.tap("sat_ir").putExtra("imageQty", imageQty)).setup().get();
    }

    private static int shownColor(ImageView view) {
        return ((BitmapDrawable) view.getDrawable()).getBitmap().getPixel(0, 0);
    }

    private static void assertMatrix(Matrix expected, Matrix actual) {
        float[] e = new float[9];
        float[] a = new float[9];
        expected.getValues(e);
        actual.getValues(a);
        assertArrayEquals(e, a, 0.01f);
    }

    @Test
    public void satelliteShowsTheNewestFittedThenPlaysZoomsAndRefreshes() throws Exception {
        for (int i = 1; i <= 5; i++) {
            // Frame i is green 40*i, so sat_ir_5 is rgb(0, 200, 0) and sat_ir_3, the oldest of the
            // three kept, is rgb(0, 120, 0).
            pictures.picture("sat_ir_" + i + ".png", Color.rgb(0, 40 * i, 0));
        }
        // A picture under another key, which must be neither stored nor shown.
        pictures.picture("sat_vis_9.png", Color.RED);
        final SubActivity activity = start(3);
        final ImageView picture = activity.findViewById(R.id.imageSatPic);
        waitFor(() -> activity.ivZoomIn.getVisibility() == View.VISIBLE);

        assertEquals("Infrared satellite", activity.getSupportActionBar().getTitle());
        // With imageQty 3, only the newest three of the five frames are stored.
        assertEquals(3, STORAGE.list().length);
        for (int i = 3; i <= 5; i++) {
            assertTrue(new File(STORAGE, "sat_ir_" + i + ".png").exists());
        }
        assertEquals(Color.rgb(0, 200, 0), shownColor(picture));
        // an 8x6 picture fitted into 1080 x (1920 - 500), centred
        Matrix fitted = new Matrix();
        // Scale 1080/8 = 135 fills the width; the height becomes 6*135 = 810, and (1420 - 810)/2 =
        // 305 is left above it.
        fitted.setScale(135, 135);
        fitted.postTranslate(0, 305);
        assertMatrix(fitted, activity.initMatrix);
        assertEquals(View.VISIBLE, activity.findViewById(R.id.imagePlay).getVisibility());
        assertEquals(View.VISIBLE, activity.ivZoomOut.getVisibility());
        assertEquals(View.VISIBLE, activity.ivFullScreen.getVisibility());

        // play: the oldest kept frame first, the newest last, then the play icon again
        ImageView play = activity.findViewById(R.id.imagePlay);
        play.performClick();
        waitFor(() -> shownColor(picture) == Color.rgb(0, 120, 0));
        waitFor(() -> !activity.isPlay);
        assertEquals(Color.rgb(0, 200, 0), shownColor(picture));
        assertEquals(R.drawable.playon96, shadowOf(play.getDrawable()).getCreatedFromResId());

        // zoom in doubles the scale about the centre; full screen returns to the fit
        Matrix zoomed = new Matrix(fitted);
        // Scale 135 becomes 270, and the pivot point stays fixed on screen.
        zoomed.postScale(2, 2, 540, 810);
        activity.ivZoomIn.performClick();
        // The zoom is animated, and isZoomFly clears when it ends.
        waitFor(() -> !activity.isZoomFly);
        assertMatrix(zoomed, activity.matrix);
        activity.ivFullScreen.performClick();
        waitFor(() -> !activity.isZoomFly);
        assertMatrix(fitted, activity.matrix);

        // a drag moves the picture by the whole offset once it is past 25 px
        Matrix before = new Matrix(picture.getImageMatrix());
        Matrix dragged = new Matrix(before);
        dragged.postTranslate(60, 40);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 100, 100, 0));
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 10, MotionEvent.ACTION_MOVE, 110, 110, 0));
        // A 10 px diagonal move (about 14 px) is under the threshold, so nothing moves.
        assertMatrix(before, activity.matrix);
        picture.dispatchTouchEvent(MotionEvent.obtain(0, 20, MotionEvent.ACTION_MOVE, 160, 140, 0));
        // (60, 40) is about 72 px, over the threshold, and the whole offset from the down point is
        // applied.
        assertMatrix(dragged, activity.matrix);

        // refresh deletes the stored frames and loads them again; one while they load is ignored
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // Refresh empties the folder at once, before anything is reloaded.
        assertEquals(0, STORAGE.list().length);
        // Runs one main-thread task at a time, so the loop stops as soon as the progress bar shows
        // and downloads are still running.
        for (int i = 0; i < 1500 && activity.pbPlayLoading.getVisibility() != View.VISIBLE; i++) {
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(10);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        // This second refresh arrives mid-load and must not restart loading or add frames.
        activity.onOptionsItemSelected(new RoboMenuItem(R.id.action_refresh));
        // mList still holds three entries, not six.
        assertEquals(3, activity.mList.size());
        waitFor(() -> STORAGE.list().length == 3 && activity.ivZoomIn.getVisibility() == View.VISIBLE
                && activity.pbPlayLoading.getVisibility() == View.GONE);
        assertEquals(Color.rgb(0, 200, 0), shownColor(picture));
    }

    @Test
    public void aFrameThatFailsLeavesNoFileSoTheNextStartLoadsIt() throws Exception {
        pictures.picture("sat_ir_1.png", Color.BLUE);
        File missing = new File(pictures.folder.getRoot(), "sat_ir_2.png");
        missing.mkdir(); // listed, but answered 404
        final SubActivity first = start(3);
        waitFor(() -> first.ivZoomIn.getVisibility() == View.VISIBLE);
        assertTrue(new File(STORAGE, "sat_ir_1.png").exists());
        // The failed frame leaves no file behind.
        assertFalse(new File(STORAGE, "sat_ir_2.png").exists());

        missing.delete();
        pictures.picture("sat_ir_2.png", Color.RED);
        // The second start finds sat_ir_2 missing and downloads it, so the newest picture shown is
        // red.
        final SubActivity second = start(3);
        waitFor(() -> second.ivZoomIn.getVisibility() == View.VISIBLE);
        assertEquals(Color.RED, shownColor(second.findViewById(R.id.imageSatPic)));
    }

    @Test
    public void emptyListAndSilentServerShowTheInternetError() throws Exception {
        final SubActivity activity = start(3);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_err_internet), ShadowToast.getTextOfLatestToast());
        // The progress view is hidden after the error.
        assertEquals(View.GONE, activity.ll_progress.getVisibility());

        ShadowToast.reset();
        pictures.picture("sat_ir_1.png", Color.BLUE);
        // With the server stopped, the list request cannot connect and the same error shows.
        pictures.server.stop(0);
        start(3);
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);
        assertEquals(activity.getString(R.string.msg_err_internet), ShadowToast.getTextOfLatestToast());
    }
}
