/*
 * A portrait, full-screen camera screen that runs a Camera preview on a SurfaceView and lets the
 * user take single shots, countdown shots, or repeated shots behind a black screen, then returns
 * the saved paths to its caller. Intent extras read once in onCreate set the photo limit, JPEG
 * quality, watermark mode and whether tilt and blur checks may run. Taps, touches and hardware
 * keys all end in takePhoto, which saves and processes the JPEG on a worker thread and reports to
 * MessageHandler; that handler updates photoPaths, remainingCount and the capturing flag, then
 * restarts the preview. A Timer ticking once a second posts codes to uiHandler, which drives the
 * countdown and repeated capture on the main thread.
 */
package com.selvalia.taskmobile.module.task;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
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
import android.os.Looper;
import android.os.Message;
import android.support.v4.content.ContextCompat;
import android.text.format.DateFormat;
import android.util.DisplayMetrics;
import android.view.Display;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.OrientationEventListener;
import android.view.SurfaceHolder;
import android.view.SurfaceView;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.util.bitmap.CircleImageView;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.util.tools.FileDeleter;
import com.selvalia.taskmobile.common.view.VerticalSeekBar;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.util.CountdownHelper;
import com.selvalia.taskmobile.util.EventTracker;
import com.selvalia.taskmobile.util.ExifStamper;
import com.selvalia.taskmobile.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.OpenCVLoader;
import org.opencv.core.Mat;
import org.opencv.imgcodecs.Imgcodecs;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Serves as its own click listener, SurfaceHolder callback, autofocus callback and dismiss
 * listener; the dismiss listener is registered only on the continuous-shot tips dialog.
 */
public class MyCameraNewNew extends BaseActivity implements
		DialogInterface.OnDismissListener, Camera.AutoFocusCallback,
		SurfaceHolder.Callback, View.OnClickListener {

	/**
	 * Opened in surfaceCreated or flipCamera and released in surfaceDestroyed, flipCamera and
	 * onDestroy; it is null between release and the next open.
	 */
	private Camera camera;
	/**
	 * Set by a loop over all cameras to the last index whose facing equals cameraFacing;
	 * OrientationListener reads it for the rotation math.
	 */
	private int cameraId = 0;
	private Context context;

	private MessageHandler messageHandler = new MessageHandler();
	private OrientationListener orientationListener;
	/**
	 * Compared directly with Camera.CameraInfo.facing, so 0 selects a back camera and 1 a front
	 * camera; flipCamera toggles it.
	 */
	private int cameraFacing = 0;
	/**
	 * Starts from the "uploadNumMax" extra, drops by one on each saved photo (message 233) and is
	 * recomputed as maxUploadCount minus the list size after the viewer returns; zero or below
	 * blocks shooting.
	 */
	private int remainingCount;
	private TextView continueText;

	/**
	 * Only changed on the main thread: the worker thread adds entries through addPhotoPath, which
	 * posts the add.
	 */
	private List<String> photoPaths = new ArrayList<String>(); // 拍照路径
	private Toast toast;
	private String location = ""; // 定位位置信息
	/**
	 * Parsed with Integer.parseInt as the JPEG quality on the worker thread; a null or non-numeric
	 * value throws there and ends as message 236.
	 */
	private String pictureQuality = "0";// 获取拍照质量值
	private String from = ""; // 判断是从分页，还是从任务跳过来的
	private boolean noWatermark = false; // 用来判断是否是无水印拍照
	/**
	 * A blur score below this value fails the check in checkBlur.
	 */
	private double blurThreshold = 0;

	private ImageView callView; // 紧急现场
	private LinearLayout cameraLayout; // 拍照到上传按钮之间的布局
	private ImageView closeView;// 退出黑屏按钮

	/**
	 * Written by the worker thread for each watermarked shot; the file it names is deleted once
	 * the processed copy exists.
	 */
	private String rawPicturePath; // 图片路径

	private ImageView flashLampView;// 控制灯

	private ImageView flipView;// 相机转换键

	private LinearLayout countLayout; // 连拍倒计时布局

	private ImageView blackScreenView; // 黑屏按钮
	private ImageView pictureView; // 已拍照片
	private ImageView tiltView; // 倾斜守护按钮
	private VerticalSeekBar zoomBar; // 变焦
	private TextView pictureCountText; // 已拍照片数
	private ImageLoader imageLoader = ImageLoader.getInstance();
	/**
	 * Created in initCaptureState; onPause and onResume call it without a null check, so
	 * initCaptureState must run in onCreate first.
	 */
	private CountdownHelper countdownHelper;
	private ImageView centerView; // 中心点
	private ImageView centerReferenceView; // 中心的前一张
	private ImageView tiltTipView; // 倾斜提示
	private ImageView shakeTipView; // 倾斜度数提示
	private RelativeLayout rootLayout;
	private ImageView returnView; // 返回键
	private CircleImageView shutterButton; // 拍照键
	private ImageView continueModeView; // 连拍时间键
	private RelativeLayout bottomLayout; // 底部拍照布局
	private SurfaceView surfaceView;

	/**
	 * Starts from the framework's config_showNavigationBar boolean, then reads a system property
	 * through reflection: "1" forces false, "0" forces true, and any other value or a reflection
	 * failure keeps the resource value.
	 */
	public boolean hasNavigationBar() {
		boolean hasNavigationBar = false;
		Resources rs = getResources();
		int id = rs.getIdentifier("config_showNavigationBar", "bool", "android");
		if (id > 0) {
			hasNavigationBar = rs.getBoolean(id);
		}
		try {
			Class systemPropertiesClass = Class
					.forName("android.os.SystemProperties");
			Method m = systemPropertiesClass.getMethod("get",
					new Class[] { String.class });
			String navBarOverride = (String) m.invoke(systemPropertiesClass,
					new Object[] { "qemu.hw.mainkeys" });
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
	 * Seconds left in countdown mode; ticks of code 10001 lower it and it wraps back to
	 * countdownSeconds after going below 0.
	 */
	private int countdown = 1; // 连拍倒计时
	/**
	 * Separate counter for repeated capture in black-screen mode, lowered by code 10006.
	 */
	private int continueCountdown = 1; // 黑屏连拍时候刷新UI时间
	/**
	 * The chosen interval, 3 to 6 while continuous mode is on and 1 after it is turned off.
	 */
	private int countdownSeconds = 1; // 连拍时候的固定时间
	private boolean continueStarted = false; // 是否开始连拍
	/**
	 * Once true, setCenterMarkVisible no longer changes the two center views, so the marks stay
	 * hidden for the rest of the session.
	 */
	private boolean centerHidden = false; // 中心点是否已隐藏
	private Dialog continueDialog;
	private boolean continueMode = false; // 是否打开连拍
	/**
	 * Stays 0 unless setFullScreen found a navigation bar on API 19 or later; while 0,
	 * applySystemUiVisibility does nothing.
	 */
	private int uiVisibilityFlags;// 保存当前的窗体属性

	private View decorView;
	private MediaPlayer mediaPlayer; // 播放器
	private RelativeLayout frameLayout = null; // 拍照父界面
	private String checkFuzzy;// 是否用清晰度判断
	private String obliqueValve;// 是否用倾斜阀判断
	private String imagePaths;// 传入的照片名称

	/**
	 * In black-screen mode a touch event that arrives 5000 ms or more after its down time reveals
	 * the call and close buttons, leaves black-screen mode without restoring the controls, and
	 * starts the looping sound with code 237. Shorter events count as a shutter press. Outside
	 * black-screen mode, ACTION_DOWN centres the focus indicator on the finger and ACTION_UP
	 * focuses there.
	 */
	View.OnTouchListener touchListener = new View.OnTouchListener() {

		@TargetApi(11)
		@Override
		public boolean onTouch(View v, MotionEvent event) {

			try {
				if (blackScreen == true) {
					float l = event.getDownTime();

					if ((event.getEventTime() - l) >= 5000) {
						callView.setVisibility(View.VISIBLE);
						closeView.setVisibility(View.VISIBLE);

						exitBlackScreen(false);
						messageHandler.sendEmptyMessage(237);

					} else {
						// Uses the same id and 500 ms value as the shutter case in onClick.
						if (!RepeatClickFilter.isRepeat(R.id.camera_photo, 500))
							handleShutterPress();
					}

				} else {

					if (event.getAction() == MotionEvent.ACTION_DOWN) {

						int w = focusView.getWidth();
						int hei = focusView.getHeight();
						focusView.setBackgroundDrawable(getResources()
								.getDrawable(R.drawable.ic_focus_focusing));
						// Subtracting half the indicator size places its centre on the touch
						// point, for example a 100 px indicator at x 540 gets left 490.
						focusView.setX(event.getX() - w / 2);
						focusView.setY(event.getY() - hei / 2);

					} else if (event.getAction() == MotionEvent.ACTION_UP) {
						focusAtTouch(event);
					}
				}

			} catch (Exception e) {

			}

			// Returning true for every event keeps ACTION_DOWN consumed, which a view needs in
			// order to receive the later ACTION_UP.
			return true;
		}
	};

	private boolean blurCheckEnabled = true;
	private boolean blackScreen = false;
	private boolean flashOn = false;
	/**
	 * Blocks re-entry into takePhoto; it is set before takePicture and cleared by messages 233 and
	 * 234 or in the catch blocks of takePhoto.
	 */
	private boolean capturing = false;

	private void setCapturing(boolean capturing) {
		this.capturing = capturing;
	}

	/**
	 * Mirrors cameraFacing (true for 0) and is passed to updateCameraSwitchUi.
	 */
	private boolean isBackCamera = true;
	/**
	 * Remember that switching to the front camera turned tilt or blur checking off, so switching
	 * back can turn them on again.
	 */
	private boolean tiltSuspended = false;
	private boolean blurCheckSuspended = false;

	@Override
	protected void onCreate(Bundle savedInstanceState) {

		super.onCreate(savedInstanceState);
		context = this;

		Display display = getWindowManager().getDefaultDisplay();
		Point point = new Point();
		// getRealSize exists only from API 17; below that screenWidth and screenHeight stay 0 and
		// configureCamera sizes from the surface instead.
		if (Build.VERSION.SDK_INT >= 17) {
			display.getRealSize(point);
			screenHeight = point.y;
			screenWidth = point.x;
		}

		// 设置全屏
		getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,
				WindowManager.LayoutParams.FLAG_FULLSCREEN);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		decorView = getWindow().getDecorView();
		// The order matters: findViews must fill the view fields before the other steps use them,
		// and initCaptureState needs both the views and the values read by readIntentExtras.
		setContentView(R.layout.activity_incell_camera_new);
		findViews();
		readIntentExtras();
		setFullScreen();
		bindListeners();
		initCaptureState();
	}

	/**
	 * Shows the ready shutter image and sets centerHidden, which keeps the center mark and its
	 * reference hidden from then on.
	 */
	public void showCameraReady() {

		if (shutterButton != null) {
			shutterButton.setImageResource(R.drawable.pic_camera_available);
		}

		centerHidden = true;

		if (centerView != null && centerReferenceView != null) {
			centerView.setVisibility(View.INVISIBLE);
			centerReferenceView.setVisibility(View.INVISIBLE);
		}

	}

	@Override
	public void onClick(View v) {

		switch (v.getId()) {

		case R.id.camera_photo:

			// A manual shot is dropped while another is still being processed, debounced for 500
			// ms and refused with the limit toast once remainingCount is 0 or less; passing false
			// skips the blur check.
			if (!capturing) {
				if (!RepeatClickFilter.isRepeat(R.id.camera_photo, 500)) {
					if (remainingCount <= 0) {
						showToast(getResources().getString(
								R.string.picture_limit));
					} else {
						takePhoto(false);
					}
				}
			}

			break;

		// Each tap steps the interval: off, then 3, 4, 5 and 6 seconds, then off again. The first
		// tap turns the mode on at 3 s, hides the shutter, shows the start text, disables the flip
		// button and hides the center marks.
		case R.id.iv_off:

			if (!continueMode) {
				continueMode = true;
				countdown = 3;
				countdownSeconds = countdown;
				continueText.setVisibility(View.VISIBLE);
				shutterButton.setVisibility(View.INVISIBLE);
				if (android.os.Build.VERSION.SDK_INT >= 16)
					continueModeView.setBackground(ContextCompat.getDrawable(this,
							R.drawable.pic_continue_3s_open));
				setFlipEnabled(false);
				setCenterMarkVisible(true);
				break;
			}

			// countdown still equals the interval here, because setControlsEnabled disables this
			// button while a countdown runs and stopping resets countdown to countdownSeconds; so
			// 6 becomes 7 and falls into the off branch below.
			countdown++;
			countdownSeconds = countdown;

			// Turning the mode off resets the interval to 1, brings back the shutter and flip
			// button, shows the center marks and restarts the single-shot interval stamp.
			if (countdown > 6) {
				continueMode = false;
				continueStarted = false;
				countdownSeconds = 1;
				continueText.setVisibility(View.GONE);
				shutterButton.setVisibility(View.VISIBLE);
				setFlipEnabled(true);
				setCenterMarkVisible(false);
				recordCaptureTime(false);
			} else {
				continueText.setVisibility(View.VISIBLE);
				shutterButton.setVisibility(View.INVISIBLE);
			}

			if (continueMode) {

				switch (countdown) {

				case 4:
					if (android.os.Build.VERSION.SDK_INT >= 16)
						continueModeView.setBackground(ContextCompat.getDrawable(this,
								R.drawable.pic_continue_4s));
					break;
				case 5:
					if (android.os.Build.VERSION.SDK_INT >= 16)
						continueModeView.setBackground(ContextCompat.getDrawable(this,
								R.drawable.pic_continue_5s));
					break;
				case 6:
					if (android.os.Build.VERSION.SDK_INT >= 16)
						continueModeView.setBackground(ContextCompat.getDrawable(this,
								R.drawable.pic_continue_6s));
					break;
				default:
					break;
				}

				// While the mode stays on, only the icon for the new interval changes; the closed
				// icon below is set only when the mode has just turned off.
				return;

			}

			// 执行到这里的都是时间大于6的
			if (android.os.Build.VERSION.SDK_INT >= 16)
				continueModeView.setBackground(ContextCompat.getDrawable(this,
						R.drawable.pic_continue_3s_unopen));

			break;

		case R.id.iv_picture:

			// Joins the file names with ";" for the viewer; a special shot gets the prefix
			// specialPicture/taskId/subtaskId/. For example /x/a.jpg and /x/b.jpg, not special,
			// give "a.jpg;b.jpg".
			if (photoPaths != null && photoPaths.size() > 0) {
				String list_path = null;
				Intent intent = new Intent(MyCameraNewNew.this,
						ImagesShow.class);
				for (int i = 0; i < photoPaths.size(); i++) {
					if (i == 0) {
						if (isSpecial) {
							list_path = "specialPicture" + File.separator + taskId
									+ File.separator + subtaskId + File.separator
									+ photoPaths.get(i).substring(
											photoPaths.get(i).lastIndexOf("/") + 1);
						} else {
							list_path = photoPaths.get(i).substring(
									photoPaths.get(i).lastIndexOf("/") + 1);
						}
					} else {
						if (isSpecial) {
							list_path = list_path
									+ ";"
									+ "specialPicture"
									+ File.separator
									+ taskId
									+ File.separator
									+ subtaskId
									+ File.separator
									+ photoPaths.get(i).substring(
											photoPaths.get(i).lastIndexOf("/") + 1);
						} else {
							list_path = list_path
									+ ";"
									+ photoPaths.get(i).substring(
											photoPaths.get(i).lastIndexOf("/") + 1);
						}

					}
				}

				intent.putExtra("image", list_path);
				intent.putExtra("startPosition", photoPaths.size() + "");
				// Request code 10 is the one handled in onActivityResult.
				startActivityForResult(intent, 10);
			}

			break;

		case R.id.iv_blackscreen:

			// Black-screen mode is refused while tilt protection is on.
			if (tiltEnabled) { // 开启倾斜守护
				ToastUtil.showShort(this, R.string.string_tilt_no_pass);
			} else {

				AlertDialog.Builder builder = new AlertDialog.Builder(
						MyCameraNewNew.this);
				View view = View.inflate(getApplication(),
						R.layout.custom_dialog, null);
				builder.setView(view);

				LinearLayout btn = (LinearLayout) view
						.findViewById(R.id.ll_btn);
				btn.setVisibility(View.GONE);
				LinearLayout know = (LinearLayout) view
						.findViewById(R.id.ll_know);
				know.setVisibility(View.VISIBLE);

				TextView title = (TextView) view
						.findViewById(R.id.tv_titlename);
				TextView tv_message = (TextView) view
						.findViewById(R.id.tv_message);
				title.setText(getResources().getString(
						R.string.dialog_black_title));
				tv_message.setText(getResources().getString(
						R.string.string_enter_black_tips));

				final AlertDialog dialog = builder.create();
				// Reapplies the saved system UI flags whenever the dialog closes, by any route.
				dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

					@Override
					public void onDismiss(DialogInterface p1) {
						applySystemUiVisibility();
					}
				});
				dialog.show();

				know.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						// Confirming enters black-screen mode: the indicator and all controls are
						// hidden, the center marks hidden, backgrounds set to black, repeated
						// capture started when continuous mode is on, and the state reported to
						// the server.
						blackScreen = true;

						if (dialog.isShowing()) {
							dialog.cancel();
							applySystemUiVisibility();
						}

						if (focusView != null) {
							focusView.setBackgroundDrawable(null);
						}

						cameraLayout.setVisibility(View.GONE);
						bottomLayout.setVisibility(View.GONE);
						returnView.setVisibility(View.GONE);
						zoomBar.setVisibility(View.GONE);

						setCenterMarkVisible(true);

						rootLayout.setBackgroundResource(R.color.black);
						surfaceView.setBackgroundResource(R.color.sc_black);

						if (continueMode) {
							setContinueMode(true);
						} else
							EventTracker.onEvent("10013");

						// 上报黑屏
						reportTaskInfo();
					}

				});

			}

			break;

		case R.id.iv_close:

			callView.setVisibility(View.GONE);
			closeView.setVisibility(View.GONE);

			// restoreBlackScreenUi runs only while the root layout has a background; entering
			// black-screen mode sets one and restoreBlackScreenUi clears it. Code 238 then stops
			// the looping sound.
			if (rootLayout != null) {
				if (rootLayout.getBackground() != null) {
					restoreBlackScreenUi();
				}
			}

			messageHandler.sendEmptyMessage(238);
			break;

		case R.id.iv_tilt:

			// When tilt is on, the dialog asks before turning it off; turning it on is immediate
			// and also tells the countdown helper.
			if (tiltEnabled) { // 开启了
				showTiltCloseDialog();
			} else {
				if (tiltView != null) {
					tiltView.setImageResource(R.drawable.tilt_selected);
					tiltEnabled = true;

					setTiltHelperActive(true);
					if (blurCheckEnabled == false && centerHidden == false) {
						setCenterMarkVisible(false);
					}

				}
			}

			break;

		case R.id.tv_continue:
			// Starting resets the count to the interval, clears any pending tilt or shake shot,
			// starts the one-second ticks, disables the other controls and stamps the start time.
			// Stopping does the reverse and hides the countdown and center marks.
			if (continueStarted == false) {
				continueText.setText(R.string.string_close_continue_camera);
				resetCountdownValue();
				resetCountdown();
				startCountdownTimer(false);
				setControlsEnabled(false);
				recordCaptureTime(true);
			} else {
				continueText.setText(R.string.string_open_continue_camera);
				stopCountdownTimer();
				setCenterMarkVisible(true);
				hideCountdownView();
				setControlsEnabled(true);
				resetCountdownValue();
				resetCountdown();
			}

			continueStarted = !continueStarted;
			break;

		case R.id.iv_Flashlamp:

			// Only the flag and icon change here; takePhoto turns the torch on for the back camera
			// when the flag is set.
			if (flashOn) {
				flashLampView.setImageResource(R.drawable.flashlamp_close);
			} else {
				flashLampView.setImageResource(R.drawable.flashlamp_open);
			}

			flashOn = !flashOn;

			break;
		case R.id.iv_flip:

			flipCamera();

			break;
		case R.id.iv_reture:

			back();

			break;

		default:
			break;
		}

	}

	private void setFlipEnabled(boolean enabled) {
		if (flipView != null) {
			flipView.setEnabled(enabled);
		}
	}

	/**
	 * Reports state "0" only when the context and both ids are present.
	 */
	private void reportTaskInfo() {
		if (context != null && responsedId != null && subtaskId != null) {
			CommonUtils.reportTaskState(context, responsedId, subtaskId, "0");
		}
	}

	/**
	 * Clears the pending shots that code 10005 marks while the phone is tilted or shaking.
	 */
	private void resetCountdown() {
		if (countdownHelper != null) {
			countdownHelper.setTiltPending(false);
			countdownHelper.setShakePending(false);
		}
	}

	private void resetCountdownValue() {
		countdown = countdownSeconds;
	}

	/**
	 * Returns without changes if any of the five views is missing. The tilt button is enabled
	 * again only when obliqueValve is "1"; the shutter and flip buttons are not touched.
	 */
	private void setControlsEnabled(boolean enabled) {
		if (continueModeView == null || blackScreenView == null || flashLampView == null || tiltView == null || pictureView == null)
			return;
		continueModeView.setEnabled(enabled);
		blackScreenView.setEnabled(enabled);
		flashLampView.setEnabled(enabled);
		pictureView.setEnabled(enabled);
		if (enabled) {
			if ("1".equals(obliqueValve))
				tiltView.setEnabled(true);
		} else {
			tiltView.setEnabled(false);
		}
	}

	private Timer countdownTimer;

	/**
	 * The first tick runs at once and then every 1000 ms on the Timer's own thread, so every view
	 * change is posted to uiHandler as a code. An existing Timer is reused, and each call
	 * schedules one more task on it.
	 */
	private void startCountdownTimer(final boolean continuous) {
		if (countdownTimer == null) {
			countdownTimer = new Timer();
		}
		countdownTimer.schedule(new TimerTask() {

			@Override
			public void run() {
				// Repeated capture posts 10006 while photos remain and 10007 once the limit is
				// reached.
				if (continuous) {
					if (remainingCount > 0) {
						uiHandler.sendEmptyMessage(10006);
					} else {
						uiHandler.sendEmptyMessage(10007);
					}
				} else {
					// On the first countdown the tips dialog appears once: the timer stops, the
					// preference is stored as false, and onDismiss restarts the ticks when the
					// dialog closes.
					if (countdown == countdownSeconds && showContinueTips) {
						uiHandler.sendEmptyMessage(10002);
						stopCountdownTimer();
						showContinueTips = false;
						savePreferenceBoolean("continue_tips", false);
						return;
					}
					// Example with a 3 s interval: the first ticks show 3, 2 and 1 while 10001
					// lowers the count; the next tick finds 0 and posts 10005, and 10001 wraps the
					// count back to 3. The count is shown and lowered only while the helper
					// reports neither tilt nor shake, so it pauses while the phone moves.
					if (remainingCount > 0) {
						if (countdown <= 0) {
							uiHandler.sendEmptyMessage(10005);
						} else if (countdownHelper != null && countdownHelper.isTilted() == false
								&& countdownHelper.isShaking() == false) {
							uiHandler.sendEmptyMessage(10004);
						}
					} else {
						uiHandler.sendEmptyMessage(10008);
					}

					if (countdownHelper != null && countdownHelper.isTilted() == false
							&& countdownHelper.isShaking() == false) {
						uiHandler.sendEmptyMessage(10001);
					}
				}
			}
		}, 0, 1000L);
	}

	/**
	 * A cancelled Timer cannot schedule again, so the field is cleared and startCountdownTimer
	 * creates a new one next time.
	 */
	private void stopCountdownTimer() {
		if (countdownTimer != null) {
			countdownTimer.cancel();
			countdownTimer = null;
		}
	}

	private TextView countText;

	private void showCountdownView() {
		if (countText != null && countLayout != null) {
			countText.setText(String.valueOf(countdown));
			countLayout.setVisibility(View.VISIBLE);
		}
	}

	private void hideCountdownView() {
		if (countLayout != null) {
			countLayout.setVisibility(View.GONE);
		}
	}

	private void dismissContinueDialog() {
		if (continueDialog != null && continueDialog.isShowing()) {
			continueDialog.dismiss();
		}
	}

	private boolean showContinueTips; // 是否显示连拍提示

	/**
	 * The activity is the dismiss listener, so closing this dialog restarts the countdown; code
	 * 10003 closes it 1500 ms after it is shown.
	 */
	private void showContinueDialog() {
		continueDialog = new Dialog(MyCameraNewNew.this,
				R.style.dialogTransparent);
		continueDialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
		continueDialog.setContentView(R.layout.dialog_continue_tips);
		if (continueDialog.getWindow() != null) {
			continueDialog.getWindow().setDimAmount(0.6f);
		}
		continueDialog.setCanceledOnTouchOutside(false);
		continueDialog.setCancelable(true);
		continueDialog.setOnDismissListener(this);
		continueDialog.show();
	}

	/**
	 * Passing true hides the center mark and its reference and also hides both tip views; passing
	 * false shows the marks. While centerHidden is set, the marks are left as they are, but the
	 * tips are still hidden on true.
	 */
	private void setCenterMarkVisible(boolean visible) {
		if (centerReferenceView == null || centerView == null)
			return;

		int i = visible ? View.INVISIBLE
				: View.VISIBLE;
		if (centerHidden == false) {
			centerView.setVisibility(i);
			centerReferenceView.setVisibility(i);
		}

		if (visible == true && shakeTipView != null && tiltTipView != null) {

			tiltTipView.setVisibility(View.GONE);
			shakeTipView.setVisibility(View.GONE);
		}
	}

	/**
	 * The reference is shown only while the center mark itself is visible; hiding it has no such
	 * condition.
	 */
	public void setReferenceVisible(boolean visible) {
		if (centerReferenceView != null) {
			if (visible) {
				if (centerView != null
						&& centerView.getVisibility() == View.VISIBLE) {
					centerReferenceView.setVisibility(View.VISIBLE);
				}
			} else {
				centerReferenceView.setVisibility(View.INVISIBLE);
			}
		}
	}

	@Override
	public void onDismiss(DialogInterface p1) {
		startCountdownTimer(false);
		applySystemUiVisibility();
	}

	/**
	 * The shake tip changes only while the center mark is visible and the tilt tip is not, so the
	 * tilt tip takes priority.
	 */
	public void setShakeTipVisible(boolean visible) {
		if (shakeTipView != null && tiltTipView != null && centerView != null) {
			if (centerView.getVisibility() == View.VISIBLE
					&& tiltTipView.getVisibility() != View.VISIBLE) {
				int i = visible ? View.VISIBLE : View.GONE;
				shakeTipView.setVisibility(i);
			}
		}
	}

	/**
	 * Showing or hiding the tilt tip also hides the shake tip, but only while the center mark is
	 * visible.
	 */
	public void setTiltTipVisible(boolean visible) {
		if (tiltTipView == null || shakeTipView == null || centerView == null)
			return;

		if (centerView.getVisibility() == View.VISIBLE) {
			int i = visible ? View.VISIBLE : View.GONE;
			tiltTipView.setVisibility(i);
			if (shakeTipView.getVisibility() == View.VISIBLE) {
				shakeTipView.setVisibility(View.GONE);
			}
		}
	}

	/**
	 * Rebuilds photoPaths from the ";"-joined "image" extra: watermarked names go under
	 * cutPicturesDir on external storage, no-watermark names under systemCameraDir, with the
	 * special subfolders for special shots. For example "a.jpg;b.jpg" adds two entries, and the
	 * last one is shown as the thumbnail.
	 */
	private void initCaptureState() {

		if (!CommonUtils.isEmpty(imagePaths)) {
			for (int i = 0; i < imagePaths.split(";").length; i++) {
				String path = Environment.getExternalStorageDirectory()
						.getAbsolutePath() + AppConstants.cutPicturesDir;
				if (noWatermark == false) {
					photoPaths.add(path + imagePaths.split(";")[i]);
				} else {

					String s = "";
					if (isSpecial) {
						s = AppConstants.systemCameraDir + "specialPicture" + File.separator
								+ taskId + File.separator + subtaskId + File.separator;
					} else {
						s = AppConstants.systemCameraDir;
					}

					photoPaths.add(s + imagePaths.split(";")[i]);
				}

			}
		}

		if (photoPaths != null && photoPaths.size() > 0) {
			pictureCountText.setText(photoPaths.size() + "");
			pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
			imageLoader.displayImage("file://" + photoPaths.get(photoPaths.size() - 1).toString(), pictureView);
			pictureView.setVisibility(View.VISIBLE);
		}

		// With no photo limit the cap becomes 100, so two existing photos leave 98.
		if (noPhotoLimit == true) {
			maxUploadCount = 100;
			if (photoPaths != null) {
				remainingCount = maxUploadCount - photoPaths.size();
			}
		}

		DisplayMetrics metrics = getApplicationContext().getResources()
				.getDisplayMetrics();
		int height = metrics.heightPixels;
		// The helper receives half of the display height in pixels and the value 2.
		countdownHelper = new CountdownHelper(this, centerView, shutterButton,
				(int) (height * 0.5), 2);
		// The tips preference defaults to true, so the first countdown on a device shows the tips
		// dialog.
		showContinueTips = getPreferenceBoolean("continue_tips", true);
		recordCaptureTime(false);
		recordCaptureTime(true);
	}

	private void bindListeners() {
		// The camera is opened only when the surface callback fires, not in onCreate.
		SurfaceHolder surfaceHolder = surfaceView.getHolder();
		surfaceHolder.setKeepScreenOn(true);
		surfaceHolder.addCallback(this);
		this.setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
		orientationListener = new OrientationListener(this);
		frameLayout.setOnTouchListener(touchListener);
		continueText.setOnClickListener(this);
		blackScreenView.setOnClickListener(this);
		closeView.setOnClickListener(this);
		pictureView.setOnClickListener(this);
		shutterButton.setOnClickListener(this);
		tiltView.setOnClickListener(this);
		flashLampView.setOnClickListener(this);
		flipView.setOnClickListener(this);
		continueModeView.setOnClickListener(this);
		returnView.setOnClickListener(this);
	}

	private void readIntentExtras() {
		// The launching intent must carry extras. Missing strings come back null and missing ints
		// as 0, so without "uploadNumMax" no photo can be taken unless no_limit_photo is set.
		location = getIntent().getExtras().getString("mylocation");
		pictureQuality = getIntent().getExtras().getString("picratio");
		from = getIntent().getExtras().getString("from");
		imagePaths = getIntent().getExtras().getString("image");
		remainingCount = getIntent().getExtras().getInt("uploadNumMax");
		maxUploadCount = getIntent().getExtras().getInt("max_upload_photo");
		noPhotoLimit = getIntent().getExtras().getBoolean("no_limit_photo", false);
		noWatermark = getIntent().getExtras().getBoolean("isnosign", false);
		blurThreshold = getIntent().getExtras().getDouble("threshold");
		isSpecial = getIntent().getExtras().getBoolean("isspecial");
		responsedId = getIntent().getExtras().getString("responsedId");
		taskId = getIntent().getExtras().getString("taskid");
		subtaskId = getIntent().getExtras().getString("subtaskid");
		checkFuzzy = getIntent().getExtras().getString("checkFuzzy");
		obliqueValve = getIntent().getExtras().getString("obliqueValve");
	}

	private void findViews() {
		continueText = (TextView) findViewById(R.id.tv_continue); // 右上
																	// 连拍
		countText = (TextView) findViewById(R.id.tv_continue_count); // 居中进入连拍后的居中倒计时
		countLayout = (LinearLayout) findViewById(R.id.layout_count); // 居中进入连拍后的居中倒计时布局

		centerView = (ImageView) findViewById(R.id.center);// 中心点

		tiltTipView = (ImageView) findViewById(R.id.iv_tilt_tip);// 请调整手机，水平拍摄的提示
		shakeTipView = (ImageView) findViewById(R.id.iv_shake_tip);// 中心点显示的倾斜度数的提示

		centerReferenceView = (ImageView) findViewById(R.id.center_reference);// 中心的前一张

		zoomBar = (VerticalSeekBar) findViewById(R.id.ZoomBar);

		surfaceView = (SurfaceView) findViewById(R.id.surfaceView);

		rootLayout = (RelativeLayout) findViewById(R.id.rl_mycameranew);
		callView = (ImageView) findViewById(R.id.iv_call);
		callView.setImageBitmap(CommonUtils.readBitmap(
				getApplicationContext(), R.drawable.call));
		cameraLayout = (LinearLayout) findViewById(R.id.ll_camera);
		pictureCountText = (TextView) findViewById(R.id.tv_picture);
		bottomLayout = (RelativeLayout) findViewById(R.id.rl_takephoto_bottom);
		callView.setVisibility(View.GONE);
		shutterButton = (CircleImageView) findViewById(R.id.camera_photo);
		continueModeView = (ImageView) findViewById(R.id.iv_off);
		blackScreenView = (ImageView) findViewById(R.id.iv_blackscreen);
		flipView = (ImageView) findViewById(R.id.iv_flip);
		flashLampView = (ImageView) findViewById(R.id.iv_Flashlamp);

		returnView = (ImageView) findViewById(R.id.iv_reture);

		closeView = (ImageView) findViewById(R.id.iv_close);
		closeView.setVisibility(View.GONE);

		pictureView = (ImageView) findViewById(R.id.iv_picture);
		tiltView = (ImageView) findViewById(R.id.iv_tilt);

		// 拍照界面布局的控制
		bottomLayout.setVisibility(View.VISIBLE);
		returnView.setVisibility(View.VISIBLE);

		// 设置变焦的控件
		zoomBar.setVisibility(View.VISIBLE);

		shutterButton.setVisibility(View.VISIBLE);
		cameraLayout.setVisibility(View.VISIBLE);

		// 父界面
		frameLayout = (RelativeLayout) findViewById(R.id.frame_layout);
		focusView = findViewById(R.id.view_focus);

	}

	/**
	 * Start times for the single-shot and repeated-shot intervals that recordCaptureInterval
	 * reports.
	 */
	private long lastCaptureTime;
	private long lastContinueCaptureTime;
	/**
	 * Lets applyTiltSettings run only on the first onResume.
	 */
	private boolean firstResume = true;

	/**
	 * Runs on the main thread and receives the codes posted by the Timer task.
	 */
	@SuppressLint("HandlerLeak")
	private Handler uiHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {

			case 10001:
				// Going below 0 resets to the interval, so the count reaches 0 exactly once per
				// cycle and code 10005 can act on it.
				countdown--;
				if (countdown < 0) {
					countdown = countdownSeconds;
				}
				break;

			case 10002:
				showContinueDialog();
				uiHandler.sendEmptyMessageDelayed(10003, 1500L);
				break;

			case 10003:
				dismissContinueDialog();
				break;

			case 10004:
				showCountdownView();
				setCenterMarkVisible(true);
				break;

			// The shot fires only if countdown is still exactly 0 on the main thread. While the
			// helper is active, a tilt or shake marks the shot pending and skips it; the helper
			// takes it once the phone is level and still.
			case 10005:
				hideCountdownView();
				setCenterMarkVisible(false);
				if (countdown == 0) {
					if (countdownHelper != null && countdownHelper.isActive()) {
						if (countdownHelper.isTilted()) {
							countdownHelper.setTiltPending(true);
						} else if (countdownHelper.isShaking()) {
							countdownHelper.setShakePending(true);
						} else {
							shutterButton.performClick();
						}
					} else if (countdownHelper != null && countdownHelper.isActive() == false) {
						shutterButton.performClick();
					}

				}
				break;

			// Repeated capture: the counter drops each tick and a blur-checked shot fires at 0.
			// With a 3 s interval the values run 2, 1, 0 (shot), then -1 resets it to 3, so after
			// the first shot each cycle lasts four ticks.
			case 10006:

				continueCountdown--;

				if (continueCountdown == 0) { // 获取照片，时间间隔固定（使用用户选择的）
					takePhoto(true);
				} else {
					if (continueCountdown < 0) {
						continueCountdown = countdownSeconds; // 连拍时候的刷新 固定时间
					}
				}
				break;

			// At the limit the screen leaves black-screen mode with the controls restored;
			// exitBlackScreen also stops the Timer because continuous mode is on.
			case 10007:
				exitBlackScreen(true);
				showToast(getResources().getString(R.string.picture_limit));
				break;

			// Clicking the start text while the countdown runs takes its stop branch.
			case 10008:
				if (continueText != null) {
					continueText.performClick();
					showToast(getResources().getString(R.string.picture_limit));
				}

				break;

			}
			super.handleMessage(msg);
		}
	};

	/**
	 * true stamps the repeated-shot time and false the single-shot time.
	 */
	private void recordCaptureTime(boolean flag) { // true 表示连拍
		if (flag) {
			lastContinueCaptureTime = System.currentTimeMillis();
		} else {
			lastCaptureTime = System.currentTimeMillis();
		}
	}

	private int maxUploadCount; // 上传照片总的个数
	private boolean noPhotoLimit; // 照片没有上限

	private void setTiltHelperActive(boolean active) {
		if (countdownHelper != null) {
			countdownHelper.setTiltEnabled(active);
		}
	}

	/**
	 * 关闭倾斜守护的确认弹窗
	 */
	private void showTiltCloseDialog() {
		// Reuses the custom dialog layout, hiding its single-button row and keeping confirm and
		// cancel.
		AlertDialog.Builder builder = new AlertDialog.Builder(
				MyCameraNewNew.this);
		View view = View.inflate(getApplication(),
				R.layout.custom_dialog, null);
		builder.setView(view);

		LinearLayout ll_know = (LinearLayout) view
				.findViewById(R.id.ll_know);
		ll_know.setVisibility(View.GONE);
		TextView determine = (TextView) view
				.findViewById(R.id.dialog_Determine);
		TextView cancel = (TextView) view
				.findViewById(R.id.dialog_cancel);

		TextView tv_men = (TextView) view.findViewById(R.id.tv_message);
		tv_men.setText(R.string.string_normal_close_tilt_tips);
		tv_men.setGravity(Gravity.CENTER);

		final AlertDialog dialog = builder.create();
		dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {

			@Override
			public void onDismiss(DialogInterface p1) {
				applySystemUiVisibility();
			}

		});
		dialog.show();

		determine.setTypeface(Typeface.defaultFromStyle(Typeface.BOLD));
		determine.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {

				// Confirming turns tilt off in the flag and in the helper, recentres the center
				// mark and hides the tilt tip; when blur checking is also off and the marks are
				// not locked, the marks are hidden.
				if (dialog.isShowing()) {
					dialog.cancel();
					applySystemUiVisibility();
				}

				if (tiltView != null) {
					tiltView.setImageResource(R.drawable.tilt_deselected);
					tiltEnabled = false;

					setTiltHelperActive(false);

					centerMarkOnScreen();

					if (continueMode == true)
						EventTracker.onEvent("10014");
					else
						EventTracker.onEvent("10009");

					if (blurCheckEnabled == false && centerHidden == false) {
						setCenterMarkVisible(true);
					}

				}
			}
		});

		cancel.setOnClickListener(new View.OnClickListener() {

			public void onClick(View v) {
				if (dialog.isShowing()) {
					dialog.cancel();
					applySystemUiVisibility();
				}
			}
		});
	}

	/**
	 * The top margin is half the free height and the left margin half the free width. For example
	 * a 1920 by 1080 screen and a 100 px mark give top 910 and left 490; the layout also gets
	 * CENTER_IN_PARENT.
	 */
	private void centerMarkOnScreen() {
		if (tiltTipView != null && tiltTipView.getVisibility() == View.VISIBLE) {
			tiltTipView.setVisibility(View.GONE);
		}
		if (centerView != null && context != null) {
			int screenHeight = DisplayUtils
					.getScreenHeight(context.getApplicationContext());
			int screenWidth = DisplayUtils
					.getScreenWidth(context.getApplicationContext());
			int px = (screenHeight - centerView.getHeight()) / 2;
			int py = (screenWidth - centerView.getWidth()) / 2;
			ViewGroup.MarginLayoutParams layoutParams = new ViewGroup.MarginLayoutParams(
					centerView.getLayoutParams());
			layoutParams.setMargins(py, px, 0, 0);
			RelativeLayout.LayoutParams relatyParams = new RelativeLayout.LayoutParams(
					layoutParams);
			relatyParams.addRule(RelativeLayout.CENTER_IN_PARENT);
			centerView.setLayoutParams(relatyParams);
		}
	}

	@TargetApi(Build.VERSION_CODES.KITKAT)
	public void setFullScreen() {

		// The immersive flags are saved and applied only on API 19 or later and only when
		// hasNavigationBar reports a bar.
		if (Build.VERSION.SDK_INT >= 19) {
			if (hasNavigationBar()) {
				uiVisibilityFlags = View.SYSTEM_UI_FLAG_LAYOUT_STABLE
						| View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN
						| View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
						| View.SYSTEM_UI_FLAG_FULLSCREEN
						| View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY;
				applySystemUiVisibility();
			}
		}

	}

	private void applySystemUiVisibility() {
		if (decorView != null && uiVisibilityFlags != 0)
			decorView.setSystemUiVisibility(uiVisibilityFlags);
	}

	private int screenHeight; // 界面实际高度
	private int screenWidth; // 界面实际宽度

	private String responsedId; // 任务跳转页面传入的id

	private String taskId; // 任务id
	private String subtaskId; // 子任务id
	private boolean isSpecial; // 是否是专项拍照

	/**
	 * A size that suits both preview and picture at the screen size is applied to both. Otherwise
	 * the picture size is matched by the screen ratio (or the surface's when the screen size is
	 * 0), then by a width equal to the display width, else the middle entry; the preview is
	 * matched by the surface's long side over its short side.
	 */
	public void configureCamera(int previewSurfaceWidth,
			int previewSurfaceHeight) {
		Camera.Parameters params = this.camera.getParameters();
		List<Camera.Size> pictureSizes = params.getSupportedPictureSizes();
		List<Camera.Size> previewSizes = params.getSupportedPreviewSizes();

		// 找到能兼容的就设好，不然再去匹配出最接近的出来
		Camera.Size previewSize = CameraSizeUtil.findPreviewSize(
				previewSizes,
				pictureSizes, screenWidth, screenHeight);

		if (previewSize != null) {
			params.setPictureSize(previewSize.width, previewSize.height);
			params.setPreviewSize(previewSize.width, previewSize.height);
		} else {

			Camera.Size ratioSize = (screenWidth == 0 || screenHeight == 0) ? CameraSizeUtil
					.findSizeByRatio(pictureSizes,
							previewSurfaceWidth, previewSurfaceHeight)
					: CameraSizeUtil.findSizeByRatio(pictureSizes, screenWidth, screenHeight);

			// 如果根据屏幕或者surface流进来的宽高找到了比例合适的照片
			if (ratioSize != null) {
				params.setPictureSize(ratioSize.width, ratioSize.height);
			} else { // 比较宽度的最接近度

				int index = findClosestWidthIndex(pictureSizes);
				params.setPictureSize(pictureSizes.get(index).width,
						pictureSizes.get(index).height);
				params.getPictureSize();
			}

			Camera.Size aspectPreviewSize;

			if (previewSurfaceWidth > previewSurfaceHeight) {
				// 横屏
				aspectPreviewSize = CameraSizeUtil.findSizeByAspect(
						previewSizes, (float) previewSurfaceWidth
								/ (float) previewSurfaceHeight);
			} else {
				// 竖屏
				aspectPreviewSize = CameraSizeUtil.findSizeByAspect(
						previewSizes, (float) previewSurfaceHeight
								/ (float) previewSurfaceWidth);
			}

			if (aspectPreviewSize != null) {
				params.setPreviewSize(aspectPreviewSize.width,
						aspectPreviewSize.height);
			}
		}

		String buildMode = Build.MODEL;
		if (buildMode != null) {
			buildMode = buildMode.toUpperCase();
		}

		// 如果方向与预计不一致,就修改方向
		int orientation = getResources().getConfiguration().orientation;
		// Any orientation other than landscape turns the preview display by 90 degrees.
		if (orientation != Configuration.ORIENTATION_LANDSCAPE) {
			params.set("orientation", "portrait");
			camera.setDisplayOrientation(90);
		} else {
			params.set("orientation", "landscape");
			camera.setDisplayOrientation(0);
		}

		// The raw JPEG is requested at quality 100; pictureQuality is applied only when takePhoto
		// recompresses it.
		params.setJpegQuality(100);
		List<String> focusModes = params.getSupportedFocusModes();
		// Continuous-picture focus is used only when the camera lists it.
		if (focusModes.contains("continuous-picture")) {
			params.setFocusMode("continuous-picture");
		}
		camera.cancelAutoFocus();

		try {
			camera.setParameters(params);
		} catch (Exception e) {
			// When the camera rejects the parameters, it retries with the widest picture and
			// widest preview size; the first entry wins a tie. A second failure only shows a
			// toast.
			try {
				// 失败时取宽度最大的尺寸
				Camera.Size widestPictureSize = pictureSizes.get(0);
				for (int i = 0; i < pictureSizes.size(); i++) {
					if (pictureSizes.get(i).width > widestPictureSize.width) {
						widestPictureSize = pictureSizes.get(i);
					}
				}
				params.setPictureSize(widestPictureSize.width, widestPictureSize.height);
				Camera.Size widestPreviewSize = previewSizes.get(0);
				for (int i = 0; i < previewSizes.size(); i++) {
					if (previewSizes.get(i).width > widestPreviewSize.width) {
						widestPreviewSize = previewSizes.get(i);
					}
				}
				params.setPreviewSize(widestPreviewSize.width, widestPreviewSize.height);
				camera.setParameters(params);
			} catch (Exception e2) {
				ToastUtil.showLong(this, R.string.string_camera_params_error);
			}
		}
	}

	/**
	 * Takes the first size whose width equals the display width in pixels, otherwise the middle
	 * entry; for example five sizes with no match give index 2.
	 */
	public int findClosestWidthIndex(List<Camera.Size> sizeList) {
		int index = -1;
		int neededWidth = getResources().getDisplayMetrics().widthPixels;
		for (int i = 0; i < sizeList.size(); i++) {
			if (Math.abs(neededWidth - sizeList.get(i).width) == 0) {
				index = i;
				break;
			}
		}

		if (index == -1) {
			index = sizeList.size() / 2; // 没有与屏幕同宽的就取中间一个
		}
		return index;
	}

	/**
	 * Intervals 3 to 6 map to "3s" through "6s"; any other value keeps "3s".
	 */
	private void reportContinueMode() {

		String mode = "3s";

		switch (countdownSeconds) {

		case 3:
			mode = "3s";
			break;
		case 4:
			mode = "4s";
			break;
		case 5:
			mode = "5s";
			break;
		case 6:
			mode = "6s";
			break;
		default:
			break;
		}

		EventTracker.onEventValue("10012", mode);

	}

	/**
	 * Sends the seconds since the matching stamp and then moves that stamp forward. For example
	 * 2500 ms gives "2.5", sent as "4s_2.5" for a 4 s continuous interval.
	 */
	private void recordCaptureInterval(long currentTime,
			boolean hasTiltProtect, boolean isContinueMode) {
		if (isContinueMode) {
			if (hasTiltProtect) {
				String diff = String.valueOf((currentTime - lastContinueCaptureTime) / 1000.0);
				EventTracker.onEventValue("10015", countdownSeconds + "s_" + diff);
				lastContinueCaptureTime = currentTime;
			} else {
				String diff = String.valueOf((currentTime - lastContinueCaptureTime) / 1000.0);
				EventTracker.onEventValue("10016", countdownSeconds + "s_" + diff);
				lastContinueCaptureTime = currentTime;
			}
		} else {
			if (hasTiltProtect) {
				String diff = String.valueOf((currentTime - lastCaptureTime) / 1000.0);
				EventTracker.onEventValue("10010", diff);
				lastCaptureTime = currentTime;
			} else {
				String diff = String.valueOf((currentTime - lastCaptureTime) / 1000.0);
				EventTracker.onEventValue("10011", diff);
				lastCaptureTime = currentTime;
			}
		}
	}

	/**
	 * userCheckLimit decides whether the blur check runs. The shutter button passes false, so a
	 * manual tap is never blur-checked; black-screen and continuous shots pass true. The JPEG
	 * bytes are handled on a new thread, and the result comes back to the main thread as message
	 * 233 or 234, or 236 on a failure.
	 */
	public void takePhoto(final boolean userCheckLimit) {
		if (capturing)
			return;
		try {
			setCapturing(true);
			// The torch is used only with the back camera and the flash flag; turnOnTorch also
			// restarts the preview.
			if (cameraFacing == 0) {
				if (flashOn)
					turnOnTorch();
			}
			this.camera.takePicture(null, null, new Camera.PictureCallback() {

				@Override
				public void onPictureTaken(final byte[] data, Camera camera) {

					// onPictureTaken returns at once; writing, decoding and compressing all happen
					// on this new thread.
					new Thread(new Runnable() {

						@Override
						public void run() {

							// capturing is set before takePicture is called. It is
							// cleared by message 233 or 234, or in the catch blocks.
							setCapturing(true);
							Looper.prepare();

							if (noWatermark == false) {

								boolean blurCheckPassed = true;

								String picName = "";
								// The prefix records the tilt setting: "1_" or "0_" when
								// obliqueValve is "1", by whether tilt is on, and "2_" otherwise;
								// the rest of the name comes from the current time.
								if ("1".equals(obliqueValve)) {
									// 用角度值来区分
									if (tiltEnabled) {
										picName = "1_"
												+ DateUtil
														.imageFileName(System
																.currentTimeMillis());
									} else {
										picName = "0_"
												+ DateUtil
														.imageFileName(System
																.currentTimeMillis());
									}
								} else {
									picName = "2_"
											+ DateUtil
													.imageFileName(System
															.currentTimeMillis());
								}

								// The raw bytes go under cameraDir first; the processed copy goes
								// to systemCameraDir, in the special subfolders for special shots.
								File path = new File(
										Environment
												.getExternalStorageDirectory()
												.getAbsolutePath() + AppConstants.cameraDir,
										picName);
								try {
									rawPicturePath = path.getPath();
									FileOutputStream fos = new FileOutputStream(
											rawPicturePath);
									fos.write(data);
									fos.close();
									String param_path = "";

									if (isSpecial) {// 是否是专项拍照
										param_path = new File(AppConstants.systemCameraDir
												+ "specialPicture"
												+ File.separator + taskId
												+ File.separator + subtaskId
												+ File.separator, picName)
												.getAbsolutePath();
									} else {
										param_path = new File(AppConstants.systemCameraDir,
												picName).getAbsolutePath();
									}
									// 压缩照片
									Bitmap bitmap = BitmapUtils
											.decodeSampled(rawPicturePath, 1280, 720);
									int degree = BitmapUtils.readRotationDegrees(rawPicturePath);

									if (degree != 0) {
										bitmap = BitmapUtils
												.rotate(degree,
														bitmap);
									}
									FileOutputStream fos2 = new FileOutputStream(
											param_path);
									bitmap.compress(
											Bitmap.CompressFormat.JPEG,
											Integer.parseInt(pictureQuality), fos2);

									// 检查照片
									if (userCheckLimit && blurCheckEnabled) {
										Mat img = Imgcodecs
												.imread(param_path);
										blurCheckPassed = checkBlur(blurThreshold, img);
										img.release();
									}

									// A failed check reports 234 and deletes both the raw and
									// processed files without adding a path, so remainingCount
									// does not change.
									if (!blurCheckPassed) { // 清晰度检测不通过
										messageHandler.sendEmptyMessage(234);
										if (!bitmap.isRecycled()) {
											bitmap.recycle();
										}
										if (fos2 != null) {
											fos2.flush();
											fos2.close();
										}
										FileDeleter.delete(path.getAbsolutePath());
										FileDeleter.delete(param_path);
										return;
									}

									// 设置缩略图相关
									String picPathThumbnail = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath() + AppConstants.cutPicturesDir
											+ param_path.substring(param_path
													.lastIndexOf("/") + 1);

									// The location and time are written into the final file before
									// it is copied, so the copy carries them too.
									ExifStamper.writeEncodedDateTime(
											param_path,
											location, DateUtil.currentTimeString());
									CommonUtils.copyFile(param_path, picPathThumbnail);

									BitmapUtils.notifyMediaScanner(
											MyCameraNewNew.this, param_path);
									if (!bitmap.isRecycled()) {
										bitmap.recycle();
									}
									// 释放
									if (fos2 != null) {
										fos2.flush();
										fos2.close();
									}
									// 删除原始照片
									FileDeleter.delete(path
											.getAbsolutePath());

									Bitmap pictureBitmap = BitmapFactory
											.decodeFile(picPathThumbnail);

									// OPTIONS_RECYCLE_INPUT recycles the decoded full bitmap once
									// the thumbnail at the crop size is made.
									final Bitmap thumbnail = ThumbnailUtils
											.extractThumbnail(pictureBitmap,
													ImageConfig.cropWidth,
													ImageConfig.cropHeight,
													ThumbnailUtils.OPTIONS_RECYCLE_INPUT);

									((MyCameraNewNew) (pictureView
											.getContext()))
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {

													pictureView.setVisibility(View.VISIBLE);
													pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
													pictureView.setImageBitmap(thumbnail);
												}
											});
									// The add is posted to the main looper before message 233 is
									// sent, so the 233 handler already sees the new count.
									addPhotoPath(picPathThumbnail);

									messageHandler.sendEmptyMessage(233);
								} catch (Exception e) {
									setCapturing(false);
									messageHandler.sendEmptyMessage(236);
								}

							} else {// 无水印拍照

								// No-watermark mode writes straight into systemCameraDir; names
								// use yyyyMMdd_kkmmss, so they change only once per second.
								File file = null;
								if (isSpecial) {
									file = new File(AppConstants.systemCameraDir
											+ "specialPicture" + File.separator
											+ taskId + File.separator + subtaskId
											+ File.separator);
								} else {
									file = new File(AppConstants.systemCameraDir);
								}

								if (!file.exists()) {
									file.mkdirs();
								}

								String fileName = DateFormat.format("yyyyMMdd_kkmmss",
										Calendar.getInstance())
										+ ".jpg";
								File imgfile = null;
								if (isSpecial) {
									imgfile = new File(AppConstants.systemCameraDir
											+ "specialPicture" + File.separator
											+ taskId + File.separator + subtaskId
											+ File.separator + fileName);
								} else {
									imgfile = new File(AppConstants.systemCameraDir + fileName);
								}

								if (!imgfile.exists()) {
									try {
										imgfile.createNewFile();
									} catch (IOException e1) {
										ThrowableExtension.printStackTrace(e1);
									}
								}
								try {
									FileOutputStream fos = new FileOutputStream(
											imgfile);
									fos.write(data);
									fos.close();
									Bitmap bitmap = null;

									// Files under 4.7 MB are decoded at full size from the bytes;
									// larger ones are decoded through decodeSampled with 1920 and
									// 1080.
									if (CommonUtils.toMegabytes(CommonUtils
											.getFileSize(imgfile)) < 4.7) {
										bitmap = BitmapFactory.decodeByteArray(
												data, 0, data.length);
									} else {
										// 缩小路径的方式
										bitmap = BitmapUtils
												.decodeSampled(imgfile.getPath(), 1920,
														1080);
									}

									int degree = BitmapUtils
											.readRotationDegrees(imgfile.getPath());
									if (degree != 0) {
										bitmap = BitmapUtils
												.rotate(
														degree,
														bitmap);
									}
									// The recompressed, rotated image overwrites the file it was
									// decoded from.
									FileOutputStream fos2 = new FileOutputStream(
											imgfile);
									bitmap.compress(
											Bitmap.CompressFormat.JPEG,
											Integer.parseInt(pictureQuality), fos2);
									fos2.flush();
									fos2.close();

									// Here the stored path is the systemCameraDir file itself,
									// while the copy in cutPicturesDir is made afterwards.
									if (isSpecial) {
										String s = AppConstants.systemCameraDir
												+ "specialPicture"
												+ File.separator + taskId
												+ File.separator + subtaskId
												+ File.separator + fileName;
										addPhotoPath(s);
									} else
										addPhotoPath(AppConstants.systemCameraDir + fileName);
									ExifStamper.writeEncodedDateTime(
											imgfile.getPath(),
											location, DateUtil.currentTimeString());
									String thumbnailPath = Environment
											.getExternalStorageDirectory()
											.getAbsolutePath()
											+ AppConstants.cutPicturesDir
											+ imgfile
													.getPath()
													.substring(
															imgfile.getPath()
																	.lastIndexOf(
																			"/") + 1);
									CommonUtils.copyFile(imgfile.getPath(), thumbnailPath);
									BitmapUtils.notifyMediaScanner(
											MyCameraNewNew.this, imgfile.getPath());
									final File capturedFile = imgfile;
									((MyCameraNewNew) (pictureView
											.getContext()))
											.runOnUiThread(new Runnable() {

												@Override
												public void run() {
													pictureView.setVisibility(View.VISIBLE);
													pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
													Bitmap bitmap = BitmapUtils
															.decodeSampled(capturedFile
																	.getPath(),
																	1280, 720);
													pictureView.setImageBitmap(bitmap);
												}
											});

									messageHandler.sendEmptyMessage(233);
								} catch (Exception e) {
									setCapturing(false);
									ThrowableExtension.printStackTrace(e);
									messageHandler.sendEmptyMessage(236);
								}

							}

						}
					}).start();
				}

			});
		} catch (Exception e) {

			// takePicture threw before any callback, so the flag is cleared, the torch turned off
			// and 236 sent to restart the preview and show the error toast.
			setCapturing(false);

			try {
				turnOffTorch();
			} catch (Exception e2) {
				ThrowableExtension.printStackTrace(e2);
			}

			messageHandler.sendEmptyMessage(236);

		}

	}

	@Override
	protected void onPause() {
		super.onPause();
		// The camera itself is released through surfaceDestroyed, not here.
		countdownHelper.pause();
	}

	@Override
	protected void onResume() {
		super.onResume();

		// When initDebug succeeds, status 0 is passed to the callback straight away, which loads
		// native-lib; otherwise OpenCV is started asynchronously through its manager.
		if (!OpenCVLoader.initDebug()) {
			OpenCVLoader.initAsync(
					"3.0.0", this,
					loaderCallback);
		} else {
			loaderCallback.onManagerConnected(0);
		}

		RepeatClickFilter.reset();

		// Runs after the helper exists, which onCreate guarantees.
		countdownHelper.resume();

		applyTiltSettings();

		applySystemUiVisibility();

	}

	private void applyTiltSettings() {
		// tiltEnabled starts true, so tilt stays on unless obliqueValve is not "1". When both tilt
		// and blur checks end up off, the marks are hidden and locked with centerHidden.
		if (firstResume) {
			// 判断倾斜守护
			if (!"1".equals(obliqueValve)) {
				tiltEnabled = false;
				tiltView.setImageResource(R.drawable.pic_tilt_unenable);
				tiltView.setEnabled(false);
				setTiltHelperActive(false);
			} else {
				tiltView.setImageResource(R.drawable.tilt_selected);
			}

			// 判断清晰度
			if (!"1".equals(checkFuzzy)) {
				blurCheckEnabled = false;
				setBlurCheckEnabled(false);
			} else {
				blurCheckEnabled = true;
				setBlurCheckEnabled(true);
			}

			if (!tiltEnabled && !blurCheckEnabled) {
				setCenterMarkVisible(true);
				centerHidden = true;
			}

			firstResume = false;
		}
	}

	private void setBlurCheckEnabled(boolean enabled) {
		if (countdownHelper != null) {
			countdownHelper.setBlurCheckEnabled(enabled);
		}
	}

	// 打开闪光状态
	public void turnOnTorch() {
		// Opens the default camera when none is open, then applies torch mode and restarts the
		// preview.
		if (camera == null) {
			camera = Camera.open();
		}
		Camera.Parameters mParameters = camera.getParameters();
		mParameters.setFlashMode(Camera.Parameters.FLASH_MODE_TORCH);
		camera.setParameters(mParameters);
		camera.startPreview();
	}

	// 关闭闪光状态
	public void turnOffTorch() {
		if (camera != null) {
			Camera.Parameters p = this.camera.getParameters();
			p.setFlashMode(Camera.Parameters.FLASH_MODE_OFF);
			camera.setParameters(p);
			// Also stops the preview; MessageHandler restarts it after every message.
			camera.stopPreview();
		}
	}

	@Override
	public void onBackPressed() {
		back();
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {

		// Call and media next, previous and play-pause keys are swallowed; volume up leaves
		// black-screen mode with the controls restored, and volume down, headset hook, play and
		// pause act as the shutter.
		switch (keyCode) {
		case KeyEvent.KEYCODE_CALL:
			return true;

		case KeyEvent.KEYCODE_VOLUME_UP:
			exitBlackScreen(true);
			return true;

		case KeyEvent.KEYCODE_VOLUME_DOWN:
			handleShutterPress();
			return true;

		case KeyEvent.KEYCODE_HEADSETHOOK:
			handleShutterPress();
			return true;

		case KeyEvent.KEYCODE_MEDIA_PLAY_PAUSE:
			return true;

		case KeyEvent.KEYCODE_MEDIA_NEXT:
			return true;

		case KeyEvent.KEYCODE_MEDIA_PREVIOUS:
			return true;

		case KeyEvent.KEYCODE_MEDIA_PLAY:
			handleShutterPress();
			return true;

		case KeyEvent.KEYCODE_MEDIA_PAUSE:
			handleShutterPress();
			return true;

		default:
			return super.onKeyDown(keyCode, event);
		}
	}

	private boolean tiltEnabled = true;

	/**
	 * Does nothing outside black-screen mode. true restores the hidden controls; false, as used by
	 * the long touch, leaves them hidden until the close button. In continuous mode the Timer
	 * stops as well.
	 */
	private void exitBlackScreen(boolean animated) {
		if (blackScreen) {
			blackScreen = false;
			if (!continueMode)
				setCenterMarkVisible(false);

			if (animated) {
				restoreBlackScreenUi();
			}

			if (continueMode) {
				stopCountdownTimer();
			}

		}
	}

	/**
	 * In single mode with the black screen, a blur-checked shot is taken only while tilt is off;
	 * with the normal screen an enabled shutter is clicked, a disabled one gives the limit toast
	 * when no photos remain and the check toast otherwise. In continuous mode only the normal
	 * screen shows a toast.
	 */
	private void handleShutterPress() {
		if (continueMode == false) {
			if (blackScreen) {
				if (!tiltEnabled) {
					if (remainingCount > 0) {
						takePhoto(true);
					} else {
						exitBlackScreen(true);
						showToast(getResources().getString(
								R.string.picture_limit));
					}
				}
			} else if (shutterButton != null && shutterButton.isEnabled()) {
				shutterButton.performClick();
			} else if (remainingCount <= 0) {
				showToast(getResources().getString(
						R.string.picture_limit));
			} else {
				ToastUtil.showShort(this,
						R.string.string_check_no_pass);
			}
		} else if (!blackScreen) {
			ToastUtil.showShort(this,
					R.string.string_continue_no_pass);
		}
	}

	/**
	 * Repeated capture restarts from the full interval each time it is turned on.
	 */
	private void setContinueMode(boolean enabled) {
		if (enabled) {
			continueCountdown = countdownSeconds; // 连拍时候的刷新时间
			startCountdownTimer(true);
		} else {
			stopCountdownTimer();
		}
	}

	/**
	 * Returns false when LoginActivity.blur for the image is below the threshold.
	 */
	private boolean checkBlur(double threshold, Mat image) {
		boolean passed = true;
		// A score equal to the threshold passes.
		if (LoginActivity.blur(image.getNativeObjAddr()) < threshold) {
			passed = false;
		} else {
			passed = true;
		}
		return passed;
	}

	/**
	 * Returns the list with result code 12 when "from" is "paging" and 11 otherwise, then closes
	 * the screen.
	 */
	public void back() {
		Intent resultData = new Intent();
		resultData.putStringArrayListExtra("listPath", (ArrayList) photoPaths);
		if ("paging".equals(from)) {
			// 如果是从分页跳过来的，就返回到分页
			MyCameraNewNew.this.setResult(12, resultData);
		} else
			MyCameraNewNew.this.setResult(11, resultData);
		MyCameraNewNew.this.finish();
	}

	/**
	 * Posting the add keeps every change to photoPaths on the main thread.
	 */
	public void addPhotoPath(final String filepath) {
		// 照片路径存储起来
		runOnUiThread(new Runnable() {
			@Override
			public void run() {
				photoPaths.add(filepath);
			}
		});
	}

	/**
	 * The seek bar's maximum is the camera's max zoom, so its progress is used as the zoom index.
	 */
	public void setZoomLevel(int x) {
		Camera.Parameters params = this.camera.getParameters();
		params.setZoom(x);
		camera.setParameters(params);
	}

	private View focusView = null;

	/**
	 * 手动聚焦
	 */
	@TargetApi(Build.VERSION_CODES.ICE_CREAM_SANDWICH)
	public void focusAtTouch(MotionEvent event) {
		int[] location = new int[2];
		frameLayout.getLocationOnScreen(location);
		Rect focusRect = calculateFocusRect(focusView
				.getWidth(), focusView.getHeight(), 1f,
				event.getRawX(), event.getRawY(), location[0],
				location[0] + frameLayout.getWidth(),
				location[1],
				location[1] + frameLayout.getHeight());
		Rect meteringRect = calculateFocusRect(focusView.getWidth(),
				focusView.getHeight(), 1.5f, event.getRawX(),
				event.getRawY(), location[0], location[0]
						+ frameLayout.getWidth(),
				location[1],
				location[1] + frameLayout.getHeight());

		Camera.Parameters params = camera.getParameters();
		params.setFocusMode(Camera.Parameters.FOCUS_MODE_AUTO);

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

		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}

		try {
			camera.autoFocus(this);

		} catch (Exception e) {
			showToast(getString(R.string.activity273));
		}
	}

	/**
	 * Maps screen coordinates into the camera's -1000..1000 area space. Example: a frame from 0 to
	 * 1080 wide, x 540, w 100 and coefficient 1 give unitx 0.54 and screen-space left -92 and
	 * right 93, before the turn into sensor axes.
	 */
	public Rect calculateFocusRect(int w, int h, float coefficient, float x,
			float y, int left, int right, int top, int bottom) {

		int mFocusWidth = (int) (w * coefficient);
		int mFocusHeight = (int) (h * coefficient);
		int centerX = (left + right) / 2;
		int centerY = (top + bottom) / 2;
		double unitx = ((double) right - left) / 2000;
		double unity = ((double) bottom - top) / 2000;
		int left1 = clamp((int) (((x - (mFocusWidth / 2)) - centerX) / unitx),
				-1000, 1000);
		int top1 = clamp((int) (((y - (mFocusHeight / 2)) - centerY) / unity),
				-1000, 1000);
		// The right and bottom edges are measured from the already clamped left and top edges,
		// then clamped again.
		int right1 = clamp((int) (left1 + mFocusWidth / unitx), -1000, 1000);
		int bottom1 = clamp((int) (top1 + mFocusHeight / unity), -1000, 1000);
		// The preview is shown with display orientation 90, so screen axes are turned into
		// sensor axes; the front camera is also mirrored.
		if (cameraFacing == 1) {
			return new Rect(-bottom1, -right1, -top1, -left1);
		}
		return new Rect(top1, -right1, bottom1, -left1);
	}

	/**
	 * The viewer returns the kept names as a ";"-joined string. An empty string clears the list;
	 * otherwise each name is put under cutPicturesDir, and special entries keep only the part
	 * after the last "/". The thumbnail, count and remainingCount are then recomputed from the
	 * list.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		if (requestCode == 10 && data != null) {
			if (data.getExtras().getString("image") != null) {
				if (photoPaths.size() > 0 && photoPaths != null) {
					pictureCountText.setText(photoPaths.size() + "");
				}

				// 把数据清空再填装
				if (data.getExtras().getString("image").equals("")) {
					photoPaths.clear();
					pictureCountText.setText("");
				} else {
					pictureCountText.setText("");
					photoPaths.clear();
					String path = Environment
							.getExternalStorageDirectory()
							.getAbsolutePath() + AppConstants.cutPicturesDir;
					for (int i = 0; i < data.getExtras()
							.getString("image").split(";").length; i++) {
						String string = data.getExtras().getString("image")
								.split(";")[i];
						if (isSpecial) {
							if (string != null) {
								if (string.contains("specialPicture")) {
									photoPaths.add(path
											+ string.substring(string
													.lastIndexOf("/") + 1));
								} else {
									photoPaths.add(path + string);
								}
							}

						} else {
							photoPaths.add(path + string);
						}

					}
				}

			}

			if (photoPaths.size() > 0 && photoPaths != null) {
				pictureCountText.setText(photoPaths.size() + "");
			}

			if (photoPaths != null && photoPaths.size() > 0) {
				pictureView.setVisibility(View.VISIBLE);
				pictureView.setScaleType(ImageView.ScaleType.FIT_XY);
				imageLoader.displayImage("file://"
						+ photoPaths.get(photoPaths.size() - 1).toString(), pictureView);
			} else {
				pictureView.setVisibility(View.INVISIBLE);
			}

			if (photoPaths != null) {
				remainingCount = maxUploadCount - photoPaths.size();
			}

		}

	}

	// 根据手机方向设置照片旋转角度
	public class OrientationListener extends OrientationEventListener {

		public OrientationListener(Context context) {
			super(context);
		}

		@Override
		public void onOrientationChanged(int orientation) {
			if (ORIENTATION_UNKNOWN == orientation)
				return;
			Camera.CameraInfo info = new android.hardware.Camera.CameraInfo();
			Camera.getCameraInfo(cameraId, info);
			// Rounds to the nearest 90 degrees: 130 becomes 90 and 350 becomes 360, which the
			// modulo below treats as 0.
			orientation = (orientation + 45) / 90 * 90;
			int rotation = 0;
			if (info.facing == Camera.CameraInfo.CAMERA_FACING_FRONT) {
				// The front camera subtracts the device angle and the back camera adds it; for
				// example a back sensor at 90 with the device at 90 gives 180.
				rotation = (info.orientation - orientation + 360) % 360;
			} else { // back-facing camera
				rotation = (info.orientation + orientation) % 360;
			}
			if (camera != null) {
				try {
					Camera.Parameters params = camera.getParameters();
					params.setRotation(rotation);
					camera.setParameters(params);
				} catch (Exception e) {
					CommonUtils.saveLog(
							MyCameraNewNew.this, e.toString(),
							e.toString());
					showToast(getString(R.string.activity271));
				}

			}
		}
	}

	@Override
	public void onAutoFocus(boolean success, Camera camera) {
		// Focus results are ignored in black-screen mode so no indicator appears on the black
		// screen.
		if (blackScreen)

			return;

		if (success) {
			focusView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_focus_focused));
		} else {
			focusView.setBackgroundDrawable(getResources().getDrawable(
					R.drawable.ic_focus_failed));
		}
		hideFocusIndicator();
	}

	public void hideFocusIndicator() {
		// Clears the focus indicator 1000 ms after the result is shown.
		new Handler().postDelayed(new Runnable() {

			@Override
			public void run() {
				focusView.setBackgroundDrawable(null);

			}
		}, 1000);

	}

	@Override
	public void surfaceCreated(SurfaceHolder holder) {
		int numCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// As in flipCamera, the last camera with the wanted facing is chosen.
		for (int i = 0; i < numCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				cameraId = i;
			}
		}
		camera = Camera.open(cameraId);

		try {

			if (camera != null) {
				// 设置变焦的控件
				zoomBar.setMax(camera.getParameters()
						.getMaxZoom());
				zoomBar.setOnSeekBarChangeListener(new SeekBar.OnSeekBarChangeListener() {

					@Override
					public void onStopTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onStartTrackingTouch(SeekBar seekBar) {

					}

					@Override
					public void onProgressChanged(SeekBar seekBar,
							int progress, boolean fromUser) {
						setZoomLevel(zoomBar.getProgress());

					}
				});

			}

			// The camera is configured before its preview is attached and started, and orientation
			// tracking starts only once a preview is running. Only IOException is caught.
			configureCamera(surfaceView.getWidth(),
					surfaceView.getHeight());

			camera.setPreviewDisplay(holder);
			camera.startPreview();
			orientationListener.enable();
		} catch (IOException e) {

			ThrowableExtension.printStackTrace(e);
		}

	}

	@Override
	public void surfaceChanged(SurfaceHolder holder, int format, int width,
			int height) {
		// Reconfigures for the new surface size without restarting the preview.
		configureCamera(width, height);
	}

	@Override
	public void surfaceDestroyed(SurfaceHolder holder) {
		if (camera != null) {
			// Releasing here frees the camera when the screen goes away; surfaceCreated opens it
			// again on return.
			camera.release();
			camera = null;
		}
	}

	/**
	 * The UI is switched first, then the old camera is released and the new one opened. It is
	 * configured before its preview starts.
	 */
	public void flipCamera() {
		if (cameraFacing == 0) {
			isBackCamera = false;
			cameraFacing = 1;
		} else {
			isBackCamera = true;
			cameraFacing = 0;
		}

		updateCameraSwitchUi(isBackCamera);
		int numCameras = Camera.getNumberOfCameras();
		Camera.CameraInfo info = new Camera.CameraInfo();
		// Finds the new camera before the old one is released; OrientationListener uses the
		// updated cameraId.
		for (int i = 0; i < numCameras; i++) {
			Camera.getCameraInfo(i, info);
			if (info.facing == cameraFacing) {
				cameraId = i;
			}
		}
		if (camera != null) {
			camera.stopPreview();
			camera.release();
		}
		camera = Camera.open(cameraId);

		configureCamera(surfaceView.getWidth(),
				surfaceView.getHeight());

		try {
			camera.setPreviewDisplay(surfaceView.getHolder());
			camera.startPreview();
		} catch (IOException e) {

			ThrowableExtension.printStackTrace(e);
		}
	}

	/**
	 * The front camera disables the continuous, black-screen and flash buttons (and tilt when
	 * allowed) and suspends tilt and blur checks; the back camera re-enables them and resumes what
	 * was suspended. Mark visibility and checks change only while the marks are not locked.
	 */
	private void updateCameraSwitchUi(boolean isBack) {
		if (continueModeView != null && blackScreenView != null && flashLampView != null
				&& tiltView != null) {
			continueModeView.setEnabled(isBack);
			blackScreenView.setEnabled(isBack);
			flashLampView.setEnabled(isBack);
			if ("1".equals(obliqueValve)) {
				tiltView.setEnabled(isBack);
			}
		}
		if (centerHidden == false) {
			if (isBack == false) {
				setCenterMarkVisible(true);
				if (tiltEnabled) {
					tiltSuspended = true;
					tiltEnabled = false;
					setTiltHelperActive(false);
				}
				if (blurCheckEnabled) {
					blurCheckSuspended = true;
					blurCheckEnabled = false;
					setBlurCheckEnabled(false);
				}
			} else {
				if (tiltSuspended) {
					tiltEnabled = true;
					setTiltHelperActive(true);
					tiltSuspended = false;
				}
				if (blurCheckSuspended) {
					blurCheckEnabled = true;
					setBlurCheckEnabled(true);
					blurCheckSuspended = false;
				}

				// Shows the center marks again when tilt or blur checking is on.
				if (!(!tiltEnabled && !blurCheckEnabled)) {
					setCenterMarkVisible(false);
				}
			}
		}
	}

	@TargetApi(Build.VERSION_CODES.JELLY_BEAN)
	public void restoreBlackScreenUi() {
		// Undoes what black-screen mode hid; clearing the backgrounds is what the close button
		// checks for.
		cameraLayout.setVisibility(View.VISIBLE);
		bottomLayout.setVisibility(View.VISIBLE);
		zoomBar.setVisibility(View.VISIBLE);
		returnView.setVisibility(View.VISIBLE);

		rootLayout.setBackground(null);
		surfaceView.setBackground(null);
	}

	/**
	 * 释放控件
	 */
	@Override
	protected void onDestroy() {
		// Drops pending tick messages before the handler field is cleared.
		if (uiHandler != null) {
			uiHandler.removeCallbacksAndMessages(null);
			uiHandler = null;
		}

		if (mediaPlayer != null) {
			if (mediaPlayer.isPlaying()) {
				mediaPlayer.stop();
			}

			mediaPlayer.release();

		}

		if (camera != null) {
			camera.stopPreview();
			camera.release();
			camera = null;
		}

		// Stops orientation callbacks, which would otherwise keep setting parameters on the
		// camera.
		orientationListener.disable();
		if (toast != null)
			toast.cancel();

		stopCountdownTimer();

		super.onDestroy();
	}

	/**
	 * Every message first turns the torch off, which also stops the preview, and the last step
	 * restarts the preview. The preview has to be restarted after any takePicture call anyway.
	 * Codes: 233 photo saved, 234 blur check failed, 236 takePicture or saving failed, 237 start the
	 * looping sound, 238 stop it.
	 */
	@SuppressLint("HandlerLeak")
	class MessageHandler extends Handler {

		@Override
		public void handleMessage(Message msg) {

			super.handleMessage(msg);

			turnOffTorch();
			// A saved photo updates the count, clears the capturing flag, lowers remainingCount
			// and vibrates briefly. Intervals are logged only when blur checking is on, and with
			// tilt off only outside black-screen mode.
			if (msg.what == 233) {

				if (photoPaths != null && photoPaths.size() > 0) {
					pictureCountText.setText(photoPaths.size() + "");
				}

				setCapturing(false);
				remainingCount--;

				// Passed to CommonUtils.vibrate as a 0 ms and 50 ms pattern.
				long[] pattern = { 0, 50 };
				CommonUtils.vibrate(
						MyCameraNewNew.this, pattern, false);
				long currentTime = System.currentTimeMillis();
				if (continueMode) {
					if (tiltEnabled && blurCheckEnabled) {
						recordCaptureInterval(currentTime, true, true);
					} else if (blurCheckEnabled && !tiltEnabled && !blackScreen) {
						recordCaptureInterval(currentTime, false, true);
					}
					if (!blackScreen)
						reportContinueMode();
				} else {
					if (tiltEnabled && blurCheckEnabled) {
						recordCaptureInterval(currentTime, true, false);
					} else if (blurCheckEnabled && !tiltEnabled && !blackScreen) {
						recordCaptureInterval(currentTime, false, false);
					}
				}

			} else if (msg.what == 234) {
				setCapturing(false);
			} else if (msg.what == 236) {
				showToast(getString(R.string.activity269));
			}

			else if (msg.what == 237) {

				// Any playing sound is released before a new looping one starts, so only one
				// player is kept in the field.
				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}

				mediaPlayer = MediaPlayer.create(MyCameraNewNew.this
						.getApplicationContext(), R.raw.mymusic);

				if (mediaPlayer != null) {
					mediaPlayer.setLooping(true);
					try {
						mediaPlayer.prepare();
					} catch (Exception e) {
						ThrowableExtension.printStackTrace(e);
					}

					mediaPlayer.start();
				}

			} else if (msg.what == 238) {

				if (mediaPlayer != null && mediaPlayer.isPlaying()) {
					mediaPlayer.pause();
					mediaPlayer.stop();
					mediaPlayer.release();
					mediaPlayer = null;
				}
			}

			// After surfaceDestroyed the camera is null, so this throws and the error is only
			// logged.
			try {
				camera.setPreviewDisplay(surfaceView.getHolder());
				camera.startPreview();
			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);

			}

		}
	}

	/**
	 * For example clamp(1200, -1000, 1000) gives 1000 and clamp(-1500, -1000, 1000) gives -1000.
	 */
	public int clamp(int x, int min, int max) {
		if (x > max) {
			return max;
		}
		if (x < min) {
			return min;
		}
		return x;
	}

	/**
	 * Status 0 loads the library named native-lib; any other status goes to BaseLoaderCallback's
	 * own handling.
	 */
	public BaseLoaderCallback loaderCallback = new BaseLoaderCallback(
			this) {

		@Override
		public void onManagerConnected(int status) {
			switch (status) {
			case 0: {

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

}
