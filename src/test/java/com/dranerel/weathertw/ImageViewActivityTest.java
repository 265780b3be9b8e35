/*
 * Robolectric tests of the single-picture and paired-picture screens against a local picture
 * server. Each test publishes pictures of one solid colour, opens the screen with the intent of a
 * real menu tap, and runs the main looper until views or a toast appear. The colour of the pixel
 * that is shown tells which picture was picked.
 */
package com.dranerel.weathertw;

import static com.dranerel.weathertw.PictureServer.waitFor;
import static org.junit.Assert.assertEquals;

import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.widget.ImageView;
import android.widget.LinearLayout;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ImageViewActivityTest {
    @Rule
    public PictureServer pictures = new PictureServer();

    private static int shownColor(LinearLayout images, int index) {
        // Reads the top-left pixel of the index-th child's bitmap; each test picture has one
        // colour, so this pixel identifies the picture.
        return ((BitmapDrawable) ((ImageView) images.getChildAt(index)).getDrawable()).getBitmap().getPixel(0, 0);
    }

    @Test
    public void singlePictureShowsTheNewest() throws Exception {
        pictures.picture("temperature_1.png", Color.BLUE);
        pictures.picture("temperature_2.png", Color.GREEN);
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, PictureServer.tap("temperature")).setup().get();
        final LinearLayout images = activity.findViewById(R.id.ll_images);
        // Downloading runs on a worker thread, so waitFor keeps running the main looper until the
        // handler has added the view.
        waitFor(() -> images.getChildCount() == 1);

        assertEquals("Temperature", activity.getSupportActionBar().getTitle());
        assertEquals(Color.GREEN, shownColor(images, 0));
    }

    @Test
    public void pairedPicturesShowTheNewestOfEachKeyOneBelowTheOther() throws Exception {
        pictures.picture("surface_chart_1.png", Color.BLUE);
        pictures.picture("surface_chart_2.png", Color.GREEN);
        pictures.picture("forecast_chart_1.png", Color.YELLOW);
        pictures.picture("forecast_chart_2.png", Color.RED);
        ImagesActivity activity = Robolectric.buildActivity(ImagesActivity.class, PictureServer.tap("weather_chart")).setup().get();
        final LinearLayout images = activity.findViewById(R.id.ll_images);
        waitFor(() -> images.getChildCount() == 2);

        // Each key's _2 picture is the newest, and the surface chart is on top because it is
        // apiOption.
        assertEquals(Color.GREEN, shownColor(images, 0));
        assertEquals(Color.RED, shownColor(images, 1));
    }

    @Test
    public void emptyListShowsTheInternetError() throws Exception {
        // No picture is published, so the temperature list is empty and the activity posts what
        // -1.
        ImageViewActivity activity = Robolectric.buildActivity(ImageViewActivity.class, PictureServer.tap("temperature")).setup().get();
        waitFor(() -> ShadowToast.getTextOfLatestToast() != null);

        assertEquals(activity.getString(R.string.msg_err_internet), ShadowToast.getTextOfLatestToast());
        assertEquals(0, ((LinearLayout) activity.findViewById(R.id.ll_images)).getChildCount());
    }
}
