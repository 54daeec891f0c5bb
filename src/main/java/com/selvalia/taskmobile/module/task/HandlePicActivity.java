/*
 * Starts the camera so that it writes the photo to DCIM/temp on external storage, then decodes
 * that file at reduced size into a full-screen ImageView. The static flag shouldCapture stops
 * onCreate from launching a second capture while one is pending, and onActivityResult sets it back
 * so the next visit can capture again. Resume and pause are reported to the MobclickAgent
 * analytics SDK.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Bundle;
import android.os.Environment;
import android.provider.MediaStore;
import android.widget.ImageView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.module.BaseActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;
import com.umeng.analytics.MobclickAgent;

import java.io.File;

/**
 * 拍照
 */
public class HandlePicActivity extends BaseActivity {

	private Context context;
	
	/**
	 * Being static, the flag outlives a recreated instance of this activity within the process. It
	 * is set false after launching the camera and true on any result.
	 */
	private static boolean shouldCapture = true;
	
    private final int requestCode = 100;
    private String tempFileName = "temp"; // 临时文件名称

    private ImageView imageView;
    
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		imageView = new ImageView(this);
		setContentView(imageView);
		if(shouldCapture){
			// mkdir creates only the last directory level, so it relies on the external storage
			// root already existing.
			File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/");
			if (!path.exists()) {
				path.mkdir();
			}
			Intent intent = new Intent(MediaStore.ACTION_IMAGE_CAPTURE);
			File file = new File(path, tempFileName);
			// The file Uri is passed as EXTRA_OUTPUT so the camera writes the full image to this
			// path; onActivityResult rebuilds the same path to read it back.
			Uri uri = Uri.fromFile(file);
			intent.putExtra("orientation", 0);
			intent.putExtra(MediaStore.EXTRA_OUTPUT, uri);
			startActivityForResult(intent, requestCode);
			shouldCapture = false;
		}
		context = this;
	}
	
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Reset before the result check, so a cancelled capture still allows the next launch.
        shouldCapture = true;
        if (resultCode != Activity.RESULT_OK)
            return;
        if (requestCode == this.requestCode && resultCode == Activity.RESULT_OK) {
            try {
                File path = new File(Environment.getExternalStorageDirectory().getAbsolutePath() + "/DCIM/");
                File file = new File(path.getAbsoluteFile(), tempFileName);
				BitmapFactory.Options options = new BitmapFactory.Options();
				// A sample size of 5 asks the decoder for roughly a fifth of the width and height,
				// which keeps a full camera photo's bitmap memory small.
				options.inSampleSize = 5;
				Bitmap bm = BitmapFactory.decodeFile(file.getAbsolutePath(), options);
                imageView.setImageBitmap(bm);
            } catch (Exception e) {
            	ThrowableExtension.printStackTrace(e);
                Toast.makeText(this, getString(R.string.activity59), Toast.LENGTH_SHORT).show();
            }
        }
     } 
    
	@Override
	public void onResume() {
		super.onResume();
		// Paired with MobclickAgent.onPause below so the analytics session matches the activity's
		// visible time.
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() {
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
