/*
 * Static helpers used across the app: toasts and dialogs, string and format checks, device and
 * network probes, file and storage helpers, SharedPreferences reads and writes, distance and
 * coordinate maths, display formatting, and background reports to the server. The class holds no
 * state of its own. Shared state lives in the four preference files named by the constants below,
 * which several methods read and write; for example, reportTaskState reads the uid that
 * clearLoginInfo wipes. Every alias forwards to a single implementation, so changing that
 * implementation changes all its names. Reports go through the private post method, which never
 * tells the caller whether the upload worked.
 */
package com.selvalia.taskmobile.common.util;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.net.wifi.WifiInfo;
import android.net.wifi.WifiManager;
import android.os.Build;
import android.os.Environment;
import android.os.StatFs;
import android.os.Vibrator;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvalia.taskmobile.CrashApplication;
import com.google.gson.Gson;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.RequestParams;

import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.FileWriter;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.net.Inet4Address;
import java.net.InetAddress;
import java.net.NetworkInterface;
import java.text.DecimalFormat;
import java.text.SimpleDateFormat;
import java.util.Collections;
import java.util.Date;
import java.util.List;
import java.util.UUID;
import java.util.regex.Pattern;

/**
 * 通用工具方法。同一件事的几个名字只有一个实现，其余名字都转调它。
 */
public class CommonUtils {

	/** BaseActivity/BaseFragment共用的配置文件 **/
	private static final String userInfoPrefName = "userinfo_pref";
	/** 登录信息 **/
	private static final String loginPrefName = "login";
	/** 定位得到的地址描述，键为Address **/
	private static final String addressPrefName = "MY_GPS_ADDRESS";
	/**
	 * saveLocationDesc writes this key, but clearLocationDesc empties the whole MY_GPS_ADDRESS
	 * file, not just this key.
	 */
	private static final String addressKey = "Address";
	/** 定位得到的GPS("纬度 经度")，键为range **/
	private static final String gpsPrefName = "MY_RANGE";
	/**
	 * saveGps writes this key, and clearGps clears the MY_RANGE file as a whole.
	 */
	private static final String gpsKey = "range";

	/** 地球平均半径，单位千米 **/
	private static final double EARTH_RADIUS_KM = 6371.0;

	// ///////////////////////////// 提示框 /////////////////////////////

	public static Toast makeToast(Context context, CharSequence text, int duration) {
		// The toast is only built, not shown, and every alias returns it unshown, showToast
		// included. Callers must still call show().
		return Toast.makeText(context, text, duration);
	}

	public static Toast showToast(Context context, CharSequence text, int duration) {
		return makeToast(context, text, duration);
	}

	public static Toast makeText(Context context, CharSequence text, int duration) {
		return makeToast(context, text, duration);
	}

	/**
	 * 用Application的Context生成，页面关闭后仍可显示
	 */
	public static Toast getSafeToast(Activity activity, CharSequence text, int duration) {
		return makeToast(activity.getApplicationContext(), text, duration);
	}

	public static ProgressDialog createProgressDialog(Context context, CharSequence message) {
		ProgressDialog dialog = new ProgressDialog(context);
		dialog.setMessage(message);
		// Touching outside does not dismiss the dialog, but the back key still cancels it unless
		// the caller also calls setCancelable(false).
		dialog.setCanceledOnTouchOutside(false);
		return dialog;
	}

	public static ProgressDialog createLoadingDialog(Context context, CharSequence message) {
		return createProgressDialog(context, message);
	}

	public static ProgressDialog createImageLoadingDialog(Context context, CharSequence message) {
		return createProgressDialog(context, message);
	}

	/**
	 * 首次进入时在viewId所指的布局上盖一张引导图，点击后消失，之后不再显示
	 */
	public static void showFirstGuide(Activity activity, int viewId, int drawableId, final String prefKey) {
		// The shown-once flag is stored in userinfo_pref under the caller's prefKey, so each guide
		// needs a distinct key.
		final SharedPreferences preferences = activity.getSharedPreferences(userInfoPrefName, Context.MODE_PRIVATE);
		if (preferences.getBoolean(prefKey, false)) {
			return;
		}
		View anchor = activity.findViewById(viewId);
		// A missing view or a view that is not a container falls back to the activity's content
		// root, so the overlay can still be added.
		final ViewGroup parent = anchor instanceof ViewGroup ? (ViewGroup) anchor
				: (ViewGroup) activity.findViewById(android.R.id.content);
		final ImageView guideView = new ImageView(activity);
		guideView.setImageResource(drawableId);
		guideView.setScaleType(ImageView.ScaleType.FIT_XY);
		guideView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				parent.removeView(guideView);
				// The flag is written only on tap, so a guide that is never tapped appears again
				// on the next call. commit writes synchronously on the main thread.
				preferences.edit().putBoolean(prefKey, true).commit();
			}
		});
		// The image is added as the parent's last child. It covers the other children only when
		// the parent stacks them, as the content root does.
		parent.addView(guideView, new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,
				ViewGroup.LayoutParams.MATCH_PARENT));
	}

	// ///////////////////////////// 字符串判断 /////////////////////////////

	/**
	 * null或长度为0
	 */
	public static boolean isEmpty(String str) {
		return str == null || str.length() == 0;
	}

	/**
	 * None of these aliases trims, so "  " counts as non-empty in all of them.
	 */
	public static boolean isBlank(String str) {
		return isEmpty(str);
	}

	public static boolean isEmptyText(String str) {
		return isEmpty(str);
	}

	public static boolean isEmptyString(String str) {
		return isEmpty(str);
	}

	public static boolean isNullOrEmpty(String str) {
		return isEmpty(str);
	}

	public static boolean isBlankText(String str) {
		return isEmpty(str);
	}

	/**
	 * 有内容时为true：调用处(CompletionQuestion)据此显示"已作答"图标
	 */
	public static boolean isFilled(String str) {
		return !isEmpty(str);
	}

	/**
	 * 路径有效：不为空，且不以空文件名拼出的"null"结尾(PictureActivity没有视频时)
	 */
	public static boolean isValidPath(String path) {
		// getName is the part after the last separator. "/sdcard/video/null" is rejected, while
		// "/sdcard/null/a.mp4" passes.
		return !isEmpty(path) && !"null".equals(new File(path).getName());
	}

	public static boolean isSame(String a, String b) {
		// This is a null-safe equality check: two nulls are the same, but null and "" are not.
		return a == null ? b == null : a.equals(b);
	}

	// ///////////////////////////// 格式校验 /////////////////////////////

	private static boolean matches(String regex, String str) {
		// A null input returns false before any regex runs. Pattern.matches compiles the regex on
		// every call and must match the whole string.
		return str != null && Pattern.matches(regex, str);
	}

	/**
	 * 11位手机号
	 */
	public static boolean isMobile(String str) {
		// Example: "13812345678" passes. "12812345678" fails on the second digit, and a 12-digit
		// string fails on length.
		return matches("^1[3-9]\\d{9}$", str);
	}

	public static boolean isMobileNumber(String str) {
		return isMobile(str);
	}

	public static boolean isPhoneNumber(String str) {
		return isMobile(str);
	}

	public static boolean isEmail(String str) {
		return matches("^[A-Za-z0-9._%+-]+@[A-Za-z0-9.-]+\\.[A-Za-z]{2,}$", str);
	}

	/**
	 * 身份证号，由IdCardValidator校验
	 */
	public static boolean isIdCard(String str) {
		// Null is rejected here, so IdCardValidator.isValid never receives it.
		return str != null && IdCardValidator.isValid(str);
	}

	public static boolean isValidIdCard(String str) {
		return isIdCard(str);
	}

	public static boolean isValidIdNumber(String str) {
		return isIdCard(str);
	}

	/**
	 * 6位邮政编码
	 */
	public static boolean isPostcode(String str) {
		// The first digit cannot be 0: "100000" passes, "010000" fails.
		return matches("^[1-9]\\d{5}$", str);
	}

	/**
	 * 银行卡号：16到19位数字
	 */
	public static boolean isBankCard(String str) {
		// Only bare digits are accepted, so a card number written with spaces or dashes fails.
		return matches("^\\d{16,19}$", str);
	}

	/**
	 * 姓名：2到15个汉字，可含少数民族姓名中的间隔点
	 */
	public static boolean isValidName(String str) {
		// The length check counts the separator dots too and runs only after the regex has
		// confirmed a non-null string. A one-character name fails on length alone.
		return matches("^[\\u4e00-\\u9fa5]+([·•][\\u4e00-\\u9fa5]+)*$", str) && str.length() >= 2 && str.length() <= 15;
	}

	/**
	 * 经度：-180到180
	 */
	public static boolean isValidLongitude(String str) {
		// The regex allows three integer digits, so "999" reaches the range test and fails there.
		// parseDouble cannot throw here because the string already matched a plain decimal. "180"
		// passes, "180.1" fails.
		return matches("^-?\\d{1,3}(\\.\\d+)?$", str) && Math.abs(Double.parseDouble(str)) <= 180;
	}

	/**
	 * 纬度：-90到90
	 */
	public static boolean isValidLatitude(String str) {
		// Only two integer digits are allowed, so "100" fails the regex, "91" fails the range
		// test, and "-90.0" passes.
		return matches("^-?\\d{1,2}(\\.\\d+)?$", str) && Math.abs(Double.parseDouble(str)) <= 90;
	}

	/**
	 * 海拔：米，可为负数和小数
	 */
	public static boolean isValidElevation(String str) {
		// There is no range limit. ".5" and "12." both fail because digits are required on both
		// sides of a point.
		return matches("^-?\\d+(\\.\\d+)?$", str);
	}

	// 填空题的inputNum：2手机号、3Email、90身份证、91邮政编码、92银行卡

	public static boolean isValidInputNum2(String str) {
		return isMobile(str);
	}

	public static boolean isValidInputNum3(String str) {
		return isEmail(str);
	}

	public static boolean isValidInputNum90(String str) {
		return isIdCard(str);
	}

	public static boolean isValidInputNum91(String str) {
		return isPostcode(str);
	}

	public static boolean isValidInputNum92(String str) {
		return isBankCard(str);
	}

	public static boolean matchesType2(String str) {
		// Each matchesType method forwards to an isValidInputNum method, which forwards to a base
		// check. Editing a base check changes all three names.
		return isValidInputNum2(str);
	}

	public static boolean matchesType3(String str) {
		return isValidInputNum3(str);
	}

	public static boolean matchesType90(String str) {
		return isValidInputNum90(str);
	}

	public static boolean matchesType91(String str) {
		return isValidInputNum91(str);
	}

	public static boolean matchesType92(String str) {
		return isValidInputNum92(str);
	}

	/**
	 * 支付宝账号为手机号
	 */
	public static boolean matchesAccountPattern(String str) {
		return isMobile(str);
	}

	/**
	 * 支付宝账号为邮箱
	 */
	public static boolean matchesAlternateAccountPattern(String str) {
		return isEmail(str);
	}

	// ///////////////////////////// 应用与设备 /////////////////////////////

	/**
	 * 应用的versionCode，取不到时为-1
	 */
	public static int getVersionCode(Context context) {
		int versionCode = -1;
		try {
			versionCode = context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			// The lookup asks for this app's own package. A failure is only printed, and the -1
			// set above is returned.
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 本地数据库(afinal.db)的版本跟随versionCode
	 */
	public static int getDbVersion(Context context) {
		// A failed lookup yields -1 as the database version as well.
		return getVersionCode(context);
	}

	public static int getDbDir(Context context) {
		// This returns the same int version number, not a path.
		return getDbVersion(context);
	}

	/**
	 * 渠道：清单中meta-data UMENG_CHANNEL的值，没有时为""
	 */
	public static String getFromWhere(Context context) {
		try {
			ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(),
					PackageManager.GET_META_DATA);
			// String.valueOf also turns a numeric meta-data value into text, so a manifest value
			// of 100 comes back as "100".
			if (info.metaData != null && info.metaData.get("UMENG_CHANNEL") != null) {
				return String.valueOf(info.metaData.get("UMENG_CHANNEL"));
			}
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return "";
	}

	public static boolean isNetworkAvailable(Context context) {
		ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
		// With no ConnectivityManager, no network is reported.
		if (manager == null) {
			return false;
		}
		NetworkInfo info = manager.getActiveNetworkInfo();
		// A network that is still connecting counts as unavailable. Being connected does not prove
		// a server is reachable.
		return info != null && info.isConnected();
	}

	/**
	 * 本机IP：Wi-Fi的地址，没有时取第一个非回环的IPv4地址，都没有时为""
	 */
	public static String getIpAddress(Context context) {
		WifiManager wifiManager = (WifiManager) context.getSystemService(Context.WIFI_SERVICE);
		// Wi-Fi is tried first. A zero address means Wi-Fi is on but has no address, so the
		// interface scan below is used instead.
		if (wifiManager != null && wifiManager.isWifiEnabled()) {
			WifiInfo wifiInfo = wifiManager.getConnectionInfo();
			if (wifiInfo != null && wifiInfo.getIpAddress() != 0) {
				int ip = wifiInfo.getIpAddress();
				// The int holds the address low byte first, so 0x0101A8C0 becomes 192.168.1.1.
				// Masking each shifted value with 0xFF keeps sign bits from a high octet out of
				// the text.
				return (ip & 0xFF) + "." + ((ip >> 8) & 0xFF) + "." + ((ip >> 16) & 0xFF) + "." + ((ip >> 24) & 0xFF);
			}
		}
		try {
			// Interfaces are scanned in the order the system lists them, and the first
			// non-loopback IPv4 address found is returned, whichever interface it belongs to.
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				for (InetAddress address : Collections.list(networkInterface.getInetAddresses())) {
					if (!address.isLoopbackAddress() && address instanceof Inet4Address) {
						return address.getHostAddress();
					}
				}
			}
		} catch (Exception e) {
			// Any failure while enumerating, including a null interface list, falls through to "".
			e.printStackTrace();
		}
		return "";
	}

	/**
	 * 是否装了包名为packageName的应用
	 */
	public static boolean isAppInstalled(String packageName) {
		try {
			// CrashApplication.appContext must be set before the first call. An absent package
			// throws NameNotFoundException, which becomes false.
			CrashApplication.appContext.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}

	/**
	 * 页面还在：不是Activity，或Activity未结束
	 */
	public static boolean isContextValid(Context context) {
		if (context == null) {
			return false;
		}
		if (context instanceof Activity) {
			// Only finishing is checked. A non-Activity context, such as the application, always
			// counts as alive.
			return !((Activity) context).isFinishing();
		}
		return true;
	}

	public static boolean isContextAlive(Context context) {
		return isContextValid(context);
	}

	/**
	 * 系统目录下有su，或系统是测试签名
	 */
	public static boolean isRooted() {
		String[] paths = { "/system/bin/su", "/system/xbin/su", "/sbin/su", "/system/sbin/su",
				"/vendor/bin/su", "/su/bin/su", "/system/app/Superuser.apk" };
		// Any one of these files existing is enough. If none exist, the build-tags check decides.
		for (String path : paths) {
			if (new File(path).exists()) {
				return true;
			}
		}
		// test-keys in Build.TAGS marks a system image signed with the public test keys instead of
		// release keys.
		return Build.TAGS != null && Build.TAGS.contains("test-keys");
	}

	/**
	 * 按系统构建信息判断是否模拟器
	 */
	public static boolean isEmulator() {
		// A single match is enough, so a real device whose product name contains "sdk" is also
		// reported as an emulator.
		return Build.FINGERPRINT.startsWith("generic")
				|| Build.FINGERPRINT.startsWith("unknown")
				|| Build.MODEL.contains("google_sdk")
				|| Build.MODEL.contains("Emulator")
				|| Build.MODEL.contains("Android SDK built for")
				|| Build.MANUFACTURER.contains("Genymotion")
				|| Build.HARDWARE.contains("goldfish")
				|| Build.HARDWARE.contains("ranchu")
				|| Build.PRODUCT.contains("sdk")
				|| (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
	}

	/**
	 * 设置了HTTP代理
	 */
	public static boolean isProxySet() {
		String host = System.getProperty("http.proxyHost");
		String port = System.getProperty("http.proxyPort");
		// Both host and port must be non-empty; a host alone does not count.
		return !isEmpty(host) && !isEmpty(port);
	}

	/**
	 * 有已启用的VPN网卡(tun/ppp)
	 */
	public static boolean isVpnConnected() {
		try {
			for (NetworkInterface networkInterface : Collections.list(NetworkInterface.getNetworkInterfaces())) {
				// Only interfaces that are up count. A tun or ppp interface that is down is
				// ignored, and an enumeration error yields false.
				if (networkInterface.isUp() && (networkInterface.getName().startsWith("tun")
						|| networkInterface.getName().startsWith("ppp"))) {
					return true;
				}
			}
		} catch (Exception e) {
			e.printStackTrace();
		}
		return false;
	}

	public static void vibrate(Context context, long[] pattern, boolean repeat) {
		Vibrator vibrator = (Vibrator) context.getSystemService(Context.VIBRATOR_SERVICE);
		if (vibrator != null) {
			// Repeat index 0 loops the pattern until cancelled, while -1 plays it once. The first
			// entry is a delay, so {0, 200, 100, 200} buzzes 200 ms, pauses 100 ms, then buzzes
			// 200 ms.
			vibrator.vibrate(pattern, repeat ? 0 : -1);
		}
	}

	/**
	 * 以RGB_565读取图片资源，比默认格式省一半内存
	 */
	public static Bitmap readBitmap(Context context, int resId) {
		BitmapFactory.Options options = new BitmapFactory.Options();
		options.inPreferredConfig = Bitmap.Config.RGB_565;
		InputStream is = context.getResources().openRawResource(resId);
		try {
			// decodeStream returns null if the resource cannot be decoded. The stream is closed in
			// finally either way.
			return BitmapFactory.decodeStream(is, null, options);
		} finally {
			try {
				is.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	// ///////////////////////////// 文件与存储 /////////////////////////////

	public static boolean fileExists(String path) {
		// null or "" returns false without touching the file system.
		return !isEmpty(path) && new File(path).exists();
	}

	/**
	 * 路径中最后一个"/"之后的部分
	 */
	public static String getFileName(String path) {
		// With no "/", lastIndexOf gives -1 and the whole string comes back. A trailing "/" gives
		// "", and null throws.
		return path.substring(path.lastIndexOf("/") + 1);
	}

	/**
	 * Registers a receiver for this app's own broadcasts: from API 33 as NOT_EXPORTED, before that behind
	 * the signature permission that the manifest declares and this app alone holds.
	 */
	public static void registerAppReceiver(Context context, BroadcastReceiver receiver, IntentFilter filter) {
		// From API 33 the receiver is registered as not exported. Below that, only senders holding
		// the named permission reach it, and the null scheduler runs onReceive on the main thread.
		// The caller must unregister it with the same context.
		if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
			context.registerReceiver(receiver, filter, Context.RECEIVER_NOT_EXPORTED);
		} else {
			context.registerReceiver(receiver, filter, context.getPackageName() + ".permission.RECORD_CONTROL", null);
		}
	}

	/** Closes the stream if there is one; a failure to close is only printed. */
	public static void closeQuietly(Closeable closeable) {
		if (closeable != null) {
			try {
				closeable.close();
			} catch (IOException e) {
				e.printStackTrace();
			}
		}
	}

	public static void copyFile(String srcPath, String destPath) throws IOException {
		File destFile = new File(destPath);
		// Missing parent folders are created first. A mkdirs failure is not checked and shows up
		// as a FileNotFoundException from FileOutputStream.
		if (destFile.getParentFile() != null && !destFile.getParentFile().exists()) {
			destFile.getParentFile().mkdirs();
		}
		// The source opens first, so a missing source throws before the destination is created or
		// truncated.
		InputStream in = new FileInputStream(srcPath);
		OutputStream out = null;
		try {
			// An existing destination is truncated and overwritten.
			out = new FileOutputStream(destFile);
			byte[] buffer = new byte[8192];
			int len;
			// read returns -1 only at end of stream, so a 0-byte source produces an empty
			// destination.
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The nested finally closes out even when in.close throws. A close failure on out
			// propagates like a copy error.
			try {
				in.close();
			} finally {
				if (out != null) {
					out.close();
				}
			}
		}
	}

	public static void copy(String srcPath, String destPath) throws IOException {
		copyFile(srcPath, destPath);
	}

	/**
	 * 删除外部存储下dir目录中的fileName
	 */
	public static boolean deleteFile(String dir, String fileName) {
		// Separators are added between parts: dir "photos" and "a.jpg" give <storage
		// root>/photos/a.jpg. The result is false if the file is missing or cannot be deleted.
		File file = new File(Environment.getExternalStorageDirectory().getPath() + File.separator + dir
				+ File.separator + fileName);
		return file.exists() && file.delete();
	}

	/**
	 * 文件大小，单位字节
	 */
	public static long fileSize(File file) {
		// File.length returns 0 for a missing file, so 0 does not prove that an empty file exists.
		return file.length();
	}

	public static long getFileSize(File file) {
		return fileSize(file);
	}

	public static double toMegabytes(long bytes) {
		// Example: 1,572,864 bytes gives 1.5.
		return bytes / 1024.0 / 1024.0;
	}

	public static boolean hasSdCard() {
		// A read-only mount reports a different state and counts as absent.
		return Environment.MEDIA_MOUNTED.equals(Environment.getExternalStorageState());
	}

	public static boolean hasExternalStorage() {
		return hasSdCard();
	}

	/**
	 * 外部存储的可用空间，单位MB
	 */
	public static long getAvailableStorage() {
		StatFs statFs = new StatFs(Environment.getExternalStorageDirectory().getPath());
		// Long arithmetic avoids overflow, and the integer divisions floor the result: 1,000,000
		// blocks of 4096 bytes give 3906, not 3906.25.
		return statFs.getAvailableBlocksLong() * statFs.getBlockSizeLong() / 1024 / 1024;
	}

	public static long availableStorage() {
		return getAvailableStorage();
	}

	public static long availableMemory() {
		// availableMemory also returns this external-storage figure in MB, not RAM.
		return getAvailableStorage();
	}

	public static long getSdAvailableSize() {
		return getAvailableStorage();
	}

	public static long getAvailableSdSize() {
		return getAvailableStorage();
	}

	/**
	 * 本子任务在本机保存的答案数：外部存储answersDir/subTaskId下的.dat文件个数
	 */
	public static int getSubmitCount(String subTaskId) {
		// answersDir is appended straight to the storage path with no separator added; subTaskId
		// follows after one separator.
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.answersDir
				+ File.separator + subTaskId);
		// listFiles returns null for a missing folder or a non-directory, and that counts as 0.
		File[] files = dir.listFiles();
		int count = 0;
		if (files != null) {
			for (File file : files) {
				// The suffix test is case-sensitive and applies to any entry, so a folder named
				// x.dat also counts.
				if (file.getName().endsWith(".dat")) {
					count++;
				}
			}
		}
		return count;
	}

	public static int getExecutedCount(String subTaskId) {
		return getSubmitCount(subTaskId);
	}

	/**
	 * 在外部存储logDir下的log.txt末尾追加一条记录
	 */
	public static void saveLog(Context context, String tag, String message) {
		File dir = new File(Environment.getExternalStorageDirectory().getPath() + AppConstants.logDir);
		if (!dir.exists()) {
			// A mkdirs failure is not checked. The FileWriter then fails, and its IOException is
			// printed.
			dir.mkdirs();
		}
		// A new SimpleDateFormat is created on each call, using the default locale and time zone.
		String time = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date());
		try {
			// true opens the file in append mode, so it keeps growing. The inner finally closes
			// the writer even when the write fails.
			FileWriter writer = new FileWriter(new File(dir, "log.txt"), true);
			try {
				writer.write(time + " " + tag + ": " + message + "\n");
			} finally {
				writer.close();
			}
		} catch (IOException e) {
			e.printStackTrace();
		}
	}

	// ///////////////////////////// 配置项 /////////////////////////////

	/**
	 * 删除userinfo_pref中的一个键
	 */
	public static void removePreference(Context context, String key) {
		SharedPreferences.Editor editor = context.getSharedPreferences(userInfoPrefName, Context.MODE_PRIVATE).edit();
		// Only userinfo_pref is touched. commit writes synchronously, and its boolean result is
		// discarded.
		editor.remove(key);
		editor.commit();
	}

	public static void removeValue(Context context, String key) {
		removePreference(context, key);
	}

	public static void removeCacheEntry(Context context, String key) {
		removePreference(context, key);
	}

	public static void clearData(Context context, String key) {
		removePreference(context, key);
	}

	/**
	 * 清空登录信息(login配置文件)
	 */
	public static void clearLoginInfo(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(loginPrefName, Context.MODE_PRIVATE).edit();
		// This wipes every key in login, including the uid that reportTaskState reads, so later
		// state reports send an empty uid.
		editor.clear();
		editor.commit();
	}

	public static void clearLoginCache(Context context) {
		clearLoginInfo(context);
	}

	public static void clearLoginState(Context context) {
		clearLoginInfo(context);
	}

	public static void clearSession(Context context) {
		clearLoginInfo(context);
	}

	/**
	 * 保存定位得到的GPS("纬度 经度")，答题时作为range上传
	 */
	public static void saveGps(Context context, String gps) {
		SharedPreferences.Editor editor = context.getSharedPreferences(gpsPrefName, Context.MODE_PRIVATE).edit();
		// The value is stored as one string, and its format is not checked here.
		editor.putString(gpsKey, gps);
		editor.commit();
	}

	public static void saveGpsInfo(Context context, String gps) {
		saveGps(context, gps);
	}

	public static void saveGpsString(Context context, String gps) {
		saveGps(context, gps);
	}

	public static void updateGps(Context context, String gps) {
		saveGps(context, gps);
	}

	public static void saveLocation(Context context, String gps) {
		saveGps(context, gps);
	}

	public static void clearGps(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(gpsPrefName, Context.MODE_PRIVATE).edit();
		// This empties the whole MY_RANGE file, not only the range key.
		editor.clear();
		editor.commit();
	}

	public static void clearGpsInfo(Context context) {
		clearGps(context);
	}

	public static void refreshLocationCache(Context context) {
		// Nothing is fetched here; the cached value is only cleared.
		clearGps(context);
	}

	/**
	 * 保存定位得到的地址描述，拍照水印等处读取
	 */
	public static void saveLocationDesc(Context context, String address) {
		SharedPreferences.Editor editor = context.getSharedPreferences(addressPrefName, Context.MODE_PRIVATE).edit();
		editor.putString(addressKey, address);
		editor.commit();
	}

	public static void saveAddress(Context context, String address) {
		saveLocationDesc(context, address);
	}

	public static void saveAddressInfo(Context context, String address) {
		saveLocationDesc(context, address);
	}

	public static void clearLocationDesc(Context context) {
		SharedPreferences.Editor editor = context.getSharedPreferences(addressPrefName, Context.MODE_PRIVATE).edit();
		editor.clear();
		editor.commit();
	}

	public static void clearAddressInfo(Context context) {
		clearLocationDesc(context);
	}

	public static void resetLocationDesc(Context context) {
		clearLocationDesc(context);
	}

	// ///////////////////////////// 距离与坐标 /////////////////////////////

	/**
	 * 两点间的球面距离(半正矢公式)，单位千米
	 */
	public static double getDistance(double lat1, double lng1, double lat2, double lng2) {
		double radLat1 = Math.toRadians(lat1);
		double radLat2 = Math.toRadians(lat2);
		double dLat = radLat2 - radLat1;
		double dLng = Math.toRadians(lng2) - Math.toRadians(lng1);
		// a is the haversine term, and 2R·asin(√a) is the arc length. From (0,0) to (1,0): a ≈
		// 7.615e-5, √a ≈ 0.0087266, so 2·6371·0.0087266 ≈ 111.19 km.
		double a = Math.sin(dLat / 2) * Math.sin(dLat / 2)
				+ Math.cos(radLat1) * Math.cos(radLat2) * Math.sin(dLng / 2) * Math.sin(dLng / 2);
		return 2 * EARTH_RADIUS_KM * Math.asin(Math.sqrt(a));
	}

	public static double calculateDistance(double lat1, double lng1, double lat2, double lng2) {
		return getDistance(lat1, lng1, lat2, lng2);
	}

	/**
	 * 两点间的距离，单位米(答题页与上传距离比较)
	 */
	public static double calcDistance(double lat1, double lng1, double lat2, double lng2) {
		// The same one-degree example gives about 111195 m.
		return getDistance(lat1, lng1, lat2, lng2) * 1000;
	}

	/**
	 * EXIF中的度分秒("度/1,分/1,秒/100")换算成十进制度
	 */
	public static double convertGps(String exifValue) {
		// Each part is a number or a numerator/denominator, and unit grows 1, 60, 3600. So
		// "30/1,15/1,3600/100" gives 30 + 15/60 + 36/3600 = 30.26.
		String[] parts = exifValue.split(",");
		double result = 0;
		double unit = 1;
		for (String part : parts) {
			String[] fraction = part.trim().split("/");
			double value = Double.parseDouble(fraction[0]);
			if (fraction.length > 1) {
				value = value / Double.parseDouble(fraction[1]);
			}
			result += value / unit;
			unit *= 60;
		}
		// No hemisphere reference is read here, so the sign of the result comes only from the
		// parts.
		return result;
	}

	public static double getCxLatLngDegree(String exifValue) {
		return convertGps(exifValue);
	}

	public static double convertExifCoordinate(String exifValue) {
		return convertGps(exifValue);
	}

	// ///////////////////////////// 格式化 /////////////////////////////

	/**
	 * 金额最多保留一位小数，如12.0显示为12
	 */
	public static String formatReward(double reward) {
		// DecimalFormat rounds half-even, so 12.25 gives "12.2" and 12.75 gives "12.8". The
		// decimal separator follows the default locale.
		return new DecimalFormat("#.#").format(reward);
	}

	public static String formatAmount(double amount) {
		return formatReward(amount);
	}

	/**
	 * 手机号中间四位显示为*，如138****1234
	 */
	public static String formatPhone(String phone) {
		// Null and strings under 11 characters come back unchanged. Longer ones keep the first
		// three and last four characters around four stars, so a 12-character string loses one
		// character.
		if (phone == null || phone.length() < 11) {
			return phone;
		}
		return phone.substring(0, 3) + "****" + phone.substring(phone.length() - 4);
	}

	/**
	 * 身份证号只显示前4位和后4位
	 */
	public static String formatIdNumber(String idNumber) {
		// Eight characters or fewer come back unchanged. Otherwise every middle character becomes
		// a star: 18 characters give 4, then 10 stars, then 4.
		if (idNumber == null || idNumber.length() <= 8) {
			return idNumber;
		}
		StringBuilder sb = new StringBuilder(idNumber.substring(0, 4));
		for (int i = 4; i < idNumber.length() - 4; i++) {
			sb.append('*');
		}
		return sb.append(idNumber.substring(idNumber.length() - 4)).toString();
	}

	/**
	 * 四舍五入保留scale位小数
	 */
	public static String formatDecimal(double value, int scale) {
		// Going through Double.toString makes 2.675 round to 2.68, whereas new BigDecimal(2.675)
		// would hold 2.67499... and give 2.67.
		return new BigDecimal(Double.toString(value)).setScale(scale, BigDecimal.ROUND_HALF_UP).toPlainString();
	}

	/**
	 * 四舍五入保留两位小数
	 */
	public static double round(double value) {
		// Example: 1.005 becomes "1.01", which parses back to 1.01.
		return Double.parseDouble(formatDecimal(value, 2));
	}

	/**
	 * 小数位数，如"10.25"为2，"10"为0
	 */
	public static int getDecimalDigits(String number) {
		// Null or no dot gives 0. "10.250" gives 3, because trailing zeros count.
		if (number == null || number.indexOf(".") < 0) {
			return 0;
		}
		return number.length() - number.indexOf(".") - 1;
	}

	public static String join(List<String> list, char separator) {
		StringBuilder sb = new StringBuilder();
		// An empty list gives "", and a null element is appended as "null".
		for (int i = 0; i < list.size(); i++) {
			if (i > 0) {
				sb.append(separator);
			}
			sb.append(list.get(i));
		}
		return sb.toString();
	}

	public static String joinList(List<String> list, char separator) {
		return join(list, separator);
	}

	/**
	 * 去掉每一项前后的空白
	 */
	public static String[] trimEntries(String[] entries) {
		String[] result = new String[entries.length];
		for (int i = 0; i < entries.length; i++) {
			// A null entry throws NullPointerException. The input array itself is not changed.
			result[i] = entries[i].trim();
		}
		return result;
	}

	public static String toJson(Object object) {
		// A new Gson with default settings is used on each call, so null fields are left out of
		// the JSON.
		return new Gson().toJson(object);
	}

	/**
	 * 新的答卷id
	 */
	public static String createResponseId() {
		// The result is 32 hex characters once the four dashes are removed.
		return UUID.randomUUID().toString().replace("-", "");
	}

	public static String getRequestId() {
		return createResponseId();
	}

	// ///////////////////////////// 上报 /////////////////////////////

	/**
	 * 上报错误信息，url为出错时请求的地址(可为"")
	 */
	public static void reportError(Context context, String errorInfo, String url) {
		RequestParams params = new RequestParams();
		// Nulls become "", so each parameter is always present in the request.
		params.put("errorInfo", errorInfo == null ? "" : errorInfo);
		params.put("url", url == null ? "" : url);
		params.put("phoneModel", Build.MODEL == null ? "" : Build.MODEL);
		params.put("androidVersion", Build.VERSION.RELEASE == null ? "" : Build.VERSION.RELEASE);
		post(AppConstants.errorLogUrl, params);
	}

	/**
	 * 上报用户在答题、拍照中的操作
	 */
	public static void reportAction(Context context, String uid, String responseId, String taskId,
			String subTaskId, String questionId, String type, String distance, String workRange, String status,
			String longitude, String latitude) {
		RequestParams params = new RequestParams();
		params.put("uId", uid == null ? "" : uid);
		params.put("responseId", responseId == null ? "" : responseId);
		params.put("taskId", taskId == null ? "" : taskId);
		params.put("subTaskId", subTaskId == null ? "" : subTaskId);
		// questionId is sent under the name qId.
		params.put("qId", questionId == null ? "" : questionId);
		params.put("type", type == null ? "" : type);
		params.put("distance", distance == null ? "" : distance);
		params.put("workRange", workRange == null ? "" : workRange);
		params.put("status", status == null ? "" : status);
		params.put("longitude", longitude == null ? "" : longitude);
		params.put("latitude", latitude == null ? "" : latitude);
		post(AppConstants.userActionUrl, params);
	}

	public static void logTaskLocation(Context context, String uid, String responseId, String taskId,
			String subTaskId, String questionId, String type, String distance, String workRange, String status,
			String longitude, String latitude) {
		reportAction(context, uid, responseId, taskId, subTaskId, questionId, type, distance, workRange, status,
				longitude, latitude);
	}

	/**
	 * 上报答卷所处的状态，用户id取自login配置
	 */
	public static void reportTaskState(Context context, String responseId, String subTaskId, String status) {
		String uid = context.getSharedPreferences(loginPrefName, Context.MODE_PRIVATE).getString("uid", "");
		// Only responseId, subTaskId, status and the stored uid carry values; every other field is
		// sent empty.
		reportAction(context, uid, responseId, "", subTaskId, "", "", "", "", status, "", "");
	}

	private static void post(String url, RequestParams params) {
		// A new client is created for each report, using the connect timeout from AppConstants.
		AsyncHttpClient client = new AsyncHttpClient();
		client.setTimeout(AppConstants.connectTimeoutMillis);
		// The logged line shows the full query, including any uid and coordinates being sent.
		AppLog.debug(url + "?" + params.toString());
		client.post(url, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				AppLog.debug("report result = " + t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				AppLog.debug("report failed = " + strMsg);
			}
		});
	}
}
