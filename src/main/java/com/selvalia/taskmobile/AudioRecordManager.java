/*
 * Records microphone audio for a task and position as numbered AMR part files, and joins them into
 * one full file when a recording stops. startRecord hands each request to a single-thread
 * executor, where doStartRecord sets up the shared MediaRecorder and schedules a RecordTimerTask
 * that ticks every second. Each tick reports to the handler and, once stopped, short of storage or
 * past the task's limit, stops the recorder and merges the parts. setHandler and initExecutor must
 * run before startRecord.
 */
package com.selvalia.taskmobile;

import android.content.Context;
import android.media.MediaPlayer;
import android.media.MediaRecorder;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.os.StatFs;
import android.text.TextUtils;
import android.util.Log;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.RandomAccessFile;
import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * @ClassName: AudioRecordManager
 * @Description: 录音管理类
 */
public class AudioRecordManager{
	private static AudioRecordManager instance;
	
	/**
	 * Shared by every recording; doStartRecord creates it when null, and the stopping tick
	 * releases it and sets it back to null, so each recording after a stop gets a fresh one.
	 */
	private MediaRecorder recorder;
	private RecordTimerTask recordTask;
	
	private Timer timer;
	
	/**
	 * Receives every status: 0 error, 1 stopped, 2 started, 3 restarted, 4 in progress, 5 limit
	 * reached, 6 low storage.
	 */
	private Handler handler;
	private Context context;
	
	private String currentFilePath;
	
	/**
	 * Per-part limit given to MediaRecorder: 5 × 60 × 60 × 1000 = 18,000,000 ms. When a part
	 * reaches it, the info listener raises the stop flag.
	 */
	private int maxDuration = 5 * 60 * 60 * 1000;
	
	private ExecutorService executor;
	
	private AudioRecordManager(){
	}
	
	/**
	 * Must run before startRecord and again after release, because release shuts the executor down
	 * and startRecord submits to whatever executor is set.
	 */
	public void initExecutor(){
		executor = Executors.newSingleThreadExecutor();
	}
	
	public synchronized static AudioRecordManager getInstance(){
		if(instance == null){
			synchronized (AudioRecordManager.class) {
				if(instance == null){
					instance = new AudioRecordManager();
				}
			}
		}
		return instance;
	}
	
	/**
	 * @Title: getRecordDir
	 * @Description: 得到录音目录
	 * @return String 外部存储未挂载且可移除时返回null
	 */
	public String getRecordDir(){
		String path = null;
		
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState()) || !Environment.isExternalStorageRemovable()){
			// Part and full file names are appended straight to this path, so it has to end with a
			// separator for them to land inside the directory.
			path = AppConstants.soundsFullDir;
			File sd = new File(path);
			if(!sd.exists()){
				sd.mkdirs();
			}
        }
		
		return path;
	}
	
	public void stopRecord(){
		if (null != recordTask) {
			// Only raises the flag. The recorder is stopped and the parts merged on the task's
			// next tick, up to a second later, on the timer thread, or sooner by a start or release.
			currentFilePath = null;
			recordTask.setStopped(true);
		}
	}
	
	/**
	 * @Title: release
	 * @Description: 释放资源
	 */
	public void release(){
		stopRecord();
		if(timer != null){
			timer.cancel();
			timer = null;
		}
		if(recordTask != null){
			// The timer no longer ticks, so the raised flag is acted on here.
			recordTask.run();
			recordTask.cancel();
			recordTask = null;
		}
		if(executor != null){
			executor.shutdown();
		}
	}
	
	/**
	 * @Title: startRecord
	 * @Description: 开始录音
	 * @param taskId 录音任务id
	 * @param taskMaxDuration 录音最大时长
	 */
	public void startRecord(Context ctx, final String taskId, final int position, final int taskMaxDuration, final boolean restart){
		// The context is stored before the checks, so even a request rejected for its task id or
		// limit replaces the context the timer task reads.
		context = ctx;
		if(context == null){
			return;
		}
		
		if(TextUtils.isEmpty(taskId) || taskMaxDuration <= 0){
			return;
		}
		
		// Setup runs on the executor thread, one request at a time in the order submitted; the
		// caller learns the outcome only through handler messages.
		executor.submit(new Runnable() {
			@Override
			public void run() {
				doStartRecord(taskId, position, taskMaxDuration, restart);
			}
		});
	}
	
	private void sendStatus(int what, String taskId, int position, int taskMaxDuration){
		Message msg = handler.obtainMessage();
		msg.setData(buildBundle(taskId, position, taskMaxDuration));
        msg.what = what;
        handler.sendMessage(msg);
	}
	
	private Bundle buildBundle(String taskId, int position, int taskMaxDuration){
		Bundle data = new Bundle();
		data.putString("taskid", taskId);
		data.putInt("position", position);
		data.putInt("maxDuration", taskMaxDuration);
		return data;
	}
	
	/**
	 * Synchronized on the manager, the lock the task's stop branch also takes, so setup never
	 * overlaps the stopping of the recorder in that branch.
	 */
	private synchronized void doStartRecord(final String taskId, final int position, final int taskMaxDuration, boolean restart){
		try {
			// A stop whose tick has not come yet is acted on now, before the recorder is reused.
			if(recordTask != null && recordTask.stopped && !recordTask.finished){
				recordTask.run();
			}
			if(recorder == null){
				recorder = new MediaRecorder();
			}
			// A restart drops the old task and timer and deletes every part and full file for this
			// task and position, so the new part is numbered 0 and the measured initial duration
			// is 0.
			if(restart){
				if(recordTask != null){
					recordTask.cancel();
					recordTask = null;
				}
				if(timer != null){
					timer.cancel();
					timer = null;
				}
				
				deleteRecord(taskId, position);
			}
			
			// 得到当前分段录音文件名
			final String partFilePath = getPartFilePath(taskId, position);
			if(TextUtils.isEmpty(partFilePath)){
				return;
			}
			// Each start gets a new part while the full name stays fixed: with part_0_2_T.amr and
			// part_1_2_T.amr present for position 2 and task T, the new part is part_2_2_T.amr and
			// the full file full_2_T.amr.
			currentFilePath = getFullFilePath(taskId, position);
			// reset returns the reused recorder to its initial state; the calls after it keep
			// MediaRecorder's required order of source, then format, then encoder and output file,
			// then prepare and start.
			recorder.reset();
            recorder.setAudioSource(MediaRecorder.AudioSource.MIC);
            
            // amr格式，多文件保存
            recorder.setOutputFormat(MediaRecorder.OutputFormat.AMR_NB);
            recorder.setOutputFile(partFilePath);
            
            // 单文件总长度小于5小时
            recorder.setMaxDuration(maxDuration);
            
            recorder.setAudioEncoder(MediaRecorder.AudioEncoder.AMR_NB);
            recorder.setOnInfoListener(new MediaRecorder.OnInfoListener() {
				@Override
				public void onInfo(MediaRecorder mr, int what, int extra) {
					// A part reached the five-hour recorder limit: the message reports the task's
					// limit as the duration, and the flag makes the next tick stop the recorder
					// and merge.
					if(what == MediaRecorder.MEDIA_RECORDER_INFO_MAX_DURATION_REACHED){
						// 到达最大时长处理
						Message msg = handler.obtainMessage();
						Bundle data = buildBundle(taskId, position, taskMaxDuration);
						data.putInt("duration", taskMaxDuration);
						msg.setData(data);
		        		msg.what = 5;// 录音时间到达最大时长
		                handler.sendMessage(msg);
		                
		                recordTask.setStopped(true);
					}
				}
			});
            recorder.setOnErrorListener(new MediaRecorder.OnErrorListener() {
				@Override
				public void onError(MediaRecorder mr, int what, int extra) {
					// 录音时发生错误
					sendStatus(0, taskId, position, taskMaxDuration);
				}
			});
            recorder.prepare();
            recorder.start();

            if(timer == null){
            	timer = new Timer();
            }
            recordTask = new RecordTimerTask(taskId, position, taskMaxDuration, currentFilePath, partFilePath);
			timer.schedule(recordTask, 1000, 1000);
			
            // Reported once the task is in place, so a stop sent on hearing it reaches this recording.
            if(restart){
            	sendStatus(3, taskId, position, taskMaxDuration);
            }else{
            	sendStatus(2, taskId, position, taskMaxDuration);
            }
            
		} catch (IOException | RuntimeException e) {
			// IOException and runtime exceptions become status 0.
			sendStatus(0, taskId, position, taskMaxDuration);
		}
	}
	
	private List<File> listRecordFiles(String taskId, int position){
		List<File> files = listPartFiles(taskId, position);
		List<File> recordFiles = new ArrayList<File>();
		for (File file : files) {
			String fileName = file.getName();
			if(!TextUtils.isEmpty(fileName) && fileName.contains(taskId)){
				recordFiles.add(file);
			}
		}
		return recordFiles;
	}
	
	/**
	 * Highest index among the part files, or -1 when there are none, so the first part gets 0. An
	 * index that is not a number throws NumberFormatException, which doStartRecord reports as
	 * status 0.
	 */
	private int getLastPartIndex(String taskId, int position){
		int index = -1;
		List<File> files = listRecordFiles(taskId, position);
		for (File file : files) {
			String fileName = file.getName();
			String[] array = TextUtils.split(fileName, "_");
			if(array.length == 4){
				int i = Integer.parseInt(array[1]);
				if(i > index){
					index = i;
				}
			}
		}
		return index;
	}
	
	private String getFullFilePath(String taskId, int position){
		String recordDir = getRecordDir();
		if(TextUtils.isEmpty(recordDir)){
			return null;
		}
		StringBuffer buffer = new StringBuffer();
		buffer.append(getRecordDir()).append("full").append("_")
				.append(position).append("_").append(taskId).append(".amr");
		return buffer.toString();
	}
	
	private String getPartFilePath(String taskId, int position){
		String recordDir = getRecordDir();
		if(TextUtils.isEmpty(recordDir)){
			return null;
		}
		
		StringBuffer buffer = new StringBuffer();
		
		int lastIndex = getLastPartIndex(taskId, position);
		int index = lastIndex + 1;
		buffer.append(getRecordDir()).append("part").append("_")
				.append(index).append("_").append(position)
				.append("_").append(taskId).append(".amr");
		
		return buffer.toString();
		
	}
	
	/**
	 * @Title: listPartFiles
	 * @Description: 得到录音存放目录下指定任务的分段录音文件
	 * @return List<File>
	 */
	private List<File> listPartFiles(String taskId, int position){
		// Only names that split on underscores into exactly four pieces match: part, any index,
		// this position, and taskId.amr.
		String recordDir = getRecordDir();
		List<File> recordFiles = new ArrayList<File>();
		// part_序号_position_taskId.amr
		String fileName = TextUtils.concat(taskId + ".amr").toString();
		File file = new File(recordDir);
		File[] files = file.listFiles();
		for (File file2 : files) {
			if(file2.isFile()){
				String name = file2.getName();
				String[] array = TextUtils.split(name, "_");
				if(array.length == 4 && TextUtils.equals(array[2], String.valueOf(position)) && TextUtils.equals(array[0], "part") && TextUtils.equals(array[3], fileName)){
					recordFiles.add(file2);
				}
			}
		}
		// 对文件按时间(获取最后一次修改时间)从小到大排序，顺序
		Collections.sort(recordFiles, new Comparator() {
			// Oldest first by last-modified time, which mergeParts takes as recording order; the
			// comparator returns 1 only when lhs is newer.
			@Override
			public int compare(Object lhs, Object rhs) {
				File file1 = (File) lhs;
				File file2 = (File) rhs;
				long time1 = file1.lastModified();
				long time2 = file2.lastModified();
				if(time1 > time2){
					return 1;
				}
				return -1;
			}
		});
		
		return recordFiles;
	}
	
	/**
	 * An empty fullFilePath is replaced by the default full name; with no parts the method returns
	 * and any existing full file is left as it is.
	 */
	private void mergeParts(String taskId, int position, String fullFilePath){
		if(taskId == null){
			return;
		}
		
		if(TextUtils.isEmpty(fullFilePath)){
			fullFilePath = getFullFilePath(taskId, position);
		}
		
		// 首先找到按顺序排序的列表
		List<File> srcList = listPartFiles(taskId, position);
		if(srcList.size() == 0)
			return;
		
		try {
			// The old full file is deleted and rebuilt from all parts, since parts stay after each
			// merge and a resumed recording only adds new ones.
			File desFile = new File(fullFilePath);
			if(desFile.exists()){
				desFile.delete();
	        }
			Log.e("record", "合并开始"+fullFilePath);
			desFile.createNewFile();
			FileOutputStream fos = new FileOutputStream(desFile);
			RandomAccessFile raf = null;
			try {
				for (int i = 0; i < srcList.size(); i++) {
					File src = srcList.get(i);
					raf = new RandomAccessFile(src, "r");
					try {
						// 除第一个文件外跳过6字节的AMR头
						if(i != 0){
							raf.seek(6);
						}
						byte[] buffer = new byte[8*1024];
						int len = 0;
						while((len = raf.read(buffer)) != -1){
							fos.write(buffer, 0, len);
						}
					} finally {
						raf.close();
					}
				}
			} finally {
				fos.close();
			}
			Log.e("record", "合并完成"+fullFilePath);
		} catch (Exception e) {
			ThrowableExtension.printStackTrace(e);
		}
	}
	
	/**
	 * @Title: getDuration
	 * @Description: 得到文件录音时长
	 * @param filePath 录音文件路径
	 * @return int 返回录音时长
	 */
	private int getDuration(Context context,String filePath){
		// Milliseconds as reported by MediaPlayer after prepare; any failure, including a missing
		// file, gives 0. The finally block releases the player and closes the stream even after
		// the return in try.
		if(context == null){
			return 0;
		}
		
		FileInputStream fis = null;
		MediaPlayer mp = null;
		try {
			File file = new File(filePath);
			fis = new FileInputStream(file);
			mp = new MediaPlayer();
			mp.reset();
			mp.setDataSource(fis.getFD());
			mp.prepare();
			return mp.getDuration();
		} catch (FileNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		} catch (IOException e) {
			ThrowableExtension.printStackTrace(e);
		}catch(Exception e){
			ThrowableExtension.printStackTrace(e);
		}finally{
			if(mp != null){
				mp.release();
			}
			CommonUtils.closeQuietly(fis);
		}
		
		return 0;
	}
	
	/**
	 * @Title: getFullDuration
	 * @Description: 得到完整录音文件时长
	 * @return int
	 */
	private int getFullDuration(Context context, String taskId, int position){
		// Only full_position_taskId.amr counts, and the parts are not merged here, so with no full
		// file the result is 0.
		String recordDir = getRecordDir();
		File file = new File(recordDir);
		if(!file.exists())
			return 0;
		
		File[] recordFiles = file.listFiles();
		int duration = 0;
		for (File f : recordFiles) {
			if(f.isFile()){
				String fileName = f.getName();
				String[] fileNames = fileName.split("_");
				if(fileNames.length == 3 && TextUtils.equals(fileNames[2], taskId + ".amr") && TextUtils.equals(fileNames[1], String.valueOf(position)) && TextUtils.equals(fileNames[0], "full")){
					// 找到对应录音文件
					duration = getDuration(context, f.getAbsolutePath());
				}
			}
		}
		
		return duration;
	}
	
	/**
	 * @Title: getRecordDuration
	 * @Description: 得到录音时长
	 * @return int 当录音文件不存在或者发生错误返回为0
	 */
	public int getRecordDuration(Context context, String taskId, int position){
		String recordDir = getRecordDir();
		File file = new File(recordDir);
		if(!file.exists())
			return 0;
		
		boolean haveFull = false;
		int duration = 0;
		File[] recordFiles = file.listFiles();
		for (File f : recordFiles) {
			if(f.isFile()){
				String fileName = f.getName();
				String[] fileNames = fileName.split("_");
				if(fileNames.length == 3 && TextUtils.equals(fileNames[2], taskId + ".amr") && TextUtils.equals(fileNames[1], String.valueOf(position)) && TextUtils.equals(fileNames[0], "full")){
					haveFull = true;
					// 找到对应录音文件
					duration = getDuration(context, f.getAbsolutePath());
				}
			}
		}
		// Without a full file the parts are merged first; with no parts nothing is written and
		// getDuration returns 0 for the missing file.
		if(!haveFull){
			mergeParts(taskId, position, null);
			duration = getDuration(context, getFullFilePath(taskId, position));
		}
		
		return duration;
	}

	/**
	 * @Title: deleteRecord
	 * @Description: 删除录音文件
	 * @param taskId 录音文件id
	 * @return boolean 录音目录不存在时返回false
	 */
	public boolean deleteRecord(final String taskId, final int position){
		String recordDir = getRecordDir();
		File file = new File(recordDir);
		if(!file.exists()){
			return false;
		}
		File[] recordFiles = file.listFiles();
		for (File f : recordFiles) {
			if(f.isFile()){
				String fileName = f.getName();
				String[] fileNames = fileName.split("_");
				// Names of four pieces with this position and task id are parts; names of three
				// pieces with them are the full file.
				if(fileNames.length == 4 && TextUtils.equals(fileNames[3], taskId + ".amr") && TextUtils.equals(fileNames[2], String.valueOf(position))){
					f.delete();
				}
				if(fileNames.length == 3 && TextUtils.equals(fileNames[2], taskId + ".amr") && TextUtils.equals(fileNames[1], String.valueOf(position))){
					f.delete();
				}
			}
		}
		return true;
	}
	
	/**
	 * @Title: deleteRecords
	 * @Description: 删除所有录音
	 * @param taskId 录音文件id
	 * @return boolean 录音目录不存在时返回false
	 */
	public boolean deleteRecords(final String taskId){
		String recordDir = getRecordDir();
		File file = new File(recordDir);
		if(!file.exists()){
			return false;
		}
		File[] recordFiles = file.listFiles();
		for (File f : recordFiles) {
			if(f.isFile()){
				String fileName = f.getName();
				String[] fileNames = fileName.split("_");
				if(fileNames.length == 4 && TextUtils.equals(fileNames[3], taskId + ".amr")){
					f.delete();
				}
				if(fileNames.length == 3 && TextUtils.equals(fileNames[2], taskId + ".amr")){
					f.delete();
				}
			}
		}
		return true;
	}
	
	/**
	 * Runs on the timer thread, or for a stopped task on a start or release. It owns stopping and
	 * releasing the shared recorder and merging the parts.
	 */
	class RecordTimerTask extends TimerTask{
		
		String taskId;
		
		String fullFilePath;
		
		String partFilePath;
		
		int position;
		
		int maxDuration;
		
		// 停止录音标志
		volatile boolean stopped;
		
		/**
		 * Claimed once under the manager's lock by whichever run reaches a stop first; any later
		 * run that reaches a stop, from the timer, doStartRecord or release, then returns, so
		 * stopping and merging happen once.
		 */
		boolean finished;
		
		private long startTime;
		
		private int initialDuration;
		
		RecordTimerTask(String taskId, int position, int maxDuration, String fullFilePath, String partFilePath){
			this.taskId = taskId;
			this.position = position;
			this.fullFilePath = fullFilePath;
			this.maxDuration = maxDuration;
			this.partFilePath = partFilePath;
			
			initialDuration = getFullDuration(context, taskId, position);
			// Pushed back by the existing full file's duration, so ticks report the total: with a
			// 60,000 ms full file, the tick five seconds later reports 65,000.
			startTime = System.currentTimeMillis() - initialDuration;
			Log.e("record", "初始化==========" + taskId + "====" + fullFilePath + "==" + position + "=====");
		}
		
		public void setStopped(boolean stopped) {
			this.stopped = stopped;
		}

		@Override
		public void run() {
			if(context == null){
				return;
			}
			
			// Milliseconds since startTime; the int cast holds up to 2,147,483,647 ms, about 24.8
			// days.
			int duration = (int)(System.currentTimeMillis() - startTime);
			Message msg = handler.obtainMessage();
			Bundle data = buildBundle(taskId, position, maxDuration);
			data.putString("fullFilePath", fullFilePath);
			data.putInt("duration", duration);
			Log.e("record", "录音中1==" + duration +"==========" + taskId + "====" + fullFilePath + "==" + position + "=====");
			
			// Low storage raises the flag and reports 6, and the stop branch below runs in this
			// same tick.
			if(!hasEnoughStorage(context)){
				stopped = true;
				sendStatus(6, taskId, position, maxDuration);
			}
			
			if(stopped){
				synchronized (AudioRecordManager.this) {
					if(finished){
						return;
					}
					finished = true;
					// 录音结束，停止录音
					if(recorder != null && recordTask == this){      
						try{
							recorder.stop();
						}catch(IllegalStateException e){
							// stop throws IllegalStateException on a recorder that was never
							// started; a new recorder is made so that release below still has an
							// object to act on.
							recorder = null;
							recorder = new MediaRecorder(); 
						}
						recorder.release();
						recorder = null;
					}
				}
				
				// 合并文件
				mergeParts(taskId, position, fullFilePath);
				// The merge runs after the lock is left; message 1 then carries fullFilePath and
				// the duration computed at the top of this tick.
				msg.setData(data);
				msg.what = 1;// 录音已停止
				handler.sendMessage(msg);
				cancel();
				return;
			}
			
			// maxDuration here is the task's own limit, which hides the manager's five-hour field
			// of the same name.
			if(duration < maxDuration){
				// 正在录音中
				msg.setData(data);
        		msg.what = 4;
                handler.sendMessage(msg);
			}else{
				// Only the finished claim is made under the lock; stopping the recorder, merging
				// and message 5 follow outside it, without checking recordTask.
				synchronized (AudioRecordManager.this) {
					if(finished){
						return;
					}
					finished = true;
				}
				// 录音时间达到最大时长，停止录音
				if(recorder != null){      
					try{
						recorder.stop();
					}catch(IllegalStateException e){
						recorder = null;
						recorder = new MediaRecorder(); 
					}
					recorder.release();
					recorder = null;
				}
				
				// 合并文件
				mergeParts(taskId, position, fullFilePath);
				
				msg.setData(data);
        		msg.what = 5;// 录音时间到达最大时长
                handler.sendMessage(msg);
				cancel();
			}
		}
	};
	
	private boolean hasEnoughStorage(Context ctx){
		// 外部存储可用空间少于500M时返回false
		if(Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState())){            
			File path = Environment.getExternalStorageDirectory();
			StatFs stat = new StatFs(path.getPath());
			long blockSize = stat.getBlockSize();
			stat.getBlockCount();
			// blockSize is a long, so the product is computed in long: 200,000 free blocks of
			// 4,096 bytes are 819,200,000 bytes, or 781 MB, which passes.
			long availableMemory = stat.getAvailableBlocks() * blockSize / 1024 / 1024;
			return availableMemory >= 500;
        }
		return true;
	}
	
	/**
	 * Must be set before startRecord; every status and tick message goes to this handler.
	 */
	public void setHandler(Handler h){
		this.handler = h;
	}
	
}
