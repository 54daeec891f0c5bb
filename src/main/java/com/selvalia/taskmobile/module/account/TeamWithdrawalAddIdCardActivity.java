/*
 * Lets the user add identity cards for collaborators. Each side of a card is shot with the OCR
 * SDK's camera screen and recognized. The photo is then uploaded, and only after a successful
 * upload are the recognized fields written into the last IdCardInfoForOthers entry and its
 * on-screen row. Submit posts all new entries as one JSON array. On start the screen fetches the
 * cards the server already holds and shows them as display-only rows, which count toward a
 * combined limit of ten. Control runs click → CameraActivity → onActivityResult → recognizeIdCard
 * → IdCardUploadTask → handler message 104 → onIdCardRecognized, so cardCount, idCardInfos and
 * cardImageViews must stay in step.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.database.Cursor;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v7.app.AlertDialog;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.baidu.ocr.sdk.OCR;
import com.baidu.ocr.sdk.OnResultListener;
import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.ui.camera.CameraActivity;
import com.baidu.ocr.ui.camera.CameraNativeHelper;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.upyun.FileUploader;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.IdCardInfoForOthers;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.TaxIDCardImages;
import com.selvalia.taskmobile.entity.UploadTaxIDCardInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * 合作者批量报税类型
 */
public class TeamWithdrawalAddIdCardActivity extends BaseActivity {

    /**
     * Assigned by the binding class when ButterKnife.bind runs in onCreate; null before that and
     * again after unbind.
     */
    @BindView(R.id.myaccount_activity_team_verified_title)
    TitleLayout mTitleLayout;
    /**
     * Tapping it opens the camera for a card's front side; canAddCard makes it invisible once the
     * ten-card limit is hit.
     */
    @BindView(R.id.iv_image_front)
    ImageView ivImageFront;
    /**
     * Tapping it opens the camera for a card's back side; it is hidden only when the server
     * already returns ten cards.
     */
    @BindView(R.id.iv_image_back)
    ImageView ivImageBack;
    /**
     * Holds one horizontal row per card, appended by addCardItem for both server cards and new
     * ones.
     */
    @BindView(R.id.ll_idcard_list)
    LinearLayout llIdcardList;
    @BindView(R.id.tv_verfied_submit)
    TextView tvVerfiedSubmit;

    /**
     * Only its background colour follows validateCards(false); the click itself is handled on
     * tvVerfiedSubmit whatever the colour.
     */
    @BindView(R.id.ll_verfied_submit)
    LinearLayout llVerfiedSubmit;


    /**
     * Set to the activity itself in onCreate; used for views, dialogs and the upload task.
     */
    private Context context;
    /**
     * Created once in init and reused by showResultDialog, so each call overwrites the previous
     * title and message.
     */
    private AlertDialog.Builder alertDialogBuilder;
    /**
     * Shared by the initial card load and the submit request; every HTTP callback dismisses it on
     * both success and failure.
     */
    ProgressDialog progressDialog;
    /**
     * Read from the "login" preferences in init, defaulting to "0"; it prefixes photo file names,
     * is sent as uid and is stored on each new card.
     */
    String userId;
    /**
     * Receives message 104 from IdCardUploadTask and passes the task's side, path and OCR result
     * to onIdCardRecognized.
     */
    private MyHandler handler;

    protected ImageLoader imageLoader = ImageLoader.getInstance();      // 网络图片加载器


    /**
     * Views must be bound before init touches mTitleLayout, and init must run before any callback
     * needs userId or the handler.
     */
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.myaccount_activity_team_verified);
        context = this;

        ButterKnife.bind(this);

        init();

        initOcrToken();
    }


    /**
     * Number of new cards started on this screen; it grows only in addEmptyCard, together with
     * idCardInfos, so the entry being filled is always index cardCount - 1.
     */
    int cardCount = 0;
    /**
     * Cards already on the server, set by showExistingCards; added to idCardInfos.size() whenever
     * the limit of ten is checked.
     */
    int existingCardCount = 0;
    /**
     * Keys are a side tag plus the new-card index, e.g. VERIFYED_IDCARD_TAG_LEFT0 for the first
     * new card; rows for server cards are not stored here.
     */
    Map<String, ImageView> cardImageViews = new HashMap<>();        // 保存所有卡片图片的引用，方便图片识别以后进行设置
    /**
     * Only new cards live here, and the whole list is what uploadIdCardInfo serializes.
     */
    List<IdCardInfoForOthers> idCardInfos = new ArrayList<>();      // 保存所有身份证的引用


    /**
     * All three views reach here through the binding class's click listeners.
     */
    @OnClick({R.id.iv_image_front, R.id.iv_image_back, R.id.tv_verfied_submit})
    public void onViewClicked(View view) {

        switch (view.getId()) {
            // The name is the user id, an underscore, a timestamp and .jpg, e.g. uid 42 gives
            // 42_<timestamp>.jpg; onActivityResult rebuilds the path from this field, so it must
            // still hold this name when the result arrives.
            case R.id.iv_image_front:

                // 使用百度自带的图片拍照控件进行拍照
                frontImageFileName = userId + "_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance()) + ".jpg";
                // The OCR SDK's camera screen writes the shot to the given output path instead of
                // returning image data.
                Intent intent = new Intent(TeamWithdrawalAddIdCardActivity.this, CameraActivity.class);
                File frontFile = getCameraFile(TeamWithdrawalAddIdCardActivity.this.getApplication(), frontImageFileName);
                // Without external storage there is nowhere to put the photo, so the camera is not
                // opened and the tap does nothing.
                if (frontFile == null) {
                    break;
                }
                intent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, frontFile.getAbsolutePath());
                // The content type tells the camera which side to frame and comes back in the
                // result; that is how the single request code is split into front and back.
                intent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_FRONT);
                startActivityForResult(intent, REQUEST_CODE_CAMERA);
                break;

            // Same flow as the front case, with its own file name and the back content type.
            case R.id.iv_image_back:

                // 使用百度自带的图片拍照控件进行拍照
                backImageFileName = userId + "_" + DateFormat.format("yyyyMMdd_hhmmss", Calendar.getInstance()) + ".jpg";
                Intent backCameraIntent = new Intent(TeamWithdrawalAddIdCardActivity.this, CameraActivity.class);
                File backFile = getCameraFile(TeamWithdrawalAddIdCardActivity.this.getApplication(), backImageFileName);
                if (backFile == null) {
                    break;
                }
                backCameraIntent.putExtra(CameraActivity.KEY_OUTPUT_FILE_PATH, backFile.getAbsolutePath());
                backCameraIntent.putExtra(CameraActivity.KEY_CONTENT_TYPE, CameraActivity.CONTENT_TYPE_ID_CARD_BACK);
                startActivityForResult(backCameraIntent, REQUEST_CODE_CAMERA);
                break;

            case R.id.tv_verfied_submit:

                // 验证通过后进行提交
                if (validateCards(true)) {
                    // Only the last new card is checked: earlier ones were already complete,
                    // because canAddCard refuses a new row while the last one is incomplete.
                    uploadIdCardInfo();
                }

                break;
        }

    }

    /**
     * 初始化界面、数据和本地识别控件
     */
    public void init() {

        // The title bar's back action just closes the screen without setting a result.
        mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {

                TeamWithdrawalAddIdCardActivity.this.finish();

            }
        });

        alertDialogBuilder = new AlertDialog.Builder(this);

        // Created before loadTaxIDCardImages, which shows it straight away.
        progressDialog = CommonUtils.createProgressDialog(context, getResources().getString(R.string.activity98));

        SharedPreferences preferences = getSharedPreferences("login", MODE_PRIVATE);       // 读取本地ID
        userId = preferences.getString("uid", "0");

        // Read from the launching intent; null when the extra is missing.
        withdrawalType = getIntent().getStringExtra("WHICH_WITHDRAWAL");


        // Asynchronous: server rows are appended whenever the reply arrives, so if the user has
        // already scanned, they land after the new rows.
        loadTaxIDCardImages();  // 加载已有的卡片信息


        // 初始化handler
        handler = new MyHandler() {
            @Override
            public void handleMessage(Message msg) {

                // 104 is the code IdCardUploadTask.onComplete sends; other messages are ignored.
                if (msg.what == 104) {
                    IdCardUploadTask task = (IdCardUploadTask) msg.obj;
                    // The task object carries everything needed, so no activity field has to hold
                    // the pending result.
                    onIdCardRecognized(task.taskIdCardSide, task.taskFilePath, task.taskResult);

                }
            }
        };

        // 初始化本地图片识别控件
        CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
                new CameraNativeHelper.CameraNativeInitCallback() {
                    // Failures of the on-device quality check setup are only logged; nothing is
                    // shown to the user.
                    @Override
                    public void onError(int errorCode, Throwable e) {
                        String msg;
                        // Codes 10 to 12 get fixed text; any other code is logged as its number.
                        switch (errorCode) {
                            case 10:
                                msg = "加载so失败，请确保apk中存在ui部分的so";
                                break;
                            case 11:
                                msg = "授权本地质量控制token获取失败";
                                break;
                            case 12:
                                msg = "本地质量控制";
                                break;
                            default:
                                msg = String.valueOf(errorCode);
                        }
                        AppLog.debug("本地质量控制初始化错误，错误原因： " + msg);
                    }
                });
    }

    /**
     * 初始化OCRToken
     */
    private void initOcrToken() {
        // Asks the SDK for an access token for this app; failures only print a stack trace, and
        // recognition is still attempted later.
        OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
            @Override
            public void onResult(AccessToken accessToken) {

                String token = accessToken.getAccessToken();
            }

            @Override
            public void onError(OCRError error) {
                error.printStackTrace();
            }
        }, getApplicationContext());
    }

    /**
     * 添加一个卡片按钮
     */
    public void addCardItem(TaxIDCardImages.Rows cardImagesInfo) {

        // With null it creates a blank row for a new card, registers its two image views under the
        // current cardCount and adds an empty entry. With server data it loads that card's two
        // photos and shows the labels, but records nothing, so such a row can't be filled or
        // submitted.
        LayoutInflater inflater = LayoutInflater.from(this);

        // 设置总的布局管理器
        LinearLayout.LayoutParams idCardLayoutParam = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);

        // 逻辑/单元布局
        LinearLayout idCardLayout = new LinearLayout(context);

        // Appended at the end of the list; a LinearLayout defaults to horizontal, so the front and
        // back templates sit side by side.
        llIdcardList.addView(idCardLayout, idCardLayoutParam);

        // 身份证正面
        View cardTypePhotoLeft = LayoutInflater.from(this).inflate(R.layout.myaccount_activity_team_verified_left_imageview, idCardLayout, true);
        // 身份证背面
        View cardTypePhotoRight = LayoutInflater.from(this).inflate(R.layout.myaccount_activity_team_verified_right_imageview, idCardLayout, true);
        // 身份证正面图片
        ImageView verifyedIdcardLeft = (ImageView) cardTypePhotoLeft.findViewById(R.id.iv_left_image);
        // 身份证反面图片
        ImageView verifyedIdcardRight = (ImageView) cardTypePhotoRight.findViewById(R.id.iv_right_image);
        // 身份证记录文字
        TextView verifyedIdcardLeftMsg = (TextView) cardTypePhotoLeft.findViewById(R.id.iv_left_image_mark);
        // With attachToRoot true, inflate returns idCardLayout itself, so each lookup searches the
        // whole row; the ids differ by side, so each finds its own view.
        TextView verifyedIdcardRightMsg = (TextView) cardTypePhotoRight.findViewById(R.id.iv_right_image_mark);

        // 将这些引用保存好
        if (cardImagesInfo == null) {

            // The index is cardCount before addEmptyCard increments it, so row n's views and
            // idCardInfos entry n share the same index, starting at 0.
            cardImageViews.put(VERIFYED_IDCARD_TAG_LEFT + cardCount, verifyedIdcardLeft);
            cardImageViews.put(VERIFYED_IDCARD_TAG_RIGHT + cardCount, verifyedIdcardRight);

            // 添加一个空的身份证，供后面的识别结果填写
            addEmptyCard();
        } else {

            // 让标签显示出来
            verifyedIdcardLeftMsg.setVisibility(View.VISIBLE);
            // Labels are shown only on server rows; new rows keep whatever visibility the
            // templates define.
            verifyedIdcardRightMsg.setVisibility(View.VISIBLE);

            // Server photo fields hold names relative to userPhotoBaseUrl.
            imageLoader.displayImage(AppConstants.userPhotoBaseUrl + cardImagesInfo.getCardphoto(), verifyedIdcardLeft);
            imageLoader.displayImage(AppConstants.userPhotoBaseUrl + cardImagesInfo.getCardphotoBak(), verifyedIdcardRight);

        }


    }


    // 添加一个空的身份证
    public void addEmptyCard() {

        // 添加身份证
        IdCardInfoForOthers idCardInfoForOthers = new IdCardInfoForOthers();
        // Every field of the new entry starts empty, so canAddCard and validateCards treat it as
        // incomplete until both sides are recognized.
        idCardInfos.add(idCardInfoForOthers);

        cardCount++;

    }

    // 是否可以添加身份证
    public boolean canAddCard() {

        // Starts true, so an empty list always allows the first row. Otherwise the last entry
        // needs a name, a number and both period dates, and new plus existing cards must stay
        // under ten. For example, 3 new and 7 existing make 10, which shows the limit toast, hides
        // the front button and returns false even when the last card is complete.
        boolean flag = true;

        // 只有当最后一张身份证填写完毕，才能添加新的身份证
        if (idCardInfos.size() > 0 && idCardInfos.size() > cardCount - 1 && idCardInfos.get(cardCount - 1) != null) {

            IdCardInfoForOthers idCardInfo = idCardInfos.get(cardCount - 1);

            if (idCardInfo == null || CommonUtils.isEmpty(idCardInfo.getIdNumber())
                    || CommonUtils.isEmpty(idCardInfo.getName())
                    || CommonUtils.isEmpty(idCardInfo.getIdPeriodEnd())
                    || CommonUtils.isEmpty(idCardInfo.getIdPeriodStart())) {

                flag = false;
            }


            // 超过十个，勿再添加
            if (idCardInfos.size() + existingCardCount >= 10) {

                showToast(getString(R.string.myaccount_withdrawal_team_add_tips));

                // 超过十个身份证，则隐藏添加按钮
                ivImageFront.setVisibility(View.INVISIBLE);

                flag = false;
            }

        }

        return flag;
    }

    /**
     * 转换一个文件
     *
     * @param context     上下文
     * @param photoFormat 照片文件名
     * @return 返回一个文件，没有外部存储时返回null
     */
    public File getCameraFile(Context context, String photoFormat) {

        // The result is only a path under the external DCIM/Camera folder; the camera screen
        // creates the image there.
        File bitmapFile = null;

        if (CommonUtils.hasExternalStorage()) {

            String dirPath = Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/";

            bitmapFile = new File(dirPath, photoFormat);

        }

        return bitmapFile;
    }


    // 识别身份证号码
    private static final int REQUEST_CODE_CAMERA = 102;

    private String frontImageFileName;     // 保存身份证正面照
    private String backImageFileName;      // 保存身份证反面照


    String withdrawalType;          // 提现类型

    public static final String VERIFYED_IDCARD_TAG_LEFT = "VERIFYED_IDCARD_TAG_LEFT";      // 正面
    public static final String VERIFYED_IDCARD_TAG_RIGHT = "VERIFYED_IDCARD_TAG_RIGHT";    // 反面


    /**
     * 处理身份证识别结果，识别成功以后显示相关的信息
     *
     * @param idCardSide
     * @param filePath
     * @param result
     */
    public void onIdCardRecognized(String idCardSide,
                                   String filePath,
                                   IDCardResult result) {

        // Runs only after the photo was uploaded. A front result is used only with a name, a
        // number, direction 0 and risk type normal; anything else asks the user to retry and
        // changes nothing.
        if ("front".equals(idCardSide)) {

            // 识别结果不可用
            if (CommonUtils.isEmpty(result.getName().getWords())
                    || CommonUtils.isEmpty(result.getIdNumber().getWords())
                    || !"0".equals("" + result.getDirection())
                    || !"normal".equals(result.getRiskType())) {

                showToast(getString(R.string.myaccount_verify_retry_tips));

                return;
            }

            // 可以添加一个
            if (canAddCard()) {
                AppLog.debug("Line 256");
                addCardItem(null);
            } else if (idCardInfos.size() + existingCardCount >= 10 && validateCards(false)) {
                // At the limit with a complete last card there is no row left to fill, so the scan
                // is dropped after canAddCard's toast.
                return;
            }

            // 设置本地人员信息
            IdCardInfoForOthers idCardInfoForOthers = idCardInfos.get(cardCount - 1);     // 获得数组里面的最后一个
            // Whichever branch ran, the target is the last entry. After a front scan fills a new
            // row at index 0, a back scan finds canAddCard false (no dates yet) and fills index 0
            // as well; the two sides may arrive in either order.
            ImageView verifyedIdcardLeft = cardImageViews.get(VERIFYED_IDCARD_TAG_LEFT + (cardCount - 1));


            // The local file is shown at once; only its bare name is kept for the server.
            imageLoader.displayImage("file://" + filePath, verifyedIdcardLeft);
            idCardInfoForOthers.setIdNumber(result.getIdNumber().getWords());
            idCardInfoForOthers.setName(result.getName().getWords());
            idCardInfoForOthers.setUid(this.userId);
            // Only the file name is stored; it matches the last segment of the upload save key
            // built in recognizeIdCard.
            idCardInfoForOthers.setCardphoto(CommonUtils.getFileName(filePath));

            // 及时更新提交按钮
            updateSubmitButton();

        } else if ("back".equals(idCardSide)) {

            // 如果结果出现错误，重新上传
            if (result.getSignDate() == null
                    || CommonUtils.isEmpty(result.getSignDate().getWords())
                    || CommonUtils.isEmpty(result.getExpiryDate().getWords())
                    || !"0".equals("" + result.getDirection())
                    || !"normal".equals(result.getRiskType())) {

                // A back result needs a sign date, an expiry date, direction 0 and risk type
                // normal; otherwise the user is asked to retry and nothing changes.
                showToast(getString(R.string.myaccount_verify_retry_tips));

                return;
            }

            // 可以添加一个
            if (canAddCard()) {
                AppLog.debug("Line 257");
                addCardItem(null);
            } else if (idCardInfos.size() + existingCardCount >= 10 && validateCards(false)) {
                return;
            }

            // 设置本地人员信息
            IdCardInfoForOthers idCardInfoForOthers = idCardInfos.get(cardCount - 1);     // 获得数组里面的最后一个
            ImageView verifyedIdcardRight = cardImageViews.get(VERIFYED_IDCARD_TAG_RIGHT + (cardCount - 1));
            imageLoader.displayImage("file://" + filePath, verifyedIdcardRight);

            // The back side fills only the back photo name and the validity period; the card is
            // complete once both sides have passed their checks.
            idCardInfoForOthers.setCardphotoBak(CommonUtils.getFileName(filePath));
            idCardInfoForOthers.setIdPeriodStart(result.getSignDate().getWords());

            // 长期有效的身份证使用最大日期
            String idPeriodEnd = result.getExpiryDate().getWords();
            // An expiry equal to the localized long-term text is stored as a fixed far-future date
            // value, so the field is never empty and never holds those words.
            idCardInfoForOthers.setIdPeriodEnd(getString(R.string.myaccount_verify_retry_longtimes_tips).equals(idPeriodEnd) ? "21991231" : idPeriodEnd);

            // 及时更新提交按钮
            updateSubmitButton();

        } else {

            // Reached only for a side other than front or back.
            showToast(getString(R.string.myaccount_verify_retry_tips));

        }

    }

    /**
     * 识别身份证号码
     *
     * @param idCardSide
     * @param filePath
     */
    private void recognizeIdCard(final String idCardSide, final String filePath) {


        // Builds the OCR request for one side with direction and risk detection on. A non-null
        // result starts the photo upload and hands the rest to IdCardUploadTask; a null result
        // does nothing, and an OCR error shows the retry toast.
        IDCardParams param = new IDCardParams();
        param.setImageFile(new File(filePath));
        // 设置身份证正反面
        param.setIdCardSide(idCardSide);


        // 设置方向检测
        param.setDetectDirection(true);

        //前端检测压缩
        param.setImageQuality(20);

        // 开启风险检测
        param.setDetectRisk(true);


        OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
            @Override
            public void onResult(IDCardResult result) {
                // The save key is userPhotoDir, a separator and the file's own name, e.g.
                // /sdcard/DCIM/Camera/42_x.jpg is stored as userPhotoDir/42_x.jpg.
                if (result != null) {

                    AppLog.debug(result.toString());

                    // 先上传照片，上传成功后再处理识别结果
                    new IdCardUploadTask(context, filePath,
                            AppConstants.userPhotoDir + File.separator + CommonUtils.getFileName(filePath),
                            idCardSide, result).upload();

                }
            }

            @Override
            public void onError(OCRError error) {
                // 识别错误回调
                TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.myaccount_verify_retry_tips));

            }

        });
    }

    /**
     * @param hint 是否展示提示
     *
     * @return
     */
    public boolean validateCards(boolean hint) {

        // Looks only at the last new entry. A missing name or number gives the front hint, missing
        // period dates give the back hint, and an empty list gives the submit hint. With hint
        // false it just returns the outcome without a toast.
        boolean flag = false;

        // 说明现在就没有身份证在
        if(this.idCardInfos != null && this.idCardInfos.size() > 0){

            // Safe to index because idCardInfos.size() equals cardCount whenever the list is
            // non-empty.
            IdCardInfoForOthers idCardInfo = idCardInfos.get(cardCount - 1);

            // 处理正面，状态可能出现缺失
            if(idCardInfo != null &&
                    (CommonUtils.isEmpty(idCardInfo.getName())
                            || CommonUtils.isEmpty(idCardInfo.getIdNumber()))){

                flag = false;

                if(hint){
                    showToast(getString(R.string.myaccount_verify_retry_front_tips));
                }
            }else if(idCardInfo != null &&
                    (CommonUtils.isEmpty(idCardInfo.getIdPeriodStart())
                            || CommonUtils.isEmpty(idCardInfo.getIdPeriodEnd()))){

                flag = false;
                if(hint){
                    showToast(getString(R.string.myaccount_verify_retry_back_tips));
                }
            }else{

                flag = true;
            }
        }else{

            flag = false;
            if(hint){

                showToast(getString(R.string.myaccount_verify_submit_tips));
            }
        }


        return flag;
    }

    /**
     * 根据校验结果更新提交按钮颜色
     */
    public void updateSubmitButton() {

        // Only the colour changes; a submit click still goes through validateCards(true).
        if(validateCards(false)){

            llVerfiedSubmit.setBackgroundColor(getResources().getColor(R.color.myaccount_home_btn_exchange_color));
        }else{

            llVerfiedSubmit.setBackgroundColor(getResources().getColor(R.color.myaccount_home_btn_exchange_disable_color));
        }
        
    }

    /**
     * 处理选择或拍摄的照片
     *
     * @param requestCode
     * @param resultCode
     * @param data
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Codes 201 and 202 are gallery picks for the front and back, resolved through
        // getPathFromUri. REQUEST_CODE_CAMERA is the camera screen: its returned content type
        // picks the side, and the path is rebuilt from the stored file name. Results that aren't
        // RESULT_OK are ignored.
        super.onActivityResult(requestCode, resultCode, data);
        // 从相册选择正面照片
        if (requestCode == 201 && resultCode == Activity.RESULT_OK) {
            // 获取选择好的照片路径
            Uri uri = data.getData();  // 获得图片uri
            String filePath = getPathFromUri(uri);
            AppLog.debug("filePath1 = " + filePath);

            recognizeIdCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);

        }
        // 从相册选择反面照片
        if (requestCode == 202 && resultCode == Activity.RESULT_OK) {
            // 获取选择好的照片路径
            Uri uri = data.getData();  // 获得图片uri
            String filePath = getPathFromUri(uri);

            AppLog.debug("filePath2 = " + filePath);

            recognizeIdCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);

        }

        // 百度Camera方式获取图片
        if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {

            if (data != null) {

                String contentType = data.getStringExtra(CameraActivity.KEY_CONTENT_TYPE);

                if (!TextUtils.isEmpty(contentType)) {

                    if (CameraActivity.CONTENT_TYPE_ID_CARD_FRONT.equals(contentType)) {

                        // The path comes from frontImageFileName, not from the result intent, so a
                        // later front tap that overwrote the name would redirect this result.
                        String filePath = getCameraFile(getApplicationContext(), frontImageFileName).getAbsolutePath();
                        AppLog.debug("filePath3 = " + filePath);
                        recognizeIdCard(IDCardParams.ID_CARD_SIDE_FRONT, filePath);


                    } else if (CameraActivity.CONTENT_TYPE_ID_CARD_BACK.equals(contentType)) {

                        String filePath = getCameraFile(getApplicationContext(), backImageFileName).getAbsolutePath();
                        AppLog.debug("filePath4 = " + filePath);
                        recognizeIdCard(IDCardParams.ID_CARD_SIDE_BACK, filePath);
                    }


                }

            }

        }
    }

    /**
     * 将获得的Uri转换为正常的路径
     *
     * @param
     * @return
     */
    private String getPathFromUri(Uri uri) {

        // When the resolver gives no cursor, the URI's own path is used; otherwise the MediaStore
        // DATA column of the first row is read and the cursor is closed.
        ContentResolver cr = getContentResolver();
        Cursor cursor = cr.query(uri, null, null, null, null);
        // 如果是null，直接从uri里获取图片路径
        if (cursor == null) {
            return uri.getPath();
        } else {
            // 从cursor里面获取图片路径
            cursor.moveToFirst();
            String value = cursor.getString(cursor.getColumnIndex(MediaStore.Images.Media.DATA));
            cursor.close();
            return value;
        }

    }


    /**
     * 上传身份证图片
     */
    class IdCardUploadTask extends FileUploader {

        /**
         * Holds the OCR result alongside the upload so it can be applied once the file is stored;
         * a failed upload sends no message, so that scan never reaches the list.
         */
        final String taskIdCardSide;
        final IDCardResult taskResult;
        final String taskFilePath;

        /**
         * 创建上传任务
         *
         * @param context
         * @param filePath
         * @param saveKey
         */
        public IdCardUploadTask(Context context, String filePath, String saveKey, String idCardSide, IDCardResult result) {
            // The parent uploads filePath under saveKey; the three fields below exist only for the
            // message handler.
            super(context, filePath, saveKey);

            this.taskIdCardSide = idCardSide;
            this.taskResult = result;
            this.taskFilePath = filePath;
        }

        @Override
        public void onProgress(long transferedBytes, long totalBytes) {

            // 当前进度总数
            super.onProgress(transferedBytes, totalBytes);

            // Progress is only logged.
            AppLog.debug("transferedBytes = " + transferedBytes + ":totalBytes=" + totalBytes);
        }

        @Override
        public void onComplete(boolean success, String filePath) {

            // Only a successful upload moves the scan forward; a failure is left to the parent.
            super.onComplete(success, filePath);

            // 上传成功后发送识别消息，处理照片识别结果
            if (success) {

                // The task itself travels as the message object; handleMessage casts it back to
                // read its side, path and result.
                TeamWithdrawalAddIdCardActivity.this.handler.sendMessage(TeamWithdrawalAddIdCardActivity.this.handler.obtainMessage(104, this));

            }

        }
    }

    /**
     * 上传身份证信息，点击按钮进行真正的提交过程
     */
    public void uploadIdCardInfo(){

        // Sends every new entry in one POST, as uid plus usersInfo, the Gson JSON array of
        // idCardInfos. A retCode of 100 passes the per-card rows to handleUploadResult. Any other
        // parsed reply shows its errMsg, and an empty or null-parsed reply shows the generic
        // error.
        progressDialog.show();

        AsyncHttpClient http = new AsyncHttpClient();
        http.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", this.userId);

        Gson gson = new Gson();
        params.put("usersInfo", gson.toJson(idCardInfos));

        AppLog.debug("提交usersInfo=" + gson.toJson(idCardInfos));

        String url = "https://service.example/task_mobile/mobile/AccountInfoController/addNewTaxIDCard.do";

        http.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {

                // Dismissed first, so every outcome below leaves the dialog closed.
                TeamWithdrawalAddIdCardActivity.this.progressDialog.dismiss();

                if (!CommonUtils.isEmpty(s)) {
                    AppLog.debug("updateImageDataInfo" + s);

                    UploadTaxIDCardInfo uploadTaxIDCardInfo = new Gson().fromJson(s, UploadTaxIDCardInfo.class);

                    if (uploadTaxIDCardInfo != null && uploadTaxIDCardInfo.getRetCode() == 100) {

                        // 处理返回结果
                        TeamWithdrawalAddIdCardActivity.this.handleUploadResult(uploadTaxIDCardInfo.getRows());
                    } else if (uploadTaxIDCardInfo != null) {

                        TeamWithdrawalAddIdCardActivity.this.showToast(uploadTaxIDCardInfo.getErrMsg());
                    } else {

                        TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.activity151));
                    }

                } else {

                    TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.activity151));
                }

                super.onSuccess(s);
            }

            @Override
            public void onFailure(Throwable error, String e) {

                TeamWithdrawalAddIdCardActivity.this.progressDialog.dismiss();

                TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.activity151));

                super.onFailure(error, e);
            }

        });

    }


    /**
     * Collects the id numbers of rows whose status isn't "1"; e.g. statuses 1, 0 and 2 yield two
     * numbers, joined with commas in a dialog, and the screen stays open. Only when every row is
     * "1" does it return RESULT_OK and close. A null or empty list does nothing.
     */
    public void handleUploadResult(List<UploadTaxIDCardInfo.Rows> resultRows){

        if (resultRows != null && resultRows.size() > 0) {

            List<String> fails = new ArrayList<>();

            for (int i = 0; i < resultRows.size(); i++) {

                UploadTaxIDCardInfo.Rows row = resultRows.get(i);

                if (!"1".equals(row.getStatus())) {

                    fails.add(row.getIdNumber());
                }

            }

            // 如果上传不成功
            if(fails != null && fails.size() > 0){

                // 提示上传失败的身份证号码
                TeamWithdrawalAddIdCardActivity.this.showResultDialog(getString(R.string.activity12),
                        getString(R.string.activity256) + CommonUtils.join(fails, ',') + getString(R.string.myaccount_verify_fail));
            }else{

                // 说明全部上传成功，提醒，然后返回
                showToast(getString(R.string.activity91));

                setResult(Activity.RESULT_OK);
                finish();
            }


        }

    }

    /**
     * Moves to the UI thread before building; the OK button's handler is empty, so tapping it just
     * closes the dialog.
     */
    private void showResultDialog(final String title, final String message) {

        // 必须要在UI线程才能进行弹出提醒
        runOnUiThread(new Runnable() {
            @Override
            public void run() {

                alertDialogBuilder.setTitle(title)
                        .setMessage(message)
                        .setPositiveButton("确定",
                                new DialogInterface.OnClickListener() {

                                    @Override
                                    public void onClick(
                                            DialogInterface dialog,
                                            int which) {
                                    }
                                }).show();

            }
        });

    }

    /**
     * 加载已有的身份证
     */
    public void loadTaxIDCardImages(){

        // Fetches the cards the server already holds for uid. With retCode 100 the reply goes to
        // showExistingCards; otherwise errMsg or the generic error is shown and no rows are added.
        this.progressDialog.show();

        AsyncHttpClient http = new AsyncHttpClient();
        http.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", this.userId);

        String url = "https://service.example/task_mobile/mobile/AccountInfoController/getTaxIDCardImages.do";
        http.post(url, params, new AsyncHttpResponseHandler() {

            @Override
            public void onSuccess(String s) {

                // 加载信息结束
                TeamWithdrawalAddIdCardActivity.this.progressDialog.dismiss();

                if (!CommonUtils.isEmpty(s)) {
                    AppLog.debug("updateImageDataInfo" + s);

                    TaxIDCardImages taxIDCardImages = new Gson().fromJson(s, TaxIDCardImages.class);

                    // Anything but 100 counts as a failure here, even if rows are present.
                    if (taxIDCardImages != null && taxIDCardImages.getRetCode() == 100) {

                        TeamWithdrawalAddIdCardActivity.this.showExistingCards(taxIDCardImages);
                    } else if (taxIDCardImages != null) {

                        TeamWithdrawalAddIdCardActivity.this.showToast(taxIDCardImages.getErrMsg());
                    } else {

                        TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.activity151));
                    }

                } else {

                    TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.activity151));

                }

                super.onSuccess(s);

            }

            @Override
            public void onFailure(Throwable error, String e) {

                TeamWithdrawalAddIdCardActivity.this.progressDialog.dismiss();

                TeamWithdrawalAddIdCardActivity.this.showToast(TeamWithdrawalAddIdCardActivity.this.getString(R.string.activity151));

                super.onFailure(error, e);
            }

        });

    }


    /**
     * Adds one display-only row per server card and records their count in existingCardCount,
     * which canAddCard and onIdCardRecognized add to the new cards. A null or empty list leaves
     * the count at 0.
     */
    public void showExistingCards(TaxIDCardImages taxIDCardImages){


        if(taxIDCardImages.getRows() != null && taxIDCardImages.getRows().size() > 0){

            this.existingCardCount = taxIDCardImages.getRows().size();

            List<TaxIDCardImages.Rows> taxIDCardList = taxIDCardImages.getRows();

            for(int i = 0; i < taxIDCardList.size(); i++){

                this.addCardItem(taxIDCardList.get(i));
            }

            // 如果到达上限就不能再添加
            if(taxIDCardList.size() >= 10){

                // With ten already stored, both capture buttons disappear, so no new card can be
                // started.
                this.ivImageFront.setVisibility(View.GONE);
                this.ivImageBack.setVisibility(View.GONE);
            }


        }

    }

}
