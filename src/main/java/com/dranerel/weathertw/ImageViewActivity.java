/*
 * Fetches the newest picture listed under each key from getApiOptions on a background thread and
 * stacks each one as an ImageView in llImages as it arrives. onCreate reads the extras, sets the
 * title and then starts getPictures, so an override of getApiOptions can already use apiOption and
 * apiOption2. The worker thread reaches the UI only through handler: it posts what 1 with a stored
 * file path, or what -1 on failure. Each key posts its own message in loop order, so pictures
 * appear top to bottom in key order, and pictures fetched before a failing key stay shown.
 */
package com.dranerel.weathertw;

import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.Log;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.weathertw.helper.ADHelper;
import com.dranerel.weathertw.helper.RadarOpenApiHelper;
import com.dranerel.weathertw.vo.SatPicVo;

import java.util.ArrayList;

/**
 * Shows the newest picture listed under apiOption. ImagesActivity shows more than one by
 * overriding getApiOptions.
 */
public class ImageViewActivity extends AppCompatActivity {

    String id;
    String actType;
    String apiOption;
    String apiOption2;

    LinearLayout llImages;
    /**
     * Relative folder that pictures are saved into and read back from; PictureServer in the tests
     * clears the same path before each test.
     */
    final String imageDirectory = "data/data/com.dranerel.weathertw/files/";

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_image_view);

        ADHelper.settingAdEx(this);

        // The extras are all put by MainActivity; "id" names the title's string resource.
        Intent intent = getIntent();
        id = intent.getExtras().getString("id");
        actType = intent.getExtras().getString("actType");
        apiOption = intent.getExtras().getString("apiOption");
        apiOption2 = intent.getExtras().getString("apiOption2");

        ActionBar actionBar = getSupportActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            // The id extra also names a string resource: for example "temperature" gives the title
            // that the tests read as Temperature.
            actionBar.setTitle(getResources().getIdentifier(id, "string", getPackageName()));
        }

        llImages = findViewById(R.id.ll_images);

        // Runs after all extras are read, because getApiOptions returns them.
        getPictures(getApiOptions());
    }

    /** The keys whose newest picture is shown, top to bottom. */
    String[] getApiOptions() {
        return new String[] { apiOption };
    }

    @Override
    public boolean onSupportNavigateUp() {
        onBackPressed();
        return true;
    }

    /**
     * Downloads the newest picture of each key in turn, as SubActivity does, and posts what 1
     * with its path. An empty list or a failed request posts what -1 and stops.
     */
    private void getPictures(final String[] keys) {
        new Thread() {
            public void run() {
                try {
                    for (String key : keys) {
                        ArrayList<SatPicVo> list = RadarOpenApiHelper.getPictureList(key);
                        if (list.size() == 0) {
                            handler.sendEmptyMessage(-1);
                            return;
                        }
                        // The list is oldest first, so the last element is the newest: with
                        // temperature_1 and temperature_2 listed, temperature_2 is fetched.
                        SatPicVo svo = list.get(list.size() - 1);
                        String fullPath = imageDirectory + svo.getPicname_storage();
                        SubActivity.saveBitmap(svo.getPicname(), fullPath);
                        // The path travels as the message's obj, and handleMessage casts it back
                        // to String.
                        handler.sendMessage(handler.obtainMessage(1, fullPath));
                    }
                } catch (Exception e) {
                    Log.e("ERR", Log.getStackTraceString(e));
                    handler.sendEmptyMessage(-1);
                }
            }
        }.start();
    }

    /**
     * Created as a field while the activity is built on the UI thread, so its messages run on that
     * thread, where views may be added.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            if (msg.what == 1) {
                ImageView iv = new ImageView(ImageViewActivity.this);
                iv.setAdjustViewBounds(true);
                // Opens the file that the worker thread saved before it posted this path.
                iv.setImageBitmap(SubActivity.openBitmap((String) msg.obj));
                llImages.addView(iv);
            } else if (msg.what == -1) {
                Toast.makeText(ImageViewActivity.this, getString(R.string.msg_err_internet), Toast.LENGTH_SHORT).show();
            }
        }
    };
}
