/*
 * Records video from the camera in one or more segments, shows a running timer, and on leaving
 * hands the result either to a preview screen or back to the caller. Each start/stop pair writes
 * one timestamped MP4 into a folder built from the taskid and subtaskid extras and appends its
 * path to recordedPaths. Each stop also saves one frame of the segment as the thumbnail shown on
 * pictureButton. The picture button and back() both pick the result the same way: one segment is
 * passed through, several are merged with VideoMerger, and the chosen path is stored under the
 * "camerapath" preference before PictureVideoActivity starts or the activity finishes with result
 * code 51. The flags recording, finishing, saveStarted and captured are shared by all handlers and
 * decide which branch runs; the camera is opened in surfaceCreated, resized in surfaceChanged and
 * released in surfaceDestroyed, and several paths reopen it when it is null.
 */
package com.selvalia.taskmobile.module;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Rect;
import android.hardware.Camera;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.annotation.RequiresApi;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.VideoMerger;
import com.selvalia.taskmobile.common.util.video.FileUtils;
import com.selvalia.taskmobile.common.util.video.VideoInfoReader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.selvalia.taskmobile.common.view.PreviewFrameLayout;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.module.task.CameraSizeUtil;
import com.selvalia.taskmobile.module.task.ImageConfig;

import java.io.File;
import java.io.IOException;
import java.lang.reflect.Method;
import java.text.MessageFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Locale;

/**
 * 功能：特殊相机功能，视频录制<br>
 */
@SuppressWarnings("deprecation")
public class VideotapeActivity extends BaseActivity implements Camera.AutoFocusCallback, SensorEventListener, SurfaceHolder.Callback {

    /**
     * True from a successful MediaRecorder.start() in startRecording until stopRecording or its
     * failure path clears it; every start/stop toggle checks it.
     */
    private boolean recording;
    ImageView takeButton;
    ImageView returnButton;
    ImageView playButton;
    ImageView pictureButton;
    ImageView speedButton;
    ImageView timeButton;
    ImageView flashButton;
    ImageView offButton;
    ImageView detButton;
    TextView timeText;
    SurfaceView surfaceView;
    String videoPath;
    String mergedPath;
    Context context;
    String location;
    RelativeLayout backgroundLayout;
    ImageView callButton;
    ImageView closeButton;
    public MediaPlayer mediaPlayer;
    /**
     * Message codes for MusicHandler: playMessage starts the looping sound, stopMessage stops it,
     * and both also restart the camera preview.
     */
    final int playMessage = 0xed;
    final int stopMessage = 0xee;
    /**
     * Set before back() or the picture-button hand-off so that a second tap or key press cannot
     * run them twice; it is cleared again only when a merge fails.
     */
    boolean finishing = false;

    private boolean flashOn = false;
    private String taskId = "";
    private String subTaskId = "";
    private MusicHandler messageHandler = new MusicHandler();
    private SurfaceHolder surfaceHolder;
    // camera
    private Camera camera;
    private MediaRecorder mediaRecorder;
    private File videoFile;
    private Calendar calendar;
    /**
     * Time and truncated accelerometer readings of the previous sensor event, compared in
     * onSensorChanged to detect a jolt.
     */
    private long lastSensorTime = 0;
    private int lastSensorX;
    private int lastSensorY;
    private int lastSensorZ;
    /**
     * Per-task output folder, created and emptied by setupStorage; it stays null when external
     * storage is not mounted.
     */
    private File saveDir;
    /**
     * Segment paths in recording order. startRecording adds one before the recorder starts and the
     * failure paths remove it again, so this list is exactly what gets merged.
     */
    List<String> recordedPaths = new ArrayList<String>();  //文件路径
    private String pendingPath = "";//文件路径
    /**
     * Facing searched for in surfaceCreated; cameraId becomes the index of a matching camera and
     * stays 0 if none matches.
     */
    int cameraFacing = Camera.CameraInfo.CAMERA_FACING_BACK;//前后摄像头的选择，0为后置，1为前置
    int cameraId = 0;
    // 自动对焦用 start
    private enum FocusState {
        NONE, FOCUSING, FOCUSED, FOCUSFAIL
    }
    private FocusState focusState = FocusState.NONE;
    private PreviewFrameLayout previewLayout = null;
    private View focusView;
    // 自动对焦用 end

    // 加速设置 start
    private int speedIndex=0;
    // 加速设置 end
    // 录制时间
    private int elapsedSeconds;
    /**
     * Main-thread handler that runs timerTask once per second while a segment records.
     */
    private Handler timerHandler;
    private View decorView;
    // 拍摄时间设置
    private int timeIndex=0;
    /**
     * Delay in ms before a requested recording starts: 0 until the timer button is first pressed,
     * then 5000, 10000 and 3000 in turn.
     */
    private int timerDelay = 0;
    /**
     * Set by the first hand-off attempt so that later attempts reuse the stored camerapath
     * preference instead of merging again; startRecording clears it.
     */
    private boolean saveStarted=false; // 是否开始save
    /**
     * Set once the picture button hands the recording off. The next startRecording empties the
     * folder before writing, and the return button then finishes without going through back().
     */
    private boolean captured=false; // 是否拍照完成
    private SensorManager sensorManager;
    private Sensor sensor;
    /**
     * Reader over the last stopped segment, used to save a frame; it is kept so it can be released
     * before the next segment and in onDestroy.
     */
    private VideoInfoReader videoProcessor;
    /**
     * Path of the frame saved from the most recently stopped segment; it is returned to the caller
     * as pathfirst.
     */
    private String firstPath;
    private List<String> unusedPaths=new ArrayList<>();
    @Override
    protected void onDestroy(){
        // Timer and sensor callbacks are stopped first, then the player, recorder, camera and
        // frame reader are freed, each only if it exists.
        timerHandler.removeCallbacks(timerTask);
        sensorManager.unregisterListener(this);
        if (mediaPlayer != null) {
            mediaPlayer.release();
            mediaPlayer = null;
        }
        if (mediaRecorder!=null) mediaRecorder.release();
        if(camera != null){
            camera.stopPreview();
            flashOn = false;
            camera.release();
        }
        if (videoProcessor!=null) videoProcessor.release();
        super.onDestroy();
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // The no-title feature has to be requested before setContentView installs the layout.
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        setContentView(R.layout.activity_videotape);
        context=this;
        surfaceView = (SurfaceView) this.findViewById(R.id.surfaceView);
        takeButton = (ImageView) this.findViewById(R.id.take_camera);
        returnButton = (ImageView) this.findViewById(R.id.reture_camera);
        timeText = (TextView) this.findViewById(R.id.tv_time_camera);
        playButton= (ImageView) this.findViewById(R.id.bofang_camera);
        timeButton= (ImageView) this.findViewById(R.id.time_camera);
        pictureButton = (ImageView) this.findViewById(R.id.picture_camera);
        flashButton = (ImageView) this.findViewById(R.id.flash_camera);
        offButton= (ImageView) this.findViewById(R.id.off_camera);
        detButton= (ImageView) this.findViewById(R.id.det_camera);

        // Stops any recording, chooses the video path as the branches below describe, and starts
        // PictureVideoActivity with that path, the task ids and the folder. After a successful
        // hand-off, finishing stays set, so later taps reach none of this.
        pictureButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(final View v) {

                // 防止重复处理
                if (finishing == false) {
                    finishing = true;

                    if (recording) {
                        stopRecording();
                    }

                    captured=true;
                    elapsedSeconds = 0;
                    AppLog.debug(recordedPaths.size()+"picture_camera");
                    // 组合视频错误情况
                    final String date = MessageFormat.format("{0,date,yyyyMMdd_HHmmss}", new java.sql.Date(System.currentTimeMillis()));
                    final String newPath = saveDir.getAbsoluteFile() + File.separator + "video" + date + ".mp4";
                    mergedPath = newPath;
                    AppLog.debug(saveStarted+"picture_camera"+recordedPaths.size());
                    // 保存图片
                    if (saveStarted==false){
                        saveStarted=true;
                    if (recordedPaths!=null&&recordedPaths.size()>0) {
                        if(recordedPaths.size()==1){
                            savePreferenceString("camerapath", recordedPaths.get(0));
                                AppLog.debug("picture_camera"+recordedPaths.get(0));
                                BitmapUtils.notifyMediaScanner(context,recordedPaths.get(0));
                                final Intent cameraIntent = new Intent(VideotapeActivity.this, PictureVideoActivity.class);
                                cameraIntent.putExtra("path", recordedPaths.get(0));
                                cameraIntent.putExtra("taskid", taskId);
                                cameraIntent.putExtra("subtaskid", subTaskId);
                                cameraIntent.putExtra("ztpPath",  saveDir.getAbsoluteFile() + File.separator);
                                recordedPaths.clear();
                                startActivity(cameraIntent);
                        }else if (recordedPaths.size()>1) {
                            AppLog.debug("==========="+recordedPaths.size()+mergedPath);
                            // VideoMerger joins the segments in list order into mergedPath. On
                            // false, both guards are cleared and the list is kept, so the button
                            // can be pressed again.
                            boolean mergeresult = VideoMerger.mergeVideos(recordedPaths, mergedPath);
                            if(mergeresult==true) {
                                AppLog.debug(mergedPath);
                                savePreferenceString("camerapath", mergedPath);
                                BitmapUtils.notifyMediaScanner(context,mergedPath);
                                final Intent cameraIntent = new Intent(VideotapeActivity.this, PictureVideoActivity.class);
                                cameraIntent.putExtra("path", mergedPath);
                                cameraIntent.putExtra("taskid", taskId);
                                cameraIntent.putExtra("subtaskid", subTaskId);
                                cameraIntent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                                recordedPaths.clear();
                                startActivity(cameraIntent);
                            } else {
                                finishing = false;
                                saveStarted = false;
                            }
                        }else {
                            BitmapUtils.notifyMediaScanner(context, getPreferenceString("camerapath"));
                            final Intent cameraIntent = new Intent(VideotapeActivity.this, PictureVideoActivity.class);
                            cameraIntent.putExtra("path", getPreferenceString("camerapath"));
                            cameraIntent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                            cameraIntent.putExtra("taskid", taskId);
                            cameraIntent.putExtra("subtaskid", subTaskId);
                            recordedPaths.clear();
                            startActivity(cameraIntent);
                        }
                    }else {
                        // No segment was recorded, so the path already held by the camerapath
                        // preference is reused.
                        BitmapUtils.notifyMediaScanner(context, getPreferenceString("camerapath"));
                        final Intent cameraIntent = new Intent(VideotapeActivity.this, PictureVideoActivity.class);
                        cameraIntent.putExtra("path", getPreferenceString("camerapath"));
                        cameraIntent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                        cameraIntent.putExtra("taskid", taskId);
                        cameraIntent.putExtra("subtaskid", subTaskId);
                        recordedPaths.clear();
                        startActivity(cameraIntent);
                    }
                }else {
                    // A hand-off was already attempted (saveStarted is still true), so the stored
                    // preference path is reused without merging.
                    BitmapUtils.notifyMediaScanner(context, getPreferenceString("camerapath"));
                    final Intent cameraIntent = new Intent(VideotapeActivity.this, PictureVideoActivity.class);
                    cameraIntent.putExtra("path", getPreferenceString("camerapath"));
                    cameraIntent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                    cameraIntent.putExtra("taskid", taskId);
                    cameraIntent.putExtra("subtaskid", subTaskId);
                    recordedPaths.clear();
                    startActivity(cameraIntent);
                }
                }
            }
        });
        backgroundLayout = (RelativeLayout)this.findViewById(R.id.rl_background);
        // getExtras() is read without a null check, so the launching intent has to carry the
        // mylocation, taskid and subtaskid extras.
        location = getIntent().getExtras().getString("mylocation");// 获取定位信息
        taskId=getIntent().getExtras().getString("taskid");
        subTaskId=getIntent().getExtras().getString("subtaskid");
        focusView = findViewById(R.id.view_focus);
        closeButton = (ImageView)this.findViewById(R.id.iv_close);
        callButton = (ImageView) this.findViewById(R.id.iv_call);
        callButton.setVisibility(View.GONE);
        speedButton= (ImageView) this.findViewById(R.id.speed_camera);
        // 设置
        previewLayout =(PreviewFrameLayout)findViewById(R.id.frame_layout);
        // Touches on the preview frame drive tap-to-focus through focusTouchListener.
        previewLayout.setOnTouchListener(focusTouchListener);
        setupListeners();
        decorView = getWindow().getDecorView();
        timerHandler = new Handler();
        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // The activity is the holder's callback, so camera setup waits for surfaceCreated instead
        // of happening here.
        surfaceHolder.addCallback(this);
        registerSensor();
        // Has to run after taskId and subTaskId are read, because the folder path is built from
        // them.
        setupStorage();
        applyImmersiveMode();
        // After confirmation, discards every recorded segment: the folder is emptied, the list is
        // cleared, the timer display goes back to 00:00:00 and the play and picture buttons are
        // hidden.
        detButton.setOnClickListener(new View.OnClickListener(){
            @Override
            public void onClick(final View v) {
                String folderPath = AppConstants.systemCameraDir + "specialCamera"
                        + File.separator+ taskId+File.separator+subTaskId+File.separator;
                File file= new File(folderPath);
                if (file!=null){
                    AlertDialog.Builder builder = new AlertDialog.Builder(VideotapeActivity.this);
                    View inflate = View.inflate(getApplication(), R.layout.custom_dialog, null); //定义AlertDialog的自定义样式
                    builder.setView(inflate);
                    LinearLayout ll_btn = (LinearLayout) inflate.findViewById(R.id.ll_btn);
                    ll_btn.setVisibility(View.GONE);
                    LinearLayout ll_know = (LinearLayout) inflate.findViewById(R.id.ll_know);
                    ll_know.setVisibility(View.VISIBLE);
                    TextView tv_title = (TextView)inflate.findViewById(R.id.tv_titlename);
                    TextView tv_message = (TextView)inflate.findViewById(R.id.tv_message);
                    tv_title.setText(getResources().getString(R.string.camera_det_dialog));
                    tv_message.setGravity(Gravity.CENTER);
                    tv_message.setText(getResources().getString(R.string.camera_det_message));
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    ll_know.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) dialog.cancel();
                            elapsedSeconds = 0;
                            timeText.setText(formatTime(elapsedSeconds));
                            FileUtils.clearDir(saveDir);
                            recordedPaths.clear();
                            playButton.setVisibility(View.GONE);
                            pictureButton.setVisibility(View.GONE);


                        }
                    });

                }
            }
        });
    }

    /**
     * 打开闪光灯
     */
    private void turnOnFlash() {
        // Opens the default camera when none is held, switches it to torch mode and restarts the
        // preview. Setting flashOn also turns on the sensor-driven and recording-start autofocus.
        if(camera==null){
            camera = Camera.open();
        }
        Camera.Parameters mParameters = camera.getParameters();
        mParameters.setFlashMode("torch");
        camera.setParameters(mParameters);
        camera.startPreview();
        flashOn = true;
    }

    /**
     * 关闭闪光灯
     */
    private void turnOffFlash() {
        // flashOn is cleared whether or not a camera is held.
        if(camera!=null) {
            Camera.Parameters mParameters = camera.getParameters();
            mParameters.setFlashMode("off");
            camera.setParameters(mParameters);
            camera.startPreview();
        }
        flashOn = false;
    }

    private  void  setupListeners() {
        // Shows the call and close buttons, stops any recording and starts the looping sound.
        // Returning false leaves the long press unconsumed.
        backgroundLayout.setOnLongClickListener(new View.OnLongClickListener() {

            @Override
            public boolean onLongClick(View v) {
                    callButton.setVisibility(View.VISIBLE);
                    closeButton.setVisibility(View.VISIBLE);
                    if (recording) {
                        stopRecording();
                    }
                    messageHandler.sendEmptyMessage(playMessage);
                return false;
            }
        });
        flashButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // The toggle follows the persisted flashCamera preference rather than flashOn, so
                // the stored choice carries over between launches while flashOn starts false in
                // each one.
                boolean flashCameraStatus = getPreferenceBoolean("flashCamera");
                if (flashCameraStatus) {
                    savePreferenceBoolean("flashCamera", false);
                    turnOffFlash();
                    flashButton.setImageResource(R.drawable.flashlamp_close_camera);
                } else {
                    savePreferenceBoolean("flashCamera", true);
                    turnOnFlash();
                    flashButton.setImageResource(R.drawable.flashlamp_open_camera);
                }
            }
        });
        timeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles the start delay: the first press makes timeIndex 1 and the delay 5000 ms,
                // then 10000 ms, then 3000 ms (index 3 % 3 = 0), and so on.
                timeIndex++;
                switch (timeIndex%3)
                {
                    case 0:
                        timeButton.setImageResource(R.drawable.time_camera);
                        timerDelay = 3000;
                        break;
                    case 1:
                        timeButton.setImageResource(R.drawable.time_camera5s);
                        timerDelay = 5000;
                        break;
                    case 2:
                        timeButton.setImageResource(R.drawable.time_camera10s);
                        timerDelay = 10000;
                        break;
                }
            }
        });
        offButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // After confirmation, shows backgroundLayout over the screen and, if nothing is
                // recording, schedules a recording after timerDelay.
                AlertDialog.Builder builder = new AlertDialog.Builder(VideotapeActivity.this);
                View inflate = View.inflate(getApplication(), R.layout.custom_dialog, null); //定义AlertDialog的自定义样式
                builder.setView(inflate);
                LinearLayout ll_btn = (LinearLayout) inflate.findViewById(R.id.ll_btn);
                ll_btn.setVisibility(View.GONE);
                LinearLayout ll_know = (LinearLayout) inflate.findViewById(R.id.ll_know);
                ll_know.setVisibility(View.VISIBLE);
                TextView tv_title = (TextView)inflate.findViewById(R.id.tv_titlename);
                TextView tv_message = (TextView)inflate.findViewById(R.id.tv_message);
                tv_title.setText(getResources().getString(R.string.camera_dialog_black_title));
                tv_message.setText(getResources().getString(R.string.cmaera_dialog_black_message));
                final AlertDialog dialog = builder.create();
                dialog.show();
                ll_know.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (dialog.isShowing()) dialog.cancel();
                        backgroundLayout.setVisibility(View.VISIBLE);
                        if (recording == false) {

                            Handler mHandler = new Handler();
                            mHandler.postDelayed(new Runnable(){
                                @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                                @Override
                                public void run(){
                                    // The camera is checked only when the delay expires, because
                                    // surfaceDestroyed may have released it in the meantime.
                                    if (camera != null) startRecording();
                                }

                            }, timerDelay);
                        }
                    }
                });
            }
        });
        takeButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // A tap within 1500 ms of the previous one on this id is ignored, so a double tap
                // cannot start and stop a segment at once.
                if (RepeatClickFilter.isRepeat(R.id.take_camera, 1500)) {
                    return;
                }

                if (recording == false) {
                    Handler mHandler = new Handler();
                    mHandler.postDelayed(new Runnable(){
                        @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
                        @Override
                        public void run(){
                            if (camera != null) startRecording();
                        }

                    }, timerDelay);
                } else {

                    if (recording) {
                        stopRecording();
                    }
                }
            }
        });

        returnButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {

                // After a hand-off, the caller gets result 51 with an empty pathfirst and no path
                // extra; otherwise back() builds the full result.
                if (captured)
                {
                    Intent intent = new Intent();
                    intent.putExtra("pathfirst","");
                    setResult(51, intent);
                    finish();
                }
                else
                {
                // 防止重复处理
                    if (finishing == false) {
                        finishing = true;
                        back();
                    }
                }
            }
        });

        closeButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(final View v) {
                    // Hides the call and close buttons and the cover layout, then stops the
                    // looping sound.
                    callButton.setVisibility(View.GONE);
                    closeButton.setVisibility(View.GONE);
                    backgroundLayout.setVisibility(View.GONE);
                    messageHandler.sendEmptyMessage(stopMessage);
            }
        });

        speedButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Cycles zoom: the first press makes speedIndex 1 and sets half the maximum (a
                // maximum of 60 gives 30), then the maximum, then 0, with the icon following.
                speedIndex++;
                switch (speedIndex%3)
                {
                    case 0:
                        setZoom(0);
                        speedButton.setImageResource(R.drawable.speed_camera);
                        break;
                    case 1:
                        speedButton.setImageResource(R.drawable.speed_camera2x);
                        setZoom((int)Math.floor(camera.getParameters().getMaxZoom() * 0.5));
                        break;
                    case 2:
                        speedButton.setImageResource(R.drawable.speed_camera3x);
                        setZoom(camera.getParameters().getMaxZoom());
                        break;
                }
            }
        });
    }

    /**
     * Ends the session for the caller. Stops any recording, picks the path the same way as the
     * picture button, and finishes with result 51 carrying path, pathfirst (the saved frame) and
     * ztpPath (the folder with a trailing separator).
     */
    private void back(){
        if(recording)
        {
            stopRecording();
        }
        AppLog.debug(recordedPaths.size()+"=======999999");
        // Freshly stamped name, used as the merge target and as the stored path when nothing was
        // recorded.
        final String date = MessageFormat.format("{0,date,yyyyMMdd_HHmmss}", new java.sql.Date(System.currentTimeMillis()));
        final String newPath = saveDir.getAbsoluteFile() + File.separator + "video" + date + ".mp4";
        if (saveStarted==false){
            saveStarted=true;
        if (recordedPaths!=null&&recordedPaths.size()>0) {
            // A single segment is stored and returned unmerged; the two sub-branches differ only
            // in whether the list is cleared.
            if(recordedPaths.size()==1){
                final  File recordedFile=new File(recordedPaths.get(0));
                savePreferenceString("camerapath", recordedPaths.get(0));
                if (recordedFile.exists()==false){
                    AppLog.debug("===========1");
                    final Intent intent = new Intent();
                    intent.putExtra("pathfirst", firstPath);
                    intent.putExtra("path", getPreferenceString("camerapath"));
                    intent.putExtra("ztpPath",  saveDir.getAbsoluteFile() + File.separator);
                    setResult(51, intent);
                    finish();
                }else {
                    AppLog.debug("===========2");
                    final Intent intent = new Intent();
                    intent.putExtra("pathfirst",firstPath);
                    intent.putExtra("path", getPreferenceString("camerapath"));
                    AppLog.debug(getPreferenceString("camerapath")+"))))");
                    intent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                    recordedPaths.clear();
                    setResult(51, intent);
                    finish();
                }
            }else if (recordedPaths.size()>1) {
                // If the merge fails, the activity stays open with both guards reset, so back can
                // be pressed again.
                final  boolean mergeresult = VideoMerger.mergeVideos(recordedPaths, newPath);
                if(mergeresult==true) {
                    AppLog.debug(newPath);
                    AppLog.debug("===========3");
                    savePreferenceString("camerapath", newPath);
                    final Intent intent = new Intent();
                    intent.putExtra("pathfirst",firstPath);
                    intent.putExtra("path", getPreferenceString("camerapath"));
                    intent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                    recordedPaths.clear();
                    setResult(51, intent);
                    finish();
                } else {
                    finishing = false;
                    saveStarted = false;
                }
            }else {
                AppLog.debug("===========4");
                savePreferenceString("camerapath", newPath);
                final Intent intent = new Intent();
                intent.putExtra("pathfirst",firstPath);
                intent.putExtra("path", getPreferenceString("camerapath"));
                intent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
                recordedPaths.clear();
                setResult(51, intent);
                finish();
            }
        }else {
            AppLog.debug("===========5");
            // With an empty list, the freshly built name is stored and returned as path; this
            // method writes nothing to it.
            savePreferenceString("camerapath", newPath);
            final Intent intent = new Intent();
            intent.putExtra("pathfirst",firstPath);
            intent.putExtra("path", getPreferenceString("camerapath"));
            intent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
            recordedPaths.clear();
            setResult(51, intent);
            finish();
        }
    }else {
            // A hand-off was already attempted, so the stored preference path is returned
            // unchanged.
            AppLog.debug("===========6");
            final Intent intent = new Intent();
            intent.putExtra("path", getPreferenceString("camerapath"));
            intent.putExtra("ztpPath", saveDir.getAbsoluteFile() + File.separator);
            intent.putExtra("pathfirst",firstPath);

            recordedPaths.clear();
            setResult(51, intent);
            finish();
    }

    }

    @Override
    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public boolean onKeyDown(int keyCode, KeyEvent event) {

        // Volume keys act as recording controls and back goes through back(); every other key gets
        // the default handling.
        switch (keyCode) {
            case KeyEvent.KEYCODE_VOLUME_UP:
                // Volume up hides the cover layout, stops recording only when captured is set, and
                // clears the black1 preference.
                backgroundLayout.setVisibility(View.GONE);
                if (captured){ stopRecording();}
                savePreferenceBoolean("black1",false);
                return true;
            case KeyEvent.KEYCODE_VOLUME_DOWN:
                // Volume down toggles recording at once, ignoring timerDelay, behind the same 1500
                // ms repeat filter as the take button.
                if (RepeatClickFilter.isRepeat(KeyEvent.KEYCODE_VOLUME_DOWN, 1500)) {
                    return true;
                }

                if (recording == false) {
                    startRecording();
                } else {
                    if (recording) {
                        stopRecording();
                    }
                }
                return true;
            case KeyEvent.KEYCODE_BACK:
                // 防止重复处理
                if (finishing == false) {
                    finishing = true;
                    back();
                }
                break;
            default:
                return super.onKeyDown(keyCode, event);
        }
        return false;
    }

    @Override
    public void onBackPressed() {
        // Resets the timer display, runs back() at most once, then lets the superclass finish the
        // activity.
        timeText.setVisibility(View.GONE);
        elapsedSeconds = 0;
        // 防止重复处理
        if (finishing == false) {
            finishing = true;
            back();
        }
        super.onBackPressed();
    }


    public boolean hasNavigationBar() {
        // Starts from the framework's config_showNavigationBar resource, then lets the
        // qemu.hw.mainkeys system property override it: "1" means no bar and "0" means a bar. If
        // the reflection fails, the resource value is kept.
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        boolean hasNavigation  = false;
        if (id > 0){
            hasNavigation = rs.getBoolean(id);
        }
        try {
            // android.os.SystemProperties is not public SDK API, so it is reached by reflection.
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigation  = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigation  = true;
            }
        } catch (Exception e) {

        }
        return hasNavigation;
    }

    // 传感器注册
    private void registerSensor()
    {
        // Listens to the default accelerometer at the normal rate; its events feed the jolt check
        // in onSensorChanged.
        sensorManager = (SensorManager) getSystemService(SENSOR_SERVICE);
        sensor = sensorManager.getDefaultSensor(Sensor.TYPE_ACCELEROMETER);
        sensorManager.registerListener(this, sensor, SensorManager.SENSOR_DELAY_NORMAL);
    }




    //保存的文件夹
    private void setupStorage() {
        if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
            String folderPath = AppConstants.systemCameraDir + "specialCamera"
                    + File.separator+ taskId+File.separator+subTaskId+File.separator;
            saveDir = new File(folderPath);
            if (!saveDir.exists()) saveDir.mkdirs();
            // Every launch empties this task's folder and the segment list, so files left by an
            // earlier session in the same folder are deleted.
            FileUtils.clearDir(saveDir);
            recordedPaths.clear();
            // The push-buffer surface type was required for camera preview on old platform
            // versions; later versions ignore it.
            surfaceView.getHolder().setType(SurfaceHolder.SURFACE_TYPE_PUSH_BUFFERS);
        } else {
            // Without mounted storage, only a toast is shown and saveDir stays null.
            Toast.makeText(this, "未找到sdCard!", Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Stops the current segment and saves one of its frames as the thumbnail, then makes sure a
     * camera is open and previewing. The preview restart runs even when nothing was recording.
     */
    public void stopRecording() {
        if (this.recording && mediaRecorder != null) {
            mediaRecorder.setOnErrorListener(null);
            mediaRecorder.setPreviewDisplay(null);
            try {
                this.takeButton.setImageResource(R.drawable.stop_camera);
                // MediaRecorder.stop() throws when no usable data was captured. The catch then
                // releases the recorder and removes this segment's path, so such a segment is
                // never merged.
                mediaRecorder.stop();
                mediaRecorder.release();
                timerHandler.removeCallbacks(timerTask);
                recording = false;
                    String folderPath = saveDir.getAbsolutePath();
                    if (videoProcessor != null) videoProcessor.release();
                    // A new reader is opened on the just-finished file. saveFrame writes a frame
                    // into the folder and returns its path, which becomes pathfirst.
                    videoProcessor = new VideoInfoReader(videoPath);
                    AppLog.debug(folderPath);
                    firstPath = videoProcessor.saveFrame(folderPath);
                    final Bitmap first = BitmapFactory.decodeFile(firstPath);
                    // The frame is scaled to the picker size with OPTIONS_RECYCLE_INPUT, so the
                    // full-size bitmap is recycled once the thumbnail exists.
                    final Bitmap second = ThumbnailUtils.extractThumbnail(first, ImageConfig.pickerWidth, ImageConfig.pickerHeight,
                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                    pictureButton.setImageBitmap(second);
                    playButton.setVisibility(View.VISIBLE);
                pictureButton.setVisibility(View.VISIBLE);
            } catch (final Exception ex) {
                ThrowableExtension.printStackTrace(ex);
                if (recording) {
                    recording = false;
                    timerHandler.removeCallbacks(timerTask);
                    mediaRecorder.release();
                    recordedPaths.remove(videoPath);
                }
            }
        }
        // surfaceDestroyed may have released the camera; it is reopened as the default camera and
        // attached to the holder before the preview restarts.
        if (camera == null) {
            camera = Camera.open();
            try {
                camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
        camera.startPreview();
    }

    @RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN_MR1)
    public void startRecording() {
        // Starts a new segment on the held camera, so the camera must be open and saveDir set
        // before this runs.
        camera.enableShutterSound(true);
        // A previous hand-off left its files in the folder; they are deleted before a new session
        // starts.
        if (captured){
            FileUtils.clearDir(saveDir);
        }
        captured=false;
        saveStarted=false;
        if (!recording) {
            this.takeButton.setImageResource(R.drawable.take_camera);

            try {
                // Segment names are stamped to the second, and videoFile and videoPath name the
                // same file.
                final String date = MessageFormat.format("{0,date,yyyyMMdd_HHmmss}", new java.sql.Date(System.currentTimeMillis()));
                this.videoFile = new File(saveDir.getAbsoluteFile() + File.separator + "video" + date + ".mp4");
                videoPath = saveDir.getAbsoluteFile() + File.separator + "video" + date + ".mp4"; //视频路径
                // Added before the recorder starts so that releaseFailedRecorder can remove
                // exactly this entry if a later step fails.
                recordedPaths.add(videoPath); //添加
                // The camera has to be unlocked before MediaRecorder can take it over. The calls
                // that follow keep the order MediaRecorder requires: sources, output format, size
                // and encoders, output file, prepare, start.
                camera.unlock();
                mediaRecorder = new MediaRecorder();
                this.mediaRecorder.setCamera(this.camera);
                videoFile.createNewFile();
                this.mediaRecorder.setPreviewDisplay(surfaceView.getHolder().getSurface());
                // 视频旋转90度
                    this.mediaRecorder.setOrientationHint(90);
                this.mediaRecorder.setVideoSource(MediaRecorder.VideoSource.CAMERA);
                this.mediaRecorder.setAudioSource(MediaRecorder.AudioSource.MIC);
                this.mediaRecorder.setOutputFormat(MediaRecorder.OutputFormat.MPEG_4);
                this.mediaRecorder.setVideoSize(1920, 1080);
                mediaRecorder.setVideoEncodingBitRate(8294400);
                this.mediaRecorder.setVideoFrameRate(30);
                this.mediaRecorder.setVideoEncoder(MediaRecorder.VideoEncoder.MPEG_4_SP);
                this.mediaRecorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
                // 60 * 60 * 50 * 1000 = 180,000,000 ms, which is 50 hours per segment.
                this.mediaRecorder.setMaxDuration(60 * 60 * 50 * 1000);//50h

                this.mediaRecorder.setOutputFile(this.videoFile.getAbsolutePath());
                this.mediaRecorder.prepare();
                this.mediaRecorder.start();
                timeText.setVisibility(View.VISIBLE);
                // The timer continues from elapsedSeconds, so the display shows the total across
                // segments rather than restarting at zero.
                timerHandler.post(timerTask);
                recording = true;
                // With the torch on, one autofocus pass runs as recording starts.
                if (flashOn){
                    triggerAutoFocus();
                }
            } catch (IOException ex) {
                // Both failure types roll back through releaseFailedRecorder, which leaves
                // recording false.
                ThrowableExtension.printStackTrace(ex);
                releaseFailedRecorder();
            } catch (IllegalStateException ex) {
                ThrowableExtension.printStackTrace(ex);
                releaseFailedRecorder();
            }

        }
    }
    private void releaseFailedRecorder() {
        // Undoes a failed start: frees the recorder, locks the camera again so this activity can
        // use it, and removes the segment path added in startRecording.
        mediaRecorder.release();
        camera.lock();
        recordedPaths.remove(videoPath);
    }

    private void triggerAutoFocus() {
        // Runs one autofocus pass with a callback that ignores the result; does nothing while no
        // camera is held.
        if (camera!=null) {
            camera.autoFocus(new Camera.AutoFocusCallback() {
                        @Override
                        public void onAutoFocus(boolean success, Camera camera) {
                        }
                    }
            );
        }
    }

    /**
     * Callback for the tap-to-focus pass started in focusAt; the result is not used and focusState
     * keeps the value set on touch.
     */
    @Override
    public void onAutoFocus(boolean b, Camera camera) {

    }

    // 传感器数值变化回调
    @Override
    public void onSensorChanged(final SensorEvent event) {
        if (event.sensor == null) {
            return;
        }
        if (event.sensor.getType() == Sensor.TYPE_ACCELEROMETER) {
            int x = (int) event.values[0];
            int y = (int) event.values[1];
            int z = (int) event.values[2];
            calendar = Calendar.getInstance();
            long current = calendar.getTimeInMillis();
            // A jolt is a change of more than 2 on a single dominant axis, after truncating
            // readings to whole m/s², at most once per 30 ms. For example, x going from 0 to 4
            // with y and z steady gives 4 and counts.
            if ((pickLargestAxis(Math.abs(lastSensorX - x), Math.abs(lastSensorY - y), Math.abs(lastSensorZ - z)) > 2) && (current - lastSensorTime > 30)) {
                lastSensorTime = current;
                if (flashOn)
                triggerAutoFocus();
            }
            // The readings are updated on every event, so each comparison is against the previous
            // sample, not against the last jolt.
            lastSensorX = x;
            lastSensorY = y;
            lastSensorZ = z;
        }
    }

    /**
     * 创建
     */
    @Override
    public void surfaceCreated(final SurfaceHolder surfaceHolder) {
        // Opens the camera whose facing matches cameraFacing, fits picture, preview and view sizes
        // to the surface, and starts the preview.
        int cameraCount = 0;
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();
        cameraCount = Camera.getNumberOfCameras(); // get cameras number
        // The loop does not stop at the first match, so the last camera with the wanted facing is
        // the one chosen.
        for ( int camIdx = 0; camIdx < cameraCount; camIdx++ ) {
            Camera.getCameraInfo( camIdx, cameraInfo ); // get camerainfo
            if ( cameraInfo.facing == cameraFacing ) { // 代表摄像头的方位，目前有定义值两个分别为CAMERA_FACING_FRONT前置和CAMERA_FACING_BACK后置
                cameraId= camIdx;
            }
        }
        camera = Camera.open(cameraId);
        try {
        int displayWidth = surfaceView.getWidth();
        int displayHeight = surfaceView.getHeight();
        // Uses the surface's current size. surfaceChanged runs afterwards and replaces the preview
        // and picture sizes chosen here with the largest supported ones.
        configureCamera(displayWidth, displayHeight);
            camera.setPreviewDisplay(surfaceHolder);
            AppLog.debug("11111111222");
            camera.startPreview();
        } catch (final IOException ex) {
            AppLog.debug("e1 = " + ex.toString());
            ThrowableExtension.printStackTrace(ex);
        }
        if (this.camera == null) {
            this.camera = Camera.open();
            try {
                this.camera.setPreviewDisplay(surfaceHolder);
            } catch (IOException ex) {
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }


    /**
     * 设置相机预览
     */
    public void configureCamera(int displayWidth, int displayHeight){

        // Chooses a picture size whose aspect ratio matches the display's long side over its short
        // side, then a preview size the same way, then resizes surfaceView to the picture's
        // aspect.
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        Camera.Size isize = null;
        // 从列表中选取合适的分辨率
        if (displayWidth > displayHeight) {
            float screenAspect = (float) displayWidth / (float) displayHeight;
            isize = CameraSizeUtil.findSizeByAspect(pictureSizes, screenAspect);
        } else {
            float screenAspect = (float) displayHeight / (float) displayWidth;
            isize = CameraSizeUtil.findSizeByAspect(pictureSizes, screenAspect);
        }
        // 没有找到合适的，按屏幕宽度选取
        if (isize == null) {
            // With no aspect match, the first size whose width equals the screen width is used, or
            // else the middle entry of the list.
            int screenWidth = findScreenWidthIndex(pictureSizes);
            parameters.setPictureSize(pictureSizes.get(screenWidth).width, pictureSizes.get(screenWidth).height);
            isize = parameters.getPictureSize();
        } else {
            parameters.setPictureSize(isize.width, isize.height);
        }

        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size size = null;
        if (displayWidth > displayHeight) {
            float screenAspect = (float) displayWidth / (float) displayHeight;
            size = CameraSizeUtil.findSizeByAspect(previewSizes, screenAspect);
        } else {
            float screenAspect = (float) displayHeight / (float) displayWidth;
            size = CameraSizeUtil.findSizeByAspect(previewSizes, screenAspect);
        }
        // With no aspect match, the preview size keeps the camera's current value.
        if (size != null)
            parameters.setPreviewSize(size.width, size.height);

        // 选择合适的分辨率来适配屏幕大小，默认全屏
        float pictureWidth = isize.width;
        float pictureHeight = isize.height;
        RelativeLayout.LayoutParams params;
        // A wide picture keeps the display height and widens the view: 4000x3000 on a 1920-high
        // display gives scale 1.333 and a 2560x1920 view, which can reach past the screen edge.
        if (pictureWidth > pictureHeight) {
            float scale = pictureWidth / pictureHeight;
            int width = (int) (displayHeight * scale);
            int height = displayHeight;
            params = new RelativeLayout.LayoutParams(width, height);
        } else {
            // Otherwise the display width is kept and the height is scaled: 3000x4000 on a
            // 1080-wide display gives a 1080x1440 view.
            float scale = pictureHeight / pictureWidth;
            int width = displayWidth;
            int height = (int) (width * scale);
            params = new RelativeLayout.LayoutParams(width, height);
        }
        surfaceView.setLayoutParams(params);

        // Holds the configuration orientation; anything other than landscape turns the preview by
        // 90 degrees.
        int currentapiVersion = getResources().getConfiguration().orientation;
        if (currentapiVersion != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }
        parameters.setJpegQuality(100);  // 照片质量
        // 设置自动对焦
        List<String> focusModes = parameters.getSupportedFocusModes();
        // Continuous-picture focus is used only where the camera lists it; otherwise the camera's
        // current mode stays.
        if (focusModes.contains(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        camera.cancelAutoFocus();
        camera.setParameters(parameters);
    }

    /**
     * 根据屏幕大小匹配最合适的分辨率
     */
    private int findScreenWidthIndex(List<Camera.Size> sizes) {
        // Returns the index of the first size whose width equals the screen width in pixels. With
        // no match in a list of 7 sizes it returns 3, the middle entry.
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int index = -1;
        for (int i = 0; i < sizes.size(); i++) {
            if (Math.abs(screenWidth - sizes.get(i).width) == 0) {
                // 找到第一个就终止
                index = i;
                break;
            }
        }
        // 没有找到合适的分辨率，只能使用中间的分辨率了
        if (index == -1) index = sizes.size() / 2;
        return index;
    }


    private int pickLargestAxis(int x, int y, int z) {
        // Returns the strictly largest of the three values, or 0 when the top value is shared:
        // (3,3,1) yields 0 and so never counts as a jolt.
        int maxAxis = 0;
        if (x > y && x > z) {
            maxAxis = x;
        }
        if (y > x && y > z) {
            maxAxis = y;
        }
        if (z > y && z > x) {
            maxAxis = z;
        }
        return maxAxis;
    }

    public int clamp(int x, int min, int max) {

        // Bounds x to [min, max], so clamp(1200, -1000, 1000) is 1000; it keeps focus rectangles
        // inside the camera's area coordinates.
        if (x > max) {
            return max;
        }

        if (x < min) {
            return min;
        }

        return x;

    }

    /**
     * 修改
     */
    @Override
    public void surfaceChanged(final SurfaceHolder surfaceHolder, final int format, final int width, final int height) {
        // Stops the preview, sets both preview and picture size to the largest area the camera
        // supports, and restarts. This runs after surfaceCreated and on every resize, overriding
        // the sizes chosen by configureCamera.
        this.camera.stopPreview();

        final Camera.Parameters parameters = this.camera.getParameters();

        // Set preview size
        final List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        final Camera.Size previewSize = pickLargestSize(previewSizes);
        parameters.setPreviewSize(previewSize.width, previewSize.height);

        // Set picture size
        final List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        final Camera.Size pictureSize = pickLargestSize(pictureSizes);
        parameters.setPictureSize(pictureSize.width, pictureSize.height);

        this.camera.setParameters(parameters);
        this.camera.startPreview();
    }

    private Camera.Size pickLargestSize(final List<Camera.Size> sizes) {
        // Starts from the first entry and replaces it only on a strictly larger area, so among
        // equal areas the earliest size listed wins; the list must not be empty.
        Camera.Size largestSize = sizes.get(0);
        int largestArea = sizes.get(0).height * sizes.get(0).width;
        for (final Camera.Size s : sizes) {
            final int area = s.width * s.height;
            if (area > largestArea) {
                largestArea = area;
                largestSize = s;
            }
        }
        return largestSize;
    }

    @Override
    public void surfaceDestroyed(final SurfaceHolder surfaceHolder) {
        // Releases and nulls the camera when the surface goes away. surfaceCreated, stopRecording
        // and turnOnFlash open it again when they find it null.
        if(this.camera != null){
            this.camera.stopPreview();
            this.camera.release();
            flashOn = false;
            this.camera = null;
        }
    }

    /**
     * Adds one second, shows it, and reposts itself every 1000 ms until stopRecording, its failure
     * path or onDestroy removes it.
     */
    private Runnable timerTask = new Runnable() {
        @Override
        public void run() {
            elapsedSeconds ++;
            timeText.setText(formatTime(elapsedSeconds));
            timerHandler.postDelayed(this, 1000);
        }
    };

    private void applyImmersiveMode() {
        // On 4.4 and later, when a navigation bar exists, hides it and the status bar with sticky
        // immersive flags, so a swipe reveals them only briefly.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT && hasNavigationBar()) {
            decorView.setSystemUiVisibility(View.SYSTEM_UI_FLAG_LAYOUT_STABLE |
                    View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_FULLSCREEN |
                    View.SYSTEM_UI_FLAG_HIDE_NAVIGATION |
                    View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY);
        }
    }
    /**
     * ACTION_DOWN moves the focus indicator so that its centre sits on the touch point; ACTION_UP
     * marks the state as FOCUSING and focuses there.
     */
    View.OnTouchListener focusTouchListener =new View.OnTouchListener(){
        @TargetApi(Build.VERSION_CODES.HONEYCOMB)
        @Override
        public boolean onTouch(View v, MotionEvent event) {
            if(event.getAction() == MotionEvent.ACTION_DOWN){
                int half_w=focusView.getWidth();
                int half_h=focusView.getHeight();
                focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focusing));
                focusView.setX(event.getX()-half_w/2);
                focusView.setY(event.getY()-half_h/2);
            }else if(event.getAction() == MotionEvent.ACTION_UP){
                focusState = FocusState.FOCUSING;
                focusAt(event);
            }
            // Returning true for ACTION_DOWN is what makes the listener receive the later
            // ACTION_UP.
            return true;
        }
    };



    @TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
    public void focusAt(final MotionEvent e) {
        // Both sides use screen coordinates, the raw touch position and the preview's on-screen
        // bounds, so the rectangles line up with what is shown.
        int[] location = new int[2];
        previewLayout.getLocationOnScreen(location);
        Rect focusRect = calculateFocusRect(focusView.getWidth(), focusView.getHeight(), 1f, e.getRawX(), e.getRawY(), location[0], location[0]+previewLayout.getWidth(), location[1], location[1]+previewLayout.getHeight());
        // The metering area is 1.5 times the indicator size, while the focus area uses the
        // indicator size itself.
        Rect meteringRect = calculateFocusRect(focusView.getWidth(), focusView.getHeight(), 1.5f, e.getRawX(), e.getRawY(), location[0], location[0]+previewLayout.getWidth(), location[1], location[1]+previewLayout.getHeight());

        Camera.Parameters params = camera.getParameters();
        // Switches to single autofocus so that the touch area is used, replacing the continuous
        // mode set in configureCamera.
        params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        // Areas are set only when the camera supports at least one, and each gets the maximum
        // weight of 1000.
        if (params.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> focusAreas = new ArrayList<Camera.Area>();
            focusAreas.add(new Camera.Area(focusRect, 1000));
            params.setFocusAreas(focusAreas);
        }
        if (params.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> meteringAreas = new ArrayList<Camera.Area>();
            meteringAreas.add(new Camera.Area(meteringRect, 1000));
            params.setMeteringAreas(meteringAreas);
        }

        try {
            camera.setParameters(params);
        } catch (final Exception ex) {
            AppLog.debug("e4 = " + ex.toString());
        }
        try {
            // A failing autoFocus call is reported with a toast instead of being propagated.
            camera.autoFocus(this);
        } catch (final Exception ex) {
            showToast(getString(R.string.activity273));
        }
    }

    public Rect calculateFocusRect(int width ,int height,float coefficient,float touchX,float touchY,int left,int right,int top,int bottom){
        // Maps a screen rectangle centred on the touch into the camera's area space, where the
        // preview spans -1000 to 1000 on each axis. Example: a preview of 0..1000 by 0..2000, a
        // 100x100 indicator, coefficient 1 and a touch at (500,1000) give ratios 0.5 and 1.0 and a
        // centre at (500,1000), so the rect is -100, -50, 100, 50.
        int rect_w = (int)(width  * coefficient);
        int rect_h = (int)(height * coefficient);
        int previewWidth = right - left;
        int previewHeight = bottom - top;
        double ratioWidth = previewWidth / 2000.0;
        double ratioHeight = previewHeight / 2000.0;
        int centerX = (left + right) / 2;
        int centerY = (top+bottom) / 2;
        int rectLeft = clamp((int) ((touchX - rect_w/2 - centerX) / ratioWidth), -1000, 1000);
        int rectTop = clamp((int) ((touchY - rect_h/2 - centerY) / ratioHeight), -1000, 1000);
        // Right and bottom are derived from the already clamped left and top, so a rectangle
        // pushed against an edge keeps its size until its far side is clamped as well.
        int rectRight = clamp((int) (rectLeft + rect_w / ratioWidth), -1000, 1000);
        int rectBottom = clamp((int) (rectTop + rect_h / ratioHeight), -1000, 1000);
        return new Rect(rectLeft, rectTop, rectRight, rectBottom);
    }

    private String formatTime(int seconds) {
        // Formats as HH:MM:SS with zero-padded fields, so 3725 s gives 01:02:05; the hours field
        // grows past two digits after 99 hours.
        final int hours = seconds / 3600;
        final int minutes = (seconds % 3600) / 60;
        final int secs = seconds % 60;
        return String.format(Locale.CHINA, "%02d:%02d:%02d", hours, minutes, secs);
    }

    private void setZoom(int value) {
        // Applies the zoom index, then reattaches the holder and restarts the preview. The index
        // has to lie between 0 and getMaxZoom().
        Camera.Parameters params = camera
                .getParameters();
        params.setZoom(value);
        camera.setParameters(params);
        try {
            camera.setPreviewDisplay(surfaceHolder);
        } catch (IOException e) {
            ThrowableExtension.printStackTrace(e);
        }
        AppLog.debug("11111111" );

        camera.startPreview();

    }

    @Override
    public void onAccuracyChanged(Sensor sensor, int accuracy) {

    }

    /**
     * Handler created with the activity on the main thread; it plays or stops the looping raw
     * sound and, after either message, reattaches the preview.
     */
    class MusicHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            // A player that is still playing is released before a new one is created, so only one
            // plays at a time.
            if (msg.what == playMessage) {
                if (mediaPlayer!=null) {
                    AppLog.debug("mMediaPlayer != null");
                    if (mediaPlayer.isPlaying()) {
                        AppLog.debug("mMediaPlayer.isPlaying()");
                        mediaPlayer.pause(); // 先暂停播放
                        mediaPlayer.stop(); // 停止播放音乐
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                // MediaPlayer.create returns null when it fails, which the check below handles
                // before looping and starting.
                mediaPlayer = MediaPlayer.create(getApplicationContext(), 	R.raw.mymusic);
                AppLog.debug("mMediaPlayer PLAY_MUSIC");

                /**
                 * 当播放的时候 设置还可以进行重播功能的循环播放
                 */
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    try {
                        mediaPlayer.prepare();
                    } catch (Exception ex) {
                        ThrowableExtension.printStackTrace(ex);
                    }
                    mediaPlayer.start();
                }

            } else if(msg.what == stopMessage) {
                if(mediaPlayer != null) {
                    AppLog.debug("mMediaPlayer != null");
                    if(mediaPlayer.isPlaying()) {
                        AppLog.debug("mMediaPlayer.isPlaying()");
                        mediaPlayer.pause(); //先暂停播放
                        mediaPlayer.stop(); //停止播放音乐
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }

            // Runs for both messages: reattaches the preview to the surface and sets flashOn,
            // which turns on the sensor-driven and recording-start autofocus. If the camera has
            // been released, the failure is only logged.
            try {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
                flashOn = true;
            } catch (Exception ex) {
                AppLog.debug("e2 = " + ex.toString());
                ThrowableExtension.printStackTrace(ex);
            }
        }
    }
}
