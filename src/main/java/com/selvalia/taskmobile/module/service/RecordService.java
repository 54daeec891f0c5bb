/*
 * Records microphone audio to a file on command from broadcasts, and holds a partial wake lock for
 * the whole life of the service. onCreate prepares the recorder and registers ControlReceiver,
 * whose control codes drive startRecording and the two stop paths. onDestroy undoes both the
 * registration and the lock. While recording is true, a one-second tick advances the hour, minute
 * and second counters and broadcasts an update; stopping clears the flag and broadcasts the final
 * counts.
 */
package com.selvalia.taskmobile.module.service;

import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.PowerManager;
import android.util.Log;

import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;

import java.io.IOException;

/**
 * 
 * 录音服务
 * */

public class RecordService extends Service {
	/**
	 * Shared by the tick runnable and both stop paths; clearing it ends the tick loop at its next
	 * run.
	 */
	private boolean recording;
	private MediaPlayer player = null;
	private PowerManager.WakeLock wakeLock = null;
	private MediaRecorder recorder;

	/**
	 * Elapsed recording time, reset to zero at each start and sent out by stopRecording.
	 */
	private int hour = 0;
	private int minute = 0;
	private int second = 0;
	private Handler handler = new Handler();
	ControlReceiver receiver;

	@Override
	public void onCreate() {
		// 实例化MediaRecorder对象
		recorder = new MediaRecorder();

		// 只要不是放弃电源锁,就能保证程序在后台一直运行
		PowerManager powerManager = (PowerManager) getSystemService(Context.POWER_SERVICE);
		wakeLock = powerManager
				.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RecordService.class
						.getName());
		// Held until onDestroy, so the CPU keeps running with the screen off while the service
		// lives.
		wakeLock.acquire();
		player = new MediaPlayer();
		// 注册录音控制的广播接收器
		receiver = new ControlReceiver();
		IntentFilter filter = new IntentFilter();
		filter.addAction("org.crazyit.action.CTL_ACTION");
		CommonUtils.registerAppReceiver(this, receiver, filter);
		super.onCreate();
	}

	@Override
	public int onStartCommand(Intent intent, int flags, int startId) {
		Log.d("onStartCommand", "onStartCommand");
		return super.onStartCommand(intent, flags, startId);
	}

	@Override
	public void onDestroy() {
		Log.d("onDestroy", "onDestroy");
		unregisterReceiver(receiver);
		// Stops and releases any active recording, which also broadcasts the final elapsed time.
		stopRecording();
		if (wakeLock != null) {
			wakeLock.release();
			wakeLock = null;
		}
		super.onDestroy();
	}

	@Override
	public IBinder onBind(Intent arg0) {
		return null;
	}

	private void startRecording(String pathmusic) {
		AppLog.debug("stop===========" + pathmusic);
		try {
			recording = true;
			// Counters restart for each recording, so a second recording does not continue the
			// first one's time.
			hour = minute = second = 0;
			// stopRecording nulls the recorder after releasing it, so every recording after the
			// first gets a fresh instance here.
			if (recorder == null) {
				recorder = new MediaRecorder();
			}
			// MediaRecorder needs this order: source, then format, then encoder, then output file,
			// then prepare; setting them out of order throws IllegalStateException.
			recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
			recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
			recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
			recorder.setOutputFile(pathmusic);
			recorder.prepare();
			final Intent updateIntent = new Intent("org.crazyit.action.UPDATA_ACTION");

			// 录音回调,为了实时更新计时
			Handler mHandler = new Handler();
			mHandler.postDelayed(new Runnable() {
				public void run() {
					if (recording) {
						// Reschedules itself every second while recording stays true; the first
						// run comes one second after start.
						handler.postDelayed(this, 1000);
						// Carries like a clock: from 0:59:59 the next tick gives second 0, minute
						// 0 and hour 1.
						if (++second == 60) {
							second = 0;
							if (++minute == 60) {
								minute = 0;
								hour++;
							}
						}
						AppLog.debug(hour + "===" + minute + "===" + second
								+ "===");
						updateIntent.putExtra("type", 2);
						sendBroadcast(updateIntent);
					}
				}
			}, 1000);
			recorder.start();
		} catch (IllegalStateException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		}

	}

	// 录制控制的广播接收器
	class ControlReceiver extends BroadcastReceiver {
		@Override
		public void onReceive(Context context, Intent intent) {
			// A missing control extra yields -1, which matches no case and is ignored.
			int control = intent.getIntExtra("control", -1);
			AppLog.debug(control + "===");
			switch (control) {
			case 1:
				Bundle bundlemusic = intent.getExtras();

				String pathmusic = bundlemusic.getString("pathmusic");
				// 开始录音
				startRecording(pathmusic);
				break;
			case 2:
				stopRecording();
				break;

			// Stops and releases the recorder like stopRecording, but sends no broadcast with the
			// elapsed time.
			case 3:
				recording = false;
				if (recorder != null) {
					try {
						recorder.stop();
					} catch (IllegalStateException e) {
						// If stop fails, a fresh recorder replaces the failed one, so the release
						// below still has an object to act on.
						recorder = null;
						recorder = new MediaRecorder();
					}
					recorder.release();
					recorder = null;
				}
				break;
			}
		}
	}

	public void stopRecording() {
		AppLog.debug("stop===========");
		recording = false;
		if (recorder != null) {
			try {
				recorder.stop();
			} catch (IllegalStateException e) {
				// 录音尚未开始时无法停止
				e.printStackTrace();
			}

			// 停止录音时发送广播更新UI
		Intent sendIntent = new Intent("org.crazyit.action.UPDATA_ACTION");
			// Final elapsed time for the UI; unlike the per-second updates, no type extra is set.
			sendIntent.putExtra("hour", hour);
			sendIntent.putExtra("minute", minute);
			sendIntent.putExtra("second", second);
			sendBroadcast(sendIntent);
			recorder.release();
			recorder = null;
		}
	}

}
