/*
 * Runs a portrait camera screen that captures photos singly with a tilt check, or as a sequence
 * stitched into a grid, and returns them to the caller. onCreate reads the intent and preferences,
 * shows edge strips of earlier photos and picks tilt or stitch mode from the tiltFlag that
 * showPreviewImages sets. Preview frames become OpenCV Mats that are checked on a one-thread
 * executor, whose result moves a direction arrow and may fire an automatic shot. takePhoto saves
 * each JPEG on a worker thread and posts to CameraHandler, which lowers busy, restarts the preview
 * and either refreshes the strips or leaves. back() returns imageList as JSON.
 */
package com.selvalia.taskmobile.module;

import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Point;
import android.graphics.Rect;
import android.graphics.Typeface;
import android.hardware.Camera;
import android.media.MediaPlayer;
import android.media.ThumbnailUtils;
import android.os.Build;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.Display;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.bumptech.glide.Glide;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.util.bitmap.CircleImageView;
import com.selvalia.taskmobile.common.view.StitchThumbnailView;
import com.selvalia.taskmobile.entity.FilepathBean;
import com.selvalia.taskmobile.entity.ResultData;
import com.selvalia.taskmobile.entity.SplicingData;
import com.selvalia.taskmobile.module.task.CameraSizeUtil;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.util.CountdownHelper;
import com.selvalia.taskmobile.util.EventTracker;
import com.selvalia.taskmobile.util.ExifStamper;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Core;
import org.opencv.core.CvType;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;

public class MySplicingCamera extends BaseActivity implements Camera.AutoFocusCallback, Camera.PreviewCallback,
        SurfaceHolder.Callback, View.OnClickListener {
    /**
     * Opened in surfaceCreated, then released and set to null in surfaceDestroyed. turnOnTorch
     * opens the default camera itself when this is null. Most other methods dereference it
     * directly, so they assume the surface is alive.
     */
    Camera camera;
    Display display;
    /**
     * Set in surfaceCreated to the last camera index whose facing equals the facing field.
     * OrientationListener reads it to look up that camera's sensor orientation when it computes
     * the JPEG rotation.
     */
    int cameraId = 0;
    /**
     * Message code for CameraHandler. It and the error codes below only need to differ from one
     * another, since handleMessage compares msg.what against each of them in turn.
     */
    final int MSG_PHOTO_DONE = 233;
    private CircleImageView captureButton;
    TextView splicingText;
    RelativeLayout rootLayout;

    TextView leftCountText;
    TextView topCountText;
    TextView rightCountText;

    TextView leftPhotographedText;
    TextView topPhotographedText;
    TextView rightPhotographedText;
    TextView tiltText;
    SurfaceView surfaceView;

    ImageView topImage;
    ImageView rightImage;
    ImageView leftImage;
    ImageView centerImage;
    TextView vagueText;
    LinearLayout tabLayout;
    /**
     * Read from the "from" extra. back() returns result code 12 when it equals "paging" and 11
     * otherwise, so the caller can tell the two entry routes apart.
     */
    private String fromTag = "";//paging 分页
    private LinearLayout tiltStitchLayout;
    private String responseId;
    ImageView backButton;

    private boolean paused = false;

    private boolean capturing = false;

    final int MSG_FOCUS_ERROR = 234;
    final int MSG_UPLOAD_ERROR = 235;
    final int MSG_CAMERA_ERROR = 239;
    final int MSG_LOAD_ERROR = 236;
    final int MSG_SAVE_ERROR = 237;
    final int MSG_DONE = 238;
    /**
     * Created during field initialisation, which for an activity happens on the main thread.
     * Messages sent from the photo worker thread are therefore handled on the UI thread, where
     * views may be touched.
     */
    CameraHandler handler = new CameraHandler();
    private String picturePath;
    TextView flashText;

    private LinearLayout flashLayout;
    private String savePath = "";
    int facing = 0;
    /**
     * Parsed with Integer.parseInt as the JPEG quality of the processed copy. A value that is not
     * an integer throws inside the worker thread, and its catch turns that into MSG_LOAD_ERROR.
     */
    private String picRatio = "0";
    ImageLoader imageLoader = ImageLoader.getInstance();
    /**
     * addImageToList appends every saved photo here with its full path, in capture order. back()
     * wraps this list in resultSplicingData and returns it; it is kept apart from the file-name
     * entries in splicingData.
     */
    List<SplicingData.ImagesBean> imageList = new ArrayList<>();
    SplicingData resultSplicingData = new SplicingData();
    /**
     * When true, the capture button ignores uploadNumMax. When false, a limit of zero blocks the
     * shot and shows the picture limit toast.
     */
    boolean upUploadBoolean;
    int uploadNumMax;// 允许上传最大的图片数量
    Context context;
    ResultData resultData = new ResultData();
    /**
     * Deserialised from the "splicingData" extra and must be present, because showPreviewImages
     * dereferences it at once. New photos are inserted at index size()-1, so the entry that is
     * last on arrival stays last, and size()-1 counts the entries before it. The layout and
     * placement arithmetic relies on this.
     */
    SplicingData splicingData;
    private int mNum;
    private double mRatio;
    private String from;
    private String image;
    private String qid;
    boolean noSign = false;
    private double threshold = 0.0;
    Toast toast;
    private String checkFuzzy;
    private String obliqueValve;
    private String checkStitch;
    private String isOutputImage;
    private String pictureQuality;
    public MediaPlayer mediaPlayer;
    OrientationListener orientationListener;
    private LinearLayout cameraModeLayout;
    private Button tiltStitchButton;
    private Button flashButton;
    private Button finishButton;
    private StitchThumbnailView stitchThumbnail;
    private TextView tiltStitchText;
    private TextView autoText;
    private TextView personText;
    private ImageView directionImage;
    private String lastPath = "";
    String taskUid;
    /**
     * 闪光灯激活状态标志
     */
    private boolean flashOn = false;
    /**
     * Limit compared with the value from LoginActivity.detection in checkObliqueAngle; a result
     * above it yields "3". When the limit is 0.0, a "3" result is still saved and the responseId
     * preference check is skipped.
     */
    private double checkOblique = 0.0;
    private String logTag = "MyCameraNew";
    /**
     * Capture lock. It is raised on the photo worker thread when the JPEG arrives and lowered by
     * CameraHandler on each error message and by showPreviewImages after a successful shot. The
     * touch listener and the capture button refuse to start a shot while it is true.
     */
    private boolean busy = false;                 // 拍照 / 拼接识别任务控制
    /**
     * Preview size as actually applied in configureCamera. onPreviewFrame builds its Mat from
     * these values and skips frames while either one is still 0.
     */
    private int previewWidth;
    private int previewHeight;
    private String phone; //账号
    private boolean initialAuto = true;
    private boolean initialFlag = false;
    private boolean isSpecial;
    private String taskId = "";
    private String subtaskId = "";
    private String stitchMode;
    private SurfaceHolder surfaceHolder;

    /**
     * Result of LoginActivity.getfeaturedata on the reference photo. onPreviewFrame starts a check
     * only when this is true, so stitch guidance stays idle until a reference has been loaded.
     */
    private boolean featureFound = false;           //自动拼接所需的特征数据是否已加载
    /**
     * Set on the preview thread before a task is submitted and cleared by PreviewCheckTask once it
     * has read previewMat. Only one frame is in flight at a time, and previewMat is not
     * overwritten while a check still uses it.
     */
    private boolean checking = false;               //预览帧拼接检测任务flag
    private boolean autoEnabled = true;            //自动拍照是否可用
    /**
     * The first setFeatureImage call comes from onCreate, before OpenCV is started in onResume.
     * That call only records the path and indexes and leaves image loading to loadFeatureData;
     * later calls load the image straight away.
     */
    private boolean firstPreview = true;
    private PreviewCheckTask previewTask = new PreviewCheckTask();  //预览帧拼接检测任务
    /**
     * Passed from onPreviewFrame to the executor thread. PreviewCheckTask releases it and sets it
     * to null after each check.
     */
    private Mat previewMat;
    /**
     * True when splicingData has no columns or no images, as set in showPreviewImages. It switches
     * the shared button between tilt checking and stitch control, and it decides whether the tilt
     * angle is checked after a shot.
     */
    private boolean tiltFlag = false;             // 倾斜拍照 / 拼接模式flag
    /**
     * Toggled by the tilt/stitch button outside tilt mode. While it is false, preview frames are
     * not checked, the direction arrow is hidden, auto mode is refused and addImageToList records
     * status 0.
     */
    private boolean stitchEnabled = true;          //预览帧拼接是否可用flag
    /**
     * True means PreviewCheckTask fires shots through performClick when alignment is good; false
     * means the user presses the button. Tilt mode starts with it false.
     */
    private boolean autoFlag = true;               //自动拍照打开标志
    String onePhoto;
    int zoomLevel = 0;
    private FocusState focusMode = FocusState.NONE;
    private RelativeLayout frameLayout = null;
    private View focusView = null;
    /**
     * Stays 0 unless initCameraState finds API 19 or later with a navigation bar. applySystemUi
     * does nothing while it is 0.
     */
    private int uiVisibility;
    private View decorView;
    /**
     * Physical screen size from getRealSize, filled in only on API 17 and later. configureCamera
     * falls back to the surface size while these are 0.
     */
    private int screenHeight;
    private int screenWidth;
    /**
     * setFeatureImage sets this together with featureIndex: a top reference gives index 3 and side
     * 2, a left one 1 and 0, a right one 0 and 1. A featureIndex of -1 stops loadFeatureData, and
     * a featureSide of -1 stops PreviewCheckTask from checking.
     */
    private int featureSide = -1;
    private int featureIndex = -1;
    /**
     * Created in bindViews around centerImage and captureButton, paused in onPause and resumed in
     * onResume. Its isOrientationCorrect result decides whether the capture button may be enabled.
     */
    CountdownHelper gyroSensor;
    /**
     * Has one thread, so preview checks run strictly one after another. It is shut down in
     * onDestroy.
     */
    private ExecutorService executor;
    /**
     * When OpenCV reports success, the app's "native-lib" library is loaded; any other status goes
     * to the base class. onResume calls this directly when OpenCV is bundled; otherwise
     * OpenCVLoader calls it later.
     */
    private BaseLoaderCallback openCvCallback = new BaseLoaderCallback(this) {
        @Override
        public void onManagerConnected(int status) {
            switch (status) {
                case LoaderCallbackInterface.SUCCESS: {
                    Log.i(logTag, "OpenCV loaded successfully");
                    System.loadLibrary("native-lib");
                }
                break;
                default: {
                    super.onManagerConnected(status);
                }
                break;
            }
        }

    };

    /**
     * With the "black" preference on, any touch event takes a shot, at most one per 1500 ms for
     * the capture button's id and never while busy. Otherwise a press moves the focus ring under
     * the finger and the release focuses there. bindViews sets "black" to false on every launch.
     */
    View.OnTouchListener touchListener = new View.OnTouchListener() {
        @Override
        @TargetApi(11)
        public boolean onTouch(View v, MotionEvent event) {
            if (getPreferenceBoolean("black")) {
                float downTime = event.getDownTime();
                float eventTime = event.getEventTime();
                // Length of the press in milliseconds; it is only logged.
                float cutPicturesPath = eventTime - downTime;
                AppLog.debug("cutPicturesPath = " + cutPicturesPath);
                if (!RepeatClickFilter.isRepeat(R.id.camera_photo, 1500L) && !busy) {
                    takePhoto();
                }

            } else {
                if (event.getAction() == MotionEvent.ACTION_DOWN) {

                    int focusWidth = focusView.getWidth();
                    int focusHeight = focusView.getHeight();
                    focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focusing));
                    // Centres the ring on the finger: a ring 120 px wide touched at x 500 gets its
                    // left edge at 440.
                    focusView.setX(event.getX() - focusWidth / 2);
                    focusView.setY(event.getY() - focusHeight / 2);
                } else if (event.getAction() == MotionEvent.ACTION_UP) {
                    focusMode = FocusState.FOCUSING;
                    focusAt(event);
                }
            }
            return true;
        }
    };

    /**
     * Called on the UI thread with the outcome of each preview check. Disabling always turns the
     * button off and picks the auto or unavailable icon by mode. Enabling changes nothing unless
     * the hand-held orientation is correct. Then manual mode gets an enabled button, while auto
     * mode keeps its icon and enabled state, because PreviewCheckTask fires the shot.
     */
    public void setAutoEnabled(boolean autoEnabled) {
        this.autoEnabled = autoEnabled;
        if (!autoEnabled) {
            // 不可用
            if (getAutoMode()) {
                captureButton.setImageResource(R.drawable.pic_camera_auto);
            } else {
                captureButton.setImageResource(R.drawable.pic_camera_unavailable);
            }
            captureButton.setEnabled(false);
            if (!gyroSensor.isCenterAnimating()) {
                centerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_gyro_center));
            }
        } else {
            // 可用 手持方向是否正确
            if (gyroSensor.isOrientationCorrect()) {
                if (getAutoMode()) {
                    captureButton.setImageResource(R.drawable.pic_camera_auto);
                } else {
                    captureButton.setImageResource(R.drawable.pic_camera_available);
                    captureButton.setEnabled(true);
                }
                centerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_camera_perfect));
            }
        }
    }

    public boolean getAutoEnabled() {
        return autoEnabled;
    }

    public boolean getAutoMode() {
        return autoFlag;
    }

    /**
     * Handles the shared tilt/stitch button, the flash button, the finish button and the
     * auto/manual selectors. Which path the shared button takes depends on tiltFlag.
     */
    @Override
    public void onClick(View v) {
        switch (v.getId()) {
            // In tilt mode the button toggles the "Tilt1" preference (default true), which
            // takePhoto reads to decide whether to check the angle. Switching it off needs
            // confirmation in a dialog, switching it on is immediate, and both paths return before
            // the switch's break.
            case R.id.layout_tilt_or_stitch:
                if (tiltFlag) {
                    // 倾斜检测
                    if (getPreferenceBoolean("Tilt1", true)) {
                        // 关闭
                        CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "5", "", "");
                        // The action has already been reported before this dialog is built, so it
                        // is recorded even when the user cancels.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MySplicingCamera.this);
                        View view = View.inflate(getApplication(), R.layout.custom_dialog, null);
                        builder.setView(view);
                        LinearLayout know = (LinearLayout) view.findViewById(R.id.ll_know);
                        know.setVisibility(View.GONE);
                        TextView content = (TextView) view.findViewById(R.id.tv_message);
                        TextView positiveButton = (TextView) view.findViewById(R.id.dialog_Determine);
                        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
                        content.setText(getString(R.string.stitch_close_tips));
                        content.setGravity(Gravity.CENTER);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                        positiveButton.setTypeface(tf);
                        positiveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                    // Re-applies the immersive system UI flags held in
                                    // uiVisibility once the dialog is gone.
                                    applySystemUi();
                                }
                                savePreferenceBoolean("Tilt1", false);
                                tiltText.setTextColor(getResources().getColor(R.color.white));

                                if (Build.VERSION.SDK_INT >= 16) {
                                    tiltStitchButton.setBackground(ContextCompat.getDrawable(MySplicingCamera.this, R.drawable.pic_tilt_close));
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                    applySystemUi();
                                }
                            }
                        });
                        return;
                    } else {
                        // 打开
                        savePreferenceBoolean("Tilt1", true);
                        tiltText.setTextColor(getResources().getColor(R.color.splicingselect_blue));

                        if (Build.VERSION.SDK_INT >= 16) {
                            tiltStitchButton.setBackground(ContextCompat.getDrawable(MySplicingCamera.this, R.drawable.pic_tilt_icon));
                        }
                    }
                } else {
                    // 拼接
                    if (stitchEnabled) {
                        // 关闭拼接
                        CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "3", "", "");
                        // Outside tilt mode the button toggles stitch guidance. Confirming the off
                        // dialog stops preview checks, hides the arrow, forces manual mode and
                        // hides the auto/manual selector. It enables the capture button only if
                        // the orientation is correct.
                        final AlertDialog.Builder builder = new AlertDialog.Builder(MySplicingCamera.this);
                        View view = View.inflate(getApplication(), R.layout.custom_dialog, null);
                        builder.setView(view);
                        LinearLayout know = (LinearLayout) view.findViewById(R.id.ll_know);
                        know.setVisibility(View.GONE);
                        TextView positiveButton = (TextView) view.findViewById(R.id.dialog_Determine);
                        TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
                        TextView content = (TextView) view.findViewById(R.id.tv_message);
                        content.setText(getString(R.string.stitch_close_tips));
                        content.setGravity(Gravity.CENTER);
                        final AlertDialog dialog = builder.create();
                        dialog.show();
                        Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                        positiveButton.setTypeface(tf);
                        positiveButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                    applySystemUi();
                                }
                                // 修改标志位
                                stitchEnabled = false;
                                if (Build.VERSION.SDK_INT >= 16) {
                                    tiltStitchButton.setBackground(ContextCompat.getDrawable(MySplicingCamera.this, R.drawable.pic_stitch_close));
                                }
                                directionImage.setVisibility(View.GONE);

                                // Must be true here: with stitching off, no preview check runs
                                // that could enable manual capture again.
                                autoEnabled = true;
                                // 如果手机操作可用 改变按钮样式
                                if (gyroSensor != null && getAutoEnabled() && gyroSensor.isOrientationCorrect()) {
                                    captureButton.setImageResource(R.drawable.pic_camera_available);
                                    captureButton.setEnabled(autoEnabled);
                                } else {
                                    captureButton.setImageResource(R.drawable.pic_camera_unavailable);
                                }
                                if (autoFlag) {
                                    // 自动 改为 手动
                                    autoFlag = false;
                                }
                                cameraModeLayout.setVisibility(View.GONE);
                                // 中心点动画
                                if (gyroSensor != null && !gyroSensor.isCenterAnimating()) {
                                    centerImage.setBackgroundDrawable(getResources().getDrawable(R.drawable.pic_gyro_center));
                                }
                            }
                        });
                        cancelButton.setOnClickListener(new View.OnClickListener() {

                            @Override
                            public void onClick(View v) {
                                if (dialog.isShowing()) {
                                    dialog.cancel();
                                    applySystemUi();
                                }
                            }
                        });
                        return;
                    } else {
                        // 修改标志位
                        stitchEnabled = true;
                        // Turning stitching back on disables the capture button until a preview
                        // check returns the aligned result. It also switches to auto mode so that
                        // this check can fire the shot.
                        autoEnabled = false;
                        captureButton.setEnabled(autoEnabled);

                        if (Build.VERSION.SDK_INT >= 16) {
                            tiltStitchButton.setBackground(ContextCompat.getDrawable(MySplicingCamera.this, R.drawable.pic_stitch_icon));
                        }
                        // 拍照模式改为自动
                        if (!autoFlag) {
                            autoText.setTextColor(ContextCompat.getColor(MySplicingCamera.this, R.color.text_blue));
                            personText.setTextColor(ContextCompat.getColor(MySplicingCamera.this, R.color.white));
                            captureButton.setImageResource(R.drawable.pic_camera_auto);
                            autoFlag = true;
                        }
                        if (cameraModeLayout.getVisibility() == View.GONE) {
                            cameraModeLayout.setVisibility(View.VISIBLE);
                        }
                        return;
                    }
                }
                break;

            // Only the "Flashlamp1" preference and the icon change here. takePhoto reads the
            // preference and turns on the torch just before taking the picture.
            case R.id.layout_flash:
                if (getPreferenceBoolean("Flashlamp1")) {
                    // 关闭
                    savePreferenceBoolean("Flashlamp1", false);

                    if (Build.VERSION.SDK_INT >= 16) {
                        flashButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_flash_close));
                    }
                } else {
                    // 打开
                    savePreferenceBoolean("Flashlamp1", true);
                    if (Build.VERSION.SDK_INT >= 16) {
                        flashButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_flash_icon));
                    }
                }
                break;
            case R.id.btn_finish:
                // 完成
                back();
                break;
            // Refused while stitching is off and ignored when already in auto mode. setEnabled
            // runs before the flip, so it receives false: from manual (autoFlag false) the button
            // is disabled, then autoFlag becomes true.
            case R.id.tv_camera_auto:
                if (!stitchEnabled) {
                    ToastUtil.showTip(getApplicationContext(), R.string.string_open_stitch_tip);
                    return;
                }
                if (autoFlag) {
                    // 自动状态
                    return;
                }
                ToastUtil.showTip(getApplicationContext(), R.string.string_camera_by_auto);
                autoText.setTextColor(ContextCompat.getColor(this, R.color.text_blue));
                personText.setTextColor(ContextCompat.getColor(this, R.color.white));
                captureButton.setImageResource(R.drawable.pic_camera_auto);
                captureButton.setEnabled(autoFlag);
                autoFlag = !autoFlag;
                break;
            // Mirror case: autoFlag is true at this point, so setEnabled(true) applies when
            // orientation and the last preview check allow it, and autoFlag then becomes false.
            case R.id.tv_camera_person:
                if (!stitchEnabled) {
                    ToastUtil.showTip(getApplicationContext(), R.string.string_open_stitch_tip);
                    return;
                }
                if (!autoFlag) {
                    // 手动状态
                    return;
                }
                ToastUtil.showTip(getApplicationContext(), R.string.string_camera_by_person);
                personText.setTextColor(ContextCompat.getColor(this, R.color.text_blue));
                autoText.setTextColor(ContextCompat.getColor(this, R.color.white));

                if (gyroSensor != null && getAutoEnabled() && gyroSensor.isOrientationCorrect()) {
                    // 有可用状态
                    captureButton.setImageResource(R.drawable.pic_camera_available);
                    captureButton.setEnabled(autoFlag);
                } else {
                    captureButton.setImageResource(R.drawable.pic_camera_unavailable);
                }
                autoFlag = !autoFlag;
                break;

            default:
                break;
        }
    }

    /**
     * Picks the capture icon from the current mode only; the enabled state is left as it is.
     */
    public void updateCameraIcon() {
        if (captureButton != null) {
            if (autoFlag) {
                captureButton.setImageResource(R.drawable.pic_camera_auto);
            } else {
                captureButton.setImageResource(R.drawable.pic_camera_available);
            }
        }
    }

    /**
     * Shows the arrow for a PreviewCheckTask result. Going by the existing labels, a tens digit of
     * 1 or 2 means left or right and a hundreds digit of 1 or 2 means top or bottom, so 210 is
     * left plus bottom. The codes -1, 0 and 1, and any unknown code, hide the arrow. Below API 16
     * only its visibility changes.
     */
    private void setStitchDirection(int val) {
        switch (val) {
            case -1:
                directionImage.setVisibility(View.GONE);
                break;
            case 0:
                directionImage.setVisibility(View.GONE);
                break;
            case 1:
                directionImage.setVisibility(View.GONE);
                break;
            case 10:
                // 偏左
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_left));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 20:
                // 偏右
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_right));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 100:
                // 偏上
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_top));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 200:
                // 偏下
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_bottom));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 110:
                // 偏左偏上
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_left_top));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 210:
                // 偏左偏下
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_left_bottom));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 120:
                // 偏右偏上
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_right_top));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            case 220:
                // 偏右偏下
                if (Build.VERSION.SDK_INT >= 16) {
                    directionImage.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_stitch_right_bottom));
                }
                directionImage.setVisibility(View.VISIBLE);
                break;
            default:
                directionImage.setVisibility(View.GONE);
                break;

        }
    }

    /**
     * The call order matters. bindViews reads the intent and finds the views that setListeners and
     * showPreviewImages use, and showPreviewImages sets tiltFlag before initCameraState reads it.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // 获取屏幕分辨率
        Display display = getWindowManager().getDefaultDisplay();
        Point point = new Point();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN_MR1) {
            display.getRealSize(point);
            screenHeight = point.y;
            screenWidth = point.x;
        }
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);
        // 界面设置为竖屏
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        // 保持屏幕常亮
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        decorView = getWindow().getDecorView();
        setContentView(R.layout.activity_incell_camera_splicing);
        // Used only for PreviewCheckTask.
        executor = Executors.newFixedThreadPool(1);                         // 单任务线程池
        bindViews();
        setListeners();
        showPreviewImages();
        initCameraState();
        // Starts the timer for the first shot; CameraHandler reports the elapsed seconds and
        // restarts it after each shot.
        startTime = System.currentTimeMillis();
    }

    /**
     * Called from onResume, after OpenCV has been started, to load the reference image deferred by
     * the first setFeatureImage call. It needs the "stitch_mode" extra, a path in FilepathBean, a
     * featureIndex other than -1 and an existing file; otherwise featureFound keeps its value.
     */
    private void loadFeatureData() {
        // 加载特征数据
        if (!TextUtils.isEmpty(stitchMode)) {
            String lastPath = FilepathBean.getInstance().getFilepath();
            if (!TextUtils.isEmpty(lastPath) && featureIndex != -1) {
                File file = new File(lastPath);
                if (!file.exists()) {
                    return;
                }
                Mat mat = Imgcodecs.imread(lastPath);
                featureFound = LoginActivity.getfeaturedata(mat, featureIndex, 0.4, 0.6);
            }
        }

    }

    private void setListeners() {
        // An onePhoto value of "2" shows an introductory toast on entry; CameraHandler treats "1"
        // as leave after one shot.
        if ("2".equals((onePhoto))) {
            String toastTitle = getString(R.string.dialogbyme1);
            String toastMessage = getString(R.string.splicing);
            showToast2(toastTitle, toastMessage);
        }
        backButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                back();
            }
        });
        captureButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Allows one click per 1000 ms for the button's id. PreviewCheckTask also reaches
                // this through performClick, so automatic shots pass the same checks.
                if (!capturing) {
                    paused = false;
                    AppLog.error("TestCameraActivityTag", "isPause" + paused + flashOn);
                    if (!RepeatClickFilter.isRepeat(R.id.camera_photo, 1000L)) {
                        // 倾斜检测拍照 打点
                        if (tiltFlag) {
                            EventTracker.track("10001");
                        }
                        AppLog.debug(logTag + System.currentTimeMillis());
                        if (upUploadBoolean) {
                            if (!busy) {
                                takePhoto();
                            }
                        } else {
                            // Without upUploadBoolean, a limit of zero blocks the shot and shows
                            // the picture limit toast.
                            if (uploadNumMax == 0) {
                                showToast(getResources().getString(R.string.picture_limit));
                                return;
                            }
                            if (!busy) {
                                takePhoto();
                            }
                        }
                    }
                }

            }
        });
        // Toggles the "isSplicing" preference, which takePhoto reads when it chooses a save branch
        // and the flag for addImageToList. Turning it off needs confirmation; turning it on does
        // not.
        splicingText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getPreferenceBoolean("isSplicing")) {
                    // 关闭拼接
                    CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "3", "", "");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MySplicingCamera.this);
                    View view = View.inflate(getApplication(), R.layout.custom_dialog, null);
                    builder.setView(view);
                    LinearLayout know = (LinearLayout) view.findViewById(R.id.ll_know);
                    know.setVisibility(View.GONE);
                    TextView positiveButton = (TextView) view.findViewById(R.id.dialog_Determine);
                    TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                    positiveButton.setTypeface(tf);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                            splicingText.setTextColor(getResources().getColor(R.color.white));
                            // 控制拼接
                            savePreferenceBoolean("isSplicing", false);

                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                        }
                    });
                } else {
                    splicingText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
                    savePreferenceBoolean("isSplicing", true);
                }
            }
        });
        // The same "Tilt1" toggle as the tilt branch of onClick, but it only recolours this text
        // and leaves the shared button's icon alone.
        tiltText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPreferenceBoolean("Tilt1", true)) {
                    // 关闭倾斜角度校验
                    CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "5", "", "");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MySplicingCamera.this);
                    View view = View.inflate(getApplication(), R.layout.custom_dialog, null);
                    builder.setView(view);
                    LinearLayout know = (LinearLayout) view.findViewById(R.id.ll_know);
                    know.setVisibility(View.GONE);
                    TextView positiveButton = (TextView) view.findViewById(R.id.dialog_Determine);
                    TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                    positiveButton.setTypeface(tf);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                            savePreferenceBoolean("Tilt1", false);
                            tiltText.setTextColor(getResources().getColor(R.color.white));
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                        }
                    });
                } else {
                    savePreferenceBoolean("Tilt1", true);
                    tiltText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
                }
            }
        });
        // "Vague1" true means the fuzziness check is off, shown in white. Setting it true needs
        // confirmation; setting it false is immediate and shown in blue. takePhoto reads it when
        // picking checkFuzzy.
        vagueText.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                if (getPreferenceBoolean("Vague1")) {
                    savePreferenceBoolean("Vague1", false);
                    vagueText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
                } else {
                    CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "4", "", "");
                    final AlertDialog.Builder builder = new AlertDialog.Builder(MySplicingCamera.this);
                    View view = View.inflate(getApplication(), R.layout.custom_dialog, null);
                    builder.setView(view);
                    LinearLayout know = (LinearLayout) view.findViewById(R.id.ll_know);
                    know.setVisibility(View.GONE);
                    TextView positiveButton = (TextView) view.findViewById(R.id.dialog_Determine);
                    TextView cancelButton = (TextView) view.findViewById(R.id.dialog_cancel);
                    final AlertDialog dialog = builder.create();
                    dialog.show();
                    Typeface tf = Typeface.defaultFromStyle(Typeface.BOLD);
                    positiveButton.setTypeface(tf);
                    positiveButton.setOnClickListener(new View.OnClickListener() {

                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                            savePreferenceBoolean("Vague1", true);
                            vagueText.setTextColor(getResources().getColor(R.color.white));
                        }
                    });
                    cancelButton.setOnClickListener(new View.OnClickListener() {
                        @Override
                        public void onClick(View v) {
                            if (dialog.isShowing()) {
                                dialog.cancel();
                            }
                        }
                    });
                }
            }
        });
        flashText.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (getPreferenceBoolean("Flashlamp1")) {
                    // 关闭闪光灯
                    savePreferenceBoolean("Flashlamp1", false);
                    flashText.setTextColor(getResources().getColor(R.color.white));
                } else {
                    savePreferenceBoolean("Flashlamp1", true);
                    flashText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
                }
            }
        });

    }


    /**
     * Besides finding views, this reads every intent extra, so getIntent().getExtras() must not be
     * null. It also creates the gyro helper and paints each toggle from its stored preference.
     */
    private void bindViews() {
        stitchThumbnail = (StitchThumbnailView) findViewById(R.id.stv_thumb);
        // 拼接相关
        tiltStitchText = (TextView) findViewById(R.id.tv_tilt_or_stitch);
        autoText = (TextView) findViewById(R.id.tv_camera_auto);
        personText = (TextView) findViewById(R.id.tv_camera_person);
        cameraModeLayout = (LinearLayout) findViewById(R.id.layout_camera_model);
        tiltStitchButton = (Button) findViewById(R.id.btn_tilt_or_stitch);
        flashButton = (Button) findViewById(R.id.btn_flash);
        finishButton = (Button) findViewById(R.id.btn_finish);
        directionImage = (ImageView) findViewById(R.id.iv_direction);

        tiltStitchLayout = (LinearLayout) findViewById(R.id.layout_tilt_or_stitch);
        flashLayout = (LinearLayout) findViewById(R.id.layout_flash);

        tiltStitchLayout.setOnClickListener(this);
        flashLayout.setOnClickListener(this);
        autoText.setOnClickListener(this);
        personText.setOnClickListener(this);
        autoText.setTextColor(ContextCompat.getColor(this, R.color.text_blue));
        finishButton.setOnClickListener(this);
        surfaceView = (SurfaceView) findViewById(R.id.surfaceView);
        display = getWindowManager().getDefaultDisplay();
        rootLayout = (RelativeLayout) findViewById(R.id.rl_mycameranew);
        backButton = (ImageView) findViewById(R.id.iv_back);
        captureButton = (CircleImageView) findViewById(R.id.camera_photo);
        tabLayout = (LinearLayout) findViewById(R.id.ll_tab);
        flashText = (TextView) findViewById(R.id.iv_Flashlamp);
        leftImage = (ImageView) findViewById(R.id.iv_left);
        topImage = (ImageView) findViewById(R.id.iv_top);
        rightImage = (ImageView) findViewById(R.id.iv_right);
        vagueText = (TextView) findViewById(R.id.iv_vague);
        leftCountText = (TextView) findViewById(R.id.tv_left);
        rightCountText = (TextView) findViewById(R.id.tv_right);
        topCountText = (TextView) findViewById(R.id.tv_top);
        leftPhotographedText = (TextView) findViewById(R.id.left_Photographed);
        rightPhotographedText = (TextView) findViewById(R.id.right_Photographed);
        topPhotographedText = (TextView) findViewById(R.id.top_photographed);
        leftCountText.setVisibility(View.GONE);
        topCountText.setVisibility(View.GONE);
        rightCountText.setVisibility(View.GONE);
        leftPhotographedText.setVisibility(View.GONE);
        rightPhotographedText.setVisibility(View.GONE);
        topPhotographedText.setVisibility(View.GONE);
        Glide.with(this).load(Integer.valueOf(R.drawable.transparent)).into(topImage);
        Glide.with(this).load(Integer.valueOf(R.drawable.transparent)).into(leftImage);
        Glide.with(this).load(Integer.valueOf(R.drawable.transparent)).into(rightImage);
        tiltText = (TextView) findViewById(R.id.iv_tilt);

        // Keys are used exactly as the caller stores them. A missing String extra comes back null,
        // and a missing number comes back as 0.
        qid = getIntent().getExtras().getString("qid");
        taskUid = getPreferenceString("uid");
        savePath = getIntent().getExtras().getString("mylocation");
        picRatio = getIntent().getExtras().getString("picratio");
        fromTag = getIntent().getExtras().getString("from");
        image = getIntent().getExtras().getString("image");
        uploadNumMax = getIntent().getExtras().getInt("uploadNumMax");
        uploadNumMax = 100;
        upUploadBoolean = getIntent().getExtras().getBoolean("upUploadBoolean");
        noSign = getIntent().getExtras().getBoolean("isnosign", false);
        threshold = getIntent().getExtras().getDouble("threshold");
        checkOblique = getIntent().getExtras().getDouble("checkOblique");
        isSpecial = getIntent().getExtras().getBoolean("isspecial");
        checkStitch = getIntent().getExtras().getString("checkStich");
        isOutputImage = getIntent().getExtras().getString("isOutoutImage");
        mNum = getIntent().getExtras().getInt("mNum");
        onePhoto = getIntent().getExtras().getString("onePhoto");
        mRatio = getIntent().getExtras().getDouble("mRatio");
        from = getIntent().getExtras().getString("from");
        AppLog.debug("isSpecial = " + isSpecial);
        splicingData = (SplicingData) getIntent().getSerializableExtra("splicingData");
        stitchMode = getIntent().getStringExtra("stitch_mode");
        // Gson is used only for the debug log of splicingData below.
        Gson gson = new Gson();
        // cutPicturesDir is created here because every saved photo is copied into it and the thumbnail
        // loaders read from it.
        File file = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir);
        if (!file.exists()) {
            file.mkdirs();
        }
        AppLog.debug(gson.toJson(splicingData, SplicingData.class));
        responseId = getIntent().getExtras().getString("responsedId");
        taskId = getIntent().getExtras().getString("taskid");
        subtaskId = getIntent().getExtras().getString("subtaskid");
        checkFuzzy = getIntent().getExtras().getString("checkFuzzy");
        obliqueValve = getIntent().getExtras().getString("obliqueValve");
        pictureQuality = getIntent().getExtras().getString("pictureQuality");

        captureButton.setVisibility(View.VISIBLE);
        flashText.setVisibility(View.VISIBLE);
        // Reset on every launch, so the touch listener starts in tap-to-focus mode.
        savePreferenceBoolean("black", false);

        surfaceHolder = surfaceView.getHolder();
        surfaceHolder.setKeepScreenOn(true);
        // The holder callbacks surfaceCreated, surfaceChanged and surfaceDestroyed open, configure
        // and release the camera.
        surfaceHolder.addCallback(this);
        setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
        orientationListener = new OrientationListener(this);

        frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
        focusView = findViewById(R.id.view_focus);
        centerImage = (ImageView) findViewById(R.id.center);
        splicingText = (TextView) findViewById(R.id.iv_splicing);
        // 根据分辨率
        final WindowManager wm = (WindowManager) getApplication().getSystemService(WINDOW_SERVICE);
        DisplayMetrics dm = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(dm);
        int fullHeight = dm.heightPixels;
        // Half the display height, e.g. 960 on a 1920-pixel screen, passed to CountdownHelper.
        int height = (int) (fullHeight * 0.5);
        // 中心点动画
        gyroSensor = new CountdownHelper(
                MySplicingCamera.this,
                centerImage,
                captureButton,
                height,
                1
        );

        // Touches on the preview frame go to touchListener, which focuses or takes a shot.
        frameLayout.setOnTouchListener(touchListener);
        resultData.setM_Num(mNum);
        resultData.setM_Ratio(mRatio);

        if (getPreferenceBoolean("Flashlamp1")) {
            // 开启
            flashText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
            if (Build.VERSION.SDK_INT >= 16) {
                flashButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_flash_icon));
            }
        } else {
            // 关闭
            flashText.setTextColor(getResources().getColor(R.color.white));
            if (Build.VERSION.SDK_INT >= 16) {
                flashButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_flash_close));
            }
        }
        if (getPreferenceBoolean("Vague1")) {
            vagueText.setTextColor(getResources().getColor(R.color.white));
        } else {
            vagueText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
        }
        if (getPreferenceBoolean("Tilt1", true)) {
            // 开启
            tiltText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
        } else {
            // 关闭
            tiltText.setTextColor(getResources().getColor(R.color.white));
        }
        if (getPreferenceBoolean("isSplicing")) {
            // 开启
            splicingText.setTextColor(getResources().getColor(R.color.splicingselect_blue));
        } else {
            // 关闭
            splicingText.setTextColor(getResources().getColor(R.color.white));
        }
    }

    /**
     * Rebuilds the strips of earlier photos at the screen edges, sets tiltFlag when there is no
     * grid, and passes the newest neighbour to setFeatureImage. With n = size()-1 earlier photos
     * and allcolumn-1 photos per column, allcolumn 4 and size 4 give n 3. Since 3 % 3 is 0, a new
     * column starts and the row-1 photo of column 1 is shown at the side. With size 5, n is 4, and
     * the photo just above is shown at the top.
     */
    private void showPreviewImages() {
        leftCountText.setVisibility(View.GONE);
        topCountText.setVisibility(View.GONE);
        rightCountText.setVisibility(View.GONE);
        leftPhotographedText.setVisibility(View.GONE);
        rightPhotographedText.setVisibility(View.GONE);
        topPhotographedText.setVisibility(View.GONE);
        rightImage.setVisibility(View.GONE);
        topImage.setVisibility(View.GONE);
        leftImage.setVisibility(View.GONE);
        int pos;
        boolean horz = true;
        // 根据分组情况显示图片
        if (splicingData.getAllcolumn() == 0 || splicingData.getImages().size() == 0) {
            // No columns, or no images, means single-shot tilt mode.
            stitchThumbnail.refresh(splicingData.getImages().size(), 1, true);
            tiltFlag = true;
        } else {
            // With one column, the previous photo at index size()-2 goes on top. This case and the
            // two-column case need at least two entries; otherwise size()-2 is -1.
            if (splicingData.getAllcolumn() == 1) {
                // 单列显示上一张图片
                pos = splicingData.getImages().size() - 2;
                loadTopThumb(splicingData.getImages().get(pos).getImage());

                topCountText.setVisibility(View.VISIBLE);
                topPhotographedText.setVisibility(View.VISIBLE);
                topCountText.setText("" + (splicingData.getImages().size() - 1));
                topImage.setVisibility(View.VISIBLE);

                stitchThumbnail.refresh(splicingData.getImages().size(), splicingData.getImages().size(), true);
                // 预览帧特征检测
                setFeatureImage(splicingData.getImages().get(pos).getImage(), 1);
            } else if (splicingData.getAllcolumn() == 2) {
                // Orientation "1" shows the previous photo's right 30% in the left strip. Any
                // other value shows its left 30% in the right strip.
                if ("1".equals(splicingData.getOrientation())) {
                    // 显示左侧
                    leftCountText.setVisibility(View.VISIBLE);
                    leftPhotographedText.setVisibility(View.VISIBLE);
                    leftCountText.setText("" + (splicingData.getImages().size() - 1));
                    leftImage.setVisibility(View.VISIBLE);
                    stitchThumbnail.refresh(splicingData.getImages().size(), 1, true);
                    pos = splicingData.getImages().size() - 2;
                    loadLeftThumb(splicingData.getImages().get(pos).getImage());
                    setFeatureImage(splicingData.getImages().get(pos).getImage(), 2);
                } else {
                    // 显示右侧
                    rightCountText.setVisibility(View.VISIBLE);
                    rightPhotographedText.setVisibility(View.VISIBLE);
                    rightCountText.setText("" + (splicingData.getImages().size() - 1));
                    rightImage.setVisibility(View.VISIBLE);
                    stitchThumbnail.refresh(splicingData.getImages().size(), 1, false);
                    pos = splicingData.getImages().size() - 2;
                    loadRightThumb(splicingData.getImages().get(pos).getImage());
                    setFeatureImage(splicingData.getImages().get(pos).getImage(), 3);
                }
            } else {
                // 两行以上的情况
                int row;
                if ("1".equals(splicingData.getOrientation())) {
                    // A remainder of 0 means the next photo starts a new column. The reference is
                    // then the first-row photo of the last column, not the photo just taken.
                    if ((splicingData.getImages().size() - 1) % (splicingData.getAllcolumn() - 1) == 0) {
                        // 显示左侧
                        row = 0;
                        for (int i = 0; i < splicingData.getImages().size(); i++) {
                            if (splicingData.getImages().get(i).getRow() == 1) {
                                AppLog.debug(
                                        (splicingData.getImages().size() - 1)
                                                / (splicingData.getAllcolumn() - 1)
                                                + "====9090"
                                                + splicingData.getImages().get(i).getColumn()
                                );
                                if (splicingData.getImages().get(i).getColumn() == (splicingData.getImages().size() - 1)
                                        / (splicingData.getAllcolumn() - 1)) {
                                    // 第一行的照片
                                    AppLog.debug(
                                            (splicingData.getImages().size() - 1)
                                                    / (splicingData.getAllcolumn() - 1)
                                                    + "====90901"
                                    );
                                    loadLeftThumb(splicingData.getImages().get(i).getImage());
                                    setFeatureImage(splicingData.getImages().get(i).getImage(), 2);
                                    AppLog.debug("imageShow" + i);
                                    AppLog.debug(
                                            (splicingData.getImages().size() - 1)
                                                    / (splicingData.getAllcolumn() - 1)
                                                    + "====90902"
                                    );
                                    leftCountText.setVisibility(View.VISIBLE);
                                    leftPhotographedText.setVisibility(View.VISIBLE);
                                    leftCountText.setText("" + (splicingData.getImages().size() - 1));
                                    AppLog.debug(
                                            (splicingData.getImages().size() - 1)
                                                    / (splicingData.getAllcolumn() - 1)
                                                    + "====90903"
                                    );
                                    leftImage.setVisibility(View.VISIBLE);
                                }
                            }
                            // row ends as the largest row number in the list and is passed with
                            // the count to stitchThumbnail.refresh.
                            if (row < splicingData.getImages().get(i).getRow()) {
                                row = splicingData.getImages().get(i).getRow();
                            }
                        }
                    } else {
                        // 显示上一张
                        topImage.setVisibility(View.VISIBLE);
                        loadTopThumb(splicingData.getImages().get(splicingData.getImages().size() - 2).getImage());
                        setFeatureImage(splicingData.getImages().get(splicingData.getImages().size() - 2).getImage(), 1);

                        AppLog.debug("imageShow" + String.valueOf(splicingData.getImages().get(splicingData.getImages().size() - 2)));
                        row = 0;
                        for (int i = 0; i < splicingData.getImages().size(); i++) {
                            if ((splicingData.getImages().get(i).getColumn() == (splicingData.getImages().size() - 1)
                                    / (splicingData.getAllcolumn() - 1))
                                    && (splicingData.getImages().get(i).getRow() == (splicingData.getImages().size() - 1)
                                    % (splicingData.getAllcolumn() - 1)
                                    + 1))
                                AppLog.debug("imageShow" + i);
                            if (row < splicingData.getImages().get(i).getRow()) {
                                row = splicingData.getImages().get(i).getRow();
                            }
                        }
                    }
                } else {
                    if ((splicingData.getImages().size() - 1) % (splicingData.getAllcolumn() - 1) == 0) {
                        // 显示右侧
                        row = 0;
                        for (int i = 0; i < splicingData.getImages().size(); i++) {
                            AppLog.debug(
                                    (splicingData.getImages().size() - 1) / (splicingData.getAllcolumn() - 1)
                                            + "===="
                            );
                            if (splicingData.getImages().get(i).getRow() == 1
                                    && splicingData.getImages().get(i).getColumn() == (splicingData.getImages().size() - 1)
                                    / (splicingData.getAllcolumn() - 1)) {
                                loadRightThumb(splicingData.getImages().get(i).getImage());
                                setFeatureImage(splicingData.getImages().get(i).getImage(), 3);
                                rightCountText.setVisibility(View.VISIBLE);
                                rightPhotographedText.setVisibility(View.VISIBLE);
                                rightCountText.setText("" + (splicingData.getImages().size() - 1));
                                rightImage.setVisibility(View.VISIBLE);
                            }
                            if (row < splicingData.getImages().get(i).getRow()) {
                                row = splicingData.getImages().get(i).getRow();
                            }
                        }
                    } else {
                        // 显示上一张
                        topImage.setVisibility(View.VISIBLE);
                        loadTopThumb(splicingData.getImages().get(splicingData.getImages().size() - 2).getImage());
                        setFeatureImage(splicingData.getImages().get(splicingData.getImages().size() - 2).getImage(), 1);
                        row = 0;
                        for (int i = 0; i < splicingData.getImages().size(); i++) {
                            if (splicingData.getImages().get(i).getColumn() == (splicingData.getImages().size() - 1)
                                    / (splicingData.getAllcolumn() - 1)) {
                                if (splicingData.getImages().get(i).getRow() == (splicingData.getImages().size() - 1)
                                        % (splicingData.getAllcolumn() - 1)
                                        + 1) {
                                }
                            }
                            if (row < splicingData.getImages().get(i).getRow()) {
                                row = splicingData.getImages().get(i).getRow();
                            }
                        }
                    }
                    // Any orientation other than "1" refreshes the thumbnail grid with horz false.
                    horz = false;
                }
                stitchThumbnail.refresh(splicingData.getImages().size(), row, horz);
            }
        }

        // showPreviewImages runs last when MSG_PHOTO_DONE is handled, so a successful shot
        // releases the capture lock here.
        busy = false; // 释放 拍照限制
    }

    /**
     * Points FilepathBean at the reference photo by keeping the directory of the last saved path
     * and swapping in imagePath, which is a bare file name: "/d/a.jpg" with "b.jpg" becomes
     * "/d/b.jpg". Without a previous path it only clears firstPreview and leaves the indexes as
     * they were.
     */
    private void setFeatureImage(String imagePath, int side) {
        String lastPath = FilepathBean.getInstance().getFilepath();
        if (TextUtils.isEmpty(lastPath)) {
            firstPreview = false;
            return;
        }
        String prePath = lastPath.substring(0, lastPath.lastIndexOf("/") + 1);
        FilepathBean.getInstance().setFilepath(prePath + imagePath);
        if (side == 1) { //top
            featureIndex = 3;
            featureSide = 2;
        } else if (side == 2) {//left
            featureIndex = 1;
            featureSide = 0;
        } else {//right
            featureIndex = 0;
            featureSide = 1;
        }
        // After the first call, the reference is read and its features are loaded at once. The
        // preview callback is rebound so frames reach onPreviewFrame again after the capture.
        if (!firstPreview) {
            lastPath = FilepathBean.getInstance().getFilepath();
            if (!TextUtils.isEmpty(lastPath)) {
                File file = new File(lastPath);
                if (!file.exists()) {
                    return;
                }
                Mat mat = Imgcodecs.imread(lastPath);
                featureFound = LoginActivity.getfeaturedata(mat, featureIndex, 0.4, 0.6);
                // 重新 绑定预览回调
                bindPreviewCallback();
            }
        } else {
            firstPreview = false;
        }
    }

    /**
     * Decodes a reduced copy (640 by 360 requested) from cutPicturesDir and keeps its left 30%: a
     * bitmap 640 pixels wide gives a strip 192 wide starting at x 0. The file must exist and
     * decode, because the bitmap is dereferenced straight away. The crop goes to Glide as PNG
     * bytes.
     */
    private void loadRightThumb(String imgPath) {
        AppLog.debug("imageShow" + imgPath);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + imgPath;
        Bitmap bitmap = BitmapUtils.decodeSampled(path, 640, 360);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        int stripWidth = (int) (width * 0.3);
        bitmap = Bitmap.createBitmap(bitmap, 0, 0, stripWidth, height, null, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imgByte = baos.toByteArray();
        Glide.with(this)
                .load(imgByte)
                .into(rightImage);
    }

    /**
     * Mirror of loadRightThumb that keeps the right 30%: for width 640 the strip starts at x 448
     * and is 192 wide.
     */
    private void loadLeftThumb(String imgPath) {
        AppLog.debug("imageShow" + imgPath);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + imgPath;
        Bitmap bitmap = BitmapUtils.decodeSampled(path, 640, 360);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        bitmap = Bitmap.createBitmap(bitmap, (int) (width * 0.7), 0, (int) (width * 0.3), height, null, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        bitmap.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imgByte = baos.toByteArray();
        Glide.with(this)
                .load(imgByte)
                .into(leftImage);
    }

    /**
     * Keeps a bottom band whose share of the image equals 80 dp's share of the screen height. At
     * density 3 on a 1920-pixel screen the ratio is 240/1920 = 0.125, so a bitmap 360 high gives a
     * band from y 315 that is 45 high. The source is recycled once the crop has been encoded.
     */
    private void loadTopThumb(String imgPath) {
        AppLog.debug("imageShow" + imgPath);
        String path = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + imgPath;
        Bitmap bitmap = BitmapUtils.decodeSampled(path, 640, 360);
        int width = bitmap.getWidth();
        int height = bitmap.getHeight();
        float ratio = DisplayUtils.dpToPx(80.0F, this) / DisplayUtils.getScreenHeight(this);
        Bitmap cropped = Bitmap.createBitmap(bitmap, 0, (int) ((1.0F - ratio) * height), width, (int) (height * ratio), null, false);
        ByteArrayOutputStream baos = new ByteArrayOutputStream();
        cropped.compress(Bitmap.CompressFormat.PNG, 100, baos);
        byte[] imgByte = baos.toByteArray();
        Glide.with(this)
                .load(imgByte)
                .into(topImage);
        if (!(bitmap.isRecycled())) {
            bitmap.recycle();
        }
    }

    /**
     * 判断是否有底部导航栏
     *
     * @return
     */
    public boolean hasNavigationBar() {
        // Starts from the framework's config_showNavigationBar resource, then lets the system
        // property "qemu.hw.mainkeys", read through reflection, override it: "1" means no bar and
        // "0" means a bar. Any reflection failure keeps the resource value.
        boolean hasNavigationBar = false;
        Resources rs = getResources();
        int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
        if (id > 0) {
            hasNavigationBar = rs.getBoolean(id);
        }
        try {
            Class<?> systemPropertiesClass = Class.forName("android.os.SystemProperties");
            Method m = systemPropertiesClass.getMethod("get", String.class);
            String navBarOverride = (String) m.invoke(systemPropertiesClass, "qemu.hw.mainkeys");
            if ("1".equals(navBarOverride)) {
                hasNavigationBar = false;
            } else if ("0".equals(navBarOverride)) {
                hasNavigationBar = true;
            }
        } catch (Exception e) {
        }
        return hasNavigationBar;
    }

    /**
     * Must run after showPreviewImages, which sets tiltFlag. Tilt mode starts manual, with the
     * auto/manual selector hidden and the button icon following "Tilt1". Stitch mode disables
     * capture until a preview check succeeds.
     */
    private void initCameraState() {
        phone = getPreferenceString("phone");
        // 根据传来的标志 切换 样式
        if (tiltFlag) {
            autoFlag = false;// 初始化单拍
            cameraModeLayout.setVisibility(View.GONE);
            tiltStitchText.setText(R.string.string_tilt_check);
            // 倾斜检测样式
            if (getPreferenceBoolean("Tilt1", true)) {
                tiltStitchButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_tilt_icon));
            } else {
                tiltStitchButton.setBackground(ContextCompat.getDrawable(this, R.drawable.pic_tilt_close));
            }
        } else {
            autoEnabled = false;
            captureButton.setEnabled(autoEnabled);
        }
        // api大于等于19 且有底栏时 使用沉浸式
        if (Build.VERSION.SDK_INT >= 19 && hasNavigationBar()) {
            // Immersive sticky flags hide both the status bar and the navigation bar;
            // applySystemUi re-applies them after dialogs and in onResume.
            uiVisibility = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
            applySystemUi();
            return;
        }
    }

    private void applySystemUi() {
        if (decorView != null && uiVisibility != 0) {
            decorView.setSystemUiVisibility(uiVisibility);
        }

    }

    /**
     * Picks sizes in this order. First a preview size from CameraSizeUtil.findPreviewSize, used
     * for both picture and preview. Failing that, a picture size by screen ratio (or by surface
     * size while the screen size is 0), then by findPictureSizeIndex, plus a preview size by
     * aspect. It then sets portrait orientation, quality 100 and continuous focus where supported,
     * and stores the preview size that onPreviewFrame uses.
     */
    public void configureCamera(int width, int height) {
        Camera.Parameters parameters = camera.getParameters();
        List<Camera.Size> pictureSizes = parameters.getSupportedPictureSizes();
        List<Camera.Size> previewSizes = parameters.getSupportedPreviewSizes();
        Camera.Size previewSize = CameraSizeUtil.findPreviewSize(previewSizes, pictureSizes, screenWidth, screenHeight);
        Camera.Size pictureSize = null;
        Camera.Size optimalSize = null;
        if (previewSize != null) {
            parameters.setPictureSize(previewSize.width, previewSize.height);
            parameters.setPreviewSize(previewSize.width, previewSize.height);
        } else {
            if (screenWidth != 0 && screenHeight != 0) {
                pictureSize = CameraSizeUtil.findSizeByRatio(pictureSizes, screenWidth, screenHeight);
            } else {
                pictureSize = CameraSizeUtil.findSizeByRatio(pictureSizes, width, height);
            }
            if (pictureSize != null) {
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
            } else {
                int index = findPictureSizeIndex(pictureSizes);
                parameters.setPictureSize(pictureSizes.get(index).width, pictureSizes.get(index).height);
                pictureSize = parameters.getPictureSize();
            }
            // The aspect is always long side over short side, so a 1080 by 1920 surface asks for
            // about 1.78 either way.
            if (width > height) {
                optimalSize = CameraSizeUtil.findSizeByAspect(previewSizes, width / (float) height);
            } else {
                optimalSize = CameraSizeUtil.findSizeByAspect(previewSizes, height / (float) width);
            }
            if (optimalSize != null) {
                parameters.setPreviewSize(optimalSize.width, optimalSize.height);
            }
        }
        int orientation = this.getResources().getConfiguration().orientation;
        // The activity is locked to portrait, so this branch normally runs and the preview is
        // displayed turned by 90 degrees.
        if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
            parameters.set("orientation", "portrait");
            camera.setDisplayOrientation(90);
        } else {
            parameters.set("orientation", "landscape");
            camera.setDisplayOrientation(0);
        }
        parameters.setJpegQuality(100);

        if (parameters.getSupportedFocusModes().contains(
                Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE)) {
            parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_CONTINUOUS_PICTURE);
        }
        // Stops any autofocus pass started by focusAt before the new parameters are applied.
        camera.cancelAutoFocus();
        // preview 尺寸
        if (previewSize != null) {
            // Records the preview size that ends up set. If neither search found one, the picture
            // size is also used for the preview.
            previewWidth = previewSize.width;
            previewHeight = previewSize.height;
        } else if (optimalSize != null) {
            previewWidth = optimalSize.width;
            previewHeight = optimalSize.height;
        } else if (pictureSize != null) {
            parameters.setPreviewSize(pictureSize.width, pictureSize.height);
            previewWidth = pictureSize.width;
            previewHeight = pictureSize.height;
        }
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            // If the camera rejects the combination, this retries with the widest picture size and
            // the widest preview size listed. A second failure only shows an error toast.
            try {
                // 参数设置失败时改用最大尺寸
                pictureSize = pictureSizes.get(0);
                for (int i = 0; i < pictureSizes.size(); i++) {
                    if (pictureSizes.get(i).width > pictureSize.width) {
                        pictureSize = pictureSizes.get(i);
                    }
                }
                parameters.setPictureSize(pictureSize.width, pictureSize.height);
                optimalSize = previewSizes.get(0);
                for (int i = 0; i < previewSizes.size(); i++) {
                    if (previewSizes.get(i).width > optimalSize.width) {
                        optimalSize = previewSizes.get(i);
                    }
                }
                parameters.setPreviewSize(optimalSize.width, optimalSize.height);
                previewWidth = optimalSize.width;
                previewHeight = optimalSize.height;
                camera.setParameters(parameters);
            } catch (Exception ex) {
                ToastUtil.showError(this, R.string.string_camera_params_error);
            }

        }

    }

    /**
     * Returns the first size whose width equals the display width in pixels, otherwise the middle
     * entry: with nine sizes and no match, index 4. The list must not be empty.
     */
    private int findPictureSizeIndex(List<Camera.Size> pictureSizes) {
        int index = -1;
        DisplayMetrics dm = getResources().getDisplayMetrics();
        int width = dm.widthPixels;
        for (int i = 0; i < pictureSizes.size(); i++) {
            if (Math.abs(width - pictureSizes.get(i).width) == 0) {
                index = i;
                break;
            }
        }
        if (index == -1) {
            index = pictureSizes.size() / 2;
        }
        return index;
    }

    /**
     * Uses the repeating callback, so every frame reaches onPreviewFrame until surfaceDestroyed
     * clears it. It is called again after each shot or error to restart checking.
     */
    private void bindPreviewCallback() {
        // 绑定预览回调
        if (camera != null) {
            camera.setPreviewCallback(this);
        }
    }

    /**
     * Does work only when stitching is on, no check is running, a reference is loaded and the
     * preview size is known. Each accepted frame becomes a rotated Mat and one PreviewCheckTask
     * submission.
     */
    @Override
    public void onPreviewFrame(byte[] bytes, Camera camera) {
        if (stitchEnabled && !checking) {
            if (featureFound && previewWidth != 0 && previewHeight != 0) {
                // 做检测线程
                checking = true;
                // A single-channel Mat of previewHeight by previewWidth bytes takes the luminance
                // plane at the front of the default NV21 buffer. It is then turned 90 degrees to
                // match the portrait view.
                Mat frameMat = new Mat(previewHeight, previewWidth, CvType.CV_8UC1);
                frameMat.put(0, 0, bytes);
                previewMat = rotateMat(frameMat, 90.0d);
                // rotateMat returns its input when OpenCV throws, so the frame is released only
                // when a separate rotated copy exists.
                if (previewMat != frameMat) {
                    frameMat.release();
                }
                if (executor != null) {
                    // The task reads the previewMat field itself, and the checking flag set above
                    // keeps that field from being replaced before the task is done.
                    executor.submit(previewTask);
                }
            }
        }
    }

    /**
     * 90 degrees is done as a transpose followed by a horizontal flip, which turns the image
     * clockwise: 720 rows by 1280 columns become 1280 rows by 720 columns. ±180 flips both axes,
     * and 270 or -90 flips the transpose vertically. Any other angle returns the new, empty dst.
     */
    private Mat rotateMat(Mat src, double angle) {
        Mat dst = new Mat();
        if (angle == 180.0d || angle == -180.0d) {
            try {
                Core.flip(src, dst, -1);
            } catch (Exception e) {
                return src;
            }
        } else if (angle == 90.0d || angle == -270.0d) {
            try {
                Mat transposed = src.t();
                Core.flip(transposed, dst, 1);
                transposed.release();
            } catch (Exception e) {
                return src;
            }
        } else if (angle == 270.0d || angle == -90.0d) {
            try {
                Core.flip(src.t(), dst, 0);
            } catch (Exception e) {
                return src;
            }
        }
        return dst;
    }

    /**
     * Reports the shot, turns on the torch when the flash preference is set, and requests only the
     * JPEG callback. A new thread writes the raw JPEG to cameraDir and saves a reduced, upright
     * copy to systemCameraDir, and the tilt check may run. On success the copy is stamped, copied
     * to cutPicturesDir and recorded before MSG_PHOTO_DONE is sent.
     */
    public void takePhoto() {
        try {
            CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "6", "", "");
            Camera.ShutterCallback mShutter = null;
            // The light is switched on as a torch before the shot. CameraHandler switches it off
            // as its first step on every message, and the failure paths here do the same.
            if (getPreferenceBoolean("Flashlamp1")) {
                turnOnTorch();
            }
            camera.takePicture(mShutter, null, new Camera.PictureCallback() {

                @Override
                public void onPictureTaken(final byte[] data, Camera camera) {
                    // Saving runs on its own thread. busy is raised at its start, once the JPEG
                    // has arrived, and lowered again by CameraHandler or showPreviewImages.
                    new Thread(new Runnable() {

                        @Override
                        public void run() {
                            // 过滤重复点击
                            busy = true;
                            noSign = false;
                            if (!noSign) {
                                // The raw camera bytes go to cameraDir first; that file is deleted
                                // once the processed copy has been saved.
                                String fileName = IdUtil.DateUtil.imageFileName(System.currentTimeMillis());
                                File imageDirectory = new File(Environment
                                        .getExternalStorageDirectory().getAbsolutePath()
                                        + AppConstants.cameraDir);
                                // 存放照片的文件夹
                                if (!imageDirectory.exists()) {
                                    imageDirectory.mkdirs();
                                }

                                File imageFile = new File(Environment
                                        .getExternalStorageDirectory().getAbsolutePath()
                                        + AppConstants.cameraDir, fileName);
                                FileOutputStream rawFos = null;
                                FileOutputStream fos = null;
                                try {
                                    picturePath = imageFile.getPath();
                                    rawFos = new FileOutputStream(picturePath);
                                    rawFos.write(data);
                                    rawFos.close();
                                    // 特殊任务分组,更换路径
                                    File processedFile;
                                    // Special tasks keep processed photos under
                                    // specialPicture/taskId/subtaskId inside systemCameraDir;
                                    // other tasks keep them directly in systemCameraDir.
                                    if (isSpecial) {
                                        processedFile = new File(AppConstants.systemCameraDir
                                                + "specialPicture" + File.separator
                                                + taskId + File.separator
                                                + subtaskId + File.separator
                                                , fileName);
                                    } else {
                                        processedFile = new File(AppConstants.systemCameraDir, fileName);
                                    }
                                    // 存放经过处理（旋转）后的照片
                                    String lastPath = processedFile.getAbsolutePath();
                                    // FilepathBean now holds the processed photo's path.
                                    // setFeatureImage later takes its directory for the reference
                                    // image, and CameraHandler takes its file name for tracking.
                                    FilepathBean.getInstance().setFilepath(lastPath);

                                    // An empty preference for this responseId is set to "1" on the
                                    // first shot. The tilt-failure branch below reads it back to
                                    // choose between rejecting and saving.
                                    if (CommonUtils.isEmpty(getPreferenceString(responseId))) {
                                        savePreferenceString(responseId, "1");
                                    }
                                    // Decodes a reduced copy (1280 by 720 requested) and turns it
                                    // by the EXIF rotation, so the saved copy is upright however
                                    // the camera recorded the orientation.
                                    Bitmap bitmap = BitmapUtils.decodeSampled(picturePath, 1280, 720);
                                    int angle = com.selvalia.taskmobile.module.task.BitmapUtils.readRotationDegrees(picturePath);
                                    if (angle != 0) {
                                        bitmap = com.selvalia.taskmobile.module.task.BitmapUtils.rotate(angle, bitmap);
                                    }
                                    fos = new FileOutputStream(lastPath);
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, Integer.parseInt(picRatio), fos);
                                    if (!getPreferenceBoolean("Tilt1", true)) {
                                        obliqueValve = "0";
                                    } else {
                                        obliqueValve = getIntent().getExtras().getString("obliqueValve");
                                    }
                                    if (getPreferenceBoolean("Vague1")) {
                                        checkFuzzy = "0";
                                    } else {
                                        checkFuzzy = getIntent().getExtras().getString("checkFuzzy");
                                    }
                                    // 倾斜检测结果
                                    String obliqueResult = "1";
                                    Mat matMating = new Mat();
                                    // The tilt outcome stays "1" (pass) unless the check runs.
                                    // Whatever the preferences gave above, obliqueValve ends as
                                    // "1" only in tilt mode with "Tilt1" on, and only then is the
                                    // saved file read back into a Mat and checked.
                                    if (tiltFlag && getPreferenceBoolean("Tilt1", true)) {
                                        // 打开 倾斜检测
                                        checkFuzzy = "2";
                                        obliqueValve = "1";
                                    } else {
                                        checkFuzzy = "2";
                                        obliqueValve = "2";
                                    }
                                    if ("1".equals(obliqueValve)) {
                                        matMating = Imgcodecs.imread(lastPath);
                                        obliqueResult = checkObliqueAngle(matMating, checkOblique);
                                    }

                                    // checkObliqueAngle returns "1" or "3"; "3" means the angle
                                    // was above checkOblique.
                                    if (!"1".equals(obliqueResult)) {
                                        matMating.release();
                                        if ("2".equals(obliqueResult)) {
                                            handler.sendEmptyMessage(MSG_FOCUS_ERROR);
                                            if (!(bitmap.isRecycled())) {
                                                bitmap.recycle();
                                            }
                                            if (fos != null) {
                                                fos.flush();
                                                fos.close();
                                            }
                                        } else if ("3".equals(obliqueResult)) {
                                            // 倾斜角度不合格
                                            if (checkOblique != 0.0) {
                                                // With a non-zero limit, the responseId preference
                                                // decides. "1" rejects the shot with
                                                // MSG_UPLOAD_ERROR and deletes the processed file,
                                                // "0" saves it, and an empty value rejects it
                                                // without deleting.
                                                if (!CommonUtils.isEmpty(getPreferenceString(responseId))) {
                                                    if ("1".equals(getPreferenceString(responseId))) {
                                                        handler.sendEmptyMessage(MSG_UPLOAD_ERROR);
                                                        IdUtil.FileDeleter.delete(processedFile.getAbsolutePath());
                                                        IdUtil.FileDeleter.delete(lastPath);
                                                        if (!(bitmap.isRecycled())) {
                                                            bitmap.recycle();
                                                        }
                                                        if (fos != null) {
                                                            fos.flush();
                                                            fos.close();
                                                        }
                                                    } else if ("0".equals(getPreferenceString(responseId))) {
                                                        AppLog.debug("MyCameraNew picRatio = " + picRatio);
                                                        if (getPreferenceBoolean("isSplicing") && "1".equals(checkStitch)) {
                                                            // Saving always follows this order. Metadata is
                                                            // stamped into lastPath first, so the copy in
                                                            // cutPicturesDir carries it. The media scanner is then
                                                            // told about lastPath, and the raw capture is
                                                            // deleted last. Only the file name goes into
                                                            // splicingData, and the thumbnail loaders join it
                                                            // with cutPicturesDir again.
                                                            String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                                    + AppConstants.cutPicturesDir
                                                                    + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                                            ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                                    IdUtil.DateUtil.currentTimeString());
                                                            CommonUtils.copyFile(lastPath, cutPicturePath);
                                                            com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                                            if (!(bitmap.isRecycled())) {
                                                                bitmap.recycle();
                                                            }
                                                            if (fos != null) {
                                                                fos.flush();
                                                                fos.close();
                                                            }
                                                            // 释放原始图片
                                                            IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                                            ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                                    ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                                            if (getPreferenceBoolean("isSplicing")) {
                                                                addImageToList(cutPicturePath, 1);
                                                            } else {
                                                                addImageToList(cutPicturePath, 0);
                                                            }
                                                            // 拼接
                                                            SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                                            imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                                            imagesBean.setStatus(0);
                                                            // Grid placement: with no columns the photo is row
                                                            // 1, column 1, and with one column its row is
                                                            // size()-1. Otherwise n = size()-1 gives row n %
                                                            // (allcolumn-1) + 1 and column n / (allcolumn-1) +
                                                            // 1. For allcolumn 4 and size 5, n is 4, giving row
                                                            // 2 and column 2.
                                                            if (splicingData.getAllcolumn() == 0) {
                                                                imagesBean.setStatus(0);
                                                                imagesBean.setRow(1);
                                                                imagesBean.setColumn(1);
                                                            } else if (splicingData.getAllcolumn() == 1) {
                                                                imagesBean.setRow(splicingData.getImages().size() - 1);
                                                                imagesBean.setColumn(1);
                                                            } else {
                                                                imagesBean.setRow((splicingData.getImages().size() - 1)
                                                                        % (splicingData.getAllcolumn() - 1) + 1);
                                                                imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                                        / (splicingData.getAllcolumn() - 1) + 1);
                                                            }
                                                            // Inserting before the last entry keeps the trailing
                                                            // entry last, which the size()-1 arithmetic in
                                                            // showPreviewImages relies on.
                                                            splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                                            // Sent after the list has been updated, so
                                                            // showPreviewImages in CameraHandler sees the new
                                                            // photo.
                                                            handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                                        } else {
                                                            String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                                    + AppConstants.cutPicturesDir
                                                                    + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                                            ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                                    IdUtil.DateUtil.currentTimeString());
                                                            CommonUtils.copyFile(lastPath, cutPicturePath);
                                                            com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                                            if (!(bitmap.isRecycled())) {
                                                                bitmap.recycle();
                                                            }
                                                            if (fos != null) {
                                                                fos.flush();
                                                                fos.close();
                                                            }
                                                            // 释放原始图片
                                                            IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                                            ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                                    ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                                            if (getPreferenceBoolean("isSplicing")) {
                                                                addImageToList(cutPicturePath, 1);
                                                            } else {
                                                                addImageToList(cutPicturePath, 0);
                                                            }
                                                            // 拼接
                                                            SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                                            imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                                            imagesBean.setStatus(0);
                                                            if (splicingData.getAllcolumn() == 0) {
                                                                imagesBean.setStatus(0);
                                                                imagesBean.setRow(1);
                                                                imagesBean.setColumn(1);
                                                            } else if (splicingData.getAllcolumn() == 1) {
                                                                imagesBean.setRow(splicingData.getImages().size() - 1);
                                                                imagesBean.setColumn(1);
                                                            } else {
                                                                imagesBean.setRow((splicingData.getImages().size() - 1)
                                                                        % (splicingData.getAllcolumn() - 1) + 1);
                                                                imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                                        / (splicingData.getAllcolumn() - 1) + 1);
                                                            }
                                                            splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                                            handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                                        }
                                                    }
                                                } else {
                                                    handler.sendEmptyMessage(MSG_UPLOAD_ERROR);
                                                    if (!(bitmap.isRecycled())) {
                                                        bitmap.recycle();
                                                    }
                                                    if (fos != null) {
                                                        fos.flush();
                                                        fos.close();
                                                    }
                                                }
                                            } else if (getPreferenceBoolean("isSplicing") && "1".equals(checkStitch)) {
                                                // 配置 = 0 不做倾斜校验
                                                String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                        + AppConstants.cutPicturesDir
                                                        + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                                // Reached when checkOblique is 0: a tilt result of
                                                // "3" is not enforced, and the photo is saved with
                                                // the same sequence as a passing shot.
                                                ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                        IdUtil.DateUtil.currentTimeString());
                                                CommonUtils.copyFile(lastPath, cutPicturePath);
                                                com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                                if (!(bitmap.isRecycled())) {
                                                    bitmap.recycle();
                                                }
                                                if (fos != null) {
                                                    fos.flush();
                                                    fos.close();
                                                }
                                                // 释放原始图片
                                                IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                        ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                                if (getPreferenceBoolean("isSplicing")) {
                                                    addImageToList(cutPicturePath, 1);
                                                } else {
                                                    addImageToList(cutPicturePath, 0);
                                                }
                                                // 拼接
                                                SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                                imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                                imagesBean.setStatus(0);
                                                if (splicingData.getAllcolumn() == 0) {
                                                    imagesBean.setStatus(0);
                                                    imagesBean.setRow(1);
                                                    imagesBean.setColumn(1);
                                                } else if (splicingData.getAllcolumn() == 1) {
                                                    imagesBean.setRow(splicingData.getImages().size() - 1);
                                                    imagesBean.setColumn(1);
                                                } else {
                                                    imagesBean.setRow((splicingData.getImages().size() - 1)
                                                            % (splicingData.getAllcolumn() - 1) + 1);
                                                    imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                            / (splicingData.getAllcolumn() - 1) + 1);
                                                }
                                                splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                                handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                            } else {
                                                String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                        + AppConstants.cutPicturesDir
                                                        + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                                ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                        IdUtil.DateUtil.currentTimeString());
                                                CommonUtils.copyFile(lastPath, cutPicturePath);
                                                com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                                if (!(bitmap.isRecycled())) {
                                                    bitmap.recycle();
                                                }
                                                if (fos != null) {
                                                    fos.flush();
                                                    fos.close();
                                                }
                                                // 释放原始图片
                                                IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                        ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                                if (getPreferenceBoolean("isSplicing")) {
                                                    addImageToList(cutPicturePath, 1);
                                                } else {
                                                    addImageToList(cutPicturePath, 0);
                                                }
                                                // 拼接
                                                SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                                imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                                imagesBean.setStatus(0);
                                                if (splicingData.getAllcolumn() == 0) {
                                                    imagesBean.setStatus(0);
                                                    imagesBean.setRow(1);
                                                    imagesBean.setColumn(1);
                                                } else if (splicingData.getAllcolumn() == 1) {
                                                    imagesBean.setRow(splicingData.getImages().size() - 1);
                                                    imagesBean.setColumn(1);
                                                } else {
                                                    imagesBean.setRow((splicingData.getImages().size() - 1)
                                                            % (splicingData.getAllcolumn() - 1) + 1);
                                                    imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                            / (splicingData.getAllcolumn() - 1) + 1);
                                                }
                                                splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                                handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                            }
                                        }
                                    } else {
                                        // Passing shot: the photo is stamped, copied to
                                        // cutPicturesDir and announced to the media scanner, the
                                        // raw file is deleted and the new entry is inserted, as in
                                        // the branches above.
                                        matMating.release();
                                        if (splicingData.getImages().size() != 1) {
                                            if (getPreferenceBoolean("isSplicing")) {
                                                String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                        + AppConstants.cutPicturesDir
                                                        + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                                ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                        IdUtil.DateUtil.currentTimeString());
                                                CommonUtils.copyFile(lastPath, cutPicturePath);
                                                com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                                if (!(bitmap.isRecycled())) {
                                                    bitmap.recycle();
                                                }
                                                if (fos != null) {
                                                    fos.flush();
                                                    fos.close();
                                                }
                                                // 释放原始图片
                                                IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                        ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                                if (getPreferenceBoolean("isSplicing")) {
                                                    addImageToList(cutPicturePath, 1);
                                                } else {
                                                    addImageToList(cutPicturePath, 0);
                                                }
                                                // 拼接
                                                SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                                imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                                imagesBean.setStatus(0);
                                                if (splicingData.getAllcolumn() == 0) {
                                                    imagesBean.setStatus(0);
                                                    imagesBean.setRow(1);
                                                    imagesBean.setColumn(1);
                                                } else if (splicingData.getAllcolumn() == 1) {
                                                    imagesBean.setRow(splicingData.getImages().size() - 1);
                                                    imagesBean.setColumn(1);
                                                } else {
                                                    imagesBean.setRow((splicingData.getImages().size() - 1)
                                                            % (splicingData.getAllcolumn() - 1) + 1);
                                                    imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                            / (splicingData.getAllcolumn() - 1) + 1);
                                                }
                                                splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                                handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                            } else {
                                                String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                        + AppConstants.cutPicturesDir
                                                        + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                                ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                        IdUtil.DateUtil.currentTimeString());
                                                CommonUtils.copyFile(lastPath, cutPicturePath);
                                                com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                                if (!(bitmap.isRecycled())) {
                                                    bitmap.recycle();
                                                }
                                                if (fos != null) {
                                                    fos.flush();
                                                    fos.close();
                                                }
                                                // 释放原始图片
                                                IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                                ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                        ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                        ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                                if (getPreferenceBoolean("isSplicing")) {
                                                    addImageToList(cutPicturePath, 1);
                                                } else {
                                                    addImageToList(cutPicturePath, 0);
                                                }
                                                // 拼接
                                                SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                                imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                                imagesBean.setStatus(0);
                                                if (splicingData.getAllcolumn() == 0) {
                                                    imagesBean.setStatus(0);
                                                    imagesBean.setRow(1);
                                                    imagesBean.setColumn(1);
                                                } else if (splicingData.getAllcolumn() == 1) {
                                                    imagesBean.setRow(splicingData.getImages().size() - 1);
                                                    imagesBean.setColumn(1);
                                                } else {
                                                    imagesBean.setRow((splicingData.getImages().size() - 1)
                                                            % (splicingData.getAllcolumn() - 1) + 1);
                                                    imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                            / (splicingData.getAllcolumn() - 1) + 1);
                                                }
                                                splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                                handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                            }
                                        } else {
                                            String cutPicturePath = Environment.getExternalStorageDirectory().getAbsolutePath()
                                                    + AppConstants.cutPicturesDir
                                                    + lastPath.substring(lastPath.lastIndexOf("/") + 1);
                                            ExifStamper.writeEncodedDateTime(lastPath, savePath,
                                                    IdUtil.DateUtil.currentTimeString());
                                            CommonUtils.copyFile(lastPath, cutPicturePath);
                                            com.selvalia.taskmobile.module.task.BitmapUtils.notifyMediaScanner(MySplicingCamera.this, lastPath);
                                            if (!(bitmap.isRecycled())) {
                                                bitmap.recycle();
                                            }
                                            if (fos != null) {
                                                fos.flush();
                                                fos.close();
                                            }
                                            // 释放原始图片
                                            IdUtil.FileDeleter.delete(imageFile.getAbsolutePath());
                                            ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                                    ImageConfig.cropWidth, ImageConfig.cropHeight,
                                                    ThumbnailUtils.OPTIONS_RECYCLE_INPUT);
                                            if (getPreferenceBoolean("isSplicing")) {
                                                addImageToList(cutPicturePath, 1);
                                            } else {
                                                addImageToList(cutPicturePath, 0);
                                            }
                                            // 拼接
                                            SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
                                            if (splicingData.getAllcolumn() == 0) {
                                                imagesBean.setStatus(0);
                                                imagesBean.setRow(1);
                                                imagesBean.setColumn(1);
                                            } else if (splicingData.getAllcolumn() == 1) {
                                                imagesBean.setRow(splicingData.getImages().size() - 1);
                                                imagesBean.setColumn(1);
                                            } else {
                                                imagesBean.setRow((splicingData.getImages().size() - 1)
                                                        % (splicingData.getAllcolumn() - 1) + 1);
                                                imagesBean.setColumn((splicingData.getImages().size() - 1)
                                                        / (splicingData.getAllcolumn() - 1) + 1);
                                            }
                                            imagesBean.setImage(cutPicturePath.substring(cutPicturePath.lastIndexOf("/") + 1));
                                            imagesBean.setStatus(0);
                                            splicingData.getImages().add(splicingData.getImages().size() - 1, imagesBean);
                                            handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                        }
                                    }
                                } catch (Exception e) {
                                    // A failure anywhere in the save sequence closes both streams
                                    // quietly, turns off the torch and sends MSG_LOAD_ERROR.
                                    // Handling that message lowers busy and rebinds the preview
                                    // callback.
                                    AppLog.debug("e3 = " + e.toString());
                                    CommonUtils.closeQuietly(rawFos);
                                    CommonUtils.closeQuietly(fos);
                                    turnOffTorch();
                                    handler.sendEmptyMessage(MSG_LOAD_ERROR);
                                }
                            } else {
                                // Here the camera's JPEG bytes are written unchanged to a
                                // date-named file in systemCameraDir or the special-task folder.
                                // imageList gets its full path, and the file is stamped and copied
                                // to cutPicturesDir before MSG_PHOTO_DONE.
                                File imageDirectory;
                                if (isSpecial) {
                                    imageDirectory = new File(AppConstants.systemCameraDir + "specialPicture" + File.separator + taskId + File.separator + subtaskId + File.separator);
                                } else {
                                    imageDirectory = new File(AppConstants.systemCameraDir);
                                }
                                if (!imageDirectory.exists()) {
                                    imageDirectory.mkdirs();
                                }
                                String photoName = DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance())
                                        + ".jpg";
                                File photoFile;
                                if (isSpecial) {
                                    photoFile = new File(AppConstants.systemCameraDir + "specialPicture" + File.separator + taskId + File.separator + subtaskId + File.separator
                                            + photoName);
                                } else {
                                    photoFile = new File(AppConstants.systemCameraDir + photoName);
                                }
                                if (!photoFile.exists()) {
                                    try {
                                        photoFile.createNewFile();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    }
                                }
                                try {
                                    FileOutputStream fos = new FileOutputStream(photoFile);
                                    fos.write(data);
                                    fos.close();
                                    if (isSpecial) {
                                        if (getPreferenceBoolean("isSplicing")) {
                                            addImageToList(AppConstants.systemCameraDir + "specialPicture" + File.separator + taskId + File.separator + subtaskId + File.separator + photoName, 1);
                                        } else {
                                            addImageToList(AppConstants.systemCameraDir + "specialPicture" + File.separator + taskId + File.separator + subtaskId + File.separator + photoName, 0);
                                        }
                                    } else {
                                        if (getPreferenceBoolean("isSplicing")) {
                                            addImageToList(AppConstants.systemCameraDir + photoName, 1);
                                        } else {
                                            addImageToList(AppConstants.systemCameraDir + photoName, 0);
                                        }
                                    }
                                    String newPath = photoFile.getAbsolutePath();
                                    String cutPicturePath = Environment
                                            .getExternalStorageDirectory()
                                            .getAbsolutePath()
                                            + AppConstants.cutPicturesDir
                                            + newPath
                                            .substring(newPath
                                                    .lastIndexOf("/") + 1);

                                    ExifStamper
                                            .writeEncodedDateTime(
                                                    newPath,
                                                    savePath,
                                                    IdUtil.DateUtil.currentTimeString()
                                            );
                                    CommonUtils.copyFile(newPath, cutPicturePath);

                                    ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(cutPicturePath),
                                            ImageConfig.cropWidth,
                                            ImageConfig.cropHeight,
                                            ThumbnailUtils.OPTIONS_RECYCLE_INPUT
                                    );
                                    handler.sendEmptyMessage(MSG_PHOTO_DONE);
                                } catch (IOException e) {
                                    e.printStackTrace();
                                }
                            }

                        }
                    }).start();
                }
            });
        } catch (Exception e) {// 释放占用的相机资源
            // Reached when takePicture or the torch call throws. The torch is switched off where
            // possible, and MSG_LOAD_ERROR lowers busy.
            AppLog.debug("takePhoto e = " + e.toString());
            try {
                turnOffTorch();
            } catch (Exception e1) {
                e1.printStackTrace();
            }
            handler.sendEmptyMessage(MSG_LOAD_ERROR);
        }
    }

    /**
     * Milliseconds at the last reset. Elapsed time is reported in seconds, e.g. 2500 ms becomes
     * "2.5".
     */
    private long startTime;

    /**
     * Runs on the main thread. Every message first turns off the torch, which also stops the
     * preview, and the preview is restarted on the surface at the end of every message.
     */
    class CameraHandler extends Handler {

        @Override
        public void handleMessage(Message msg) {
            super.handleMessage(msg);
            turnOffTorch();
            if (msg.what == MSG_PHOTO_DONE) {
                CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "7", "", "");
                // onePhoto "1" means a single shot: after tracking, the screen returns its result
                // through back() at once.
                if ("1".equals(onePhoto)) {
                    // 倾斜拍摄 打点
                    if (tiltFlag) {
                        EventTracker.track("10002");
                        // In tilt mode the time since the screen opened is tracked. When "Tilt1"
                        // is off, the account and the file name are tracked as well.
                        EventTracker.track("10004", String.valueOf(((System.currentTimeMillis() - startTime) / 1000.0)));
                        if (!TextUtils.isEmpty(phone)) {
                            // 获取路径 检查路径是否存在
                            String path = FilepathBean.getInstance().getFilepath();
                            if (!TextUtils.isEmpty(path)) {
                                // The file name without directory and extension: "/d/p/abc.jpg"
                                // gives "abc".
                                String fileName = path.substring(path.lastIndexOf("/") + 1, path.lastIndexOf("."));
                                if (!getPreferenceBoolean("Tilt1", true)) {
                                    EventTracker.track("10008", phone + "_" + fileName);
                                }
                            }
                        }
                    }
                    busy = false;
                    back();
                    finish();
                } else {

                    // Otherwise the shot is confirmed with a toast and a short vibration, and its
                    // duration is tracked by mode. The strips are then cleared and rebuilt from
                    // the updated splicingData.
                    showCustomToast(getApplicationContext(), getString(R.string.string_camera_success));
                    // 打点 自动 手动
                    long currentTime = System.currentTimeMillis();
                    String costTime = String.valueOf(((currentTime - startTime) / 1000.0));
                    // Resetting the timer makes each reported time cover one shot rather than the
                    // whole session.
                    startTime = currentTime;
                    if (stitchEnabled && !TextUtils.isEmpty(phone)) {
                        if (autoFlag) {
                            // 保存 账号 时间
                            EventTracker.track("10005", phone + "_" + costTime);
                        } else {
                            // 手动 保存 账号 时间
                            EventTracker.track("10006", phone + "_" + costTime);
                        }
                    }
                    AppLog.debug(logTag + "1" + System.currentTimeMillis());
                    // 震动
                    CommonUtils.vibrate(MySplicingCamera.this, new long[]{0L, 100L}, false);
                    Glide.with(MySplicingCamera.this).load(Integer.valueOf(R.drawable.transparent)).into(topImage);
                    Glide.with(MySplicingCamera.this).load(Integer.valueOf(R.drawable.transparent)).into(leftImage);
                    Glide.with(MySplicingCamera.this).load(Integer.valueOf(R.drawable.transparent)).into(rightImage);
                    showPreviewImages();
                }

            } else if (msg.what == MSG_FOCUS_ERROR) {
                // Each error message lowers busy and, unless "black" mode is on, shows an
                // explanatory toast. Focus, camera and load errors also rebind the preview
                // callback.
                CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "1", "", "");
                busy = false;
                if (!getPreferenceBoolean("black")) {
                    String toastTitle = getString(R.string.dialogbyme1);
                    String toastMessage = getString(R.string.activity2421);
                    showToast2(toastTitle, toastMessage);
                }
                bindPreviewCallback();
            } else if (msg.what == MSG_UPLOAD_ERROR) {
                busy = false;
                CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "2", "", "");
                if (!getPreferenceBoolean("black")) {
                    String toastTitle = getString(R.string.dialogbyme1);
                    String toastMessage = getString(R.string.activity2424);
                    showToast2(toastTitle, toastMessage);
                }
            } else if (msg.what == MSG_CAMERA_ERROR) {
                CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "0", "", "");
                busy = false;
                if (!getPreferenceBoolean("black")) {
                    String toastTitle = getString(R.string.dialogbyme1);
                    String toastMessage = getString(R.string.activity2427);
                    showToast2(toastTitle, toastMessage);
                }
                // 初始化预览循环
                bindPreviewCallback();
            } else if (msg.what == MSG_LOAD_ERROR) {
                busy = false;
                // 拍照失败时提示出现该错误
                showToast(getString(R.string.activity269));
                // 初始化预览循环
                bindPreviewCallback();
            } else if (msg.what == MSG_SAVE_ERROR) {
                // MSG_SAVE_ERROR replaces any playing sound with a looping one from R.raw.mymusic;
                // MSG_DONE stops it and releases it.
                if (mediaPlayer != null) {
                    AppLog.debug("mMediaPlayer != null");
                    if (mediaPlayer.isPlaying()) {
                        AppLog.debug("mMediaPlayer.isPlaying()");
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
                mediaPlayer = MediaPlayer.create(getApplicationContext(),
                        R.raw.mymusic);
                AppLog.debug("mMediaPlayer PLAY_MUSIC");
                if (mediaPlayer != null) {
                    mediaPlayer.setLooping(true);
                    try {
                        mediaPlayer.prepare();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    mediaPlayer.start();
                }
            } else if (msg.what == MSG_DONE) {
                if (mediaPlayer != null) {
                    AppLog.debug("mMediaPlayer != null");
                    if (mediaPlayer.isPlaying()) {
                        AppLog.debug("mMediaPlayer.isPlaying()");
                        mediaPlayer.pause();
                        mediaPlayer.stop();
                        mediaPlayer.release();
                        mediaPlayer = null;
                    }
                }
            }
            // Needed because turnOffTorch stopped the preview; errors here are only logged.
            try {
                camera.setPreviewDisplay(surfaceView.getHolder());
                camera.startPreview();
            } catch (Exception e) {
                AppLog.debug("e2 = " + e.toString());
                e.printStackTrace();
            }
        }
    }

    /**
     * Converts the device orientation into the JPEG rotation for the open camera, and applies it
     * on every orientation event. Unknown orientations are ignored.
     */
    public class OrientationListener extends OrientationEventListener {

        public OrientationListener(Context context) {
            super(context);
        }

        @Override
        public void onOrientationChanged(int orientation) {
            if (ORIENTATION_UNKNOWN == orientation) {
                return;
            }
            Camera.CameraInfo info = new Camera.CameraInfo();
            Camera.getCameraInfo(cameraId, info);
            // Snaps to the nearest multiple of 90 with integer arithmetic: 50 becomes 90, 320
            // becomes 360. A back camera adds this to the sensor orientation and a front camera
            // subtracts it, both modulo 360. Sensor 90 with device 90 gives 180 for the back
            // camera and 0 for the front.
            orientation = (orientation + 45) / 90 * 90;
            int rotation = 0;
            if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
                rotation = (info.orientation - orientation + 360) % 360;
            } else {
                rotation = (info.orientation + orientation) % 360;
            }
            if (camera != null) {
                try {
                    Camera.Parameters parameters = camera.getParameters();
                    // The camera either turns the JPEG itself or records the rotation in EXIF;
                    // takePhoto reads the EXIF angle back and turns the bitmap to match.
                    parameters.setRotation(rotation);
                    camera.setParameters(parameters);
                } catch (Exception e) {
                    showToast(getString(R.string.activity271));
                }
            }
        }
    }

    /**
     * Colours the focus ring by outcome and records the state; the ring is cleared one second
     * later.
     */
    @Override
    public void onAutoFocus(boolean success, Camera camera) {
        if (success) {
            focusMode = FocusState.FOCUSED;
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_focused));
        } else {
            focusMode = FocusState.FOCUSFAIL;
            focusView.setBackgroundDrawable(getResources().getDrawable(R.drawable.ic_focus_failed));
        }
        clearFocusIndicator();
    }

    /**
     * Posts the clearing one second later on the calling thread's looper.
     */
    private void clearFocusIndicator() {
        new Handler().postDelayed(new Runnable() {
            @Override
            public void run() {
                focusView.setBackgroundDrawable(null);
            }
        }, 1000L);
    }

    /**
     * Chooses the camera, opens it, configures it for the current surface size, starts the preview
     * and starts listening for device orientation.
     */
    @Override
    public void surfaceCreated(SurfaceHolder holder) {
        int cameraNum = Camera.getNumberOfCameras();
        Camera.CameraInfo cameraInfo = new Camera.CameraInfo();

        for (int i = 0; i < cameraNum; i++) {
            Camera.getCameraInfo(i, cameraInfo);
            // facing 0 is the value of CAMERA_FACING_BACK; if several cameras match, the last one
            // wins.
            if (cameraInfo.facing == facing) {
                cameraId = i;
            }
        }
        camera = Camera.open(cameraId);
        try {
            configureCamera(surfaceView.getWidth(), surfaceView.getHeight());
            camera.setPreviewDisplay(holder);
            camera.startPreview();
            orientationListener.enable();
        } catch (IOException e) {
            AppLog.debug("e1 = " + e.toString());
            e.printStackTrace();
        }
    }

    /**
     * Reconfigures for the final surface size and binds the frame callback, which starts stitch
     * checking on a new surface.
     */
    @Override
    public void surfaceChanged(SurfaceHolder holder, int format, int width, int height) {
        configureCamera(width, height);
        bindPreviewCallback();
    }

    /**
     * The frame callback is cleared before release, so no frame arrives for a released camera.
     */
    @Override
    public void surfaceDestroyed(SurfaceHolder holder) {
        if (camera != null) {
            camera.setPreviewCallback(null);
            camera.release();
            camera = null;
        }
    }

    /**
     * Stops and releases any sound, stops the executor from taking new checks, stops orientation
     * updates and cancels a pending toast.
     */
    @Override
    protected void onDestroy() {
        if (mediaPlayer != null) {
            if (mediaPlayer.isPlaying()) {
                mediaPlayer.stop();
            }
            mediaPlayer.release();
        }
        super.onDestroy();
        if (executor != null) {
            executor.shutdown();
        }
        orientationListener.disable();
        if (toast != null) {
            toast.cancel();
        }
    }

    /**
     * Cancels the previous toast first, so only the latest message shows; the custom
     * title-and-message view is centred on screen.
     */
    public void showToast2(String str, String messageStr) {
        if (toast != null) {
            toast.cancel();
        }
        View layout = LayoutInflater.from(getApplicationContext())
                .inflate(R.layout.my_toast_new,
                        (ViewGroup) findViewById(R.id.toast_layout_root));

        TextView tv = (TextView) layout.findViewById(R.id.tv_title);
        TextView message = (TextView) layout.findViewById(R.id.text);
        tv.setText(str);
        message.setText(messageStr);

        toast = new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }

    /**
     * Same single-toast rule, with a message-only layout.
     */
    public void showCustomToast(Context context, String message) {
        if (toast != null) {
            toast.cancel();
        }
        toast = new Toast(context);
        toast.setGravity(Gravity.CENTER_HORIZONTAL, 0, -200);
        View view = LayoutInflater.from(context).inflate(R.layout.toast_view, null);
        ((TextView) view.findViewById(R.id.tv_message_toast)).setText(message);
        toast.setView(view);
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.show();
    }


    // 打开手电筒
    private void turnOnTorch() {
        // Switches the flash to torch mode and restarts the preview right before takePicture. If
        // no camera is open, it opens the default one.
        if (null == camera) {
            camera = Camera.open();
        }
        Camera.Parameters parameter = camera.getParameters();
        parameter.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
        camera.setParameters(parameter);
        camera.startPreview();
    }

    // 关闭手电筒
    private void turnOffTorch() {
        // Also stops the preview; CameraHandler restarts it after each message.
        if (camera != null) {
            Camera.Parameters parameter = camera.getParameters(); // 关闭闪光灯
            parameter.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
            camera.setParameters(parameter);
            camera.stopPreview();
        }
    }

    /**
     * Only the gyro animation is paused; the camera is released through surfaceDestroyed when the
     * surface goes away.
     */
    @Override
    protected void onPause() {
        super.onPause();
        // 暂停动画
        gyroSensor.pause();
    }

    /**
     * Initialises OpenCV on every resume. When the library is bundled, the callback runs
     * synchronously, so native-lib is loaded before loadFeatureData reads the reference image;
     * otherwise initAsync calls it later. It also restarts the gyro animation, re-applies the
     * immersive flags and resets RepeatClickFilter.
     */
    @Override
    protected void onResume() {
        super.onResume();
        // OpenCV初始化
        if (!OpenCVLoader.initDebug()) {
            Log.d(logTag, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
            OpenCVLoader.initAsync("3.0.0", this, openCvCallback);
        } else {
            Log.d(logTag, "OpenCV library found inside package. Using it!");
            openCvCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
        }
        // 启动动画
        gyroSensor.resume();
        // 加载特征数据
        loadFeatureData();
        applySystemUi();
        RepeatClickFilter.reset();
    }

    @Override
    public void onBackPressed() {
        back();
    }

    /**
     * Measures the angle with LoginActivity.detection, tracks how long that took in seconds, and
     * returns "3" when the value exceeds the limit, otherwise "1". A limit of 5.0 with a value of
     * 7.2 gives "3"; a value equal to the limit passes.
     */
    private String checkObliqueAngle(Mat imagrMat, double checkOblique) {
        long startTime = System.currentTimeMillis();
        double detection = LoginActivity.detection(imagrMat.getNativeObjAddr());
        // 检测倾斜角度时长打点
        EventTracker.track("10003", String.valueOf((System.currentTimeMillis() - startTime) / 1000.0));
        if (detection > checkOblique) {
            return "3";
        }
        return "1";
    }

    /**
     * Reports the exit, serialises imageList inside resultSplicingData under "listPath", sets
     * result code 12 for "paging" or 11 otherwise, and finishes. Every exit path, including the
     * back key and single-shot mode, goes through here.
     */
    public void back() {
        CommonUtils.reportAction(context, taskUid, responseId, taskId, subtaskId, qid, "2", "", "", "8", "", "");
        paused = true;
        Intent resultIntent = new Intent();
        Gson gson = new Gson();
        resultSplicingData.setImages(imageList);
        String splicingJson = gson.toJson(resultSplicingData, SplicingData.class);
        resultIntent.putExtra("listPath", splicingJson);
        if ("paging".equals(fromTag)) {
            setResult(12, resultIntent);
        } else {
            setResult(11, resultIntent);
        }
        finish();
    }

    /**
     * 将拍摄的图片添加进列表, 状态为当前是否开启拼接
     */
    private void addImageToList(String filepath, int combinFlag) {
        // Entries keep the full path as given, unlike the bare file names stored in splicingData.
        // Their status is 1 when stitching is enabled at save time and 0 otherwise.
        int status = this.stitchEnabled ? 1 : 0;
        SplicingData.ImagesBean imagesBean = new SplicingData.ImagesBean();
        imagesBean.setImage(filepath);
        imagesBean.setStatus(status);
        imageList.add(imagesBean);
    }

    // 对焦点击事件处理
    @TargetApi(14)
    public void focusAt(MotionEvent motionEvent) {
        // Focuses on an area the size of the ring and meters an area 1.5 times larger, both around
        // the touch in screen coordinates. Each area is set only if the camera supports at least
        // one. A rejected parameter set is only logged, autofocus still starts, and onAutoFocus is
        // the callback.
        int[] location = new int[2];
        frameLayout.getLocationOnScreen(location);
        Rect focusRect = calculateFocusRect(focusView.getWidth(), focusView.getHeight(), 1f, motionEvent.getRawX(),
                motionEvent.getRawY(), location[0], location[0] + frameLayout.getWidth(), location[1], location[1] + frameLayout.getHeight());
        Rect meteringRect = calculateFocusRect(focusView.getWidth(), focusView.getHeight(), 1.5f, motionEvent.getRawX(),
                motionEvent.getRawY(), location[0], location[0] + frameLayout.getWidth(), location[1], location[1] + frameLayout.getHeight());
        Camera.Parameters parameters = camera.getParameters();
        // Tap focus switches from continuous to single autofocus; configureCamera selects
        // continuous picture focus again whenever it runs.
        parameters.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);
        if (parameters.getMaxNumFocusAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(focusRect, 1000));
            parameters.setFocusAreas(areas);
        }

        if (parameters.getMaxNumMeteringAreas() > 0) {
            List<Camera.Area> areas = new ArrayList<Camera.Area>();
            areas.add(new Camera.Area(meteringRect, 1000));
            parameters.setMeteringAreas(areas);
        }
        try {
            camera.setParameters(parameters);
        } catch (Exception e) {
            AppLog.debug("e4 = " + e.toString());
        }
        try {
            camera.autoFocus(this);
        } catch (Exception e) {
            showToast(getString(R.string.activity273));
        }
    }

    // 计算对焦矩形
    public Rect calculateFocusRect(int width, int height, float mass, float x, float y, int l, int r, int t, int b) {
        // Maps a ring of width×mass by height×mass pixels, with its corner half a ring before the
        // touch, from screen pixels to the camera's -1000..1000 space centred on the frame. For a
        // frame spanning 0..1080 by 0..1920, a 100 by 100 ring, mass 1 and a tap at (540, 960),
        // the units are 0.54 and 0.96. Left = -50/0.54 → -92, top = -50/0.96 → -52, right = -92 +
        // 100/0.54 → 93, bottom = -52 + 100/0.96 → 52. Each edge is clamped separately.
        int focuseWidth = (int) (width * mass);
        int focuseHeight = (int) (height * mass);
        int centerX = (l + r) / 2;
        int centerY = (t + b) / 2;
        double unitWidth = ((double) r - l) / 2000.0;
        double unitHeight = ((double) b - t) / 2000.0;
        int left = clamp((int) ((x - focuseWidth / 2 - centerX) / unitWidth), -1000, 1000);
        int top = clamp((int) ((y - focuseHeight / 2 - centerY) / unitHeight), -1000, 1000);
        int right = clamp((int) (left + focuseWidth / unitWidth), -1000, 1000);
        int bottom = clamp((int) (top + focuseHeight / unitHeight), -1000, 1000);
        return new Rect(left, top, right, bottom);
    }

    // 防止越界
    public int clamp(int x, int min, int max) {
        // Limits x to the closed range from min to max, e.g. 1200 with ±1000 gives 1000.
        if (x > max)
            return max;
        if (x < min)
            return min;
        return x;
    }

    /**
     * Tracks the tap-focus cycle: the touch listener sets FOCUSING, and onAutoFocus sets FOCUSED
     * or FOCUSFAIL.
     */
    private enum FocusState {
        NONE, FOCUSING, FOCUSED, FOCUSFAIL
    }

    /**
     * Runs on the executor. LoginActivity.checkimage compares previewMat with the loaded reference
     * for featureSide and returns a code. The Mat is then released, checking is cleared, and the
     * code is applied to the UI on the main thread.
     */
    private class PreviewCheckTask implements Runnable {
        @Override
        public void run() {
            // Without a reference side, no check is made.
            if (featureSide != -1) {
                final int result = LoginActivity.checkimage(
                        previewMat,
                        featureSide,
                        0.4,
                        0.6
                );
                // 释放 mat 占用内存
                if (previewMat != null) {
                    previewMat.release();
                    previewMat = null;
                    System.gc();
                }
                // Cleared before the UI update is posted, so the next frame may be checked while
                // the arrow is still being drawn.
                checking = false;

                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // The result is applied only while stitching is still on; a result that
                        // arrives after the user switched stitching off is dropped.
                        if (directionImage != null && stitchEnabled && gyroSensor != null) {
                            switch (result) {
                                case 10:
                                    // 偏左
                                    setStitchDirection(10);
                                    setAutoEnabled(false);
                                    break;
                                case 20:
                                    // 偏右
                                    setStitchDirection(20);
                                    setAutoEnabled(false);
                                    break;
                                case 100:
                                    // 偏上
                                    setStitchDirection(100);
                                    setAutoEnabled(false);
                                    break;
                                case 200:
                                    // 偏下
                                    setStitchDirection(200);
                                    setAutoEnabled(false);
                                    break;
                                case 110:
                                    // 偏左偏上
                                    setStitchDirection(110);
                                    setAutoEnabled(false);
                                    break;
                                case 210:
                                    // 偏左偏下
                                    setStitchDirection(210);
                                    setAutoEnabled(false);
                                    break;
                                case 120:
                                    // 偏右偏上
                                    setStitchDirection(120);
                                    setAutoEnabled(false);
                                    break;
                                case 220:
                                    // 偏右偏下
                                    setStitchDirection(220);
                                    setAutoEnabled(false);
                                    break;
                                case 0:
                                    setStitchDirection(0);
                                    setAutoEnabled(false);
                                    break;
                                // Code 1 is the only result that enables capture. In auto mode
                                // with correct orientation it fires the shot through the button's
                                // click listener, so busy, capturing and the 1000 ms filter still
                                // apply.
                                case 1:
                                    setStitchDirection(1);
                                    setAutoEnabled(true);
                                    // 自动模式 拍照
                                    if (autoFlag && gyroSensor.isOrientationCorrect() && captureButton != null) {
                                        captureButton.performClick();
                                    }
                                    break;
                                case -1:
                                    setStitchDirection(-1);
                                    setAutoEnabled(false);
                                    break;
                                default:
                                    setStitchDirection(-2);
                                    setAutoEnabled(false);
                                    break;
                            }
                        }
                    }
                });
            }
        }
    }
}
