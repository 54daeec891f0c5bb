// Stand-in for the Baidu AI OCR SDK camera UI module (ocr-ui): com.baidu.ocr.ui.camera.CameraActivity.
// There is no camera: the "shot" is the picture named by system property baidu.ocr.camera.image.
// It is copied to the requested output file (with its "<picture>.txt" word file, read by the OCR
// stand-in, when there is one) and the screen returns RESULT_OK with the content type, as the
// SDK's camera does. Without that property, or when the copy fails, it returns RESULT_CANCELED.
package com.baidu.ocr.ui.camera;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

public class CameraActivity extends Activity {

	public static final String KEY_OUTPUT_FILE_PATH = "outputFilePath";
	public static final String KEY_CONTENT_TYPE = "contentType";
	public static final String CONTENT_TYPE_ID_CARD_FRONT = "IDCardFront";
	public static final String CONTENT_TYPE_ID_CARD_BACK = "IDCardBack";

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		String outputPath = getIntent().getStringExtra(KEY_OUTPUT_FILE_PATH);
		String contentType = getIntent().getStringExtra(KEY_CONTENT_TYPE);
		String picture = System.getProperty("baidu.ocr.camera.image");
		if (outputPath == null || picture == null || !new File(picture).isFile()) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		try {
			File output = new File(outputPath);
			if (output.getParentFile() != null) {
				output.getParentFile().mkdirs();
			}
			copy(new File(picture), output);
			File words = new File(picture + ".txt");
			if (words.isFile()) {
				copy(words, new File(outputPath + ".txt"));
			}
		} catch (IOException e) {
			setResult(RESULT_CANCELED);
			finish();
			return;
		}
		Intent data = new Intent();
		data.putExtra(KEY_CONTENT_TYPE, contentType);
		setResult(RESULT_OK, data);
		finish();
	}

	private static void copy(File from, File to) throws IOException {
		try (InputStream in = new FileInputStream(from); OutputStream out = new FileOutputStream(to)) {
			byte[] buffer = new byte[8192];
			int n;
			while ((n = in.read(buffer)) > 0) {
				out.write(buffer, 0, n);
			}
		}
	}
}
