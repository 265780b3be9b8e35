/*
 * JUnit rule that runs around each test. It clears the app's files folder, starts OpenDataServer
 * on a free port serving a temporary folder, and points RadarOpenApiHelper at that server through
 * the weathertw.opendata.url system property. Tests add pictures with picture, get a screen's
 * intent with tap, and poll with waitFor.
 */
package com.dranerel.weathertw;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.graphics.Bitmap;
import android.os.Looper;
import android.widget.GridView;

import com.sun.net.httpserver.HttpServer;

import org.junit.rules.ExternalResource;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;

import java.io.File;
import java.io.FileOutputStream;
import java.util.concurrent.Callable;

import opendata.OpenDataServer;

/**
 * Test helper: the open-data stand-in serving pictures that a test makes, with the app's files
 * folder emptied before each test, and the way in through MainActivity's menu.
 */
class PictureServer extends ExternalResource {
    /**
     * The same relative path that ImageViewActivity writes to, so tests can inspect stored frames
     * directly.
     */
    static final File STORAGE = new File("data/data/com.dranerel.weathertw/files");

    final TemporaryFolder folder = new TemporaryFolder();
    HttpServer server;

    @Override
    protected void before() throws Throwable {
        folder.create();
        // listFiles returns null when the folder does not exist yet, which the loop condition
        // covers.
        File[] stored = STORAGE.listFiles();
        for (int i = 0; stored != null && i < stored.length; i++) {
            stored[i].delete();
        }
        STORAGE.mkdirs();
        // Port 0 asks for any free port, and the port that was taken is read back for the URL.
        server = OpenDataServer.start(folder.getRoot(), 0);
        // Must be set before any activity starts, because getPictureList reads the property on
        // every call.
        System.setProperty("weathertw.opendata.url", "http://127.0.0.1:" + server.getAddress().getPort());
    }

    @Override
    protected void after() {
        server.stop(0);
        folder.delete();
    }

    /** A small picture of one colour, served under name. */
    void picture(String name, int color) throws Exception {
        // 8x6 pixels: SubActivityTest's fitted matrix is worked out from this size.
        Bitmap bitmap = Bitmap.createBitmap(8, 6, Bitmap.Config.ARGB_8888);
        bitmap.eraseColor(color);
        FileOutputStream out = new FileOutputStream(new File(folder.getRoot(), name));
        // PNG is lossless, so the pixel colour read back equals color.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        out.close();
    }

    /** The intent that a tap on the menu entry with this id starts. */
    static Intent tap(String id) {
        // A real MainActivity is built so that the intent carries exactly the extras its tap
        // handler puts.
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        GridView grid = main.findViewById(R.id.gv_menu);
        for (int i = 0; i < main.mMenuList.size(); i++) {
            if (main.mMenuList.get(i).id.equals(id)) {
                // If no entry has this id, nothing is clicked and getNextStartedActivity returns
                // null.
                grid.performItemClick(null, i, i);
            }
        }
        return shadowOf(main).getNextStartedActivity();
    }

    /** Runs the main thread's messages until done holds, for at most 15 s. */
    static void waitFor(Callable<Boolean> done) throws Exception {
        // 1500 rounds with a 10 ms sleep give the 15 s limit; the looper is idled every round so
        // messages posted by worker threads get handled.
        for (int i = 0; i < 1500 && !done.call(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(10);
        }
        // A final idle handles anything posted during the last sleep before the assert.
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(done.call());
    }
}
