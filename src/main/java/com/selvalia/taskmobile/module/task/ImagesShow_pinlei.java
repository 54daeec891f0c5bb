/*
 * Shows a set of image paths in a swipeable gallery, lets the user delete images and returns the
 * remaining list to the caller. initViews reads the semicolon-joined "image" extra and the
 * "qid_pinlei" extra, builds imagePaths from them and wires every listener. Selecting an item
 * updates the 1-based counter and calls showWatermark, which reads text stored in the image's EXIF
 * data. The back bar, the back key and the last-image delete dialog each finish with RESULT_OK and
 * the same two extras, with "image" re-joined with ";".
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Bundle;
import android.util.DisplayMetrics;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.view.ImageAdapter;
import com.selvalia.taskmobile.common.view.MyGalleryImageShow;
import com.selvalia.taskmobile.util.ExifStamper;

import java.util.ArrayList;

public class ImagesShow_pinlei extends Activity {

	private MyGalleryImageShow gallery;
	private ImageAdapter galleryAdapter;
	private ArrayList<String> imagePaths;
	private TextView imageNowText;
	private TextView imageSumText;
	private Context context;
	private String imagesString;
	private RelativeLayout toolBarUp;
	private TextView timeText;
	private TextView addressText;
	private LinearLayout backLayout;
	private Button deleteButton;
	/**
	 * Passed back unchanged in every result Intent, so the caller gets the same "qid_pinlei" value
	 * it sent.
	 */
	private String qidPinlei;		
	/**
	 * Public and static, so other code can read the display size; both stay 0 until initViews has
	 * run once, and each run overwrites them.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);
		initViews();
	}

	@SuppressWarnings("deprecation")
	private final void initViews() {
		this.context = this;
		// The launching Intent must carry extras, and "image" must be a non-null ";"-joined path
		// list.
		imagesString = getIntent().getExtras().getString("image");
		qidPinlei = getIntent().getExtras().getString("qid_pinlei");
		AppLog.debug("image = "+ imagesString);
		AppLog.debug("qid_pinlei = "+ qidPinlei);
		
		gallery = (MyGalleryImageShow) findViewById(R.id.galleryExt);
		imagePaths = new ArrayList<String>();
		// String.split drops trailing empty pieces: "a;b;" gives two paths. An empty "image"
		// string gives one empty path, so the total shown is 1.
		for (String path : imagesString.split(";")) {
		    imagePaths.add(path);
		}
		
		addressText = (TextView) findViewById(R.id.tv_watermark_address);
		timeText = (TextView) findViewById(R.id.tv_watermark_time);
		
		imageNowText = (TextView) findViewById(R.id.imageNow);
		// The counter is 1-based while gallery positions are 0-based; the selection listener adds
		// 1.
		imageNowText.setText("1");
		imageSumText = (TextView) findViewById(R.id.imageSum);
		imageSumText.setText(String.valueOf(imagePaths.size()));

		DisplayMetrics metrics = getResources().getDisplayMetrics();
		screenWidth = metrics.widthPixels;
		screenHeight = metrics.heightPixels;
		toolBarUp = (RelativeLayout) findViewById(R.id.galleryToolBarUp);
		galleryAdapter = new ImageAdapter(context,imagePaths,"");
		gallery.setAdapter(galleryAdapter);
		// Tapping any image shows or hides the top toolbar, whichever state it is not in now.
		gallery.setOnItemClickListener(new AdapterView.OnItemClickListener() {
					@Override
					public void onItemClick(AdapterView<?> paramAnonymousAdapterView,
							View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
						if (ImagesShow_pinlei.this.toolBarUp.isShown()) {
							ImagesShow_pinlei.this.toolBarUp.setVisibility(View.GONE);
						} else {
							ImagesShow_pinlei.this.toolBarUp.setVisibility(View.VISIBLE);
						}
					}
				});
		gallery.setOnItemSelectedListener(new AdapterView.OnItemSelectedListener() {
					@Override
					public void onItemSelected(AdapterView<?> paramAnonymousAdapterView,
							View paramAnonymousView, int paramAnonymousInt, long paramAnonymousLong) {
						// The position is stored in the adapter and read back from it, so the
						// counter and watermark follow the adapter's own position.
						ImagesShow_pinlei.this.galleryAdapter.setPosition(paramAnonymousInt);
						ImagesShow_pinlei.this.imageNowText.setText(String.valueOf(ImagesShow_pinlei.this.galleryAdapter.getPosition() + 1));
						showWatermark(ImagesShow_pinlei.this.galleryAdapter.getPosition());
					}

					@Override
					public void onNothingSelected(
							AdapterView<?> paramAnonymousAdapterView) {
					}
				});
		backLayout = (LinearLayout) findViewById(R.id.back);
		backLayout.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
					    // Joins the paths with ";" between them and none at the end, e.g. [a, b,
					    // c] gives "a;b;c", the same format initViews splits.
					    StringBuffer result = new StringBuffer();
					    for(int i=0; i<imagePaths.size(); i++){
					        if(i==imagePaths.size()-1){
					            result.append(imagePaths.get(i));
					        }else{
					            result.append(imagePaths.get(i) + ";");
					        }
					    }
					    Intent intent = new Intent();
					    intent.putExtra("image", result.toString());
					    intent.putExtra("qid_pinlei", qidPinlei);
					    setResult(RESULT_OK, intent);
					    finish();
					}
				});
		deleteButton = (Button) findViewById(R.id.delete);
		deleteButton.setOnClickListener(new View.OnClickListener() {
					public void onClick(View paramAnonymousView) {
					    // The last image is not removed from the list: after confirmation the
					    // result carries an empty "image" string. Dismissing the dialog leaves
					    // everything unchanged.
					    if(imagePaths.size() == 1){
					        new AlertDialog.Builder(context)
                            .setTitle(getString(R.string.activity12))
                            .setMessage(getString(R.string.activity61))
                            .setPositiveButton(getString(R.string.confirm), 
                                    new DialogInterface.OnClickListener(){

                                @Override
                                public void onClick(DialogInterface arg0,
                                        int arg1) {
                                    Intent intent = new Intent();
                                    intent.putExtra("image", "");
                                    intent.putExtra("qid_pinlei", qidPinlei);
                                    setResult(RESULT_OK, intent);
                                    finish(); 
                                }
                            })
                            .show();//在按键响应事件中显示此对话框  
					    }else{
					        // Removes the selected path, then refreshes the counter, total and
					        // watermark from whatever position the gallery reports as selected
					        // after the change.
					        ImagesShow_pinlei.this.imagePaths.remove(ImagesShow_pinlei.this.gallery.getSelectedItemPosition());
		                    ImagesShow_pinlei.this.galleryAdapter.notifyDataSetChanged();
		                    ImagesShow_pinlei.this.imageNowText.setText(
		                            String.valueOf(ImagesShow_pinlei.this.gallery.getSelectedItemPosition() + 1));
		                    ImagesShow_pinlei.this.imageSumText.setText(String.valueOf(ImagesShow_pinlei.this.imagePaths.size()));
		                    ImagesShow_pinlei.this.galleryAdapter.removePath(ImagesShow_pinlei.this.gallery.getSelectedItemPosition());
		                    showWatermark(ImagesShow_pinlei.this.gallery.getSelectedItemPosition());
					    }
					}
				});
	}
	
	
	/**
	 * 显示文字水印
	 */
	private void showWatermark(int position) {
		// Both labels are hidden first, so an image with no readable watermark never shows the
		// previous image's text.
		timeText.setVisibility(View.GONE);
		addressText.setVisibility(View.GONE);
		String imgPath=galleryAdapter.getPath(position);
		if(imgPath!=null){
			String encodeStr=ExifStamper.readDecodedDateTime(imgPath);
			// The decoded text must start with the literal prefix and split on "&" into at least
			// three parts, e.g. "Lenz_Android&X&Y" shows X as the address and Y as the time.
			// Otherwise both labels stay hidden.
			if(encodeStr.startsWith("Lenz_Android")){
				String[] arr=encodeStr.split("&");
				if(arr.length>=3){
					addressText.setText(arr[1]);
					timeText.setText(arr[2]);
					addressText.setVisibility(View.VISIBLE);
					timeText.setVisibility(View.VISIBLE);
				}
			}
		}
	}
	
    /**
     * Does the same as the back bar: returns the current paths joined with ";" together with
     * qidPinlei, then closes.
     */
    public void onBackPressed(){
        StringBuffer result = new StringBuffer();
        for(int i=0; i<imagePaths.size(); i++){
            if(i==imagePaths.size()-1){
                result.append(imagePaths.get(i));
            }else{
                result.append(imagePaths.get(i) + ";");
            }
        }
        Intent intent = new Intent();
        intent.putExtra("image", result.toString());
        intent.putExtra("qid_pinlei", qidPinlei);
        setResult(RESULT_OK, intent);
        finish();
    }
}
