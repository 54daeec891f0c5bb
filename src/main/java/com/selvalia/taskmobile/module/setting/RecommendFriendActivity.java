/*
 * Shows the user's invite code and lets them share an invite message by SMS, through
 * SinaContentActivity, or to WeChat as a chat or timeline message. onCreate reads the cached code
 * from the "login" preferences to choose between the fetch button and the code display, shows a
 * progress dialog and requests the share info. Replies come back through one handler keyed on
 * msg.what: an invite-code reply stores the code and requests the share info again, a share-info
 * reply fills shareInfo and may start a logo download, and the download result closes the dialog.
 * Every share action reads shareInfo at click time and does nothing while it is still null.
 * Without a stored code, each share button first asks whether to fetch a code or share anyway.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Paint;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.NetRequestHelper;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.gson.Gson;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

import net.tsz.afinal.FinalHttp;
import net.tsz.afinal.http.AjaxCallBack;

/**
 * Implements OnClickListener only for the two description links; every other view gets its own
 * anonymous listener in onCreate.
 */
public class RecommendFriendActivity extends BaseActivity implements
		OnClickListener {
	private LinearLayout mobileLayout; /* mobile recommend friend */
	private LinearLayout sinaLayout; /* sina recommend friend */
	private LinearLayout tencentLayout; /* tencent recommend friend */
	private LinearLayout weixinLayout; /* weixin */
	private ImageView backImage;
	private LinearLayout weixinCircleLayout; /* weixin moment */
	private IWXAPI wxApi;
	private TextView inviteNumText; /* invite code */
	private UserInfo userInfo;
	private LinearLayout getInviteLayout; /*
										 * get invite number layout for user
										 * click
										 */
	private Button getInviteButton; /* get invite button for user */
	private Context context;
	private TextView desc1Text; /* invite code income */
	private TextView desc2Text; /* invite code details */
	/**
	 * Receives every network reply and the logo download result, and fills the fields the share
	 * buttons read.
	 */
	private MyHandler handler;
	/**
	 * Matched against msg.what in the handler; the invite-code requests pass the literal 1, which
	 * equals this value.
	 */
	private static final int GET_INVITE_NUM = 1;
	private static final int GET_SHARE_INFO = 2;
	private String defaultValue = "";
	/**
	 * Read from the "uid" preference in onCreate and sent as the "uId" parameter of every request.
	 */
	String userId = "";
	private ProgressDialog progressDialog; /* Progress bar for invate code */
	/**
	 * Holds the last parsed invite-code reply; its errMsg carries the code when retCode is "100".
	 */
	private RegisterJSON inviteResult;
	private RegisterJSON shareInfo; /* store share message */
	/**
	 * Handled as a failed request: the progress dialog is dismissed and an error toast is shown.
	 */
	private static final int DEFAULT_ERROR_CODE = -100;
	
	/**
	 * Posted by the logo download callback on both success and failure, so the progress dialog
	 * closes either way.
	 */
	private static final int DOWNLOAD_LOGO_SUCCESS = 3;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
        // The WeChat API is created and registered with the app id before any sendReq call from
        // the WeChat buttons.
        wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, false);
        wxApi.registerApp( AppConstants.wechatAppId );
		setContentView(R.layout.rec_friend);
		userInfo = UserInfo.getUniqueInstance();
		userId = getPreferenceString("uid");
		context = this;
		
		// One dialog instance is shared: onCreate and getInviteButton show it, and only the
		// handler dismisses it.
		progressDialog = CommonUtils
				.createProgressDialog(context, getString(R.string.activity37));
		mobileLayout = (LinearLayout) findViewById(R.id.rec_mobile);
		sinaLayout = (LinearLayout) findViewById(R.id.rec_sina);
		tencentLayout = (LinearLayout) findViewById(R.id.rec_tencent);
		weixinLayout = (LinearLayout) findViewById(R.id.rec_weixin);
		backImage = (ImageView) findViewById(R.id.recfriend_back);
		weixinCircleLayout = (LinearLayout) findViewById(R.id.rec_weixincircle);
		
		backImage.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				finish();
			}
		});

		// With no stored code, a dialog offers to fetch one (positive) or send the message anyway
		// (negative); with a code the SMS composer opens directly.
		mobileLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				SharedPreferences pref = getSharedPreferences("login",
						Context.MODE_PRIVATE);
				String recommendCode = pref.getString("recommendCode", "");
				// The literal text "null" counts as no code, the same as an empty or missing
				// value.
				if (recommendCode == null || recommendCode.equals("")
						|| recommendCode.equals("null")) {
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.activity12))
							.setMessage(getString(R.string.activity38))
							.setPositiveButton(getString(R.string.activity39),
									new DialogInterface.OnClickListener() {
										// Only sends the request; unlike getInviteButton it does
										// not show the progress dialog, and a successful reply
										// stores the code and reloads the share info.
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// 获得邀请码
											NetRequestHelper.request(
													AppConstants.recommendCodeUrl, 1,
													new RequestParams("uId", userId),
													handler);
										}

									})
							.setNegativeButton(
									getString(R.string.activity40),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// Nothing is sent while the share-info reply has not been handled.
											if (shareInfo != null) {
												sendSms(shareInfo.getRetData().getSms());
											}
										}
									}).show();
				} else if (shareInfo != null) {
					// open sms
					sendSms(shareInfo.getRetData().getSms());
				}

			}
		});

		// Same prompt flow as the SMS button, but the share opens SinaContentActivity instead.
		sinaLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("login",
						Context.MODE_PRIVATE);
				String recommendCode = pref.getString("recommendCode", "");
				if (recommendCode == null || recommendCode.equals("")
						|| recommendCode.equals("null")) {
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.activity12))
							.setMessage(getString(R.string.activity38))
							.setPositiveButton(getString(R.string.activity39),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// 获得邀请码
											NetRequestHelper.request(
													AppConstants.recommendCodeUrl, 1,
													new RequestParams("uId", userId),
													handler);
										}

									})
							.setNegativeButton(
									getString(R.string.activity40),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// 跳转到分享页面
											if (shareInfo == null) {
												return;
											}
											// Passes the mms text as the "invateNum" extra and the
											// logo URL as the "url" extra.
											Intent intent = new Intent(
											        RecommendFriendActivity.this, SinaContentActivity.class);
											intent.putExtra("invateNum", shareInfo
													.getRetData().getMms());
											intent.putExtra("url", shareInfo
													.getRetData().getLogo());
											startActivity(intent);
										}
									}).show();
				} else if (shareInfo != null) {
					// 跳转到分享页面
					Intent intent = new Intent(RecommendFriendActivity.this,
							SinaContentActivity.class);
					intent.putExtra("invateNum", shareInfo.getRetData().getMms());
					intent.putExtra("url", shareInfo.getRetData().getLogo());
					startActivity(intent);
				}
			}
		});

		// The Tencent entry has an empty click handler, so tapping it does nothing.
		tencentLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
			}
		});
		// Sends the mms text as a plain-text WeChat message; scene is left unset, so the SDK
		// default applies, unlike weixinCircleLayout, which sets WXSceneTimeline.
		weixinLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("login",
						Context.MODE_PRIVATE);
				String recommendCode = pref.getString("recommendCode", "");
				if (recommendCode == null || recommendCode.equals("")
						|| recommendCode.equals("null")) {
					new AlertDialog.Builder(context)
							.setTitle(getString(R.string.activity12))
							.setMessage(getString(R.string.activity38))
							.setPositiveButton(getString(R.string.activity39),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											// 获得邀请码
											NetRequestHelper.request(
													AppConstants.recommendCodeUrl, 1,
													new RequestParams("uId", userId),
													handler);
										}

									})
							.setNegativeButton(
									getString(R.string.activity40),
									new DialogInterface.OnClickListener() {
										public void onClick(DialogInterface dialog,
												int whichButton) {
											if (shareInfo == null) {
												return;
											}
											// The same mms text fills both the text object and the
											// message description.
											WXTextObject textObj = new WXTextObject();
				              textObj.text = shareInfo.getRetData().getMms();
				              WXMediaMessage msg = new WXMediaMessage();
				              msg.mediaObject = textObj;
				              msg.description = shareInfo.getRetData().getMms();
				              //获取一个请求对象
                      SendMessageToWX.Req req = new SendMessageToWX.Req();
                      //通过createTransaction方法获取一个事务标示符，描述分享内容的唯一性。
                      req.transaction= createTransaction("text");
                      req.message = msg;
                      //通过wxapi向微信发送处理请求。
                      wxApi.sendReq( req );
										}
									}).show();
				} else if (shareInfo != null) {
					WXTextObject textObj = new WXTextObject();
          textObj.text = shareInfo.getRetData().getMms();
          WXMediaMessage msg = new WXMediaMessage();
          msg.mediaObject = textObj;
          msg.description = shareInfo.getRetData().getMms();
          //获取一个请求对象
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          //通过createTransaction方法获取一个事务标示符，描述分享内容的唯一性。
          req.transaction= createTransaction("text");
          req.message = msg;
          //通过wxapi向微信发送处理请求。
          wxApi.sendReq( req );
				}
			}
		});
		// Same flow as weixinLayout except that each request targets the WeChat timeline.
		weixinCircleLayout.setOnClickListener(new OnClickListener() {
			
			@Override
			public void onClick(View v) {
				SharedPreferences pref = getSharedPreferences("login",
						Context.MODE_PRIVATE);
				String recommendCode = pref.getString("recommendCode", "");
				if (recommendCode == null || recommendCode.equals("")
						|| recommendCode.equals("null")) {
					new AlertDialog.Builder(context)
					.setTitle(getString(R.string.activity12))
					.setMessage(getString(R.string.activity38))
					.setPositiveButton(getString(R.string.activity39),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									// 获得邀请码
									NetRequestHelper.request(
											AppConstants.recommendCodeUrl, 1,
											new RequestParams("uId", userId),
											handler);
								}

							})
					.setNegativeButton(
							getString(R.string.activity40),
							new DialogInterface.OnClickListener() {
								public void onClick(DialogInterface dialog,
										int whichButton) {
									if (shareInfo == null) {
										return;
									}
									WXTextObject textObj = new WXTextObject();
		              textObj.text = shareInfo.getRetData().getMms();
		              WXMediaMessage msg = new WXMediaMessage();
		              msg.mediaObject = textObj;
		              msg.description = shareInfo.getRetData().getMms();
		              //获取一个请求对象
                  SendMessageToWX.Req req = new SendMessageToWX.Req();
                  //表明是分享到朋友圈1、朋友，0
                  req.scene = SendMessageToWX.Req.WXSceneTimeline;
                  //通过createTransaction方法获取一个事务标示符，描述分享内容的唯一性。
                  req.transaction= createTransaction("text");
                  req.message = msg;
                  //通过wxapi向微信发送处理请求。
                  wxApi.sendReq( req );
								}
							}).show();
				} else if (shareInfo != null) {
					WXTextObject textObj = new WXTextObject();
          textObj.text = shareInfo.getRetData().getMms();
          WXMediaMessage msg = new WXMediaMessage();
          msg.mediaObject = textObj;
          msg.description = shareInfo.getRetData().getMms();
          //获取一个请求对象
          SendMessageToWX.Req req = new SendMessageToWX.Req();
          //表明是分享到朋友圈1、朋友，0
          req.scene = SendMessageToWX.Req.WXSceneTimeline;
          //通过createTransaction方法获取一个事务标示符，描述分享内容的唯一性。
          req.transaction= createTransaction("text");
          req.message = msg;
          //通过wxapi向微信发送处理请求。
          wxApi.sendReq( req );
				}
			}
		});

		// Shown only when no code is stored; a successful reply hides it and shows
		// getInviteLayout.
		getInviteButton = (Button) findViewById(R.id.bt_getInvateNum);
		getInviteButton.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View arg0) {
				progressDialog.show();
				// Passes 1, the GET_INVITE_NUM value, so the reply is handled in that branch of
				// the handler.
				NetRequestHelper.request(AppConstants.recommendCodeUrl, 1,
						new RequestParams("uId", userId), handler);
			}
		});
		getInviteLayout = (LinearLayout) findViewById(R.id.ll_getInvateNum);
		inviteNumText = (TextView) findViewById(R.id.tv_getinvatenum);
		desc1Text = (TextView) findViewById(R.id.tv_desc1);
		// The underline marks both description texts as links; clicks go to this activity's
		// onClick.
		desc1Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		desc1Text.setOnClickListener(this);
		desc2Text = (TextView) findViewById(R.id.tv_desc2);
		desc2Text.getPaint().setFlags(Paint.UNDERLINE_TEXT_FLAG);
		desc2Text.setOnClickListener(this);

		// 获取邀请码的路由

		handler = new MyHandler() {
			// Parses msg.obj as RegisterJSON for the two reply codes; the other codes only close
			// the dialog or show an error.
			@Override
			public void handleMessage(Message msg) {
				Gson gson = new Gson();
				switch (msg.what) {
				case DEFAULT_ERROR_CODE:
					progressDialog.dismiss();
					CommonUtils.makeToast(context, getString(R.string.activity43), Toast.LENGTH_SHORT).show();
					break;
				// Parses the invite-code reply; only retCode "100" and "101" are acted on.
				case GET_INVITE_NUM:
					inviteResult = new RegisterJSON();
					inviteResult = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					// On "100" the code arrives in errMsg: it is displayed, saved as recommendCode
					// so later share clicks skip the prompt, and the share info is requested
					// again, whose handling closes the dialog.
					if (inviteResult.getRetStatus().getRetCode().equals("100")) {
						inviteNumText.setText(getString(R.string.activity41)
								+ inviteResult.getRetStatus().getErrMsg());
						getInviteButton.setVisibility(View.GONE);
						getInviteLayout.setVisibility(View.VISIBLE);
						SharedPreferences.Editor editor = getSharedPreferences(
								"login", Context.MODE_PRIVATE).edit();
						editor.putString("recommendCode", inviteResult
								.getRetStatus().getErrMsg());
						editor.commit();
						loadInviteInfo();
					} else if (inviteResult.getRetStatus().getRetCode()
							.equals("101")) {
						// "101" shows a toast and closes the dialog without storing anything.
						Toast.makeText(context, getString(R.string.activity42),
								Toast.LENGTH_SHORT).show();
						progressDialog.dismiss();
					}
					break;
				case GET_SHARE_INFO:
					shareInfo = new RegisterJSON();
					shareInfo = gson.fromJson(msg.obj.toString(),
							RegisterJSON.class);
					// The logo download is started only for a non-empty logo. Its callback posts
					// DOWNLOAD_LOGO_SUCCESS, which dismisses the progress dialog; with an empty logo
					// the dialog is dismissed here.
					if(!shareInfo.getRetData().getLogo().equals("")){
					  downloadFile(shareInfo.getRetData().getLogo()); /* download logo */
					} else {
					  progressDialog.dismiss();
					}
					break;
				case DOWNLOAD_LOGO_SUCCESS: /* download logo finished */
					progressDialog.dismiss();
					break;
				default:
					break;
				}
				// Passes the message on to MyHandler after the switch, whatever its what value.
				super.handleMessage(msg);
			}
		};

		// 判断邀请码是否已经生成
		SharedPreferences pref = getSharedPreferences("login",
				Context.MODE_PRIVATE);
		// The cached code decides the initial layout: none shows the fetch button, a stored code
		// shows it in inviteNumText.
		String recommendCode = pref.getString("recommendCode", "");
		if (recommendCode == null || recommendCode.equals("")
				|| recommendCode.equals("null")) {
			// 不存在，则显示『立即获取』按钮
			getInviteButton.setVisibility(View.VISIBLE);
			getInviteLayout.setVisibility(View.GONE);
		} else {
			// 如果存在存储的邀请码 显示邀请码信息
			inviteNumText.setText(getString(R.string.activity41) + recommendCode);
			getInviteButton.setVisibility(View.GONE);
			getInviteLayout.setVisibility(View.VISIBLE);
		}
		
		// This dialog is dismissed by a DEFAULT_ERROR_CODE or DOWNLOAD_LOGO_SUCCESS message, or when the share info has an empty logo.
		progressDialog.show();
		// load share info
		loadInviteInfo();
	}

	/**
	 * download file to sd card
	 * @param url
	 */
	private void downloadFile(String url) {
		// Saves the file under the external storage root plus titleImageDir, using the last URL
		// segment as the file name.
		FinalHttp fileHttp = new FinalHttp();
		String rootPath = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File picDir = new File(rootPath + AppConstants.titleImageDir);
		// Creates the directory and any missing parents before the download writes into it.
		if (!picDir.exists()) {
			picDir.mkdirs();
		}
		// Paths are joined by plain concatenation, so titleImageDir must supply the separators; a
		// URL ending in "/img/logo.png" gives root + titleImageDir + "logo.png", and a URL without
		// "/" gives lastIndexOf -1, so substring starts at 0 and the whole URL becomes the name.
		String fileUrl = rootPath + AppConstants.titleImageDir + url.substring(
				url.lastIndexOf("/") + 1, url.length());
		fileHttp.download(url, fileUrl, false,
				new AjaxCallBack<File>() {

					@Override
					public void onStart() {
						super.onStart();
					}

					@Override
					public void onLoading(long count, long current) {
						super.onLoading(count, current);
					}

					@Override
					public void onSuccess(File t) {
						// Posts to the handler, which dismisses the progress dialog.
						handler.sendEmptyMessage(DOWNLOAD_LOGO_SUCCESS);
						super.onSuccess(t);
					}

					@Override
					public void onFailure(Throwable t, int strMsg, String errMsg) {
					  // Failure posts the same message as success, so a failed download still
					  // releases the dialog.
					  handler.sendEmptyMessage(DOWNLOAD_LOGO_SUCCESS);
						super.onFailure(t, strMsg, errMsg);
					}
				});
	}

	/**
	 * load invite message
	 */
	private void loadInviteInfo() {
		// Requests the share text of type "sms"; the reply comes back as GET_SHARE_INFO and fills
		// shareInfo. Called at the end of onCreate and again after a new code is stored.
		RequestParams params = new RequestParams();
		params.put("uId", userId);
		params.put("type", "sms");
		NetRequestHelper.request(AppConstants.shareMessageUrl,
				GET_SHARE_INFO, params, handler);
	}

	
	/**
	 * send message
	 * 
	 * @param message
	 */
	private void sendSms(String message) {
		// "smsto:" with no number opens the message composer without a recipient; the text is
		// prefilled through the "sms_body" extra.
		Uri smsToUri = Uri.parse("smsto:");
		Intent intent = new Intent(android.content.Intent.ACTION_SENDTO,
				smsToUri);
		intent.putExtra("sms_body", message);
		startActivity(intent);
	}

	public void onResume() {
		super.onResume();
		// Reports the resume to the analytics SDK; it is paired with the onPause call below.
		MobclickAgent.onResume(context);
	}

	public void onPause() {
		super.onPause();
		// Reports the pause so the SDK can close the session opened in onResume.
		MobclickAgent.onPause(context);
	}
	
	/**
	   * 生成唯一的请求标示符。
	   * @param type
	   * @return
	   */
	  private String createTransaction(final String type) {
	      // The type is prefixed to the current time in milliseconds, e.g. type "text" at 1234 ms
	      // gives "text1234"; a null type gives only the digits. Two calls in the same millisecond
	      // return the same value.
	      return (type == null) ? String.valueOf(System.currentTimeMillis()) : type + System.currentTimeMillis();
	  }

	@Override
	public void onClick(View arg0) {
		// Only tv_desc1 and tv_desc2 use this activity as their listener; any other id falls
		// through to the default case.
		switch (arg0.getId()) {
		case R.id.tv_desc1:
			// 赚取收入规则
			Intent intent = new Intent(context, RecommandCodeIncomeActivity.class);
			startActivity(intent);
			break;
		case R.id.tv_desc2:
			// 查看邀请详情
			Intent detailsIntent = new Intent(context, RecommandCodeDetailsActivity.class);
			startActivity(detailsIntent);
			break;
		default:
			break;
		}
		
	}

}
