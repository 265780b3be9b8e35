/*
 * Shows a map and animates weather images as a ground overlay on it. onCreate reads the map
 * bounds, centre, zoom and API option from the intent and requests the map; onMapReady moves the
 * camera and starts loading. Loading fetches a picture list on a background thread, keeps the
 * newest 12 entries and downloads each on its own thread into app storage. Each download posts a
 * message to the handler, which counts down mThreadCount and, at zero, lays the newest image over
 * the bounds and hides the loading view. The play button then steps through the frames, and the
 * seek bar sets the overlay's transparency.
 */
package com.dranerel.weathertw;

import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.AnimationDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.SeekBar;

import androidx.cardview.widget.CardView;
import androidx.fragment.app.FragmentActivity;

import com.dranerel.weathertw.helper.ADHelper;
import com.dranerel.weathertw.helper.RadarOpenApiHelper;
import com.dranerel.weathertw.vo.SatPicVo;
import com.google.android.gms.maps.CameraUpdateFactory;
import com.google.android.gms.maps.GoogleMap;
import com.google.android.gms.maps.OnMapReadyCallback;
import com.google.android.gms.maps.SupportMapFragment;
import com.google.android.gms.maps.model.BitmapDescriptorFactory;
import com.google.android.gms.maps.model.GroundOverlay;
import com.google.android.gms.maps.model.GroundOverlayOptions;
import com.google.android.gms.maps.model.LatLng;
import com.google.android.gms.maps.model.LatLngBounds;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;

public class MapActivity extends FragmentActivity implements OnMapReadyCallback, GoogleMap.OnCameraIdleListener {

    String id;
    String actType;
    String apiOption;
    /**
     * Defaults to 1 and is overwritten from the extras, which also default to 1.
     */
    int imageQty = 1;
    long delayTime;
    int opacityProgress;
    int mapMode;
    double latMin;
    double lngMin;
    double latMax;
    double lngMax;
    double latCenter;
    double lngCenter;
    float zoom;
    int mapLegend;

    GoogleMap mMap;
    /**
     * Stays null until the first frame is laid on the map, so the seek bar and playback skip it
     * until then.
     */
    GroundOverlay groundOverlay = null;
    private int picIndex = 0;
    /**
     * Number of downloads still pending; -1 means no batch is outstanding, and the handler resets
     * it to -1 after finishing a batch so the overlay setup runs only once.
     */
    public int mThreadCount = -1;
    public ArrayList<SatPicVo> mPicList;

    LinearLayout llLoading;
    ImageView ivLoading;
    SeekBar sbOpacity;
    ImageView imagePlay;
    /**
     * Shared between the UI thread and the playback thread: a tap clears it to stop the loop
     * early.
     */
    boolean isPlay;
    CardView cvHead;
    Bitmap bitmap;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_map);

        isPlay = false;

        // ad init
        ADHelper.settingAdEx(this);

        Intent intent = getIntent();
        id = intent.getExtras().getString("id");
        actType = intent.getExtras().getString("actType");
        apiOption = intent.getExtras().getString("apiOption");
        imageQty = intent.getExtras().getInt("imageQty",1);
        // Missing extras fall back to 300 ms for delayTime and 0 for the coordinates.
        delayTime = intent.getExtras().getLong("delayTime",300);
        opacityProgress = intent.getExtras().getInt("opacityProgress");
        mapMode = intent.getExtras().getInt("mapMode");
        latMin = intent.getExtras().getDouble("latMin",0);
        lngMin = intent.getExtras().getDouble("lngMin",0);
        latMax = intent.getExtras().getDouble("latMax",0);
        lngMax = intent.getExtras().getDouble("lngMax",0);
        latCenter = intent.getExtras().getDouble("latCenter",0);
        lngCenter = intent.getExtras().getDouble("lngCenter",0);
        zoom = intent.getExtras().getFloat("zoom");
        mapLegend = intent.getExtras().getInt("mapLegend");

        SupportMapFragment mapFragment = (SupportMapFragment) getSupportFragmentManager().findFragmentById(R.id.mapview);
        // Loading waits for onMapReady, because the handler needs mMap to add the overlay.
        mapFragment.getMapAsync(this);

        llLoading = findViewById(R.id.ll_loading);
        cvHead = findViewById(R.id.cv_head);

        mPicList = new ArrayList<SatPicVo>();

        imagePlay = findViewById(R.id.imagePlay);
        imagePlay.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                // A tap while playing only stops playback; the running loop sees the cleared flag
                // and exits.
                if(isPlay)
                {
                    isPlay = false;
                    imagePlay.setImageResource(R.drawable.playon96);
                    return;
                }

                imagePlay.setImageResource(R.drawable.playoff96);

                if (mPicList.size() > 0) {

                    isPlay = true;

                    new Thread() {
                        public void run() {

                            // Sleeps 300 ms before each frame, so 12 frames take about 3.6
                            // seconds, and posts message 2 so the frame is drawn on the UI thread.
                            for (int i = 0; i < mPicList.size() && isPlay; i++) {
                                try {
                                    Thread.sleep(300);
                                    picIndex = i;
                                    handler.sendEmptyMessage(2);
                                } catch (Exception ex) {

                                }
                            }

                            isPlay = false;
                        }
                    }.start();
                }

            }
        });


        sbOpacity = findViewById(R.id.sb_opacity);
        sbOpacity.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

            @Override
            public void onStopTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onStartTrackingTouch(SeekBar seekBar) { }
            @Override
            public void onProgressChanged(SeekBar seekBar, int progress, boolean b) {

                if(seekBar != null)
                {
                    if(groundOverlay != null)
                    {
                        // Progress p gives transparency 1 - p/10, so p = 7 gives 0.3 and p = 10
                        // makes the overlay opaque.
                        groundOverlay.setTransparency(1-(float)(seekBar.getProgress())/10);
                    }
                }
            }
        });
    }

    /**
     * Manipulates the map once available.
     * This callback is triggered when the map is ready to be used.
     * This is where we can add markers or lines, add listeners or move the camera.
     * If Google Play services is not installed on the device, the user will be prompted to install
     * it inside the SupportMapFragment. This method will only be triggered once the user has
     * installed Google Play services and returned to the app.
     */
    @Override
    public void onMapReady(GoogleMap googleMap) {

        mMap = googleMap;

        mMap.setOnCameraIdleListener(this);

        mMap.getUiSettings().setZoomControlsEnabled(false);
        mMap.getUiSettings().setMapToolbarEnabled(true);
        mMap.getUiSettings().setCompassEnabled(false);
        mMap.getUiSettings().setMyLocationButtonEnabled(true);
        mMap.getUiSettings().setRotateGesturesEnabled(false);
        mMap.getUiSettings().setTiltGesturesEnabled(false);

        // The camera starts at the centre and zoom from the extras, and zoom is then held between
        // 4.5 and 15.
        mMap.moveCamera(CameraUpdateFactory.newLatLngZoom(new LatLng(latCenter, lngCenter), zoom));
        mMap.setMaxZoomPreference(15);
        mMap.setMinZoomPreference(4.5F);

        ivLoading = findViewById(R.id.iv_loading);
        ivLoading.setBackgroundResource(R.drawable.ani_loading_sat);
        AnimationDrawable frameAnimation = (AnimationDrawable) ivLoading.getBackground();
        frameAnimation.start();

        // Called here so the map exists before any download can finish.
        getRadarPictureList();
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
    }

    @Override
    public void onCameraIdle() {

    }

    private void getRadarPictureList() {
        new Thread() {
            public void run() {
                try {

                    ArrayList<SatPicVo> list = RadarOpenApiHelper.getPictureList(apiOption);

                    // keep only the latest 12 pictures
                    for(int i=0; i<list.size(); i++)
                    {
                        // Keeps indices above size - 13: with 20 entries i runs 8 to 19, giving
                        // 12; with 5 entries the bound is -8, so all 5 are kept.
                        if(i > list.size()-13)
                        {
                            mPicList.add(list.get(i));
                        }
                    }


                    // Set before any download starts, so every success or failure message counts
                    // down from the full total.
                    mThreadCount = mPicList.size();
                    if(mThreadCount == 0)
                    {
                        // No download will report, so an empty message runs the check once.
                        handler.sendEmptyMessage(0);
                    }
                    for (int i = 0; i < mPicList.size(); i++) {

                        final int finalI = i;
                        new Thread() {
                            public void run() {
                                try {

                                    // Whether the file was downloaded or already present, success
                                    // posts 1; an exception posts -1, and both count as finished.
                                    saveBitmap(mPicList.get(finalI).getPicname(), mPicList.get(finalI).getPicname_storage());
                                    Message msg = handler.obtainMessage();
                                    msg.what = 1;
                                    handler.sendMessage(msg);
                                } catch (Exception ex) {
                                    ex.printStackTrace();
                                    Message msg = handler.obtainMessage();
                                    msg.what = -1;
                                    handler.sendMessage(msg);
                                }
                            }
                        }.start();
                    }

                } catch (Exception ex) {
                    // A failed list closes the loading view as an empty one does.
                    ex.printStackTrace();
                    mThreadCount = 0;
                    handler.sendEmptyMessage(0);
                }
            }
        }.start();
    }

    /**
     * Downloads picUrl into the named file in app storage unless that file already exists.
     */
    private boolean saveBitmap(String picUrl, String storageFilename)
    {
        String filename = "data/data/com.dranerel.weathertw/files/" + storageFilename;
        try
        {
            File f = new File(filename);
            // An existing file is reused and nothing is downloaded. The result is false only in
            // that case. A failed download deletes what it wrote and throws, so the caller
            // reports it.
            if(f.exists())
            {
                return false;
            }

            URL url = new URL(picUrl);
            HttpURLConnection connection = (HttpURLConnection)url.openConnection();

            int imageLength = connection.getContentLength();
            byte[] b = null;
            if (imageLength < 0)
            {
                // When the server sends no length, a 20000-byte buffer is used; otherwise the
                // buffer matches the stated length, and the read loop writes each chunk as it
                // arrives either way.
                b = new byte[20000];
            }
            else
            {
                b = new byte[imageLength];
            }

            InputStream is = connection.getInputStream();
            FileOutputStream fos = new FileOutputStream(f);

            int count = 0;
            while ((count = is.read(b)) > 0)
            {
                fos.write(b, 0, count);
            }
            is.close();
            fos.close();
            connection.disconnect();
        }
        catch (Exception ex)
        {
            ex.printStackTrace();
            new File(filename).delete();
            throw new RuntimeException(ex);
        }

        return true;
    }

    /**
     * Decodes the stored file into a bitmap; a missing or undecodable file yields null.
     */
    private Bitmap openBitmap(String storageFilename)
    {
        Bitmap bmImg = null;
        try
        {
            String filename = "data/data/com.dranerel.weathertw/files/" + storageFilename;

            bmImg = BitmapFactory.decodeFile(filename);
        }
        catch (Exception ex)
        {
        }

        return bmImg;
    }

    /**
     * Created with the activity on the main thread, so messages from the worker threads are
     * handled there and can touch views and the map.
     */
    Handler handler = new Handler()
    {
        @Override
        public void handleMessage(Message msg)
        {
            if(msg.what == 1)
            {
                mThreadCount--;
            }
            else if(msg.what == 2)
            {
                // The first frame of playback shows the stop icon and the last frame restores the
                // play icon.
                if(picIndex == 0)
                {
                    imagePlay.setImageResource(R.drawable.playoff96);
                }
                bitmap = openBitmap(mPicList.get(picIndex).getPicname_storage());
                if(bitmap != null && groundOverlay != null)
                {
                    groundOverlay.setImage(BitmapDescriptorFactory.fromBitmap(bitmap));
                }
                if(picIndex == mPicList.size()-1)
                {
                    imagePlay.setImageResource(R.drawable.playon96);
                }
            }
            else if(msg.what == -1)
            {
                mThreadCount--;
            }

            // Runs once per batch when the last download reports; message 2 also reaches this
            // check, but the count is then -1 and nothing happens.
            if(mThreadCount == 0)
            {
                mThreadCount = -1;

                imagePlay.setVisibility(View.VISIBLE);
                cvHead.setVisibility(View.VISIBLE);

                // Southwest and northeast corners from the extras define where the image is
                // stretched.
                LatLngBounds radarBounds = new LatLngBounds(new LatLng(latMin, lngMin), // SW bounds
                        new LatLng(latMax, lngMax)  // NE bounds
                );

                if(mPicList.size() > 0 )
                {
                    // The newest picture is the last one kept, so it is shown first.
                    final int index = mPicList.size() - 1;
                    bitmap = openBitmap(mPicList.get(index).getPicname_storage());

                    // A newest frame that failed to download leaves the map without an overlay.
                    if(bitmap != null)
                    {
                        GroundOverlayOptions overlayOptions = new GroundOverlayOptions()
                                .image(BitmapDescriptorFactory.fromBitmap(bitmap))
                                .transparency(0.3f)
                                .positionFromBounds(radarBounds);
                        // Anchor and bearing are set to centre the image and keep it unrotated
                        // within the bounds.
                        overlayOptions.anchor(0.5f,0.5f);
                        overlayOptions.bearing(0);
                        groundOverlay = mMap.addGroundOverlay(overlayOptions);
                        groundOverlay.setClickable(false);
                    }
                }

                // The loading view is hidden even when no overlay was added, for example after an
                // empty or failed list.
                llLoading.setVisibility(View.GONE);
            }
        }
    };
}
