/*
 * Shares a task's name and reward to WeChat friends, the WeChat timeline, Weibo or Qzone from a
 * bottom sheet dialog. onCreate registers with WeChat, creates the Tencent instance, builds
 * shareText once from the intent extras and string resources, then calls setupShareBoard to show
 * the BottomDialog and wire its four image buttons. The activity sets no content view of its own,
 * so the dialog is its visible UI. Only the WeChat friend path finishes right after sending; Weibo
 * finishes once its post completes, and Qzone results return through onActivityResult to
 * QQShareListener.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.ImageButton;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.view.BottomDialog;
import com.selvalia.taskmobile.module.BaseActivity;
import com.tencent.connect.common.Constants;
import com.sina.weibo.sdk.auth.Oauth2AccessToken;
import com.sina.weibo.sdk.auth.WeiboAuth;
import com.sina.weibo.sdk.auth.WeiboAuthListener;
import com.sina.weibo.sdk.exception.WeiboException;
import com.sina.weibo.sdk.net.RequestListener;
import com.sina.weibo.sdk.openapi.legacy.StatusesAPI;
import com.tencent.mm.sdk.openapi.IWXAPI;
import com.tencent.mm.sdk.openapi.SendMessageToWX;
import com.tencent.mm.sdk.openapi.WXAPIFactory;
import com.tencent.mm.sdk.openapi.WXMediaMessage;
import com.tencent.mm.sdk.openapi.WXTextObject;
import com.tencent.tauth.IUiListener;
import com.tencent.tauth.Tencent;
import com.tencent.tauth.UiError;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.util.ArrayList;

/**
 * 第三方分享的界面
 */
 public class SharePlatfromPopupWindow_new extends BaseActivity {

    private Handler handler;
    private Context context;
    private Dialog dialog;
    private WeiboAuth weiboAuth;
    private Oauth2AccessToken accessToken;
    private IWXAPI wxApi;
    private String taskName;
    private String reward;
    /**
     * Created and shown in setupShareBoard, and it holds the four share buttons.
     */
    private BottomDialog boardDialog;
    private ImageButton wechatButton;
    private ImageButton wechatCircleButton;
    private ImageButton sinaWeiboButton;
    private ImageButton qzoneButton;
    /**
     * Built once in onCreate and reused unchanged by all four share paths.
     */
    private String shareText;
    
    /** QQ授权范围 */
    private String shareScope = "all";
	/**
	 * QQ互联的AppId
	 */
	private String tencentAppId = "YOUR_QQ_APP_ID";
	private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, false);
		wxApi.registerApp(AppConstants.wechatAppId);

        context= this;
        handler=new Handler();
    	this.tencent = Tencent.createInstance(tencentAppId, context);
        dialog = new ProgressDialog(this);
		
        // The launching intent must carry extras, or getExtras() returns null and onCreate fails.
        // A missing key gives null, which ends up in the text as "null".
        taskName = getIntent().getExtras().getString("taskName");
        reward = getIntent().getExtras().getString("reward");
        
		// For example, taskName "Survey" and reward "5" give activity100 + "Survey。" + activity101
		// + "5¥," + activity102 + the link.
		shareText = getString(R.string.activity100) + taskName + "。"
				+ getString(R.string.activity101) + reward + "¥,"
				+ getString(R.string.activity102) + "http://www.taskapp.example/m.html";

		// This runs last, so shareText, wxApi and tencent all exist before any button on the sheet
		// can be pressed.
		setupShareBoard();
    }
    
    /**
     * Sends shareText to the WeChat timeline. The transaction is the bare current milliseconds,
     * and the activity stays open afterwards.
     */
    public void shareToWechatTimeline(){
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;
		
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage(textObj);
		msg.mediaObject = textObj;
		msg.description = shareText;
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		req.transaction = String.valueOf(System.currentTimeMillis()); 
		req.message = msg;
		req.scene = 1; // 1 代表朋友圈
		wxApi.sendReq(req);
	}
 
    
	/**
	 * Sends the same text to a WeChat chat. No scene is set, unlike the timeline request, and the
	 * activity finishes right after sendReq.
	 */
	public void shareToWechatFriend () {
		// 初始化一个WXTextObject对象
		WXTextObject textObj = new WXTextObject();
		textObj.text = shareText;
		
		// 用WXTextObject对象初始化一个WXMediaMessage对象
		WXMediaMessage msg = new WXMediaMessage();
		msg.mediaObject = textObj;
		msg.description = shareText;
		
		// 构造一个Req
		SendMessageToWX.Req req = new SendMessageToWX.Req();
		// The transaction is "text" followed by the current milliseconds, so each request gets its
		// own id.
		req.transaction = createTransactionId("text");
		req.message = msg;
		
		// 调用api接口发送数据到微信
		wxApi.sendReq(req);
		finish();
	}
	
	/**
		 * 创建一个用于请求的事务ID，用于唯一标示一个请求
		 * @param type 事务ID的前缀
		 * @return 请求的事务ID
		 */
	private String createTransactionId(String type) {
			// A null prefix yields the bare millisecond string, for example "123456789".
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
    
    
    /**
     * 使用QQ SDK
     */
    public void shareToQzone () {
    	// Only forwards to sendQzoneShare, so the public entry point and the bundle building stay
    	// separate.
    	sendQzoneShare();
	}
    
    
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// QQ share results come back here and must reach the Tencent SDK before super. Request
    	// REQUEST_API with one of the listed result codes also goes to handleResultData.
    	Tencent.onActivityResultData(requestCode, resultCode, data, new QQShareListener());
    	if (requestCode == Constants.REQUEST_API) {
			if (resultCode == Constants.REQUEST_QQ_SHARE
					|| resultCode == Constants.REQUEST_QZONE_SHARE
					|| resultCode == Constants.REQUEST_OLD_SHARE) {
				Tencent.handleResultData(data, new QQShareListener());
			}
		}
    	super.onActivityResult(requestCode, resultCode, data);
    }
    
    
    //QQ分享回调
	class QQShareListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		/**
		 * Only a completed share shows the success toast, while cancel and error pass silently.
		 */
		@Override
		public void onComplete(Object response) {
			Toast.makeText(SharePlatfromPopupWindow_new.this, "分享成功",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
		}
		
	}

	 /**
	  * Builds the Qzone request with req_type 1, a title from R.string.activity99, shareText as
	  * summary, the target link and a one-entry image URL list.
	  */
	 private void sendQzoneShare () {
			final Bundle params = new Bundle();
			params.putInt("req_type", 1);    //分享类型
			params.putString("title", getString(R.string.activity99));
			params.putString("summary",  shareText);
			params.putString("targetUrl", "http://www.taskapp.example/m.html");
			ArrayList<String> imageUrls = new ArrayList<String>();
			imageUrls.add("http://app.taskapp.example/images/logo.png");
			params.putStringArrayList("imageUrl", imageUrls);
			// This activity is passed as the caller, so the SDK's result returns through
			// onActivityResult.
			tencent.shareToQzone(this, params, new QQShareListener());
	 }
     //新浪微博分享
	 public void shareToWeibo() {
	        // A new WeiboAuth is built on each call, from the app key, the redirect address and
	        // the comma-separated scope list. The post itself happens only after authorization
	        // succeeds.
	        weiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
	                "email,direct_messages_read,direct_messages_write,"
	                        + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
	                        + "follow_app_official_microblog," + "invitation_write");

	        WeiboAuthCallback weiboAuthCallback = new WeiboAuthCallback();
	        // Authorization is asynchronous, and WeiboAuthCallback receives its result.
	        weiboAuth.anthorize(weiboAuthCallback);
	}


	/**
	 * Turns a successful authorization into an access token and posts shareText as a status, or
	 * toasts on exception or cancel.
	 */
	class WeiboAuthCallback implements WeiboAuthListener {

        @Override
        public void onComplete(Bundle values) {
            // 从 Bundle 中解析 Token
            String token = values.getString("access_token");
            // If the bundle lacks either key, getString returns null and the token is built from
            // that null.
            String expires_in = values.getString("expires_in");
            accessToken = new Oauth2AccessToken(token, expires_in);
           StatusesAPI statusesAPI = new StatusesAPI(accessToken);

            statusesAPI.update(shareText, "", "", new StatusUpdateListener());


        }

        @Override
        public void onWeiboException(WeiboException e) {
            Toast.makeText(getApplicationContext(), "Auth exception : " + e.getMessage(), Toast.LENGTH_LONG).show();
        }

        @Override
        public void onCancel() {
            Toast.makeText(getApplicationContext(), "Auth cancel", Toast.LENGTH_LONG).show();
        }
	}
    /**
     * Handles the status post result, and only a successful post produces any feedback.
     */
    class StatusUpdateListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            // The toast goes through runOnUiThread, so it shows on the UI thread whichever thread
            // delivers the response.
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Toast.makeText(context, getString(R.string.activity103), Toast.LENGTH_LONG).show();
                }
            });
            finish();
        }

        /**
         * The binary, I/O and error callbacks are empty, so a failed post leaves the activity open
         * without a message.
         */
        @Override
        public void onComplete4binary(ByteArrayOutputStream responseOS) {
        }

        @Override
        public void onIOException(IOException e) {
        }

        @Override
        public void onError(WeiboException e) {
        }
    }	
	
    private void setupShareBoard(){
    	// The dialog uses the R.layout.custom_board layout with the BottomViewTheme_Defalut style,
    	// and BottomToTopAnim is set as its animation.
    	boardDialog = new BottomDialog(this,R.style.BottomViewTheme_Defalut,R.layout.custom_board);
    	boardDialog.setAnimation(R.style.BottomToTopAnim);
    	boardDialog.show(true);
    	
    	// The buttons are looked up in the dialog's view rather than the activity, because the
    	// activity has no content view.
    	wechatButton = (ImageButton)boardDialog.getView().findViewById(R.id.wechat);
    	wechatCircleButton = (ImageButton)boardDialog.getView().findViewById(R.id.wechat_circle);
    	sinaWeiboButton = (ImageButton)boardDialog.getView().findViewById(R.id.sinaweibo);
        qzoneButton = (ImageButton)boardDialog.getView().findViewById(R.id.qzone);
        
        
        // Each button calls one share method. Only shareToWechatFriend closes the activity right
        // away.
        wechatButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareToWechatFriend();
			}
        });

        wechatCircleButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareToWechatTimeline();
				
			}
        });
        
        sinaWeiboButton.setOnClickListener(new OnClickListener(){
			@Override
			public void onClick(View arg0) {
				shareToWeibo();
			}
        });
        qzoneButton.setOnClickListener(new OnClickListener(){
        	@Override
        	public void onClick(View arg0) {
        		shareToQzone();
        	}
        	
        });
    }
}
