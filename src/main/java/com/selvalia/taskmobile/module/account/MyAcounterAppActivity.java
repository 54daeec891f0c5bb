/*
 * Shows the user's wallet screen. Each time the screen resumes, loadWalletInfo fetches wallet
 * figures from the server and fills the labels. It also stores the payout account and the
 * exchangeable amount in fields, then animates a round progress bar up to the returned percentage.
 * Labels and buttons open rule dialogs or other screens, and the withdrawal rows do nothing until
 * a wallet load has set the exchangeable amount. The exchange button runs two dialogs in turn,
 * account confirmation and then amount entry, and sends the amount to the exchange endpoint only
 * after local checks pass, reporting the server's reply in a toast.
 */
package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.RepeatClickFilter;
import com.selvalia.taskmobile.common.view.RoundProgressBar;
import com.selvalia.taskmobile.entity.ExchangeRetData;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.entity.WalletInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;

import java.math.BigDecimal;

/**
 * 我的钱袋
 */
public class MyAcounterAppActivity extends BaseActivity {
	Context context;

	/**
	 * Value currently drawn on the round bar. It is kept between loads so a new animation can
	 * continue from it, and it is reset to zero only when it is above the new target.
	 */
	int progress = 0;

	/**
	 * Whole-number percentage the bar animates to, rounded half up from the wallet's win-rate
	 * figure by loadWalletInfo.
	 */
	int targetProgress = 0;

	/**
	 * Held by each animation thread for its whole loop, so two animations never step the bar at
	 * once; a second one waits, then continues from where the first stopped.
	 */
	private final Object progressLock = new Object();

	Button exchangeNowButton;

	Button viewPendingButton;

	Button viewActivityButton;

	Button viewReferralButton;

	TextView referralFreezeLabel;

	TextView exchangeRuleLabel;

	TextView exchangeDetailLabel;

	TextView winRate;

	TextView exchangeableText;

	TextView payingText;

	TextView exchangedAmount;

	TextView pendingAmount;

	TextView referralAmount;

	TextView activityAmount;

	ProgressDialog progressDialog;

	/**
	 * Singleton user whose uId goes with both requests; when it or its uId is null, the "uid"
	 * entry of the "login" preferences is sent instead, defaulting to "0".
	 */
	UserInfo userInfo;

	/**
	 * Payout account name and number from the last wallet load; they stay null until then, so the
	 * confirm dialog shows empty fields and its OK button only shows the error toast.
	 */
	String alipayName;

	String alipayAccount;

	/**
	 * Exchangeable amount as text from the last wallet load; while it is null the withdrawal rows
	 * ignore taps and the minimum-balance check in the amount dialog is skipped.
	 */
	String exchangeableAmount;

	private RoundProgressBar roundProgressBar;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_myacounterapp);
		context = this;
		// One spinner shared by the wallet load and the exchange request; every success and
		// failure callback dismisses it.
		progressDialog = CommonUtils.createProgressDialog(context,
				getResources().getString(R.string.activity98));
		userInfo = UserInfo.getUniqueInstance();
		roundProgressBar = (RoundProgressBar) findViewById(R.id.roundProgressBar);
		referralFreezeLabel = (TextView) findViewById(R.id.tv_tuijianjinefreeze);
		// The underline flag makes the three text labels look like links.
		referralFreezeLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		referralFreezeLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_tuijianguize, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("推荐费用规则");
				builder.setView(view);
				// The handler is empty because the dialog closes by itself when the button is
				// pressed; the same holds for every Cancel button below.
				builder.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
		exchangeRuleLabel = (TextView) findViewById(R.id.tv_duihuanguizhe);
		exchangeRuleLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		exchangeRuleLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				View view = LayoutInflater.from(context).inflate(
						R.layout.dialog_duihuanguize, null);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("兑换规则");
				builder.setView(view);
				builder.setPositiveButton("我知道了",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog ad = builder.create();
				ad.show();
			}
		});
		exchangeDetailLabel = (TextView) findViewById(R.id.tv_duihuanmingxi);
		exchangeDetailLabel.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		exchangeDetailLabel.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				gotoActivity(ExchangeRecordsActivity.class, false);
			}
		});
		viewPendingButton = (Button) findViewById(R.id.tt_chakandaishenhe);
		viewPendingButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				// A tap that RepeatClickFilter reports as a repeat for this id within 1500 ms is
				// ignored, so quick double taps do not open the screen twice.
				if (!RepeatClickFilter
						.isRepeat(R.id.tt_chakandaishenhe, 1500L)) {
					Intent pendingReviewIntent = new Intent(context,
							DaishenheActivity.class);
					// Passes the extra "from" with value "1" for the opened screen to read.
					pendingReviewIntent.putExtra("from", "1");
					startActivity(pendingReviewIntent);
				}
			}
		});
		viewActivityButton = (Button) findViewById(R.id.tt_chakanhuodong);
		viewActivityButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RepeatClickFilter
						.isRepeat(R.id.tt_chakanhuodong, 1500L)) {
					gotoActivity(PPZActivityLogsActivity.class, false);
				}
			}
		});
		viewReferralButton = (Button) findViewById(R.id.tt_chakantuijian);
		viewReferralButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				if (!RepeatClickFilter
						.isRepeat(R.id.tt_chakantuijian, 1500L)) {
					gotoActivity(RecommendResultActivity.class, false);
				}
			}
		});
		// One listener serves three rows and picks its target by view id: tv_tixian opens
		// WithdrawChoiceActivity, tv_tuanduitixian opens TeamWithdrawalActivity, and any other id,
		// here tv_tixianjilu, opens WithdrawRecordActivity.
		OnClickListener withdrawalRow = new OnClickListener() {
			@Override
			public void onClick(View v) {
				// The null check keeps all three rows inactive until a wallet load has succeeded.
				if (exchangeableAmount != null && !RepeatClickFilter.isRepeat(v.getId(), 1500L)) {
					gotoActivity(v.getId() == R.id.tv_tixian ? WithdrawChoiceActivity.class
							: v.getId() == R.id.tv_tuanduitixian ? TeamWithdrawalActivity.class : WithdrawRecordActivity.class, false);
				}
			}
		};
		findViewById(R.id.tv_tixian).setOnClickListener(withdrawalRow);
		findViewById(R.id.tv_tuanduitixian).setOnClickListener(withdrawalRow);
		findViewById(R.id.tv_tixianjilu).setOnClickListener(withdrawalRow);
		winRate = (TextView) findViewById(R.id.tv_zhansheng);
		exchangeableText = (TextView) findViewById(R.id.tv_keduihuanzhi);
		payingText = (TextView) findViewById(R.id.tv_zhifuzhongzhi);
		exchangedAmount = (TextView) findViewById(R.id.tv_huihuanjine);
		pendingAmount = (TextView) findViewById(R.id.tv_daishenhejine);
		referralAmount = (TextView) findViewById(R.id.tv_tuijianjine);
		activityAmount = (TextView) findViewById(R.id.tv_huodongjine);
		exchangeNowButton = (Button) findViewById(R.id.bt_lijiduihuan);
		exchangeNowButton.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {				
				// First dialog: shows the stored payout name and account so the user can confirm
				// them before entering an amount.
				View builderView = LayoutInflater.from(context).inflate(R.layout.dialog_duihuanqueren, null);
				final TextView alipayNameView = (TextView)builderView.findViewById(R.id.tv_zfbname);
				final TextView alipayAccountView = (TextView)builderView.findViewById(R.id.tv_zfbnumber);
				alipayNameView.setText(alipayName);
				alipayAccountView.setText(alipayAccount);
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle("确认收款帐户");
				builder.setView(builderView);
				builder.setPositiveButton("确定",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// An empty name or account is rejected with a toast, and the first
								// dialog simply closes.
								if(alipayNameView == null || "".equals(alipayNameView.getText().toString())
										|| alipayAccountView == null || "".equals(alipayAccountView.getText().toString())){
									showToast(getResources().getString(R.string.activity183));
								} else {
									String account = alipayAccountView.getText().toString();
									// The account must pass the mobile-number or the email check
									// before the amount dialog opens; otherwise the same toast as
									// for an empty account is shown.
									if(CommonUtils.isMobileNumber(account) || CommonUtils.isEmail(account)) {
										View builderView = LayoutInflater.from(context).inflate(R.layout.dialog_duihuanquerenshuru, null);
										final TextView exchageAmountText = (TextView) builderView
												.findViewById(R.id.tv_qrkeduihuanjine);
										final EditText text = (EditText) builderView
												.findViewById(R.id.tv_duihuanshuru);
										// The phone input class brings up a digit keypad for the
										// amount.
										text.setInputType(InputType.TYPE_CLASS_PHONE);
										// Shows the exchangeable balance beside the input so the
										// user can see what is available.
										exchageAmountText.setText(exchangeableAmount);
										AlertDialog.Builder builder = new AlertDialog.Builder(
												context);
										builder.setTitle("确认收款帐户");
										builder.setView(builderView);
										builder.setPositiveButton("确定",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {
														// A balance below 5 blocks the exchange whatever
														// amount is typed; for example, a balance of "3.2"
														// shows the activity187 toast and sends nothing.
														if(exchangeableAmount != null && Double.valueOf(exchangeableAmount) < 5){
															showToast(getResources().getString(R.string.activity187));
														} else {
														String amountText = text.getText()
																.toString().trim();
														// The text is parsed once only as a test: any
														// exception, such as for empty or non-numeric input,
														// leaves flag false and shows the activity185 toast.
														boolean flag = false;
														try {
															double d = Double
																	.parseDouble(amountText);
															AppLog.debug("" + d);
															flag = true;
														} catch (Exception localException) {
															flag = false;
														}
														if (flag) {
															// Amounts of 800 or more are refused locally with
															// the activity228 toast, so "799.99" is sent while
															// "800" is not.
															if (Double
																	.parseDouble(amountText) < 800) {
																progressDialog.show();
																AsyncHttpClient httpClient = new AsyncHttpClient();
																httpClient
																		.setTimeout(AppConstants.connectTimeoutMillis);
																RequestParams params = new RequestParams();
																if (userInfo != null
																		&& userInfo
																				.getuId() != null) {
																	params.put(
																			"uId",
																			userInfo.getuId());
																} else {
																	SharedPreferences sp = getSharedPreferences(
																			"login", Context.MODE_PRIVATE);
																	String uid = sp.getString(
																			"uid", "0");
																	params.put("uId",
																			uid);
																}
																// Sends the trimmed text as typed, not the parsed
																// double.
																params.put("exchangeNum",
																		amountText);
																AppLog.debug(AppConstants.exchangeStatusAltUrl
																		+ "?uId="
																		+ userInfo.getuId()
																		+ "&exchangeNum="
																		+ text.getText()
																				.toString());
																// The loopj handler's callbacks return to the thread
																// that made the request, here the main thread, so
																// they can dismiss dialogs and show toasts directly.
																httpClient
																		.get(AppConstants.exchangeStatusAltUrl,
																				params,
																				new AsyncHttpResponseHandler() {
																					@Override
																					public void onSuccess(
																							String content) {
																						progressDialog
																								.dismiss();
																						// A reply of 10 characters or fewer counts as no
																						// data and shows the activity151 toast; a longer
																						// reply is parsed as ExchangeRetData.
																						if (content != null
																								&& content.length() > 10) {
																							AppLog.debug("MyAcounterAppActivity content soukuan = "
																									+ content);
																							Gson g = new Gson();
																							ExchangeRetData rt = g
																									.fromJson(
																											content,
																											ExchangeRetData.class);
																							// A retCode of "100" means the exchange was accepted
																							// and shows the activity184 toast; any other code
																							// shows the server's own errMsg.
																							if ("100"
																									.equals(rt
																											.getRetStatus()
																											.getRetCode())) {
																								MyAcounterAppActivity.this
																										.showToast(getResources().getString(R.string.activity184));
																							} else {
																								MyAcounterAppActivity.this
																										.showToast(rt
																												.getRetStatus()
																												.getErrMsg());
																							}

																						} else {
																							CommonUtils
																									.makeToast(context,
																											getResources()
																													.getString(
																															R.string.activity151),
																											Toast.LENGTH_LONG)
																									.show();
																						}
																						super.onSuccess(content);
																					}

																					@Override
																					public void onFailure(
																							Throwable t,
																							String strMsg) {
																						// Any failure, including a timeout, dismisses the
																						// spinner and shows the timeout toast.
																						progressDialog
																								.dismiss();
																						AppLog.debug("MyAcounterAppActivity content soukuan = "
																								+ strMsg);
																						CommonUtils
																								.makeToast(context,
																										getResources()
																												.getString(
																														R.string.timeout),
																										Toast.LENGTH_SHORT)
																								.show();
																						super.onFailure(
																								t,
																								strMsg);
																					}
																				});
															} else {
																showToast(getResources().getString(R.string.activity228));
															}
														} else {
															showToast(getResources().getString(R.string.activity185));
														}
														}	
													}
												});
										builder.setNegativeButton("取消",
												new DialogInterface.OnClickListener() {
													@Override
													public void onClick(
															DialogInterface dialog,
															int which) {

													}
												});
										AlertDialog ad = builder.create();
										ad.show();	
									} else {
										showToast(getResources().getString(R.string.activity183));
									}
								}
							}
						});
				builder.setNegativeButton("取消",
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				AlertDialog ad = builder.create();
				ad.show();	
			}
		});
	}

	/**
	 * Reloading on every resume refreshes the figures after the user returns from the withdrawal
	 * or exchange screens.
	 */
	@Override
	protected void onResume() {
		super.onResume();
		loadWalletInfo();
	}

	public void back(View v) {
		finish();
	}

	/**
	 * Starts a background thread that raises progress by one every 10 ms until it reaches
	 * targetProgress, so going from 0 to 73 takes about 730 ms. If progress is already above the
	 * target, for example 80 against a new target of 60, it restarts from 0.
	 */
	public void animateProgress() {
		new Thread(new Runnable() {
			public void run() {
				synchronized (progressLock) {
					if (progress > targetProgress) {
						progress = 0;
					}
					while (progress < targetProgress) {
						progress++;
						AppLog.debug("" + progress);
						roundProgressBar.setProgress(progress);
						try {
							Thread.sleep(10);
						} catch (InterruptedException e) {
							e.printStackTrace();
						}
					}
				}
			}
		}).start();
	}

	/**
	 * Fetches the wallet for the current uId, fills every amount label, updates the account and
	 * exchangeable fields read by the dialogs, and then starts the bar animation.
	 */
	private void loadWalletInfo() {
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		if (userInfo != null && userInfo.getuId() != null) {
			params.put("uId", userInfo.getuId());
		} else {
			SharedPreferences sp = getSharedPreferences("login", Context.MODE_PRIVATE);
			String uid = sp.getString("uid", "0");
			params.put("uId", uid);
		}
		AppLog.debug(AppConstants.myWalletUrl + "?uId=" + userInfo.getuId());
		httpClient.get(AppConstants.myWalletUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String content) {
				progressDialog.dismiss();
				// The same length rule as the exchange reply applies: 10 characters or fewer shows
				// the activity151 toast and leaves all fields unchanged.
				if (content != null && content.length() > 10) {
					AppLog.debug("MyAcounterAppActivity content = " + content);
					Gson g = new Gson();
					WalletInfo myWallet = g.fromJson(content, WalletInfo.class);
					winRate.setText("恭喜您已战胜"
							+ myWallet.getDabai() + "%的用户");
					exchangeableText.setText(myWallet.getKeduihuan());
					payingText.setText(myWallet.getZhifuzhong());
					exchangedAmount
							.setText("总共已兑换" + myWallet.getYiduihuan() + "元");
					pendingAmount.setText("待审核金额：" + myWallet.getDaishenhe()
							+ "元");
					try {
						// The frozen referral part is shown only when recommendstatus is "0" and
						// the freeze amount parses above 0. A parse exception, for a null or
						// non-numeric value, hides the label instead; in any other case its
						// visibility is left as it was.
						if ("0".equals(myWallet.getRecommendstatus())
								&& Double.parseDouble(myWallet
										.getRecommendfreezemoney()) > 0) {
							referralFreezeLabel.setVisibility(View.VISIBLE);
							referralFreezeLabel.setText("(其中"
									+ myWallet.getRecommendfreezemoney() + "元冻结)");
						}
					} catch (Exception e) {
						referralFreezeLabel.setVisibility(View.GONE);
					}

					referralAmount.setText("推荐金额：" + myWallet.getTuijianjine()
							+ "元");
					activityAmount
							.setText("活动金额：" + myWallet.getHuodongjine() + "元");
					// Converts the win-rate string to a whole percentage: "72.5" becomes 73 and
					// "72.4" becomes 72.
					BigDecimal currentProgress = new BigDecimal(Double.valueOf(myWallet
							.getDabai()).doubleValue());
					targetProgress = (int) currentProgress.setScale(0, BigDecimal.ROUND_HALF_UP).doubleValue();
					AppLog.debug("nowprogress = " + targetProgress);
					alipayName = myWallet.getZfbname();
					alipayAccount = myWallet.getZfbcounter();
					exchangeableAmount = myWallet.getKeduihuan();
					// Stores the exchangeable amount under WITHDRAWAL_EXCHANGEABLE so other
					// screens can read it.
					savePreferenceString("WITHDRAWAL_EXCHANGEABLE", exchangeableAmount);
					// Called only after targetProgress is set, so the thread animates toward the
					// new value.
					animateProgress();
				} else {
					CommonUtils.makeToast(context,
							getResources().getString(R.string.activity151),
							Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(content);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				progressDialog.dismiss();
				CommonUtils
						.makeToast(context,
								getResources().getString(R.string.timeout),
								Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}
}
