/*
 * Tracks whether the phone is upright and still, using a LevelSensorListener it creates and
 * registers itself with, and reports the result to the camera screen that sourceType says the
 * activity is. resume starts that listener and pause stops it. Level callbacks move the centre
 * view and flip orientationCorrect, and gyroscope callbacks flip shaking. Each flip, and each
 * enable toggle, runs onStateChanged, which updates the screen and fires a deferred shot once
 * neither tilt nor shake blocks it.
 */
package com.selvalia.taskmobile.util;

import android.app.Activity;
import android.widget.ImageView;

import com.selvalia.taskmobile.common.util.bitmap.CircleImageView;
import com.selvalia.taskmobile.module.MySplicingCamera;
import com.selvalia.taskmobile.module.task.MyCameraNewNew;

/**
 * 拍照页的水平与防抖辅助：用LevelSensorListener判断手机是否竖直、是否晃动，
 * 让中心点随手机倾斜移动，并在倾斜或晃动结束后补拍被推迟的照片。
 * sourceType：1 MySplicingCamera，2 MyCameraNewNew。
 */
public class CountdownHelper implements LevelSensorListener.SensorCallback {

	/** 陀螺仪角速度(弧度/秒)超过此值算作晃动 **/
	private static final float SHAKE_THRESHOLD = 0.5f;
	/** 竖直时方向传感器换算后的角度为-90 **/
	private static final float VERTICAL_ANGLE = -90f;

	private final Activity activity;
	private final ImageView centerView;
	private final CircleImageView shutterButton;
	/** 中心点最多移动的距离(像素)，为屏幕高度的一半 **/
	private final int halfScreenHeight;
	private final int sourceType;
	private final LevelSensorListener sensorListener;

	/**
	 * Only onSensorUnavailable changes this, and only to false. While it is false, isActive,
	 * isTilted and isShaking all report false, so sensors never hold back a tip or a deferred
	 * shot.
	 */
	private boolean sensorAvailable = true;
	/**
	 * Starts false, so with tilt enabled isTilted reports true until the first level callback says
	 * the phone is upright.
	 */
	private boolean orientationCorrect = false;
	private boolean centerAnimating = false;
	private boolean shaking = false;

	/** 与MyCameraNewNew一致，倾斜守护默认开启，不需要时由拍照页关闭 **/
	private boolean tiltEnabled = true;
	private boolean blurCheckEnabled = false;
	private boolean tiltPending = false;
	private boolean shakePending = false;

	public CountdownHelper(Activity activity, ImageView centerView, CircleImageView shutterButton,
			int halfScreenHeight, int sourceType) {
		this.activity = activity;
		this.centerView = centerView;
		this.shutterButton = shutterButton;
		this.halfScreenHeight = halfScreenHeight;
		this.sourceType = sourceType;
		sensorListener = new LevelSensorListener(activity, sourceType);
		sensorListener.setListener(this);
	}

	public void resume() {
		sensorListener.startListening();
	}

	public void pause() {
		sensorListener.stopListening();
	}

	/**
	 * 手机竖直；没有传感器时始终为true
	 */
	public boolean isOrientationCorrect() {
		return orientationCorrect;
	}

	/**
	 * 中心点正随手机倾斜偏离中心
	 */
	public boolean isCenterAnimating() {
		return centerAnimating;
	}

	/**
	 * 倾斜或防抖检测至少开了一个，且手机有传感器
	 */
	public boolean isActive() {
		return sensorAvailable && (tiltEnabled || blurCheckEnabled);
	}

	public boolean isTilted() {
		return sensorAvailable && tiltEnabled && !orientationCorrect;
	}

	public boolean isShaking() {
		return sensorAvailable && blurCheckEnabled && shaking;
	}

	public void setTiltEnabled(boolean enabled) {
		tiltEnabled = enabled;
		// Re-running onStateChanged applies the new setting to the button and tips at once, and
		// may release a pending shot.
		onStateChanged();
	}

	public void setBlurCheckEnabled(boolean enabled) {
		blurCheckEnabled = enabled;
		onStateChanged();
	}

	/**
	 * 因倾斜推迟的拍照，手机回到竖直后自动补拍
	 */
	public void setTiltPending(boolean pending) {
		// This only records the flag; the deferred shot fires inside a later onStateChanged, not
		// here.
		tiltPending = pending;
	}

	/**
	 * 因晃动推迟的拍照，手机稳定后自动补拍
	 */
	public void setShakePending(boolean pending) {
		shakePending = pending;
	}

	@Override
	public void onLevelChanged(float gx, float gy, float gz, boolean vertical) {
		// Comparing before overwriting means onStateChanged runs only when the upright state
		// changes, while the centre still moves on every reading.
		boolean stateChanged = orientationCorrect != vertical;
		orientationCorrect = vertical;
		// gy is passed as pitch and gz as roll.
		moveCenter(gy, gz);
		if (stateChanged) {
			onStateChanged();
		}
	}

	@Override
	public void onGyroscope(float gx, float gy, float gz) {
		// The vector length of the angular speed is compared with the threshold; for example (0.3,
		// 0.4, 0) gives exactly 0.5, which is not above it, so that counts as still.
		boolean nowShaking = Math.sqrt(gx * gx + gy * gy + gz * gz) > SHAKE_THRESHOLD;
		if (nowShaking != shaking) {
			shaking = nowShaking;
			onStateChanged();
		}
	}

	@Override
	public void onSensorUnavailable() {
		sensorAvailable = false;
		// Treating the phone as upright keeps isOrientationCorrect true without sensors; the
		// screen is refreshed directly here rather than through onStateChanged.
		orientationCorrect = true;
		centerAnimating = false;
		if (sourceType == 1) {
			((MySplicingCamera) activity).updateCameraIcon();
		} else if (sourceType == 2) {
			((MyCameraNewNew) activity).showCameraReady();
		}
	}

	/**
	 * 中心点按俯仰角上下移动、按横滚角左右移动，竖直时回到中心
	 */
	private void moveCenter(float pitch, float roll) {
		if (centerView == null) {
			return;
		}
		// Kept in step with orientationCorrect on every level reading, unless there is no centre
		// view.
		centerAnimating = !orientationCorrect;
		if (orientationCorrect) {
			centerView.setTranslationX(0);
			centerView.setTranslationY(0);
		} else {
			// With halfScreenHeight 1000, pitch -45 gives (−45+90)/90·1000 = 500 px down; roll 120
			// gives 1333, which is clamped to 1000.
			centerView.setTranslationY(clamp((pitch - VERTICAL_ANGLE) / 90f * halfScreenHeight));
			centerView.setTranslationX(clamp(roll / 90f * halfScreenHeight));
		}
	}

	private float clamp(float offset) {
		// Limits the offset to the range −halfScreenHeight to +halfScreenHeight.
		return Math.max(-halfScreenHeight, Math.min(halfScreenHeight, offset));
	}

	private void onStateChanged() {
		if (sourceType == 1) {
			MySplicingCamera camera = (MySplicingCamera) activity;
			// On source 1 the shutter can come back only when the phone is not tilted and the
			// activity's auto option is on; otherwise it stays disabled.
			if (!isTilted() && camera.getAutoEnabled()) {
				camera.updateCameraIcon();
				// 自动模式由程序触发拍照，按钮保持不可点
				shutterButton.setEnabled(!camera.getAutoMode());
			} else {
				shutterButton.setEnabled(false);
			}
		} else if (sourceType == 2) {
			MyCameraNewNew camera = (MyCameraNewNew) activity;
			camera.setTiltTipVisible(isTilted());
			camera.setShakeTipVisible(isShaking());
			camera.setReferenceVisible(centerAnimating);
		}
		// Both branches require neither tilt nor shake, so tiltPending is served first and at most
		// one click fires per call.
		if (tiltPending && !isTilted() && !isShaking()) {
			tiltPending = false;
			shutterButton.performClick();
		} else if (shakePending && !isShaking() && !isTilted()) {
			shakePending = false;
			shutterButton.performClick();
		}
	}
}
