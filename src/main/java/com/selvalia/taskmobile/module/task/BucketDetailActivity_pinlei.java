/*
 * Lets the user pick images from the one bucket handed in by the caller, and returns their paths.
 * onCreate reads a serialized Bucket from the "bundle" extra. Views and listeners are set up only
 * when that bucket exists; otherwise a toast appears and nothing is wired. Taps on the thumbnail
 * grid add to selectedImages and selectedPaths, taps on the selection grid remove from both, and
 * confirm returns the paths with result code 2.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.AdapterView;
import android.widget.GridView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.umeng.analytics.MobclickAgent;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;

/**
 * Content desc: Activity that displays one image bucket
 */
public class BucketDetailActivity_pinlei extends Activity 
{
	private GridView chosenGrid;			//当前相册图片的缩略图展示，点击选择
	private GridView galleryGrid;			//已选择图片集合的展示
	private TextView countText;				//已选图片数量
	private Bucket bucket = null;
	private ImageAdapter chosenAdapter;
	private TextView backButton;
	private TextView confirmButton;		//确定按钮
	private Context context;
	private PinleiAdapter galleryAdapter;		//自定义图片浏览GridView的Adapter
	/**
	 * Backs galleryAdapter. It is only changed in place and never reassigned, so the list given to
	 * PinleiAdapter is the one that notifyDataSetChanged reports on.
	 */
	private List<ChosenImage> selectedImages = new ArrayList<ChosenImage>();
	/**
	 * Kept alongside selectedImages. Confirm returns this list, while image_count comes from
	 * selectedImages.size().
	 */
	private List<String> selectedPaths = new ArrayList<String>();	//已选图片路径
	String  currentPath;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) 
	{
		super.onCreate(savedInstanceState);
		setContentView(R.layout.bucketdetail);
		
		this.context = this;
		Intent intent = getIntent();
		if(intent.hasExtra("bundle"))
		{
			Bundle data = intent.getBundleExtra("bundle");
			bucket = (Bucket)data.getSerializable("bucket");
		}
		// Without a bucket nothing is wired, so even the back button has no listener.
		if(bucket != null)
		{
			initViews();
			setListeners();
		}
		else
		{
			Toast.makeText(context, getString(R.string.activity54), Toast.LENGTH_SHORT).show();
		}
	}

	/**
	 * 初始化界面控件
	 */
	public void initViews()
	{
		backButton = (TextView)findViewById(R.id.t_back);
		confirmButton = (TextView)findViewById(R.id.confirm);
		countText = (TextView)findViewById(R.id.chose_count);
		
		//添加缩略图展示
		chosenGrid = (GridView) findViewById(R.id.chose_picture_grid);
		chosenAdapter = new ImageAdapter(this, bucket.getImages());
		chosenGrid.setAdapter(chosenAdapter);
		
		//添加图片浏览查看
		galleryGrid = (GridView) findViewById(R.id.Gallery);
		galleryAdapter = new PinleiAdapter(this, selectedImages );
		galleryGrid.setAdapter(galleryAdapter);
	}
	
	/**
	 * 添加监听
	 */
	public void setListeners()
	{
		backButton.setOnClickListener(new View.OnClickListener(){
			@Override
			public void onClick(View v) 
			{
				finish();
			}
		});
		
		//点击事件，添加到集合
		chosenGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// The tap position indexes bucket.getImages() directly, the same list that was
				// given to chosenAdapter.
				ChosenImage image = bucket.getImages().get(position);
				currentPath = image.get_data();			//获得图片路经，显示在已选择图片浏览中
				selectedImages.add(image);			//添加到图片选择集合中，用于展示图片
				// Appending and then rebuilding through a HashSet drops a repeat tap: tapping
				// image A twice gives [A, A] and then [A]. Duplicates are judged by ChosenImage
				// equals/hashCode, and the surviving order follows HashSet iteration, not tap
				// order.
				HashSet<ChosenImage> uniqueImages = new HashSet<ChosenImage>(selectedImages);  
				selectedImages.clear();  
				selectedImages.addAll(uniqueImages);            //去除集合中的重复数据
				selectedPaths.add(currentPath);
				HashSet<String> uniquePaths = new HashSet<String>(selectedPaths);  
				selectedPaths.clear();
				selectedPaths.addAll(uniquePaths);
				// The label is the string resources placed around the selection count and
				// QuestionActivity_new.currentIndexOwner. It is rebuilt the same way on removal.
				countText.setText(getString(R.string.activity55)+selectedImages.size()+getString(R.string.activity56)
						+getString(R.string.activity57)+QuestionActivity_new.currentIndexOwner+getString(R.string.activity58));
				//通知图片浏览GridView数据改变
				galleryAdapter.notifyDataSetChanged();
			}
		});
		
		//点击事件，从集合中移除
		galleryGrid.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			public void onItemClick(AdapterView<?> parent, View v, int position, long id) 
			{
				// A position in the selection grid maps to selectedImages because that list feeds
				// galleryAdapter. The matching path is then removed by value from selectedPaths.
				ChosenImage image = selectedImages.get(position);
				selectedImages.remove(image);
				selectedPaths.remove(image.get_data());
				countText.setText(getString(R.string.activity55)+selectedImages.size()+getString(R.string.activity56)
						+getString(R.string.activity57)+QuestionActivity_new.currentIndexOwner+getString(R.string.activity58));
			
				galleryAdapter.notifyDataSetChanged();
			}
		});
		//点击确定按钮，完成图片选择
		confirmButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) 
			{
				Intent intent = new Intent();
				// The cast holds because selectedPaths is created as an ArrayList, and
				// clear/addAll never replace it.
				intent.putStringArrayListExtra("img_path_list", (ArrayList<String>) selectedPaths);		//赋值已选择列表用于回显
				intent.putExtra("image_count", selectedImages.size());
				setResult(2, intent);
				BucketDetailActivity_pinlei.this.finish();
			}
		});
	}

	@Override
	public void onResume() 
	{
		super.onResume();
		MobclickAgent.onResume(context);
	}

	@Override
	public void onPause() 
	{
		super.onPause();
		MobclickAgent.onPause(context);
	}
}
