/*
 * Shows a share popup for one task and sends a text about the task's name and reward to WeChat,
 * Qzone or Weibo. onCreate reads the task data from the intent, registers with WeChat, creates the
 * Tencent instance and wires a listener to each button. Each share handler hides popLayout and
 * builds the same text from string resources, the task name, the reward and a fixed page link.
 * WeChat sends a text request and closes at once, and Qzone hands a Bundle to the Tencent SDK,
 * whose result returns through onActivityResult to QQShareListener. Weibo first authorizes, then
 * posts a status in WeiboAuthCallback, and StatusUpdateListener toasts and closes the activity.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Dialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Handler;
import android.view.MotionEvent;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.Button;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.CommonUtils;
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

 public class SharePlatfromPopupWindow extends BaseActivity implements OnClickListener{

    private Handler handler;
    private Context context;
    private Dialog dialog;
	private ProgressDialog progressDialog;
    private WeiboAuth weiboAuth;
    /**
     * Stays null until WeiboAuthCallback.onComplete builds it from the bundle the authorization
     * returns.
     */
    private Oauth2AccessToken accessToken;
    private Button weixinButton;
    private Button  qqZoneButton;
    private Button sinaButton;
    private Button cancelButton;
    /**
     * Assigned after the button listeners are set, which is fine because those listeners only read
     * it on a click, after onCreate has finished.
     */
    private RelativeLayout popLayout;
    /**
     * Created and registered in onCreate before any button can send through it.
     */
    private IWXAPI wxApi;
    /**
     * taskName and reward come from the launching intent's extras and are concatenated into every
     * share text.
     */
    private String taskName;
    private String reward;
    
    /** QQ APP_ID */
    String qqAppId = "YOUR_QQ_APP_ID";
    /** QQ授权范围 */
    private String shareScope = "all";
      
	/**
	 * QQ互联的AppId
	 */
	private String tencentAppId = "YOUR_QQ_APP_ID";
	/**
	 * Created in onCreate and used only by shareToQzone to start the Qzone share.
	 */
	private Tencent tencent;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
       // 通过WXAPIFactory工厂，获取IWXAPI的实例
		wxApi = WXAPIFactory.createWXAPI(this, AppConstants.wechatAppId, false);
		//将应用的appId注册到微信
		wxApi.registerApp(AppConstants.wechatAppId);
        setContentView(R.layout.share_dialog);

        context= this;
        // The launching intent must carry extras, or getExtras() returns null and onCreate fails
        // here. A missing key gives null, which string concatenation writes into the share text as
        // "null".
        taskName = getIntent().getExtras().getString("taskName");
        reward = getIntent().getExtras().getString("reward");
        handler=new Handler();
    	this.tencent = Tencent.createInstance(tencentAppId, context);
        dialog = new ProgressDialog(this);
		progressDialog = CommonUtils.createProgressDialog(context, getResources().getText(R.string.dataloading).toString());
		
		
        weixinButton=(Button)findViewById(R.id.btn_weixin);
        qqZoneButton=(Button)findViewById(R.id.btn_qqzone);
        sinaButton=(Button)findViewById(R.id.btn_sina);
        cancelButton=(Button)findViewById(R.id.btn_cancel);
        

        weixinButton.setOnClickListener(this);
        // The sheet is hidden before the QQ SDK opens its own screen, so it is not left showing
        // behind that screen.
        qqZoneButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	popLayout.setVisibility(View.GONE);

                shareToQzone();
            }

        });
        sinaButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
            	popLayout.setVisibility(View.GONE);

            	// A new WeiboAuth is built on each click, from the app key, the redirect address
            	// and a comma-separated scope list.
            	weiboAuth = new WeiboAuth(context, "YOUR_WEIBO_APP_KEY", "http://sns.whalecloud.com/sina2/callback",
                        "email,direct_messages_read,direct_messages_write,"
                                + "friendships_groups_read,friendships_groups_write,statuses_to_me_read,"
                                + "follow_app_official_microblog," + "invitation_write");

                WeiboAuthCallback weiboAuthCallback = new WeiboAuthCallback();

                // Authorization runs asynchronously, and its outcome arrives at WeiboAuthCallback.
                // The activity stays open meanwhile.
                weiboAuth.anthorize(weiboAuthCallback);
            }
        });
        
        cancelButton.setOnClickListener(this);
        popLayout=(RelativeLayout)findViewById(R.id.pop_layout);
        
        popLayout.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // 消费点击事件，避免触发 onTouchEvent 关闭页面
            }
        });
    }

	/**
	 * For id 0 this builds a ProgressDialog with the R.string.activity98 message. Any other id
	 * returns null.
	 */
	@Override
	protected Dialog onCreateDialog(int id) {
		Dialog dialog = null;
		switch (id) {
		case 0:
			dialog = new ProgressDialog(this);
			((ProgressDialog) dialog).setMessage(this
					.getString(R.string.activity98));
			break;
		default:
		}
		return dialog;
	}
    /**
     * This only receives touches that no child view consumed. pop_layout consumes its own clicks,
     * so only a tap outside the sheet reaches here and closes the activity; returning true marks
     * the event handled.
     */
    @Override
    public boolean onTouchEvent(MotionEvent event) {
        finish();
        return true;
    }
    
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
    	// The QQ SDK reports share results here, so the data must be forwarded before super.
    	// Request REQUEST_API with one of the listed result codes is also passed to handleResultData.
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

    /**
     * Receives the Weibo authorization result and, on success, posts the task text as a status.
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

            // The text is activity100 + taskName + "。" + activity101 + reward + "¥," + activity102
            // + link. For example, taskName "Survey" and reward "5" give "…Survey。…5¥,…" followed
            // by the link. This is the same text the WeChat and Qzone paths send.
            statusesAPI.update(getString(R.string.activity100)+taskName+"。"+ getString(R.string.activity101)+reward+"¥,"+ getString(R.string.activity102)+"http://www.taskapp.example/m.html", "", "", new StatusUpdateListener());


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
     * Handles the result of the status post, and only a successful post produces any feedback.
     */
    class StatusUpdateListener implements RequestListener {

        @Override
        public void onComplete(String response) {
            // The toast is posted through runOnUiThread, so it shows on the UI thread whichever
            // thread delivers the response.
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
         * with no message.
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
	/**
	 * Only a completed share shows the success toast, while cancel and error pass silently.
	 */
	class QQShareListener implements IUiListener {

		@Override
		public void onCancel() {
		}

		@Override
		public void onComplete(Object response) {
			Toast.makeText(SharePlatfromPopupWindow.this, "分享成功",
					Toast.LENGTH_SHORT).show();
		}

		@Override
		public void onError(UiError e) {
		}
		
	}
    /**
     * Builds the Qzone request with req_type 1, a title from R.string.activity99, the shared
     * summary text, the target link and a one-entry image URL list.
     */
    private void shareToQzone () {
		final Bundle params = new Bundle();
		params.putInt("req_type", 1);
		params.putString("title", getString(R.string.activity99));
		params.putString("summary",  getString(R.string.activity100)+taskName+"。"+ getString(R.string.activity101)+reward+"¥,"+ getString(R.string.activity102)+"http://www.taskapp.example/m.html");
		params.putString("targetUrl","http://www.taskapp.example/m.html");
		ArrayList<String> imageUrls = new ArrayList<String>();
		imageUrls.add("http://app.taskapp.example/images/logo.png");
		params.putStringArrayList("imageUrl", imageUrls);
		// This activity is passed as the caller, so the SDK's result comes back through
		// onActivityResult.
		tencent.shareToQzone(this, params, new QQShareListener());
	}
    /**
     * Handles the cancel and WeChat buttons. Every branch falls through to finish(), so cancel
     * just closes the popup.
     */
    public void onClick(View v) {
    	switch (v.getId()) {
    	case R.id.btn_cancel:
    		break;
    	case R.id.btn_weixin:
    		popLayout.setVisibility(View.GONE);

    		String shareText=getString(R.string.activity100)+taskName+"。"+ getString(R.string.activity101)+reward+"¥,"+ getString(R.string.activity102)+"http://www.taskapp.example/m.html";
    		// 初始化一个WXTextObject对象
			WXTextObject textObj = new WXTextObject();
			textObj.text = shareText;
			
			// 用WXTextObject对象初始化一个WXMediaMessage对象
			WXMediaMessage msg = new WXMediaMessage();
			msg.mediaObject = textObj;
			msg.description = shareText;
			
			// 构造一个Req
			SendMessageToWX.Req req = new SendMessageToWX.Req();
			// The transaction is "text" followed by the current milliseconds, for example
			// "text123456789", which marks this request apart from earlier ones.
			req.transaction = createTransactionId("text");
			req.message = msg;
			
			// 调用api接口发送数据到微信
			wxApi.sendReq(req);
    		finish();
            break;
    	default:
    		break;
    	}
    	
    	finish();
    
    }
	/**
		 * 创建一个用于请求的事务ID，用于唯一标示一个请求
		 * @param type 事务ID的前缀
		 * @return 请求的事务ID
		 */
	private String createTransactionId(String type) {
			// A null prefix yields the bare millisecond string.
			return (type == null) ? String.valueOf(System.currentTimeMillis()) : (type + System.currentTimeMillis());
	}
}
