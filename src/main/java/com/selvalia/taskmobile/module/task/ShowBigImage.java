/*
 * Shows a swipeable gallery of images whose names arrive as a ";"-separated "image" extra. For the
 * selected image it may show an address and time overlay, parsed from text that ExifStamper reads.
 * Each name is resolved against external storage plus AppConstants.cutPicturesDir, and if no file
 * exists there the "uri" extra is used instead. ImageAdapter keeps the names and the resolved
 * paths in parallel lists, so a gallery position indexes both. Selecting an item stores its
 * position, and updateWatermark then reads that item's path.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Environment;
import android.util.DisplayMetrics;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.AdapterView.OnItemClickListener;
import android.widget.AdapterView.OnItemSelectedListener;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.Gallery;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyGalleryImageShow;
import com.selvalia.taskmobile.common.view.MyImageView;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.util.ExifStamper;

import java.util.ArrayList;
import java.util.List;

public class ShowBigImage extends BaseActivity{

	private MyGalleryImageShow gallery;
	/**
	 * screenWidth and screenHeight are static and public, and initGallery writes the display size
	 * into them. They stay 0 until this activity has been created once.
	 */
	public static int screenWidth = 0;
	public static int screenHeight = 0;
	private ArrayList<String> imageNames=null;
	private ImageAdapter imageAdapter;
	private String imageUrls;
	private String fallbackUri;
	private Context context;
	private TextView watermarkTimeView;
	private TextView watermarkAddressView;	
	
	@Override
	protected void onCreate(Bundle savedInstanceState
			){
		super.onCreate(savedInstanceState);
		setContentView(R.layout.imageshow);
		
		initGallery();
	}

	
	/*加载图片*/
	private void initGallery() {
		context = this;
		Intent intent = getIntent();
		// The intent must carry extras with a non-null "image" value, or the split below fails.
		imageUrls = intent.getExtras().getString("image");
		fallbackUri = intent.getExtras().getString("uri");
		AppLog.debug("ImagesShow.image=" + imageUrls);
		watermarkTimeView = (TextView) findViewById(R.id.tv_watermark_time);
		watermarkAddressView = (TextView) findViewById(R.id.tv_watermark_address);
		TextView conView = (TextView) findViewById(R.id.tv_connect);
		// The connect text and delete button from the shared layout are hidden, leaving the screen
		// view-only.
		Button delBtn = (Button) findViewById(R.id.delete);
		conView.setVisibility(View.GONE);
		delBtn.setVisibility(View.GONE);
		gallery=(MyGalleryImageShow) findViewById(R.id.galleryExt);

		imageNames = new ArrayList<String>();
		// "a.jpg;b.jpg" gives two names, and a trailing ";" adds no empty entry because split
		// drops trailing empty strings. An empty string still gives one empty name.
		String[] tempNames = imageUrls.split(";");
		for(String s : tempNames){
			imageNames.add(s);
		}
		
		DisplayMetrics dm = getResources().getDisplayMetrics();
		screenWidth = dm.widthPixels;
		screenHeight = dm.heightPixels;
		// The adapter resolves paths in its constructor, so fallbackUri must already be set, which
		// happens above.
		imageAdapter = new ImageAdapter(context, imageNames);
		gallery.setAdapter(imageAdapter);
		/*图集设置图片点击事件*/
		gallery.setOnItemClickListener(new OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> arg0, View arg1,
					int position, long id) {
			}
		});

		/*图集设置滚动观察*/
		gallery.setOnItemSelectedListener(new OnItemSelectedListener() {
			@Override
			public void onItemSelected(AdapterView<?> adapterView, View view,
					int position, long id) {
				// The position is stored on the adapter first and read back, so the overlay
				// follows the item the user landed on.
				imageAdapter.setSelectedPosition(position);
				
				updateWatermark(imageAdapter.getSelectedPosition());
			}

			@Override
			public void onNothingSelected(AdapterView<?> adapterView) {
				
			}
		});

	}

	private void updateWatermark(int imagePos) {
		// Both overlays are hidden first, so a caption from the previous image never stays on one
		// without its own caption.
		watermarkTimeView.setVisibility(View.GONE);
		watermarkAddressView.setVisibility(View.GONE);
		
		String path = imageAdapter.getPath(imagePos);
		// getPath returns null for a position past the resolved list, and that leaves both
		// overlays hidden.
		if (path == null) {
			return;
		}
		String comment = ExifStamper.readDecodedDateTime(path);
		// Only text that starts with "Lenz_Android" is parsed; it is split on "&", with part 1 as
		// the address and part 2 as the time. For example, "Lenz_Android&Main St&10:30" shows
		// "Main St" and "10:30".
		if (comment.startsWith("Lenz_Android")) {
			String[] items = comment.split("&");
			// With fewer than three parts, both overlays stay hidden.
			if (items.length < 3) {
				return;
			}
			watermarkAddressView.setText(items[1]);
			watermarkTimeView.setText(items[2]);
			watermarkAddressView.setVisibility(View.VISIBLE);
			watermarkTimeView.setVisibility(View.VISIBLE);
		}
	}



	/*自定义图片显示的适配器*/
	public class ImageAdapter extends BaseAdapter {
		private Context context;
		/**
		 * imageNames holds the names as passed in. resolvedPaths holds one resolved path per name, in
		 * the same order, so gallery positions index both lists.
		 */
		private ArrayList<String> imageNames;
		private List<String> resolvedPaths;
		private int selectedPosition;
		

		public ImageAdapter(Context context, ArrayList<String> imageNames) {
			this.context = context;
			this.imageNames = imageNames;
			/*初始化放置图片路径的列表*/
			resolvedPaths = new ArrayList<String>();
			loadPaths();
			
		}
		/**
		 * Adds exactly one path per name, so the list stays the same length as imageNames. For
		 * example, names [a, b] where only b exists on storage give [fallbackUri, dir+b].
		 */
		private void loadPaths(){
			if(imageNames==null){return;}
			String path = Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir;
			boolean bExists = false;
			for(int i=0;i<imageNames.size();i++){
				bExists = CommonUtils.fileExists(path+imageNames.get(i));
				if (bExists) {
					resolvedPaths.add(path + imageNames.get(i));
				} else {
					resolvedPaths.add(fallbackUri);
				}
			}
		}
		
		/**
		 * Returns null when the index is at or past the end of the list.
		 */
		public String getPath(int imageIndex){
			String retStr = null;
			if (resolvedPaths != null && imageIndex < resolvedPaths.size()) {
				retStr = resolvedPaths.get(imageIndex);
			}
			return retStr;
		}

		public int getSelectedPosition() {
			return selectedPosition;
		}

		public void setSelectedPosition(int selectedPosition) {
			this.selectedPosition = selectedPosition;
		}

		@Override
		public int getCount() {
			// The count comes from imageNames, which matches resolvedPaths in size because
			// loadPaths adds one entry per name.
			return imageNames.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}
		
		/**
		 * Returns null for a null or empty path, and otherwise loads the image through
		 * BitmapUtils.loadScaled.
		 */
		private Bitmap decodeBitmap(String path){  
		    BitmapFactory.Options op=new  BitmapFactory.Options();  
		      
		    op.inPreferredConfig=Bitmap.Config.RGB_565;
			op.inPurgeable=true;
			op.inInputShareable=true;
		    Bitmap bmp = null;  
			if(path != null && !path.equals("")) {
				bmp = BitmapUtils.loadScaled(path);
			}
		    return bmp;
		}
		
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			// A new MyImageView is built only when convertView is null. Its path is resolved again
			// the same way loadPaths does it, instead of being read from resolvedPaths.
			View returnView = convertView;
			Bitmap b = null;
			if (returnView == null) {
				MyImageView imageView;

				String path = Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir;
				boolean bExists = CommonUtils.fileExists(path+imageNames.get(position));
				if (bExists) {
						b = decodeBitmap(path+imageNames.get(position));
					}else{
						b = decodeBitmap(fallbackUri);
					}
				if (b != null) {
					// The view is sized to the bitmap. When decoding gave null, it falls back to
					// 40 by 40 and shows no bitmap.
					imageView =new MyImageView(context,b.getWidth(),b.getHeight());
				} else {
					imageView =new MyImageView(context,40,40);
				}
				imageView.setLayoutParams(new Gallery.LayoutParams(
						LinearLayout.LayoutParams.FILL_PARENT,
						LinearLayout.LayoutParams.FILL_PARENT));
				imageView.setBackgroundColor(Color.BLACK);
				imageView.setImageBitmap(b);
				
				imageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
				returnView = imageView;
			}

			this.selectedPosition = position;

			return returnView;
		}

	}


	// 返回键监听事件
	public void onBackPressed() {
		// Closes the activity directly, without calling super.
		this.finish();
	}
	
}
