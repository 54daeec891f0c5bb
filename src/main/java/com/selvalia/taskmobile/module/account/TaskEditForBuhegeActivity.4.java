package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.view.View;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.BucketListActivity;
import com.selvalia.taskmobile.module.task.GalleryLoader;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Map;

public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener,
		OnGetGeoCoderResultListener {

	public static net.tsz.afinal.a_2 afinalHelper;
	private Context context;
	private ArrayList<Question> questions;
	private TextView pageNumberView;
	private RelativeLayout bottomBar;

	private int currentIndex = 0;
	private String audioDir;
	Map<String, Object> valueMap = new HashMap<String, Object>();
	boolean flag = false;

	public void back(View view) {
		finish();
	}

	/**
	 * 收集所有题目的标题媒体
	 */
	private ArrayList<String> collectTitleMedia(ArrayList<Question> dquestions) {
		// Keeps question order and duplicates, and skips null or empty titles; an empty question
		// list gives an empty result.
		ArrayList<String> images = new ArrayList<String>();
		for (Question question : dquestions) {
			if (question.getTitleMedia() != null
					&& !question.getTitleMedia().equals("")) {
				images.add(question.getTitleMedia());
			}
		}
		return images;
	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with onPause below; each resume must be matched by a pause for session tracking.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	/*----------------------版本信息-----------------------*/
	public int getVersionCode(Activity context) {
		// Stays -1 when the package lookup fails, so callers can tell a failed lookup from a real
		// version.
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			com.google.a.a.a.a.a.a_2.a(e);
		}
		return versionCode;
	}

	// 进入picker窗口
	private void openBucketList() {
		// The picker only opens when external storage is mounted; otherwise the user gets a toast
		// and nothing else happens.
		if (!Environment.getExternalStorageState().equals(
				Environment.MEDIA_MOUNTED)) {
			Toast.makeText(context, getString(com.selvalia.taskmobile.R.string.activity94),
					Toast.LENGTH_LONG).show();
		} else {
			audioDir = Environment.getExternalStorageDirectory()
					.getAbsolutePath() + AppConstants.cutPicturesDir;
			File audioFile = new File(audioDir);
			if (!audioFile.exists()) {
				audioFile.mkdirs();
			}
			// Buckets are reloaded right before the picker opens, so it sees media added since the
			// last load.
			GalleryLoader.buckets = GalleryLoader.loadBuckets(context, true);
			Intent intent = new Intent();
			intent.setClass(context, BucketListActivity.class);
			intent.putExtra("upUploadBoolean", true);
			startActivityForResult(intent, 2);
		}
	}

	private SaveQuestionAnswer buildFullAnswer(String qId, String answerValue, String imagePath,
			String otherAnswer, String type, String imgGps, String imgTime) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType(type);
		localAnswer.setImgGps(imgGps);
		localAnswer.setImgTime(imgTime);
		return localAnswer;
	}

	private SaveQuestionAnswer buildTextAnswer(String qId, String answerValue) {
		// Every field except qId and answer is set to "" rather than left null.
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setImage("");
		localAnswer.setOtherAnswer("");
		localAnswer.setAnswer(answerValue);
		localAnswer.setType("");
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithType(String qId, String answerValue, String imagePath,
			String type) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer("");
		localAnswer.setType(type);
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithOther(String qId, String answerValue, String imagePath,
			String otherAnswer) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType("");
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithOtherAndType(String qId, String answerValue, String imagePath,
			String otherAnswer, String type) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType(type);
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	private SaveQuestionAnswer buildAnswerWithTemp(String qId, String answerValue, String imagePath,
			String otherAnswer, String type, String temp) {
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setAnswer(answerValue);
		localAnswer.setImage(imagePath);
		localAnswer.setOtherAnswer(otherAnswer);
		localAnswer.setType(type);
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		// Only this builder sets temp; the other builders leave it unset.
		localAnswer.setTemp(temp);
		return localAnswer;
	}

	private SaveQuestionAnswer buildEmptyAnswer(String qId) {
		// All fields but qId are "", so the question is saved with a blank answer.
		SaveQuestionAnswer localAnswer = new SaveQuestionAnswer();
		localAnswer.setqId(qId);
		localAnswer.setImage("");
		localAnswer.setOtherAnswer("");
		localAnswer.setAnswer("");
		localAnswer.setType("");
		localAnswer.setImgGps("");
		localAnswer.setImgTime("");
		return localAnswer;
	}

	/**
	 * 录制视频
	 */
	public void recordVideo() {
		try {
			if (!Environment.getExternalStorageState().equals(
					Environment.MEDIA_MOUNTED)) {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 开始拍视频

				// 1为最高质量
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				// The size limit is in bytes: 368000 is about 359 KB.
				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);
				// Request code 20 marks the video capture result; 2 marks the picker result.
				startActivityForResult(intent, 20);
			} else {
				Intent intent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);// 开始拍视频

				// 1为最高质量
				intent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);

				intent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);

				startActivityForResult(intent, 20);
			}
		} catch (Exception e) {
			com.google.a.a.a.a.a.a_2.a(e);
		}
	}

	public void playVideo(File videoFile) {
		// A null file is ignored and no viewer is started.
		if (videoFile != null) {
			File file = new File(videoFile.getAbsoluteFile().toString());
			Intent intent = new Intent();
			intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
			intent.setAction(Intent.ACTION_VIEW);
			intent.setDataAndType(Uri.fromFile(file), "video/*");
			startActivity(intent);
		}
	}

	/**
	 * Does nothing on the last question. Moving from index size-2 onto the last one is the only
	 * step that reveals the bottom bar, so it only appears on the final page.
	 */
	private void advanceQuestion() {
		if (currentIndex != questions.size() - 1) {
			// The page label is updated before the index moves; updatePageNumber's +2 relies on
			// this order.
			updatePageNumber();
			if (currentIndex == questions.size() - 2) {
				currentIndex++;
				bottomBar.setVisibility(View.VISIBLE);
			} else {
				currentIndex++;
			}
		}
	}

	private void updatePageNumber() {
		// Called before currentIndex is incremented, so +2 gives the 1-based number of the
		// question being moved to: at index 0 it shows "2", the page for index 1.
		pageNumberView.setText(String.valueOf(currentIndex + 2));
	}
}
