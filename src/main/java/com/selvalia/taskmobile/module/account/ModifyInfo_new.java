/*
 * Shows the signed-in user's account and profile fields and lets them be edited one at a time,
 * keeping the shared UserInfo object and the on-screen labels in step. onCreate binds the rows,
 * makes this activity their click listener and starts two concurrent GET requests, loadProfile and
 * loadAccountInfo. Their handlers parse a RegisterJSON, treat retCode "100" as success and copy
 * the returned fields into UserInfo and the labels. onClick opens one dialog per row: name edits
 * go through saveNames, which posts all three names together, while sex, birthday, email and the
 * list-chosen fields go through updateField, which posts to a URL built from the field key. In
 * each edit path UserInfo and the label are changed before the server answers, and a single
 * loadingDialog is shared by all requests.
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

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.util.Calendar;

/**
 * Every row bound in onCreate, and the back button, uses this activity as its click listener, so
 * one onClick switch handles all taps by view id.
 */
public class ModifyInfo_new extends BaseActivity implements View.OnClickListener {

	/**
	 * Holds this activity; dialogs, toasts and the anonymous response handlers use it as their
	 * Context.
	 */
	private Context context;
	private TextView accountNickView;
	private TextView accountNameView;
	private TextView accountZfbView;
	private ImageView backButton;
	private TextView zfbValueText;
	/**
	 * One progress dialog is shared by every request here. Whichever handler runs first dismisses
	 * it, so with two loads in flight the dialog closes on the first reply.
	 */
	private ProgressDialog loadingDialog;
	/**
	 * Only loadAccountInfo assigns this field. The other handlers parse into a local variable of
	 * the same name, so they leave it unchanged.
	 */
	private RegisterJSON registerJson;

	private RelativeLayout phoneRow;
	private TextView phoneText;
	private RelativeLayout sexRow;
	private TextView sexText;
	private RelativeLayout realNameRow;
	private RelativeLayout nickNameRow;
	private RelativeLayout zfbRow;
	private RelativeLayout birthdayRow;
	private RelativeLayout emailRow;
	private RelativeLayout passwordRow;

	private RelativeLayout otherInfoRow;

	private TextView realNameText;
	private TextView nickNameText;
	private TextView birthdayText;
	private TextView emailText;
	private TextView personalIncomeText;
	private TextView familyIncomeText;
	private TextView childText;
	private TextView schoolingText;
	private TextView carText;
	private TextView marriageText;

	/**
	 * The tapped item's own text is stored and sent as the sex value, so tapping the first item
	 * sends "男".
	 */
	private String[] sexOptions = { "男", "女" };

	private int index = 0;

	/**
	 * The instance returned by UserInfo.getUniqueInstance(). Edits are written into it before each
	 * request is sent, and updateField never restores the old value if the server rejects the
	 * change.
	 */
	private UserInfo userInfo;

	private boolean busy = false;

	String[] yesNoOptions = { "有", "没有" };

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups find no
		// views.
		setContentView(R.layout.counter_viewpager_modifyinfo_new);
		context = this;

		backButton = (ImageView) findViewById(R.id.modify_info_back);
		backButton.setOnClickListener(this);

		// This must be fetched before loadProfile and loadAccountInfo run, because both read uId
		// from it to build their requests.
		userInfo = UserInfo.getUniqueInstance();

		// Created once and reused, so each later show() and dismiss() acts on the same dialog.
		loadingDialog = CommonUtils.createProgressDialog(context, "正在加载账户信息....");

		zfbRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_zfbcounter);
		zfbRow.setOnClickListener(this);
		realNameRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_realname1);
		realNameRow.setOnClickListener(this);
		nickNameRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_nickname1);
		nickNameRow.setOnClickListener(this);

		zfbValueText = (TextView) findViewById(R.id.settingCounter_zfbId);
		realNameText = (TextView) findViewById(R.id.counter_modifyinfo_realname);
		nickNameText = (TextView) findViewById(R.id.counter_modifyinfo_nickname);

		phoneRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_phone);
		phoneRow.setOnClickListener(this);
		phoneText = (TextView) findViewById(R.id.counterModifyInfoPhoneSub);

		sexRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_sex);
		sexRow.setOnClickListener(this);
		sexText = (TextView) findViewById(R.id.counter_modifyinfo_sexsub);

		birthdayRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_birthday);
		birthdayRow.setOnClickListener(this);
		birthdayText = (TextView) findViewById(R.id.counter_modifyinfo_birthdaysub);

		emailRow = (RelativeLayout) findViewById(R.id.counter_modifyinfo_email);
		emailRow.setOnClickListener(this);
		emailText = (TextView) findViewById(R.id.counter_modifyinfo_emailsub);

		passwordRow = (RelativeLayout) findViewById(R.id.modifyInfo_psd);
		passwordRow.setOnClickListener(this);

		otherInfoRow = (RelativeLayout) findViewById(R.id.counter_otherinfo_layout);
		otherInfoRow.setOnClickListener(this);

		// Both requests run at once and either response may arrive first. applyProfile also
		// displays the Alipay, real and nick names, and loadAccountInfo is what sets those on
		// userInfo, so loadAccountInfo shows them too.
		loadProfile();
		loadAccountInfo();

	}

	/**
	 * Loads the account's credit, gold, cash, photo and the three name fields into the shared
	 * UserInfo, and shows the three names.
	 */
	private void loadAccountInfo() {
		// Shown before the request starts. Both the success and the failure callback dismiss it.
		loadingDialog.show();
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);

		String uId = userInfo.getuId();

		RequestParams params = new RequestParams("uId", uId);

		Log.d("GOT_ACCOUNT_INFO",
				AppConstants.myAccountUrl + "?" + params.toString());

		// A GET request whose only parameter is uId. The callbacks run later, so this method
		// returns before any field is filled.
		client.get(AppConstants.myAccountUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String arg0) {
				Gson gson = new Gson();
				registerJson = new RegisterJSON();
				// The Gson result replaces the instance built on the line above, and the field
				// keeps the parsed response.
				registerJson = gson.fromJson(arg0, RegisterJSON.class);
				String retCode = registerJson.getRetStatus().getRetCode();
				// "100" is the success code in every handler here. Putting the constant first
				// means a null retCode goes to the else branch instead of throwing.
				if ("100".equals(retCode)) {
					userInfo.setMyCredit(registerJson.getRetData()
							.getStrCredit());

					// Set UserInfo nick name,realname, Alipay name.
					userInfo.setNickName(registerJson.getRetData()
							.getNickName());
					userInfo.setRealName(registerJson.getRetData()
							.getRealName());
					userInfo.setzFBname(registerJson.getRetData().getzFBName());
					// The labels are read back from userInfo after it is written, so they show
					// exactly the values the server returned.
					zfbValueText.setText(userInfo.getzFBname());
					realNameText.setText(userInfo.getRealName());
					nickNameText.setText(userInfo.getNickName());

					// Gold, cash and photo are stored only in userInfo. This screen never displays
					// them.
					userInfo.setMyTotleGold(registerJson.getRetData()
							.getStrTotalGlod());
					userInfo.setMyFreezeGold(registerJson.getRetData()
							.getStrFreezeGold());
					userInfo.setMyMoney(registerJson.getRetData()
							.getStrExchangeCash());
					userInfo.setPhoto(registerJson.getRetData().getPhoto());


					loadingDialog.dismiss();
				} else {
					loadingDialog.dismiss();
					CommonUtils
							.makeToast(context, registerJson.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable t, String error) {
				// Any transport failure, not only a timeout, shows the same timeout string.
				loadingDialog.dismiss();
				CommonUtils
						.makeToast(context, getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
				super.onFailure(t, error);
			}

		});
	}

	/**
	 * Fetches the profile fields with uId and a fixed loginType of "1". It never shows
	 * loadingDialog itself and relies on loadAccountInfo, started right after it in onCreate, to
	 * have shown it.
	 */
	private void loadProfile() {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		params.put("loginType", "1");
		httpClient.get(AppConstants.userInfoAltUrl, params, new AsyncHttpResponseHandler() {

			@Override
			public void onSuccess(String arg0) {
				AppLog.debug("个人资料信息arg0 = " + arg0);
				Gson gson = new Gson();
				// This local variable shadows the registerJson field, so a profile reply leaves
				// the account reply stored in the field unchanged.
				RegisterJSON registerJson = gson.fromJson(arg0,
						RegisterJSON.class);
				String retCode = registerJson.getRetStatus().getRetCode();
				if ("100".equals(retCode)) {
					// Applied before dismissing, so the labels are filled by the time the dialog
					// closes.
					applyProfile(registerJson);
					loadingDialog.dismiss();
				} else {
					CommonUtils
							.makeToast(context, registerJson.getRetStatus().getErrMsg(),
									Toast.LENGTH_SHORT).show();
					loadingDialog.dismiss();
				}
				super.onSuccess(arg0);
			}

			@Override
			public void onFailure(Throwable t, String error) {
				loadingDialog.dismiss();
				CommonUtils
						.makeToast(context, getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
				super.onFailure(t, error);
			}

		});
	}

	/**
	 * Copies ten profile fields into userInfo and sets seven labels. The income, schooling,
	 * marriage, child and car values are stored but no label is set for them here. The three name
	 * labels read whatever userInfo held at that moment, which is the previous values if
	 * loadAccountInfo has not answered yet.
	 */
	private void applyProfile(RegisterJSON registerJson) {
		userInfo.setPhone(registerJson.getRetData().getPhone());
		userInfo.setSex(registerJson.getRetData().getSex());
		userInfo.setBirthday(registerJson.getRetData().getBirthday());
		userInfo.setEmail(registerJson.getRetData().getEmail());
		userInfo.setPersonalIncome(registerJson.getRetData()
				.getPersonalIncome());
		userInfo.setFamilyIncome(registerJson.getRetData().getFamilyIncome());
		userInfo.setSchooling(registerJson.getRetData().getSchooling());
		userInfo.setMarrige(registerJson.getRetData().getMarrige());
		userInfo.setChild(registerJson.getRetData().getChild());
		userInfo.setCar(registerJson.getRetData().getCar());

		phoneText.setText(userInfo.getPhone());
		sexText.setText(userInfo.getSex());
		birthdayText.setText(userInfo.getBirthday());
		zfbValueText.setText(userInfo.getzFBname());
		realNameText.setText(userInfo.getRealName());
		nickNameText.setText(userInfo.getNickName());
		emailText.setText(userInfo.getEmail());
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Only a RESULT_OK reply to request code 1 is handled, using the extras "zFBId", "name"
		// and "nickName". super is called for every result.
		if (resultCode == RESULT_OK) {
			if (requestCode == 1) {
				String zfbId = data.getExtras().getString("zFBId");
				String name = data.getExtras().getString("name");
				String nickName = data.getExtras().getString("nickName");

				accountZfbView.setText(zfbId);
				accountNameView.setText(name);
				accountNickView.setText(nickName);
			}
		}
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	protected void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause in onPause, so the analytics agent sees each
		// foreground period of this screen.
		MobclickAgent.onResume(context);
	}

	private Toast makeToast(Context activity, String string) {
		return Toast.makeText(activity, string, Toast.LENGTH_SHORT);
	}

	/**
	 * Posts value and uId to updateUserInfoPrefixUrl + key + ".json"; for example, key "sex" posts
	 * to the prefix followed by "sex.json". Callers have already written userInfo and the label,
	 * and the handler only shows a toast, so a rejected change stays on screen.
	 */
	private void updateField(final String key, String value, String uId,
			final Context activity) {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams();
		params.put("value", value);
		params.put("uId", uId);
		httpClient.post(AppConstants.updateUserInfoPrefixUrl + key + ".json",
				params, new AsyncHttpResponseHandler() {

					@Override
					public void onSuccess(String arg0) {
						Gson gson = new Gson();
						RegisterJSON registerJson = gson.fromJson(arg0,
								RegisterJSON.class);
						// The dialog is dismissed before retCode is checked, so it closes on
						// success and on error alike.
						loadingDialog.dismiss();
						String retCode = registerJson.getRetStatus()
								.getRetCode();
						if ("100".equals(retCode)) {
							makeToast(activity,
									getString(R.string.activity19)).show();
						} else {
							makeToast(
									activity,
									registerJson.getRetStatus().getErrMsg())
									.show();
						}
						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable t, String error) {
						loadingDialog.dismiss();
						// This uses the activity's context field rather than the activity
						// parameter. Every caller here passes that same context, so both refer to
						// this activity.
						CommonUtils
								.makeToast(context,
										getResources().getString(
												R.string.timeout),
										Toast.LENGTH_SHORT).show();
						super.onFailure(t, error);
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
		// Finishes directly instead of calling super, with the same effect as the back button case
		// in onClick.
		this.finish();
	}

	/**
	 * Posts uId plus each of the three names that is neither null nor empty. For example, with an
	 * empty realName only uId, zFBName and nickName are sent. Only the zFB name is trimmed.
	 * Because all three names go out together, editing one name also resends the other two as they
	 * are held in userInfo.
	 */
	private void saveNames() {

		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);

		RequestParams params = new RequestParams();
		params.put("uId", userInfo.getuId());
		String nickName = userInfo.getNickName();
		String realName = userInfo.getRealName();
		String zfbName = userInfo.getzFBname();
		if (zfbName != null && !"".equals(zfbName)) {
			params.put("zFBName", zfbName.trim());
		}

		if (realName != null && !"".equals(realName)) {
			params.put("realName", realName);
		}

		if (nickName != null && !"".equals(nickName)) {
			params.put("nickName", nickName);
		}

		httpClient.post(AppConstants.updateAlipayNameUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String arg0) {

						Gson gson = new Gson();
						RegisterJSON registerJson = gson.fromJson(arg0,
								RegisterJSON.class);
						String retCode = registerJson.getRetStatus()
								.getRetCode();
						// On success the server's own message is shown. Any other retCode shows
						// the server's errMsg and reloads the names from the server.
						if ("100".equals(retCode)) {
							Toast.makeText(
									context,
									registerJson.getRetData().getMessage(),
									Toast.LENGTH_LONG).show();
						} else {
							CommonUtils
									.makeToast(context, registerJson.getRetStatus().getErrMsg(),
											Toast.LENGTH_SHORT).show();
							// Reloading overwrites the three names in userInfo and on screen with
							// the server's copy, which undoes the local edit that was rejected.
							loadAccountInfo();
						}

						super.onSuccess(arg0);
					}

					@Override
					public void onFailure(Throwable t, String error) {
						CommonUtils
								.makeToast(context, getResources().getString(R.string.timeout),
										Toast.LENGTH_SHORT).show();
						// The same reload on transport failure puts back the server's names, since
						// the edit was already written to userInfo.
						loadAccountInfo();
						super.onFailure(t, error);
					}

				});

	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.modify_info_back:
			ModifyInfo_new.this.finish();
			break;
		// 支付宝账号
		case R.id.counter_modifyinfo_zfbcounter:
			// Inflates a layout whose root is a single EditText and uses it as the dialog's whole
			// view. Passing a null parent means no layout params come from a container.
			final EditText zfbNameTxt = (EditText) LayoutInflater.from(context)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context)
					.setView(zfbNameTxt)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog,
										int which) {
									String indexIdCard=zfbNameTxt.getText().toString();
									// A value is accepted if it passes either the email check or
									// the phone-number check. Anything else shows an error toast
									// and nothing is sent.
									if (CommonUtils.isEmail(indexIdCard)
											|| CommonUtils.isPhoneNumber(indexIdCard)) {
										// saveNames only queues the request, so the dismiss below
										// runs at once and the label shows the new value before
										// the server replies. saveNames' handlers never touch the
										// dialog.
										loadingDialog.show();
										userInfo.setzFBname(zfbNameTxt
												.getText().toString());
										saveNames();
										zfbValueText.setText(userInfo
												.getzFBname());
										loadingDialog.dismiss();
									} else {
										showToast("支付宝格式错误!");
									}

								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		// 真实姓名
		case R.id.counter_modifyinfo_realname1:
			final EditText realNameTxt = (EditText) LayoutInflater.from(context)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context)
					.setView(realNameTxt)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {

								public void onClick(DialogInterface dialog,
										int whichButton) {
									// Only the exact empty string is rejected. The text is not
									// trimmed, so a name of a single space passes and is sent.
									if ("".equals(realNameTxt.getText().toString())) {
										showToast("姓名不能为空!");
										return;
									}
									// This uses the same show, save, set-label, dismiss sequence
									// as the zFB case. On a server error, saveNames reloads the
									// names from the server.
									loadingDialog.show();
									userInfo.setRealName(realNameTxt.getText()
											.toString());
									saveNames();
									realNameText
											.setText(userInfo.getRealName());
									loadingDialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		// 昵称
		case R.id.counter_modifyinfo_nickname1:
			final EditText nickNameTxt = (EditText) LayoutInflater.from(context)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context)
					.setView(nickNameTxt)
					.setPositiveButton("确定",
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// The empty check matches the real-name case: untrimmed, so
									// whitespace-only nicknames pass.
									if ("".equals(nickNameTxt.getText().toString())) {
										showToast("昵称不能为空!");
										return;
									}
									loadingDialog.show();
									userInfo.setNickName(nickNameTxt.getText()
											.toString());
									saveNames();
									nickNameText
											.setText(userInfo.getNickName());
									loadingDialog.dismiss();
								}
							}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					}).show();
			break;
		// 手机号码
		case R.id.counter_modifyinfo_phone:
			// Changing the phone number is handled by another activity. This screen reads nothing
			// back, and loadProfile, the only code that refreshes the phone label, runs only in
			// onCreate.
			Intent phoneIntent = new Intent(context,
					ModifyPhoneOldActivity.class);
			startActivity(phoneIntent);
			break;
		// 性别
		case R.id.counter_modifyinfo_sex:
			new AlertDialog.Builder(context).setItems(sexOptions,
					new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// updateField's handler dismisses this dialog when the reply or
							// failure arrives. The label below changes immediately.
							loadingDialog.show();
							userInfo.setSex(sexOptions[which]);
							updateField("sex", userInfo.getSex(),
									userInfo.getuId(), context);
							sexText.setText(userInfo.getSex());
						}
					}).show();
			break;
		// 生日
		case R.id.counter_modifyinfo_birthday:

			// The picker opens on the current date rather than on the stored birthday.
			Calendar mCal2 = Calendar.getInstance();
			int year2 = mCal2.get(Calendar.YEAR);
			int month2 = mCal2.get(Calendar.MONTH);
			int day2 = mCal2.get(Calendar.DAY_OF_MONTH);
			new DatePickerDialog(context, AlertDialog.THEME_DEVICE_DEFAULT_LIGHT,
					new DatePickerDialog.OnDateSetListener() {
						@Override
						public void onDateSet(DatePicker view, int year,
								int monthOfYear, int dayOfMonth) {
							loadingDialog.show();
							// DatePicker months are zero-based, so 1 is added. Month and day are
							// not zero-padded, so single-digit values are written with one digit.
							userInfo.setBirthday(year + "-" + ((monthOfYear + 1))
									+ "-" + dayOfMonth);
							updateField("birthday", userInfo.getBirthday(),
									userInfo.getuId(), context);
							birthdayText.setText(userInfo.getBirthday());
						}

					}, year2, month2, day2).show();
			break;
		// 邮箱
		case R.id.counter_modifyinfo_email:
			final EditText editeText = (EditText) LayoutInflater.from(context)
					.inflate(R.layout.dialog_edittext, null);
			new AlertDialog.Builder(context).setView(editeText)
					.setPositiveButton("确定", new DialogInterface.OnClickListener() {
						public void onClick(DialogInterface dialog,
								int which) {
							// 邮箱可为空，非空时须格式正确
							if(editeText.getText().toString().equals("")){
							}else if(!CommonUtils.isEmail(editeText.getText().toString())){
								Toast.makeText(context, getString(R.string.activity20),
										Toast.LENGTH_SHORT).show();
								return;
							}
							loadingDialog.show();
							userInfo.setEmail(editeText.getText().toString());
							updateField("email", userInfo.getEmail(),
									userInfo.getuId(), context);
							emailText.setText(userInfo.getEmail());
						}
					}).setNegativeButton("取消", new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {

						}
					}).show();
			break;
		// 密码修改
		case R.id.modifyInfo_psd:
			final Intent intent = new Intent(ModifyInfo_new.this, ChangepsdActivity.class);
			startActivity(intent);
			break;
		// 家庭收入
		case R.id.counter_modifyinfo_yourfamilysalary:
			// The chosen row's text is looked up again in the same string array at index which and
			// is sent as the value, so the array order and the dialog order are the same list.
			new AlertDialog.Builder(context).setItems(
					R.array.familysalarys, new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.show();
							userInfo.setFamilyIncome(getResources()
									.getTextArray(R.array.familysalarys)[which]
									.toString());
							updateField("familyIncome",
									userInfo.getFamilyIncome(),
									userInfo.getuId(), context);
							familyIncomeText.setText(userInfo
									.getFamilyIncome());
						}
					}).show();
			break;
		// 个人收入
		case R.id.counter_modifyinfo_yoursalary:
			new AlertDialog.Builder(context).setItems(
					R.array.mysalarys, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.show();
							userInfo.setPersonalIncome(getResources()
									.getTextArray(R.array.mysalarys)[which]
									.toString());
							updateField("personalIncome",
									userInfo.getPersonalIncome(),
									userInfo.getuId(), context);
							personalIncomeText.setText(userInfo
									.getPersonalIncome());
						}
					}).show();
			break;
		// 受教育程度
		case R.id.counter_modifyinfo_driving:
			new AlertDialog.Builder(context).setItems(
					R.array.schooling, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.show();
							userInfo.setSchooling(getResources().getTextArray(
									R.array.schooling)[which].toString());
							updateField("schooling",
									userInfo.getSchooling(),
									userInfo.getuId(), context);
							schoolingText.setText(userInfo.getSchooling());
						}
					}).show();
			break;
		// 婚姻状况
		case R.id.counter_modifyinfo_merry:
			// The key is appended to the URL path, so the spelling "marrige" is what gets sent and
			// must stay as written.
			new AlertDialog.Builder(context).setItems(
					R.array.mymerry, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.show();
							userInfo.setMarrige(getResources().getTextArray(
									R.array.mymerry)[which].toString());
							updateField("marrige", userInfo.getMarrige(),
									userInfo.getuId(), context);
							marriageText.setText(userInfo.getMarrige());
						}
					}).show();
			break;
		// 孩子情况
		case R.id.counter_modifyinfo_child:
			// Child and car both use the ishaving array, so they offer the same choices.
			new AlertDialog.Builder(context).setItems(
					R.array.ishaving, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.show();
							userInfo.setChild(getResources().getTextArray(
									R.array.ishaving)[which].toString());
							updateField("child", userInfo.getChild(),
									userInfo.getuId(), context);
							childText.setText(userInfo.getChild());
						}
					}).show();
			break;
		// 拥有车辆
		case R.id.counter_modifyinfo_car:
			new AlertDialog.Builder(context).setItems(
					R.array.ishaving, new DialogInterface.OnClickListener() {

						@Override
						public void onClick(DialogInterface dialog, int which) {
							loadingDialog.show();
							userInfo.setCar(getResources().getTextArray(
									R.array.ishaving)[which].toString());
							updateField("car", userInfo.getCar(),
									userInfo.getuId(), context);
							carText.setText(userInfo.getCar());

						}
					}).show();
			break;
		// 其他信息
		case R.id.counter_otherinfo_layout:
			// Further profile fields are edited in a separate activity. Nothing is read back from
			// it here.
			final Intent otherInfoIntent = new Intent(ModifyInfo_new.this, ModifyInfo_new_other.class);
			startActivity(otherInfoIntent);
			break;
		// Taps from any other view are ignored.
		default:
			break;
		}
	}
}
