package com.selvalia.taskmobile.module.account;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.os.Environment;
import android.provider.MediaStore;
import android.support.v4.view.ViewPager;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.MyViewPagerAdapter;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.IdUtil;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.task.ImagesShow;
import com.selvalia.taskmobile.module.task.QuestionActivity_new;
import com.selvalia.taskmobile.module.task.QuestionImageActivity;
import com.selvalia.taskmobile.util.ToastUtil;
import com.nostra13.universalimageloader.core.ImageLoader;

import net.tsz.afinal.FinalBitmap;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import me.zhouzhuo.zzimagebox.ZzImageBox;

/**
 * Shows the questions of one task as MyViewPager pages, refills each page from the values stored
 * on its Question, and handles adding and deleting photos and videos.
 */
public class TaskEditForBuhegeActivity extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener {
	private Context context;
	private MyViewPager viewPager;		//  对ViewPager封装一层
	private MyViewPagerAdapter pagerAdapter;	
	private List<View> pageViews;		//  对tasks中各元素进行view封装
	private String taskId;				//  任务ID
	private ArrayList<Question> tasks;	//  任务项总list
	private int currentIndex = 0;		
	private RelativeLayout bottomBar;
	private TextView pageNumberView;
	private int lastPosition;
	/**
	 * This field is static and shared by every instance, so it must be assigned before setupPages
	 * runs or displaying the title image will fail.
	 */
	public static FinalBitmap afinalHelper;
	public static String mediaRoot = "";
	String responseId;
	Map<String, Object> params = new HashMap<String, Object>();	
	Map<String, Object> resultParams = new HashMap<String, Object>();
	
	boolean answerChanged = false;
	public static int upLoadTime;

	
	private ArrayList<String> prePhoto;
	/**
	 * The key is the question id. The value is a ';'-separated list of image file names, for
	 * example "c;a;b".
	 */
	Map<String, String> imageMap = new HashMap<String, String>(); // 保存每个问题的图片名
	
	protected ImageLoader imageLoader = ImageLoader.getInstance(); // 图像加载类
	
	private String recordFileName;
	private AllSaveQuestionAnswer allAnswers;
	boolean flagP = false;
	File audioFile = null;
	private boolean isRecording = false;
	
	
	/**
	 * 创建问题viewPage
	 */
	@SuppressWarnings("deprecation")
	private void setupPages() {
		if (tasks != null) {
			// The task id is taken from the first question. It must be set before the loop because
			// imageUrl below is built from it.
			taskId = tasks.get(0).getTaskid();
			allAnswers.setTaskId(taskId);
			if (tasks.size() == 1) {
				bottomBar.setVisibility(View.VISIBLE);
			} else if (currentIndex == (tasks.size() - 1)) {// 当前问题为最后一题
				bottomBar.setVisibility(View.VISIBLE);
			}
		}
		for (int i = 0; i < tasks.size(); i++) {
			View view = QuestionFactory.getQuestionInstance(tasks.get(i), context).getView();
			// 绑定视图数据
			pageViews.add(view);	// 条目view加入多条目集合
			// This final copy of i lets the listeners below capture the page's own question.
			final int index = i;
		
			ImageView image = (ImageView) view.findViewById(R.id.taskPhoto);
					
			if (view != null && image != null) {
				// Pages tagged 20 or 17 get no click handler on the title photo.
				if (((Integer)view.getTag()).intValue() != 20 && ((Integer)view.getTag()).intValue() != 17) {
					image.setOnClickListener(new View.OnClickListener() {
						public void onClick(View v) {
							Intent intent = new Intent(TaskEditForBuhegeActivity.this.context, QuestionImageActivity.class);
							intent.putExtra("uri", mediaRoot);
							intent.putExtra("name", tasks.get(index).getTitleMedia());
							TaskEditForBuhegeActivity.this.startActivity(intent);
						}
					});
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 2) {	//  填空题
				// For this question type, logic holds the saved answer text.
				if (!CommonUtils.isEmpty(tasks.get(index).getLogic())) {
					EditText text = (EditText) view.findViewById(R.id.secondTaskEdit);
					text.setText(tasks.get(index).getLogic());
				}
			}
			if (((Integer)view.getTag()).intValue() == 3) {	//  主观题
				if (!CommonUtils.isEmpty(tasks.get(index).getLogic())) {
					EditText text = (EditText)view.findViewById(R.id.thirdTaskContent);
					text.setText(tasks.get(index).getLogic());
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 5) {	//  单选题
				if (!CommonUtils.isEmpty(tasks.get(index).getLogic())) {
					MyRadioGroup group = (MyRadioGroup)view.findViewById(R.id.fiveTaskRadioGroup);					
					EditText text = (EditText) view.findViewById(R.id.otherAnswer);
					// A non-empty endCondition means the last child of the group is the chosen
					// option, and its text goes into otherAnswer. Otherwise logic holds the
					// checked button's id.
					if (!CommonUtils.isEmpty(tasks.get(index).getEndCondition())) {
						RadioButton button = (RadioButton) group
								.getChildAt(group.getChildCount() - 1);
						button.setChecked(true);
						text.setText(tasks.get(index).getEndCondition());						
					} else if (!CommonUtils.isEmpty(tasks.get(index).getLogic())) {						
						// A child is either a RadioButton or a LinearLayout whose first child is
						// the RadioButton. Integer.parseInt throws if logic is not a whole number.
						for (int j=0;j<group.getChildCount();j++) {
							if(group.getChildAt(j) instanceof RadioButton){				
								RadioButton button = (RadioButton) group.getChildAt(j);
								if (button.getId() == Integer.parseInt(tasks.get(index).getLogic())) {
								 	button.setChecked(true);
								 	break;
								}
							}else{								
								RadioButton button = (RadioButton) (((LinearLayout)(group.getChildAt(j))).getChildAt(0));
								if (button.getId() == Integer.parseInt(tasks.get(index).getLogic())) {
								 	button.setChecked(true);
								 	break;
								}
							}							
						}						
					}
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 7) {	//  多选题
				if (!CommonUtils.isEmpty(tasks.get(index).getLogic())) {					
					
					LinearLayout group = (LinearLayout)view.findViewById(R.id.sevenTaskContent);
					// The last child of the group carries checkBoxPlus and editTextPlus for the
					// free-text answer in endCondition.
					if (!CommonUtils.isEmpty(tasks.get(index).getEndCondition())) {
						View checkbox = group.getChildAt(group.getChildCount() - 1);
						
						EditText text = (EditText) checkbox
								.findViewById(R.id.editTextPlus);
						((CheckBox)checkbox.findViewById(R.id.checkBoxPlus)).setChecked(true);
						text.setText(tasks.get(index).getEndCondition());
					}
					if (!CommonUtils.isEmpty(tasks.get(index).getLogic())) {
						
						// logic is a comma-separated list of ids. For "101,103", the boxes with
						// ids 101 and 103 are checked.
						String[] answerId = tasks.get(index).getLogic().split(",");
						
						for (int j = 0; j < group.getChildCount(); j++) {
							if(group.getChildAt(j) instanceof CheckBox){				
								View checkbox = group.getChildAt(j);
								for (int m=0; m < answerId.length; m++){
									if(checkbox.getId()==Integer.parseInt(answerId[m])){
										((CheckBox)checkbox).setChecked(true);									
									}
								}
							}else if(group.getChildAt(j) instanceof LinearLayout){
								AppLog.debug("填充多选");
								View checkbox = ((LinearLayout)(group.getChildAt(j))).getChildAt(0);
								for (int m=0; m < answerId.length; m++){
									if(checkbox.getId()==Integer.parseInt(answerId[m])){
										((CheckBox)checkbox).setChecked(true);									
									}
								}								
							}				
						}
					}
				}
			}
			
			if (((Integer)view.getTag()).intValue() == 15){	//  图片题
				Button takePictureBtn = (Button) view.findViewById(R.id.endTaskTakePhoto);
				ImageView uploadImageBtn = (ImageView) view.findViewById(R.id.upload_photo);
				LinearLayout ll_img = (LinearLayout) view.findViewById(R.id.ll_picture);
				LinearLayout ll_finished = (LinearLayout) view.findViewById(R.id.ll_text);
				final ImageView iv = (ImageView) view.findViewById(R.id.iv_answer);
				ll_finished.setVisibility(View.VISIBLE);
				ll_img.setVisibility(View.GONE);
				final TextView tv = (TextView) view.findViewById(R.id.tv_surplus);
				// indexOwner must be an integer string, or parseInt throws here.
				final int rule = Integer.parseInt(tasks.get(index).getIndexOwner());
				TextView tv_rule = (TextView) view.findViewById(R.id.tv_least);			
				final ZzImageBox zzImageBox = (ZzImageBox) view.findViewById(R.id.zz_image_box);
				zzImageBox.setVisibility(View.VISIBLE);
				
				zzImageBox.setOnlineImageLoader(new ZzImageBox.d() {				
					@Override
					public void a(ImageView arg0, String path) {
						imageLoader.displayImage(path, arg0);
					}
				});
				
				final String questionId = tasks.get(index).getId();
				String folderName = tasks.get(index).getFolderName();
				// File.separator is "/" here and it is written twice, so folder "f", task "t",
				// response "r" and question "q" give ".../f//t/r/q/".
				String imageUrl = "http://app.taskserver.example" + File.separator + folderName + File.separator + 
						File.separator + taskId + File.separator + responseId + File.separator + questionId + File.separator;
				if(!CommonUtils.isEmpty(tasks.get(index).getVariables())){
					List<String> vList= new ArrayList<String>();					
					// Names in variables that also appear in fillMode are dropped. For variables
					// "a;b;c" and fillMode "b", vList ends as [a, c].
					String[] vs = tasks.get(index).getVariables().split(";");	
					for(int j=0;j<vs.length;j++){
						vList.add(vs[j]);
					}
					if(!CommonUtils.isEmpty(tasks.get(index).getFillMode())){
						vs = tasks.get(index).getFillMode().split(";");
						for(int j=0;j<vs.length;j++){
							for(int k=0;k<vList.size();k++){
								if(vs[j].equals(vList.get(k))) {
									vList.remove(k);
								}
							}
						}
					}					
					// If every variable is also in fillMode, variables is cleared to "".
					if(vList.size()==0){
						tasks.get(index).setVariables("");
					}else{
						if("1".equals(tasks.get(index).getMustAnswer())){
							iv.setImageResource(R.drawable.unanswer);
						}
						String s = "";
						// Each name is prepended, so the stored order is reversed: [a, c] becomes
						// "c;a".
						for(int j=0; j< vList.size();j++){
							AppLog.debug("Line782 zzImageBox.addImage=" + imageUrl + vList.get(j));
							zzImageBox.a(imageUrl + vList.get(j));
							if(CommonUtils.isEmpty(s)){
								s=vList.get(j);
							}else{
								s=vList.get(j) + ";" + s;
							}
						}
						tasks.get(index).setVariables(s);
					}
					// imageMap gets variables and fillMode joined, or whichever is non-empty.
					// Above, that gives "c;a;b". With both empty, the entry is removed.
					if(!CommonUtils.isEmpty(tasks.get(index).getFillMode())){
						if(CommonUtils.isEmpty(tasks.get(index).getVariables())){
							imageMap.put(questionId, tasks.get(index).getFillMode());
						}else{
							imageMap.put(questionId, tasks.get(index).getVariables() + ";" + tasks.get(index).getFillMode());
						}
					}else{
						imageMap.put(questionId, tasks.get(index).getVariables());
					}
				}else{
					if(!CommonUtils.isEmpty(tasks.get(index).getFillMode())){
						imageMap.put(questionId, tasks.get(index).getFillMode());
					}else{
						imageMap.remove(questionId);
					}
				}				
				// The fillMode names are passed to the box after the variables names.
				if(!CommonUtils.isEmpty(tasks.get(index).getFillMode())){
					String[] vs = tasks.get(index).getFillMode().split(";");
					for(int j=0;j<vs.length;j++){
						AppLog.debug("Line814 zzImageBox.addImage=" + imageUrl + vs[j]);
						zzImageBox.a(imageUrl + vs[j]);
					}
				}				
				
				
				zzImageBox.setOnImageClickListener(new ZzImageBox.c() {					
					@Override
					public void a(int position, String filePath,String fileName, int flag, ImageView imageView) {
						AppLog.debug("zzImageBox click position =" + position);
						Intent intent=new Intent(TaskEditForBuhegeActivity.this.context, QuestionImageActivity.class);
						AppLog.debug("zzImageBox uri =" + filePath);
						AppLog.debug("zzImageBox name =" + fileName);
						intent.putExtra("uri",filePath);
						intent.putExtra("name",CommonUtils.getFileName(filePath));
						TaskEditForBuhegeActivity.this.startActivity(intent);
					}

					@Override
					public void a(int position, String filePath,String fileName, int flag) {	//删除图片
							AppLog.debug("zzImageBox.getCount()1 =" + zzImageBox.getCount());
					
							// Drops the deleted file name from this question's imageMap entry,
							// rebuilding the survivors in reverse order. The key is removed when
							// nothing is left.
							if(!CommonUtils.isEmpty(imageMap.get(questionId))){
								String[] vs=imageMap.get(questionId).split(";");
								String v="";
								for(int j=0;j<vs.length;j++){
									if(!CommonUtils.getFileName(filePath).equals(vs[j])){
										if(CommonUtils.isEmpty(v)){
											v = vs[j];
										}else{
											v=vs[j]+";"+v;
										}
									}
								}
								if(!CommonUtils.isEmpty(v)){
									imageMap.put(questionId, v);
								}else{
									imageMap.remove(questionId);
								}
							}	
							
							// Drops the same name from the current answer's image list, leaving ""
							// when none remain.
							if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
								String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();
								String v = "";
								String[] vs = imageArr.split(";");
								
								for(int j=0;j<vs.length;j++){
									if(!CommonUtils.getFileName(filePath).equals(vs[j])){
										if(CommonUtils.isEmpty(v)){
											v = vs[j];
										}else{
											v=vs[j]+";"+v;
										}
									}
								}
								if(!CommonUtils.isEmpty(v)){
									allAnswers.getAnswers().get(currentIndex).setImage(v);
								}else{
									allAnswers.getAnswers().get(currentIndex).setImage("");
								}
							}								
				
							// The count shown is imageMap names plus answer image names. For "a;b"
							// and "x", that is 3. This must stay in step with the same computation
							// at page setup.
							if(!CommonUtils.isEmpty(imageMap.get(questionId))){
								String[] vs = imageMap.get(questionId).split(";");
								if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
									String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();
									if (!CommonUtils.isEmpty(imageArr)) {
										String vs1[] = imageArr.split(";");
										tv.setText("已经上传了" + (vs.length + vs1.length) + "张照片");
									} else {
										tv.setText("已经上传了" + vs.length + "张照片");
									}
								} else {
									tv.setText("已经上传了" + vs.length + "张照片");
								}								
							}else{
								if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
									String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();									
									if (!CommonUtils.isEmpty(imageArr)) {
										String vs1[] = imageArr.split(";");
										tv.setText("已经上传了" + vs1.length + "张照片");
									} else {
										tv.setText("已经上传了0张照片");
										zzImageBox.a();
										AppLog.debug("Line 896 removeAllImages");
										if("1".equals(tasks.get(currentIndex).getMustAnswer())){
											iv.setImageResource(R.drawable.answer);
										}
									}
								} else {
									tv.setText("已经上传了0张照片");
									zzImageBox.a();
									AppLog.debug("Line 904 removeAllImages");
									if("1".equals(tasks.get(currentIndex).getMustAnswer())){
										iv.setImageResource(R.drawable.answer);
									}
								}
							}
							zzImageBox.a(position);
							AppLog.debug("zzImageBox.getCount()2 =" + zzImageBox.getCount());
					}				
					@Override
					public void a() {}
				});
				// The initial count uses the same rule as the delete handler above.
				if(!CommonUtils.isEmpty(imageMap.get(questionId))){
					String[] vs = imageMap.get(questionId).split(";");
					if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
						String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();
						if (!CommonUtils.isEmpty(imageArr)) {
							String vs1[] = imageArr.split(";");
							tv.setText("已经上传了" + (vs.length + vs1.length) + "张照片");
						} else {
							tv.setText("已经上传了" + vs.length + "张照片");
						}						
					} else {
						tv.setText("已经上传了" + vs.length + "张照片");
					}
				} else {
					if ((allAnswers != null) && (allAnswers.getAnswers().size() > currentIndex)) {
						String imageArr = allAnswers.getAnswers().get(currentIndex).getImage();
						if (!CommonUtils.isEmpty(imageArr)) {
							String vs1[] = imageArr.split(";");
							tv.setText("已经上传了" + vs1.length + "张照片");
						} else {
							tv.setText("已经上传了0张照片");
							zzImageBox.a();
							AppLog.debug("Line 942 removeAllImages");
							if("1".equals(tasks.get(currentIndex).getMustAnswer())){
								iv.setImageResource(R.drawable.answer);
							}
						}
					} else {
						tv.setText("已经上传了0张照片");
						zzImageBox.a();
						AppLog.debug("Line 952 removeAllImages");
						if("1".equals(tasks.get(currentIndex).getMustAnswer())){
							iv.setImageResource(R.drawable.answer);
						}
					}
				}
				tv_rule.setText(getString(R.string.activity225)+rule+getString(R.string.activity58));
				uploadImageBtn.setOnClickListener(new View.OnClickListener() {
					public void onClick(View v) {
						Intent intent = new Intent(TaskEditForBuhegeActivity.this, ImagesShow.class);
						intent.putExtra("image", allAnswers.getAnswers().get(currentIndex).getImage());
						// Request code 10. The result is handled where this code is matched.
						startActivityForResult(intent, 10);
					}
				});				
				tasks.get(index).getOptionValue();
				
				takePictureBtn.setOnClickListener(new View.OnClickListener() {				
					@Override
					public void onClick(View v) {						
						String imTextAlert = getString(R.string.activity70);
						AlertDialog.Builder builder = new AlertDialog.Builder(TaskEditForBuhegeActivity.this).setMessage(imTextAlert);
						String positiveButtonText = getString(R.string.activity71);
						builder.setPositiveButton(positiveButtonText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								// The camera and the picker only open when getSdAvailableSize() is
								// above 50. Otherwise a memory toast is shown.
								if (CommonUtils.getSdAvailableSize() > 50) {
									recordFileName = IdUtil.DateUtil.currentTimeString();
									if (flagP) {
										startCamera(System.currentTimeMillis(), 1000, false);
									} else {
										startCamera(System.currentTimeMillis(), 1000, false);
									}
								} else {
									Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg),	Toast.LENGTH_SHORT).show();
								}
							}
						});
		
						String negativeButtonText = getString(R.string.activity72);
						builder.setNegativeButton(negativeButtonText,new DialogInterface.OnClickListener() {
							public void onClick(DialogInterface dialog,int which) {
								if (CommonUtils.getSdAvailableSize() > 50) {
									openBucketList();
								} else {
									Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg),
											Toast.LENGTH_SHORT).show();
								}
							}
						});
						builder.show();
					}
				});
			}
			if (((Integer)view.getTag()).intValue() == 17) {
				setupRecordViews(view, tasks.get(index), index);	
			}
			if (((Integer)view.getTag()).intValue() == 18) {	//  视频题					
				ImageView recordVideo = (ImageView) view.findViewById(R.id.recordVideo);
				ImageView mediaPlay = (ImageView) view.findViewById(R.id.mediaPlay);
				final String optionValue = tasks.get(index).getOptionValue();
				
				recordVideo.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View arg0) {
						// An optionValue of "1" goes straight to recording. Any other value offers
						// a choice between picking an existing video and recording.
						if ("1".equals(optionValue)) {
							if (CommonUtils.getSdAvailableSize() > 50) {
								// Above API 14, recordVideo() is used and its exceptions are only
								// printed. Older systems use the platform capture intent: quality
								// 1 is high, and the size limit is 368000 bytes.
								if (android.os.Build.VERSION.SDK_INT > 14) {
									try {
										recordVideo();
									} catch (Exception e) {
										e.printStackTrace();
									}								
								} else {
									Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
									videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
									videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);
									startActivityForResult(videoIntent, 19);
								}
							} else {
								Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
							}
						} else {
							new AlertDialog.Builder(TaskEditForBuhegeActivity.this.context).setMessage(getString(R.string.activity77))
							.setPositiveButton(getString(R.string.activity78), new android.content.DialogInterface.OnClickListener() {
								@Override
                                public void onClick(DialogInterface dialog, int which) {
									if (CommonUtils.getSdAvailableSize() > 50) {										
										Intent intent = new Intent();
										intent.setType("video/*");
										intent.setAction(Intent.ACTION_GET_CONTENT);
										// Request code 18 is for a picked video, and 19 for a
										// system-captured one.
										startActivityForResult(intent, 18);
									} else {
										Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
									}
                                }
							}).setNegativeButton(getString(R.string.activity79), new android.content.DialogInterface.OnClickListener() {
								@Override
                                public void onClick(DialogInterface dialog, int which) {
									if (CommonUtils.getSdAvailableSize() > 50) {
										if(android.os.Build.VERSION.SDK_INT>14){
											try {
												recordVideo();
											} catch (Exception e) {
												e.printStackTrace();
											}								
										}else{
											Intent videoIntent = new Intent(MediaStore.ACTION_VIDEO_CAPTURE);
											videoIntent.putExtra(MediaStore.EXTRA_VIDEO_QUALITY, 1);
											videoIntent.putExtra(MediaStore.EXTRA_SIZE_LIMIT, 368000);	
											startActivityForResult(videoIntent, 19);
										}															
									} else {
										Toast.makeText(TaskEditForBuhegeActivity.this, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
									}
                                }	
							}).show();
						}
					}
				});
				mediaPlay.setOnClickListener(new View.OnClickListener() {					
					@Override
					public void onClick(View v) {
						// Plays whatever audioFile holds when the button is pressed.
						playVideo(audioFile);
					}
				});				
			}
			
			if (((Integer)view.getTag()).intValue() == 23) {
				Button checkImageCondition = (Button) view.findViewById(R.id.endTaskTakePhoto);
			}
		}

		if (!tasks.get(0).getTitleMedia()
				.equals("")) {
			ImageView imageView = (ImageView) pageViews.get(0).findViewById(R.id.taskPhoto);
			imageView.setVisibility(View.VISIBLE);
			String bitmapPathSeg = Environment.getExternalStorageDirectory().getAbsolutePath();
			// The local copy under external storage plus titleImageDir is preferred over
			// mediaRoot. The displayed path is built by plain concatenation, so it names the same
			// file as f only if titleImageDir ends with a separator.
			File f = new File(bitmapPathSeg + AppConstants.titleImageDir, tasks.get(0).getTitleMedia());
			if (f.exists()) {
				afinalHelper.display(imageView, bitmapPathSeg + AppConstants.titleImageDir + tasks.get(0).getTitleMedia());
			} else {
				afinalHelper.display(imageView, mediaRoot + tasks.get(0).getTitleMedia());
			}
		}
		
		viewPager.setFlipper(true);
		pagerAdapter = new MyViewPagerAdapter(pageViews);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(currentIndex);
		viewPager.setOnPageChangeListener(new ViewPager.OnPageChangeListener() {
			public void onPageScrollStateChanged(int state) {}
			public void onPageScrolled(int arg0, float arg1, int arg2) {}
			
			public void onPageSelected(int index) {
				// While a recording is pending, the pager is put back on currentIndex. The handler
				// returns before any other state changes.
				if (isRecording && !isLastRecordingAnswered() && !isRecordingOptionTwo()) {
                    if (isRecordingPending()) {
                    	ToastUtil.showToast(TaskEditForBuhegeActivity.this, "正在录音中,请暂停后再进行下一题");
                        viewPager.setCurrentItem(currentIndex);
                        return;
                    }
                }
								
				
				View localView = (View) pageViews.get(index);
				setupPlayer(localView);
				// Moving forward hands the new index to next(). Moving back never lands on the
				// requested page. currentIndex drops by one, or by two for a jump of more than
				// one: 5 to 2 gives 3.
				if (index >= currentIndex && index != currentIndex) {
					AppLog.debug("不可回退往右");
					next(index);
				} else {
					if(currentIndex - index >1){
						 currentIndex = currentIndex -1;
					}
					currentIndex-- ;
					AppLog.debug("不可回退往左");
					// setCurrentItem to a different page fires onPageSelected again, so this
					// handler re-enters.
					viewPager.setCurrentItem(currentIndex);
				}
				// Keeps currentIndex from going below zero after the backward step.
				if (currentIndex < 0) {
					currentIndex = 0;
				}				
				lastPosition = currentIndex;
				pageNumberView.setText(String.valueOf(currentIndex + 1));	
				AppLog.debug("onPageSelected questionNO = " + currentIndex);
				if (!tasks.get(currentIndex).getTitleMedia().equals("")) {
					ImageView imageView = (ImageView) pageViews.get(currentIndex).findViewById(R.id.taskPhoto);
					imageView.setVisibility(View.VISIBLE);
					String bitmapPathSeg = Environment.getExternalStorageDirectory().getAbsolutePath();
					File f = new File(bitmapPathSeg + AppConstants.titleImageDir,	tasks.get(currentIndex).getTitleMedia());
					if (f.exists()) {
						afinalHelper.display(imageView, bitmapPathSeg	+ AppConstants.titleImageDir+ tasks.get(currentIndex).getTitleMedia());
					} else {
						// On a page change, the remote fallback is
						// QuestionActivity_new.webImagePath, not mediaRoot as in the first-page
						// setup.
						afinalHelper.display(imageView, QuestionActivity_new.webImagePath + tasks.get(currentIndex).getTitleMedia());
					}
				}

				if (lastPosition <= (tasks.size()) && !tasks.get(lastPosition).getTitleMedia().equals("")) {
					ImageView background = (ImageView) pageViews.get(lastPosition).findViewById(R.id.taskPhoto);
					Drawable drawable = background.getDrawable();
					background.setImageBitmap(null);
					if (drawable != null) {
						drawable.setCallback(null);
					}
				}
				
				AppLog.debug("questionNO = " + currentIndex);
				AppLog.debug("tasks.size() = " + tasks.size());
				// The bottom bar shows only on the last question.
				if (currentIndex != tasks.size() - 1) {
					bottomBar.setVisibility(View.GONE);  
				} else {
					bottomBar.setVisibility(View.VISIBLE);
				}			
			
				updateStopLayoutVisibility();
			};

		});
	}
	
}
