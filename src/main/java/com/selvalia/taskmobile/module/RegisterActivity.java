/*
 * Drives phone-number sign-up: the user enters a phone number, password, nickname, SMS code and an
 * optional referral code. The register button turns blue and clickable only when the required
 * fields are filled and the declaration box is ticked. Tapping the code button first asks the
 * server whether the phone is taken, with the reply arriving as message 11 on timerHandler. It
 * then requests a code in the mode chosen by voiceMode, while timerHandler counts down 60
 * one-second ticks before the button works again. Tapping register validates the input and passes
 * the code to SMSSDK, whose events are relayed to a main-thread Handler that calls register on
 * event 3. Meanwhile a location client fills gps, address, province, city and district, falling
 * back to reverse geocoding, and those values are posted with the registration.
 */
package com.selvalia.taskmobile.module;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.provider.Settings;
import android.support.annotation.RequiresApi;
import android.telephony.TelephonyManager;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import cn.smssdk.EventHandler;
import cn.smssdk.SMSSDK;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.baidu.location.BDLocation;
import com.baidu.location.BDLocationListener;
import com.baidu.location.LocationClient;
import com.baidu.location.LocationClientOption;
import com.baidu.mapapi.model.LatLng;
import com.baidu.mapapi.search.core.SearchResult;
import com.baidu.mapapi.search.geocode.GeoCodeResult;
import com.baidu.mapapi.search.geocode.GeoCoder;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeOption;
import com.baidu.mapapi.search.geocode.ReverseGeoCodeResult;
import com.selvalia.taskmobile.ActivityManager2;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.NetRequestHelper;
import com.selvalia.taskmobile.entity.LoginRetData;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

/**
 * Acts as the click listener for the code, declaration and register views, and as the listener
 * that receives reverse-geocode results from geoCoder.
 */
public class RegisterActivity extends BaseActivity implements View.OnClickListener,OnGetGeoCoderResultListener{

	private SharedPreferences preferences;
	private EditText phoneEdit,passwordEdit,nicknameEdit,confirmCodeEdit,referralEdit;
	private TextView getConfirmButton,registerButton,declearText;
	private ImageView phoneClearIcon,passwordClearIcon,nicknameClearIcon,referralClearIcon;
	private CheckBox declearCheckBox;
	private Context context;
	/**
	 * Seconds left before the code button is clickable again; reset to 60 after each successful
	 * send and decremented once per message 10.
	 */
	private int countdown = 60;
	private ProgressDialog progressDialog;
	private RelativeLayout noMseLayout;

	private UserInfo userInfo;

	/**
	 * Serves two jobs: the countdown ticks (what 10), and the replies of NetRequestHelper
	 * requests, where 11 is the phone check and -100 is handled as a timeout.
	 */
	private MyHandler timerHandler;
	/**
	 * Latitude and longitude joined by one space; stays null until the first accepted location
	 * fix.
	 */
	private String gps;

	/**
	 * Filled from the location fix, or by onGetReverseGeoCodeResult when the fix carries no
	 * address string.
	 */
	private String address;
	private String province;
	private String city;
	private String district;
	LocationClient locationClient;
	LocationReceiver locationListener;
	/**
	 * Created lazily on the first reverseGeocode call, and destroyed in onDestroy only if it was
	 * created.
	 */
	GeoCoder geoCoder = null;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_register_new);

		locationListener = new LocationReceiver();
		locationClient = new LocationClient(getApplicationContext());
		locationClient.registerLocationListener(locationListener);  // 注册定位事件
		LocationClientOption option = new LocationClientOption();
		option.setOpenGps(true);
		option.setCoorType("bd09ll");
		// A fix is requested every 1000 ms in bd09ll coordinates with the full address; fixes keep
		// arriving, but LocationReceiver ignores them once addressResolved is true.
		option.setScanSpan(1000);
		option.setAddrType("all");
		locationClient.setLocOption(option);
		locationClient.start();               // 启动定位

		// Must run before any SMS event can arrive, because the handler below uses progressDialog
		// and timerHandler, which initViews creates.
		initViews();
		SMSSDK.a(this, "YOUR_SMSSDK_APP_KEY" , "YOUR_SMSSDK_APP_SECRET");

		// Created on the main thread in onCreate, so SMS events posted here update the views on
		// the UI thread, whatever thread delivers them.
		final Handler handler = new Handler(){
			@Override
		public void handleMessage(android.os.Message msg) {
		        int event = msg.arg1;
		        int result = msg.arg2;
		        Object data = msg.obj;
		        Log.e("event", "event="+event);

//				回调完成
				if (result == -1) {
//					 提交验证码成功
					if (event == 3) {
						// Registration starts only after event 3 succeeds, so the server receives
						// the field values at that moment, not the ones checked in onClick.
						register(AppConstants.registerNewUrl,phoneEdit.getText().toString(),
								passwordEdit.getText().toString(),
								nicknameEdit.getText().toString(),
								confirmCodeEdit.getText().toString(),referralEdit.getText().toString());
						AppLog.debug("验证成功");

					// 服务器验证码发送成功
				} else if (event == 2) {
					progressDialog.dismiss();
					// Restarts the 60-second lock and schedules the first tick; each later tick is
					// scheduled from case 10 of timerHandler.
					countdown= 60;
					getConfirmButton.setClickable(false);
					getConfirmButton.setText("(" + countdown + getString(R.string.activity131));
					timerHandler.sendEmptyMessageDelayed(10, 1000);

					// 短信语音模式转换
					if(!voiceMode) {
						voiceMode = true;
					}else{
						voiceMode = false;
					}

						CommonUtils.makeToast(context,getResources().getText(R.string.getconfirmNO).toString(), Toast.LENGTH_LONG)
								.show();

					// 服务器发送语音验证码成功
				} else if (event == 8) {
					countdown = 60;
					getConfirmButton.setClickable(false);
					getConfirmButton.setText("("+countdown + getString(R.string.activity131));
					timerHandler.sendEmptyMessageDelayed(10, 1000);

					// 短信语音模式转换
					if (!voiceMode) {
						voiceMode = true;
					} else {
						voiceMode = false;
					}
					CommonUtils.makeToast(context, getResources().getText(R.string.getconfirmNOVoice).toString(), Toast.LENGTH_LONG)
							.show();
				}
			} else {
				// Any result other than -1 treats data as a Throwable: its text is shown in a
				// toast and its stack trace is printed.
				AppLog.debug(data.toString());
					CommonUtils.makeToast(context,data.toString(), Toast.LENGTH_LONG).show();
//					注册回调处理 ,设置错误提示
		        	((Throwable)data).printStackTrace();
		    	}

		    	super.handleMessage(msg);
			};
		};
//	注册回调,用于短信校验
		SMSSDK.a(new EventHandler(){
			@Override
		public void a(int event, int result, Object data) {
		        Message msg = new Message();
		        msg.arg1 = event;
		        msg.arg2 = result;
		        msg.obj = data;
		        handler.sendMessage(msg);
		    	};

		});
	};

	/**
	 * Binds the views, listeners, progressDialog and timerHandler, then ends with
	 * updateButtonState so the register button starts grey and unclickable.
	 */
	private void initViews(){
		context = this;
		userInfo = UserInfo.getUniqueInstance();
		preferences = getSharedPreferences("login", Context.MODE_PRIVATE);
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getText(R.string.activity37).toString());
		noMseLayout = (RelativeLayout) findViewById(R.id.no_mse);
		getConfirmButton = (TextView) findViewById(R.id.register_getConfirmNum);
		getConfirmButton.setText(getString(R.string.forgetpsw1));
		getConfirmButton.setOnClickListener(this);

		phoneEdit = (EditText) findViewById(R.id.register_phoneNum);
		passwordEdit = (EditText) findViewById(R.id.register_password);
		confirmCodeEdit = (EditText) findViewById(R.id.register_confirmNum);
		nicknameEdit = (EditText) findViewById(R.id.register_nickname);
		referralEdit = (EditText) findViewById(R.id.activity_register_referral);

		registerButton = (TextView) findViewById(R.id.register);
		registerButton.setOnClickListener(this);
		declearText = (TextView) findViewById(R.id.register_declear);
		declearText.getPaint().setFlags( Paint.UNDERLINE_TEXT_FLAG );
		declearText.setOnClickListener(this);
		declearCheckBox=(CheckBox) findViewById(R.id.checkDeclear);
		// Runs after the current UI message. It uses the checkbox's layout width for both sides so
		// the icon is square: a width of 40 gives bounds 0,0,40,40. The checkbox must sit in a
		// LinearLayout, or the cast throws.
		declearCheckBox.post(new Runnable() {
			
			@Override
			public void run() {
				Drawable drawable = getResources().getDrawable(R.drawable.selector_register_explain);
				int height = ((LinearLayout.LayoutParams)declearCheckBox.getLayoutParams()).width;
				drawable.setBounds(0, 0,height, height);
				declearCheckBox.setCompoundDrawables(drawable, null, null, null);
			}
		});
		// Ticking the box enables register without checking the fields; the register click handler
		// still validates every field before anything is sent.
		declearCheckBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				if(isChecked){
					registerButton.setClickable(true);
					registerButton.setBackgroundResource(R.drawable.shape_round_blue);
				}else{
					registerButton.setClickable(false);
					registerButton.setBackgroundResource(R.drawable.shape_round_grey);
				}
			}
		});
		findViewById(R.id.activity_register_new_back).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				back1(v);
			}
		});

		phoneClearIcon = (ImageView) findViewById(R.id.register_phoneNumClear);
		passwordClearIcon = (ImageView) findViewById(R.id.register_passwordClear);
		nicknameClearIcon = (ImageView) findViewById(R.id.register_nicknameClear);
		referralClearIcon = (ImageView) findViewById(R.id.activity_register_referral_clear);

		phoneEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				// Shows the clear icon only while the field has text; INVISIBLE keeps the icon's
				// space, so the row does not shift.
				if (!"".equals(phoneEdit.getText().toString()) && phoneEdit != null) {
					phoneClearIcon.setVisibility(View.VISIBLE);
				} else {
					phoneClearIcon.setVisibility(View.INVISIBLE);
				}
				// Only the phone, password and code watchers call updateButtonState, since the
				// nickname and referral fields play no part in enabling the button.
				updateButtonState();
			}
		});
		phoneClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Setting empty text fires the watcher, which hides the icon and greys the button
				// again.
				phoneEdit.setText("");
			}
		});
		passwordEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(passwordEdit.getText().toString()) && passwordEdit != null) {
					passwordClearIcon.setVisibility(View.VISIBLE);
				} else {
					passwordClearIcon.setVisibility(View.INVISIBLE);
				}
				updateButtonState();
			}
		});
		passwordClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				passwordEdit.setText("");
			}
		});

		//昵称
		nicknameEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(nicknameEdit.getText().toString()) && nicknameEdit != null) {
					nicknameClearIcon.setVisibility(View.VISIBLE);
				} else {
					nicknameClearIcon.setVisibility(View.INVISIBLE);
				}
			}
		});
		nicknameClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				nicknameEdit.setText("");
			}
		});
		//验证码
		confirmCodeEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				updateButtonState();
			}
		});
		//推荐码
		referralEdit.addTextChangedListener(new TextWatcher() {
			@Override
			public void beforeTextChanged(CharSequence s, int start, int count, int after) {

			}

			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) {

			}

			@Override
			public void afterTextChanged(Editable s) {
				if (!"".equals(referralEdit.getText().toString()) && referralEdit != null) {
					referralClearIcon.setVisibility(View.VISIBLE);
				} else {
					referralClearIcon.setVisibility(View.INVISIBLE);
				}
			}
		});
		referralClearIcon.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				referralEdit.setText("");
			}
		});

		//注册倒计时接口
		timerHandler =new MyHandler(){
			@RequiresApi(api = Build.VERSION_CODES.JELLY_BEAN)
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
					case 10: //倒计时器
						// Each tick takes one second off. At 0 the button is re-enabled with a
						// label for the current voiceMode; otherwise it shows the seconds left and
						// schedules the next tick. The send handler shows 60, the first tick shows
						// 59, and the 60th tick reaches 0.
						countdown--;
						if (countdown==0) {
							if(voiceMode){
								getConfirmButton.setText(getString(R.string.forgetpswvoice));
							}else{
								getConfirmButton.setText(getString(R.string.forgetpsw1));
							}
							getConfirmButton.setBackgroundResource(R.drawable.shape_round_blue);
							getConfirmButton.setClickable(true);
						} else {
							getConfirmButton.setBackgroundResource(R.drawable.shape_round_grey);
							getConfirmButton.setText( "("+countdown + getString(R.string.activity131));
							timerHandler.sendEmptyMessageDelayed(10, 1000);
						}
						break;
					case 11://获得手机号是否已被占用的具体信息
						Gson gson = new Gson();
						// msg.obj holds the phone-check response text. retCode "100" leads on to
						// requesting a code; any other code shows the server's errMsg.
						RegisterJSON json = gson.fromJson(msg.obj.toString(), RegisterJSON.class);
						progressDialog.dismiss();
						if(json.getRetStatus().getRetCode().equals("100")) {
							sendVerificationCode(AppConstants.checkCodeUrl, phoneEdit.getText().toString());
						}else{
							CommonUtils.makeToast(context, json.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
						}
						break;
					// A -100 reply dismisses the dialog and shows the timeout text.
					case -100:
						progressDialog.dismiss();
						CommonUtils.makeToast(context,getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
						break;
					default:
						break;
				}
				super.handleMessage(msg);
			}
		};

		updateButtonState();
	}

	/**
	 * Two separate checks: any required field empty greys the button, and all filled with the box
	 * ticked makes it blue. All filled but unticked matches neither, so the state set by the
	 * checkbox listener stays.
	 */
	private void updateButtonState() {
		String phone=phoneEdit.getText().toString();
		String password=passwordEdit.getText().toString();
		String confirmCode=confirmCodeEdit.getText().toString();
		if (TextUtils.isEmpty(phone) || TextUtils.isEmpty(password)
				|| TextUtils.isEmpty(confirmCode)) {
			registerButton.setClickable(false);
			registerButton.setBackgroundResource(R.drawable.shape_round_grey);
		}
		if (!TextUtils.isEmpty(phone) && !TextUtils.isEmpty(password)
				&& !TextUtils.isEmpty(confirmCode) && declearCheckBox.isChecked()) {
			registerButton.setClickable(true);
			registerButton.setBackgroundResource(R.drawable.shape_round_blue);
		}
	}

	public void back1(View v){
		finish();
	}
	
	/**
	 * Posts the form plus device and location details with a 60-second timeout; phone and password
	 * are final because the success callback writes them into preferences.
	 */
	private void register(String url,final String phone,final String password,final String nickName,String code,String referralCode){
		progressDialog.show();

		RequestParams params = new RequestParams();
		params.put("phone",phone);
		params.put("passWord", password);
		params.put("nickName", nickName);
		params.put("code", code);
		params.put("recommendedcode",referralCode);

		TelephonyManager tm = (TelephonyManager) this.getSystemService(Context.TELEPHONY_SERVICE);
		String	 deviceId= tm.getDeviceId();
		String androidId = Settings.Secure.getString(getContentResolver(),Settings.Secure.ANDROID_ID);
		String androidVersion = android.os.Build.VERSION.RELEASE;
		String ppzVersion = getVersion();
		String phoneModel = android.os.Build.MODEL;
		// Missing or literal "null" values become an empty string for the versions and model, but
		// a single space for the two ids, so a missing deviceId with androidId "abc" gives uuid "
		// _abc".
		androidVersion = (androidVersion == null || "null".equals(androidVersion)) ? "" : androidVersion;
		ppzVersion = (ppzVersion == null || "null".equals(ppzVersion)) ? "" : ppzVersion;
		phoneModel = (phoneModel == null || "null".equals(phoneModel)) ? "" : phoneModel;
		deviceId = (deviceId == null || "null".equals(deviceId)) ? " " : deviceId;
		androidId = (androidId == null || "null".equals(androidId)) ? " " : androidId;
		String uuid = deviceId + "_" + androidId;
		params.put("androidVersion", androidVersion);
		params.put("ppzVersion", ppzVersion);
		params.put("phoneIMEI", deviceId);
		params.put("phoneModel", phoneModel);
		params.put("fromWhere", CommonUtils.getFromWhere(context));
		params.put("uuid", uuid);
		params.put("gps", gps);
		params.put("address", address);
		params.put("province", province);
		params.put("city",city);
		params.put("district",district);
		AppLog.debug("register url="+url+"?phone="+phone+"&nickName="+nickName
				+"&code="+code+"&recommendedcode="+referralCode+"&uuid="+uuid+"&gps="+gps
				+"&address="+address+"&district="+district);

		com.loopj.android.http.AsyncHttpClient client = new com.loopj.android.http.AsyncHttpClient();
		client.setTimeout(60*1000);
		client.post(url, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String t) {
				Gson gson = new Gson();
				LoginRetData retData = gson.fromJson(t, LoginRetData.class);
				progressDialog.dismiss();
				// A null parse or a missing retStatus falls through to the generic registerfail
				// toast; only retCode "100" counts as success.
				if (retData != null && retData.getRetStatus() != null
						&& "100".equals(retData.getRetStatus().getRetCode())) {
					CommonUtils.makeToast(context,getResources().getString(R.string.registersuccess), Toast.LENGTH_LONG).show();
					
					// 保存uId信息
					savePreferenceString("uid", retData.getRetData().getuId());
					userInfo.setuId(retData.getRetData().getuId());

					SharedPreferences.Editor editor = preferences.edit();
					editor.putString("uid", retData.getRetData().getuId());
					editor.putString("phone", phone);
					editor.putString("passWord", password);
					editor.putString("auto", "1");
					editor.commit();
					
					// Opens the tab screen with the extra "register", closes any LoginActivity
					// through ActivityManager2, then finishes this screen.
					Intent intent = new Intent(context, TabActivityGroupNew.class);
					intent.putExtra("register", "register");
					startActivity(intent);
					ActivityManager2.getInstance().finishActivity(LoginActivity.class);
					RegisterActivity.this.finish();
				} else {
					if(retData!=null&&retData.getRetStatus()!=null){
						CommonUtils.makeToast(context, retData.getRetStatus().getErrMsg(), Toast.LENGTH_LONG).show();
					}
					else{
						CommonUtils.makeToast(context,getResources().getString(R.string.registerfail), Toast.LENGTH_LONG).show();
					}
				}
			}
			
			@Override
			public void onFailure(Throwable t, String strMsg) {
				// Any request failure, not only a timeout, shows the timeout message.
				progressDialog.dismiss();
				CommonUtils.makeToast(context,getResources().getString(R.string.timeout), Toast.LENGTH_LONG).show();
				super.onFailure(t, strMsg);
			}
		});
		
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.register_getConfirmNum:
			// Checks the network and the phone format locally before asking the server whether the
			// phone exists; the answer comes back as message 11 on timerHandler.
			if (CommonUtils.isNetworkAvailable(context)) {
				if(!isValidPhone(phoneEdit.getText().toString()))
				{
					CommonUtils.makeToast(context, getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG).show();
					return ;
				}
				progressDialog.show();
				RequestParams params = new RequestParams("phone", phoneEdit.getText().toString());
				NetRequestHelper.request(AppConstants.phoneExistUrl, 11, params, timerHandler);

			} else {
				CommonUtils.makeToast(context, getResources().getString(R.string.nonetwork), Toast.LENGTH_LONG).show();
			}
			break;
		case R.id.register_declear:
			Intent registerExplain = new Intent(this,DeclearActivity.class);
			startActivity(registerExplain);
			break;
		//校验输入后提交短信验证码,验证成功后在回调中注册
		case R.id.register:
			// Checks run in this order: phone format, password length 6 to 20 inclusive, non-empty
			// nickname, and a code that is not blank after trimming. The first failure shows a
			// toast and returns.
			if(!isValidPhone(phoneEdit.getText().toString()))
			{
				CommonUtils.makeToast(context, getResources().getText(R.string.phoneavailable).toString(), Toast.LENGTH_LONG).show();
				return ;
			}
			if(passwordEdit.getText().toString().length()<6||passwordEdit.getText().toString().length()>20){
				CommonUtils.makeToast(context, getResources().getText(R.string.passwordavailable).toString(), Toast.LENGTH_LONG).show();
				return;
			}
			if(nicknameEdit.getText().toString().equals("")){
				CommonUtils.makeToast(context, getResources().getText(R.string.nicknameavailable).toString(), Toast.LENGTH_LONG).show();
				return;
			}
			if(confirmCodeEdit.getText().toString().trim().equals("")){          //手机验证码
				CommonUtils.makeToast(context, getResources().getText(R.string.confirmNOunavailable).toString(), Toast.LENGTH_LONG).show();
				return;
			}
			// The code is passed untrimmed with country code 86; registration continues in the SMS
			// handler when event 3 arrives.
			SMSSDK.a("86", phoneEdit.getText().toString(), confirmCodeEdit.getText().toString());


			break;
		default:
			break;
		}
	}

	/**
	 * Accepts exactly 11 characters starting with '1' and checks no other characters, so
	 * "12345678901" passes and "23456789012" fails.
	 */
	private boolean isValidPhone(String mobiles)
	{
		if(TextUtils.isEmpty(mobiles))
		{
			return false;
		}
		else if(mobiles.length()!=11)
		{
			return false;
		}
		else {
			return  (mobiles.charAt(0) == '1');
		}

	}

	/**
	 * False until the first successful send; read by sendVerificationCode and by the countdown's
	 * end label.
	 */
	boolean voiceMode=false;                   //是否发送语音短信
	private void sendVerificationCode(String url,String phone)
	{

		// An empty phone sends nothing and leaves voiceMode unchanged; only the false branch shows
		// progressDialog.
		if (!TextUtils.isEmpty(phone)) {
			if (voiceMode == false) {
				SMSSDK.a("86", phone);
				AppLog.debug(phone);

				progressDialog.show();
				AppLog.debug("发短信了");
			}else {
				SMSSDK.b("86", phone);
				AppLog.debug("发语音短信了");
			}
		}
	}
	
	@Override
	public void onResume() {
		super.onResume();
		MobclickAgent.onResume(context);
	}
	
	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		// Listeners and the location client are stopped, and all pending countdown ticks are
		// dropped, so no message reaches timerHandler after the screen is gone.
		SMSSDK.a();
		locationClient.unRegisterLocationListener(locationListener);
		locationClient.stop();
		timerHandler.removeCallbacksAndMessages(null);
		if (geoCoder != null) {
			geoCoder.destroy();
		}
	}

	@Override
	public void onGetGeoCodeResult(GeoCodeResult geoCodeResult) {

	}

	@Override
	public void onGetReverseGeoCodeResult(ReverseGeoCodeResult reverseGeoCodeResult) {
		// Only an error-free result overwrites the address fields and sets addressResolved, which
		// makes LocationReceiver ignore later fixes.
		if (reverseGeoCodeResult != null
				&& reverseGeoCodeResult.error == SearchResult.ERRORNO.NO_ERROR) {
			address = reverseGeoCodeResult.getAddress();
			province = reverseGeoCodeResult.getAddressDetail().province;//获取省份
			city = reverseGeoCodeResult.getAddressDetail().city;//获取城市
			district = reverseGeoCodeResult.getAddressDetail().district;//获取区县
			AppLog.debug("address onGetReverseGeoCodeResult= "+address);

			CommonUtils.clearAddressInfo(this);
			CommonUtils.saveAddressInfo(this, reverseGeoCodeResult.getAddress());
			addressResolved =true;
		}
	}
	/**
	 * 反向解析地址
	 * @param gps : "lat" + " " + "lon"
	 */
	private void reverseGeocode(String gps) {
		// 初始化搜索模块，注册事件监听
		if (geoCoder == null) {
			geoCoder = GeoCoder.newInstance();
			geoCoder.setOnGetGeoCodeResultListener(this);
		}
		// Splits the "lat lon" string built in LocationReceiver; each part goes through Float, so
		// it is rounded to float precision before LatLng gets it.
		LatLng latLng = new LatLng(Float.valueOf(gps.split(" ")[0]), Float.valueOf(gps.split(" ")[1]));
		AppLog.debug("my lat"+gps.split(" ")[0]+"--my lon"+gps.split(" ")[1]);
		geoCoder.reverseGeoCode((new ReverseGeoCodeOption())
				.location(latLng));

	}

	/**
	 * Set once an address is known from either source; LocationReceiver checks it first.
	 */
	boolean addressResolved = false;
	public class LocationReceiver implements BDLocationListener {

		@Override
		public void onReceiveLocation(BDLocation location) {
			// Skips the fix when addressResolved is set, the location is null, or its latitude or
			// longitude prints as 4.9E-324.
			if (!addressResolved && location !=null&& !"4.9E-324".equals(location.getLatitude()+"")&& !"4.9E-324".equals(location.getLongitude()+"")) {
				address = location.getAddrStr();
				province = location.getProvince();
				city=location.getCity();
				district = location.getDistrict();
				AppLog.debug("address from network="+address);

				CommonUtils.clearGpsInfo(RegisterActivity.this);
				// A latitude of 30.5 and a longitude of 114.3 give "30.5 114.3", the format that
				// reverseGeocode splits.
				gps = location.getLatitude()+" "+location.getLongitude();
				CommonUtils.saveGpsInfo(RegisterActivity.this, gps);
				// Without an address string the fix starts reverse geocoding and addressResolved
				// stays false, so later fixes can start it again until a good result arrives.
				if (address == null || "".equals(address)) {
						reverseGeocode(gps);
				}else {
					CommonUtils.clearAddressInfo(RegisterActivity.this);
					CommonUtils.saveAddressInfo(RegisterActivity.this, address);
					addressResolved = true;
				}
				AppLog.debug("address = "+address);
				AppLog.debug("gps = "+gps);
				AppLog.debug("province = "+province);
				AppLog.debug("city = "+city);
				AppLog.debug("district = "+district);
			}
		}
	}
}
