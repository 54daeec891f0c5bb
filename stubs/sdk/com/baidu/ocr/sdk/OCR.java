// Stand-in for the Baidu AI OCR SDK (ocr-sdk): com.baidu.ocr.sdk.OCR.
// There is no recognition service. Answers come on the main looper:
// - initAccessToken gives a fresh token;
// - recognizeIDCard answers OCRError 216200 when the image file is missing or empty and 216201
//   when it is not an image; otherwise an IDCardResult for the requested side, upright
//   (direction 0), with risk type "normal" when risk detection was asked for. The words are
//   what the picture says, which this stand-in cannot read: they are taken from a text file
//   beside the image (<image path>.txt, UTF-8 lines "key=value" with keys name, idNumber for
//   the front and signDate, expiryDate for the back). Without that file the words are empty,
//   as for a picture on which nothing was recognised.
package com.baidu.ocr.sdk;

import android.content.Context;
import android.graphics.BitmapFactory;
import android.os.Handler;
import android.os.Looper;

import com.baidu.ocr.sdk.exception.OCRError;
import com.baidu.ocr.sdk.model.AccessToken;
import com.baidu.ocr.sdk.model.IDCardParams;
import com.baidu.ocr.sdk.model.IDCardResult;
import com.baidu.ocr.sdk.model.Word;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.Reader;
import java.nio.charset.StandardCharsets;
import java.util.Properties;
import java.util.UUID;

public class OCR {

	private static OCR instance;

	private AccessToken accessToken;

	private OCR() {
	}

	public static synchronized OCR getInstance(Context context) {
		if (instance == null) {
			instance = new OCR();
		}
		return instance;
	}

	public String getLicense() {
		return accessToken != null ? accessToken.getAccessToken() : null;
	}

	public void initAccessToken(final OnResultListener<AccessToken> listener, Context context) {
		final AccessToken token = new AccessToken(UUID.randomUUID().toString());
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				accessToken = token;
				if (listener != null) {
					listener.onResult(token);
				}
			}
		});
	}

	public void recognizeIDCard(final IDCardParams params, final OnResultListener<IDCardResult> listener) {
		new Handler(Looper.getMainLooper()).post(new Runnable() {
			@Override
			public void run() {
				OCRError error = null;
				IDCardResult result = null;
				File image = params.getImageFile();
				if (image == null || !image.isFile() || image.length() == 0) {
					error = new OCRError(216200, "empty image");
				} else {
					BitmapFactory.Options bounds = new BitmapFactory.Options();
					bounds.inJustDecodeBounds = true;
					try (InputStream in = new FileInputStream(image)) {
						BitmapFactory.decodeStream(in, null, bounds);
					} catch (IOException e) {
						bounds.outWidth = -1;
					}
					if (bounds.outWidth <= 0 || bounds.outHeight <= 0) {
						error = new OCRError(216201, "image format error");
					} else {
						result = read(params, image);
					}
				}
				if (listener == null) {
					return;
				}
				if (error != null) {
					listener.onError(error);
				} else {
					listener.onResult(result);
				}
			}
		});
	}

	private static IDCardResult read(IDCardParams params, File image) {
		Properties words = new Properties();
		File text = new File(image.getPath() + ".txt");
		if (text.isFile()) {
			try (Reader reader = new InputStreamReader(new FileInputStream(text), StandardCharsets.UTF_8)) {
				words.load(reader);
			} catch (IOException e) {
				words.clear();
			}
		}
		String riskType = params.isDetectRisk() ? "normal" : null;
		if (IDCardParams.ID_CARD_SIDE_BACK.equals(params.getIdCardSide())) {
			return new IDCardResult(params.getIdCardSide(), 0, riskType, null, null,
					new Word(words.getProperty("signDate", "")), new Word(words.getProperty("expiryDate", "")));
		}
		return new IDCardResult(params.getIdCardSide(), 0, riskType,
				new Word(words.getProperty("name", "")), new Word(words.getProperty("idNumber", "")), null, null);
	}
}
