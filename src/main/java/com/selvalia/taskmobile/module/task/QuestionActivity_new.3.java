package com.selvalia.taskmobile.module.task;

import android.app.AlertDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.media.AudioManager;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.module.BaseActivity;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Question screen that keeps one view per question in pageViews and mirrors recorder status
 * broadcasts both on each page's record controls and on the shared bar made of playIcon,
 * recordStopImage and recordDurationText.
 */
public class QuestionActivity_new extends BaseActivity
        implements View.OnClickListener,OnGetGeoCoderResultListener
{
	

    public static net.tsz.afinal.a_2 finalDb;

    /*/////////////////////////////////////开启录音//////////////////////////////////////////////*/

    /** 录音播放图标*/
    private ImageView playIcon;
    /** 录音按钮*/
    private ImageView recordStopImage;
    /** 录音播放时间*/
    private TextView recordDurationText;
    private boolean isRecording = false;
    private boolean recordFinished = false;
    boolean recordChecked = false;
    /** 各题布局view*/
    private List<View> pageViews;
    QuestionRetData_PinleiList pinleiList;


    List dataList;

    ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
    private int currentIndex = 0;
    private LinearLayout contentLayout;

    Map<String, Object> params = new HashMap<String, Object>();
    boolean hasLocation = false;
    boolean isLoaded = false;

    /***
     * 录音器
     * */
	BroadcastReceiver recordReceiver = new BroadcastReceiver()
	{

		@Override
		public void onReceive(Context context, Intent intent)
		{
            // A missing status extra becomes -1, which matches no case, so only the holder's
            // duration and path updates below take effect.
            int status = intent.getIntExtra("status", -1);
            final RecordAudioService.RecordInfo recordInfo = intent.getParcelableExtra("info");
            // A broadcast without an info parcel is treated as a recording already being started:
            // only a toast is shown.
            if (recordInfo==null){
                showToast(getString(R.string.question_record_aduio_already_start));
                return;
            }
            Log.e("record","====="+recordInfo.getTaskId()+"==="+recordInfo.getPosition()+"==="+recordInfo.getFullFilePath());
            int position = recordInfo.getPosition();
            // The position must be a valid index into pageViews; the null check below only covers
            // an empty slot, not an out-of-range position.
            View page = pageViews.get(position);

            if (page==null){
                return;
            }
            // Only pages tagged with a RecordViewHolder under R.id.tag_record react; other pages
            // ignore the broadcast.
            RecordViewHolder holder = (RecordViewHolder) page.getTag(R.id.tag_record);
            if (holder==null){
                return;
            }
            String qid = holder.recordInfo.getQuestionId();
            String qtypeid = holder.recordInfo.getTaskName();
            // When the holder's task name is "1", this info replaces whatever was stored as the
            // tag on contentLayout.
            if (TextUtils.equals(qtypeid, "1")){
                contentLayout.setTag(recordInfo);
            }

            int maxDuration = recordInfo.getMaxDuration();
            String recordFileFullPath = recordInfo.getFullFilePath();
            int duration = recordInfo.getDuration();
            // These fields are copied before the switch, so they change for every status,
            // including unknown ones.
            holder.recordInfo.setDuration(duration);
            holder.recordInfo.setFullFilePath(recordFileFullPath);
            switch (status) {
                case 3:
                    isRecording = true;
                    holder.goOnLayout.setVisibility(View.GONE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);

                    // The stop controls and stop image appear only when the question id is "1";
                    // otherwise every stop and play control stays hidden while recording.
                    if(TextUtils.equals(qid, "1")){
                        //录音题
                        holder.stopLayout.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.stopLayout.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.GONE);
                    }
                    break;
                case 1:
                    isRecording = false;
                    holder.stopLayout.setVisibility(View.GONE);
                    holder.goOnLayout.setVisibility(View.VISIBLE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    // Stopped states use red text with formatRecordTime(..., true); the progress
                    // updates in case 4 use blue with false.
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    recordDurationText.setText(formatRecordTime(duration, true));
                    holder.durationText.setText(formatRecordTime(duration, true));
                    recordStopImage.setVisibility(View.GONE);
                    if(TextUtils.equals(qid, "1")){
                        playIcon.setVisibility(View.VISIBLE);
                        holder.goOnLayout.setVisibility(View.VISIBLE);
                    }else{
                        playIcon.setVisibility(View.GONE);
                        holder.goOnLayout.setVisibility(View.GONE);
                    }
                    // Playback is refreshed only for the page on screen; other pages get their
                    // controls updated but play nothing.
                    if (currentIndex == position) {
                        stopPlayback();
                        startPlayback(page);
                    }

                    holder.playLayout.setVisibility(View.VISIBLE);
                    holder.playButton.setVisibility(View.VISIBLE);
                    break;
                case 0:
                    isRecording = false;
                    holder.startLayout.setVisibility(View.GONE);
                    holder.goOnLayout.setVisibility(View.VISIBLE);
                    holder.stopLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    if(TextUtils.equals(qid, "1")){
                        playIcon.setVisibility(View.VISIBLE);
                        recordStopImage.setVisibility(View.GONE);
                    }
                    recordDurationText.setText("录音出错");
                    holder.durationText.setText("录音出错");
                    break;
                case 2:
                    isRecording = true;
                    recordFinished = true;
                    holder.mustImage.setImageResource(R.drawable.unanswer);
                    holder.goOnLayout.setVisibility(View.GONE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    holder.durationText.setVisibility(View.VISIBLE);
                    if(TextUtils.equals(qid, "1")){
                        //录音题
                        holder.stopLayout.setVisibility(View.VISIBLE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.VISIBLE);
                    }else{
                        holder.stopLayout.setVisibility(View.GONE);
                        playIcon.setVisibility(View.GONE);
                        recordStopImage.setVisibility(View.GONE);
                    }
                    break;
                case 4:
                    isRecording = true;
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_blue));
                    holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_blue));
                    recordDurationText.setText(formatRecordTime(duration, false));
                    holder.durationText.setText(formatRecordTime(duration, false));
                    // The file path for this position is saved again on every status-4 update, not
                    // once per recording.
                    saveRecordFile(recordFileFullPath, position);
                    break;
                case 6:
                    showMemoryFullDialog();
                    break;
                case 5:
                    isRecording = false;
                    // Without a positive maxDuration no dialog appears, and the return also skips
                    // every view update below, so only isRecording is cleared.
                    if (maxDuration<=0){
                        return;
                    }
                    // maxDuration is in milliseconds and integer division drops partial minutes,
                    // e.g. 150000 gives 2.
                    int minutes = maxDuration / 60 / 1000;
                    String content =getResources().getString(R.string.question_record_audio_duration_max);

                    new AlertDialog.Builder(QuestionActivity_new.this)
                            .setMessage(String.format(content, minutes))
                            .setPositiveButton("知道了", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                }
                            })
                            .setCancelable(false)
                            .show();
                    holder.stopLayout.setVisibility(View.GONE);
                    holder.startLayout.setVisibility(View.GONE);
                    holder.restartLayout.setVisibility(View.VISIBLE);
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    holder.durationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    recordDurationText.setText(formatRecordTime(duration, true));
                    holder.durationText.setText(formatRecordTime(duration, true));
                    // playIcon is shown here first; the qid check below decides its final
                    // visibility.
                    playIcon.setVisibility(View.VISIBLE);
                    recordStopImage.setVisibility(View.GONE);
                    if(TextUtils.equals(qid, "1")){
                        playIcon.setVisibility(View.VISIBLE);
                        holder.goOnLayout.setVisibility(View.VISIBLE);
                    }else{
                        playIcon.setVisibility(View.GONE);
                        holder.goOnLayout.setVisibility(View.GONE);
                    }
                    if (currentIndex == position) {
                        stopPlayback();
                        startPlayback(page);
                    }
                    break;
                case 8:
                    // The dialog appears only when the task name is "1" and some audio has already
                    // been recorded.
                    if(!TextUtils.equals(qtypeid, "1") || duration<=0){
                        break;
                    }
                    String message = String.format(getResources()
                            .getString(R.string.question_record_audio_goon), formatDuration(duration));
                    new AlertDialog.Builder(QuestionActivity_new.this)
                            .setMessage(message)
                            .setPositiveButton("稍候提交", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Submit later" closes the whole activity.
                                    QuestionActivity_new.this.finish();
                                }
                            })
                            .setNegativeButton("继续录音并答题", new DialogInterface.OnClickListener() {
                                @Override
                                public void onClick(DialogInterface dialog, int which) {
                                    // "Continue recording and answering" passes the same
                                    // recordInfo back with control code 1.
                                    sendRecordControl(1, recordInfo);
                                }
                            })
                            .setCancelable(false)
                            .show();
                    // For the page on screen the dialog is the only effect; for any other page the
                    // shared bar is shown with the red stopped time.
                    if (position==currentIndex){
                        return;
                    }
                    contentLayout.setVisibility(View.VISIBLE);
                    recordDurationText.setTextColor(getResources().getColor(R.color.question_record_audio_red));
                    recordDurationText.setText(formatRecordTime(duration, true));

                    break;
                default:
                    break;
            }

        }
	};

    /*音频焦点变化监听*/
    private AudioManager.OnAudioFocusChangeListener audioFocusListener = new AudioManager.OnAudioFocusChangeListener() {
        @Override
        public void onAudioFocusChange(int focusChange) {
            switch (focusChange) {
                case AudioManager.AUDIOFOCUS_GAIN:
                    Log.e("record","=====AUDIOFOCUS_GAIN");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS:
                    Log.e("record","=====AUDIOFOCUS_LOSS");
                    // Only a permanent focus loss sends a control to the recorder; transient
                    // losses, including those that allow ducking, are only logged.
                    sendRecordControl(0, null);
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT:
                    Log.e("record","=====AUDIOFOCUS_LOSS_TRANSIENT");
                    break;
                case AudioManager.AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK:
                    Log.e("record","=====AUDIOFOCUS_LOSS_TRANSIENT_CAN_DUCK");
                    break;
            }
        }
    };
}
