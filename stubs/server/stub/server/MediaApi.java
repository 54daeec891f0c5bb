// Stand-in back end (not the real server): the endpoints for uploads (photos, audio and video of answers, ID-card,
// identity and appeal photos) and the cameras' action reports. Uploads go to the upyun-style form upload host
// (v0.api.upyun.com, in stubs/hosts), one path per storage space; the stand-in keeps each file under the save path its
// policy names (State.uploads) and answers with it.
package stub.server;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;

import java.nio.charset.StandardCharsets;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.Map;

final class MediaApi {

	/** form secrets of the two storage spaces, as the app signs with them (UpyunHelper) */
	private static final Map<String, String> SECRETS = new LinkedHashMap<>();

	static void register() {
		SECRETS.put("example-photos", "YOUR_PHOTO_FORM_API_SECRET");
		SECRETS.put("example-media", "YOUR_MEDIA_FORM_API_SECRET");
		for (String bucket : SECRETS.keySet()) {
			StubServer.on("/" + bucket, MediaApi::upload);
		}
		StubServer.on("/task_mobile/userAction.json", MediaApi::userAction);
	}

	/**
	 * AppConstants.userActionUrl: CommonUtils.reportAction / reportTaskState / logTaskLocation, from the cameras
	 * (MySplicingCamera: each shot, check and switch; MyCameraNewNew: black screen) and TaskDescripeNoAddressActivity.
	 * Params: uId, responseId, taskId, subTaskId, qId, type, distance, workRange, status, longitude, latitude. Each
	 * report is kept as a row of table "userActions"; the app ignores the reply (the usual status part).
	 */
	static Object userAction(Req q) {
		JsonObject row = new JsonObject();
		for (Map.Entry<String, String> e : q.params.entrySet()) {
			row.addProperty(e.getKey(), e.getValue());
		}
		State.get().table("userActions").add(row);
		return StubServer.ok();
	}

	/**
	 * Form upload to a storage space (UpyunHelper.API_URL + space name): MediaUploader and PictureUploader (answer
	 * photos, audio and video), PictureBatchUploader (AppealForImageActivity), FileUploader and UploadTask
	 * (VerifiedActivity, IDCardAppActivity, TeamWithdrawalAddIdCardActivity, DelegatedActivity) and BaseFileUploader.
	 * Params: policy (Base64 of {"bucket","expiration","save-key"}, with the line breaks the app's encoder adds), signature (md5 of policy + "&" + the space's form secret), file
	 * (multipart). A policy for another space, a wrong signature, an expired policy or a missing file is refused
	 * (the request fails, as the app sees a refusal); else the file is kept under its save-key (and stays under its
	 * file name, which AccountApi.appealSubmit and WalletApi look it up by) and the reply is
	 * {"code":200,"message":"ok","url":save-key,"time":seconds}.
	 */
	static Object upload(Req q) throws Exception {
		String bucket = q.path.substring(1);
		String policy = q.p("policy");
		if (policy == null || q.p("signature") == null || q.p("file") == null) {
			throw new IllegalArgumentException("upload to " + bucket + " without policy, signature or file");
		}
		if (!md5(policy + "&" + SECRETS.get(bucket)).equals(q.p("signature"))) {
			throw new IllegalArgumentException("upload to " + bucket + ": signature does not match");
		}
		JsonObject p = JsonParser.parseString(new String(Base64.getMimeDecoder().decode(policy), StandardCharsets.UTF_8))
				.getAsJsonObject();
		long now = System.currentTimeMillis() / 1000;
		if (!bucket.equals(p.get("bucket").getAsString()) || p.get("expiration").getAsLong() < now) {
			throw new IllegalArgumentException("upload to " + bucket + ": policy for " + p.get("bucket") + ", expiration "
					+ p.get("expiration"));
		}
		String saveKey = p.get("save-key").getAsString();
		State.get().uploads.put(saveKey, State.get().uploads.get(q.p("file")));
		Map<String, Object> reply = new LinkedHashMap<>();
		reply.put("code", 200);
		reply.put("message", "ok");
		reply.put("url", saveKey);
		reply.put("time", now);
		return reply;
	}

	private static String md5(String text) throws Exception {
		StringBuilder sb = new StringBuilder();
		for (byte b : MessageDigest.getInstance("MD5").digest(text.getBytes(StandardCharsets.UTF_8))) {
			sb.append(String.format("%02x", b & 0xff));
		}
		return sb.toString();
	}
}
