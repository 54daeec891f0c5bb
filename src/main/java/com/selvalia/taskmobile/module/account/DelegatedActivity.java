/*
 * Runs a screen where a delegating person's details and four authorization pictures are loaded,
 * shown, edited and submitted. On start it reads the stored uid and the subUid extra and posts
 * them to the server. showPersonData then uses the returned verify status to decide which fields
 * stay editable and whether the commit button shows. Pictures picked by camera or gallery go into
 * the adapter. Commit first validates the form; then uploadNextPicture, PictureUploader and the
 * handler walk the pictures one index at a time through the shared pictureIndex, and after index 3
 * submitTaxCommission posts the picture URLs with name, Alipay account, phone and SMS code. Every
 * text or picture change re-runs updateCommitButton, which enables commit only when the inputs are
 * filled and at least four pictures are present.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.net.Uri;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.os.Handler;
import android.os.Message;
import android.provider.MediaStore;
import android.support.annotation.Nullable;
import android.support.v4.app.FragmentActivity;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.BinaryHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.PublishPictureAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.upyun.FileUploader;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.DelegatedPersonData;
import com.selvalia.taskmobile.entity.DelegatedPersonRetData;
import com.selvalia.taskmobile.entity.DelegatedPicture;
import com.selvalia.taskmobile.module.SetPhoneActivity;
import com.selvalia.taskmobile.module.WebLinkActivity;
import com.selvalia.taskmobile.common.util.DisplayUtils;
import com.selvalia.taskmobile.util.EventTracker;
import com.selvalia.taskmobile.util.PhotoPicker;
import com.selvalia.taskmobile.util.ToastUtil;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.util.List;

import org.apache.http.entity.ByteArrayEntity;
import org.apache.http.message.BasicHeader;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

public class DelegatedActivity extends FragmentActivity {
    @BindView(R.id.activity_delegated_title)
    TitleLayout mTitleLayout;
    @BindView(R.id.activity_delegated_name_layout)
    FrameLayout mNameLayout;
    @BindView(R.id.activity_delegated_alipay_layout)
    FrameLayout mAlipayLayout;
    @BindView(R.id.activity_delegated_phone_layout)
    FrameLayout mPhoneLayout;
    @BindView(R.id.activity_delegated_code_layout)
    FrameLayout mCodeLayout;
    @BindView(R.id.activity_delegated_name)
    EditText mEtName;
    @BindView(R.id.activity_delegated_alipay)
    EditText mEtAlipay;
    @BindView(R.id.activity_delegated_name_enter)
    ImageView mIvNameEnter;
    @BindView(R.id.activity_delegated_alipay_enter)
    ImageView mIvAlipayEnter;
    @BindView(R.id.activity_delegated_phone_enter)
    ImageView mIvPhoneEnter;
    @BindView(R.id.activity_delegated_phone)
    EditText mEtPhone;
    @BindView(R.id.activity_delegated_code)
    EditText mEtCode;
    @BindView(R.id.activity_delegated_getcode)
    TextView mTvGetCode;
    @BindView(R.id.activity_delegated_reason)
    TextView mTvReason;
    @BindView(R.id.activity_delegated_commit)
    TextView mBtnCommit;
    @BindView(R.id.activity_delegated_content_layout)
    LinearLayout mContentLayout;
    @BindView(R.id.activity_delegated_recycler)
    RecyclerView mRecyclerView;
    @BindView(R.id.activity_delegated_status)
    TextView mTvStatus;

    /**
     * Remote folder prefix for uploads; uploadNextPicture appends uid, subUid and the file name,
     * so with a slash separator, uid 42, subUid 7 and a.jpg give /taxCommission/42/7/a.jpg.
     */
    private static final String taxCommissionDir = File.separator + "taxCommission" + File.separator;
    /**
     * Read from the login preferences in onCreate, with "0" when nothing was saved; sent with the
     * load request and stored in each newly picked picture.
     */
    private String uid;
    /**
     * Taken from the "subUid" intent extra; sent as idNumber when loading, used in the remote
     * upload path and stored as each new picture's idNumber.
     */
    private String subUid;
    /**
     * Position of the picture being uploaded. uploadNextPicture reads it, PictureUploader logs it,
     * and the handler advances it after each success; it is reset to 0 after the last picture or
     * after any failure.
     */
    private int pictureIndex = 0;
    PublishPictureAdapter pictureAdapter;
    private PhotoPicker photoPicker;
    /**
     * Set only by showPersonData when the load returns data; validateForm, updateCommitButton and
     * the photo callback read it directly, so they expect the load to have finished.
     */
    private DelegatedPersonData personData;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_delegated);
        // Assigned before initViews because the progress dialog and listeners built there use this
        // field.
        activity = this;
        ButterKnife.bind(this);
        // Private "login" preferences; the default "0" applies when no uid key exists.
        uid = getSharedPreferences("login", Context.MODE_PRIVATE).getString("uid", "0");
        subUid = getIntent().getStringExtra("subUid");
        initViews();
        // Called after initViews, so the progress dialog that this method shows already exists.
        loadTaxCommission();
    }

    Activity activity;

    /**
     * 右侧布局
     */
    private LinearLayout buildExampleLayout() {
        // Builds the title bar's right-hand area: a text link that logs event 10028 and opens the
        // example article in WebLinkActivity, and a 30dp download icon with a 5dp left margin that
        // saves the two template images.
        LinearLayout layout = new LinearLayout(this);
        layout.setOrientation(LinearLayout.HORIZONTAL);
        layout.setGravity(Gravity.CENTER_VERTICAL);

        TextView example = new TextView(this);
        example.setTextColor(Color.parseColor("#3F91FD"));
        example.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
        example.setText("示例");
        example.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                EventTracker.trackEvent("10028");
                Intent intent = new Intent(activity, WebLinkActivity.class);
                intent.putExtra("web_link", "https://node.taskapp.example/dist/#/ArticleDetails?id=373");
                intent.putExtra("WEB_TITLE", "委托书示例");
                activity.startActivity(intent);
            }
        });

        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                DisplayUtils.dip2px(this, 30), DisplayUtils.dip2px(this, 30));
        layoutParams.setMargins(DisplayUtils.dip2px(this, 5), 0, 0, 0);
        ImageView imageView = new ImageView(this);
        imageView.setScaleType(ImageView.ScaleType.FIT_XY);
        imageView.setImageResource(R.drawable.ic_download);
        imageView.setLayoutParams(layoutParams);
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Index "1" starts a chain: when this first template is saved, downloadImage
                // fetches the second one with index "2", and only that second save reports the
                // saved path.
                downloadImage("http://app.taskapp.example/taxCommission/taxcommissionA.png", "1");
            }
        });

        layout.addView(example);
        layout.addView(imageView);

        return layout;
    }

    ProgressDialog progressDialog;

    private void initViews() {
        // One dialog is shared by loading, the upload-and-submit chain and template downloads, so
        // each path dismisses it on its own success and failure.
        progressDialog = CommonUtils.createProgressDialog(activity, getResources().getString(R.string.activity98));
        mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
            @Override
            public void onLeftClick() {
                confirmExit();
            }
        });
        mTitleLayout.setRightLayout(buildExampleLayout());

        // 上传委托书图片
        GridLayoutManager layoutManager = new GridLayoutManager(this, 4);
        // Four columns, so the four required pictures fit in one row.
        mRecyclerView.setLayoutManager(layoutManager);
        pictureAdapter = new PublishPictureAdapter(this);
        mRecyclerView.setAdapter(pictureAdapter);
        pictureAdapter
                .setOnActionPictureListener(new PublishPictureAdapter.PictureActionListener() {
                    @Override
                    public void onAddClick() {
                        // The dialog cannot be dismissed with back or by tapping outside, so the
                        // user must pick camera or gallery.
                        new AlertDialog.Builder(activity)
                                .setTitle("提示")
                                .setPositiveButton("拍照",
                                        new DialogInterface.OnClickListener() {
                                            @Override
                                            public void onClick(
                                                    DialogInterface dialog,
                                                    int which) {
                                                // The camera file is created and handed to
                                                // prepareCameraFile before startCamera is called.
                                                photoPicker
                                                        .prepareCameraFile(photoPicker
                                                                .createCameraFile());
                                                photoPicker.startCamera();
                                            }
                                        }).setNegativeButton("相册",
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog,
                                                        int which) {
                                        photoPicker.openGallery();
                                    }
                                }).setCancelable(false).show();
                    }

                    @Override
                    public void onRemoveClick(
                            DelegatedPicture taxCommissionEntity, int position) {
                        // Removing a picture re-runs the completeness check, so dropping below
                        // four pictures disables commit again.
                        pictureAdapter.removePicture(position);
                        updateCommitButton();
                    }
                });
        photoPicker = new PhotoPicker(this,
                new PhotoPicker.PhotoSelectListener() {
                    @Override
                    public void onPhotoSelected(File tempfile, Uri tempUri) {
                        String imagePath = tempfile.getAbsolutePath().toString();

                        // Returns without adding anything when the path, uid or subUid is empty,
                        // so every stored picture carries all three values.
                        if (TextUtils.isEmpty(imagePath) || TextUtils.isEmpty(uid) || TextUtils.isEmpty(subUid)) {
                            return;
                        }
                        DelegatedPicture picture = new DelegatedPicture();
                        picture.setImagePath(imagePath);
                        picture.setUid(uid);
                        picture.setIdNumber(subUid);
                        // Pictures added while the status is "3" are marked isEdit "1", all others
                        // "0"; buildPicturesJson turns this into the numeric isEdit value sent on
                        // submit.
                        if (TextUtils.equals(personData.getVerifyStatus(), "3")) {
                            picture.setIsEdit("1");
                        } else {
                            picture.setIsEdit("0");
                        }
                        pictureAdapter.addPicture(picture);
                        updateCommitButton();
                    }
                }, false);
        // Counts down 60 s in 1 s ticks; with 59999 ms left the label reads (59s). onFinish
        // re-enables the send link that the click handler disabled.
        CountDownTimer countDownTimer = new CountDownTimer(60000, 1000) {
            @Override
            public void onTick(long millisUntilFinished) {
                mTvGetCode.setTextColor(Color.parseColor("#9B9EAE"));
                mTvGetCode.setText("(" + millisUntilFinished / 1000 + "s)");
            }

            @Override
            public void onFinish() {
                mTvGetCode.setEnabled(true);
                mTvGetCode.setTextColor(Color.parseColor("#3F91FD"));
                mTvGetCode.setText("重新获取");
            }
        };
        mTvGetCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The phone is checked before the link is disabled and the timer started, so an
                // invalid number leaves the link usable and sends nothing.
                if (!isPhoneValid()) {
                    ToastUtil.show(activity, "手机号码输入有误");
                    return;
                }
                mTvGetCode.setEnabled(false);
                countDownTimer.start();
                requestSmsCode();
            }
        });

        // The name field is made read-only; its text comes only from the loaded data.
        mEtName.setFocusableInTouchMode(false);
        mEtName.setFocusable(false);
        mEtName.setKeyListener(null);

        // Each of the four watchers re-runs updateCommitButton, which reads personData. That
        // includes the setText calls made while data is being shown, so personData must be set
        // before any of these fields is filled.
        mEtName.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });

        mEtAlipay.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });

        mEtPhone.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });

        mEtCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {

            }

            @Override
            public void afterTextChanged(Editable s) {
                updateCommitButton();
            }
        });
    }

    /**
     * 验证手机号码输入是否有效
     */
    private boolean isPhoneValid() {
        String phoneNum = mEtPhone.getText().toString();
        // The empty check comes first, so CommonUtils.isPhoneNumber is never asked about an empty
        // string.
        return !TextUtils.isEmpty(phoneNum) && CommonUtils.isPhoneNumber(phoneNum);
    }

    /**
     * 解析图片地址
     */
    private String parseImageUrl(String content) {
        // Turns a response such as {"url":"/a.png"} into the fixed host prefix followed by /a.png.
        // A missing or empty url gives "", and invalid JSON also returns "" because imageUrl is
        // still empty when the catch falls through.
        String imageUrl = "";
        try {
            imageUrl = new JSONObject(content).optString("url");
            return TextUtils.isEmpty(imageUrl) ? "" : "http://app.taskapp.example" + imageUrl;
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }

        return imageUrl;
    }

    /**
     * Collects upload results from PictureUploader and uploadNextPicture and drives the next step
     * of the upload chain.
     */
    Handler handler = new Handler() {
        @Override
        public void handleMessage(Message msg) {
            switch (msg.what) {
                // what 0 carries the remote URL of the picture at pictureIndex; it is stored on
                // that picture so buildPicturesJson can send it later.
                case 0:
                    String imageUrl = (String) msg.obj;
                    List<DelegatedPicture> list = pictureAdapter.getPictures();
                    if (list != null && list.size() != 0) {
                        DelegatedPicture picture = list.get(pictureIndex);
                        picture.setImageUrl(imageUrl);
                    }
                    // Index 3 is the fourth picture. Until then each success moves to the next
                    // index and uploads it, for example 0, 1, 2, 3; after index 3 the index goes
                    // back to 0 and the form is submitted.
                    if (pictureIndex != 3) {
                        pictureIndex += 1;
                        uploadNextPicture();
                    } else {
                        // 提交委托书数据
                        pictureIndex = 0;
                        submitTaxCommission();
                    }
                    break;
                // Any upload failure ends the chain and resets the index, so the next commit
                // starts again from the first picture.
                case 1:
                    progressDialog.dismiss();
                    pictureIndex = 0;
                    break;
            }
        }
    };

    /**
     * 图片上传
     */
    class PictureUploader extends FileUploader {
        /**
         * filePath is the local image to send and remoteFilePath its target path built by
         * uploadNextPicture.
         */
        public PictureUploader(Context context, String filePath,
                               String remoteFilePath) {
            super(context, filePath, remoteFilePath);
        }

        @Override
        public void onProgress(long transferedBytes, long totalBytes) {
            super.onProgress(transferedBytes, totalBytes);
            AppLog.debug("transferedBytes = " + transferedBytes + ":totalBytes="
                    + totalBytes);
        }

        @Override
        public void onComplete(boolean success, String content) {
            // The result is handed to the handler instead of being acted on here. Success with a
            // usable URL becomes what 0 with the full URL; a failed upload or an empty URL becomes
            // what 1.
            super.onComplete(success, content);
            Message msg = handler.obtainMessage();
            if (success) {
                AppLog.debug("上传成功=====" + pictureIndex + "=========" + content);
                String imageUrl = parseImageUrl(content);
                if (!TextUtils.isEmpty(imageUrl)) {
                    msg.what = 0;
                    msg.obj = imageUrl;
                } else {
                    msg.what = 1;
                }
            } else {
                AppLog.debug("上传失败=====" + pictureIndex + "=========" + content);
                msg.what = 1;
            }
            handler.sendMessage(msg);
        }
    }


    /**
     * 文件上传
     */
    private void uploadNextPicture() {
        // The dialog stays up across the whole chain and is dismissed on failure in the handler or
        // when the submit request returns.
        progressDialog.show();
        List<DelegatedPicture> list = pictureAdapter.getPictures();
        if (list != null && list.size() != 0) {
            DelegatedPicture picture = list.get(pictureIndex);
            String imagePath = picture.getImagePath();
            String imageUrl = picture.getImageUrl();
            // A picture with a local path is uploaded. One with only a remote URL skips the upload
            // and posts that URL straight to the handler as a success, which keeps the index walk
            // going.
            if (!TextUtils.isEmpty(imagePath)) {
                // Remote path: taxCommissionDir, then uid, subUid and the local file name, each
                // joined by the platform separator.
                String remoteFilePath = new StringBuffer().append(
                        taxCommissionDir).append(uid).append(File.separator)
                        .append(subUid).append(File.separator)
                        .append(CommonUtils.getFileName(picture.getImagePath()))
                        .toString();
                PictureUploader uploader = new PictureUploader(this, picture
                        .getImagePath(), remoteFilePath);
                uploader.upload();
            } else if (TextUtils.isEmpty(imagePath)
                    && !TextUtils.isEmpty(imageUrl)) {
                Message msg = handler.obtainMessage();
                msg.what = 0;
                msg.obj = imageUrl;
                handler.sendMessage(msg);
            }
        }
    }

    /**
     * 存在图片时，点击退出提示
     */
    private void confirmExit() {
        // The exit prompt appears only when at least one picture has a non-empty local path;
        // otherwise the screen closes at once.
        boolean found = false;
        for (int i = 0; i < pictureAdapter.getPictures().size(); i++) {
            String imagePath = pictureAdapter.getPictures().get(i)
                    .getImagePath();
            if (!TextUtils.isEmpty(imagePath)) {
                found = true;
                break;
            }
        }

        if (found) {
            new AlertDialog.Builder(activity).setTitle("提示")
                    .setMessage("是否要退出此页面，退出将不保存信息")
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            finish();
                        }
                    }).setNegativeButton("取消", new DialogInterface.OnClickListener() {
                @Override
                public void onClick(DialogInterface dialog, int which) {
                }
            }).show();
        } else {
            finish();
        }
    }

    /**
     * 重写返回键，退出前确认
     */
    @Override
    public void onBackPressed() {
        confirmExit();
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Forwarded first so that camera and gallery results reach the picker before the request
        // codes below are checked.
        photoPicker.onActivityResult(requestCode, resultCode, data);

        // 100 is the request code used by the Alipay editor opened from showMaskedAlipay; the
        // returned account replaces the stored one and is shown masked.
        if (resultCode == RESULT_OK && requestCode == 100) {
            String accountNumber = data.getStringExtra("alipay");
            if (!TextUtils.isEmpty(accountNumber)) {
                personData.setAlipayNumber(accountNumber);
                showMaskedAlipay(accountNumber);
            }
        }

        // 200 is the request code used by SetPhoneActivity from showMaskedPhone; the returned
        // phone replaces the stored one and is shown masked.
        if (resultCode == RESULT_OK && requestCode == 200) {
            String phoneNumber = data.getStringExtra("phone");
            if (!TextUtils.isEmpty(phoneNumber)) {
                personData.setPhone(phoneNumber);
                showMaskedPhone(phoneNumber);
            }
        }
    }

    @OnClick({R.id.activity_delegated_commit})
    public void onViewClick(View view) {
        switch (view.getId()) {
            case R.id.activity_delegated_commit:
                if (!TextUtils.isEmpty(uid) || !TextUtils.isEmpty(subUid)) {
                    // 内容格式校验可以加在这里
                    if (!validateForm()) {
                        // Commit stops here when a field is invalid; otherwise the upload chain
                        // starts from the current pictureIndex, which is 0 after any earlier chain
                        // ended.
                        return;
                    }
                    //提交委托书数据到服务器
                    uploadNextPicture();
                }
                break;
        }
    }

    /**
     * 掩码处理并显示手机号码
     */
    private void showMaskedPhone(String phoneNum) {
        String mobileNum = phoneNum;
        if (!TextUtils.isEmpty(phoneNum)) {
            // Masks the middle four digits of an 11-digit number, e.g. 13812345678 becomes
            // 138****5678; text that doesn't match the pattern is shown unchanged.
            mobileNum = phoneNum.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
        }
        mEtPhone.setText(mobileNum);
        // Tapping the field opens SetPhoneActivity with the idNumber and the unmasked phone from
        // personData; its result arrives in onActivityResult under code 200.
        mEtPhone.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if(personData != null) {
                    Intent intent = new Intent(activity, SetPhoneActivity.class);
                    intent.putExtra("subID", personData.getIdNumber());
                    intent.putExtra("phone", personData.getPhone());
                    activity.startActivityForResult(intent, 200);
                }
            }
        });
    }

    /**
     * 掩码处理并显示支付宝账号
     */
    private void showMaskedAlipay(String account) {
        // An empty account leaves the field and its click listener untouched.
        if (!TextUtils.isEmpty(account)) {
            String mobileNum = account;
            // 判断是否是手机号码
            if (CommonUtils.isPhoneNumber(account)) {
                // A phone-number account is masked like the phone field.
                mobileNum = account.replaceAll("(\\d{3})\\d{4}(\\d{4})", "$1****$2");
            }
            // 判断是否是邮箱
            if (CommonUtils.isEmail(mobileNum)) {
                String[] emailValues = TextUtils.split(account, "@");
                if (emailValues != null && emailValues.length > 1) {
                    mobileNum = TextUtils.concat("******" + emailValues[0].charAt(emailValues[0].length() - 1), "@",
                            emailValues[1].split("\\.")[0].charAt(0) + "***",
                            "." + emailValues[1].split("\\.")[1]).toString();
                }
            }

            mEtAlipay.setText(mobileNum);
            // Tapping opens ModifyAlipayActivity with the idNumber and the unmasked account; its
            // result comes back under code 100.
            mEtAlipay.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    if(personData != null) {
                        Intent intent = new Intent(activity, ModifyAlipayActivity.class);
                        intent.putExtra("subID", personData.getIdNumber());
                        intent.putExtra("alipay", personData.getAlipayNumber());
                        activity.startActivityForResult(intent, 100);
                    }
                }
            });
        }
    }

    /**
     * 禁用全部输入框
     */
    private void disableInputFields() {
        // Called for statuses "2", "3" and "4": the three fields can no longer be typed in but
        // keep their click listeners, the arrow icons show that they open editors, and the code
        // row is hidden because validateForm asks for a code only with status "1".
        mEtName.setFocusableInTouchMode(false);
        mEtName.setFocusable(false);
        mEtName.setKeyListener(null);

        mEtAlipay.setFocusableInTouchMode(false);
        mEtAlipay.setFocusable(false);
        mEtAlipay.setKeyListener(null);

        mEtPhone.setFocusableInTouchMode(false);
        mEtPhone.setFocusable(false);
        mEtPhone.setKeyListener(null);

        mIvAlipayEnter.setVisibility(View.VISIBLE);
        mIvPhoneEnter.setVisibility(View.VISIBLE);
        mCodeLayout.setVisibility(View.GONE);
        mTvGetCode.setVisibility(View.GONE);
    }

    /**
     * 显示委托人信息
     */
    private void showPersonData(DelegatedPersonData personData) {
        // Stores the data before any setText, because the text watchers call updateCommitButton,
        // which reads personData.
        if (personData != null) {
            this.personData = personData;
            mContentLayout.setVisibility(View.VISIBLE);
            String verifyStatus = personData.getVerifyStatus();
            String phone = personData.getPhone();
            String alipayNumber = personData.getAlipayNumber();
            List<DelegatedPicture> pictures = personData.getTaxCommissions();
            String name = personData.getName();
            mEtName.setText(name);
            // Status "1" leaves name, Alipay and phone in their editable state, shows the code
            // row, and loads no saved pictures.
            if (TextUtils.equals(verifyStatus, "1")) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.shape_tag_unauthorized);
                mTvStatus.setBackgroundDrawable(drawable);
                mTvStatus.setText("未认证");
            } else if (TextUtils.equals(verifyStatus, "2")) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.shape_tag_pass);
                mTvStatus.setBackgroundDrawable(drawable);
                mTvStatus.setText("已认证");
                mBtnCommit.setVisibility(View.GONE);
                // 禁用支付宝账号编辑
                mEtAlipay.setEnabled(false);
                mEtAlipay.setClickable(false);
                disableInputFields();
                // 显示委托书图片
                showMaskedPhone(phone);
                showMaskedAlipay(alipayNumber);
                setPictures(pictures);
            } else if (TextUtils.equals(verifyStatus, "3")) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.shape_tag_nopass);
                mTvStatus.setBackgroundDrawable(drawable);
                mTvStatus.setText("未通过");
                disableInputFields();
                // 免编辑处理，展示委托书图片
                showMaskedPhone(phone);
                showMaskedAlipay(alipayNumber);
                setPictures(pictures);
            } else if (TextUtils.equals(verifyStatus, "4")) {
                Drawable drawable = activity.getResources().getDrawable(R.drawable.shape_tag_pending);
                mTvStatus.setBackgroundDrawable(drawable);
                mTvStatus.setText("待审核");
                mBtnCommit.setVisibility(View.GONE);
                disableInputFields();
                // 显示委托书图片
                showMaskedPhone(phone);
                showMaskedAlipay(alipayNumber);
                setPictures(pictures);
            }

            // The server's verify message is shown only when present.
            if (TextUtils.isEmpty(personData.getVerifyMessage())) {
                mTvReason.setVisibility(View.GONE);
            } else {
                mTvReason.setVisibility(View.VISIBLE);
                mTvReason.setText(personData.getVerifyMessage());
            }
        } else {
            // No data hides the whole content area.
            mContentLayout.setVisibility(View.GONE);
        }
    }

    /**
     * 加载委托书图片
     */
    private void setPictures(List<DelegatedPicture> pictures) {
        // Appends the saved pictures to the adapter; a null list adds nothing.
        if (pictures != null) {
            pictureAdapter.addPictures(pictures);
        }
    }

    /**
     * 加载委托书
     */
    private void loadTaxCommission() {
        // Posts uid and idNumber; only a response whose retCode is 100 is shown, and a blank,
        // failed or other response shows the generic error string.
        progressDialog.show();
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        params.put("uid", uid);
        params.put("idNumber", subUid);
        client.post("http://mobile.taskapp.example/task_mobile/mobile/AccountInfoController/showTaxCommission.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                if (!CommonUtils.isBlank(content)) {
                    AppLog.debug("content=" + content);
                    DelegatedPersonRetData ret = new Gson().fromJson(content, DelegatedPersonRetData.class);
                    if (ret != null && 100 == ret.getRetCode()) {
                        showPersonData(ret.getRows());
                    } else {
                        ToastUtil.show(activity,
                                getString(R.string.activity151));
                    }
                } else {
                    ToastUtil.show(activity,
                            getString(R.string.activity151));
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                progressDialog.dismiss();
                ToastUtil.show(activity,
                        getString(R.string.activity151));
                super.onFailure(error, content);
            }
        });
    }

    /**
     * 构建短息验证码请求数据
     */
    private String buildSmsRequestBody() {
        // Builds a JSON body of the form {"device":{},"reqobj":{"phone":"13812345678"}}; an empty
        // phone or a JSON error returns "".
        String phoneNum = mEtPhone.getText().toString();
        if (TextUtils.isEmpty(phoneNum))
            return "";
        JSONObject request = new JSONObject();
        JSONObject device = new JSONObject();
        JSONObject reqobj = new JSONObject();
        try {
            reqobj.put("phone", phoneNum);
            request.put("device", device);
            request.put("reqobj", reqobj);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
            return "";
        }

        return request.toString();
    }

    /**
     * 请求短信验证码
     */
    private void requestSmsCode() {
        String string = buildSmsRequestBody();
        ByteArrayEntity entity = null;
        try {
            // The body is sent as UTF-8 bytes with a JSON content type.
            entity = new ByteArrayEntity(string.getBytes("UTF-8"));
            entity.setContentType(new BasicHeader("Content-Type",
                    "application/json"));
        } catch (UnsupportedEncodingException e) {
            ThrowableExtension.printStackTrace(e);
        }
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        client.post(this, "http://203.0.113.10:10091/sms/sendSms", entity,
                "application/json", new AsyncHttpResponseHandler() {
                    @Override
                    public void onSuccess(String content) {
                        if (!CommonUtils.isBlank(content)) {
                            AppLog.debug("content=" + content);
                            JSONObject ret = parseJsonObject(content);
                            // Success requires retStatus.retCode to equal "0". A missing retStatus
                            // shows the generic error string; any other code shows the server's
                            // errMsg.
                            JSONObject retStatus = ret != null ? ret.optJSONObject("retStatus") : null;
                            String retCode = retStatus != null ? retStatus.optString("retCode") : "";
                            String errMsg = retStatus != null ? retStatus.optString("errMsg") : getString(R.string.activity151);
                            if (TextUtils.equals(retCode, "0")) {
                                ToastUtil.show(activity, "验证码已经发送至你的手机");
                            } else {
                                ToastUtil.show(activity, errMsg);
                            }
                        } else {
                            ToastUtil.show(activity,
                                    getString(R.string.activity151));
                        }
                        super.onSuccess(content);
                    }

                    @Override
                    public void onFailure(Throwable error, String content) {
                        ToastUtil.show(activity,
                                getString(R.string.activity151));
                        super.onFailure(error, content);
                    }
                });
    }

    /**
     * 数据校验
     */
    private boolean validateForm() {
        // Requires personData to be loaded, because the verify status decides where the values
        // come from.
        String verifyStatus = personData.getVerifyStatus();
        String verifyCode = mEtCode.getText().toString();
        // Only with status "1" are the typed values copied into personData. For other statuses the
        // fields hold masked text, so the stored values are checked and submitted instead.
        if (TextUtils.equals(verifyStatus, "1")) {
            personData.setName(mEtName.getText().toString());
            personData.setAlipayNumber(mEtAlipay.getText().toString());
            personData.setPhone(mEtPhone.getText().toString());
        }
        String name = personData.getName();
        String alipayNumber = personData.getAlipayNumber();
        String phone = personData.getPhone();

        if (TextUtils.isEmpty(name)) {
            ToastUtil.show(activity, "姓名不能为空");
            return false;
        }

        // The Alipay account passes if it is either an email or a phone number.
        if (!CommonUtils.isEmail(alipayNumber) && !CommonUtils.isPhoneNumber(alipayNumber)) {
            ToastUtil.show(activity, "支付宝填写有误");
            return false;
        }

        if (!CommonUtils.isPhoneNumber(phone)) {
            ToastUtil.show(activity, "手机号填写有误");
            return false;
        }

        // The SMS code is required only with status "1", the only status that shows the code row.
        if (TextUtils.equals(personData.getVerifyStatus(), "1") && TextUtils.isEmpty(verifyCode)) {
            ToastUtil.show(activity, "验证码不能为空");
            return false;
        }

        return true;
    }

    /**
     * 验证数据是否完整
     */
    private void updateCommitButton() {
        // Commit is enabled only when name, Alipay and phone are non-empty, the code is non-empty
        // for status "1", and the adapter holds at least four pictures; otherwise it is made
        // unclickable and given the other background.
        String name = mEtName.getText().toString();
        String alipay = mEtAlipay.getText().toString();
        String phone = mEtPhone.getText().toString();
        String code = mEtCode.getText().toString();
        boolean valid = !TextUtils.isEmpty(name);
        valid = !TextUtils.isEmpty(alipay) && valid;
        valid = !TextUtils.isEmpty(phone) && valid;
        if (TextUtils.equals(personData.getVerifyStatus(), "1")) {
            valid = !TextUtils.isEmpty(code) && valid;
        }
        if (pictureAdapter.getPictures().size() < 4) {
            valid = false;
        }
        if (valid) {
            mBtnCommit.setClickable(true);
            mBtnCommit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rect_rounded_fill_1));
        } else {
            mBtnCommit.setClickable(false);
            mBtnCommit.setBackgroundDrawable(activity.getResources().getDrawable(R.drawable.shape_rect_rounded_fill_2));
        }
    }

    /**
     * 格式转换
     */
    private JSONObject parseJsonObject(String content) {
        // Returns null for text that isn't a JSON object, so callers test for null before reading
        // fields.
        JSONObject obj = null;
        try {
            obj = new JSONObject(content);
        } catch (JSONException e) {
            ThrowableExtension.printStackTrace(e);
        }
        return obj;
    }

    /**
     * 构建委托书JSON数据
     */
    private String buildPicturesJson() {
        // Builds one JSON object per adapter picture, e.g.
        // {"idNumber":"7","uid":"42","imageUrl":"...","isEdit":0}; a picture whose put fails is
        // left out of the array.
        JSONArray array = new JSONArray();
        for (int i = 0; i < pictureAdapter.getPictures().size(); i++) {
            JSONObject taxCommissionJson = new JSONObject();
            DelegatedPicture picture = pictureAdapter.getPicture(i);
            try {
                taxCommissionJson.put("idNumber", picture.getIdNumber());
                taxCommissionJson.put("uid", picture.getUid());
                taxCommissionJson.put("imageUrl", picture.getImageUrl());
                // An empty or "0" isEdit is sent as 0 and any other value as 1.
                if (TextUtils.isEmpty(picture.getIsEdit())
                        || TextUtils.equals(picture.getIsEdit(), "0")) {
                    taxCommissionJson.put("isEdit", 0);
                } else {
                    taxCommissionJson.put("isEdit", 1);
                }
                array.put(taxCommissionJson);
            } catch (JSONException e) {
                ThrowableExtension.printStackTrace(e);
            }
        }
        return array.toString();
    }

    /**
     * 提交委托书信息到服务器
     */
    private void submitTaxCommission() {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        client.setTimeout(AppConstants.connectTimeoutMillis);
        RequestParams params = new RequestParams();
        // The picture array is built from the URLs the upload chain just stored, so this method
        // must run only after the chain reaches index 3.
        params.put("taxCommissionInfo", buildPicturesJson());
        params.put("name", personData.getName());
        params.put("alipayNumber", personData.getAlipayNumber());
        params.put("phone", personData.getPhone());
        params.put("verificationCode", mEtCode.getText().toString());
        client.post("http://mobile.taskapp.example/task_mobile/mobile/AccountInfoController/saveTaxCommission.do", params, new AsyncHttpResponseHandler() {
            @Override
            public void onSuccess(String content) {
                progressDialog.dismiss();
                if (!CommonUtils.isBlank(content)) {
                    AppLog.debug("content=" + content);
                    JSONObject jsonObject = parseJsonObject(content);
                    // retCode 100 means success: the screen returns RESULT_OK and finishes. The
                    // errMsg toast appears either way, and a response that is not JSON gives
                    // retCode 0 with the generic error string.
                    int retCode = jsonObject != null ? jsonObject.optInt("retCode") : 0;
                    String errMsg = jsonObject != null ? jsonObject.optString("errMsg") : getString(R.string.activity151);
                    if (retCode == 100) {
                        activity.setResult(RESULT_OK);
                        activity.finish();
                    }
                    ToastUtil.show(activity, errMsg);
                } else {
                    ToastUtil.show(activity,
                            getString(R.string.activity151));
                }
                super.onSuccess(content);
            }

            @Override
            public void onFailure(Throwable error, String content) {
                AppLog.debug(error + "======content=" + content);
                ToastUtil.show(activity,
                        getString(R.string.activity151));
                progressDialog.dismiss();
                super.onFailure(error, content);
            }
        });
    }

    /**
     * index is appended to the saved file name and decides whether the second template is fetched
     * after this one.
     */
    private void downloadImage(String url, final String index) {
        com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
        // The handler accepts only PNG and JPEG responses.
        String[] mimeTypes = new String[]{"image/png", "image/jpeg"};
        client.get(url, new BinaryHttpResponseHandler(mimeTypes) {

            @Override
            public void onStart() {
                super.onStart();
                // The shared progress dialog covers each request in the chain and is closed in
                // onFinish.
                progressDialog.show();
            }

            @Override
            public void onFinish() {
                super.onFinish();
                progressDialog.dismiss();
            }

            @Override
            public void onSuccess(int statusCode, byte[] binaryData) {
                super.onSuccess(statusCode, binaryData);
                if (statusCode == 200) {
                    // File name is the current time in milliseconds plus the index, e.g.
                    // systemCameraDir + 1700000000000 + "1" + ".png".
                    String fullPath = AppConstants.systemCameraDir + System.currentTimeMillis() + index + ".png";
                    Bitmap bitmap = BitmapFactory.decodeByteArray(binaryData, 0,
                            binaryData.length);
                    File file = new File(fullPath);
                    Bitmap.CompressFormat format = Bitmap.CompressFormat.JPEG;
                    try {
                        // An existing file with the same name is deleted and recreated before
                        // writing.
                        if (file.exists()) {
                            file.delete();
                            file.createNewFile();
                        }
                        OutputStream outputStream = new FileOutputStream(file);
                        // The decoded bitmap is re-encoded as JPEG at quality 100 into that file,
                        // then added to the gallery.
                        bitmap.compress(format, 100, outputStream);
                        outputStream.close();
                        saveImageToGallery(file);
                    } catch (IOException e) {
                        ThrowableExtension.printStackTrace(e);
                        ToastUtil.show(activity,
                                getString(R.string.activity151));
                        return;
                    }
                    // After template "1" the second template is downloaded with index "2"; only
                    // then is the saved path shown.
                    if (TextUtils.equals(index, "1")) {
                        downloadImage("http://app.taskapp.example/taxCommission/taxcommissionB.png", "2");
                    } else {
                        ToastUtil.show(activity, "下载成功！图片保存在:" + file.getAbsolutePath());
                    }
                } else {
                    ToastUtil.show(activity,
                            getString(R.string.activity151));
                }
            }

            @Override
            public void onFailure(Throwable error, String content) {
                super.onFailure(error, content);
                ToastUtil.show(activity,
                        getString(R.string.activity151));
            }
        });
    }

    /**
     * Registers the file with MediaStore under its own name, then broadcasts a media-scan request
     * for its URI. A FileNotFoundException only prints a stack trace, and the broadcast is still
     * sent.
     */
    public void saveImageToGallery(File imgFile) {
        try {
            MediaStore.Images.Media.insertImage(activity.getContentResolver(),
                    imgFile.getAbsolutePath(), imgFile.getName(), null);
        } catch (FileNotFoundException e) {
            ThrowableExtension.printStackTrace(e);
        }
        // 最后通知图库更新
        sendBroadcast(new Intent(Intent.ACTION_MEDIA_SCANNER_SCAN_FILE,
                Uri.fromFile(imgFile)));
    }
}
