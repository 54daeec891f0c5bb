/*
 * Watches the gyroscope and orientation sensors during shooting and reports to one SensorCallback
 * whether the phone is held upright. The constructor looks up both sensors. startListening
 * registers for both only when both exist. Otherwise it shows a toast, calls onSensorUnavailable
 * and returns false. On either path it tracks an event ending in 1 or 0 when the host activity
 * supplies a "phone" preference. setListener has to be called before startListening, or the
 * unavailable case reaches no one. stopListening unregisters both sensors.
 */
package com.selvalia.taskmobile.util;

import android.content.Context;
import android.hardware.Sensor;
import android.hardware.SensorEvent;
import android.hardware.SensorEventListener;
import android.hardware.SensorManager;
import android.text.TextUtils;

import com.selvalia.taskmobile.module.MySplicingCamera;
import com.selvalia.taskmobile.module.task.MyCameraNewNew;

/**
 * 拍摄时判断手机是否竖直及倾斜角度，两个传感器(如果手机硬件没有陀螺仪，就用不了)
 */
public class LevelSensorListener implements SensorEventListener {
	// 方向传感器
	private Sensor orientationSensor;
	// 陀螺仪
	private Sensor gyroscope;
	// 传感器管理器
	private SensorManager sensorManager;

	private SensorCallback listener;

	/**
	 * Any value other than 1 or 2 leaves actType null, so no tracking event is sent.
	 */
	private final int sourceType;// 1: MySplicingCamera，2: MyCameraNewNew
	public Context context;

	public LevelSensorListener(Context context, int sourceType) {
		this.sourceType = sourceType;
		this.context = context;
		sensorManager = (SensorManager) context.getSystemService(Context.SENSOR_SERVICE);
		// 传感器管理器为空
		if (sensorManager == null)
			return;
		// Without a SensorManager both sensors stay null, so startListening takes the unavailable
		// path and stopListening does nothing.
		gyroscope = sensorManager.getDefaultSensor(Sensor.TYPE_GYROSCOPE);
		orientationSensor = sensorManager.getDefaultSensor(Sensor.TYPE_ORIENTATION);
	}

	public void setListener(SensorCallback listener) {
		this.listener = listener;
	}

	public boolean startListening() {

		String actType = null;
		if (context != null) {
			if (sourceType == 1) {
				// The context must be an instance of the matching activity, or this cast throws
				// ClassCastException.
				actType = ((MySplicingCamera) context).getPreferenceString("phone");
			} else if (sourceType == 2) {
				actType = ((MyCameraNewNew) context).getPreferenceString("phone");
			}
		}
		if (gyroscope == null || orientationSensor == null) {
			ToastUtil.show(context, "该手机没有陀螺仪硬件设备");
			if (listener != null) {
				listener.onSensorUnavailable();
			}
			// 记录是否有陀螺仪
			if (!TextUtils.isEmpty(actType)) {
				EventTracker.track("10007", actType + "_" + 0);
			}

			return false;
		}
		sensorManager.registerListener(this, gyroscope, SensorManager.SENSOR_DELAY_UI);
		sensorManager.registerListener(this, orientationSensor, SensorManager.SENSOR_DELAY_GAME);
		// 记录是否有陀螺仪
		if (!TextUtils.isEmpty(actType)) {
			EventTracker.track("10007", actType + "_" + 1);
		}
		return true;
	}

	public void stopListening() {
		// 没有陀螺仪
		if (gyroscope == null || orientationSensor == null)
			return;
		// unregisterListener(this) removes both sensor registrations in one call.
		this.sensorManager.unregisterListener(this);
	}

	@Override
	public void onSensorChanged(SensorEvent event) {
		float[] values = event.values;
		switch (event.sensor.getType()) {
		case Sensor.TYPE_ORIENTATION:
			// 获取值
			float x = values[0];
			float y = values[1];
			float z = values[2];
			// Adding |z| to the pitch y folds the roll into one value. With y = -90 and z = 3, _y
			// is -87, which lies inside -125..-55, and |z| ≤ 5, so the phone counts as upright.
			float _y = Math.abs(z) + y;
			// 判断手机是否竖直
			if (_y < -125 || _y > -55 || z < -5 || z > 5) {
				// 手机未处于竖直状态
				if (listener != null)
					listener.onLevelChanged(x, _y, z, false);
				// Returning here or breaking has the same effect. Each event produces exactly one
				// onLevelChanged call.
				return;
			}
			// 手机竖直
			if (listener != null)
				listener.onLevelChanged(x, _y, z, true);
			break;
		case Sensor.TYPE_GYROSCOPE:
			// 获取值
			float gx = event.values[0];
			float gy = event.values[1];
			float gz = event.values[2];
			if (listener != null)
				listener.onGyroscope(gy, gx, gz);
			break;
		default:
			break;
		}
	}

	@Override
	public void onAccuracyChanged(Sensor sensor, int accuracy) {
	}

	public interface SensorCallback {
		/**
		 * 方向传感器数值信息
		 * 
		 * @param vertical
		 *            手机是否处于竖直状态
		 */
		void onLevelChanged(float gx, float gy, float gz, boolean vertical);

		/**
		 * 陀螺仪数值信息
		 */
		void onGyroscope(float gx, float gy, float gz);

		/**
		 * 没有陀螺仪时返回
		 */
		void onSensorUnavailable();
	}
}
