/*
 * Shows a profile screen for extra personal details (income, family income, schooling, marriage,
 * child, car) and lets the user edit them and some account fields through dialogs. onCreate binds
 * the rows and then starts two async GET requests. loadProfileDetails copies the profile fields
 * into the shared UserInfo object and onto the rows. refreshAccountInfo copies account figures
 * into the same object. Both share one loadingDialog, so whichever callback runs dismisses it.
 * Each edit writes the chosen value into UserInfo, sends it with uploadProfileField (one field per
 * POST) or saveNameFields (all names in one POST), and updates the row text at once without
 * waiting for the server.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;
import java.util.Locale;

/**
 * The activity is its own click listener, so every bound row is routed through the single id
 * switch in onClick.
 */
public class ModifyInfo_new_other extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds the activity itself so the anonymous dialog and HTTP callbacks can build toasts and
	 * dialogs without naming the outer class.
	 */
	private Context context;

	/**
	 * Written only by refreshAccountInfo's success callback, which replaces it with each parsed
	 * response.
	 */
	private RegisterJSON registerData;

	private ImageView backButton;
	/**
	 * Shared instance from UserInfo.getUniqueInstance(); every request reads uId from it and every
	 * edit stores its new value in it before uploading.
	 */
	private UserInfo userInfo;
	/**
	 * One dialog reused by loading and every edit; it is shown before work starts and dismissed in
	 * the network callbacks or right after a name save is queued.
	 */
	private ProgressDialog loadingDialog;
	private boolean loaded = false;
	String language = Locale.getDefault().getLanguage();
	private TextView nickNameText, realNameText, zfbText;
	private TextView sexText, birthdayText, emailText;

	private RelativeLayout salaryLayout;
	private TextView salaryText;
	private RelativeLayout familySalaryLayout;
	private TextView familySalaryText;
	private RelativeLayout childLayout;
	private TextView childText;
	private RelativeLayout drivingLayout;
	private TextView drivingText;
	private RelativeLayout carLayout;
	private TextView carText;

	private RelativeLayout merryLayout;
	private TextView merryText;

	private TextView zfbIdView, nickNameView, nameView;
	/**
	 * The dialog passes the tapped index, and the string at that index is stored and uploaded as
	 * the sex value.
	 */
	private String[] sexOptions = { "男", "女" };
	private int pendingCount = 0;
	String[] haveOptions = { "有", "没有" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The ids looked up below must exist in this layout, because each result is used straight
		// away to attach this listener.
		setContentView(R.layout.counter_viewpager_modifyinfo_new_other);
		context = this;
		backButton = (ImageView) findViewById(R.id.modify_info_back);
		backButton.setOnClickListener(this);
		userInfo = UserInfo.getUniqueInstance();

		// Created before either request starts, because both response handlers dismiss it.
		loadingDialog = CommonUtils.createProgressDialog(context, "正在加载账户信息....");

		salaryLayout = (RelativeLayout) findViewById(R.id.counter_modifyinfo_yoursalary);
		salaryLayout.setOnClickListener(this);
		salaryText = (TextView) findViewById(R.id.counter_modifyinfo_yoursalarysub);
		familySalaryLayout = (RelativeLayout) findViewById(R.id.counter_modifyinfo_yourfamilysalary);
		familySalaryLayout.setOnClickListener(this);
		familySalaryText = (TextView) findViewById(R.id.counter_modifyinfo_yourfamilysalarysub);

		childLayout = (RelativeLayout) findViewById(R.id.counter_modifyinfo_child);
		childLayout.setOnClickListener(this);
		childText = (TextView) findViewById(R.id.counter_modifyinfo_childsub);
		drivingLayout = (RelativeLayout) findViewById(R.id.counter_modifyinfo_driving);
		drivingLayout.setOnClickListener(this);
		drivingText = (TextView) findViewById(R.id.counter_modifyinfo_drivingsub);

		carLayout = (RelativeLayout) findViewById(R.id.counter_modifyinfo_car);
		carLayout.setOnClickListener(this);
		carText = (TextView) findViewById(R.id.counter_modifyinfo_carsub);

		merryLayout = (RelativeLayout) findViewById(R.id.counter_modifyinfo_merry);
		merryLayout.setOnClickListener(this);
		merryText = (TextView) findViewById(R.id.counter_modifyinfo_merrysub);

		// Both requests run asynchronously, so their callbacks can finish in either order. Only
		// refreshAccountInfo shows the dialog, but either one dismisses it.
		loadProfileDetails();
		refreshAccountInfo();
	}

	/**
	 * Fetches the account summary by uId and, on a "100" return code, copies credit, names, gold
	 * totals, cash and photo into UserInfo. None of these values is drawn onto this screen's rows
	 * here.
	 */
	private void refreshAccountInfo() {
		loadingDialog.show();
		AsyncHttpClient uploadFinancialPasswordClient = new AsyncHttpClient();
		uploadFinancialPasswordClient.setTimeout(AppConstants.connectTimeoutMillis);
		String uId = userInfo.getuId();

		RequestParams userPhotoRequest = new RequestParams("uId", uId);
		// Logs the full request URL with its query string, built the same way the GET below sends
		// it.
		Log.d("GOT_ACCOUNT_INFO", AppConstants.myAccountUrl + "?" + userPhotoRequest.toString());
		uploadFinancialPasswordClient.get(AppConstants.myAccountUrl, userPhotoRequest, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				registerData = new RegisterJSON();
				// The RegisterJSON created on the line above is replaced by the Gson result, which
				// becomes the new registerData.
				registerData = gson.fromJson(result, RegisterJSON.class);
				// A return code of "100" is the only success path. Any other code shows the
				// server's errMsg as a toast.
				if (registerData.getRetStatus().getRetCode().equals("100")) {
					userInfo.setMyCredit(registerData.getRetData().getStrCredit());
					userInfo.setNickName(registerData.getRetData().getNickName());
					userInfo.setRealName(registerData.getRetData().getRealName());
					userInfo.setzFBname(registerData.getRetData().getzFBName());
					userInfo.setMyTotleGold(registerData.getRetData().getStrTotalGlod());
					userInfo.setMyFreezeGold(registerData.getRetData().getStrFreezeGold());
					userInfo.setMyMoney(registerData.getRetData().getStrExchangeCash());
					userInfo.setPhoto(registerData.getRetData().getPhoto());
					loadingDialog.dismiss();
				} else {
					loadingDialog.dismiss();
					CommonUtils.makeToast(context, registerData.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				loadingDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});

	}

	/**
	 * Fetches the detailed profile with uId and a fixed loginType of "1", then hands a successful
	 * response to fillProfile.
	 */
	private void loadProfileDetails() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("loginType", "1");
		client.get(AppConstants.userInfoAltUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterJSON userDetailsJSON = new RegisterJSON();
				userDetailsJSON = gson.fromJson(result, RegisterJSON.class);
				if (userDetailsJSON.getRetStatus().getRetCode().equals("100")) {
					// fillProfile runs before the dialog is dismissed, so the rows already hold
					// the loaded values when the dialog closes.
					fillProfile(userDetailsJSON);
					loadingDialog.dismiss();
				} else {
					CommonUtils.makeToast(context, userDetailsJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				loadingDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Copies ten profile fields from the response into UserInfo, then shows six of them on the
	 * rows. The phone, sex, birthday and email fields are stored but not displayed here.
	 */
	private void fillProfile(RegisterJSON userDetailsJSON) {
		userInfo.setPhone(userDetailsJSON.getRetData().getPhone());
		userInfo.setSex(userDetailsJSON.getRetData().getSex());
		userInfo.setBirthday(userDetailsJSON.getRetData().getBirthday());
		userInfo.setEmail(userDetailsJSON.getRetData().getEmail());
		userInfo.setPersonalIncome(userDetailsJSON.getRetData().getPersonalIncome());
		userInfo.setFamilyIncome(userDetailsJSON.getRetData().getFamilyIncome());
		userInfo.setSchooling(userDetailsJSON.getRetData().getSchooling());
		userInfo.setMarrige(userDetailsJSON.getRetData().getMarrige());
		userInfo.setChild(userDetailsJSON.getRetData().getChild());
		userInfo.setCar(userDetailsJSON.getRetData().getCar());

		// When the income equals this placeholder string, the row is left unchanged, so it keeps
		// the text from the layout. Any other value replaces it.
		if (!userInfo.getPersonalIncome().equals("还没有收入"))
			salaryText.setText(userInfo.getPersonalIncome());

		// Same rule for family income with its own placeholder, so a stored "0元-0元" leaves the
		// row's layout text in place.
		if (!userInfo.getFamilyIncome().equals("0元-0元"))
			familySalaryText.setText(userInfo.getFamilyIncome());
		// The schooling value is shown in the driving row, the same row the schooling picker in
		// onClick updates.
		drivingText.setText(userInfo.getSchooling());

		merryText.setText(userInfo.getMarrige());
		childText.setText(userInfo.getChild());
		carText.setText(userInfo.getCar());

	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only request code 1 with RESULT_OK is handled. The three names are read from the
		// returned intent's extras.
		if (resultCode == RESULT_OK && requestCode == 1) {
			String zFBId = data.getExtras().getString("zFBId");
			String name = data.getExtras().getString("name");
			String nickName = data.getExtras().getString("nickName");
			zfbIdView.setText(zFBId);
			nameView.setText(name);
			nickNameView.setText(nickName);
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Pairs with MobclickAgent.onPause in onPause so the analytics session covers the time
		// this screen is in the foreground.
		MobclickAgent.onResume(context);
	}

	/**
	 * Shorthand used by uploadProfileField's callback for a short toast.
	 */
	private Toast makeToast(Context context, String s) {
		return Toast.makeText(context, s, Toast.LENGTH_SHORT);
	}

	/**
	 * POSTs one field as "value" plus "uId" to updateUserInfoPrefixUrl + fieldName + ".json". For
	 * example, fieldName "sex" posts to the prefix followed by "sex.json". The caller has already
	 * shown loadingDialog, and this callback dismisses it.
	 */
	private void uploadProfileField(String fieldName, String value, String uId, final Context context) {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("value", value);
		params.put("uId", uId);
		client.post(AppConstants.updateUserInfoPrefixUrl + fieldName + ".json", params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterJSON userDetailsJSON = new RegisterJSON();
				userDetailsJSON = gson.fromJson(result, RegisterJSON.class);
				// Dismissed before the return code is checked, so success and error responses both
				// close it.
				loadingDialog.dismiss();
				if (userDetailsJSON.getRetStatus().getRetCode().equals("100")) {
					// A "100" code shows the activity19 string resource. Otherwise the server's
					// errMsg is shown.
					makeToast(context, getString(R.string.activity19)).show();
				} else {
					makeToast(context, userDetailsJSON.getRetStatus().getErrMsg()).show();
				}
				super.onSuccess(result);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				loadingDialog.dismiss();
				// Uses the activity's context field rather than the context parameter passed in.
				CommonUtils.makeToast(ModifyInfo_new_other.this.context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}

	@Override
	public void onBackPressed() {
		finish();
	}

	/**
	 * POSTs the three name fields from UserInfo in one request. Null or empty values are left out,
	 * so setting a name to "" sends no parameter for it. For example, if only nickName is empty,
	 * just zFBName and realName are posted with uId.
	 */
	private void saveNameFields() {
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		String nickNameString = userInfo.getNickName();
		String realNameString = userInfo.getRealName();
		String zFBNameString = userInfo.getzFBname();

		if (zFBNameString != null && !zFBNameString.equals("")) {
			// Only the zFBName value is trimmed before sending. realName and nickName go as
			// stored.
			params.put("zFBName", zFBNameString.trim());
		}
		if (realNameString != null && !realNameString.equals("")) {
			params.put("realName", realNameString.toString());
		}
		if (nickNameString != null && !nickNameString.equals("")) {
			params.put("nickName", nickNameString.toString());
		}
		client.post(AppConstants.updateAlipayNameUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String result) {
				Gson gson = new Gson();
				RegisterJSON getChargeJson = new RegisterJSON();
				getChargeJson = gson.fromJson(result, RegisterJSON.class);
				// Only a "100" response gives feedback, a long toast with the server's message.
				// Other codes show nothing.
				if (getChargeJson.getRetStatus().getRetCode().equals("100")) {
					Toast.makeText(context, getChargeJson.getRetData().getMessage(), Toast.LENGTH_LONG).show();
				}
				super.onSuccess(result);
			}
		});
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.counter_otherinfo_layout:
			// Starts a new instance of this same activity on top of the current one.
			startActivity(new Intent(context, ModifyInfo_new_other.class));
			break;
		case R.id.counter_modifyinfo_zfbcounter:
			// A new EditText is inflated for each tap. The cast requires the dialog_edittext
			// layout's root view to be an EditText.
			final EditText zfbView = (EditText) LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context).setView(zfbView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// The dialog is shown and dismissed within this one handler, while
					// saveNameFields only queues its request. The row therefore shows the new name
					// before the server replies.
					loadingDialog.show();
					userInfo.setzFBname(zfbView.getText().toString());
					saveNameFields();
					zfbText.setText(userInfo.getzFBname());
					loadingDialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_realname1:
			final EditText realNameView = (EditText) LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context).setView(realNameView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					userInfo.setRealName(realNameView.getText().toString());
					saveNameFields();
					realNameText.setText(userInfo.getRealName());
					loadingDialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case R.id.counter_modifyinfo_nickname1:
			final EditText nicknameView = (EditText) LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context).setView(nicknameView).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					userInfo.setNickName(nicknameView.getText().toString());
					saveNameFields();
					nickNameText.setText(userInfo.getNickName());
					loadingDialog.dismiss();
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;
		case R.id.counter_modifyinfo_sex:
			// The item index passed to the handler selects the entry from sexOptions.
			new AlertDialog.Builder(context).setItems(sexOptions, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					userInfo.setSex(sexOptions[which]);
					// The field name "sex" becomes the URL segment "sex.json" in
					// uploadProfileField. That callback dismisses the dialog shown just above.
					uploadProfileField("sex", userInfo.getSex(), userInfo.getuId(), context);
					sexText.setText(userInfo.getSex());
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_birthday:
			// The picker opens on the current date from the device calendar.
			Calendar c = Calendar.getInstance();
			new DatePickerDialog(context, new DatePickerDialog.OnDateSetListener() {
				@Override
				public void onDateSet(DatePicker datePicker, int i, int j, int k) {
					loadingDialog.show();
					// DatePicker months are zero-based, hence the +1. No zero padding is added, so
					// 2020, month 0, day 5 is stored as "2020-1-5".
					userInfo.setBirthday(i + "-" + (j + 1) + "-" + k);
					uploadProfileField("birthday", userInfo.getBirthday(), userInfo.getuId(), context);
					birthdayText.setText(userInfo.getBirthday());
				}
			}, c.get(Calendar.YEAR), c.get(Calendar.MONTH), c.get(Calendar.DAY_OF_MONTH)).show();
			break;
		case R.id.counter_modifyinfo_email:
			final EditText emailEdit = (EditText) LayoutInflater.from(context).inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context).setView(emailEdit).setPositiveButton("确定", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					// An empty entry is accepted, which clears the email on the server. A
					// non-empty entry must pass CommonUtils.isEmail, otherwise the activity20
					// message is shown and nothing is stored or sent.
					if (emailEdit.getText().toString().equals("") || CommonUtils.isEmail(emailEdit.getText().toString())) {
						loadingDialog.show();
						userInfo.setEmail(emailEdit.getText().toString());
						uploadProfileField("email", userInfo.getEmail(), userInfo.getuId(), context);
						emailText.setText(userInfo.getEmail());
					} else {
						Toast.makeText(context, getString(R.string.activity20), Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_yoursalary:
			new AlertDialog.Builder(context).setItems(R.array.mysalarys, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					// The label is read again from the same array the dialog listed, so index
					// "which" always matches the tapped entry, and the label text itself is
					// uploaded.
					userInfo.setPersonalIncome(getResources().getTextArray(R.array.mysalarys)[which].toString());
					uploadProfileField("personalIncome", userInfo.getPersonalIncome(), userInfo.getuId(), context);
					salaryText.setText(userInfo.getPersonalIncome());
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_yourfamilysalary:
			new AlertDialog.Builder(context).setItems(R.array.familysalarys, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					// Family income follows the same pattern with the familysalarys array and the
					// "familyIncome" field.
					userInfo.setFamilyIncome(getResources().getTextArray(R.array.familysalarys)[which].toString());
					uploadProfileField("familyIncome", userInfo.getFamilyIncome(), userInfo.getuId(), context);
					familySalaryText.setText(userInfo.getFamilyIncome());
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_driving:
			new AlertDialog.Builder(context).setItems(R.array.schooling, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					// Schooling is chosen from the schooling array, uploaded as "schooling", and
					// shown in the driving row.
					userInfo.setSchooling(getResources().getTextArray(R.array.schooling)[which].toString());
					uploadProfileField("schooling", userInfo.getSchooling(), userInfo.getuId(), context);
					drivingText.setText(userInfo.getSchooling());
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_car:
			new AlertDialog.Builder(context).setItems(R.array.ishaving, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					// The car picker uses the ishaving array, which the child picker also uses.
					userInfo.setCar(getResources().getTextArray(R.array.ishaving)[which].toString());
					uploadProfileField("car", userInfo.getCar(), userInfo.getuId(), context);
					carText.setText(userInfo.getCar());
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_merry:
			new AlertDialog.Builder(context).setItems(R.array.mymerry, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					userInfo.setMarrige(getResources().getTextArray(R.array.mymerry)[which].toString());
					// The upload path segment is "marrige", spelled as in UserInfo's setter.
					uploadProfileField("marrige", userInfo.getMarrige(), userInfo.getuId(), context);
					merryText.setText(userInfo.getMarrige());
				}
			}).show();
			break;

		case R.id.counter_modifyinfo_child:
			new AlertDialog.Builder(context).setItems(R.array.ishaving, new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface dialog, int which) {
					loadingDialog.show();
					// Child uses the same ishaving labels as car but uploads them under the
					// "child" field.
					userInfo.setChild(getResources().getTextArray(R.array.ishaving)[which].toString());
					uploadProfileField("child", userInfo.getChild(), userInfo.getuId(), context);
					childText.setText(userInfo.getChild());
				}
			}).show();
			break;

		case R.id.modifyInfo_psd:
			// Opens the password change screen. Nothing is passed back to this activity.
			startActivity(new Intent(context, ChangepsdActivity.class));
			break;

		case R.id.counter_modifyinfo_phone:
			// Opens the phone change flow, starting at ModifyPhoneOldActivity.
			startActivity(new Intent(context, ModifyPhoneOldActivity.class));
			break;
		case R.id.modify_info_back:
			finish();
			break;

		}
	}

}
