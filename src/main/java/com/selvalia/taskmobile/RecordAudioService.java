/*
 * Foreground service that runs audio recording for task answers: it keeps the CPU awake with a
 * partial wake lock, listens for RECORD_ACTION control broadcasts and forwards them to the
 * AudioRecordManager singleton. Messages posted to RecordHandler, which is handed to that
 * recorder, become QUESTION_RECORD_ACTION broadcasts carrying a status code and a RecordInfo, and
 * update CrashApplication.isRecording. The order is onCreate, then onStartCommand, then control
 * broadcasts, because onStartCommand sets the recorder and handler that the receiver and onDestroy
 * use. RecordInfo is the Parcelable carried by the intents in both directions.
 */
package com.selvalia.taskmobile;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.Service;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.IBinder;
import android.os.Message;
import android.os.Parcel;
import android.os.Parcelable;
import android.os.PowerManager;
import android.support.annotation.Nullable;
import android.text.TextUtils;
import android.util.Log;
import android.widget.Toast;

import com.selvalia.taskmobile.common.util.CommonUtils;

import java.lang.ref.SoftReference;

public class RecordAudioService extends Service {
    //记录电池锁
    private PowerManager.WakeLock wakeLock = null;
    /**
     * Set in onStartCommand; the control receiver and onDestroy rely on it having been set there.
     */
    private AudioRecordManager recorder;

    private NotificationManager notificationManager; // 状态栏通知
    /**
     * Must match the channel created in onStartCommand, since on Android 8+ the foreground
     * notification is posted to this id.
     */
    private String channelId = "channelId";
    private String channelName = "channelName";
    /**
     * Last RecordInfo taken from a control broadcast; type 4 sends it back with a new duration.
     */
    private RecordInfo recordInfo;

    @Override
    public void onCreate() {
        super.onCreate();
        PowerManager pm = (PowerManager) getSystemService(Context.POWER_SERVICE);
        wakeLock = pm.newWakeLock(PowerManager.PARTIAL_WAKE_LOCK, RecordAudioService.class.getName());
        // Held with no timeout until onDestroy releases it, so the CPU keeps running with the
        // screen off.
        wakeLock.acquire();
        IntentFilter controlFilter = new IntentFilter();
        controlFilter.addAction("RECORD_ACTION");
        CommonUtils.registerAppReceiver(this, controlReceiver, controlFilter);
        notificationManager = (NotificationManager) getSystemService(Context.NOTIFICATION_SERVICE);
    }

    private Notification buildForegroundNotification() {
        Notification.Builder builder = new Notification.Builder(this);
        builder.setSmallIcon(R.drawable.pai8_new);   // 设置状态栏内的小图标
        builder.setContentTitle("拍拍赚");
        builder.setContentText("正在运行");// 设置通知的具体内容
        // setChannelId exists only from API 26; older versions post without a channel.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(channelId);
        }
        return builder.build();
    }

    private RecordHandler recordHandler;

    @Nullable
    @Override
    public IBinder onBind(Intent intent) {
        return null;
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {
        // Runs on every start request: the singleton gets its executor initialised and the handler
        // attached each time, while the handler itself is created once.
        recorder = AudioRecordManager.getInstance();
        recorder.initExecutor();
        if (recordHandler == null) {
            recordHandler = new RecordHandler(this);
        }
        recorder.setHandler(recordHandler);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            // The channel must exist before startForeground posts on Android 8+; creating it again
            // with the same id leaves the existing channel in place.
            NotificationChannel notificationChannel = new NotificationChannel(channelId, channelName, NotificationManager.IMPORTANCE_HIGH);
            notificationManager.createNotificationChannel(notificationChannel);
        }
        startForeground(1, buildForegroundNotification());
        // Asks the system to recreate the service after it is killed, calling onStartCommand again
        // with a null intent.
        return START_STICKY;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        Log.e("record", "=====录音服务Destroy");
        recorder.release();
        // Drops queued status messages so no toast or broadcast follows destruction; the wake lock
        // is nulled after release so it is released only once.
        recordHandler.removeCallbacksAndMessages(null);
        unregisterReceiver(controlReceiver);
        if (wakeLock != null) {
            wakeLock.release();
            wakeLock = null;
        }
    }

    /**
     * Turns each message posted to it into a toast, the isRecording flag and a
     * QUESTION_RECORD_ACTION broadcast; the service is read from the reference once, at
     * construction.
     */
    static class RecordHandler extends Handler {
        SoftReference<RecordAudioService> serviceRef;
        RecordAudioService service;

        RecordHandler(RecordAudioService service) {
            this.serviceRef = new SoftReference<RecordAudioService>(service);
            this.service = serviceRef.get();
        }

        @Override
        public void handleMessage(Message msg) {
            // Absent keys read as null or 0, and the RecordInfo gets those defaults.
            Bundle bundle = msg.getData();
            String taskId = bundle.getString("taskid");
            int position = bundle.getInt("position");
            String fullFilePath = bundle.getString("fullFilePath");
            int maxDuration = bundle.getInt("maxDuration");
            int duration = bundle.getInt("duration");
            Log.e("record", "=====" + taskId + "===" + position + "===" + fullFilePath);
            Intent i;
            RecordInfo info = new RecordInfo();
            info.setTaskId(taskId);
            info.setPosition(position);
            info.setFullFilePath(fullFilePath);
            info.setDuration(duration);
            info.setMaxDuration(maxDuration);
            i = new Intent("QUESTION_RECORD_ACTION");
            // msg.what doubles as the broadcast status: 0 (start failed), 1 (paused), 5 and 6 (low
            // storage) clear isRecording, while 2 (started), 3 (restarted) and 4 set it; 4 and 5
            // show no toast. Any other value sends the broadcast without a status extra and leaves
            // the flag as it was.
            switch (msg.what) {
                case 0:
                    CrashApplication.isRecording = false;
                    Toast.makeText(service, "开始录音失败", Toast.LENGTH_SHORT).show();
                    i.putExtra("status", 0);
                    break;
                case 1:
                    Log.e("record", "录音暂停1");
                    CrashApplication.isRecording = false;
                    Toast.makeText(service, "录音暂停", Toast.LENGTH_SHORT).show();
                    i.putExtra("status", 1);
                    break;
                case 2:
                    CrashApplication.isRecording = true;
                    Toast.makeText(service, "录音开始", Toast.LENGTH_SHORT).show();
                    i.putExtra("status", 2);
                    break;
                case 3:
                    CrashApplication.isRecording = true;
                    Toast.makeText(service, "录音重新开始", Toast.LENGTH_SHORT).show();
                    i.putExtra("status", 3);
                    break;
                case 4:
                    CrashApplication.isRecording = true;
                    i.putExtra("status", 4);
                    break;
                case 5:
                    CrashApplication.isRecording = false;
                    i.putExtra("status", 5);
                    break;
                case 6:
                    CrashApplication.isRecording = false;
                    Toast.makeText(service, "手机内存不足，题目将保存至未提交任务中，请保证内存充足后继续答题", Toast.LENGTH_SHORT).show();
                    i.putExtra("status", 6);
                    break;
                default:
                    break;
            }
            // The info is attached in every case, unknown what values included.
            i.putExtra("info", info);
            service.sendBroadcast(i);
        }

    }

    /**
     * Dispatches RECORD_ACTION by its control extra; a missing extra reads as -1 and, given a
     * valid info, reaches the default branch and does nothing.
     */
    BroadcastReceiver controlReceiver = new BroadcastReceiver() {

        @Override
        public void onReceive(Context context, Intent intent) {
            int type = intent.getIntExtra("control", -1);
            Log.e("record", "===========controlType=====" + type);
            // Stop requests need no RecordInfo, so they are handled before the info is read.
            if (type == 0 || type == 3) {
                recorder.stopRecord();
                return;
            }
            RecordInfo info = intent.getParcelableExtra("info");
            if (info == null) {
                return;
            }
            // Stored before the taskId check, so an info with an empty taskId still replaces the
            // previous one.
            recordInfo = info;
            String taskId = recordInfo.getTaskId();
            int position = recordInfo.getPosition();
            int maxDuration = recordInfo.getMaxDuration();
            Log.e("record", "===========type===" + type + "======taskId-=" + taskId + "=====" + " position====" + position);
            if (TextUtils.isEmpty(taskId)) {
                return;
            }
            switch (type) {
                case 1:
                    // Types 1 and 2 both start recording and differ only in the last flag passed
                    // to startRecord.
                    recorder.startRecord(RecordAudioService.this, taskId, position, maxDuration, false);
                    break;
                case 2:
                    recorder.startRecord(RecordAudioService.this, taskId, position, maxDuration, true);
                    break;
                case 4:
                    // Answers with status 8: the stored info, with its duration replaced by the
                    // recorder's value for this task and position.
                    int duration = recorder.getRecordDuration(RecordAudioService.this, taskId, position);
                    Intent i = new Intent("QUESTION_RECORD_ACTION");
                    recordInfo.setDuration(duration);
                    i.putExtra("status", 8);
                    i.putExtra("info", recordInfo);
                    sendBroadcast(i);
                    break;
                case 5:
                    // Only taskId is passed here; position is not used.
                    recorder.deleteRecords(taskId);
                    break;
                default:
                    break;
            }

        }
    };

    /**
     * Parcelable通过Intent传递
     */
    public static class RecordInfo implements Parcelable {
        private String taskId; // 任务Id
        private int maxDuration; // 最大录音时长
        private int position; // 答题位置
        private String taskName; // 任务名称
        private String questionId; // 题目Id
        private String recordType; // 录音类型
        private String fullFilePath; // 录音文件绝对路径
        private int duration; // 当前音频时长

        public RecordInfo() {
        }

        /**
         * Reads fields in the exact order writeToParcel writes them; adding or moving a field
         * needs the same change in both, or every later field is read wrong.
         */
        protected RecordInfo(Parcel in) {
            taskId = in.readString();
            maxDuration = in.readInt();
            position = in.readInt();
            taskName = in.readString();
            questionId = in.readString();
            recordType = in.readString();
            fullFilePath = in.readString();
            duration = in.readInt();
        }

        /**
         * Required by the Parcelable contract; getParcelableExtra uses it to rebuild the info the
         * receiver reads.
         */
        public static final Creator<RecordInfo> CREATOR = new Creator<RecordInfo>() {
            @Override
            public RecordInfo createFromParcel(Parcel in) {
                return new RecordInfo(in);
            }

            @Override
            public RecordInfo[] newArray(int size) {
                return new RecordInfo[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel parcel, int i) {
            parcel.writeString(taskId);
            parcel.writeInt(maxDuration);
            parcel.writeInt(position);
            parcel.writeString(taskName);
            parcel.writeString(questionId);
            parcel.writeString(recordType);
            parcel.writeString(fullFilePath);
            parcel.writeInt(duration);
        }

        public String getTaskId() {
            return taskId;
        }

        public void setTaskId(String taskId) {
            this.taskId = taskId;
        }

        public int getMaxDuration() {
            return maxDuration;
        }

        public void setMaxDuration(int maxDuration) {
            this.maxDuration = maxDuration;
        }

        public int getPosition() {
            return position;
        }

        public void setPosition(int position) {
            this.position = position;
        }

        public String getTaskName() {
            return taskName;
        }

        public void setTaskName(String taskName) {
            this.taskName = taskName;
        }

        public String getQuestionId() {
            return questionId;
        }

        public void setQuestionId(String questionId) {
            this.questionId = questionId;
        }

        public void setRecordType(String recordType) {
            this.recordType = recordType;
        }

        public String getFullFilePath() {
            return fullFilePath;
        }

        public void setFullFilePath(String fullFilePath) {
            this.fullFilePath = fullFilePath;
        }

        public int getDuration() {
            return duration;
        }

        public void setDuration(int duration) {
            this.duration = duration;
        }
    }

}
