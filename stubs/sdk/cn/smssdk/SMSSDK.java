/*
 * Stand-in for Mob's SMS code service SDK (cn.smssdk.SMSSDK), under the member names the app calls:
 * a(Context,key,secret) = initSDK, a(EventHandler) = registerEventHandler, a() =
 * unregisterAllEventHandler, a(country,phone) = getVerificationCode, b(country,phone) =
 * getVoiceVerifyCode, a(country,phone,code) = submitVerificationCode.
 * No SMS is sent: asking for a code makes a 4-digit code for that phone and writes it to the log
 * (android.util.Log, tag "SMSSDK", and System.out) as "code for +<country> <phone>: <code>".
 * Submitting checks the typed code against it. Each outcome goes to every registered handler, on
 * the calling thread, as (event, result, data): event 2 (SMS code sent), 8 (voice code sent) or
 * 3 (code submitted); result -1 on success, 0 on failure with a Throwable as data.
 */
package cn.smssdk;

import android.content.Context;
import android.util.Log;

import java.security.SecureRandom;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Random;

public class SMSSDK {

	private static final String TAG = "SMSSDK";

	private static final int EVENT_GET_VERIFICATION_CODE = 2;
	private static final int EVENT_SUBMIT_VERIFICATION_CODE = 3;
	private static final int EVENT_GET_VOICE_VERIFICATION_CODE = 8;
	private static final int RESULT_COMPLETE = -1;
	private static final int RESULT_ERROR = 0;

	private static Context context;
	private static String appKey;
	private static String appSecret;
	private static final List<EventHandler> handlers = new ArrayList<EventHandler>();
	private static final Map<String, String> codes = new HashMap<String, String>();
	private static final Random random = new SecureRandom();

	public static synchronized void a(Context ctx, String key, String secret) {
		context = ctx;
		appKey = key;
		appSecret = secret;
	}

	public static synchronized void a(EventHandler handler) {
		if (handler != null && !handlers.contains(handler)) {
			handlers.add(handler);
		}
	}

	public static synchronized void a() {
		handlers.clear();
	}

	public static void a(String country, String phone) {
		newCode(country, phone, "SMS");
		afterEvent(EVENT_GET_VERIFICATION_CODE, RESULT_COMPLETE, Boolean.FALSE);
	}

	public static void b(String country, String phone) {
		newCode(country, phone, "voice");
		afterEvent(EVENT_GET_VOICE_VERIFICATION_CODE, RESULT_COMPLETE, null);
	}

	public static void a(String country, String phone, String code) {
		boolean matches;
		synchronized (SMSSDK.class) {
			String key = country + " " + phone;
			matches = code != null && code.equals(codes.get(key));
			if (matches) {
				codes.remove(key);
			}
		}
		if (matches) {
			HashMap<String, Object> data = new HashMap<String, Object>();
			data.put("country", country);
			data.put("phone", phone);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_COMPLETE, data);
		} else {
			Log.i(TAG, "wrong code for +" + country + " " + phone + ": " + code);
			afterEvent(EVENT_SUBMIT_VERIFICATION_CODE, RESULT_ERROR, new Throwable("验证码错误"));
		}
	}

	private static void newCode(String country, String phone, String kind) {
		String code = String.format("%04d", random.nextInt(10000));
		synchronized (SMSSDK.class) {
			codes.put(country + " " + phone, code);
		}
		String line = "code for +" + country + " " + phone + ": " + code + " (" + kind + ")";
		Log.i(TAG, line);
		System.out.println(TAG + ": " + line);
	}

	private static void afterEvent(int event, int result, Object data) {
		List<EventHandler> targets;
		synchronized (SMSSDK.class) {
			targets = new ArrayList<EventHandler>(handlers);
		}
		for (EventHandler handler : targets) {
			handler.a(event, result, data);
		}
	}
}
