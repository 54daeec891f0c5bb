/*
 * Shows the user's paidou summary from intent extras: job number, rounded paidou, quality
 * percentage, frozen amount, identity result and a level badge. Taps open the history, pre-order,
 * description and ID-card upload screens. The upload screen opens only for identity status "0" or
 * "3", with request code 12. onActivityResult marks the status pending when that screen reports
 * success. levelOf sorts the rounded paidou into five tiers, and showLevel turns the tier into a
 * background drawable.
 */
package com.selvalia.taskmobile.module.account;

import android.annotation.TargetApi;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.view.View.OnClickListener;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;

import java.text.DecimalFormat;

public class PaidouActivity extends BaseActivity {

	Context context;

	Intent intent;

	TextView jobNumView; // 工号
	TextView qualityView; // 质量指标
	TextView paidouView; // 拍豆指标
	TextView renzhengView; // 实名认证结果
	TextView freezeView; // 冻结拍豆
	LinearLayout paidouDescLayout; // 拍豆说明

	LinearLayout renzhengLayout;

	LinearLayout historyLayout;// 拍豆流水账单

	LinearLayout preOrderLayout;// 拍豆预定订单

	TextView privilegeView;

	String paidou = "0";
	String identityStatus = "0";
	String jobNum = "";
	String qualityIndex = "0";
	String renzhengResult = "";
	String freezePaidou = "0";
	private TextView levelView;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_paidou_new);
		context = this;

		// The extras bundle has to be present, and "paidou" has to be a numeric string because it
		// is parsed three times below; only qualityIndex gets a fallback, "0", when empty.
		paidou = getIntent().getExtras().getString("paidou");
		identityStatus = getIntent().getExtras().getString("identitystatus");
		jobNum = getIntent().getExtras().getString("jobnum");
		qualityIndex = getIntent().getExtras().getString("qualityIndex");
		if (CommonUtils.isEmpty(qualityIndex)) {
			qualityIndex = "0";
		}
		renzhengResult = getIntent().getExtras().getString("renzhengresult");
		freezePaidou = getIntent().getExtras().getString("freezepaidou");

		jobNumView = (TextView) findViewById(R.id.tv_gonghao);
		qualityView = (TextView) findViewById(R.id.tv_ziliangzhibiaopercent);
		paidouView = (TextView) findViewById(R.id.tv_paidoupercent);
		renzhengView = (TextView) findViewById(R.id.tv_renzhengresult);

		paidouDescLayout = (LinearLayout) findViewById(R.id.ll_paidoushuoming);

		levelView = (TextView) findViewById(R.id.levelContainer1);

		freezeView = (TextView) findViewById(R.id.tv_freezepaidou);

		freezeView.setText(freezePaidou);

		historyLayout = (LinearLayout) findViewById(R.id.lv_paidoulishi);
		preOrderLayout = (LinearLayout) findViewById(R.id.lv_yudingpaidou);

		historyLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(PaidouActivity.this,
						PaidoulishiByBaoActivity.class);
				startActivity(intent);
			}

		});

		preOrderLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				intent = new Intent(PaidouActivity.this,
						YudingpaidouActivity.class);
				startActivity(intent);
			}

		});

		privilegeView = (TextView) findViewById(R.id.tv_tequandetail);
		// The 5000 threshold is also where levelOf starts the fourRedHeart tier.
		if (Double.parseDouble(paidou) >= 5000) {
			privilegeView.setText(getString(R.string.activity266));
		}

		renzhengLayout = (LinearLayout) findViewById(R.id.ll_renzheng);
		renzhengLayout.setOnClickListener(new OnClickListener() {
			@TargetApi(16)
			@Override
			public void onClick(View v) {
				// 实名认证，身份证上传
				Intent mIntent = new Intent(PaidouActivity.this, IDCardAppActivity.class);
				Bundle mBundle = new Bundle();
				mBundle.putString("status", identityStatus);
				// Status "0" or "3" opens the upload screen; "1" shows the activity259 message and
				// any other status shows activity260.
				if ("0".equals(identityStatus) || "3".equals(identityStatus)) {
					// 准备跳转到实名认证入口
					startActivityForResult(mIntent.putExtras(mBundle), 12);
				} else {
					if ("1".equals(identityStatus)) {
						showToast(getString(R.string.activity259));
					} else {
						showToast(getString(R.string.activity260));
					}
				}
			}

		});

		jobNumView.setText(jobNum);
		paidouView.setText(""
				+ (int) Math.round(Double.parseDouble(paidou)));
		renzhengView.setText(renzhengResult);

		// qualityIndex is read as a fraction, so "0.8567" formats as "85.67%" and the fallback "0"
		// as "0.00%".
		double useprecent = Double.parseDouble(qualityIndex);
		DecimalFormat df = new DecimalFormat("0.00%");
		String showPercent = df.format(useprecent);
		qualityView.setText(showPercent);

		paidouDescLayout.setOnClickListener(new OnClickListener() {

			@Override
			public void onClick(View v) {
				gotoActivity(CreditNewDescActivity.class, false);// 拍豆说明页
			}
		});

		// The level uses the same rounding as the displayed value, so 499.5 becomes 500 and lands
		// in twoRedHeart.
		showLevel((int) Math.round(Double.parseDouble(paidou)), this.levelView);
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		super.onActivityResult(requestCode, resultCode, data);
		// 12 is the request code used when the upload screen is opened above.
		if (requestCode == 12) {
			AppLog.debug("ACTIVITY_RESULT_SUCCESS = 12");
			if (null != data) {
				Bundle bundle = data.getExtras();
				boolean renzhengstatus = bundle.getBoolean("renzhengstatus"); // 跳转带回的实名认证状态
				// Only a true flag changes anything; the singleton and the local field both become
				// "1", so a later tap on the identity row shows the activity259 message instead of
				// reopening upload.
				if (renzhengstatus) {
					renzhengView.setText("待审核");
					UserInfo.getUniqueInstance().setIdentitystatus("1");
					identityStatus = "1";
				}
			}
		}
	}

	public void back(View view) {
		finish();
	}

	private enum HeartLevel {
		oneRedHeart, twoRedHeart, threeRedHeart, fourRedHeart, fiveRedHeart
	}

	/**
	 * Tiers by rounded paidou: up to 499 is one heart, 500–999 two, 1000–4999 three, 5000–19999
	 * four, 20000 and above five; a negative value falls to the last branch and also gets one
	 * heart. For example, 4999 gives three and 5000 gives four.
	 */
	private HeartLevel levelOf(int paidou) {
		if (paidou == 0) {
			return HeartLevel.oneRedHeart;
		} else if (0 < paidou && paidou < 500) {
			return HeartLevel.oneRedHeart;
		} else if (500 <= paidou && paidou < 1000) {
			return HeartLevel.twoRedHeart;
		} else if (1000 <= paidou && paidou < 5000) {
			return HeartLevel.threeRedHeart;
		} else if (5000 <= paidou && paidou < 20000) {
			return HeartLevel.fourRedHeart;
		} else if (20000 <= paidou) {
			return HeartLevel.fiveRedHeart;
		} else {
			return HeartLevel.oneRedHeart;
		}
	}

	/**
	 * 拍豆等级
	 */
	private void showLevel(int paidou, TextView levelView) {
		HeartLevel level = levelOf(paidou);
		// Each tier sets one drawable as the view's background; its loop repeats the same call, so
		// the view ends with that single drawable.
		switch (level) {
		case oneRedHeart:
			for (int i = 0; i < 1; i++) {
				levelView.setBackgroundResource(R.drawable.paidou_grade_detial);
			}
			break;
		case twoRedHeart:
			for (int i = 0; i < 2; i++) {
				levelView.setBackgroundResource(R.drawable.paidou_grade_detial1);
			}
			break;
		case threeRedHeart:
			for (int i = 0; i < 3; i++) {
				levelView.setBackgroundResource(R.drawable.paidou_grade_detial2);
			}
			break;
		case fourRedHeart:
			for (int i = 0; i < 4; i++) {
				levelView.setBackgroundResource(R.drawable.paidou_grade_detial3);
			}
			break;
		case fiveRedHeart:
			for (int i = 0; i < 5; i++) {
				levelView.setBackgroundResource(R.drawable.paidou_grade_detial4);
			}
			break;
		default:
			break;
		}
	}

}
