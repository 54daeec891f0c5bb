/*
 * Tests whether the microphone can record. It opens an AudioRecord with the shared static
 * settings, tries to start it and reads its recording state. The recorder is released on both
 * outcomes. The fields are public and static, so changing them affects every later check, and
 * bufferSize keeps the last computed minimum.
 */
package com.selvalia.taskmobile.util;

import android.content.Context;
import android.media.AudioFormat;
import android.media.AudioRecord;
import android.media.MediaRecorder;

import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * 麦克风是否可用
 */
public class MicrophoneChecker {
	// 音频获得源
	public static int audioSource = MediaRecorder.AudioSource.MIC;
	// 设置音频的录制的采样率
	public static int sampleRate = 44100;
	// 设置音频的录制的声道CHANNEL_IN_STEREO为双声道，CHANNEL_IN_MONO为单声道
	public static int channelConfig = AudioFormat.CHANNEL_IN_STEREO;
	// 音频数据格式:PCM 16位每个样本。保证设备支持。PCM 8位每个样本。不一定能得到设备支持。
	public static int audioFormat = AudioFormat.ENCODING_PCM_16BIT;
	public static int bufferSize;

	public static boolean isMicrophoneAvailable(Context context) {
		bufferSize = 0;
		// 指定缓冲区大小。调用AudioRecord类的getMinBufferSize方法可以获得。
		bufferSize = AudioRecord.getMinBufferSize(sampleRate, channelConfig, audioFormat);
		AudioRecord audioRecord = new AudioRecord(audioSource, sampleRate, channelConfig, audioFormat, bufferSize);
		try {
			// 尝试去启动
			audioRecord.startRecording();
		} catch (IllegalStateException e) {
			ThrowableExtension.printStackTrace(e);
		}

		// A failure in startRecording is caught above, so this state check alone decides the
		// result. A recorder that never reached RECORDING is released without calling stop.
		if (audioRecord.getRecordingState() != AudioRecord.RECORDSTATE_RECORDING) {
			audioRecord.release();
			return false;
		} else {
			audioRecord.stop();
			audioRecord.release();
			return true;
		}
	}

}
