/*
 * Builds the two form fields the upload endpoint expects: a Base64-encoded JSON policy, and an MD5
 * hex digest used as the signature. Each checked failure is wrapped in CryptoException, so callers
 * handle a single exception type.
 */
package com.selvalia.taskmobile.common.util.upyun;

import org.json.JSONException;
import org.json.JSONObject;

import java.io.UnsupportedEncodingException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;

/**
 * 又拍云表单上传的policy与signature
 */
public class SignUtils {

	/**
	 * policy：{"bucket":空间名,"expiration":过期时间(秒),"save-key":保存路径}的Base64编码
	 */
	public static String sign(String saveKey, long expiration, String bucket) throws CryptoException {
		try {
			JSONObject policy = new JSONObject();
			policy.put("bucket", bucket);
			policy.put("expiration", expiration);
			policy.put("save-key", saveKey);
			// The JSON text is UTF-8 encoded before Base64Encoder turns it into the policy string.
			return new String(Base64Encoder.encode(policy.toString().getBytes("UTF-8")));
		} catch (JSONException e) {
			throw new CryptoException("policy error", e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException("policy error", e);
		}
	}

	/**
	 * 32位小写的MD5，用于signature = hash(policy + "&" + 表单密钥)
	 */
	public static String hash(String text) throws CryptoException {
		try {
			byte[] digest = MessageDigest.getInstance("MD5").digest(text.getBytes("UTF-8"));
			StringBuilder sb = new StringBuilder();
			for (byte b : digest) {
				// Masking with 0xff prevents sign extension, so byte -1 prints as ff. The 16
				// digest bytes give 32 characters.
				sb.append(String.format("%02x", b & 0xff));
			}
			return sb.toString();
		} catch (NoSuchAlgorithmException e) {
			throw new CryptoException("md5 error", e);
		} catch (UnsupportedEncodingException e) {
			throw new CryptoException("md5 error", e);
		}
	}
}
