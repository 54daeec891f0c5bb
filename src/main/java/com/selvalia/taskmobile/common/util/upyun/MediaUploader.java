/*
 * Uploads the photo, audio and video files named in survey answers, one file at a time on a
 * background thread, and reports to overridable hooks through a main-looper Handler. For each
 * answer, collectPictures builds an ordered list and trimToOffset keeps only its last offset
 * entries so an earlier run can resume. uploadAll then sends files from the head of the list until
 * one fails. In single-answer mode the worker finally reports success or the number of files left.
 * In multi-answer mode the Handler either records the remaining count or posts the answer JSON,
 * and nextAnswer stores the outcome in pictureCounts before starting the next answer. The Handler
 * reads pictures only after the worker has posted its final message.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import net.tsz.afinal.FinalDb;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

/**
 * 上传答卷中的照片、录音和视频，与PictureUploader的查找和保存路径相同，另外逐个文件报告进度。
 * 一份答卷：构造后start/startWithSkip，只传文件，完成回调onMessage，中途停下回调onPicturesFailed。
 * 多份答卷：构造后start2，每份传完文件再提交答案，全部结束回调onFinished。
 * 回调都在主线程。
 */
public class MediaUploader {

	/**
	 * Codes for the messages sent by workers and by the post callbacks; each is dispatched in
	 * uploadHandler. MSG_PROGRESS carries the remaining and total counts in arg1 and arg2.
	 */
	private static final int MSG_PROGRESS = 10;
	private static final int MSG_REMAINING = 0;
	private static final int MSG_FINISHED = 1;
	private static final int MSG_ANSWER_REMAINING = 2;
	private static final int MSG_ANSWER_SAVED = 3;
	private static final int MSG_POST_ANSWER = 4;
	private static final int MSG_POST_FAILED = -100;

	private Context context;
	private FinalDb database;
	private AllSaveQuestionAnswer answer;
	private ArrayList<AllSaveQuestionAnswer> answers;
	/** 每份答卷剩余未传的文件数：0已提交，-1提交答案失败 **/
	private ArrayList<Integer> pictureCounts;
	/**
	 * Error texts from rejected answer posts, collected across all answers and handed to
	 * onFinished.
	 */
	private ArrayList<String> failedMessages = new ArrayList<String>();
	/**
	 * Names of files that were not found on the device. The list is only ever appended to, so it
	 * carries names from every answer this instance has handled.
	 */
	private ArrayList<String> unUploadImages = new ArrayList<String>();
	/**
	 * Working list for the current answer. The worker removes each uploaded file from the head, so
	 * whatever remains is the unsent tail.
	 */
	private ArrayList<UpLoadPicture> pictures;
	private int answerIndex = 0;
	private int resumeOffset = 0;
	/** 为true时不传视频(视频已另存，稍后单独上传) **/
	private boolean videoSkipped = false;

	public MediaUploader(AllSaveQuestionAnswer answer, Context context, int version) {
		this.answer = answer;
		this.context = context;
		// Opens the local afinal.db database, which this class uses only to look up MediaTempSave
		// paths by file name.
		database = FinalDb.create(context, "afinal.db", true, version, null);
	}

	/**
	 * @param skipVideo 为true时跳过视频题的文件
	 */
	public MediaUploader(AllSaveQuestionAnswer answer, Context context, int version, boolean skipVideo) {
		this(answer, context, version);
		this.videoSkipped = skipVideo;
	}

	public MediaUploader(ArrayList<AllSaveQuestionAnswer> answers, Context context, int version) {
		this.answers = answers;
		this.context = context;
		database = FinalDb.create(context, "afinal.db", true, version, null);
	}

	/**
	 * offset为上次没传完的文件数，0表示全部上传。不为0时只传新整理出的列表中的最后offset个。
	 */
	public void start(int offset) {
		resumeOffset = offset;
		// The list is collected on the calling thread, which also blanks PPZ_ZTP items in the
		// answer before the worker starts.
		pictures = collectPictures(answer);
		new Thread() {
			@Override
			public void run() {
				trimToOffset();
				uploadAll(answer);
				// A non-empty list means uploading stopped early. Its size goes to
				// onPicturesFailed.
				if (pictures.size() > 0) {
					uploadHandler.sendEmptyMessage(MSG_REMAINING);
				} else {
					uploadHandler.sendEmptyMessage(MSG_FINISHED);
				}
			}
		}.start();
	}

	public void startWithSkip(int offset) {
		start(offset);
	}

	/**
	 * 逐份上传，每份答卷从它的unUploadMediaNum处接着传
	 */
	public void start2() {
		answerIndex = 0;
		pictureCounts = new ArrayList<Integer>();
		for (int i = 0; i < answers.size(); i++) {
			// Each answer resumes from its stored unfinished count, so an answer stored as -1
			// skips its files and goes straight to posting.
			pictureCounts.add(answers.get(i).getUnUploadMediaNum());
		}
		if (answers.size() > 0) {
			startAnswer();
		} else {
			// With no answers, the uploader finishes at once with empty counts and a null message
			// list.
			onFinished(pictureCounts, null, unUploadImages);
		}
	}

	private void startAnswer() {
		resumeOffset = pictureCounts.get(answerIndex);
		// For every answer after the first, this runs on the main thread, because nextAnswer is
		// called from the Handler.
		pictures = collectPictures(answers.get(answerIndex));
		new Thread() {
			@Override
			public void run() {
				trimToOffset();
				// answerIndex is read on the worker thread. It changes only in nextAnswer, after
				// this worker has sent its final message.
				uploadAll(answers.get(answerIndex));
				if (pictures.size() > 0) {
					uploadHandler.sendEmptyMessage(MSG_ANSWER_REMAINING);
				} else {
					uploadHandler.sendEmptyMessage(MSG_POST_ANSWER);
				}
			}
		}.start();
	}

	/**
	 * offset为-1(上次提交答案失败)时列表被清空，直接重新提交答案
	 */
	private void trimToOffset() {
		if (resumeOffset != 0) {
			// Removes entries from the front so that only the last resumeOffset entries remain; 5
			// collected with offset 2 removes 3. An offset larger than the list makes n negative
			// and removes nothing. The size check stops the loop once the list is empty.
			int n = pictures.size() - resumeOffset;
			for (int i = 0; i < n && pictures.size() > 0; i++) {
				pictures.remove(0);
			}
		}
	}

	/**
	 * 按顺序上传，遇到失败的文件停下，它留在列表头
	 */
	private void uploadAll(AllSaveQuestionAnswer answer) {
		// total is fixed on entry. With 3 files the progress calls are (3,3,0), (3,3,100),
		// (2,3,0), (2,3,100), (1,3,0), (1,3,100), so the remaining count includes the current
		// file.
		int total = pictures.size();
		while (pictures.size() > 0) {
			sendProgress(pictures.size(), total, 0);
			if (uploadPicture(pictures.get(0), answer) == null) {
				break;
			}
			sendProgress(pictures.size(), total, 100);
			pictures.remove(0);
		}
	}

	private void sendProgress(int remaining, int total, long percent) {
		Message msg = uploadHandler.obtainMessage(MSG_PROGRESS, remaining, total);
		// percent is a long, so it boxes to Long, which matches the (Long) cast in handleMessage.
		msg.obj = percent;
		uploadHandler.sendMessage(msg);
	}

	/**
	 * 返回又拍云的回复，没有文件名的项返回"200"；本机找不到文件、签名失败或上传失败时返回null
	 */
	private String uploadPicture(UpLoadPicture upLoadPicture, AllSaveQuestionAnswer answer) {
		if (CommonUtils.isEmpty(upLoadPicture.getPicName())) {
			// An item with no name counts as uploaded, so it is removed and the loop continues.
			return "200";
		}
		List<MediaTempSave> select = database.findAllByWhere(MediaTempSave.class,
				"fileName ='" + upLoadPicture.getPicName().replace("'", "''") + "'");
		String dbPath = "";
		if (select != null && select.size() > 0) {
			// When several records share one name, the last one returned is used.
			dbPath = select.get(select.size() - 1).getFilePath();
		}
		String bucket;
		String secret;
		String savePath;
		String localPath;
		String sep = File.separator;
		// Shared path suffix. Task 7, response 9, question 3 and a.jpg give 7/9/3/a.jpg, joined
		// with the platform separator.
		String tail = answer.getTaskId() + sep + answer.getResponseId() + sep + upLoadPicture.getQuestionId() + sep
				+ upLoadPicture.getPicName();
		if ("3".equals(upLoadPicture.getQuestionType())) {
			// 照片：/年份/任务id/答卷id/题目id/文件名，年份优先取保存的year
			SharedPreferences userinfo = context.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE);
			String year = userinfo.getString("year", "0");
			// "0" is the default for a missing year entry, so the current calendar year is used
			// instead.
			if ("0".equals(year)) {
				year = String.valueOf(Calendar.getInstance().get(Calendar.YEAR));
			}
			bucket = UpyunHelper.PHOTO_BUCKET;
			secret = UpyunHelper.PHOTO_SECRET;
			savePath = sep + year + sep + tail;
			localPath = findLocalFile(dbPath, upLoadPicture, AppConstants.systemCameraDir,
					Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir);
		} else if ("5".equals(upLoadPicture.getQuestionType())) {
			bucket = UpyunHelper.MEDIA_BUCKET;
			secret = UpyunHelper.MEDIA_SECRET;
			savePath = sep + "audio" + sep + tail;
			localPath = findLocalFile(dbPath, upLoadPicture, AppConstants.soundsFullDir, AppConstants.systemCameraDir);
		} else if ("6".equals(upLoadPicture.getQuestionType())) {
			bucket = UpyunHelper.MEDIA_BUCKET;
			secret = UpyunHelper.MEDIA_SECRET;
			savePath = sep + "video" + sep + tail;
			localPath = findLocalFile(dbPath, upLoadPicture, AppConstants.videosFullDir, AppConstants.systemCameraDir);
		} else {
			// Any other question type yields null, which stops uploadAll with this item still at
			// the head of the list.
			return null;
		}
		if (localPath == null) {
			AppLog.debug("本机已无 " + upLoadPicture.getPicName());
			// Returning null halts the loop, so the files after this one wait for a later run.
			unUploadImages.add(upLoadPicture.getPicName());
			return null;
		}
		try {
			String policy = SignUtils.sign(savePath, AppConstants.sessionStartSeconds, bucket);
			String signature = SignUtils.hash(policy + "&" + secret);
			// Blocking upload on the worker thread; a null result means the request failed.
			String callBackData = UpyunHelper.upload(policy, signature, bucket, localPath);
			AppLog.debug("upload call back data =" + callBackData);
			return callBackData;
		} catch (CryptoException e) {
			e.printStackTrace();
			return null;
		}
	}

	/**
	 * 查找顺序：数据库记录的路径；没有记录时依次为两个目录下的同名文件、临时路径
	 */
	private String findLocalFile(String dbPath, UpLoadPicture upLoadPicture, String firstDir, String secondDir) {
		if (!CommonUtils.isEmpty(dbPath)) {
			// A database record is decisive. If its file is gone, the directories and the temp
			// path are not searched.
			return CommonUtils.fileExists(dbPath) ? dbPath : null;
		}
		if (CommonUtils.fileExists(firstDir + upLoadPicture.getPicName())) {
			return firstDir + upLoadPicture.getPicName();
		}
		if (CommonUtils.fileExists(secondDir + upLoadPicture.getPicName())) {
			return secondDir + upLoadPicture.getPicName();
		}
		if (CommonUtils.fileExists(upLoadPicture.getTemp())) {
			return upLoadPicture.getTemp();
		}
		return null;
	}

	/**
	 * 与PictureUploader相同的顺序整理出要上传的文件
	 */
	private ArrayList<UpLoadPicture> collectPictures(AllSaveQuestionAnswer answer) {
		ArrayList<UpLoadPicture> pictures = new ArrayList<UpLoadPicture>();
		// Upload order follows answer order. Resuming by offset relies on the same answer
		// producing the same list each time.
		for (int i = 0; i < answer.getAnswers().size(); i++) {
			SaveQuestionAnswer item = answer.getAnswers().get(i);
			String questionId = item.getqId();
			// A non-empty image field makes the item a photo, whatever its type.
			if (!item.getImage().equals("")) {
				// "PPZ_ZTP"表示不传图，清空答案和图片
				if ("PPZ_ZTP".equals(item.getAnswer())) {
					// These blanked fields are sent later, because postAnswer serializes these
					// same items.
					item.setAnswer("");
					item.setImage("");
				} else {
					addFiles(pictures, item.getImage(), item.getTemp(), questionId, "3");
				}
			} else if (item.getType().equals("5") && !item.getAnswer().equals("")) {
				addFiles(pictures, item.getAnswer(), item.getTemp(), questionId, "5");
			} else if (item.getType().equals("6") && !item.getAnswer().equals("")) {
				// Skipped videos never enter the list, so offsets and counts leave them out.
				if (!videoSkipped) {
					addFiles(pictures, item.getAnswer(), item.getTemp(), questionId, "6");
				}
			} else if (item.getType().equals("9") && !CommonUtils.isEmpty(item.getOtherAnswer())
					&& item.getOtherAnswer().indexOf("`") > -1) {
				// otherAnswer为"题目id|…|图片名;图片名`…"
				String[] records = item.getOtherAnswer().split("`");
				// For example, "12|x|a.jpg;b.jpg`13|y|c.jpg" yields a.jpg and b.jpg for question
				// 12 and c.jpg for question 13, all as photos without temp paths. A value with no
				// backtick is not parsed at all.
				for (int k = 0; k < records.length; k++) {
					if (records[k].indexOf("|") > -1) {
						String[] fields = records[k].split("\\|");
						if (fields.length > 2) {
							String[] names = fields[2].split(";");
							for (int m = 0; m < names.length; m++) {
								pictures.add(new UpLoadPicture(names[m], fields[0], "3"));
							}
						}
					}
				}
			}
		}
		return pictures;
	}

	/**
	 * names与temps都以";"分隔，按位置配对；temps缺少对应项时不带临时路径
	 */
	private void addFiles(ArrayList<UpLoadPicture> pictures, String names, String temps, String questionId,
			String type) {
		// For example, names "a;b;c" with temps "ta;tb" give a with ta, b with tb, and c with no
		// temp path.
		String[] nameArray = names.split(";");
		for (int m = 0; m < nameArray.length; m++) {
			String temp = null;
			if (temps != null && temps.split(";").length > m) {
				temp = temps.split(";")[m];
			}
			if (temp != null) {
				pictures.add(new UpLoadPicture(nameArray[m], questionId, type, temp));
			} else {
				pictures.add(new UpLoadPicture(nameArray[m], questionId, type));
			}
		}
	}

	/**
	 * 提交当前答卷的答案，回复retCode为"100"时算成功
	 */
	private void postAnswer() {
		// Runs on the main thread from the Handler. The JSON includes any fields that were blanked
		// during collection.
		String json = CommonUtils.toJson(answers.get(answerIndex));
		AppLog.debug("答案======" + json);
		RequestParams params = new RequestParams("json", json);
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		client.post(AppConstants.saveAnswersV2Url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String t) {
				RegisterJSON response = null;
				try {
					// A parse failure leaves response null, and the post is then reported as
					// failed, carrying the raw body.
					response = new Gson().fromJson(t, RegisterJSON.class);
				} catch (JsonParseException e) {
					ThrowableExtension.printStackTrace(e);
				}
				Message message = uploadHandler.obtainMessage();
				// Only retCode "100" counts as saved. Any other code sends the server's errMsg as
				// the failure text.
				if (response == null || response.getRetStatus() == null) {
					message.what = MSG_POST_FAILED;
					message.obj = t;
				} else if ("100".equals(response.getRetStatus().getRetCode())) {
					message.what = MSG_ANSWER_SAVED;
				} else {
					message.what = MSG_POST_FAILED;
					message.obj = response.getRetStatus().getErrMsg();
				}
				uploadHandler.sendMessage(message);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				Message message = uploadHandler.obtainMessage(MSG_POST_FAILED);
				message.obj = strMsg;
				uploadHandler.sendMessage(message);
			}
		});
	}

	/**
	 * Stores the count for the current answer: files left, 0 if saved, or -1 if the post failed.
	 * It then starts the next answer or reports all results.
	 */
	private void nextAnswer(int count) {
		pictureCounts.set(answerIndex, count);
		answerIndex++;
		if (answers.size() > answerIndex) {
			startAnswer();
		} else {
			// serverMessages is null rather than empty when no post failed with a message.
			onFinished(pictureCounts, failedMessages.size() > 0 ? failedMessages : null, unUploadImages);
		}
	}

	/**
	 * Bound to the main looper, so all hooks, and every change to answerIndex, run on the main
	 * thread.
	 */
	private Handler uploadHandler = new Handler(Looper.getMainLooper()) {
		@Override
		public void handleMessage(Message msg) {
			switch (msg.what) {
			case MSG_PROGRESS:
				onProgress(msg.arg1, msg.arg2, (Long) msg.obj);
				break;
			case MSG_REMAINING:
				// Read on the main thread after the worker has sent this message, so the list is
				// settled.
				onPicturesFailed(pictures.size(), unUploadImages);
				break;
			case MSG_FINISHED:
				onMessage("success");
				break;
			case MSG_ANSWER_REMAINING:
				nextAnswer(pictures.size());
				break;
			case MSG_POST_ANSWER:
				postAnswer();
				break;
			case MSG_ANSWER_SAVED:
				nextAnswer(0);
				break;
			case MSG_POST_FAILED:
				// A failure without text is still recorded as -1 but adds no message.
				if (msg.obj != null && !"".equals(msg.obj)) {
					failedMessages.add(String.valueOf(msg.obj));
				}
				nextAnswer(-1);
				break;
			default:
				break;
			}
		}
	};

	// ///////////////////监听器////////////////////

	/**
	 * @param unUploadCount      还要上传的文件数(含当前这个)
	 * @param unUploadCountTotal 本次要上传的文件总数
	 * @param num                当前文件的进度，0到100
	 */
	public void onProgress(int unUploadCount, int unUploadCountTotal, long num) {

	}

	/**
	 * 一份答卷的文件都传完了
	 */
	public void onMessage(String msg) {

	}

	/**
	 * 一份答卷的文件没传完
	 *
	 * @param remaining 还没传的文件数，下次作为start的offset
	 * @param lostFiles 本机找不到的文件名
	 */
	public void onPicturesFailed(int remaining, ArrayList<String> lostFiles) {

	}

	/**
	 * 多份答卷都处理完了
	 *
	 * @param result         每份答卷剩余的文件数：0已提交，-1提交答案失败
	 * @param serverMessages 提交答案时服务器返回的错误信息，没有时为null
	 * @param lostImages     本机找不到的文件名
	 */
	public void onFinished(ArrayList<Integer> result, ArrayList<String> serverMessages, ArrayList<String> lostImages) {

	}
}
