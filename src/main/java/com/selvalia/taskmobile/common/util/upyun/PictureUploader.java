/*
 * Uploads the local files referenced by saved question answers through UpyunHelper and, for a list
 * of answers, posts each answer's JSON to the server once its files are up. collectPictures turns
 * an answer into a queue of UpLoadPicture items, a background thread passes them one by one to
 * uploadPicture and stops at the first null result, and the outcome reaches uploadHandler as a
 * message code. For the single answer given to startUpload, the handler calls onPicturesRemaining
 * or onUploadFinished. For the answers list, it records each answer's outcome in pictureCounts,
 * posts the answer through postJson when its files are done, and advances answerIndex until
 * onAllUploaded. The pictures list, resumeOffset and answerIndex are shared by the upload threads
 * and the handler, so each stage has to end before the handler starts the next.
 */
package com.selvalia.taskmobile.common.util.upyun;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Environment;
import android.os.Message;

import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MediaTempSave;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UpLoadPicture;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.google.gson.JsonParseException;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.List;

import net.tsz.afinal.FinalDb;

public abstract class PictureUploader {
    private AllSaveQuestionAnswer answer;
    private Context context;
    /**
     * Number of pictures still to send from an earlier attempt; a nonzero value drops items from
     * the front of the queue so only the last resumeOffset entries are sent.
     */
    private int resumeOffset = 0;
    private ArrayList<UpLoadPicture> pictures;
    /**
     * One entry per element of answers: the pictures left unsent (message 2), 0 once the answer
     * JSON is accepted (message 3), or -1 after an error; the value at the next index is also read
     * as that answer's resume offset.
     */
    private ArrayList<Integer> pictureCounts;
    /**
     * Server or network error texts collected by the ERROR case and handed to onAllUploaded.
     */
    private ArrayList<String> failedMessages = new ArrayList<String>();
    private int answerIndex = 0;
    FinalDb database;
    String extraInfo = "";
    String remark = "";
    String title = "";
    /**
     * When true, collectPictures adds no items for type "6" answers.
     */
    boolean videoSkipped = false;
    private ArrayList<AllSaveQuestionAnswer> answers;
    /**
     * Names of files that no local path could supply; nothing removes entries, so it keeps every
     * miss for the uploader's lifetime.
     */
    private ArrayList<String> unUploadImages = new ArrayList<String>();
    ProgressDialog progressDialog;

    /**
     * Opens afinal.db at the given version; uploadPicture queries it for MediaTempSave records to
     * learn where a file was saved.
     */
    public PictureUploader(AllSaveQuestionAnswer answer, Context context, int version) {

        this.answer = answer;
        this.context = context;
        database = FinalDb.create(context, "afinal.db", true, version, null);
        progressDialog = new ProgressDialog(context);
    }

    public void startUpload(int offset) {
        // Set before the queue is built, because the upload thread reads it to trim the new queue.
        this.resumeOffset = offset;
        pictures = collectPictures(answer);
        uploadPictures();
    }

    /**
     * 功能描述: 上传图片
     */
    private void uploadPictures() {
        new Thread() {
            @Override
            public void run() {

                // Trims the queue to its last resumeOffset items: with 5 pictures and an offset of
                // 2, n is 3 and the first three are removed. An offset larger than the queue gives
                // a negative n and removes nothing.
                if (resumeOffset != 0) {
                    int n = pictures.size() - resumeOffset;
                    for (int i = 0; i < n; i++) {
                        pictures.remove(0);
                    }
                }
                // An item is removed only after a non-null result, so on a stop pictures.get(0) is
                // the item that failed and pictures.size() counts what remains.
                while (pictures.size() > 0) {
                    if (uploadPicture(pictures.get(0), answer) != null) {
                        pictures.remove(0);
                    } else {
                        break;
                    }

                }
                // Message 0 reports leftover pictures through onPicturesRemaining; message 1 means
                // the queue emptied and leads to onUploadFinished.
                if (pictures.size() > 0) {
                    uploadHandler.sendEmptyMessage(0);
                } else {
                    uploadHandler.sendEmptyMessage(1);
                }

                super.run();
            }
        }.start();
    }

    /**
     * 功能描述: 上传本地答案
     */
    private void uploadCurrentAnswer() {
        // Works on the element of answers picked by answerIndex; before calling this, the handler
        // has already rebuilt pictures and resumeOffset for that answer.
        AppLog.debug("json_str_test = " + CommonUtils.toJson(answers.get(answerIndex)));
        new Thread() {
            @Override
            public void run() {

                if (resumeOffset != 0) {
                    int n = pictures.size() - resumeOffset;
                    for (int i = 0; i < n; i++) {
                        AppLog.debug("uploadMultPics()的n=" + n);
                        AppLog.debug("uploadMultPics()的upLoadPictures.size()=" + pictures.size());
                        // The size guard keeps remove(0) from failing when n exceeds the queue
                        // length.
                        if (pictures.size() > 0) {
                            pictures.remove(0);
                        }
                    }
                }
                while (pictures.size() > 0) {

                    if (uploadPicture(pictures.get(0), answers.get(answerIndex)) != null) {
                        if (pictures.size() > 0) {
                            pictures.remove(0);
                        }
                    } else
                        break;
                }
                // Message 2 hands the leftovers to the handler, which records them and moves to
                // the next answer; message 4 starts posting this answer's JSON.
                if (pictures.size() > 0) {
                    uploadHandler.sendEmptyMessage(2);
                } else {

                    uploadHandler.sendEmptyMessage(4);
                }

                super.run();
            }
        }.start();
    }

    /**
     * 功能描述: 上传图片
     */
    private String uploadPicture(UpLoadPicture upLoadPicture, AllSaveQuestionAnswer answer) {
        // Returns the upload response, "200" for an item with an empty name, or null when no
        // upload ran (file not found, or a type other than 3, 5 or 6) or a CryptoException was
        // thrown; both callers treat null as a reason to stop.
        String callBackData = null;
        try {
            if (!CommonUtils.isEmpty(upLoadPicture.getPicName())) {

                // Single quotes are doubled so the name can sit inside the SQL string literal,
                // e.g. it's.jpg becomes 'it''s.jpg'.
                String where = "fileName ='" + upLoadPicture.getPicName().replace("'", "''") + "'";
                List<MediaTempSave> select = database.findAllByWhere(MediaTempSave.class, where);// 查询数据库
                String filePath_new = "";
                if (select != null && select.size() > 0) {
                    // When several records share one name, the last one returned is used.
                    filePath_new = select.get(select.size() - 1).getFilePath();
                }

                // Type "3" goes to the example-photos bucket under
                // /year/taskId/responseId/questionId/name.
                if (upLoadPicture.getQuestionType().equals("3")) {
                    int year = Calendar.getInstance().get(Calendar.YEAR);
                    SharedPreferences userinfo = context.getSharedPreferences("userinfo_pref", Context.MODE_PRIVATE);
                    String storedYear = userinfo.getString("year", "0");
                    String filePath = null;
                    // Any stored year other than "0" is used, since the second test alone covers
                    // that case; with the default "0" the current calendar year goes into the
                    // path.
                    if (Integer.parseInt(storedYear) > year || !"0".equals(storedYear)) {
                        filePath = File.separator + storedYear + File.separator + answer.getTaskId() + File.separator + answer.getResponseId() + File.separator
                                + upLoadPicture.getQuestionId() + File.separator + upLoadPicture.getPicName();
                    } else {
                        filePath = File.separator + year + File.separator + answer.getTaskId() + File.separator + answer.getResponseId() + File.separator
                                + upLoadPicture.getQuestionId() + File.separator + upLoadPicture.getPicName();
                    }

                    // The signed policy covers the remote path, the session start time and the
                    // bucket; the signature hashes that policy joined by '&' to the form API
                    // secret.
                    String signAndPolicy = SignUtils.sign(filePath, AppConstants.sessionStartSeconds, "example-photos");
                    String signature = SignUtils.hash(signAndPolicy + "&" + "YOUR_PHOTO_FORM_API_SECRET");
                    AppLog.debug("upLoadPicture.getPicName()" + upLoadPicture.getPicName());

                    if ("".equals(filePath_new)) // 没找到
                    {
                        // Without a database record, sources are tried in order: the system camera
                        // folder, the cut-pictures folder on external storage, then the item's
                        // temp path; if none exists, the name goes to unUploadImages and the
                        // result stays null.
                        if (CommonUtils.fileExists(AppConstants.systemCameraDir + upLoadPicture.getPicName())) // 在相册存在
                        // ，判断的是路径哦
                        {
                            AppLog.debug("UploadMedia的db没找到,但相册存在" + AppConstants.systemCameraDir + upLoadPicture.getPicName());
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-photos",
                                    AppConstants.systemCameraDir + upLoadPicture.getPicName());

                        } else {
                            AppLog.debug("UploadMedia的db没找到,只能去copy文件夹找了"
                                    + Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + upLoadPicture.getPicName());
                            if (CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + upLoadPicture.getPicName())) {
                                callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-photos",
                                        Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + upLoadPicture.getPicName());

                            } else if (!CommonUtils.isEmpty(upLoadPicture.getTemp()) && CommonUtils.fileExists(upLoadPicture.getTemp())) {
                                callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-photos", upLoadPicture.getTemp());
                            } else {
                                AppLog.debug("本机已无");
                                unUploadImages.add(upLoadPicture.getPicName());
                            }
                        }

                    } else {
                        AppLog.debug("UploadMedia的db找到了=" + filePath_new);
                        // A database record is used on its own: if its path is gone, no other
                        // folder is tried.
                        if (CommonUtils.fileExists(filePath_new)) // 这里判断的是路径
                        {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-photos", filePath_new);
                        } else {
                            AppLog.debug("本机已无" + " db");
                            unUploadImages.add(upLoadPicture.getPicName());

                        }
                    }
                } else if (upLoadPicture.getQuestionType().equals("5")) {
                    // Types "5" and "6" go to the example-media bucket under /audio/... or
                    // /video/..., with no year segment.
                    String filePath = File.separator + "audio" + File.separator + answer.getTaskId() + File.separator + answer.getResponseId()
                            + File.separator + upLoadPicture.getQuestionId() + File.separator + upLoadPicture.getPicName();
                    String signAndPolicy = SignUtils.sign(filePath, AppConstants.sessionStartSeconds, "example-media");
                    String signature = SignUtils.hash(signAndPolicy + "&" + "YOUR_MEDIA_FORM_API_SECRET");

                    AppLog.debug("audio的 fileName = " + upLoadPicture.getPicName());
                    if (CommonUtils.isEmpty(filePath_new)) // 没找到
                    {
                        // Audio sources are tried in order: the recordings folder, the system
                        // camera folder, then the temp path.
                        if (CommonUtils.fileExists(AppConstants.soundsFullDir + upLoadPicture.getPicName())) // 在录音目录存在
                        // ，判断的是路径哦
                        {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", AppConstants.soundsFullDir + upLoadPicture.getPicName());
                        } else if (CommonUtils.fileExists(AppConstants.systemCameraDir + upLoadPicture.getPicName())) { // 本机
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", AppConstants.systemCameraDir + upLoadPicture.getPicName());
                        } else if (!CommonUtils.isEmpty(upLoadPicture.getTemp()) && CommonUtils.fileExists(upLoadPicture.getTemp())) {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", upLoadPicture.getTemp());
                        } else {
                            AppLog.debug("本机audio已无" + " db");
                            unUploadImages.add(upLoadPicture.getPicName());
                        }
                    } else {
                        if (CommonUtils.fileExists(filePath_new)) // 这里判断的是路径
                        {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", filePath_new);
                        } else {
                            AppLog.debug("本机audio已无" + " db");
                            unUploadImages.add(upLoadPicture.getPicName());
                        }
                    }

                } else if (upLoadPicture.getQuestionType().equals("6")) {
                    String filePath = File.separator + "video" + File.separator + answer.getTaskId() + File.separator + answer.getResponseId()
                            + File.separator + upLoadPicture.getQuestionId() + File.separator + upLoadPicture.getPicName();
                    String signAndPolicy = SignUtils.sign(filePath, AppConstants.sessionStartSeconds, "example-media");
                    String signature = SignUtils.hash(signAndPolicy + "&" + "YOUR_MEDIA_FORM_API_SECRET");
                    AppLog.debug("video的fileName = " + upLoadPicture.getPicName());

                    if (CommonUtils.isEmpty(filePath_new)) // 没找到
                    {
                        // For video, the videos folder takes the place of the recordings folder;
                        // the rest of the order matches audio.
                        if (CommonUtils.fileExists(AppConstants.videosFullDir + upLoadPicture.getPicName())) // 在视频目录存在
                        // ，判断的是路径哦
                        {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", AppConstants.videosFullDir + upLoadPicture.getPicName());
                        } else if (CommonUtils.fileExists(AppConstants.systemCameraDir + upLoadPicture.getPicName())) { // 本机
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", AppConstants.systemCameraDir + upLoadPicture.getPicName());
                        } else if (!CommonUtils.isEmpty(upLoadPicture.getTemp()) && CommonUtils.fileExists(upLoadPicture.getTemp())) {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", upLoadPicture.getTemp());
                        } else {
                            AppLog.debug("本机video已无" + " db");
                            unUploadImages.add(upLoadPicture.getPicName());
                        }
                    } else {
                        if (CommonUtils.fileExists(filePath_new)) // 这里判断的是路径
                        {
                            callBackData = UpyunHelper.upload(signAndPolicy, signature, "example-media", filePath_new);
                        } else {
                            AppLog.debug("本机video已无" + " db");
                            unUploadImages.add(upLoadPicture.getPicName());
                        }
                    }

                }

            } else {
                // An item with an empty name counts as uploaded, so the queue moves past it.
                callBackData = "200";
            }

            AppLog.debug("upload call back data =" + callBackData);
        } catch (CryptoException e) {
            ThrowableExtension.printStackTrace(e);
            AppLog.debug("upload call back data = null");
            return null;
        }

        return callBackData;

    }

    /**
     * 功能描述: 整理图片
     */
    private ArrayList<UpLoadPicture> collectPictures(AllSaveQuestionAnswer answer) {
        // Builds the upload queue in answer order with one item per file name. Any item whose
        // answer is "PPZ_ZTP" has its answer and image cleared, which changes the caller's object.
        ArrayList<UpLoadPicture> pictures = new ArrayList<UpLoadPicture>();
        for (int i = 0; i < answer.getAnswers().size(); i++) {
            String questionId = answer.getAnswers().get(i).getqId();
            // A non-empty image string takes priority over the type checks below and is always
            // read as ';'-separated type "3" names.
            if (!answer.getAnswers().get(i).getImage().equals("")) {
                if ("PPZ_ZTP".equals(answer.getAnswers().get(i).getAnswer())) {
                    answer.getAnswers().get(i).setAnswer("");
                    answer.getAnswers().get(i).setImage("");
                } else {
                    // For example, "a.jpg;b.jpg" yields two items; String.split drops trailing
                    // empty strings, so "a.jpg;" yields one.
                    for (int m = 0; m < answer.getAnswers().get(i).getImage().split(";").length; m++) {

                        String picName = null;
                        picName = answer.getAnswers().get(i).getImage().split(";")[m];

                        try {
                            // The temp path at the same ';' index is attached when it exists; if
                            // the temp string is null or has fewer entries, the call throws and
                            // the item is added without one.
                            String temp = answer.getAnswers().get(i).getTemp().split(";")[m];
                            pictures.add(new UpLoadPicture(picName, questionId, "3", temp));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            pictures.add(new UpLoadPicture(picName, questionId, "3"));
                        }

                    }
                }
            } else if ((answer.getAnswers().get(i).getType().equals("5") && !answer.getAnswers().get(i).getAnswer().equals(""))) {
                for (int m = 0; m < answer.getAnswers().get(i).getAnswer().split(";").length; m++) {

                    String picName = null;
                    picName = answer.getAnswers().get(i).getAnswer().split(";")[m];

                    try {
                        String temp = answer.getAnswers().get(i).getTemp().split(";")[m];
                        pictures.add(new UpLoadPicture(picName, questionId, "5", temp));
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                        pictures.add(new UpLoadPicture(picName, questionId, "5"));
                    }
                }
            } else if ((answer.getAnswers().get(i).getType().equals("6") && !answer.getAnswers().get(i).getAnswer().equals(""))) {
                for (int m = 0; m < answer.getAnswers().get(i).getAnswer().split(";").length; m++) {

                    String picName = null;
                    picName = answer.getAnswers().get(i).getAnswer().split(";")[m];
                    // With videoSkipped set, the loop still runs but adds nothing.
                    if (!videoSkipped) {
                        try {
                            String temp = answer.getAnswers().get(i).getTemp().split(";")[m];
                            pictures.add(new UpLoadPicture(picName, questionId, "6", temp));
                        } catch (Exception e) {
                            ThrowableExtension.printStackTrace(e);
                            pictures.add(new UpLoadPicture(picName, questionId, "6"));
                        }
                    }
                }
            } else if (answer.getAnswers().get(i).getType().equals("9") && !CommonUtils.isEmpty(answer.getAnswers().get(i).getOtherAnswer())
                    && answer.getAnswers().get(i).getOtherAnswer().indexOf("`") > -1) {
                // Type "9" text is split on '`' into segments. A segment with at least three '|'
                // parts gives the question id in part 0 and ';'-separated names in part 2, so
                // "q7|x|a.jpg;b.jpg" adds a.jpg and b.jpg for q7 as type "3", with no temp path.
                String[] sps = answer.getAnswers().get(i).getOtherAnswer().split("`");
                String[] pics = null;
                for (int k = 0; k < sps.length; k++) {

                    String sp = sps[k];
                    if (sp.indexOf("|") > -1) {
                        pics = sp.split("\\|");
                        if (pics.length > 2) {
                            String picName = null;
                            for (int m = 0; m < pics[2].split(";").length; m++) {
                                picName = pics[2].split(";")[m];
                                pictures.add(new UpLoadPicture(picName, pics[0], "3"));
                            }
                        }
                    }
                }

            }
        }
        return pictures;
    }

    // ///////////////////传网络json字符串方法//////////////////////////

    public void postJson(String url, final int cirCount, RequestParams params, MyHandler uploadHandler) {
        // Posts params to url and turns the reply into a message for the handler passed in, which
        // inside this method hides the field of the same name.
        AsyncHttpClient client = new AsyncHttpClient();
        AppLog.debug("NetUtil  url = " + url);
        client.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String t) {

                Gson gson = new Gson();
                RegisterJSON responseFromServer = new RegisterJSON();
                try {
                    responseFromServer = gson.fromJson(t, RegisterJSON.class);
                } catch (JsonParseException e) {
                    ThrowableExtension.printStackTrace(e);
                    responseFromServer = null;
                }
                Message message = new Message();
                // A body that Gson cannot parse, or one with no retStatus, becomes ERROR carrying
                // the raw body.
                if (responseFromServer == null || responseFromServer.getRetStatus() == null) {
                    message.what = MyHandler.ERROR;
                    message.obj = t;
                    uploadHandler.sendMessage(message);
                    AppLog.debug("我们服务器说失败了 = " + t);
                } else if ("100".equals(responseFromServer.getRetStatus().getRetCode())) {
                    message.what = cirCount;
                    message.obj = t;
                    uploadHandler.sendMessage(message);

                } else {
                    message.what = MyHandler.ERROR;
                    message.obj = responseFromServer.getRetStatus().getErrMsg();
                    uploadHandler.sendMessage(message);
                    AppLog.debug("我们服务器说失败了 = " + responseFromServer.getRetStatus().getErrMsg());
                }
                super.onSuccess(t);
            }

            @Override
            public void onFailure(Throwable t, String strMsg) {
                // Transport failures also become ERROR, carrying the library's message text.
                Message message = new Message();
                message.what = MyHandler.ERROR;
                message.obj = strMsg;
                uploadHandler.sendMessage(message);
                AppLog.debug("我们服务器说失败了2 = " + strMsg);

                super.onFailure(t, strMsg);
            }

        });

    }

    // ///////////////////监听器////////////////////

    public void onPicturesRemaining(int allSize, ArrayList<String> pictures) {

    }

    /**
     * Called with "success" by message 1 once every item queued by startUpload has been sent; the
     * empty bodies leave it to subclasses to act.
     */
    public void onUploadFinished(String result) {

    }

    /**
     * Called once answerIndex passes the end of answers; failedMessages is passed only from the
     * ERROR case, and the other cases pass null.
     */
    public void onAllUploaded(ArrayList<Integer> pictureCounts, ArrayList<String> failedMessages, ArrayList<String> unUploadImages) {

    }

    // ///////////////////回调接口////////////////////////
    private MyHandler uploadHandler = new MyHandler() {
        @Override
        public void handleMessage(Message msg) {

            // Codes 0 and 1 end a startUpload run; codes 2, 3, 4 and ERROR drive the answers list,
            // where 2, 3 and ERROR close the current answer and start the next.
            switch (msg.what) {
                case MyHandler.ERROR:

                    // An error marks the whole answer -1 and moves on without a retry.
                    pictureCounts.set(answerIndex, -1);
                    if (msg.obj != null && !"".equals(msg.obj)) {
                        failedMessages.add(String.valueOf(msg.obj));
                    }
                    answerIndex++;
                    if (answers.size() > answerIndex) {

                        // The next answer resumes from its stored count, so pictures already sent
                        // in an earlier attempt are skipped.
                        resumeOffset = pictureCounts.get(answerIndex);
                        pictures = collectPictures(answers.get(answerIndex));
                        uploadCurrentAnswer();
                    } else {

                        onAllUploaded(pictureCounts, failedMessages, unUploadImages);

                    }

                    break;
                case 0:

                    AppLog.debug("unUploadImage.size() = " + unUploadImages.size());
                    // Passes the number of items still queued, starting with the one that stopped
                    // the run.
                    onPicturesRemaining(pictures.size(), unUploadImages);

                    break;
                case 1:

                    onUploadFinished("success");
                    break;
                case 2:
                    // Records how many pictures are left for this answer; its JSON is not posted.
                    pictureCounts.set(answerIndex, pictures.size());
                    answerIndex++;
                    if (answers.size() > answerIndex) {
                        resumeOffset = pictureCounts.get(answerIndex);
                        pictures = collectPictures(answers.get(answerIndex));
                        uploadCurrentAnswer();

                    } else {
                        onAllUploaded(pictureCounts, null, unUploadImages);
                    }

                    break;
                case 3:
                    // Reached through a postJson success with cirCount 3: the answer is saved, so
                    // its count becomes 0.
                    pictureCounts.set(answerIndex, 0);
                    answerIndex++;
                    if (answers.size() > answerIndex) {
                        resumeOffset = pictureCounts.get(answerIndex);
                        pictures = collectPictures(answers.get(answerIndex));
                        uploadCurrentAnswer();
                    } else {
                        onAllUploaded(pictureCounts, null, unUploadImages);
                    }

                    break;
                case 4:
                    // Every file of the current answer is up; its JSON is sent as the "json" form
                    // field, and the reply comes back as code 3 or ERROR.
                    String json_str = CommonUtils.toJson(answers.get(answerIndex));
                    AppLog.debug("答案======" + json_str);

                    RequestParams params = new RequestParams("json", json_str);
                    postJson(AppConstants.saveAnswersV2Url, 3, params, uploadHandler);
                    AppLog.debug("json_str = " + json_str);
                    break;

            }
        }
    };
}
