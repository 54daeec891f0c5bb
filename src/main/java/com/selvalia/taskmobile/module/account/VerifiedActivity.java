/*
 * Runs the identity-verification screen: the user photographs both sides of an ID card through the
 * OCR camera, and the OCR SDK reads the name, number and dates into idCardInfo and the edit boxes.
 * A submit tap checks the inputs locally, then chains four asynchronous steps: a server ID check,
 * the front image upload, the back image upload and the final identity post. uploadStep and
 * MyHandler link the upload callbacks. The camera quality model is set up in initViews and
 * released in onDestroy. When the stored INDENTITY_STATUS is "2", onResume instead fetches the
 * saved identity and shows it read-only, with the number and payment account masked.
 */
package com.selvalia.taskmobile.module.account;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.ContentResolver;
import android.content.Context;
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
import android.text.Html;
import android.text.TextUtils;
import android.text.format.DateFormat;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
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
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.upyun.FileUploader;
import com.selvalia.taskmobile.common.view.TitleLayout;
import com.selvalia.taskmobile.entity.IdCardInfo;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.TaxIDCardImages;
import com.selvalia.taskmobile.entity.UserIdentityInfo;
import com.selvalia.taskmobile.entity.VerifiedResultInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.util.Calendar;

/**
 * 身份验证
 */
public class VerifiedActivity extends BaseActivity {

	@BindView(R.id.iv_image_front) ImageView ivImageFront;	//正面
	@BindView(R.id.iv_image_front_watermark) TextView tvFontMark;	//正面标识

	@BindView(R.id.iv_image_back) ImageView ivImageBack;	//反面
	@BindView(R.id.iv_image_back_watermark) TextView tvBackMark;	//反面标识

	@BindView(R.id.et_myaccount_verify_idcard_name_tips) EditText etMyaccountVerifyIdcardNameTips;	//姓名
	@BindView(R.id.et_myaccount_verify_idcard_account_tips) EditText etMyaccountVerifyIdcardAccountTips;	//身份证号码
	@BindView(R.id.et_myaccount_verify_alipay_account_tips) EditText etMyaccountVerifyAlipayAccountTips;	//支付宝账号

	@BindView(R.id.tv_myaccount_verify_tips1) TextView tvTips;

	@BindView(R.id.myaccount_activity_verified_title) TitleLayout mTitleLayout;

	@BindView(R.id.rl_myaccount_verify_alipay_account) RelativeLayout mModifyAlipayLayout;
	@BindView(R.id.myaccount_verify_alipay_account_enter) ImageView ivModifyAlipay;

	@BindView(R.id.tv_verify_status) TextView tvVerifyStatus;
	@BindView(R.id.tv_verify_submit) TextView tvVerifySubmit;

	protected ImageLoader imageLoader = ImageLoader.getInstance();

	private AlertDialog.Builder alertBuilder;

	String userId ;//用户ID

	ProgressDialog processingDialog;//处理中提示框
	ProgressDialog loadingDialog;//加载中提示框
	/**
	 * The single record for the flow. fillIdCardResult fills it from OCR, hasIdCardChanged and
	 * validateAlipayInput update it, validateIdCardDates may rewrite its expiry date, and the
	 * uploads and submitVerification read it.
	 */
	IdCardInfo idCardInfo;
	private Context activityContext;

	private MyHandler handler;

	boolean isVerifying = false;
	/**
	 * These hold bare file names, not full paths; getImageFile resolves them under DCIM/Camera
	 * both when starting the camera and when its result returns.
	 */
	String frontImagePath,backImagePath;

	/**
	 * The message code that the next finished upload sends to handler: 0 while the front image
	 * uploads, 1 while the back image uploads.
	 */
	int uploadStep = 0;

	@Override
	protected void onCreate(@Nullable Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.myaccount_activity_verified);
		activityContext = this;
		ButterKnife.bind(this);

		initViews();
		initOcr();

	}

	@OnClick({R.id.iv_image_back,R.id.iv_image_front,R.id.tv_verify_submit})
	public void onViewClicked(View view) {
		switch (view.getId()) {
			case R.id.iv_image_front:
				// Builds a name from the user id and the capture time, for example uid 42 gives
				// "42_" followed by the formatted date and time and ".jpg".
				frontImagePath = userId + "_" + DateFormat.format("yyyyMMdd_hhmmss",Calendar.getInstance()) + ".jpg";//图片名称
				Intent intent = new Intent(VerifiedActivity.this, CameraActivity.class);
				// CameraActivity writes the photo to this path and hands back contentType, which
				// onActivityResult uses to choose which stored name to resolve again.
				intent.putExtra("outputFilePath",
						getImageFile(getApplication(),frontImagePath).getAbsolutePath());
				intent.putExtra("contentType",
						"IDCardFront");
				startActivityForResult(intent, REQUEST_CODE_CAMERA);
				break;
			case R.id.iv_image_back:
				backImagePath = userId + "_" + DateFormat.format("yyyyMMdd_hhmmss",Calendar.getInstance()) + ".jpg";
				Intent backCameraIntent = new Intent(VerifiedActivity.this, CameraActivity.class);
				backCameraIntent.putExtra("outputFilePath",
						getImageFile(getApplication(),backImagePath).getAbsolutePath());
				backCameraIntent.putExtra("contentType",
						"IDCardBack");
				startActivityForResult(backCameraIntent, REQUEST_CODE_CAMERA);
				break;
			case R.id.tv_verify_submit:
				validateAndSubmit();
				break;
		}
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		String filePath ;
		// The two pick-image branches turn a content Uri into a file path through getPathFromUri
		// before sending it to OCR.
		if (requestCode == REQUEST_CODE_PICK_IMAGE_FRONT && resultCode == Activity.RESULT_OK) {
			filePath = getPathFromUri(data.getData());
			AppLog.debug("filePath1 = "+filePath);
			recognizeIdCard("front",filePath);
		}

		if (requestCode == REQUEST_CODE_PICK_IMAGE_BACK && resultCode == Activity.RESULT_OK) {
			filePath = getPathFromUri(data.getData());
			AppLog.debug("filePath2 = "+filePath);
			recognizeIdCard("back",filePath);
		}

		// For camera results the file path is rebuilt from frontImagePath or backImagePath, not
		// taken from the returned Intent, so those fields must still hold the names set in
		// onViewClicked.
		if (requestCode == REQUEST_CODE_CAMERA && resultCode == Activity.RESULT_OK) {
			if (data != null) {
				String contentType = data.getStringExtra("contentType");
				if (!TextUtils.isEmpty(contentType)) {
					if ("IDCardFront".equals(contentType)) {
						filePath = getImageFile(getApplicationContext(),frontImagePath).getAbsolutePath();
						AppLog.debug("filePath3 = "+filePath);
						recognizeIdCard("front",filePath);
					} else if ("IDCardBack".equals(contentType)) {
						filePath = getImageFile(getApplicationContext(),backImagePath).getAbsolutePath();
						AppLog.debug("filePath4 = "+filePath);
						recognizeIdCard("back",filePath);
					}
				}
			}
		}
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Any status other than "2" (missing, or "1" as saved by submitVerification) keeps the
		// editable form; "2" switches to the read-only view filled from the server.
		if(!"2".equals(getPreferenceString("INDENTITY_STATUS"))){//未提交
			tvVerifyStatus.setText(getString(R.string.myaccount_verify_no_verify));
		}else{
			loadIdentityStatus();
		}
	}

	@Override
	protected void onDestroy() {
		CameraNativeHelper.release();
		super.onDestroy();
	}

	/**
	 * REQUEST_CODE_CAMERA serves both sides; the returned contentType tells the front from the
	 * back.
	 */
	private static final int REQUEST_CODE_PICK_IMAGE_FRONT = 201;
	private static final int REQUEST_CODE_PICK_IMAGE_BACK = 202;
	private static final int REQUEST_CODE_CAMERA = 102;

	/**
	 * 初始化界面
	 */
	public void initViews() {
		// The record is created once per screen, so OCR results for the front and back sides build
		// up in the same object across camera returns.
		idCardInfo = new IdCardInfo();//身份证信息

		alertBuilder = new AlertDialog.Builder(this);

		processingDialog = CommonUtils.createProgressDialog(activityContext,getResources().getString(R.string.activity98));
		loadingDialog = CommonUtils.createProgressDialog(activityContext,getResources().getString(R.string.myaccount_verify_loading));

		// The name and number boxes stay disabled until a front-side scan succeeds and
		// fillIdCardResult enables them.
		etMyaccountVerifyIdcardNameTips.setEnabled(false);//设置姓名不可用
		etMyaccountVerifyIdcardAccountTips.setEnabled(false);//设置身份证号码不可用
		SharedPreferences pre = this.getSharedPreferences("login",
				this.MODE_PRIVATE);
		// The uid falls back to "0" when the login preferences lack it; it is used in image file
		// names and as the uid request parameter.
		userId = pre.getString("uid", "0");
		//标题返回点击事件
		mTitleLayout.setLeftClickListener(new TitleLayout.OnLeftClickListener() {
			@Override
			public void onLeftClick() {
				VerifiedActivity.this.finish();
			}
		});

		String title = "*身份证认证后不能自行修改，需要修改请<font color='#3F91FD'>联系客服</font>;";
		tvTips.setText(Html.fromHtml(title));
		// Drives the upload chain: message 0, sent when the front upload finishes, moves
		// uploadStep to 1 before starting the back upload, so that upload's completion sends 1 and
		// triggers submitVerification.
		handler = new MyHandler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 0:
						uploadStep = 1;
						//上传反面图片
						new ImageUploadTask(activityContext,idCardInfo.getIdCardBackImageName(), AppConstants.userPhotoDir + File.separator+CommonUtils.getFileName(idCardInfo.getIdCardBackImageName())).upload();
						break;
					case 1:
						submitVerification();
						break;
				}
			}
		};
		// 初始化本地质量控制模型，在onDestroy中释放
		CameraNativeHelper.init(this, OCR.getInstance(this).getLicense(),
				new CameraNativeHelper.CameraNativeInitCallback() {
					// Init errors are only logged with a readable reason for codes 10 to 12;
					// nothing in this class disables the camera buttons on failure.
					@Override
					public void onError(int errorCode, Throwable e) {
						String msg;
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
	 * 初始化ocr SDK
	 */
	private void initOcr() {
		//使用OCR sdk授权
		OCR.getInstance(this).initAccessToken(new OnResultListener<AccessToken>() {
			@Override
			public void onResult(AccessToken accessToken) {
				String token = accessToken.getAccessToken();
			}

			@Override
			public void onError(OCRError ocrError) {
				// A token failure is only printed; the user gets no message here.
				ocrError.printStackTrace();
			}
		}, getApplicationContext());
	}

	/**
	 * 提交 Ocr 识别请求
	 * @param idCardSide 身份证正反面
	 * @param filePath   图片的路径
	 */
	private void recognizeIdCard(final String idCardSide, final String filePath) {
		// Direction detection and risk detection are turned on so the result carries the direction
		// and riskType that fillIdCardResult requires to be 0 and "normal".
		IDCardParams param = new IDCardParams();
		param.setImageFile(new File(filePath));
		// 设置身份证正反面
		param.setIdCardSide(idCardSide);
		// 设置方向检测
		param.setDetectDirection(true);
		// 设置图像压缩质量
		param.setImageQuality(20);
		//设置风险检测
		param.setDetectRisk(true);
		OCR.getInstance(this).recognizeIDCard(param, new OnResultListener<IDCardResult>() {
			@Override
			public void onResult(IDCardResult result) {
				// A null result is dropped with no toast, so the screen simply stays as it was.
				if (result != null) {
					AppLog.debug(result.toString());
					fillIdCardResult(idCardSide,filePath,result);//填写界面信息
				}
			}

			@Override
			public void onError(OCRError error) {
				showToast(getString(R.string.myaccount_verify_retry_tips));
			}
		});
	}

	/**
	 * Reads the file path from the MediaStore DATA column of the first row; when the resolver
	 * returns no cursor, the Uri's own path is used.
	 */
	private String getPathFromUri(Uri uri){
		String path = null;
		ContentResolver resolver = getContentResolver();
		Cursor cursor = resolver.query(uri, null, null, null, null);
		if (cursor == null) {
			path = uri.getPath();
		} else {
			cursor.moveToFirst();
			int index = cursor.getColumnIndex(MediaStore.Images.ImageColumns.DATA);
			path = cursor.getString(index);
			cursor.close();
		}
		return path;
	}

	/**
	 * Returns null when CommonUtils.hasSdCard() is false; otherwise the file sits under the
	 * external storage DCIM/Camera folder.
	 */
	public File getImageFile(Context context, String photoName) {
		File dir = null;
		if (CommonUtils.hasSdCard()) {//如果有SD卡
			dir = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/Camera/");
		} else {
			return null;
		}
		return new File(dir,photoName);
	}

	/**
	 * 填写identity界面
	 * @param idCardSide
	 * @param filePath
	 * @param result
	 */
	public void fillIdCardResult(final String idCardSide, String filePath, IDCardResult result) {
		//正面
		if("front".equals(idCardSide)){//身份证正面
			// ""+getDirection() turns even a null direction into the string "null", so a missing
			// direction fails the check like any value other than 0.
			if(result.getName()==null || CommonUtils.isEmpty(result.getName().getWords())
					|| result.getIdNumber()==null || CommonUtils.isEmpty(result.getIdNumber().getWords())
					|| !"0".equals(""+result.getDirection()) || !"normal".equals(result.getRiskType())) {//正面识别失败
				showToast(getString(R.string.myaccount_verify_retry_tips));
			}
			else{
				//姓名
				etMyaccountVerifyIdcardNameTips.setText(result.getName().getWords());
				//保存id信息
				idCardInfo.setIdCardNameOld(result.getName().getWords());//最初的身份证名
				// The Old fields keep the OCR values; hasIdCardChanged later compares the edit
				// boxes against them to decide the submit flag.
				idCardInfo.setIdCardName(result.getName().getWords());//当前的身份证名
				// The full local path is stored here, and the upload task later reads it as its
				// local file.
				idCardInfo.setIdCardFrontImageName(filePath);//身份证正面照
				//身份证号码
				etMyaccountVerifyIdcardAccountTips.setText(result.getIdNumber().getWords());
				//保存id信息
				idCardInfo.setIdCardNumberOld(result.getIdNumber().getWords());//最初的身份证号
				idCardInfo.setIdCardNumber(result.getIdNumber().getWords());//当前的身份证号
				etMyaccountVerifyIdcardNameTips.setEnabled(true);//设置姓名可用
				etMyaccountVerifyIdcardAccountTips.setEnabled(true);//设置身份证号码可用
				imageLoader.displayImage("file://" + filePath, ivImageFront);
			}
		}else if("back".equals(idCardSide)){//身份证反面
			if(result.getSignDate()==null || CommonUtils.isEmpty(result.getSignDate().getWords())
					|| result.getExpiryDate()==null || CommonUtils.isEmpty(result.getExpiryDate().getWords())
					|| !"0".equals(""+result.getDirection()) || !"normal".equals(result.getRiskType())){//反面识别失败
				showToast(getString(R.string.myaccount_verify_retry_tips));
			}else{
				// A back scan that succeeds stores the sign and expiry dates, which are what
				// validateAndSubmit and validateIdCardDates check to confirm the back side was
				// captured.
				idCardInfo.setSignDate(result.getSignDate().getWords());//签发日期
				idCardInfo.setIdCardBackImageName(filePath);//身份证背面照名称
				idCardInfo.setExpiryDate(result.getExpiryDate().getWords());
				imageLoader.displayImage("file://" + filePath, ivImageBack);
			}
		}else{//识别不清
			showToast(getString(R.string.myaccount_verify_retry_tips));
		}
	}

	/**
	 * 验证身份证
	 * @param realName
	 * @param idNumber
	 */
	public void verifyIdCardOnServer(final String realName, final String idNumber) {
		// loadingDialog covers only the ID check; on success it gives way to processingDialog for
		// the uploads and the final submit.
		loadingDialog.show();
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.setTimeout(AppConstants.connectTimeoutMillis);//设置连接超时
		RequestParams params = new RequestParams();
		params.put("realName", realName);
		params.put("idNumber", idNumber);
		AppLog.debug("https://mobile.service.example/task_mobile/mobile/AccountInfoController/identityUserIDCard.do?realName="+realName +"&idNumber="+idNumber);
		mClient.post("https://mobile.service.example/task_mobile/mobile/AccountInfoController/identityUserIDCard.do", params, new AsyncHttpResponseHandler() {

			// 成功
			@Override
			public void onSuccess(String t) {
				loadingDialog.dismiss();
				if (!CommonUtils.isEmpty(t)) {
					AppLog.debug("identityUserIDCard ="+t);
					Gson gson = new Gson();
					TaxIDCardImages taxInfo = gson.fromJson(t,TaxIDCardImages.class);
					// Only retCode 100 starts the uploads; any other code, an empty body or a
					// network failure ends the flow with the fail toast.
					if(taxInfo!=null && 100==taxInfo.getRetCode()){//若验证成功，保存图像到服务器
						processingDialog.show();
						// Reset to 0 before the front upload, so a previous run that left it at 1
						// cannot skip the back upload. The order is: server check, front upload,
						// back upload, then submit. processingDialog stays up across all three and
						// is dismissed in submitVerification's callbacks or when an upload fails.
						uploadStep =0;
						//上传正面头像
						new ImageUploadTask(activityContext,idCardInfo.getIdCardFrontImageName(),
								AppConstants.userPhotoDir + File.separator+CommonUtils.getFileName(idCardInfo.getIdCardFrontImageName())).upload();
					}
					else{
						showToast(getString(R.string.myaccount_verify_fail));
					}
				} else {
					showToast(getString(R.string.myaccount_verify_fail));
				}
				super.onSuccess(t);
			}

			//失败
			@Override
			public void onFailure(Throwable t, String strMsg) {
				loadingDialog.dismiss();
				showToast(getString(R.string.myaccount_verify_fail));
				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * 判断IdCard信息是否发生变化
	 * @return true-发生变化
	 */
	public boolean hasIdCardChanged(){
		// An empty edit box never counts as a change and leaves the stored OCR value in place.
		boolean ischanged = false;//信息是否发生变化
		String idcardName = etMyaccountVerifyIdcardNameTips.getText().toString().trim();
		String idcardNumber = etMyaccountVerifyIdcardAccountTips.getText().toString().trim();
		if(!CommonUtils.isEmpty(idcardName) && !idcardName.equals(idCardInfo.getIdCardNameOld())){//身份证姓名发生变化
			ischanged = true;
			idCardInfo.setIdCardName(idcardName);
		}
		if(!CommonUtils.isEmpty(idcardNumber) && !idcardNumber.equals(idCardInfo.getIdCardNumberOld())){//身份证号码发生变化
			ischanged = true;
			idCardInfo.setIdCardNumber(idcardNumber);
		}
		return ischanged;
	}

	/**
	 * 提交认证
	 */
	public void submitVerification() {
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.setTimeout(AppConstants.connectTimeoutMillis);//设置连接超时
		RequestParams params = new RequestParams();
		String flag = "0";
		// flag is "1" when a trimmed, non-empty edit-box value differs from the OCR value saved as
		// the "Old" field. hasIdCardChanged also copies the edited value into idCardInfo, so it runs
		// before the name and number are put.
		if(hasIdCardChanged()) {//身份信息变化，提交认证
			flag = "1";
		}
		params.put("realName", idCardInfo.getIdCardName());
		params.put("idNumber", idCardInfo.getIdCardNumber());
		// The photo parameters send the value CommonUtils.getFileName gives for the stored path,
		// the same value used to build each upload's target path under userPhotoDir.
		params.put("headphoto", CommonUtils.getFileName(idCardInfo.getIdCardFrontImageName()));//正面照名称
		params.put("cardphoto", CommonUtils.getFileName(idCardInfo.getIdCardBackImageName()));//背面照名称
		params.put("zfbname", idCardInfo.getAlipay());//支付宝号
		params.put("signDate", idCardInfo.getSignDate());//签发日期
		params.put("expiryDate", idCardInfo.getExpiryDate());//有效期
		params.put("flag", flag);//提交认证标志
		params.put("uid", userId);
		AppLog.debug(AppConstants.userIdentityUrl +
				"?uid=" + userId+
				"&realName=" + idCardInfo.getIdCardName()+
				"&idNumber=" + idCardInfo.getIdCardNumber()+
				"&headphoto=" + CommonUtils.getFileName(idCardInfo.getIdCardFrontImageName()) +
				"&cardphoto=" + CommonUtils.getFileName(idCardInfo.getIdCardBackImageName()) +
				"&zfbname=" + idCardInfo.getAlipay()+
				"&signDate=" + idCardInfo.getSignDate() +
				"&expiryDate=" + idCardInfo.getExpiryDate() +
				"&flag=" + flag);
		mClient.post(AppConstants.userIdentityUrl, params, new AsyncHttpResponseHandler() {

			// 成功
			@Override
			public void onSuccess(String t) {
				processingDialog.dismiss();
				if (!CommonUtils.isEmpty(t)){
					Gson gson = new Gson();
					VerifiedResultInfo verifiedResultInfo = gson.fromJson(t, VerifiedResultInfo.class);
					if (verifiedResultInfo != null) {
						// After retCode 100, state "1" is saved as INDENTITY_STATUS "1" and any
						// other state as "2"; only "2" makes onResume load the read-only view next
						// time.
						if ("100".equals(verifiedResultInfo.getRetCode())) {
							if ("1".equals(verifiedResultInfo.getState())) {//保存提交状态-已提交
								savePreferenceString("INDENTITY_STATUS", "1");
							} else {
								savePreferenceString("INDENTITY_STATUS", "2");
							}
							showToast(getString(R.string.myaccount_verify_submit_success));
							// The screen closes only on a successful submission; every failure
							// keeps it open with the data already entered.
							finish();
						} else {
							showToast(getString(R.string.myaccount_verify_fail));
						}
					} else {
						showToast(getString(R.string.myaccount_verify_fail));
					}
				} else {
					showToast(getString(R.string.activity151));
				}
				super.onSuccess(t);
			}

			//失败
			@Override
			public void onFailure(Throwable t, String strMsg) {
				processingDialog.dismiss();
				showToast(getString(R.string.myaccount_verify_fail));
				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * 获取身份认证信息
	 */
	public void loadIdentityStatus() {
		// The processingDialog is dismissed in both callbacks, whatever the outcome.
		processingDialog.show();
		AsyncHttpClient mClient = new AsyncHttpClient();
		mClient.setTimeout(AppConstants.connectTimeoutMillis);//设置连接超时
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		mClient.post("https://mobile.service.example/task_mobile/getUserIdentityInfo.json", params, new AsyncHttpResponseHandler() {

			// 成功
			@Override
			public void onSuccess(String t) {
				processingDialog.dismiss();
				if (!CommonUtils.isEmpty(t)){
					Gson gson = new Gson();
					UserIdentityInfo info = gson.fromJson(t, UserIdentityInfo.class);
					if (info != null && info.getRetCode()==100) {
						// The payment account from the server is kept in idCardInfo as well as
						// shown masked.
						idCardInfo.setAlipay(info.getRows().getZfbname());
						showVerifiedInfo(info);//显示验证信息
					} else {
						showToast(getString(R.string.activity151));
					}
				} else {
					showToast(getString(R.string.activity151));
				}
				super.onSuccess(t);
			}

			//失败
			@Override
			public void onFailure(Throwable t, String strMsg) {
				processingDialog.dismiss();
				showToast(getString(R.string.activity151));
				super.onFailure(t, strMsg);
			}

		});
	}

	/**
	 * 显示接口返回的验证信息
	 * @param info
	 */
	public void showVerifiedInfo(UserIdentityInfo info) {
		// Shows the watermark labels, hides submit and shows the modify arrow, so the screen
		// becomes display-only.
		tvFontMark.setVisibility(View.VISIBLE);
		tvBackMark.setVisibility(View.VISIBLE);

		tvVerifySubmit.setVisibility(View.GONE);
		ivModifyAlipay.setVisibility(View.VISIBLE);

		//设置图片
		String frontImageUrl = AppConstants.userPhotoBaseUrl + info.getRows().getHeadphoto();
		String backImageUrl = AppConstants.userPhotoBaseUrl + info.getRows().getCardphoto();
		imageLoader.displayImage(frontImageUrl,ivImageFront);
		imageLoader.displayImage(backImageUrl,ivImageBack);
		//设置不响应点击
		ivImageFront.setClickable(false);
		ivImageBack.setClickable(false);
		//设置支付宝不可编辑
		etMyaccountVerifyAlipayAccountTips.setFocusableInTouchMode(false);
		etMyaccountVerifyAlipayAccountTips.setFocusable(false);
		etMyaccountVerifyAlipayAccountTips.setKeyListener(null);

		String idNumber = info.getRows().getIdNumber();
		if(!TextUtils.isEmpty(idNumber))
			idNumber = idNumber.replaceAll("(\\d{1})\\d{16}(\\d{1})","$1****************$2");
		String alipay = info.getRows().getZfbname();
		if(!TextUtils.isEmpty(alipay)){
			if(CommonUtils.isPhoneNumber(alipay))
				alipay = alipay.replaceAll("(\\d{3})\\d{4}(\\d{4})","$1****$2");
			if(CommonUtils.isEmail(alipay)){
				String[] split = TextUtils.split(alipay,"@");
				if(split!=null && split.length>1){
					// For an email, the local part is reduced to six stars plus its last character
					// and the domain to its first character plus "***" and its first suffix; a
					// local part "abc" with domain "host.org" shows as ******c, then @, then
					// h***.org.
					alipay = TextUtils.concat("******"+split[0].charAt(split[0].length()-1),"@",split[1].split("\\.")[0].charAt(0)+"***","."+split[1].split("\\.")[1]).toString();
				}
			}
		}
		etMyaccountVerifyIdcardNameTips.setText(info.getRows().getRealname());
		etMyaccountVerifyIdcardAccountTips.setText(idNumber);
		etMyaccountVerifyAlipayAccountTips.setText(alipay);

		etMyaccountVerifyAlipayAccountTips.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
			}
		});
	}

	/**
	 *判断alipay是否合格
	 */
	public boolean validateAlipayInput() {
		boolean isValidate = false;
		String alipayStr = etMyaccountVerifyAlipayAccountTips.getText().toString();//获取支付宝账号
		// Submission also needs non-empty name and number here, but the toast on failure only
		// speaks about the payment account, empty or badly formed.
		if(!CommonUtils.isEmpty(etMyaccountVerifyIdcardNameTips.getText().toString()) &&
				!CommonUtils.isEmpty(etMyaccountVerifyIdcardAccountTips.getText().toString()) &&
				(CommonUtils.isEmail(alipayStr)||CommonUtils.isPhoneNumber(alipayStr))){//支付宝账号为邮箱或手机号
			idCardInfo.setAlipay(alipayStr);
			isValidate = true;
		}
		else{
			if(CommonUtils.isEmpty(alipayStr))
				showToast(getString(R.string.myaccount_verify_alipay_not_null_tips));
			else
				showToast(getString(R.string.myaccount_verify_alipay_tips));
		}
		return isValidate;
	}

	/**
	 * 验证证件日期
	 * @return
	 */
	public boolean validateIdCardDates() {
		boolean isValidate = false;
		// The dates check needs both sign and expiry dates; otherwise the toast points to the back
		// side, then the front side, then asks for a general retry.
		if(idCardInfo!=null && !CommonUtils.isEmpty(idCardInfo.getSignDate()) && !CommonUtils.isEmpty(idCardInfo.getExpiryDate())){
			String expiryDate = idCardInfo.getExpiryDate();
			// A long-term card, whose OCR expiry matches the long-term string resource, is stored
			// as 21991231 so it passes the integer comparison below.
			if(getString(R.string.myaccount_verify_retry_longtimes_tips).equals(expiryDate)){ //长期证件
				expiryDate = "21991231";
				idCardInfo.setExpiryDate("21991231");
			}

			// With no VERIFYED_IDCARD_TODAY preference, the method returns false without any
			// toast, and validateAndSubmit silently stops.
			if(!CommonUtils.isEmpty(getPreferenceString("VERIFYED_IDCARD_TODAY"))) {//当前登录的时间
				int idcardExpire = Integer.valueOf(expiryDate);
				int todayDate = Integer.valueOf(getPreferenceString("VERIFYED_IDCARD_TODAY"));
				// Both values are compared as yyyyMMdd integers, so a later day is a larger
				// number; expiry on today's date counts as expired because the test is strict.
				if (todayDate<idcardExpire) {
					isValidate = true;
				} else {
					showToast(getString(R.string.myaccount_verify_idcard_expired_error_tips));
				}
			}
		}else if(idCardInfo!=null && CommonUtils.isEmpty(idCardInfo.getSignDate())){
			showToast(getString(R.string.myaccount_verify_retry_back_tips));
		}else if(idCardInfo!=null && CommonUtils.isEmpty(idCardInfo.getIdCardName())){
			showToast(getString(R.string.myaccount_verify_retry_front_tips));
		}else{
			showToast(getString(R.string.myaccount_verify_retry_tips));
		}
		return isValidate;
	}

	/*
	 * 验证并提交
     */
	public void validateAndSubmit() {
		// Concatenating with "" turns the Editable into a String that is never null, even when the
		// box is empty.
		String idcardName = ""+etMyaccountVerifyIdcardNameTips.getText();//身份证姓名
		String idcardNumber = ""+etMyaccountVerifyIdcardAccountTips.getText();//身份证号码

		// The checks run in this order: front scanned, back scanned, name format, number format,
		// payment account, dates. The first failure shows its toast, and only when all pass does
		// the server check start.
		if(idCardInfo!=null && CommonUtils.isEmpty(idCardInfo.getIdCardName())){//身份证正面
			showToast(getString(R.string.myaccount_verify_retry_front_tips));
		}else if(idCardInfo!=null && CommonUtils.isEmpty(idCardInfo.getSignDate())){//身份证背面
			showToast(getString(R.string.myaccount_verify_retry_back_tips));
		}else if(!CommonUtils.isEmpty(idcardName) && CommonUtils.isValidName(idcardName)){//内容不为空且符合规范
			if(!CommonUtils.isEmpty(idcardNumber) && CommonUtils.isValidIdNumber(idcardNumber)){
				if(validateAlipayInput()){//检验支付宝账号输入是否合法
					if(validateIdCardDates()) {//检验证件日期是否合法
						verifyIdCardOnServer(idcardName, idcardNumber);
					}
				}
			}else if(CommonUtils.isEmpty(idcardNumber)){
				showToast(getString(R.string.myaccount_verify_idcard_number_not_null_tips));
			}else{
				showToast(getString(R.string.myaccount_verify_idcard_number_error_tips));
			}
		}else if(CommonUtils.isEmpty(idcardName)){
			showToast(getString(R.string.myaccount_verify_idcard_name_not_null_tips));
		}else{
			showToast(getString(R.string.myaccount_verify_idcard_name_error_tips));//姓名不合法、请重新输入
		}
	}

	/**
	 * 上传图片
	 */
	class ImageUploadTask extends FileUploader {

		/**
		 * 构造函数
		 * @param context 上下文
		 * @param localNewfilename 本地的新文件名
		 * @param upfileName 上传的文件名
		 */
		public ImageUploadTask(Context context, String localNewfilename,
                               String upfileName) {
			// localNewfilename is the full local path stored by fillIdCardResult; upfileName is
			// userPhotoDir, a separator, and the file name part.
			super(context, localNewfilename, upfileName);
		}

		@Override
		public void onProgress(long transferedBytes, long totalBytes) {
			super.onProgress(transferedBytes, totalBytes);
			AppLog.debug("transferedBytes = "+transferedBytes + ":totalBytes="+totalBytes);
		}

		@Override
		public void onComplete(boolean isSuccessed, String txt) {
			super.onComplete(isSuccessed, txt);
			// Only a successful upload moves the chain on, by sending handler the current
			// uploadStep.
			if (isSuccessed) {
				// uploadStep is read when the upload finishes, not when it starts, so it must
				// already hold this task's step. Message 0 starts the back upload and message 1
				// submits. A failed upload sends nothing: the chain stops at that step, the dialog
				// closes and the user is told.
				handler.sendEmptyMessage(uploadStep);
			} else {
				processingDialog.dismiss();
				showToast(getString(R.string.activity92));
			}
		}
	}

}
