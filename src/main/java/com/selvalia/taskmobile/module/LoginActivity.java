/*
 * Runs the login screen. Saved phone and password from the "login" preferences fill the fields,
 * and when the saved auto flag is set a login starts 500 ms after creation. Each login attempt may
 * first restore a session from the last cached server response in the local FinalDb table and open
 * the tab screen at once, and it then always posts the credentials to the server. A successful
 * response overwrites the preferences, the shared UserInfo singleton and the cached database row.
 * onResume also loads OpenCV plus the "native-lib" library and starts the permission screen
 * whenever any listed permission is denied.
 */
package com.selvalia.taskmobile.module;

import android.Manifest;
import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager.NameNotFoundException;
import android.os.Bundle;
import android.os.Message;
import android.util.Log;
import android.view.View;
import android.view.View.OnClickListener;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.PermissionChecker;
import com.selvalia.taskmobile.common.util.PermissionsActivity;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.UserInfoToDB;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.sina.weibo.sdk.auth.sso.SsoHandler;
import com.tencent.tauth.Tencent;
import com.umeng.analytics.MobclickAgent;
import com.xiaomi.mipush.sdk.MiPushClient;

import java.util.List;

import net.tsz.afinal.FinalDb;

import org.opencv.android.BaseLoaderCallback;
import org.opencv.android.LoaderCallbackInterface;
import org.opencv.android.OpenCVLoader;

/**
 * Handles both the manual login button and the delayed auto-login; the register, forgot-password
 * and guest-browse buttons share the onClick dispatcher at the end.
 */
public class LoginActivity extends BaseActivityHandler implements
		OnClickListener {
	
	/**
	 * Created in onCreate with the app versionCode as its schema version; it stores raw login
	 * responses as UserInfoToDB rows of type "login".
	 */
	public FinalDb db;
	private EditText login_editText;
	private EditText login_passWord;
	private Context mContext;
	private UserInfo userInfo;
	private WeakActivityHandler handler;
	private TextView login_login;
	private SsoHandler ssoHandler;
	private Tencent mTencent;
	private ProgressDialog loadingDatadialog;// 加载数据等待框
	/**
	 * These natives are bound only after System.loadLibrary("native-lib") has run in the OpenCV
	 * loader callback; calling one earlier throws UnsatisfiedLinkError.
	 */
	public static native int checkimage(Object shotimage, int dirID, double lastq, double lastbright);
	public static native boolean getfeaturedata(Object shotimage, int dirID, double contrastsetparas, double colorsetparas);
	public static native double detection(long mat);
	public static native double blur(long mat);
	/**
	 * Holds the keys phone, passWord, uid, recommendCode and auto, and every read uses "0" as the
	 * default for an absent key.
	 */
	private SharedPreferences share;
	private final static String TAG = "LoginActivity";
	// 动态权限适配
	private PermissionChecker mPermissionsChecker; // 权限检测器
	/**
	 * Checked again on every onResume, so denying any one of these sends the user back to the
	 * permission screen.
	 */
	static final String[] PERMISSIONS = new String[]{
			Manifest.permission.RECORD_AUDIO,
			Manifest.permission.MODIFY_AUDIO_SETTINGS,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.CAMERA,
			Manifest.permission.ACCESS_FINE_LOCATION,
			Manifest.permission.ACCESS_COARSE_LOCATION,
			Manifest.permission.READ_PHONE_STATE,
			Manifest.permission.WRITE_EXTERNAL_STORAGE,
			Manifest.permission.READ_EXTERNAL_STORAGE
	};
	/**
	 * Keeps the permission screen's result apart from the forgot-password screen, which uses
	 * request code 1 in onActivityResult.
	 */
	private static final int REQUEST_CODE = 0; // 请求码
	/**
	 * On SUCCESS it loads native-lib; any other status goes to the base class's default handling.
	 */
	private BaseLoaderCallback _baseLoaderCallback = new BaseLoaderCallback(this) {
		@Override
		public void onManagerConnected(int status) {
			switch (status) {
				case SUCCESS:{
					Log.i(LoginActivity.TAG, "OpenCV loaded successfully");
					// Runs only after OpenCV reports success, so the native methods above become
					// usable from this point on.
					System.loadLibrary("native-lib");
				} break;
				default:
					super.onManagerConnected(status);
					break;
			}
		}
	};
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_login);
		// If the package lookup fails, getCurrentVersion returns -1 and that value is passed as
		// the database version.
		db=FinalDb.create(LoginActivity.this, "afinal.db", true,
				getCurrentVersion(LoginActivity.this), null);
		findViewById(R.id.register_button).setOnClickListener(this);
		findViewById(R.id.activity_login_btn_random).setOnClickListener(this);
		mPermissionsChecker=new PermissionChecker(this);

		findViewById(R.id.forgetpsw).setOnClickListener(this);
		// Must run after setContentView, because init looks up views by id and reads the layout's
		// fields.
		init();

	}
	public void help(View view) {
		// Request code 1: onActivityResult finishes this screen when FindPswActivity returns
		// RESULT_OK.
		startActivityForResult(new Intent(mContext,FindPswActivity.class),1);
	}
	private void init() {

		mContext = LoginActivity.this;
		userInfo = UserInfo.getUniqueInstance();
		
		login_editText = (EditText) findViewById(R.id.login_editText);
		login_passWord = (EditText) findViewById(R.id.login_passWord);
		
		login_login = (TextView) findViewById(R.id.login_login);
		login_login.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				InputMethodManager imm = (InputMethodManager) getSystemService(INPUT_METHOD_SERVICE);
				imm.hideSoftInputFromWindow(v.getWindowToken(),
						InputMethodManager.HIDE_NOT_ALWAYS);
				
				// Text is trimmed only for this check, so whitespace-only input counts as empty,
				// but the untrimmed text is what gets sent.
				if (login_editText.getText().toString().trim().equals("")|| login_passWord.getText().toString().trim().equals("")) {
				// 编辑框文字提示
				CommonUtils.makeToast(LoginActivity.this.mContext, getResources().getString(R.string.login_null), Toast.LENGTH_SHORT)
											.show();
				} else {
					// The dialog is created later in init, but this listener can only fire after
					// init returns, so the field is already set.
					loadingDatadialog.show();
					LoginActivity.this.savePreferenceBoolean("showvolumephoto", true);
					// Passing true skips the cached-response lookup, so a manual login always
					// waits for the server.
					loading(AppConstants.loginUrl, login_editText.getText()
							.toString(), login_passWord.getText().toString(),
							LoginActivity.this, true);
				}
			}
		});
		
		findViewById(R.id.activity_login_btn_random);
		
		loadingDatadialog = CommonUtils.createLoadingDialog(mContext, getResources().getText(
				R.string.dataloading).toString());

		share = getSharedPreferences("login", Context.MODE_PRIVATE);
		
		// Because "0" is the absent marker, a stored phone or password that is literally "0" is
		// never restored into the field.
		String phone = share.getString("phone", "0");
		String passWord = share.getString("passWord", "0");
		if (!"0".equals(phone)) {
			login_editText.setText(phone);
		}
		if (!"0".equals(passWord)) {
			login_passWord.setText(passWord);
		}
		// Message 0 is the only one acted on; it logs in with false, so the cached response may
		// open the tab screen before the server answers.
		handler = new WeakActivityHandler(this) {
			@Override
			public void handleMessage(Message msg) {
				// This activity is passed to loading as the context that starts the tab screen and
				// finishes itself.
				final Activity activity = activityReference.get();
				if (msg.what == 0) {
					// 自动登录
					loading(AppConstants.loginUrl, login_editText.getText().toString(), login_passWord.getText().toString(), activity, false);
				}
				super.handleMessage(msg);
			}
		};
		// Called last, after the fields are restored and the dialog and handler exist, because
		// login_auto uses all three.
		login_auto();
	}

	private void login_auto() {
		
		// The auto value becomes "1" only after a successful server login writes it in loading.
		if(!"0".equals(share.getString("auto", "0"))){
			if (login_editText.getText().toString().trim().equals("")|| login_passWord.getText().toString().trim().equals("")) {
				// 编辑框文字提示
				CommonUtils.makeToast(LoginActivity.this.mContext, getResources().getString(R.string.login_null), Toast.LENGTH_SHORT)
											.show();
			} else {
				loadingDatadialog.show();
				
				// Example: on launch with saved credentials, the dialog shows and message 0
				// reaches handleMessage 500 ms later.
				handler.sendEmptyMessageDelayed(0, 500);
			}
		}
	}
	
	public void register(View view) {
		Intent intent = new Intent(LoginActivity.this, RegisterActivity.class);
		Bundle bundle = new Bundle();
		// A register_flag of 0 tells RegisterActivity how it was opened.
		bundle.putInt("register_flag", 0);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	/**
	 * 登陆
	 * 
	 * @param actionUrl
	 *            地址
	 * @param phone
	 *            手机号
	 * @param passWord
	 *            密码
	 */
	private void loading(final String actionUrl, final String phone,
			final String passWord, final Activity context, boolean  isLoadCache) {
		// Becomes true once the cached response has already opened the tab screen, so the server
		// callback does not open it a second time.
		boolean loggedInFromCache = false;
		// This stays "0" until a login has succeeded; onFailure also uses it to pick the
		// first-time timeout message.
		String uid= share.getString("uid", "0");
		if(!isLoadCache){
			// When several rows match, the last one in the returned list is used.
			List<UserInfoToDB> loginInfoToDBs =db.findAllByWhere(UserInfoToDB.class,"uid='"+uid+"' and mytype='login'");
			if(loginInfoToDBs!= null&&loginInfoToDBs.size()>0){
				String myInfo =loginInfoToDBs.get(loginInfoToDBs.size()-1).getMyinfo();
				RegisterJSON registerJSON = new Gson().fromJson(myInfo.trim(), RegisterJSON.class);
				// A cached response opens the tab screen only if its retCode is "100"; any other
				// code falls through to the server request alone.
				if("100".equals(registerJSON.getRetStatus().getRetCode())){
					savePreferenceString("uid", registerJSON.getRetData().getUid());
					userInfo.setuId(registerJSON.getRetData().getUid());
					userInfo.setRecommendedCode(registerJSON.getRetData().getRecommendedCode());
					
					//设置XIAOMI别名
					MiPushClient.setUserAccount(mContext, registerJSON.getRetData().getUid(), null);
					MiPushClient.setAlias(mContext, registerJSON.getRetData().getUid(), null);
					savePreferenceString("phone", phone);
					share.edit().putString("phone", phone);
					if (loadingDatadialog.isShowing()) {
						loadingDatadialog.dismiss();
					}
					
					context.startActivity(new Intent(mContext,
							TabActivityGroupNew.class));
					// The activity finishes, but the request below is still sent and its callback
					// still updates preferences and the database.
					context.finish();
					loggedInFromCache = true;
				}
			}
		}
		RequestParams params=new RequestParams();
		AsyncHttpClient client=new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		params.put("phone", phone);
		params.put("passWord",passWord);
		// This effectively-final copy lets the anonymous response handler read the cache outcome.
		final boolean isCache = loggedInFromCache;
		client.post(actionUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String json) {
						AppLog.debug("LoginActivityLine 449");
						AppLog.debug("login info = "+ json);
						Gson gson=new Gson();
						// An empty response body is reported as a timeout instead of being parsed.
						if(!CommonUtils.isEmpty(json)){
							try{
								RegisterJSON registerJSON = gson.fromJson(json, RegisterJSON.class);
								if("100".equals(registerJSON.getRetStatus().getRetCode())){
									savePreferenceString("uid", registerJSON.getRetData().getUid());
									userInfo.setuId(registerJSON.getRetData().getUid());
									userInfo.setRecommendedCode(registerJSON.getRetData().getRecommendedCode());

									// 增加XIAOMI别名
									MiPushClient.setUserAccount(mContext, registerJSON.getRetData().getUid(), null);
									MiPushClient.setAlias(mContext, registerJSON.getRetData().getUid(), null);
									// All keys are committed together; writing auto as "1" enables
									// auto-login on the next launch.
									SharedPreferences.Editor editor = share.edit();
									editor.putString("phone", phone);
									savePreferenceString("phone", phone);
									editor.putString("uid", registerJSON.getRetData().getUid());
									editor.putString("recommendCode", registerJSON.getRetData().getRecommendCode());
									editor.putString("passWord", passWord);
									editor.putString("auto", "1");
									editor.commit();

									// Deletes the "login" rows of every uid, then saves this
									// response, so the next cache lookup finds only the newest
									// one.
									delUserInfoDB("login");
									UserInfoToDB myInfoToDB = new UserInfoToDB();
									myInfoToDB.setUid(registerJSON.getRetData().getUid());
									myInfoToDB.setMyinfo(json);
									myInfoToDB.setMytype("login");
									db.save(myInfoToDB);
									// With a cache hit the tab screen is already open, so only the
									// stored data is refreshed here.
									if(!isCache){
										// 跳转Tabhost
										Intent intent = new Intent(mContext, TabActivityGroupNew.class);
										context.startActivity(intent);
										context.finish();
										loadingDatadialog.dismiss();
									}
									
								}else if("102".equals(registerJSON.getRetStatus().getRetCode())) {//账号别挤掉
									loadingDatadialog.dismiss();
									CommonUtils.makeToast(mContext, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
									CommonUtils.clearLoginInfo(LoginActivity.this);
									delUserInfoDB("login");
								}else{
									// A failed check after a cache hit gets a separate message,
									// because the user has already entered the app.
									if(!isCache){
										CommonUtils.makeToast(mContext,getResources().getString(R.string.login_error),Toast.LENGTH_LONG).show();
									}else{
										CommonUtils.makeToast(mContext,getResources().getString(R.string.login_error_cache),Toast.LENGTH_LONG).show();
									}
									loadingDatadialog.dismiss();
								}
							}catch(Exception ex){

                                // Parse errors and missing fields, such as a null retStatus, end
                                // up here; saved login data and cached rows are cleared so the
                                // next attempt starts clean.
                                ThrowableExtension.printStackTrace(ex);
								CommonUtils.clearLoginInfo(LoginActivity.this);
								loadingDatadialog.dismiss();
								delUserInfoDB("login");
								CommonUtils.makeToast(mContext,getResources().getString(R.string.login_error_cache),Toast.LENGTH_SHORT).show();
								// 上报时不带明文密码
								CommonUtils.reportError(mContext,json,actionUrl+"?phone="+phone+"&passWord=***");
							}
						}else{
							loadingDatadialog.dismiss();
							CommonUtils.makeToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
						}
					}
					
					@Override
					public void onFailure(Throwable t, String strMsg) {
						// The dialog is dismissed first so that every failure branch below leaves
						// the screen usable.
						loadingDatadialog.dismiss();
						if(t.getCause()!=null&&!"".equals(t.toString())){
							// The cause is matched by its text, so any cause whose string contains
							// SSLHandshakeException gets the certificate message.
							if((t.getCause().toString()).contains("SSLHandshakeException")){
									CommonUtils.makeToast(mContext, getString(R.string.activity137), Toast.LENGTH_SHORT).show();
							}else{
								// A uid of "0" means no earlier successful login, so the
								// first-time timeout message is shown.
								if("0".equals(uid)){
									CommonUtils.makeToast(mContext,getResources().getString(R.string.timeout_first),Toast.LENGTH_SHORT).show();
								}else{
									CommonUtils.makeToast(mContext,getResources().getString(R.string.timeout),Toast.LENGTH_SHORT).show();
								}
							}
						}else{
							CommonUtils.makeToast(mContext,getResources().getString(R.string.timeout),
										Toast.LENGTH_SHORT).show();
						}
					}
		});
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(mContext);
		// initDebug succeeds when OpenCV is bundled in the package; otherwise the OpenCV Manager
		// loads version "3.0.0" asynchronously and calls the callback later.
		if (!OpenCVLoader.initDebug()) {
			Log.d(TAG, "Internal OpenCV library not found. Using OpenCV Manager for initialization");
			OpenCVLoader.initAsync("3.0.0", this, _baseLoaderCallback);
		} else {
			Log.d(TAG, "OpenCV library found inside package. Using it!");
			// Calling the callback directly keeps one path for loading native-lib whichever way
			// OpenCV was found.
			_baseLoaderCallback.onManagerConnected(LoaderCallbackInterface.SUCCESS);
		}
		// onActivityResult runs before onResume, so a denial that finishes the screen there keeps
		// it from being reopened here.
		if (mPermissionsChecker.anyDenied(PERMISSIONS)) {
			startPermissionsActivity();
		}
	}
	private void startPermissionsActivity() {
		PermissionsActivity.startForResult(this, REQUEST_CODE, PERMISSIONS);
	}
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(mContext);
	}
	
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// The forgot-password flow (request 1) finishing with RESULT_OK closes the login screen
		// too.
		if(resultCode == RESULT_OK && requestCode == 1){
			finish();
		}
		// Results are passed on to the Tencent and Weibo handlers only when those fields have been
		// set.
		if(mTencent != null){
			mTencent.onActivityResult(requestCode, resultCode, data);
		}
		if(ssoHandler != null){
			ssoHandler.authorizeCallBack(requestCode, resultCode, data);
		}
		// 权限被拒绝时关闭
		if (requestCode == REQUEST_CODE && resultCode == 1) {
			// A resultCode of 1 from PermissionsActivity for request code 0 closes the screen
			// instead of going on without permissions.
			finish();
		}
	}

	
	 @Override
		public void onClick(View v) {
			// The login text view has its own listener set in init, so it never reaches this
			// switch.
			switch (v.getId()) {
			case R.id.forgetpsw:
				help(v);
				break;
			case R.id.register_button:
				register(v);
				break;
			case R.id.activity_login_btn_random:
				Intent intent=new Intent(LoginActivity.this,WebLinkActivity.class);
				intent.putExtra("WEB_TITLE","随便逛逛");
				intent.putExtra("CAN_BACK", true);
				intent.putExtra("web_link", "https://app.example/cdn/webapp/#/guide");
				LoginActivity.this.startActivity(intent);
				break;
			default:
				break;
			}
		}
	 /**
	  * Returns the installed versionCode, or -1 when the package info cannot be found.
	  */
	 public int getCurrentVersion(Activity activity) {
			try {
				PackageInfo pinfo = activity.getPackageManager().getPackageInfo(
						activity.getPackageName(), 0);
				return pinfo.versionCode;
			} catch (NameNotFoundException e) {
                ThrowableExtension.printStackTrace(e);
				return -1;
			}
		}
	 
		/**
		 * The where clause filters only by type, so rows of every uid are removed; any exception
		 * is ignored, so a failed delete never interrupts the login flow.
		 */
		public void delUserInfoDB(String tag){
			try {
				db.deleteByWhere(UserInfoToDB.class, "mytype="+"'"+tag+"'");
			} catch (Exception e) {
			}
		 }
}
