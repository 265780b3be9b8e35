/*
 * Shows a sequence of downloaded pictures for one option and lets the user pan, pinch, double-tap
 * zoom and play them as an animation. A worker thread fetches picture records through
 * RadarOpenApiHelper and keeps the newest imageQty of them. The newest picture is downloaded first
 * and shown fitted to the screen. Then every entry is downloaded to a file on its own thread, and
 * mThreadCount counts them down; at zero the play and zoom controls are revealed. Every worker
 * thread reports only by posting a coded Message to handler, which does all view changes on the
 * main thread.
 */
package com.dranerel.weathertw;

import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Matrix;
import android.graphics.PointF;
import android.graphics.RectF;
import android.graphics.drawable.AnimationDrawable;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.GestureDetector;
import android.view.Menu;
import android.view.MenuItem;
import android.view.MotionEvent;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.ActionBar;
import androidx.appcompat.app.AppCompatActivity;

import com.dranerel.weathertw.helper.ADHelper;
import com.dranerel.weathertw.helper.RadarOpenApiHelper;
import com.dranerel.weathertw.vo.SatPicVo;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Locale;

public class SubActivity extends AppCompatActivity {

  /**
   * Used as the name of a string resource for the action bar title; apiOption is passed to the API
   * helper with "_" appended.
   */
  String id;
  String actType;
  String apiOption;

  private TextView info_img_copyright;
  LinearLayout ll_progress;
  ImageView ivLoading;
  ActionBar actionBar;

  DisplayMetrics outMetrics;
  Display display;

  /**
   * Milliseconds the playback thread sleeps before each frame; defaults to 300.
   */
  long delayTime;

  /**
   * Upper bound on how many of the newest records are kept; defaults to 1.
   */
  int imageQty = 1;

  int mapMode;
  int mapLegend;

  double latMin;
  double lngMin;
  double latMax;
  double lngMax;
  double lngCenter;
  double latCenter;
  float zoom;

  /**
   * Shared by the worker threads and the handler. The last element is the one loaded and shown
   * first, and each element's storage name forms its cache file path.
   */
  public ArrayList<SatPicVo> mList;
  /**
   * Each frame's file path is this prefix plus getPicname_storage().
   */
  final String imageDirectory = "data/data/com.dranerel.weathertw/files/";
  //이미지 파일 URL 가져오는 쓰레드 스레드
  public int mThreadCount = -1;
  ProgressBar pbPlayLoading;
  private ImageView imagePlay;

  /**
   * Read by the playback thread before each frame; clearing it ends the loop at its next check.
   */
  boolean isPlay;

  int opacityProgress;

  //이미지 매트릭스
  private ImageView imageSatPic;
  /**
   * The transform currently drawn on imageSatPic. Drag and pinch rebuild it from savedMatrix on
   * each move, so offsets do not accumulate. initMatrix is the fitted transform that the
   * full-screen button animates back to.
   */
  Matrix matrix = new Matrix();
  Matrix savedMatrix = new Matrix();
  Matrix initMatrix = new Matrix();
  private static final float MAX_ZOOM=1f;
  private static final float MIN_ZOOM=1f;

  PointF scaleCenterPoint;
  /**
   * Finger spacing when the second finger went down; the pinch scale is the current spacing
   * divided by this.
   */
  float oldDist = 1f;

  static final int NONE = 0;
  static final int DRAG = 1;
  static final int ZOOM = 2;


  /**
   * Touch state: DRAG after the first finger, ZOOM after a second finger far enough away, NONE
   * after any finger lifts.
   */
  int mode = NONE;
  PointF start = new PointF();
  PointF mid = new PointF();

  ImageView ivFullScreen;
  ImageView ivZoomIn;
  ImageView ivZoomOut;


  /**
   * True while a zoomFly thread is posting steps; the zoom buttons and double tap skip starting
   * another.
   */
  boolean isZoomFly = false;

  /**
   * Factor applied per double tap or zoom-in press; zoom-out uses 1/scaleStep, which is 0.5 here.
   */
  float scaleStep = 2;

  @Override
  protected void onCreate(final Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);
    setContentView(R.layout.activity_sub);

    ADHelper.settingAdEx(this);

    // INTENT PARAMETER
    Intent recieveIntent = getIntent();

    // Assumes the intent carries extras. Numeric extras without an explicit default read as 0.
    id = recieveIntent.getExtras().getString("id");
    actType = recieveIntent.getExtras().getString("actType");
    apiOption = recieveIntent.getExtras().getString("apiOption");
    imageQty = recieveIntent.getExtras().getInt("imageQty", 1);
    delayTime = recieveIntent.getExtras().getLong("delayTime", 300);
    opacityProgress = recieveIntent.getExtras().getInt("opacityProgress");

    mapMode = recieveIntent.getExtras().getInt("mapMode");
    latMin =  recieveIntent.getExtras().getDouble("latMin", 0);
    lngMin =  recieveIntent.getExtras().getDouble("lngMin", 0);
    latMax =  recieveIntent.getExtras().getDouble("latMax", 0);
    lngMax =  recieveIntent.getExtras().getDouble("lngMax", 0);
    latCenter =  recieveIntent.getExtras().getDouble("latCenter", 0);
    lngCenter =  recieveIntent.getExtras().getDouble("lngCenter", 0);
    zoom =  recieveIntent.getExtras().getFloat("zoom");
    mapLegend =  recieveIntent.getExtras().getInt("mapLegend");

    // ACTION BAR 셋팅
    actionBar = getSupportActionBar();
    if (actionBar != null) {
      actionBar.setDisplayUseLogoEnabled (true) ;
      actionBar.setDisplayHomeAsUpEnabled(true);
      // id must name a string resource in this package, because getString is called with whatever
      // identifier this lookup returns.
      int resId  = getApplicationContext().getResources().getIdentifier(id, "string", getApplicationContext().getPackageName());
      String sId = getResources().getString(resId);
      actionBar.setTitle(sId);
    }

    // DisplayMetrics 를 이용해서 디스플레이의 크기를 조금 더 수월하게 접근
    // 핀치줌을 구현하기 위한 데이터를 얻어온다
    scaleCenterPoint = new PointF();
    display = getWindowManager().getDefaultDisplay();
    outMetrics = new DisplayMetrics();
    display.getMetrics(outMetrics);
    // Centre of the display moved 300 px down; on a 1080x1920 display this is (540, 1260).
    scaleCenterPoint.set(outMetrics.widthPixels / 2f, outMetrics.heightPixels/2f + 300);

    ll_progress = findViewById(R.id.ll_progress);
    info_img_copyright = findViewById(R.id.info_img_copyright);
    pbPlayLoading = findViewById(R.id.pb_play_loading);
    // Shows while frames download in the background; stays hidden until the newest picture is
    // displayed.
    pbPlayLoading.setVisibility(View.GONE);

    mList = new ArrayList<>();

    imageSatPic = findViewById(R.id.imageSatPic);


    // MATRIX scale type makes setImageMatrix alone decide how the picture is placed and scaled.
    imageSatPic.setScaleType(ImageView.ScaleType.MATRIX);
    imageSatPic.setOnTouchListener(new View.OnTouchListener() {

      // Each touch event goes to this detector before the drag/pinch switch below, so double tap
      // works alongside dragging.
      private GestureDetector gestureDetector =  new GestureDetector(SubActivity.this, new GestureDetector.SimpleOnGestureListener() {

        @Override
        public boolean onSingleTapConfirmed(MotionEvent e) {
          return false;
        }


        @Override
        public boolean onDoubleTap(MotionEvent motionEvent) {
          //포커스 중심으로 확대축소 기능 구현
          Matrix m = new Matrix(matrix);
          // Scaling about the tap point keeps that spot fixed on screen. With scaleStep 2, a point
          // 50 px right of the tap moves to 100 px right of it.
          m.postScale(scaleStep, scaleStep, motionEvent.getX(), motionEvent.getY());
          if (!isZoomFly) {
            zoomFly(matrix, m);
          }
          return super.onDoubleTap(motionEvent);
        }

      });

      @Override
      public boolean onTouch(View v, MotionEvent event) {
        // The detector sees the event first; the switch still runs for the same event.
        gestureDetector.onTouchEvent(event);
        ImageView view = (ImageView) v;
        dumpEvent(event);

        switch (event.getAction() & MotionEvent.ACTION_MASK) {
          case MotionEvent.ACTION_DOWN:
            // Reading the view's matrix picks up the last transform set by zoomFly or the handler,
            // so the new drag starts from what is on screen.
            matrix.set(view.getImageMatrix());
            savedMatrix.set(matrix);
            start.set(event.getX(), event.getY());
            Log.d("PinchZoom", "mode=DRAG" ); //write to LogCat
            mode = DRAG;
            break;
          case MotionEvent.ACTION_UP:
          // Lifting any finger ends the gesture; a pinch does not turn back into a drag until the
          // next first-finger DOWN.
          case MotionEvent.ACTION_POINTER_UP:
            mode = NONE;
            Log.d("PinchZoom", "mode=NONE" );
            break;
          case MotionEvent.ACTION_POINTER_DOWN:
            oldDist = spacing(event);
            Log.d("PinchZoom", "oldDist=" + oldDist);
            // A pinch starts only when the fingers are more than 50 px apart; otherwise the mode
            // stays DRAG.
            if (oldDist > 50f) {
              savedMatrix.set(matrix);
              midPoint(mid, event);
              mode = ZOOM;
              Log.d("PinchZoom", "mode=ZOOM" );
            }
            break;
          case MotionEvent.ACTION_MOVE:

            if (mode == DRAG) { //movement of first finger
              float xMoved = Math.abs(event.getX() - start.x);
              float yMoved = Math.abs(event.getY() - start.y);
              double distance = Math.sqrt((xMoved * xMoved) + (yMoved * yMoved));
              // The image moves only once the finger is more than 25 px from where it went down. A
              // move of (18, 20) is about 26.9 px, so the full (18, 20) offset is applied at once.
              if(distance > 25)
              {
                matrix.set(savedMatrix);
                matrix.postTranslate(event.getX() - start.x, event.getY() - start.y); //create the transformation in the matrix of points
              }
            }
            else if (mode == ZOOM) { //pinch zooming
              float newDist1 = spacing(event);
              Log.d("PinchZoom", "newDist=" + newDist1);
              if (newDist1 > 50f) {
                matrix.set(savedMatrix);
                // Fingers that started 200 px apart and are now 300 px apart give scale 1.5. It is
                // applied to the saved matrix about the starting midpoint.
                float scale = newDist1 / oldDist; //setting the scaling of the
                matrix.postScale(scale, scale, mid.x, mid.y); //matrix to have the same center as the
              }
            }
            break;
        }

        // Applied for every action, including DOWN and UP, so the view always matches matrix after
        // a touch.
        view.setImageMatrix(matrix); //display the transformation on screen
        // Returning true keeps the view receiving the rest of the gesture.
        return true; //indicate event was handled
      }
    });

    imagePlay = findViewById(R.id.imagePlay);
    imagePlay.setEnabled(false);
    imagePlay.setVisibility(View.GONE);
    imagePlay.setOnClickListener(new View.OnClickListener(){
      @Override
      public void onClick(View v) {
        // The icon shows the action the next tap will take: playon96 to start, playoff96 to stop.
        if(isPlay) {
          isPlay = false;
          imagePlay.setImageResource(R.drawable.playon96);
        } else {
          imagePlay.setImageResource(R.drawable.playoff96);
          if (mList.size() <= 0) {
            return;
          } else {
            isPlay = true;

            new Thread() {
              public void run() {
                // Posts message 3 with each index after sleeping delayTime. With 5 frames at 300
                // ms, one pass takes about 1.5 s. isPlay is checked only before each sleep, so one
                // more frame can be posted after a stop.
                for (int i = 0; i < mList.size() && isPlay; i++) {
                  try {
                    Log.i("XX", "[S]Thread : " + i);
                    Thread.sleep(delayTime);
                    Bundle data = new Bundle();
                    data.putInt("IDX", i);
                    Message msg = handler.obtainMessage();
                    msg.what = 3;
                    msg.setData(data);
                    handler.sendMessage(msg);

                    Log.i("XX", "[E]Thread : " + i);

                  } catch (Exception e) {
                    Log.e("ERR", Log.getStackTraceString(e));
                  }
                }

                // Cleared after a full pass so the next tap starts a new pass; the handler
                // switches the icon back when it shows the last index.
                isPlay = false;
              }
            }.start();

          }
        }
      }
    });

    ivFullScreen = findViewById(R.id.iv_full_screen);
    ivFullScreen.setVisibility(View.GONE);
    ivFullScreen.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //최초화면으로 돌아가기
        if (!isZoomFly) {
          // Animates back to the fitted transform recorded when the newest picture was first
          // shown.
          zoomFly(matrix, initMatrix);
        }

      }
    });

    ivZoomIn = findViewById(R.id.iv_zoom_in);
    ivZoomIn.setVisibility(View.GONE);
    ivZoomIn.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //중앙 기준 확대 기능 구현
        Matrix m = new Matrix(matrix);
        // Zooms about x = width/2 and y = (height-300)/2; on a 1080x1920 display that point is
        // (540, 810).
        m.postScale(scaleStep, scaleStep, outMetrics.widthPixels / 2f, (outMetrics.heightPixels - 300) / 2f);
        if (!isZoomFly) {
          zoomFly(matrix, m);
        }
      }
    });


    ivZoomOut = findViewById(R.id.iv_zoom_out);
    ivZoomOut.setVisibility(View.GONE);
    ivZoomOut.setOnClickListener(new View.OnClickListener() {
      @Override
      public void onClick(View v) {
        //중앙 기준 축소 기능 구현
        Matrix m = new Matrix(matrix);
        // Same centre as zoom-in, with factor 1/scaleStep.
        m.postScale(1f / scaleStep, 1f / scaleStep, outMetrics.widthPixels / 2f, (outMetrics.heightPixels - 300) / 2f);
        if (!isZoomFly) {
          zoomFly(matrix, m);
        }
      }
    });

    initPictureList();
  }

  /**
   * Clears the list, shows the loading overlay with its frame animation, and starts the background
   * fetch. It touches views, so it must run on the main thread.
   */
  void initPictureList() {
    mList.clear();
    ll_progress.setVisibility(View.VISIBLE);
    ivLoading = findViewById(R.id.iv_loading);
    ivLoading.setBackgroundResource(R.drawable.ani_loading_sat);
    // The background set just above must be an AnimationDrawable, or this cast fails.
    AnimationDrawable anim = (AnimationDrawable) ivLoading.getBackground();
    anim.start();
    // 이미지 받아오기
    getPictureList();
  }

  /**
   * Moves from m to m2 in 10 steps on a worker thread, posting each step as message 1000. Only the
   * X scale and the two translations are interpolated, so targets are rebuilt as a uniform scale
   * plus translation. The delay shrinks by 0.8 each step with long truncation (40, 32, 25, 20, 16,
   * 12, 9, 7, 5, 4 ms), about 170 ms in total, so the motion speeds up.
   */
  private void zoomFly(Matrix m, Matrix m2)
  {
    final float[] values = new float[9];
    final float[] values2 = new float[9];

    // Both matrices are read here, before the thread starts, so later changes to matrix do not
    // affect the animation.
    m.getValues(values);
    m2.getValues(values2);

    final PointF end = new PointF(values2[Matrix.MTRANS_X], values2[Matrix.MTRANS_Y]);
    final PointF start = new PointF(values[Matrix.MTRANS_X], values[Matrix.MTRANS_Y]);
    final float end_scale = values2[Matrix.MSCALE_X];
    final float start_scale = values[Matrix.MSCALE_X];


    float distanceX = end.x - start.x;
    float distanceY = end.y - start.y;
    float distScale = end_scale - start_scale;

    int intervals = 10;
    final float incrementX = distanceX/intervals;
    final float incrementY = distanceY/intervals;
    final float incrementScale = distScale/intervals;

    Log.d("ttt", "zoomFly: " + incrementX + ", " + incrementY + ", " + incrementScale);
    // Set before the thread starts and cleared only after the last step has been posted.
    isZoomFly = true;
    Thread thread = new Thread()
    {
      @Override
      public void run()
      {
        long sleep = 40;

        for(int i =0 ; i<intervals; i++)
        {
          try
          {
            Thread.sleep(sleep);
            Bundle data = new Bundle();
            // Step i+1 makes the last step (i = 9) land exactly on the target values.
            data.putFloat("x", start.x + incrementX * (i+1));
            data.putFloat("y", start.y +incrementY * (i+1));
            data.putFloat("scale", start_scale + incrementScale * (i+1));
            sleep *= 0.8;
            Message msg = handler.obtainMessage();
            msg.what = 1000;
            msg.setData(data);
            handler.sendMessage(msg);

          }
          catch (Exception e)
          {
            e.printStackTrace();
          }
        }
        isZoomFly = false;
      }
    };
    thread.start();

  }


  @Override
  public boolean onCreateOptionsMenu(Menu menu) {
    // Inflate the menu; this adds items to the action bar if it is present.
    getMenuInflater().inflate(R.menu.subactionbar_actions, menu);
    return true;
  }

  @Override
  public void onBackPressed() {
    super.onBackPressed();
  }

  @Override
  public boolean onOptionsItemSelected(MenuItem item) {
    switch (item.getItemId()) {
      case android.R.id.home:
        onBackPressed();
        // falls through to the refresh handling
      case R.id.action_refresh:
        // Refresh is ignored during playback, because the playback thread indexes mList, and while
        // the list or the frames load, because those threads fill and read it.
        if(!isPlay && ll_progress.getVisibility() != View.VISIBLE && pbPlayLoading.getVisibility() != View.VISIBLE) {
          // saveBitmap skips files that already exist, so the old files are deleted first,
          // otherwise a reload would show stale pictures.
          deleteFiles(mList);
          imageSatPic.setImageBitmap(null);
          initPictureList();
        }
        return true;
    }

    return super.onOptionsItemSelected(item);
  }

  /**
   * Deletes each entry's cached file. The result of delete is ignored, so files that are already
   * gone are fine.
   */
  private void deleteFiles(ArrayList<SatPicVo> mList)
  {
    if(mList.size() == 0)
      return;
    for(int i = 0; i<mList.size(); i++)
    {
      String fullPath = imageDirectory + mList.get(i).getPicname_storage();
      File f = new File(fullPath);
      f.delete();
      Log.d("ttt", "deleteFiles: "+ fullPath);
    }

  }

  /**
   * Runs the API call on a worker thread and keeps only the newest imageQty records in mList. It
   * then posts 1 to start downloading, or -1 when nothing came back or any exception was thrown.
   */
  private void getPictureList() {
    new Thread() {
      public void run() {
        try {
          ArrayList<SatPicVo> tmpApiList = RadarOpenApiHelper.getPictureList(apiOption + "_");
          // mList was cleared by initPictureList, so after this it holds only the new records;
          // they are copied out so mList can be refilled with the trimmed tail.
          mList.addAll(tmpApiList);
          ArrayList<SatPicVo> tmpArrayList = new ArrayList<>();
          for (int i = 0; i < mList.size(); i++) {
            SatPicVo svo = mList.get(i);
            tmpArrayList.add(svo);
          }
          mList.clear();

          if(tmpArrayList.size() >  imageQty)
          {
            // With 10 records and imageQty 4, indexes 6 to 9 are kept, in their original order.
            for(int i = tmpArrayList.size() - imageQty; i<tmpArrayList.size(); i++) {
              SatPicVo svo = tmpArrayList.get(i);
              mList.add(svo);
            }
          } else {
            for (int i = 0; i < tmpArrayList.size(); i++) {
              SatPicVo svo = tmpArrayList.get(i);
              mList.add(svo);
            }
          }
          for(int t=0; t<mList.size(); t++){
            Log.d("ttt", "mList: "+ t + " "+ mList.get(t).getPicname_storage() + " " + mList.get(t).getPicname());

          }

          if (mList.size() > 0) {
            Message message = handler.obtainMessage();
            message.what = 1;
            handler.sendMessage(message);
          } else {
            Message message = handler.obtainMessage();
            message.what = -1;
            handler.sendMessage(message);
            return;
          }

        } catch (Exception e) {
          e.printStackTrace();
          Message message = handler.obtainMessage();
          message.what = -1;
          handler.sendMessage(message);
          return;
        }
      }
    }.start();
  }

  /**
   * The single place worker results reach the views. Codes: 1 list ready, 2 newest saved, 3
   * playback frame, -1 error, 100/-100 one frame download finished, 1000 zoom animation step.
   */
  Handler handler = new Handler() {
    public void handleMessage(Message msg) {

      if (msg.what == 1) {
        // GET PICTURE
        getPictureAtLast();

      } else if (msg.what == 2) {


        // The newest file is now on disk; it is shown before the other frames download.
        ll_progress.setVisibility(View.GONE);
        int idx = mList.size() - 1;
        String fileName = mList.get(idx).getPicname_storage();
        Bitmap bitmap = openBitmap(imageDirectory + fileName);
        if (bitmap != null) {

          imageSatPic.setImageBitmap(bitmap);

          // Fits the picture inside the full width and the height minus 500, keeping aspect. An
          // 800x600 picture in a 1080x1420 area is scaled by 1.35 to 1080x810 and placed 305 px
          // down.
          RectF viewR = new RectF(0, 0, outMetrics.widthPixels, outMetrics.heightPixels - 500);
          RectF bitmapR = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight());
          matrix.setRectToRect(bitmapR, viewR, Matrix.ScaleToFit.CENTER);
          // Kept as the target of the full-screen button.
          initMatrix.set(matrix);
          imageSatPic.setImageMatrix(matrix);

        } else {
            Log.d("ttt", "마지막 이미지가 null ");
        }

        imagePlay.setVisibility(View.VISIBLE);
        pbPlayLoading.setVisibility(View.VISIBLE);

        // The count includes the newest entry again. saveBitmap finds its file and returns at
        // once, but it still posts 100 and is counted down.
        mThreadCount = mList.size();
        for (int i = 0; i < mList.size(); i++) {
          getPictureAt(i);
        }

      } else if (msg.what == 3) {

        // A frame whose file is missing or unreadable decodes to null and leaves the previous
        // frame on screen.
        Bundle data= msg.getData();
        int idx = data.getInt("IDX");
        Log.i("XX", "IDX : " + idx);
        String fileName = mList.get(idx).getPicname_storage();
        Bitmap bitmap = openBitmap(imageDirectory + fileName);
        Log.i("XX", "IMAGE : " + bitmap + (imageDirectory + fileName));
        if (bitmap != null) {
          imageSatPic.setImageBitmap(bitmap);
        }

        // Reaching the last index switches the icon back to play; the playback thread clears
        // isPlay itself.
        if(idx == (mList.size() - 1))
        {
          imagePlay.setImageResource(R.drawable.playon96);
        }

      } else if (msg.what == -1) {
        ll_progress.setVisibility(View.GONE);
        Toast.makeText(SubActivity.this, getString(R.string.msg_err_internet), Toast.LENGTH_SHORT).show();

      } else if (msg.what == 100 || msg.what == -100) {
        // Success and failure both count down, so the batch still completes when some downloads
        // fail.
        mThreadCount--;

      }  else if (msg.what == 1000) {
        Bundle data= msg.getData();
        float x = data.getFloat("x");
        float y = data.getFloat("y");
        float scale = data.getFloat("scale");

        // Scaling about the origin and then translating yields a matrix with the scale on its
        // diagonal and x, y as its translation, matching the values zoomFly read.
        matrix.reset();
        matrix.postScale(scale, scale);
        matrix.postTranslate(x, y);
        imageSatPic.setImageMatrix(matrix);

      }


      // Checked after every message, but true only once the batch count has reached zero.
      if (mThreadCount == 0) {
        mThreadCount = -1;
        pbPlayLoading.setVisibility(View.GONE);
        imagePlay.setImageResource(R.drawable.playon96);
        imagePlay.setEnabled(true);
        ivFullScreen.setVisibility(View.VISIBLE);
        ivZoomIn.setVisibility(View.VISIBLE);
        ivZoomOut.setVisibility(View.VISIBLE);
      }
    }
  };

    /**
     * Downloads one entry to its cache file on a new thread and posts 100. saveBitmap catches its
     * own errors, so a failed download still posts 100; -100 comes only from an exception raised
     * in this method. An index past the end returns without posting.
     */
    public void getPictureAt(final int index) {

    new Thread() {
      public void run() {
        try {

          if(index >= mList.size())
          {
            return;
          }
          String url = mList.get(index).getPicname();
          String fileName = mList.get(index).getPicname_storage();
          saveBitmap(url, imageDirectory + fileName);

          Message message = handler.obtainMessage();
          message.what = 100;
          handler.sendMessage(message);

        } catch (Exception e) {
          Message message = handler.obtainMessage();
          message.what = -100;
          handler.sendMessage(message);
          Log.e("ERR", Log.getStackTraceString(e));
        }
      }
    }.start();
  }

  /**
   * Downloads the newest entry on a new thread and posts 2 so the handler can show it. Any
   * exception posts -1 instead, and an empty list posts nothing.
   */
  public void getPictureAtLast() {

    new Thread() {
      public void run() {
        try {

          if(mList.size() == 0)
          {
            return;
          }
          int idx = mList.size() -1;
          String url = mList.get(idx).getPicname();
          String fileName = mList.get(idx).getPicname_storage();

          Log.d("ttt", "마지막: " + url + " " + imageDirectory + fileName);

          saveBitmap(url, imageDirectory + fileName);

          Message message = handler.obtainMessage();
          message.what = 2;
          handler.sendMessage(message);

        } catch (Exception e) {
          Message message = handler.obtainMessage();
          message.what = -1;
          handler.sendMessage(message);
          Log.e("ERR", Log.getStackTraceString(e));
        }
      }
    }.start();
  }

  /**
   * Opens an HTTP connection and decodes the response body. Returns null on an IOException or when
   * the body cannot be decoded as an image. Both streams are closed in finally.
   */
  public static Bitmap getImage(String url) {
    Bitmap bitmap = null;
    InputStream in = null;
    BufferedInputStream buf = null;

    try {
      HttpURLConnection conn = (HttpURLConnection) new URL(url).openConnection();
      conn.setDoInput(true);
      conn.connect();
      in = conn.getInputStream();
      buf = new BufferedInputStream(in);
      bitmap = BitmapFactory.decodeStream(buf);
    } catch (IOException e) {
    } finally {
      try {
        if (in != null) {
          in.close();
        }
        if (buf != null) {
          buf.close();
        }
      } catch (Exception e) {
      }
    }

    return bitmap;
  }

  /**
   * Acts as a file cache: returns false at once if the file exists. Otherwise it downloads the
   * picture and writes it as PNG, returning true whether or not a file was written. The callers
   * shown ignore the result.
   */
  public static boolean saveBitmap(String url, String outFilePath) {

    File file = new File(outFilePath);
    if(file.exists())
    {
      return false;
    }

    OutputStream fout = null;
    try {
      Log.d("ttt", "attemp to save Bitmap");

      Bitmap bitmap = getImage(url);


      // The file is created only for a decoded picture, so a failed download leaves no file and
      // the next load tries it again.
      if (bitmap != null) {
        file.createNewFile();
        fout = new FileOutputStream(file);
        // PNG is lossless, so the quality argument 100 has no effect on the output.
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, fout);
        fout.close();
      } else {
        Log.d("ttt", "saveBitmap: bitmap 이 null ");
      }

    } catch (Exception e) {
      e.printStackTrace();
    } finally {
      if (fout != null) {
        try {
          fout.close();
        } catch (Exception e) {
        }
      }
    }
    return true;
  }

  /**
   * Stretches two drawable resources to 500x500 and draws the second over the first on a new
   * RGB_565 bitmap, which has no alpha channel. Exceptions are swallowed and whatever bitmap
   * exists so far is returned, or null.
   */
  private Bitmap mergeDrawable(int drawableFirst, int drawableSecond) {

    Bitmap mutableBitmap = null;
    try {
      // resource로 받아온 두이미지를 bitmap형태로 바꾼다
      int width = 500;
      int height = 500;
      mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      Canvas canvas = new Canvas(mutableBitmap);
      Resources resources = getResources();
      Bitmap bitmapFirst = BitmapFactory.decodeResource(resources, drawableFirst);
      Bitmap bitmapSecond = BitmapFactory.decodeResource(resources, drawableSecond);

      Drawable drawableBitmapFirst = new BitmapDrawable(bitmapFirst);
      Drawable drawableBitmapSecond = new BitmapDrawable(bitmapSecond);

      drawableBitmapFirst.setBounds(0, 0, width, height);
      drawableBitmapSecond.setBounds(0, 0, width, height);

      drawableBitmapFirst.draw(canvas);
      drawableBitmapSecond.draw(canvas);
    } catch (Exception e) {
    }
    return mutableBitmap;

  }

  /**
   * Draws SubImg as the back layer and the ani1 resource over it, both stretched to 500x500 on an
   * RGB_565 bitmap.
   */
  private Bitmap mergeBitmap(Bitmap SubImg) {
    Bitmap mutableBitmap = null;
    try {
      int width = 500;
      int height = 500;

      mutableBitmap = Bitmap.createBitmap(width, height, Bitmap.Config.RGB_565);
      Canvas c = new Canvas(mutableBitmap);

      Bitmap bit1 = BitmapFactory.decodeResource(getResources(), R.drawable.ani1);

      Drawable front = new BitmapDrawable(bit1);
      Drawable back = new BitmapDrawable(SubImg);

      front.setBounds(0, 0, width, height);
      back.setBounds(0, 0, width, height);

      back.draw(c);
      front.draw(c);
    } catch (Exception e) {
      e.printStackTrace();
    }
    return mutableBitmap;
  }

  /**
   * Returns null when the file is missing or cannot be decoded.
   */
  static Bitmap openBitmap(String fullPath) {

    Bitmap bit1 = null;
    try {
      bit1 = BitmapFactory.decodeFile(fullPath);
    } catch (Exception e) {

    }

    return bit1;
  }

  private String getToday() {
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    Calendar c = Calendar.getInstance();
    return dateformat.format(c.getTime());
  }

  /**
   * Calendar.add rolls over month and year boundaries, so on the first of a month this gives the
   * last day of the previous month.
   */
  private String getYesterday() {
    SimpleDateFormat dateformat = new SimpleDateFormat("yyyyMMdd", Locale.getDefault());
    Calendar c = Calendar.getInstance();
    c.add(Calendar.DATE, -1);
    return dateformat.format(c.getTime());
  }

  /**
   * Distance between the first two pointers, so it needs at least two pointers down. Pointers at
   * (0,0) and (30,40) give exactly 50, which does not pass the strictly greater than 50 checks.
   */
  private float spacing(MotionEvent event) {
    float x = event.getX(0) - event.getX(1);
    float y = event.getY(0) - event.getY(1);
    return (float)Math.sqrt(x * x + y * y);
  }
  /**
   * Stores the average of the first two pointers' positions into point.
   */
  private void midPoint(PointF point, MotionEvent event) {
    float x = event.getX(0) + event.getX(1);
    float y = event.getY(0) + event.getY(1);
    point.set(x / 2, y / 2);
  }

  /**
   * Logs the action name, then each pointer's id and integer coordinates. The names array is
   * indexed by the masked action code.
   */
  private void dumpEvent(MotionEvent event) {
    String names[] = { "DOWN" ,"UP" ,"MOVE" ,"CANCEL" ,"OUTSIDE" ,"POINTER_DOWN" ,"POINTER_UP" ,"7?" ,"8?" ,"9?" };
    StringBuilder sb = new StringBuilder();
    int action = event.getAction();
    int actionCode = action & MotionEvent.ACTION_MASK;
    sb.append("event ACTION_" ).append(names[actionCode]);
    if (actionCode == MotionEvent.ACTION_POINTER_DOWN || actionCode == MotionEvent.ACTION_POINTER_UP)
    {
      // The shifted value is the pointer index packed into the action.
      sb.append("(pid " ).append(action >> MotionEvent.ACTION_POINTER_ID_SHIFT);
      sb.append(")" );
    }
    sb.append("[" );
    for (int i = 0; i < event.getPointerCount(); i++)
    {
      sb.append("#" ).append(i);
      sb.append("(pid " ).append(event.getPointerId(i));
      sb.append(")=" ).append((int) event.getX(i));
      sb.append("," ).append((int) event.getY(i));
      if (i + 1 < event.getPointerCount())
        sb.append(";" );
    }
    sb.append("]" );
    Log.d("PinchZoom Events ---", sb.toString());
  }

  /**
   * Logs the nine matrix values in row-major order.
   */
  public void printM(Matrix m)
  {
    float [] values = new float[9];
    m.getValues(values);
    StringBuilder sb = new StringBuilder();
    for(int i = 0; i<9; i++)
    {
      sb.append(values[i]);
      sb.append(" ");
    }
    Log.d("ttt", "matrix: " +sb.toString());
  }
}
