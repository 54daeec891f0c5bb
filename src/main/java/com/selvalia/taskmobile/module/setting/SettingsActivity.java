/*
 * Builds a settings screen: onCreate wires each row to its action, shows the size of a picture
 * cache folder under external storage, loads the current user's notifications from the local
 * database and starts a silent version check. checkVersion and checkUpdate post to the same
 * upgrade URL and parse a RegisterJSON reply. The silent check only sends message 0 to the
 * handler, which reveals the new-version marker. The manual check uses the shared progress dialog,
 * toasts and the download dialog. Clearing the cache goes through a confirmation dialog and
 * deleteDirectory, then refreshes the size label, and logout clears a stored flag before finishing
 * activities and ending the process.
 */
package com.selvalia.taskmobile.module.setting;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.widget.Button;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.ActivityManager2;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.tools.FileSizeUtil;
import com.selvalia.taskmobile.common.view.SwitchButton;
import com.selvalia.taskmobile.entity.NotificationInfo;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.selvalia.taskmobile.module.account.ModifyInfo_new;
import com.selvalia.taskmobile.module.account.WeiDanActivity;
import com.selvalia.taskmobile.util.UpdateDownloader;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.google.gson.Gson;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

import net.tsz.afinal.FinalDb;

/**
 * 设置
 *
 */
public class SettingsActivity extends BaseActivity {
	private Context context;
	private LinearLayout notificationLayout, versionLayout, helpLayout,
			aboutLayout;
	ImageView backButton;
	FinalDb database;
	List<NotificationInfo> notifications, pendingNotifications;
	UserInfo userInfo;
	private RegisterJSON registerJson;
	private ProgressDialog progressDialog;

	private Handler handler;
	private ImageView newVersionImage;

	private Button logoutButton;
	private Toast toast;
	private SharedPreferences loginPreferences;
	private LinearLayout clearCacheLayout, publishLayout;
	private TextView cacheSizeText;

	/**
	 * Computed once when the activity object is built: external storage root, then
	 * AppConstants.appRootDir, a separator and the CutPictures folder; onCreate, the clear-cache
	 * click and the dialog all read it.
	 */
	private String cachePath = Environment.getExternalStorageDirectory()
			.getAbsolutePath()
			+ AppConstants.appRootDir
			+ File.separator
			+ "CutPictures";
	SwitchButton volumePhotoSwitch;
	File cacheDir;
	/**
	 * Filled in at the end of onCreate and used only to filter the notification query.
	 */
	String userId = "";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.setting);
		setTheme(R.style.dialog);
		this.context = SettingsActivity.this;
		// Opens afinal.db with the app's schema version; it must exist before the notification
		// query at the end of onCreate.
		this.database = FinalDb.create(this, "afinal.db", true,
				CommonUtils.getDbVersion(this), null);
		try {

			try {
				// Creating the folder up front means the later exists() checks on cacheDir
				// normally pass even before any picture is cached; a failure here is only logged.
				cacheDir = new File(cachePath);
				if (cacheDir != null && !cacheDir.exists()) {
					cacheDir.mkdirs();

				}

			} catch (Exception e) {
				ThrowableExtension.printStackTrace(e);

			}
		} catch (Throwable e) {
			throw e;
		}
		// Built once here and shared: only checkUpdate shows it, but failure callbacks of both
		// network calls dismiss it.
		progressDialog = CommonUtils.createProgressDialog(context,
				getString(R.string.activity44));

		notificationLayout = (LinearLayout) this
				.findViewById(R.id.notification);
		versionLayout = (LinearLayout) this.findViewById(R.id.version);

		clearCacheLayout = (LinearLayout) this.findViewById(R.id.lv_delete_cache);
		cacheSizeText = (TextView) this.findViewById(R.id.lv_cacheSize);
		// 设置返回上个页面
		backButton = (ImageView) findViewById(R.id.setting_back);
		backButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// Opens the tab host as a new screen; this activity is not finished here.
				Intent intent = new Intent(SettingsActivity.this,TabActivityGroupNew.class);
				startActivity(intent);

			}
		});
		try {
			// Any exception from the size lookup falls back to the 0.00MB label instead of leaving
			// the view empty.
			cacheSizeText.setText(FileSizeUtil.getFileSize(cachePath, 3)+"MB");
		} catch (Exception e) {
			cacheSizeText.setText("0.00MB");
		}

		clearCacheLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				// The confirmation dialog is offered only when the folder exists and its measured
				// size is above zero; otherwise a message is shown instead.
				if(cacheDir.exists() && FileSizeUtil.getFileSize(cachePath, 1)>0) {
					showClearCacheDialog();
				}else{
					// One Toast instance is kept and its text replaced, so repeated taps reuse it
					// instead of creating a new toast each time.
					if (toast != null) {
						toast.setText(R.string.activity292);
					} else {
						toast = Toast.makeText(SettingsActivity.this,R.string.activity292, Toast.LENGTH_SHORT);
					}
					toast.show();
				}
			}
		});

		volumePhotoSwitch = (SwitchButton) findViewById(R.id.sb_SwitchButton);

		// The stored flag is applied before the listener is attached, so setting the initial state
		// does not write the preference back.
		if (getPreferenceBoolean("showvolumephoto")) {
			volumePhotoSwitch.setChecked(true);
		} else {
			volumePhotoSwitch.setChecked(false);
		}

		volumePhotoSwitch.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(CompoundButton buttonView,boolean isChecked) {
				// Saves the switch's current state under the same key that was read above.
				if (volumePhotoSwitch.isChecked()) {
					savePreferenceBoolean("showvolumephoto", true);
				} else {
					savePreferenceBoolean("showvolumephoto", false);
				}
			}
		});

		publishLayout = (LinearLayout) this.findViewById(R.id.i_publish);
		//发布 跳转到未答单界面
		publishLayout.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View view) {
				startActivity(new Intent(SettingsActivity.this,WeiDanActivity.class));
			}
		});
		helpLayout = (LinearLayout) this.findViewById(R.id.help);
		aboutLayout = (LinearLayout) this.findViewById(R.id.about);
		newVersionImage = (ImageView) this.findViewById(R.id.hasnew);
		handler = new Handler() {
			@Override
			public void handleMessage(Message msg) {
				// Only what 0 is acted on; checkVersion sends it when the server reports a higher
				// version code.
				if (msg.what == 0) {// 检测到新版本
					AppLog.debug("检测到新版本了");
					newVersionImage.setVisibility(View.VISIBLE);
				}

				super.handleMessage(msg);
			}
		};
		// Silent check: it does not show the progress dialog, and a newer version only makes
		// newVersionImage visible through the handler.
		checkVersion(AppConstants.upgradeCheckUrl);

		logoutButton = (Button) findViewById(R.id.logout);
		logoutButton.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View arg0) {
				AlertDialog.Builder builder = new AlertDialog.Builder(context);
				builder.setTitle(getString(R.string.activity45));
				builder.setPositiveButton(getString(R.string.confirm),
						new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog,
									int which) {
								// loginPreferences is assigned at the end of onCreate, before any
								// click can arrive; commit writes synchronously, which matters
								// because System.exit follows right after.
								if (loginPreferences != null) {
									SharedPreferences.Editor editor = loginPreferences.edit();
									editor.putString("auto", "0");
									editor.commit();
								}
								AppLog.debug("=====退出");
								ActivityManager2.getInstance()
										.finishAllQuietly();
								System.exit(0);

							}
						});
				builder.setNegativeButton(getString(R.string.cancel),
						new DialogInterface.OnClickListener() {

							@Override
							public void onClick(DialogInterface dialog,
									int which) {

							}
						});
				builder.show();

			}
		});

		

		notificationLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						ModifyInfo_new.class);
				startActivity(intent);
			}
		});

		versionLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Manual check with a progress dialog and visible results, unlike the silent
				// checkVersion run from onCreate.
				checkUpdate(AppConstants.upgradeCheckUrl);

			}
		});
		helpLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(SettingsActivity.this,
						HelpActivity.class);
				startActivity(intent);
			}
		});
		aboutLayout.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				Intent intent = new Intent(context, AboutUsActivity.class);
				startActivity(intent);
				overridePendingTransition(R.anim.small_2_big, R.anim.fade_out);
			}
		});

		userInfo = UserInfo.getUniqueInstance();
		// A null uid passes this test, since only the empty string is rejected; String.valueOf in
		// the query then turns it into the text null.
		if (userInfo != null && !"".equals(userInfo.getuId())) {
			userId = userInfo.getuId();
		} else {
			// The fallback defaults to the literal string null. In the query each quote is
			// doubled, e.g. O'Neil becomes O''Neil, and the results are ordered newest sendTime
			// first.
			userId = context.getSharedPreferences("login", Context.MODE_PRIVATE)
					.getString("uid", "null");
		}
		// 转义单引号，防止拼接的查询条件被篡改
		notifications = database.findAllByWhere(NotificationInfo.class, "uid='"
				+ String.valueOf(userId).replace("'", "''")
				+ "'", "sendTime desc");

		// Starts empty; loginPreferences is read last, but only the logout dialog uses it.
		pendingNotifications = new ArrayList<NotificationInfo>();
		loginPreferences = getSharedPreferences("login", Context.MODE_PRIVATE);

	}

	/**
	 * Deletes every file under sPath and recurses into subfolders, but removes no folder, sPath
	 * included. Returns false when the path is missing or not a directory, and otherwise true only
	 * if at least one subfolder was met: a folder holding just two files returns false even though
	 * both were deleted. The caller here ignores the result.
	 */
	public static boolean deleteDirectory(String sPath) {

		File dirFile = new File(sPath);
		boolean flag = true;
		// 如果dir对应的文件不存在，或者不是一个目录，则退出
		if (!dirFile.exists()) {
			return false;
		}
		if (!dirFile.isDirectory()) {
			return false;
		}
		flag = false;
		// 删除文件夹下的所有文件(包括子目录中的文件)
		String[] fileName = dirFile.list();
		for (int i = 0; i < fileName.length; i++) {
			File file = null;
			// Avoids a doubled separator when sPath already ends with one, e.g. /a/ plus x gives
			// /a/x.
			if (sPath.endsWith(File.separator)) {
				file = new File(sPath + fileName[i]);
			} else {
				file = new File(sPath + File.separator + fileName[i]);
			}
			// 删除文件
			if (file.isFile()) {

				file.delete();
			}
			// 清空子目录
			if (file.isDirectory()) {

				// The recursive path always uses a forward slash rather than the check above;
				// java.io.File collapses a resulting double slash.
				deleteDirectory(sPath + "/" + fileName[i]);
				flag = true;
			}

		}

		return flag;
	}

	/**
	 * 显示清理缓存的警告对话框
	 */
	private void showClearCacheDialog(){
		AlertDialog.Builder dialog = new AlertDialog.Builder(this);
		dialog.setTitle(R.string.activity293);
		dialog.setMessage("请确认是否有任务未完成或提交！\n"
				+"清除缓存功能将会清理答题时缓存的图片！\n"
				+"是否需要继续清除？");
		dialog.setPositiveButton(R.string.activity295, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				// The size is measured again after deletion, so anything left in the folder still
				// counts; an empty or missing folder shows 0.0MB.
				deleteDirectory(cacheDir.getPath());
				if(cacheDir.exists() && FileSizeUtil.getFileSize(cachePath, 1)>0) {
					cacheSizeText.setText(FileSizeUtil.getFileSize(cachePath, 3) + "MB");
				}else{
					cacheSizeText.setText("0.0MB");
				}

			}
		});

		dialog.setNegativeButton(R.string.activity294, new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {

			}
		});
		dialog.show();
	}

	/**
	 * Sends the platform and the installed version code, turns the server message into lines, then
	 * picks one outcome: no URL or version, up to date, or a newer version offered through
	 * UpdateDownloader.
	 */
	private void checkUpdate(String httpUrl) {
		// 显示网络加载对话框
		progressDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("platForm", "android");
		params.put("currentAppcode", getVersionCode(this) + "");
		httpClient.post(httpUrl,
				params, new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						registerJson = new RegisterJSON();
						Gson gson = new Gson();
						registerJson = gson.fromJson(result, RegisterJSON.class);
						String message = "";
						// 获取服务器检测信息
						if (registerJson.getRetData() == null
								|| registerJson.getRetData().getMessage() == null) {
							message = "";
						} else if (registerJson.getRetData().getMessage()
								.endsWith(";")) {
							message = registerJson.getRetData().getMessage();
							// The trailing semicolon is cut first so it leaves no empty last line:
							// Fix A;Fix B; becomes Fix A, a newline, then Fix B, the same as Fix
							// A;Fix B.
							message = message.substring(0, message.lastIndexOf(";"));
							message = message.replace(";", "\n");
						} else {
							message = registerJson.getRetData().getMessage();
							message = message.replace(";", "\n");
						}
						// Only retCode 100 counts as a valid reply; any other code dismisses the
						// dialog and shows the activity49 message.
						if (registerJson.getRetStatus().getRetCode()
								.equals("100")) {
							progressDialog.dismiss();
							// 判断版本号是否有更新,有提示下载
							// 判断是否有下载地址
							if (registerJson.getRetData().getDownloadURL() == null
									|| registerJson.getRetData()
											.getDownloadURL().equals("") ) {
								CommonUtils.makeToast(
										context,getString(R.string.activity48),
										Toast.LENGTH_SHORT).show();
							}else if(registerJson.getRetData().getVersion() == null ||
									registerJson.getRetData()
											.getVersion().equals("")){
								CommonUtils.makeToast(
										context,getString(R.string.activity48),
										Toast.LENGTH_SHORT).show();
							} 
							// 判断版本号是否有更新,有提示下载
							else if (Integer.parseInt(registerJson.getRetData()
									.getVersion()) > getVersionCode(SettingsActivity.this)) {
								// 0 不强制更新，1强制更新
								if (registerJson.getRetData().getUpgradeStatus() != null
										&& registerJson.getRetData()
												.getUpgradeStatus().equals("1")) {
									// A previously downloaded package is removed before the dialog
									// is offered; the two branches differ only in passing 1 when
									// upgradeStatus is 1 and 0 otherwise, null included.
									deleteApk(AppConstants.apkDir
											+ File.separator
											+ AppConstants.updateTimeFileName);
									UpdateDownloader mUpdateManager = new UpdateDownloader();
									mUpdateManager.showUpdateDialog(context,
											registerJson.getRetData()
													.getDownloadURL(), message,
											"1");

								} else {
									deleteApk(AppConstants.apkDir
											+ File.separator
											+ AppConstants.updateTimeFileName);
									UpdateDownloader mUpdateManager = new UpdateDownloader();
									mUpdateManager.showUpdateDialog(context,
											registerJson.getRetData()
													.getDownloadURL(), message,
											"0");

								}
							} else {
								// Reached when the server version is not above the installed code,
								// e.g. server 24 and installed 24; it shows the same message as a
								// missing URL or version.
								CommonUtils
										.makeToast(context,getString(R.string.activity48),
												Toast.LENGTH_SHORT).show();
							}
						} else {
							progressDialog.dismiss();
							CommonUtils.makeToast(context,getString(R.string.activity49),
									Toast.LENGTH_SHORT).show();
						}
						super.onSuccess(result);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// On failure only the dialog is dismissed and no message is shown, unlike
						// the failure path of checkVersion.
						progressDialog.dismiss();
						super.onFailure(t, strMsg);
					}

				});

	}

	// 获得当前版本
	public int getVersionCode(Activity context) {
		// Stays -1 if the package lookup fails, which is below any non-negative server version, so
		// such a version is then treated as newer.
		int verCode = -1;
		try {
			verCode = context.getPackageManager().getPackageInfo(
					context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return verCode;
	}

	/**
	 * name is appended to the storage root with no separator added, so the path is only correct
	 * when name begins with one.
	 */
	public void deleteApk(String name) {
		String path = Environment.getExternalStorageDirectory()
				.getAbsolutePath();
		File file = new File(path + name);
		if (file.exists()) {
			file.delete();
		}
	}

	@Override
	public void onPause() {
		super.onPause();
		// Umeng session tracking expects each onPause report to be paired with the onResume report
		// below.
		MobclickAgent.onPause(context);
	}

	public void checkVersion(String httpUrl) {
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		// Unlike checkUpdate, only the platform is sent, so the decision rests on comparing the
		// returned version with getVersionCode here.
		RequestParams params = new RequestParams("platForm", "android");
		httpClient.post(httpUrl, params,
				new AsyncHttpResponseHandler() {
					@Override
					public void onSuccess(String result) {
						registerJson = new RegisterJSON();
						Gson gson = new Gson();
						registerJson = gson.fromJson(result, RegisterJSON.class);
						// 获取服务器检测信息
						if (registerJson.getRetStatus().getRetCode()
								.equals("100")) {
							// 判断版本号是否有更新,有提示下载
							if (registerJson.getRetData().getVersion() != null
									&& !registerJson.getRetData().getVersion()
											.equals("")
									&& Integer.parseInt(registerJson
											.getRetData().getVersion()) > getVersionCode(SettingsActivity.this)) {
								// The handler then shows newVersionImage; nothing happens when the
								// version is missing, empty or not higher.
								handler.sendEmptyMessage(0);
							}
						}
						super.onSuccess(result);
					}

					@Override
					public void onFailure(Throwable t, String strMsg) {
						// Dismisses the shared progress dialog, which this check never shows
						// itself, and shows a timeout message for any failure.
						progressDialog.dismiss();
						CommonUtils.makeToast(context,getResources()
								.getString(R.string.timeout), Toast.LENGTH_SHORT).show();
						super.onFailure(t, strMsg);
					}

				});

	}

	@Override
	public void onResume() {
		super.onResume();
		// Paired with the Umeng pause report in onPause so the analytics session is resumed each
		// time the screen returns.
		MobclickAgent.onResume(context);
	}
}
