/*
 * Starts the system camera or gallery for one picture, can pass it through the system crop screen,
 * and hands the resulting local file to a PhotoSelectListener. The only shared state is photoFile:
 * startCamera fills it with a new cache file when it is empty, a gallery pick copies into a new
 * file, and notifySelected clears it. Results arrive only when the host activity forwards its
 * onActivityResult here, and the three request codes route them.
 */
package com.selvalia.taskmobile.util;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.MediaStore;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/**
 * 拍照或从相册选一张照片，结果在onActivityResult中交给PhotoSelectListener。
 * 页面需要在自己的onActivityResult中转调本类的onActivityResult。
 */
public class PhotoPicker {

	private static final int REQUEST_CAMERA = 0x3101;
	private static final int REQUEST_GALLERY = 0x3102;
	private static final int REQUEST_CROP = 0x3103;

	public interface PhotoSelectListener {
		/**
		 * @param tempfile 照片文件
		 * @param tempUri  照片文件的Uri
		 */
		void onPhotoSelected(File tempfile, Uri tempUri);
	}

	private Activity activity;
	private PhotoSelectListener listener;
	/** 为true时选好后先进入系统裁剪 **/
	private boolean crop;
	/**
	 * Target of the current capture, copy or crop; null between selections.
	 */
	private File photoFile;

	public PhotoPicker(Activity activity, PhotoSelectListener listener, boolean crop) {
		this.activity = activity;
		this.listener = listener;
		this.crop = crop;
	}

	/**
	 * 在应用的外部缓存目录下按时间新建一个jpg文件
	 */
	public File createCameraFile() {
		File dir = activity.getExternalCacheDir();
		// getExternalCacheDir returns null when external storage is unavailable, so the internal
		// cache directory is used instead.
		if (dir == null) {
			dir = activity.getCacheDir();
		}
		if (!dir.exists()) {
			dir.mkdirs();
		}
		return new File(dir, "IMG_" + System.currentTimeMillis() + ".jpg");
	}

	/**
	 * 指定下一次拍照或选图写入的文件
	 */
	public void prepareCameraFile(File file) {
		this.photoFile = file;
	}

	public void startCamera() {
		// A file given to prepareCameraFile is reused; otherwise a fresh one is made, and the
		// camera writes to it through EXTRA_OUTPUT.
		if (photoFile == null) {
			prepareCameraFile(createCameraFile());
		}
		Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
		intent.putExtra(MediaStore.EXTRA_OUTPUT, Uri.fromFile(photoFile));
		activity.startActivityForResult(intent, REQUEST_CAMERA);
	}

	public void openGallery() {
		Intent intent = new Intent(Intent.ACTION_PICK, MediaStore.Images.Media.EXTERNAL_CONTENT_URI);
		intent.setType("image/*");
		activity.startActivityForResult(intent, REQUEST_GALLERY);
	}

	public void onActivityResult(int requestCode, int resultCode, Intent data) {
		// A cancelled result leaves photoFile as it was, so the next startCamera writes to the
		// same file.
		if (resultCode != Activity.RESULT_OK) {
			return;
		}
		switch (requestCode) {
		case REQUEST_CAMERA:
			onPhotoReady();
			break;
		case REQUEST_GALLERY:
			if (data == null || data.getData() == null) {
				return;
			}
			// 相册中的图片复制到本类的文件里，调用方只拿到本地文件
			File file = createCameraFile();
			try {
				copyUriToFile(data.getData(), file);
			} catch (IOException e) {
				e.printStackTrace();
				// When the copy fails, the partial file is removed and the listener is not called.
				file.delete();
				return;
			}
			photoFile = file;
			onPhotoReady();
			break;
		case REQUEST_CROP:
			notifySelected();
			break;
		default:
			break;
		}
	}

	private void onPhotoReady() {
		// The crop writes its output over the same file, so the REQUEST_CROP result only has to
		// report photoFile.
		if (crop) {
			Uri uri = Uri.fromFile(photoFile);
			Intent intent = new Intent("com.android.camera.action.CROP");
			intent.setDataAndType(uri, "image/*");
			intent.putExtra("crop", "true");
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			activity.startActivityForResult(intent, REQUEST_CROP);
		} else {
			notifySelected();
		}
	}

	private void notifySelected() {
		File file = photoFile;
		// 下一次拍照或选图需要重新指定文件
		photoFile = null;
		// The listener is skipped when no file exists at the path, for example when the camera
		// wrote nothing.
		if (listener != null && file != null && file.exists()) {
			listener.onPhotoSelected(file, Uri.fromFile(file));
		}
	}

	private void copyUriToFile(Uri uri, File file) throws IOException {
		InputStream in = activity.getContentResolver().openInputStream(uri);
		if (in == null) {
			throw new IOException("cannot open " + uri);
		}
		OutputStream out = new FileOutputStream(file);
		try {
			byte[] buffer = new byte[8192];
			int len;
			while ((len = in.read(buffer)) != -1) {
				out.write(buffer, 0, len);
			}
		} finally {
			// The streams are closed in finally, whether the copy finishes or throws.
			in.close();
			out.close();
		}
	}
}
