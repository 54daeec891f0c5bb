package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.net.Uri;
import android.text.TextUtils;
import android.util.Log;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.CrashApplication;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.RecordAudioService;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.UriPathUtil;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.MessageBean;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionRetData_PinleiList;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.util.MicrophoneChecker;
import com.google.gson.Gson;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import net.tsz.afinal.FinalDb;

/**
 * 答题
 */
public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

	public FinalDb db;
	public static net.tsz.afinal.a_2 finalHttp;
	private String subTaskId;// 订单号
	private String responseId;// 抽样单号
	private String taskId;
	private Context context;
	private ArrayList<Question> questions;
	private LinearLayout contentLayout;
	LinearLayout contentLayout2;
	private Dialog loadingDialog;
	MessageBean response;
	private Dialog loadingDialog2;
	private AllSaveQuestionAnswer allAnswers; //答案总数据
	QuestionRetData_PinleiList pinleiList;
	ArrayList<Integer> answerIndexes = new ArrayList<>();

	public static int selectedIndex2 = -1;
	// 题目序号, 从0开始
	private int currentIndex = 0;
	private String bagId = "";
	
	private Boolean autoNext = true;
	private UserInfo userInfo;
	List imageFilePaths;
	private List<View> pageViews;
	Map<String, Object> answerMap = new HashMap();
	Map<String, Object> params = new HashMap();
	Map<String, Object> cachedValues = new HashMap<String, Object>();
	Set<Integer> selectedIds = new HashSet<>();
	private Boolean canBook = true;
	boolean hasLocation = false;
	boolean confirmed = false;
	Map<String, Object> pagingViewsByKey = new HashMap<>();
	Map<String, Boolean> booleanVariables = new HashMap<>();
	Map<String, Boolean> booleanFlags = new HashMap<>();
	public Boolean canPreview = true;
	boolean isLoaded = false;
	private ArrayList<String> uploadPaths;
	private String bagType = "";
	private boolean thisClickCanBook = false;
	public LocationListener2 locationListener = new LocationListener2();
	boolean locationFixed = false;
	private boolean isRecording = false;
	private boolean recordFinished = false;

	/**
	 * Returns, as a string, the position of the first answer whose qId matches. Returns "" when
	 * allAnswers is null, has no answers, or has no match. qId must not be null once there are
	 * answers.
	 */
	public String getAnswerIndex(AllSaveQuestionAnswer allAnswers, String qId) {
		String id = "";
		if (allAnswers != null) {
			if (allAnswers.getAnswers().size() > 0) {
				for (int m = 0; m < allAnswers.getAnswers().size(); m++) {
					if (qId.equals(allAnswers.getAnswers().get(m).getqId())) {
						id = m + "";
						break;
					}
				}
			} else {
				return "";
			}
		}
		return id;
	}

	/**
	 * Returns 1 for any non-empty str2 plus one for each non-overlapping match, so "a,b,c" with
	 * "," gives 3. An empty str2 gives 0 unless searchStr is found in it. searchStr must not be
	 * empty: indexOf of an empty string always returns 0, so the loop would never end.
	 */
	public int countOccurrences(String searchStr, String str2) {
		int i = 0;
		if (str2.length() > 0) {
			i = 1; // 记录第一个位置
		}
		while (true) {
			int index = str2.indexOf(searchStr);
			if (index != -1) {
				int len = searchStr.length(); // 获取检索字符串的长度
				str2 = str2.substring(index + len, str2.length());
				i++;
			} else {
				break;
			}
		}
		return i;
	}

	/**
	 * Runs only for a click that allowed booking. Falls back to the stored "uid", then to "0". The
	 * server reply is not used.
	 */
	private void reportSmartBookCount() {
		if (thisClickCanBook) {
			com.a.a.a.a_2 httpClient2 = new com.a.a.a.a_2();
			httpClient2.a(AppConstants.connectTimeoutMillis);
			com.a.a.a.g params = new com.a.a.a.g();
			if (userInfo != null && userInfo.getuId() != null) {
				params.a("uId", userInfo.getuId());
			} else {
				SharedPreferences data22 = getSharedPreferences("login", Context.MODE_PRIVATE);
				String uId = data22.getString("uid", "0");
				params.a("uId", uId);
			}
			AppLog.debug("addSmartBookCount" + " url="
					+ AppConstants.addSmartBookCountUrl + "?uId="
					+ (userInfo != null ? userInfo.getuId() : null));
			httpClient2.a(AppConstants.addSmartBookCountUrl, params, new com.a.a.a.c() {
				@Override
				public void a(String str) {
					super.a(str);
				}

				@Override
				public void a(Throwable throwable, String errorMsg) {
					super.a(throwable, errorMsg);
				}
			});
		}
	}

	private void uploadAnswers(String uId, String subTaskId, final String temp,
			AllSaveQuestionAnswer answer) {
		loadingDialog2.show();
		// 答案数据
		com.a.a.a.a_2 httpClient2 = new com.a.a.a.a_2();
		httpClient2.a(AppConstants.connectTimeoutMillis);
		com.a.a.a.g params = new com.a.a.a.g();
		if (uId == null || "".equals(uId)) {
			SharedPreferences data22 = getSharedPreferences("login", Context.MODE_PRIVATE);
			// When no login id is stored, the literal text "null" is sent as uId.
			uId = data22.getString("uid", "null");
		}
		params.a("uId", uId);
		params.a("subTaskId", subTaskId);
		params.a("bookType", "1");
		params.a("costReword", "0");
		params.a("fromwhere", "laterupload");
		params.a("json", toJson2(answer));
		params.a("responseId", answer.getResponseId());
		if (thisClickCanBook)
			params.a("canbook", "1");
		else
			params.a("canbook", "0");
		httpClient2.b(AppConstants.bookSubtaskUrl,params, new com.a.a.a.c() {
			@Override
			public void a(final String str) {
				if(CommonUtils.isContextAlive(context)){
					if(loadingDialog.isShowing()){
						loadingDialog2.dismiss();
					}
				}
				Gson gs = new Gson();
				response = new MessageBean();
				response = gs.fromJson(str, MessageBean.class);
				// Every reply, whatever its retCode, ends in the same local save, file deletion,
				// answer deletion and count report. Only retCode "101" also shows the server
				// message first.
				if (response != null&& "101".equals(response.getRetCode())) {
					Toast.makeText(context, response.getErrMsg(),Toast.LENGTH_LONG).show();
					saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
					deleteDataFile();
					deleteAnswers();
					reportSmartBookCount();

				} else if (response != null&& "100".equals(response.getRetCode())) {
					saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
					deleteDataFile();
					deleteAnswers();
					reportSmartBookCount();
				} else {
					saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
					deleteDataFile();
					deleteAnswers();
					reportSmartBookCount();
				}
				super.a(str);
			}
			// 发送异常后调用
			@Override
			public void a(Throwable t, String strMsg) {
				// On failure the cleanup runs only after the user confirms the dialog. The dialog
				// is shown only if the loading dialog was still up.
				if(loadingDialog2.isShowing()){
					loadingDialog2.dismiss();
					new AlertDialog.Builder(context)
					.setTitle(getString(R.string.activity12))
					.setMessage(getString(R.string.activity230))
					.setPositiveButton(getString(R.string.activity231),
							new DialogInterface.OnClickListener() {
											
								@Override
								public void onClick(DialogInterface dialog,int which) {
									saveAnswerAndExit(AppConstants.answersDir, temp,allAnswers);
									deleteDataFile();
									deleteAnswers();
									reportSmartBookCount();
								}
					}).show();
				}
				super.a(t, strMsg);
			}
		});
	}

	/**
	 * Drops every pending callback and message so nothing posted earlier runs while the screen is
	 * stopped.
	 */
	@Override
	protected void onStop() {
		super.onStop();
		if (handler != null) {
     	    handler.removeCallbacksAndMessages(null);
     	}
	}
	
	/**
	 * 提示信息
	 * @param msg
	 * @param flag
	 */
    public void showCustomToast(String msg,int flag){

        LayoutInflater inflater = LayoutInflater.from(getApplicationContext());
        View layout = inflater.inflate(R.layout.my_toast,
                (ViewGroup) findViewById(R.id.toast_layout_root));

        ImageView image = (ImageView) layout.findViewById(R.id.image);
        TextView text = (TextView) layout.findViewById(R.id.text);
        // flag is a drawable resource id.
        image.setImageDrawable(getResources().getDrawable(flag));
        text.setText(msg);
        Toast toast=new Toast(getApplicationContext());
        toast.setDuration(Toast.LENGTH_SHORT);
        toast.setView(layout);
        toast.setGravity(Gravity.CENTER, 0, 0);
        toast.show();
    }
	/**
	 * 初始化录音View
	 *  @param convertView
	 * @param question
	 * @param index
	 */
	private void initRecordView(View convertView, Question question,final  int index) {
		final String strMustAnswer = question.getMustAnswer();
		final String optionValue = question.getOptionValue();
		String isCanStop = question.getIsCanStop();
		final String maxRecordTime = question.getMaxRecordTime();
		final String isLastRecording = question.getIsLastRecording();

		// Normalises isCanStop. An empty value becomes "1". Single-choice questions (optionValue
		// "0") and continuous recordings that are not the last one (optionValue "1",
		// isLastRecording "0") also become "1". "0" survives only for other option values or for
		// the last continuous recording.
		if (TextUtils.isEmpty(isCanStop)) {
			isCanStop = "1";
		}

		//单选类型，停止按钮不显示
		if (TextUtils.equals(optionValue, "0") && TextUtils.equals(isCanStop, "0")) {
			isCanStop = "1";
		}

		//选项类型为连续录音，不是最后一次连续录音， 停止按钮不显示
		if (TextUtils.equals(optionValue,"1")
				&& TextUtils.equals(isCanStop,"0")
				&& TextUtils.equals(isLastRecording,"0")){
			isCanStop = "1";
		}

		Log.e("record","初始化录音====" + optionValue + "=====" + isLastRecording + "======" + isCanStop);

		// maxRecordTime is in minutes, so "3" gives 3*60*1000 = 180000 ms. An empty value means no
		// practical limit. A non-numeric value throws NumberFormatException.
		int maxRecordTimeMills;
		if (TextUtils.isEmpty(maxRecordTime)) {
			maxRecordTimeMills = Integer.MAX_VALUE;
		}else{
			maxRecordTimeMills = Integer.parseInt(maxRecordTime)*60*1000;
		}
		final RecordAudioService.RecordInfo recordInfo = new RecordAudioService.RecordInfo();
		recordInfo.setOptionValue(optionValue);
		recordInfo.setRecordKey(buildRecordKey());
		recordInfo.setMaxRecordTime(maxRecordTimeMills);
		recordInfo.setIsLastRecording(isLastRecording);
		recordInfo.setIsCanStop(isCanStop);
		recordInfo.setIndex(index);
		final RecordViewHolder holder = new RecordViewHolder(convertView, recordInfo);
		convertView.setTag(R.id.tag_record, holder);

		if(TextUtils.equals(optionValue,"0")){
			holder.uploadLayout.setVisibility(View.VISIBLE);
			holder.startLayout.setVisibility(View.VISIBLE);
		}else if(TextUtils.equals(optionValue,"1")){
			holder.startLayout.setVisibility(View.VISIBLE);
			holder.restartLayout.setVisibility(View.GONE);
		}else if(TextUtils.equals(optionValue,"2")){
			holder.uploadLayout.setVisibility(View.VISIBLE);
		}

		String remoteFilePath = "";
		// A non-empty saved answer at this position is taken as a file name. When several temp
		// rows share that name, the last one returned wins.
		if((allAnswers.getAnswers().size()>index)&&!(allAnswers.getAnswers().get(index).getAnswer().equals(""))){
			//获取本地录音的完整路径
			String fileName = allAnswers.getAnswers().get(index).getAnswer();
			// Single quotes are doubled so the file name stays one SQL string literal.
			List<MediaTempSave> allTemp = db.b(MediaTempSave.class, "fileName ='" + fileName.replace("'", "''") +"'");
			if(allTemp != null && allTemp.size() > 0){
				remoteFilePath = allTemp.get(allTemp.size() - 1).getFilePath();
			}
		}
		if (!TextUtils.isEmpty(remoteFilePath)){
			holder.recordInfo.setFullFilePath(remoteFilePath);
			stopPlayback();
			startPlayback(convertView);
			holder.mustImage.setVisibility(View.GONE);
		}else if(TextUtils.equals(strMustAnswer, "1")){
			holder.mustImage.setVisibility(View.VISIBLE);
		}else{
			holder.mustImage.setVisibility(View.GONE);
		}

		holder.startLayout.setOnClickListener(new View.OnClickListener() {
			// Taps within 2000 ms of the last accepted tap are ignored. Each listener keeps its
			// own time, so the start, continue and play buttons are throttled separately.
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				long curClickTime = System.currentTimeMillis();
				if (curClickTime - lastClickTime < 2000) {
					return;
				}
				lastClickTime = curClickTime;
				if (isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
					return;
				}
				if (!MicrophoneChecker.isMicrophoneAvailable(context)){
					showToast(getString(R.string.activity302));
					return;
				}

				holder.pauseButton.setVisibility(View.GONE);
				holder.startLayout.setVisibility(View.GONE);
				holder.mustImage.setImageResource(R.drawable.unanswer);
				// For the last recording the limit is shown first. The dialog cannot be cancelled,
				// so recording starts only from its button.
				if (TextUtils.equals(isLastRecording,"1")){
					String msg = getResources().getString(R.string.question_record_audio_start);
					new AlertDialog.Builder(QuestionActivity_new.this)
							.setMessage(String.format(msg,maxRecordTime))
							.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
													int which) {
									// 1: 开始录音
									sendRecordControl(1, recordInfo);
								}
							}).setCancelable(false).show();
				}else{
					sendRecordControl(1, recordInfo);
				}

			}
		});

		holder.stopLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Log.e("record","点击暂停");
				if(!isRecording){
					return;
				}
				// 0: 暂停录音
				sendRecordControl(0, recordInfo);
				holder.stopLayout.setVisibility(View.GONE);
			}
		});

		//继续录音
		holder.goOnLayout.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				Log.e("record","点击继续");
				long curClickTime = System.currentTimeMillis();
				if (curClickTime - lastClickTime < 2000) {
					return;
				}
				lastClickTime = curClickTime;
				// Continuing is refused once the accumulated duration has reached the limit.
				// Restart sets the duration back to 0, so the limit counts again from zero.
				if(recordInfo.getRecordDuration() >= recordInfo.getMaxRecordTime()){
					showToast(getString(R.string.question_record_aduio_max_duration));
					return;
				}
				if (isRecording) {
					showToast(getString(R.string.question_record_aduio_already_start));
					return;
				}
				if (!MicrophoneChecker.isMicrophoneAvailable(context)){
					showToast(getString(R.string.activity302));
					return;
				}
				holder.goOnLayout.setVisibility(View.GONE);
				sendRecordControl(1, recordInfo);
			}
		});

		//重新录音
		holder.restartLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				String msg = getResources().getString(R.string.question_record_audio_restart);
				new AlertDialog.Builder(QuestionActivity_new.this)
				.setMessage(msg)
				.setPositiveButton("取消",new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog,
										int which) {
					}
				}).setNegativeButton("重新录音", new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface dialog, int which) {
						holder.playLayout.setVisibility(View.GONE);
						recordInfo.setRecordDuration(0);
						// 2: 重新录音
						sendRecordControl(2, recordInfo);
					}
				}).setCancelable(false).show();
			}
		});

		holder.uploadLayout.setOnClickListener(new View.OnClickListener() { //音频

			@Override
			public void onClick(View v) {
				if(isRecording && !hasRecordInfo()){
					sendRecordControl(0, null);
				}

				Intent intent = new Intent();
				intent.setType("audio/*");
				intent.setAction(Intent.ACTION_GET_CONTENT);
				// 17 is the request code the picked audio is returned under.
				startActivityForResult(intent, 17);
			}
		});

		holder.playButton.setOnClickListener(new View.OnClickListener() {
			long lastClickTime = 0;
			@Override
			public void onClick(View v) {
				long curClickTime = System.currentTimeMillis();
				if (curClickTime - lastClickTime < 2000) {
					return;
				}
				lastClickTime = curClickTime;
				startPlaybackTimer(holder);
			}
		});

		holder.pauseButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				pausePlayback(holder);
			}
		});

		// Code 4 is sent once, when the view for the last-recording question is built.
		if (TextUtils.equals(isLastRecording,"1")){
			sendRecordControl(4, recordInfo);
		}
	}

	/**
	 * Starts the recording service when it is not running and sends the command one second later.
	 * Broadcasts are not held for receivers that register afterwards, so a command sent before the
	 * service is up would be lost. The delay is a fixed wait, not a check that the service has
	 * started.
	 */
	private void sendRecordControl(final int control, final RecordAudioService.RecordInfo info){
		if (!isRecordServiceRunning(this)){
			Intent intent = new Intent(this, RecordAudioService.class);
			startService(intent);
			// 等待服务启动后再发送广播
			CrashApplication.getToastHandler().postDelayed(new Runnable() {
				@Override
				public void run() {
					Intent intent1 = new Intent("RECORD_ACTION");
					intent1.putExtra("control", control);
					intent1.putExtra("info", info);
					sendBroadcast(intent1);
				}
			}, 1000);
		}else{
			Intent intent = new Intent("RECORD_ACTION");
			intent.putExtra("control", control);
			intent.putExtra("info", info);
			sendBroadcast(intent);
		}
	}

	/**
	 * Sends control 5 with a RecordInfo that carries only the record key.
	 */
	private void sendRecordInfo(){
		RecordAudioService.RecordInfo recordInfo = new RecordAudioService.RecordInfo();
		recordInfo.setRecordKey(buildRecordKey());
		Intent intent = new Intent("RECORD_ACTION");
		intent.putExtra("control", 5);
		intent.putExtra("info", recordInfo);
		sendBroadcast(intent);
	}
	/**
	 * Prefers the responseId stored with the answers and falls back to the activity field. The
	 * three ids are joined with no separator, so taskId "7", subTaskId "42" and responseId "9"
	 * give "7429". Returns null when any of the three is empty.
	 */
	private String buildRecordKey(){
		String responseId = null;
		if (allAnswers != null){
			responseId = allAnswers.getResponseId();
			if(TextUtils.isEmpty(responseId)){
				responseId = this.responseId;
			}
		}else{
			responseId = this.responseId;
		}
		if (!TextUtils.isEmpty(taskId) && !TextUtils.isEmpty(subTaskId) && !TextUtils.isEmpty(responseId)){
			return TextUtils.concat(taskId,subTaskId, responseId).toString();
		}else{
			return null;
		}
	}

	/**
	 * Ignores an empty path or index -1. The answer keeps only the file name after the last "/".
	 * The full path goes into a MediaTempSave row so it can be found again by file name.
	 */
	private void saveRecordFile(String fullFilePath, int index){
		if (TextUtils.isEmpty(fullFilePath) || index == -1){
			return;
		}
		String fileName = fullFilePath.substring(fullFilePath.lastIndexOf("/") + 1);
		// The new answer is appended at the end, so it lands at position index only when the list
		// is exactly index long.
		if ((allAnswers.getAnswers().size() <= index)) {
			allAnswers.getAnswers().add(createFullAnswer(questions.get(index).getId(), fileName,"","", "5"));
		} else {
			allAnswers.getAnswers().get(index).setAnswer(fileName);
		}
		//存入temp
		MediaTempSave temp = new MediaTempSave();
		temp.setTaskId(taskId);
		temp.setQuestionId(questions.get(index).getId());
		temp.setFilePath(fullFilePath);
		temp.setFileName(fileName);
		db.save(temp);
	}

	/**
	 * On confirmation it moves on without auto-advance and stores the question number before
	 * saving progress. It then opens the bag cancel screen for bagType "2", otherwise the main
	 * tabs with "update" set to "1", and closes this screen.
	 */
	private void showMemoryFullDialog(){

		String msg = getResources().getString(R.string.question_record_audio_memory_full);
		new AlertDialog.Builder(this)
		.setMessage(msg)
		.setPositiveButton("知道了",new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog,
								int which) {
				autoNext = false;
				next(currentIndex + 1);
				allAnswers.setQuestionNO(currentIndex);
				saveTempAnswer();
				if ("2".equals(bagType)) {
					Intent intent = new Intent(
							QuestionActivity_new.this.context, BaoYuDingCancelNewActivity.class);
					intent.putExtra("bagId", bagId);
					startActivity(intent);
				} else {
					savePreferenceString("update", "1");
					Intent intent = new Intent(context, TabActivityGroupNew.class);
					startActivity(intent);
				}
				finish();
			}
		}).setCancelable(false).show();
	}


	/**
	 * A cancelled pick (null intent) or an empty path changes nothing. The picked audio is
	 * attached to the current page's record view, whose holder was stored under tag_record when
	 * the view was built. If decoding fails, the raw path is kept; "%20" decodes to a space.
	 */
	private void handleAudioPicked(Intent pickedData){
		if (pickedData == null)
			return;

		Uri uri = pickedData.getData();
		String filePath = UriPathUtil.getFilePath(this, uri);
		try {
			filePath = URLDecoder.decode(filePath, "UTF-8");
		} catch (UnsupportedEncodingException e) {
			e.printStackTrace();
		}
		if (TextUtils.isEmpty(filePath))
			return;

		View recordView = pageViews.get(currentIndex);
		RecordViewHolder viewHolder = (RecordViewHolder) recordView.getTag(R.id.tag_record);
		ImageView imageView = viewHolder.mustImage;
		viewHolder.recordInfo.setFullFilePath(filePath);
		stopPlayback();
		startPlayback(recordView);
		imageView.setImageResource(R.drawable.unanswer);

		// Both branches save a MediaTempSave row. A new answer is created only when none exists at
		// the current position; otherwise the existing one gets the new name and path.
		if (allAnswers.getAnswers().size() <= currentIndex){

			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			MediaTempSave temp = new MediaTempSave();
			temp.setTaskId(taskId);
			temp.setQuestionId(questions.get(currentIndex).getId());
			temp.setFilePath(filePath);
			temp.setFileName(fileName);
			db.save(temp);

			allAnswers.getAnswers().add(createTempAnswer(questions.get(currentIndex).getId(), fileName, "",
					"", "5", filePath));
		}else{
			String fileName = filePath.substring(filePath.lastIndexOf("/") + 1);
			MediaTempSave temp = new MediaTempSave();
			temp.setTaskId(taskId);
			temp.setQuestionId(questions.get(currentIndex).getId());
			temp.setFilePath(filePath);
			temp.setFileName(fileName);
			db.save(temp);
			allAnswers.getAnswers().get(currentIndex).setAnswer(fileName);
			allAnswers.getAnswers().get(currentIndex).setTemp(filePath);
		}
	}

	/**
	 * Takes the last question flagged isLastRecording "1". The hint is shown only after recording
	 * has finished, when such a question exists and is not the current page. INVISIBLE keeps the
	 * hint's space in the layout.
	 */
	private void updateLastRecordHint(){
		int count = questions.size();
		int lastRecordingIndex = -1;
		for(int i = 0; i < count; i++){
			if (TextUtils.equals(questions.get(i).getIsLastRecording(), "1"))
				lastRecordingIndex = i;
		}
		if (recordFinished && lastRecordingIndex != currentIndex && lastRecordingIndex != -1){
			contentLayout.setVisibility(View.VISIBLE);
		}else{
			contentLayout.setVisibility(View.INVISIBLE);
		}
	}

	private boolean isLastRecordingQuestion(){
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5") && TextUtils.equals(question.getIsLastRecording(), "1");
	}

	/**
	 * A missing isLastRecording counts the same as "0". Values other than "0", "1" or empty make a
	 * type "5" question neither recordable nor the last recording.
	 */
	private boolean isRecordableQuestion(){
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5")
				&& (TextUtils.equals(question.getIsLastRecording(), "0") || TextUtils.isEmpty(question.getIsLastRecording()));
	}

	private boolean isOptionTwoAudio(){
		Question question = questions.get(currentIndex);
		return TextUtils.equals(question.getType(), "5")
				&& TextUtils.equals(question.getOptionValue(), "2");
	}

	/**
	 * The tag of contentLayout must be null or a RecordInfo; any other type fails the cast.
	 */
	private boolean hasRecordInfo(){
		return (RecordAudioService.RecordInfo)contentLayout.getTag() != null;
	}

}
