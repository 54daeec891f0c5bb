// Stand-in back end (not the real server): the endpoints for settings, profile and password, notifications, invite and share.
package stub.server;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

import java.io.ByteArrayOutputStream;
import java.nio.ByteBuffer;
import java.nio.charset.StandardCharsets;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.zip.CRC32;
import java.util.zip.DeflaterOutputStream;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

final class SettingsApi {

	/** the profile fields ModifyInfo_new and ModifyInfo_new_other post one at a time (updateUserInfo_<field>.json) */
	static final String[] PROFILE_FIELDS = {"sex", "birthday", "email", "personalIncome", "familyIncome", "schooling",
			"marrige", "child", "car"};

	static void register() {
		// the update check (TaskApi.isUpgrade), the account (AccountApi.myAccount), the notification list
		// (AccountApi.contentInfo) and the SMS codes (WalletApi.sendSms) are answered in those areas' files
		StubServer.on("/task_mobile/apk/", SettingsApi::apk);
		StubServer.on("/task_mobile/files/", SettingsApi::file);
		StubServer.on("/task_mobile/getUserInfo.json", SettingsApi::userInfo);
		for (String field : PROFILE_FIELDS) {
			StubServer.on("/task_mobile/updateUserInfo_" + field + ".json", q -> updateUserInfo(field, q));
		}
		StubServer.on("/task_mobile/updateZFBName.json", SettingsApi::updateZFBName);
		StubServer.on("/task_mobile/updateUserPwd.json", SettingsApi::updateUserPwd);
		StubServer.on("/task_mobile/updateUserPhone.json", SettingsApi::updateUserPhone);
		StubServer.on("/task_mobile/deleteContent.json", SettingsApi::deleteContent);
		StubServer.on("/task_mobile/messageCount.json", SettingsApi::messageCount);
		StubServer.on("/task_mobile/getRecommendCode.json", SettingsApi::recommendCode);
		StubServer.on("/task_mobile/getShareMessage.json", SettingsApi::shareMessage);
	}

	/**
	 * A release's apk by name under /task_mobile/apk/ (the downloadURL of its row in "upgrade"; UpdateDownloader).
	 * An apk is a zip; this one holds the release's manifest line and its message.
	 */
	static Object apk(Req q) throws Exception {
		for (JsonObject release : State.get().table("upgrade")) {
			if (release.get("downloadURL").getAsString().endsWith(q.path)) {
				ByteArrayOutputStream out = new ByteArrayOutputStream();
				try (ZipOutputStream zip = new ZipOutputStream(out)) {
					zip.putNextEntry(new ZipEntry("AndroidManifest.xml"));
					zip.write(("<manifest package=\"com.selvalia.taskmobile\" android:versionCode=\"" + release.get("version").getAsString()
							+ "\" />\n<!-- " + release.get("message").getAsString() + " -->\n").getBytes(StandardCharsets.UTF_8));
					zip.closeEntry();
				}
				return out.toByteArray();
			}
		}
		throw new IllegalArgumentException("no apk " + q.path);
	}

	/** The share logo by name under /task_mobile/files/ (RecommendFriendActivity.downloadFile). */
	static Object file(Req q) throws Exception {
		String name = q.path.substring(q.path.lastIndexOf('/') + 1);
		for (JsonObject m : State.get().table("shareMessages")) {
			if (name.equals(m.get("logo").getAsString())) {
				return png(Integer.parseInt(m.get("logoColor").getAsString(), 16));
			}
		}
		throw new IllegalArgumentException("no file " + name);
	}

	/** A solid square PNG: signature, IHDR (8-bit RGB), one IDAT of unfiltered rows, IEND. */
	private static byte[] png(int rgb) throws Exception {
		int size = 120;
		ByteArrayOutputStream rows = new ByteArrayOutputStream();
		for (int y = 0; y < size; y++) {
			rows.write(0);
			for (int x = 0; x < size; x++) {
				rows.write(new byte[] {(byte) (rgb >> 16), (byte) (rgb >> 8), (byte) rgb});
			}
		}
		ByteArrayOutputStream idat = new ByteArrayOutputStream();
		try (DeflaterOutputStream z = new DeflaterOutputStream(idat)) {
			z.write(rows.toByteArray());
		}
		ByteArrayOutputStream out = new ByteArrayOutputStream();
		out.write(new byte[] {(byte) 0x89, 'P', 'N', 'G', '\r', '\n', 0x1a, '\n'});
		chunk(out, "IHDR", ByteBuffer.allocate(13).putInt(size).putInt(size).put((byte) 8).put((byte) 2).array());
		chunk(out, "IDAT", idat.toByteArray());
		chunk(out, "IEND", new byte[0]);
		return out.toByteArray();
	}

	private static void chunk(ByteArrayOutputStream out, String type, byte[] data) throws Exception {
		CRC32 crc = new CRC32();
		crc.update(type.getBytes(StandardCharsets.US_ASCII));
		crc.update(data);
		out.write(ByteBuffer.allocate(4).putInt(data.length).array());
		out.write(type.getBytes(StandardCharsets.US_ASCII));
		out.write(data);
		out.write(ByteBuffer.allocate(4).putInt((int) crc.getValue()).array());
	}

	/**
	 * userInfoAltUrl (ModifyInfo_new.loadProfile, ModifyInfo_new_other.loadProfileDetails): uId, loginType. retData
	 * phone and the profile fields; incomes never set read as the server's placeholders "还没有收入" and "0元-0元".
	 */
	static Object userInfo(Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("phone", field(u, "phone", ""));
		for (String f : PROFILE_FIELDS) {
			data.put(f, field(u, f, "personalIncome".equals(f) ? "还没有收入" : "familyIncome".equals(f) ? "0元-0元" : ""));
		}
		return ok(data);
	}

	/** updateUserInfoPrefixUrl + field + ".json" (ModifyInfo_new.updateField, ModifyInfo_new_other.uploadProfileField): value, uId. */
	static Object updateUserInfo(String field, Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		u.addProperty(field, q.p("value"));
		return StubServer.ok();
	}

	/**
	 * updateAlipayNameUrl (ModifyInfo_new.saveNames, ModifyInfo_new_other.saveNameFields,
	 * SettingCounterActivity.submitUserInfo): uId and those of zFBName, realName, nickName sent. retData.message.
	 */
	static Object updateZFBName(Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		for (String f : new String[] {"zFBName", "realName", "nickName"}) {
			if (q.p(f) != null) {
				u.addProperty(f, q.p(f));
			}
		}
		return ok(message("账户信息修改成功"));
	}

	/** updateUserPwdAltUrl (ChangepsdActivity.changePassword): uId, passWord (the old one), newPassWord. */
	static Object updateUserPwd(Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		if (!u.get("passWord").getAsString().equals(q.p("passWord"))) {
			return status("101", "原密码错误");
		}
		u.addProperty("passWord", q.p("newPassWord"));
		return StubServer.ok();
	}

	/** updateUserPhoneUrl (ModifyPhoneOldActivity.updatePhone): uId, phone, verificationCode (from WalletApi.sendSms). */
	static Object updateUserPhone(Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		String phone = q.p("phone");
		boolean codeOk = State.get().table("smsCodes").removeIf(
				c -> c.get("phone").getAsString().equals(phone) && c.get("code").getAsString().equals(q.p("verificationCode")));
		if (!codeOk) {
			return status("101", "验证码错误");
		}
		for (JsonObject other : State.get().users) {
			if (other != u && phone.equals(field(other, "phone", ""))) {
				return status("101", "该手机号已注册");
			}
		}
		u.addProperty("phone", phone);
		return StubServer.ok();
	}

	/** deleteContentUrl (NotificationActivity.deleteNotificationOnServer): uId, id (a row of "notifications", AccountApi.contentInfo). */
	static Object deleteContent(Req q) {
		boolean removed = State.get().table("notifications").removeIf(
				n -> n.get("uid").getAsString().equals(q.p("uId")) && n.get("id").getAsString().equals(q.p("id")));
		return removed ? StubServer.ok() : status("101", "消息不存在");
	}

	/**
	 * http://mobile.taskapp.example/task_mobile/messageCount.json (NotificationDetailsActivity,
	 * NotificationDetailsWebActivity, opened from a push): id (request id), messageId, uid. Each open is a row of the
	 * table "messageCounts"; the app ignores the reply.
	 */
	static Object messageCount(Req q) {
		JsonObject row = new JsonObject();
		row.addProperty("id", q.p("id"));
		row.addProperty("messageId", q.p("messageId"));
		row.addProperty("uid", q.p("uid"));
		row.addProperty("time", new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(new Date()));
		State.get().table("messageCounts").add(row);
		return StubServer.ok();
	}

	/**
	 * recommendCodeUrl (RecommendFriendActivity): uId. The user's invite code (made once, "A" + uid) goes back in
	 * retStatus.errMsg with retCode "100"; "101" for an unknown user.
	 */
	static Object recommendCode(Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		if (field(u, "recommendCode", "").isEmpty()) {
			u.addProperty("recommendCode", "A" + u.get("uid").getAsString());
		}
		return status("100", u.get("recommendCode").getAsString());
	}

	/**
	 * shareMessageUrl (RecommendFriendActivity.loadInviteInfo): uId, type. The row of that type in the table
	 * "shareMessages", its texts with "{code}" replaced by the user's invite code: retData.sms, mms, logo (a URL
	 * under /task_mobile/files/ on the host asked).
	 */
	static Object shareMessage(Req q) {
		JsonObject u = user(q.p("uId"));
		if (u == null) {
			return status("101", "用户不存在");
		}
		for (JsonObject m : State.get().table("shareMessages")) {
			if (m.get("type").getAsString().equals(q.p("type"))) {
				String code = field(u, "recommendCode", "");
				Map<String, Object> data = new LinkedHashMap<>();
				data.put("sms", m.get("sms").getAsString().replace("{code}", code));
				data.put("mms", m.get("mms").getAsString().replace("{code}", code));
				data.put("logo", "http://" + q.host + "/task_mobile/files/" + m.get("logo").getAsString());
				return ok(data);
			}
		}
		return status("101", "没有该类型的分享内容");
	}

	private static JsonObject user(String uid) {
		for (JsonObject u : State.get().users) {
			if (u.get("uid").getAsString().equals(uid)) {
				return u;
			}
		}
		return null;
	}

	private static String field(JsonObject o, String name, String missing) {
		JsonElement e = o.get(name);
		return e == null || e.isJsonNull() ? missing : e.getAsString();
	}

	private static Map<String, Object> message(String text) {
		Map<String, Object> data = new LinkedHashMap<>();
		data.put("message", text);
		return data;
	}

	private static Map<String, Object> ok(Object retData) {
		Map<String, Object> reply = StubServer.ok();
		reply.put("retData", retData);
		return reply;
	}

	private static Map<String, Object> status(String retCode, String errMsg) {
		Map<String, Object> status = new LinkedHashMap<>();
		status.put("retCode", retCode);
		status.put("errMsg", errMsg);
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("retStatus", status);
		return reply;
	}
}
