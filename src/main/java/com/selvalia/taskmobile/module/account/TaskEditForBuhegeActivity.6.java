package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.ExifInterface;
import android.media.ThumbnailUtils;
import android.net.Uri;
import android.os.Environment;
import android.provider.MediaStore;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.UriPathUtil;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.util.tools.FileDeleter;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.BitmapUtils;
import com.selvalia.taskmobile.module.task.ImageConfig;
import com.selvalia.taskmobile.util.ExifStamper;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

import java.io.File;
import java.io.FileOutputStream;
import java.io.UnsupportedEncodingException;
import java.net.URLDecoder;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzimagebox.ZzImageBox;

/**
 * Screen for answering a task's questions one page at a time. Results from photo, video and audio
 * capture are written into the answer at the same index as the question currently shown.
 */
public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {

    private Context context;
    private String taskId;


    public static net.tsz.afinal.a_2 afinalHelper;

    private UserInfo userInfo;

    private ArrayList<String> selectedPaths = null;

    private String photoFileName;

    /**
     * Timestamp written into the EXIF of the current camera photo.
     */
    private String pendingValue;

    private String audioDir;
    /**
     * In the gallery branch this holds the generated file name for each copied image.
     */
    private String audioPath = "";
    private String audioName = "";

    private String photoDir;
    private String specialPhotoDir;
    private String photoPath;
    /**
     * Number of images returned by the last gallery pick.
     */
    private int countAm = 0;
    /**
     * Photo count shown to the user; most branches recompute it as local plus server photos.
     */
    private int countAn = 0;
    /**
     * Static, so the remaining photo allowance is shared by every instance of this screen and
     * survives the activity being recreated.
     */
    public static int activeRecordIndex = 0;

    private List<String> pathList = new ArrayList<String>();
    private List<View> pageViews;

    private ArrayList<Question> questions;
    /**
     * 当前显示的题index
     */
    private int currentIndex = 0;

    /**
     * Answers held at the same index as their question in questions.
     */
    private AllSaveQuestionAnswer allAnswers;

    /**
     * Part of the server image URL prefix.
     */
    String responseId;

    Map<String, Object> params = new HashMap<String, Object>();

    boolean answerChanged = false;
    boolean flagQ = false;
    /**
     * Maps a question id to the ';'-separated names of its images already on the server.
     */
    Map<String, String> imageMap = new HashMap<String, String>();

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // When the page views are gone, for example after the activity was recreated, one view is
        // rebuilt per question in order, so view i matches question i again. Every branch below
        // reads its widgets from the view at currentIndex.
        if ((pageViews == null || pageViews.size() <= 0 || pageViews.size() <= (currentIndex - 1))
                && questions != null) {
            AppLog.debug("rebuilt question view");
            for (int i = 0; i < questions.size(); i++) {
                Question question = questions.get(i);

                View view = QuestionFactory.getQuestionInstance(question, context).getView();
                pageViews.add(view);
            }
        }
        TextView textView = (TextView) pageViews.get(currentIndex).findViewById(R.id.textview);
        ImageView uploadPhoto = (ImageView) pageViews.get(currentIndex).findViewById(R.id.upload_photo);
        ImageView answer = (ImageView) pageViews.get(currentIndex).findViewById(R.id.iv_answer);
        LinearLayout picture = (LinearLayout) pageViews.get(currentIndex).findViewById(R.id.ll_picture);
        LinearLayout text = (LinearLayout) pageViews.get(currentIndex).findViewById(R.id.ll_text);
        ZzImageBox zzImageBox = (ZzImageBox) pageViews.get(currentIndex).findViewById(R.id.zz_image_box);
        TextView countPic = (TextView) pageViews.get(currentIndex).findViewById(R.id.tv_surplus);
        // The request codes are: 1 for the app camera with a copy, 2 for the gallery picker, 11
        // for the custom camera, 10 for the edited image list, 13 for a photo left in the system
        // camera directory, 17 for audio, 18 for a picked video, and 20 and 19 for recorded video.
        switch (requestCode) {

            //摄像头调用
            case 1:
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                zzImageBox.setVisibility(View.VISIBLE);
                AppLog.debug("拍照回传");
                try {
                    photoDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cameraDir;
                    specialPhotoDir = AppConstants.systemCameraDir;
                    answer.setImageResource(R.drawable.unanswer);
                    File orignFile = new File(photoDir, (String) photoFileName);
                    File cameraFile = new File(specialPhotoDir, (String) photoFileName);
                    String takePhotoPath = cameraFile.getAbsolutePath();
                    AppLog.debug("takePhotoPath=" + takePhotoPath);
                    if (orignFile.exists()) {
                        // One timestamp is taken per photo so that the EXIF stamp uses the same
                        // time throughout this result.
                        pendingValue = DateUtil.currentTimeString();
                        Bitmap orignBitmap = BitmapUtils.loadScaled(orignFile.getAbsolutePath());
                        int degree = BitmapUtils.readRotationDegrees(orignFile.getAbsolutePath());
                        if (degree != 0) {
                            orignBitmap = BitmapUtils.rotate(degree, orignBitmap);
                        }
                        FileOutputStream fos = new FileOutputStream(takePhotoPath);
                        // The photo is re-encoded into the system camera directory after being
                        // scaled and turned upright by its EXIF rotation. The original in photoDir
                        // is deleted once this branch ends, even if the steps above did not run.
                        orignBitmap.compress(Bitmap.CompressFormat.JPEG, ImageConfig.qualityHigh, fos);
                        fos.close();
                        BitmapUtils.notifyMediaScanner(TaskEditForBuhegeActivity.this, takePhotoPath);
                        photoPath = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
                        String imageName = takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);

                        // The location written into the photo comes from the user's current
                        // description when it is non-empty. Otherwise it comes from the "Address"
                        // value saved under "MY_GPS_ADDRESS", and defaults to "" when nothing was
                        // saved.
                        if (userInfo != null && !"".equals(userInfo.getMyLocationDesc()) && userInfo.getMyLocationDesc() != null) {
                            ExifStamper.writeEncodedDateTime(takePhotoPath, userInfo.getMyLocationDesc(), pendingValue);
                        } else {
                            ExifStamper.writeEncodedDateTime(takePhotoPath, getSharedPreferences("MY_GPS_ADDRESS", 0).getString("Address", ""), pendingValue);
                        }

                        // The copy into the processed-pictures directory is made after the EXIF
                        // stamp, so the copy also carries the location and time. photoPath points
                        // at this copy, and the thumbnail below is read from it.
                        CommonUtils.copyFile(takePhotoPath, photoPath);
                        zzImageBox.addImage(takePhotoPath);
                        if (!orignBitmap.isRecycled()) {
                            orignBitmap.recycle();
                        }
                        uploadPhoto.setVisibility(View.VISIBLE);
                        //图片路径存
                        if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                            if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                                String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                                String localGPS = allAnswers.getAnswers().get(currentIndex).getImgGps();
                                String localDate = allAnswers.getAnswers().get(currentIndex).getImgTime();
                                // Image, imgGps and imgTime are three ';'-separated lists that
                                // must stay aligned by position, so every photo adds exactly one
                                // entry to each. A camera photo has no read-back GPS or time, so
                                // "PPZ" fills both slots, e.g. image "a.jpg;b.jpg" with imgGps "x
                                // y;PPZ".
                                allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                                allAnswers.getAnswers().get(currentIndex).setImgGps(localGPS + ";" + "PPZ");
                                allAnswers.getAnswers().get(currentIndex).setImgTime(localDate + ";" + "PPZ");
                                AppLog.debug("进来了Line3938");
                            } else {
                                allAnswers.getAnswers().get(currentIndex).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                                allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
                                allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
                                AppLog.debug("进来了Line3944");
                            }
                        } else {
                            SaveQuestionAnswer newAnswer = buildAnswerWithMedia(questions.get(currentIndex).getId(), "",
                                    takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ");
                            allAnswers.getAnswers().add(newAnswer);
                            AppLog.debug("进来了Line3929");
                        }
                        //统计本地与服务器上的照片数
                        countAn = 0;
                        // The count is local names plus names already on the server for this
                        // question (imageMap keyed by qId). For example, local "a.jpg;b.jpg" and
                        // server "s1.jpg" give 3. The isBlank checks must come before split
                        // because "".split(";") returns one empty element, which would count as a
                        // photo.
                        if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                            String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                            if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                                countAn = image.length + curImageServeLocal.length;
                            } else {
                                countAn = image.length;
                            }
                        } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            countAn = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                        }
                        countPic.setText("已经上传了" + countAn + "张照片");
                        uploadPhoto.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapFactory.decodeFile(photoPath),
                                ImageConfig.pickerWidth, ImageConfig.pickerHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                    }

                    //删除原始照片
                    FileDeleter.delete(orignFile.getAbsolutePath());
                } catch (Exception e) {
                    // Any exception in the steps above ends here with a toast. Steps already done,
                    // such as files written or answer fields changed, are not undone.
                    showToast(getString(R.string.activity267));
                }

                break;
            //手机相册调用
            case 2:
                if (data != null) {
                    answer.setImageResource(R.drawable.unanswer);
                    text.setVisibility(View.VISIBLE);
                    picture.setVisibility(View.GONE);
                    zzImageBox.setVisibility(View.VISIBLE);
                    zzImageBox.a();
                    // The picker returns the chosen paths under "img_path_list" and their number
                    // under "image_count", which defaults to 0 when missing.
                    pathList = data.getStringArrayListExtra("img_path_list");
                    countAm = data.getIntExtra("image_count", 0);
                    countAn = countAn + countAm;
                    // activeRecordIndex holds how many more photos the question allows, so it
                    // drops by the number picked. For example, 5 remaining and 2 picked leave 3.
                    // countAn here only grows by the picked count; it is recomputed from the
                    // answer further down.
                    activeRecordIndex -= countAm;
                    audioDir = Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir;
                    // When nothing was picked, only the remaining allowance is shown.
                    if (countAm == 0) {
                        if (textView != null) {
                            textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity225) + activeRecordIndex + TaskEditForBuhegeActivity.this.getString(R.string.activity58));
                        }
                    } else {
                        if (textView != null) {
                            if (activeRecordIndex > 0) {
                                textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + countAn + TaskEditForBuhegeActivity.this.getString(R.string.activity58) + TaskEditForBuhegeActivity.this.getString(R.string.activity226) + activeRecordIndex + TaskEditForBuhegeActivity.this.getString(R.string.activity227));

                            } else {
                                textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + countAn + TaskEditForBuhegeActivity.this.getString(R.string.activity243));
                            }
                        }
                    }
                    if (pathList.size() > 0) {
                        String qId = questions.get(currentIndex).getId();
                        String folderName = questions.get(currentIndex).getFolderName();
                        // This is the URL prefix for images already on the server, built from
                        // folder name, task, response and question ids. Server images are added to
                        // the box first, then saved local ones, then the new picks, which fixes
                        // their display order.
                        String urlHeaderTest = "http://app.photo-server.example" + File.separator + folderName + File.separator + File.separator
                                + taskId + File.separator + responseId + File.separator + qId + File.separator;
                        String servePath = imageMap.get(questions.get(currentIndex).getId());
                        if (!CommonUtils.isBlank(servePath)) {
                            String localImge[] = servePath.split(";");
                            for (int i = 0; i < localImge.length; i++) {
                                zzImageBox.addImage(urlHeaderTest + localImge[i]);
                            }
                        }
                        if (allAnswers != null && (allAnswers.getAnswers().size() > currentIndex) && !CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                            String localImge[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                            for (int i = 0; i < localImge.length; i++) {
                                String localcsname = localImge[i];
                                AppLog.debug("zzImageBox.addImage Line2768 =" + AppConstants.cutPicturesDir + localcsname);
                                zzImageBox.addImage(AppConstants.cutPicturesDir + localcsname);
                            }
                        }
                        for (int i = 0; i < pathList.size(); i++) {
                            String photoPath = (String) pathList.get(i);
                            StringBuffer myweatherInf = new StringBuffer();
                            StringBuffer myGPSInf = new StringBuffer();

                            //压缩并拷贝照片到本地目录
                            audioPath = DateUtil.currentImageFileName();
                            File orignFile = new File(audioDir + audioPath);
                            Bitmap bitmap = BitmapUtils.loadScaled(photoPath);
                            String filePath = "" + pathList.get(i);
                            String name = "";
                            String myLonLat = "";
                            String myTime = "";
                            // GPS and time are read from the picked file's own EXIF. Any failure,
                            // including a missing or unparsable coordinate, sets both to "PPZ" so
                            // the parallel lists still get one entry each.
                            try {
                                ExifInterface exif = new ExifInterface(filePath);
                                String Longitude = exif.getAttribute(ExifInterface.TAG_GPS_LONGITUDE);
                                String Latitude = exif.getAttribute(ExifInterface.TAG_GPS_LATITUDE);
                                myTime = exif.getAttribute(ExifInterface.TAG_DATETIME);
                                String myLongitude = ((CommonUtils.getCxLatLngDegree(Longitude)) + "");
                                String myLatitude = ((CommonUtils.getCxLatLngDegree(Latitude)) + "");
                                myLonLat = myLongitude + " " + myLatitude;
                                AppLog.debug("lonLat = " + myLonLat);
                                AppLog.debug("myTime = " + myTime);
                            } catch (Exception e) {
                                myLonLat = "PPZ";
                                myTime = "PPZ";
                            }

                            try {
                                // A picked file that already lies in the processed-pictures
                                // directory is not re-encoded, and its own name is reused. Any
                                // other file is written there as a compressed copy under a freshly
                                // generated name, and only that name is stored in the answer.
                                if (!photoPath.contains(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir)) {
                                    FileOutputStream
                                            fos = new FileOutputStream(orignFile.getAbsoluteFile());
                                    bitmap.compress(Bitmap.CompressFormat.JPEG, ImageConfig.qualityHigh, fos);
                                    name = orignFile.getAbsoluteFile().toString().substring(orignFile.getAbsoluteFile().toString().lastIndexOf("/") + 1);
                                    if (!bitmap.isRecycled()) {
                                        bitmap.recycle();
                                    }
                                    fos.flush();
                                    fos.close();
                                } else {
                                    name = photoPath.substring(photoPath.lastIndexOf("/") + 1);
                                }
                                AppLog.debug("zzImageBox Line 2786 =" + orignFile.getAbsoluteFile().toString());
                                zzImageBox.addImage(orignFile.getAbsoluteFile().toString());
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            photoPath.substring(photoPath.lastIndexOf("/") + 1);
                            myGPSInf.append(myLonLat);
                            if (myTime != null) {
                                myweatherInf.append(myTime);
                            }
                            String imgTime = myweatherInf.toString();
                            String imgLonLat = myGPSInf.toString();
                            // myTime may be null when the file has no DATETIME tag. The null check
                            // above leaves the buffer empty, and the empty value is turned into
                            // "PPZ" here.
                            if (imgTime == null || "".equals(imgTime)) {
                                imgTime = "PPZ";
                            }
                            // A lon/lat of " " means both EXIF halves came back empty. Empty
                            // entries are replaced by "PPZ" because String.split drops trailing
                            // empty strings, so an empty last entry would shorten the list and
                            // break its alignment with the image names.
                            if (" ".equals(imgLonLat) || "".equals(imgLonLat) || imgLonLat == null) {
                                imgLonLat = "PPZ";
                            }
                            AppLog.debug("myGPSInf = " + imgLonLat);
                            AppLog.debug("myTimeInf = " + imgTime);
                            //图片路径存
                            if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                                if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                                    String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                                    allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + name);
                                    String localGPS = allAnswers.getAnswers().get(currentIndex).getImgGps();
                                    allAnswers.getAnswers().get(currentIndex).setImgGps(localGPS + ";" + imgLonLat);
                                    String localDate = allAnswers.getAnswers().get(currentIndex).getImgTime();
                                    allAnswers.getAnswers().get(currentIndex).setImgTime(localDate + ";" + imgTime);
                                    AppLog.debug("走到了 = Line4054");
                                } else {
                                    allAnswers.getAnswers().get(currentIndex).setImage(name);
                                    allAnswers.getAnswers().get(currentIndex).setImgGps(imgLonLat);
                                    allAnswers.getAnswers().get(currentIndex).setImgTime(imgTime);
                                    AppLog.debug("走到了 = Line4059");
                                }

                            } else {
                                SaveQuestionAnswer newAnswer = buildAnswerWithMedia(questions.get(currentIndex).getId(), "",
                                        name, "", "3", imgLonLat, imgTime);
                                allAnswers.getAnswers().add(newAnswer);
                                AppLog.debug("走到了 = Line4044");
                            }
                        }
                        // Each stored name is trimmed and the list is rejoined with ';', which
                        // removes whitespace around entries. Only the image list is normalized;
                        // imgGps and imgTime are left as built.
                        if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                            List<String> list = Arrays.asList(CommonUtils.trimEntries(allAnswers.getAnswers().get(currentIndex).getImage().split(";")));
                            allAnswers.getAnswers().get(currentIndex).setImage(CommonUtils.joinList(list, ';'));
                        }
                        //统计本地与服务器上的照片数
                        countAn = 0;
                        if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                            String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                            if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                                countAn = image.length + curImageServeLocal.length;
                            } else {
                                countAn = image.length;
                            }
                        } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            countAn = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                        }
                        countPic.setText("已经上传了" + countAn + "张照片");
                        if (uploadPhoto != null) {
                            uploadPhoto.setVisibility(View.VISIBLE);
                            // The thumbnail shows the last image in the picker's list, read from
                            // its original path rather than from the copy.
                            uploadPhoto.setImageBitmap(BitmapUtils.createThumbnail(pathList.get(pathList.size() - 1), ImageConfig.pickerWidth, ImageConfig.pickerHeight));
                        }
                    }
                }

                break;
            //自定义相机回传
            case 11:
                List<String> listPaths = data.getStringArrayListExtra("listPath");
                AppLog.debug("listPaths.size() MYCAMERA = " + listPaths.size());
                StringBuffer myweatherInfo = new StringBuffer();
                if (listPaths.size() > 0) {
                    if (answer.getVisibility() == View.VISIBLE) {
                        answer.setImageResource(R.drawable.unanswer);
                    }
                    text.setVisibility(View.VISIBLE);
                    picture.setVisibility(View.GONE);
                    zzImageBox.setVisibility(View.VISIBLE);
                    zzImageBox.a();
                    String qId = questions.get(currentIndex).getId();
                    String folderName = questions.get(currentIndex).getFolderName();
                    String urlHeaderTest = "http://app.photo-server.example" + File.separator + folderName + File.separator + File.separator
                            + taskId + File.separator + responseId + File.separator + qId + File.separator;
                    String servePath = imageMap.get(questions.get(currentIndex).getId());
                    if (!CommonUtils.isBlank(servePath)) {
                        String localImge[] = servePath.split(";");
                        for (int i = 0; i < localImge.length; i++) {
                            zzImageBox.addImage(urlHeaderTest + localImge[i]);
                        }
                    }
                    for (int i = 0; i < listPaths.size(); i++) {
                        AppLog.debug(listPaths.get(i));
                        String photoPath = (String) listPaths.get(i);
                        //图片路径存
                        if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                            if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                                String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                                // The custom camera returns full paths, and only the part after
                                // the last '/' is stored. For example, "/dir/IMG_1.jpg" becomes
                                // "IMG_1.jpg". For an existing answer only the image list is
                                // extended here.
                                allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + photoPath.substring(photoPath.lastIndexOf("/") + 1));
                            } else {
                                allAnswers.getAnswers().get(currentIndex).setImage(photoPath.substring(photoPath.lastIndexOf("/") + 1));
                            }
                        } else {
                            SaveQuestionAnswer newAnswer = buildAnswerWithMedia(questions.get(currentIndex).getId(), "",
                                    photoPath.substring(photoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ");
                            allAnswers.getAnswers().add(newAnswer);
                        }
                        zzImageBox.addImage(photoPath);
                    }
                    if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                        List<String> list = Arrays.asList(CommonUtils.trimEntries(allAnswers.getAnswers().get(currentIndex).getImage().split(";")));
                        allAnswers.getAnswers().get(currentIndex).setImage(CommonUtils.joinList(list, ';'));
                    }
                    //统计本地与服务器上的照片数
                    countAn = 0;
                    if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                        String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                        if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                            countAn = image.length + curImageServeLocal.length;
                        } else {
                            countAn = image.length;
                        }
                    } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                        countAn = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                    }
                    countPic.setText("已经上传了" + countAn + "张照片");
                }
                break;
            //返回修改后的图片列表
            case 10:
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                zzImageBox.setVisibility(View.VISIBLE);
                if (data != null) {
                    // The "image" extra is the full ';'-separated list after editing. It replaces
                    // the stored list rather than being appended to it.
                    if (data.getExtras().getString("image") != null) {
                        if (data.getExtras().getString("image").equals("")) {
                            if (allAnswers != null && allAnswers.getAnswers() != null && (allAnswers.getAnswers().size() > currentIndex)) {
                                allAnswers.getAnswers().get(currentIndex).setImage(data.getExtras().getString("image"));
                            }
                            if (uploadPhoto != null) {
                                uploadPhoto.setVisibility(View.GONE);
                            }
                            answer.setImageResource(R.drawable.answer);
                            countAn = 0;
                            // An empty "image" extra means every local image was removed. The
                            // thumbnail is hidden, the answered icon is shown and the allowance is
                            // reset to the full limit from the question. The break leaves the
                            // whole switch.
                            activeRecordIndex = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
                            textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity225) + activeRecordIndex + TaskEditForBuhegeActivity.this.getString(R.string.activity227));
                            break;

                        } else {
                            allAnswers.getAnswers().get(currentIndex).setImage(data.getExtras().getString("image"));
                            String image[] = data.getExtras().getString("image").split(";");
                            if (uploadPhoto != null) {
                                uploadPhoto.setVisibility(View.VISIBLE);
                            }
                            try {
                                // The thumbnail is taken from the last name in the list. It is
                                // looked up in the processed-pictures directory first and falls
                                // back to the system camera directory, since case 13 keeps photos
                                // there without copying them.
                                uploadPhoto.setImageBitmap(CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + image[image.length - 1]) ?
                                        BitmapUtils.createThumbnail(Environment.getExternalStorageDirectory().getAbsolutePath() + AppConstants.cutPicturesDir + image[image.length - 1], ImageConfig.pickerWidth, ImageConfig.pickerHeight) : BitmapUtils.createThumbnail(AppConstants.systemCameraDir + image[image.length - 1], ImageConfig.pickerWidth, ImageConfig.pickerHeight));
                                countAn = image.length;
                                // The remaining allowance is the question's limit minus the images
                                // now kept. For example, an indexOwner of "5" with 2 names gives
                                // 3. getIndexOwner must be a decimal integer string, because
                                // parseInt throws otherwise. Here that exception is caught by the
                                // catch below; in the empty-list branch above it is not.
                                activeRecordIndex = Integer.parseInt(questions.get(currentIndex).getIndexOwner()) - countAn;
                                if (activeRecordIndex > 0) {
                                    textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + countAn + TaskEditForBuhegeActivity.this.getString(R.string.activity58) + TaskEditForBuhegeActivity.this.getString(R.string.activity226) + activeRecordIndex + TaskEditForBuhegeActivity.this.getString(R.string.activity227));
                                } else {
                                    textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + countAn + TaskEditForBuhegeActivity.this.getString(R.string.activity243));
                                }
                                // Up to here countAn was the number of images returned from the
                                // editor and was used for the remaining-count text. From here it
                                // is reset and recomputed as local plus server photos for the
                                // counter below, so the two texts can show different numbers.
                                countAn = 0;
                                //统计本地与服务器上的照片数
                                if (!CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage())) {
                                    String image2[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                                    if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                        String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                                        countAn = image2.length + curImageServeLocal.length;
                                    } else {
                                        countAn = image2.length;
                                    }
                                } else if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                                    countAn = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                                }
                                countPic.setText("已经上传了" + countAn + "张照片");
                            } catch (Exception e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                        }
                    }
                }
                break;

            //拍照回传（照片在系统相机目录）
            case 13: {
                text.setVisibility(View.VISIBLE);
                picture.setVisibility(View.GONE);
                zzImageBox.setVisibility(View.VISIBLE);
                photoDir = AppConstants.systemCameraDir;
                answer.setImageResource(R.drawable.unanswer);
                File photoFile = new File(photoDir, photoFileName);
                String takePhotoPath = photoFile.getAbsolutePath();
                if (photoFile.exists()) {
                    // The stored path is built by joining the directory and the file name
                    // directly, so it relies on systemCameraDir ending with a separator. Photos in
                    // this branch stay in the system camera directory and are neither re-encoded
                    // nor copied.
                    photoPath = photoDir + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1);
                    zzImageBox.addImage(photoPath);
                    // Each photo taken raises the shown count by one and lowers the remaining
                    // allowance by one.
                    countAn++;
                    activeRecordIndex--;
                    if (activeRecordIndex > 0) {
                        textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + countAn + TaskEditForBuhegeActivity.this.getString(R.string.activity58) + TaskEditForBuhegeActivity.this.getString(R.string.activity226) + activeRecordIndex + TaskEditForBuhegeActivity.this.getString(R.string.activity227));
                    } else {
                        textView.setText(TaskEditForBuhegeActivity.this.getString(R.string.activity55) + countAn + TaskEditForBuhegeActivity.this.getString(R.string.activity243));
                    }
                    uploadPhoto.setVisibility(View.VISIBLE);
                    //图片路径存
                    if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                        if (!allAnswers.getAnswers().get(currentIndex).getImage().equals("")) {
                            String localGPS = allAnswers.getAnswers().get(currentIndex).getImgGps();
                            String localDate = allAnswers.getAnswers().get(currentIndex).getImgTime();
                            String localImage = allAnswers.getAnswers().get(currentIndex).getImage();
                            allAnswers.getAnswers().get(currentIndex).setImage(localImage + ";" + takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                            allAnswers.getAnswers().get(currentIndex).setImgGps(localGPS + ";" + "PPZ");
                            allAnswers.getAnswers().get(currentIndex).setImgTime(localDate + ";" + "PPZ");
                            AppLog.debug("进来了Line3938");
                        } else {
                            allAnswers.getAnswers().get(currentIndex).setImage(takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1));
                            allAnswers.getAnswers().get(currentIndex).setImgGps("PPZ");
                            allAnswers.getAnswers().get(currentIndex).setImgTime("PPZ");
                            AppLog.debug("进来了Line3944");
                        }
                    } else {
                        SaveQuestionAnswer newAnswer = buildAnswerWithMedia(questions.get(currentIndex).getId(), "",
                                takePhotoPath.substring(takePhotoPath.lastIndexOf("/") + 1), "", "3", "PPZ", "PPZ");
                        allAnswers.getAnswers().add(newAnswer);
                    }
                    AppLog.debug("暂存=" + serializeAnswers(allAnswers));
                    try {
                        uploadPhoto.setImageBitmap(ThumbnailUtils.extractThumbnail(BitmapUtils.loadScaled(photoPath),
                                ImageConfig.pickerWidth, ImageConfig.pickerHeight, ThumbnailUtils.OPTIONS_RECYCLE_INPUT));
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                //统计本地与服务器上的照片数
                countAn = 0;
                // Unlike the other branches, this count also runs when the photo file was not
                // found. A missing answer at currentIndex then leaves the count at 0.
                if (allAnswers != null && allAnswers.getAnswers() != null && allAnswers.getAnswers().size() > 0
                        && allAnswers.getAnswers().size() > currentIndex) {
                    if (CommonUtils.isBlank(allAnswers.getAnswers().get(currentIndex).getImage()) && allAnswers.getAnswers().size() != currentIndex) {
                        if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            countAn = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";").length;
                        }
                    } else {
                        String image[] = allAnswers.getAnswers().get(currentIndex).getImage().split(";");
                        if (!CommonUtils.isBlank(imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()))) {
                            String curImageServeLocal[] = imageMap.get(allAnswers.getAnswers().get(currentIndex).getqId()).split(";");
                            countAn = image.length + curImageServeLocal.length;
                        } else {
                            countAn = image.length;
                        }
                    }
                }
                countPic.setText("已经上传了" + countAn + "张照片");
                break;
            }

            //录音回传
            case 17:
                if (data != null) {
                    // All handling of the recorded audio, including a missing result, is left to
                    // handleAudioIntent.
                    handleAudioIntent(data);
                }
                break;

            //选好后视频题此时questionNO是
            case 18:
                if (data != null) {
                    ImageView mediaPlayDialog3 = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
                    Log.e("选好后视频题此时questionNO是", currentIndex + "");
                    mediaPlayDialog3.setVisibility(View.VISIBLE);
                    Uri uri = data.getData();
                    getContentResolver().query(uri,
                            null, null, null, null);
                    String path = UriPathUtil.getPath(TaskEditForBuhegeActivity.this, uri);
                    if (answer.getVisibility() == View.VISIBLE) {
                        answer.setImageResource(R.drawable.unanswer);
                    }
                    Log.e("视频题的video_path=", "" + path);
                    try {
                        // Percent escapes in the path are decoded, for example "%20" becomes a
                        // space. URLDecoder also turns '+' into a space, so a literal '+' in a
                        // file name does not survive.
                        path = URLDecoder.decode(path, "UTF-8");
                    } catch (UnsupportedEncodingException e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                    this.audioName = path;
                    try {
                        String recordName = path.substring(path.lastIndexOf("/") + 1);
                        //将视频的路径存到answers结构中
                        if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                            // For a video answer, the answer field holds the file name and temp
                            // holds the full decoded path. A new answer is created with type "6".
                            allAnswers.getAnswers().get(currentIndex).setAnswer(recordName);
                            allAnswers.getAnswers().get(currentIndex).setTemp(path);
                        } else {
                            SaveQuestionAnswer newAnswer = buildAnswerWithOtherAndType(questions.get(currentIndex).getId(), recordName,
                                    "", "", "6", path);
                            allAnswers.getAnswers().add(newAnswer);
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }

                break;
            case 20:
                // Only a successful capture is handled. A cancelled one leaves the page unchanged.
                if (resultCode != Activity.RESULT_OK)
                    break;
                ImageView mediaPlayDialog = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
                if (answer.getVisibility() == View.VISIBLE) {
                    answer.setImageResource(R.drawable.unanswer);
                }
                mediaPlayDialog.setVisibility(View.VISIBLE);
                // The play icon is shown and flagQ is set before the returned data is checked, so
                // both happen even when no video path can be read.
                flagQ = true;
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri == null) {
                            break;
                        }
                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.ImageColumns.DATA},
                                null, null, null);
                        // A null cursor or an empty result means no file path could be resolved.
                        // The user is asked to record again and the answer is left untouched.
                        if (cursor != null && cursor.moveToFirst()) {

                            String path = cursor.getString(0);
                            String recordName = path.substring(path
                                    .lastIndexOf("/") + 1);
                            if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                                allAnswers.getAnswers().get(currentIndex).setAnswer(recordName);
                            } else {
                                SaveQuestionAnswer newAnswer = builderAnswer(questions.get(currentIndex).getId(), recordName,
                                        "", "", "6");
                                allAnswers.getAnswers().add(newAnswer);
                            }
                        } else {
                            CommonUtils.makeToast(context, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                break;
            case 19:
                if (resultCode != Activity.RESULT_OK)
                    break;
                Log.e("4.0以下拍视频回传", "---------------");
                ImageView mediaPlayDialog4 = (ImageView) pageViews.get(currentIndex).findViewById(R.id.mediaPlay);
                mediaPlayDialog4.setVisibility(View.VISIBLE);
                if (answer.getVisibility() == View.VISIBLE) {
                    answer.setImageResource(R.drawable.unanswer);
                }
                flagQ = true;
                if (data != null) {
                    try {
                        Uri uri = data.getData();
                        if (uri == null) {
                            break;
                        }
                        Cursor cursor = getContentResolver().query(uri,
                                new String[]{MediaStore.Images.ImageColumns.DATA},
                                null, null, null);
                        if (cursor != null && cursor.moveToFirst()) {

                            String path = cursor.getString(0);
                            try {
                                // Unlike case 20, this branch decodes the path read from the media
                                // store before taking the file name.
                                path = URLDecoder.decode(path, "UTF-8");
                            } catch (UnsupportedEncodingException e) {
                                ThrowableExtension.printStackTrace(e);
                            }
                            String recordName = path.substring(path
                                    .lastIndexOf("/") + 1);
                            if (allAnswers.getAnswers().size() >= currentIndex && allAnswers.getAnswers().size() != currentIndex) {
                                allAnswers.getAnswers().get(currentIndex).setAnswer(recordName);
                            } else {
                                SaveQuestionAnswer newAnswer = builderAnswer(questions.get(currentIndex).getId(), recordName,
                                        "", "", "6");
                                allAnswers.getAnswers().add(newAnswer);
                            }
                        } else {
                            CommonUtils.makeToast(context, "视频有误，请重新拍摄！", Toast.LENGTH_SHORT).show();
                        }
                    } catch (Exception e) {
                        ThrowableExtension.printStackTrace(e);
                    }
                }
                break;
            default:
                break;
        }
    }

}
