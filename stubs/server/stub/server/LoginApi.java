// Stand-in back end (not the real server): the endpoints for log in, auto log-in, register with an SMS code, recover and set a password.
package stub.server;

import static stub.server.StubServer.str;

import com.google.gson.JsonObject;

import java.util.LinkedHashMap;
import java.util.Map;

final class LoginApi {

	/** the password resetPwd sets; ResetPswActivity logs in with it */
	static final String RESET_PASSWORD = "000000";

	static void register() {
		StubServer.on("/task_mobile/login.json", LoginApi::login);
		StubServer.on("/task_mobile/phoneIsExist.json", LoginApi::phoneIsExist);
		StubServer.on("/task_mobile/register_new.json", LoginApi::registerNew);
		StubServer.on("/task_mobile/resetPwd.json", LoginApi::resetPwd);
		StubServer.on("/task_mobile/settingPassWord.json", LoginApi::settingPassWord);
	}

	/**
	 * loginUrl (LoginActivity manual and auto log-in, ResetPswActivity after the reset): phone, passWord.
	 * Reply as RegisterJSON: retData uid, recommendCode (the user's own code), recommendedCode (the code they
	 * registered with). 101 for an unknown phone or a wrong password; 102 once when the user's record says its
	 * login was taken on another device ("loginElsewhere").
	 */
	static Object login(Req q) {
		JsonObject user = user("phone", q.p("phone"));
		if (user == null || !has(user, "passWord", q.p("passWord"))) {
			return status("101", "手机号或密码错误");
		}
		if (user.has("loginElsewhere")) {
			user.remove("loginElsewhere");
			return status("102", "您的账号已在其他设备登录，请重新登录");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", str(user, "uid"));
		data.put("recommendCode", str(user, "recommendCode"));
		data.put("recommendedCode", str(user, "recommendedCode"));
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	/** phoneExistUrl (RegisterActivity, before the SMS code): phone. RegisterJSON: 100 when the phone is free. */
	static Object phoneIsExist(Req q) {
		if (user("phone", q.p("phone")) != null) {
			return status("101", "该手机号已注册");
		}
		return StubServer.ok();
	}

	/**
	 * registerNewUrl (RegisterActivity, after the SMS code was checked): phone, passWord, nickName, code,
	 * recommendedcode (a user's recommendCode, or empty), androidVersion, ppzVersion, phoneIMEI, phoneModel,
	 * fromWhere, uuid, gps, address, province, city, district. Keeps the new user and its registerTime (ms); the reply
	 * is LoginRetData: retData uId.
	 */
	static Object registerNew(Req q) {
		String phone = q.p("phone");
		if (phone == null || phone.isEmpty() || q.p("passWord") == null || q.p("passWord").isEmpty()) {
			return status("101", "手机号和密码不能为空");
		}
		if (user("phone", phone) != null) {
			return status("101", "该手机号已注册");
		}
		String referral = q.p("recommendedcode");
		if (referral != null && !referral.isEmpty() && user("recommendCode", referral) == null) {
			return status("101", "推荐码不存在");
		}
		long max = 10000;
		for (JsonObject u : State.get().users) {
			if (str(u, "uid").matches("\\d{1,18}")) {
				max = Math.max(max, Long.parseLong(str(u, "uid")));
			}
		}
		String uid = String.valueOf(max + 1);
		JsonObject user = new JsonObject();
		user.addProperty("uid", uid);
		user.addProperty("recommendCode", "A" + uid);
		user.addProperty("recommendedCode", referral == null ? "" : referral);
		user.addProperty("registerTime", System.currentTimeMillis());
		for (String k : new String[] {"phone", "passWord", "nickName", "androidVersion", "ppzVersion", "phoneIMEI",
				"phoneModel", "fromWhere", "uuid", "gps", "address", "province", "city", "district"}) {
			user.addProperty(k, q.p(k) == null ? "" : q.p(k));
		}
		State.get().users.add(user);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uId", uid);
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	/**
	 * resetPwdUrl (ResetPswActivity): phone. Sets the password to 000000; RegisterJSON: 100 with the message the
	 * app shows, 101 for an unknown phone.
	 */
	static Object resetPwd(Req q) {
		JsonObject user = user("phone", q.p("phone"));
		if (user == null) {
			return status("101", "该手机号未注册");
		}
		user.addProperty("passWord", RESET_PASSWORD);
		return status("100", "密码已重置为" + RESET_PASSWORD);
	}

	/**
	 * settingPasswordUrl (SettingAccountPassword): uId, passWord (6-20 characters). ModifyPasswordRetData:
	 * retData uid.
	 */
	static Object settingPassWord(Req q) {
		JsonObject user = user("uid", q.p("uId"));
		String password = q.p("passWord");
		if (user == null) {
			return status("101", "用户不存在");
		}
		if (password == null || password.length() < 6 || password.length() > 20) {
			return status("101", "密码须为6-20位");
		}
		user.addProperty("passWord", password);
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("uid", str(user, "uid"));
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", data);
		return reply;
	}

	private static JsonObject user(String field, String value) {
		if (value == null) {
			return null;
		}
		for (JsonObject u : State.get().users) {
			if (has(u, field, value)) {
				return u;
			}
		}
		return null;
	}

	private static boolean has(JsonObject o, String field, String value) {
		return o.has(field) && o.get(field).getAsString().equals(value);
	}

	private static Map<String, Object> status(String code, String msg) {
		Map<String, Object> reply = StubServer.ok();
		@SuppressWarnings("unchecked")
		Map<String, Object> status = (Map<String, Object>) reply.get("retStatus");
		status.put("retCode", code);
		status.put("errMsg", msg);
		return reply;
	}
}
