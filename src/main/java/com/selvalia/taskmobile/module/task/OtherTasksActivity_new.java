/*
 * Shows the user's survey answers and tasks under four tabs: uncommitted answers and unfinished
 * answers, both read from serialized files on external storage, and audited and auditing tasks
 * fetched from the server. File loaders and network responses all report to one MyHandler. Its
 * message codes are 0 (uncommitted answers loaded), 1 (task list response), 3 (unfinished answers
 * loaded) and -100; each code rebuilds the list adapter, tab icons and title. The map
 * checkedStates holds checkbox state by list position and is shared by both adapters and by the
 * select-all, delete and submit actions. Submitting uploads the checked answers one at a time:
 * pictures go first through UploadTask, then the answer JSON, and each success starts the next
 * answer.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.os.Environment;
import android.os.Message;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.NetRequestHelper;
import com.selvalia.taskmobile.common.util.tools.DateUtil;
import com.selvalia.taskmobile.common.util.upyun.PictureUploader;
import com.selvalia.taskmobile.common.view.MyHorizontalScrollView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.RegisterJSON;
import com.selvalia.taskmobile.entity.UserInfo;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;

import net.tsz.afinal.FinalActivity;
import com.google.devtools.build.android.desugar.runtime.ThrowableExtension;

/**
 * Registered as the list's long-click listener only when uncommitted answers are shown; handling
 * code 3 removes it while unfinished answers are listed.
 */
public class OtherTasksActivity_new extends FinalActivity implements AdapterView.OnItemLongClickListener{
	private Context context;
	private ListView listView;
	private TextView titleView;
	private View divider;
	/**
	 * 编辑栏
	 */
	private LinearLayout editBar;
	private Button submitAllButton;
	private LinearLayout optionBar;
	private MyHorizontalScrollView scrollView;
	/**
	 * 未提交、已审核、审核中、未完成四个选项按钮
	 */
	private ImageView unCommitIcon,editedIcon,editingIcon,unCompleteIcon;
	/**
	 * 切换编辑模式
	 */
	private ImageView editButton;
	private ProgressDialog progressDialog;
	private ArrayList<MyTask> auditedTasks;
	private ArrayList<MyTask> auditingTasks;
	private ArrayList<AllSaveQuestionAnswer> uncommitAnswers;
	private ArrayList<AllSaveQuestionAnswer> unCompleteAnswers;
	private ArrayList<AllSaveQuestionAnswer> selectedAnswers;
	/**
	 * Keys are row positions of the list currently shown. Each loader puts false for every index
	 * of its list, because AnswerAdapter unboxes the value for every row it draws.
	 */
	private HashMap<Integer,Boolean> checkedStates;
	private MyHandler handler;
	/**
	 * 0表示非编辑模式，1表示编辑模式
	 */
	private int editMode=0;
	/**
	 * 0表示未提交页面，1表示已审核页面，2表示审核中页面，3表示未完成页面
	 */
	private int currentTab=0;
	/**
	 * True until the first posted scroll after a handler message has run, so the horizontal scroll
	 * view is reset to its left edge once after the first load.
	 */
	private Boolean scrollOnLoad=true;
	/**
	 * Set when a tab's list came back empty, so the next non-empty load of that list scrolls the
	 * horizontal view back to the start.
	 */
	private Boolean scrollToTop=false;
	/**
	 * optionBarWidth is the horizontal distance showEditBar scrolls to move the option bar out of
	 * view and bring the edit bar in.
	 */
	private int screenWidth,editBarHeight,optionBarWidth;
	/**
	 * True makes the next code-0 message chain into loadUnCompleteAnswers; that message resets it
	 * to false, and onActivityResult sets it again.
	 */
	private Boolean needReload=true;
	private AllSaveQuestionAnswer currentAnswer;
	/**
	 * Starts at 0 and is replaced by the code from onPicturesRemaining, so the next submit passes
	 * it back into startUpload.
	 */
	private int uploadCode=0;
	
	@Override
	protected void onCreate(android.os.Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othertasks);
		context=this;

		titleView=(TextView)findViewById(R.id.tv_title);
		editBar=(LinearLayout)findViewById(R.id.ll_other_editBar);
		editButton=(ImageView)findViewById(R.id.iv_other_edit);
		optionBar=(LinearLayout)findViewById(R.id.ll_other_option);
		scrollView=(MyHorizontalScrollView)findViewById(R.id.mhsv);
		unCommitIcon=(ImageView)findViewById(R.id.iv_unCommit);
		editedIcon=(ImageView)findViewById(R.id.iv_edited);
		editingIcon=(ImageView)findViewById(R.id.iv_editing);
		unCompleteIcon=(ImageView)findViewById(R.id.iv_unComplete);
		submitAllButton=(Button)findViewById(R.id.btn_submitAll);
		divider=findViewById(R.id.line);



		// Measures the bars before layout so their sizes are known while the activity is being
		// created.
		screenWidth=getWindowManager().getDefaultDisplay().getWidth();
		int h = View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		editBar.measure(screenWidth, h);
		editBarHeight=editBar.getMeasuredHeight();
		// optionBarWidth briefly holds an UNSPECIFIED measure spec and is then replaced by the
		// option bar's measured width.
		optionBarWidth=View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		int height=View.MeasureSpec.makeMeasureSpec(0,
				View.MeasureSpec.UNSPECIFIED);
		optionBar.measure(optionBarWidth, height);//计算optionBarWidth的值
		optionBarWidth=optionBar.getMeasuredWidth();
		
		listView=(ListView)findViewById(R.id.lv_content);
		// Fixes the list to exactly one screen width inside the horizontal scroll view.
		LinearLayout.LayoutParams layoutParams=new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(layoutParams);
		progressDialog=CommonUtils.createProgressDialog(context, getResources().getText(R.string.dataloading).toString());
		uncommitAnswers=new ArrayList<AllSaveQuestionAnswer>();
		checkedStates=new HashMap<Integer,Boolean>();
		auditedTasks =new ArrayList<MyTask>();
		auditingTasks=new ArrayList<MyTask>();
		unCompleteAnswers=new ArrayList<AllSaveQuestionAnswer>();

		// position indexes the list that belongs to currentTab. Uncommitted rows ignore clicks,
		// task rows open the task description, and unfinished rows reopen the questionnaire.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view,
					int position, long id) {
				if (currentTab==0) {

				}else if (currentTab==1) {
					Intent intent=new Intent(OtherTasksActivity_new.this, TaskDescripeNoAddressActivity.class);
					intent.putExtra("taskId", auditedTasks.get(position).getTaskId());
					intent.putExtra("subtaskId", auditedTasks.get(position).getSubTaskId());
					intent.putExtra("range", auditedTasks.get(position).getRange());
					intent.putExtra("addressStatus", auditedTasks.get(position).getAddressStatus());
					intent.putExtra("taskName", auditedTasks.get(position).getTaskName());
					intent.putExtra("reward", auditedTasks.get(position).getReward());
					intent.putExtra("address", auditedTasks.get(position).getTaskName());
					intent.putExtra("executeNum", auditedTasks.get(position).getExecuteNum());
					intent.putExtra("workRange",auditedTasks.get(position).getWorkRange());
					startActivity(intent);
				}else if (currentTab==2) {
					Intent intent=new Intent(OtherTasksActivity_new.this, TaskDescripeNoAddressActivity.class);
					intent.putExtra("taskId", auditingTasks.get(position).getTaskId());
					intent.putExtra("subtaskId", auditingTasks.get(position).getSubTaskId());
					intent.putExtra("range", auditingTasks.get(position).getRange());
					intent.putExtra("addressStatus", auditingTasks.get(position).getAddressStatus());
					intent.putExtra("taskName", auditingTasks.get(position).getTaskName());
					intent.putExtra("reward", auditingTasks.get(position).getReward());
					intent.putExtra("address", auditingTasks.get(position).getTaskName());
					intent.putExtra("executeNum", auditingTasks.get(position).getExecuteNum());
					intent.putExtra("workRange", auditingTasks.get(position).getWorkRange());
					startActivity(intent);
				}else if (currentTab==3) {//未完成，需要跳入继续回答调查
					// Started with request code 2. When it returns, onActivityResult reloads both
					// answer lists.
					Intent intent=new Intent(OtherTasksActivity_new.this, QuestionActivity_new.class);
					intent.putExtra("title", unCompleteAnswers.get(position).getTitle());
					intent.putExtra("taskId", unCompleteAnswers.get(position).getTaskId());
					intent.putExtra("subTaskId", unCompleteAnswers.get(position).getSubTaskId());
					intent.putExtra("needRefresh", false);
					intent.putExtra("reward", unCompleteAnswers.get(position).getReward());
					intent.putExtra("addressStatus", unCompleteAnswers.get(position).getAddressStatus());
					intent.putExtra("upStatus", unCompleteAnswers.get(position).getUpStatus());
					intent.putExtra("startTime", unCompleteAnswers.get(position).getStartTime());
					startActivityForResult(intent, 2);
				}
			}
		});

		// Must be created before loadUncommittedAnswers at the end of onCreate, because that
		// loader posts its result through this handler.
		handler=new MyHandler(){
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// Dismisses the progress dialog and shows the timeout toast.
				case -100:
					progressDialog.dismiss();	
					Toast.makeText(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
				//读取未提交问卷完成
				case 0:
					// An empty uncommitted list still gets an adapter and the long-click listener,
					// but the title is left unchanged and scrollToTop is armed for a later
					// non-empty load.
					if(uncommitAnswers.size()==0){
						listView.setAdapter(new AnswerAdapter(context,uncommitAnswers));
						AppLog.debug("Line211");
						listView.setOnItemLongClickListener(OtherTasksActivity_new.this);
						scrollToTop=true;
					}else{
						titleView.setText(getString(R.string.othertask_uncommited));
						listView.setAdapter(new AnswerAdapter(context,uncommitAnswers));
						AppLog.debug("Line217");
						listView.setOnItemLongClickListener(OtherTasksActivity_new.this);
						if (scrollToTop) {
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									scrollView.scrollTo(0, 0);
									scrollToTop=false;
								}
							}, 50);
						}
					}
					// On the first load, or after a return from another activity, this chains
					// straight into loading unfinished answers, which ends in message 3.
					if(needReload){
						needReload=false;
						loadUnCompleteAnswers();
					}
					break;
				case 1:
					progressDialog.dismiss();	
					// msg.obj holds the server's JSON text. Retcode "100" means success; any other
					// code only dismisses the dialog.
					MyTaskRetData myTaskRetData=new Gson().fromJson(String.valueOf(msg.obj), MyTaskRetData.class);
					if("100".equals(myTaskRetData.getRetStatus().getRetCode())){
						auditingTasks.clear();
						auditedTasks.clear();
						// Task status "0" is sorted into the auditing list and "1" into the
						// audited list; tasks with any other status are dropped. Both lists are
						// cleared first because every request returns the full set.
						for(int i=0;i<myTaskRetData.getRetData().getTask().size();i++){
							if(myTaskRetData.getRetData().getTask().get(i).getStatus().equals("0")){
								auditingTasks.add(myTaskRetData.getRetData().getTask().get(i));
							}else if(myTaskRetData.getRetData().getTask().get(i).getStatus().equals("1")){
								auditedTasks.add(myTaskRetData.getRetData().getTask().get(i));
							}
						}
						if(auditedTasks.size()>0){
							editedIcon.setVisibility(View.VISIBLE);
						}else{
							editedIcon.setVisibility(View.GONE);
						}
						if(auditingTasks.size()>0){
							editingIcon.setVisibility(View.VISIBLE);
						}else{
							editingIcon.setVisibility(View.GONE);
						}
						// The adapter is replaced only when an audited or auditing tab is showing,
						// so a background refresh does not replace an answer list on screen.
						if(currentTab==1){
							listView.setAdapter(new TaskAdapter(context,auditedTasks));
						}else if(currentTab==2){
							listView.setAdapter(new TaskAdapter(context,auditingTasks));
						}
					}
					break;
				//读取未完成问卷完成
				case 3:
					if(unCompleteAnswers.size()==0){
						unCompleteIcon.setVisibility(View.GONE);
					}
					// When the unfinished tab is open but empty, this leaves edit mode
					// (performClick toggles it) and switches to the uncommitted tab if that icon
					// is shown.
					if(currentTab==3){
						if(unCompleteAnswers.size()==0){
							listView.setAdapter(new AnswerAdapter(context,unCompleteAnswers));
							AppLog.debug("Line276");
							unCompleteIcon.setVisibility(View.GONE);
							if(editMode==1){
								editButton.performClick();
							}
							if(unCommitIcon.isShown()){
								unCommitIcon.performClick();
							}
							scrollToTop=true;
						}else{
							listView.setAdapter(new AnswerAdapter(context,unCompleteAnswers));
							AppLog.debug("Line290");
							listView.setOnItemLongClickListener(null);
							if (scrollToTop) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										scrollView.scrollTo(0, 0);
										scrollToTop=false;
									}
								}, 50);
							}
						}
					}
					// On the uncommitted tab with its icon not shown, this switches to the
					// unfinished tab. unComplete reloads and sends 3 again with currentTab 3, and
					// since the uncommitted icon is still not shown the two branches do not bounce
					// back and forth.
					if(currentTab==0){
						if(!unCommitIcon.isShown()){
							if(editMode==1){
								editButton.performClick();
							}
							unCompleteIcon.performClick();
						}
					}
					if(uncommitAnswers.size()==0&&unCompleteAnswers.size()==0){
						titleView.setText(getString(R.string.activity62));
					}
					break;
				}
				// Runs after every message until the first posted runnable clears scrollOnLoad.
				// The 50 ms delay lets the new adapter lay out before scrolling.
				if (scrollOnLoad) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, 0);
							scrollOnLoad=false;
						}
					}, 50);
				}
			}
		};
		// Loads local uncommitted answers synchronously first, then requests the task list, whose
		// reply arrives as message 1.
		loadUncommittedAnswers();
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams("uId",UserInfo.getUniqueInstance().getuId());
		NetRequestHelper.request(AppConstants.taskByUserUrl,1,params, handler);
	}
	
	/**
	 * 未提交按钮的点击事件
	 */
	public void unCommit(View v){
		currentTab=0;
		titleView.setText(getString(R.string.othertask_uncommited));
		unCommitIcon.setImageResource(R.drawable.weitijiao_press);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);
		// The list and the checkbox map are reset before reloading because loadUncommittedAnswers
		// appends to the list.
		uncommitAnswers.clear();
		checkedStates=new HashMap<Integer,Boolean>();
		loadUncommittedAnswers();
	}
	
	/**
	 * 已审核按钮的点击事件
	 */
	public void edited(View v){
		currentTab=1;
		titleView.setText(getString(R.string.othertask_audited));
		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe_press);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);
		//刷新已审核任务列表
		progressDialog.show();
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams("uId",UserInfo.getUniqueInstance().getuId());
		NetRequestHelper.request(AppConstants.taskByUserUrl,1,params, handler);
	}
	
	/**
	 * 审核中按钮的点击事件
	 */
	public void editing(View v){
		currentTab=2;
		titleView.setText(getString(R.string.othertask_auditing));
		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe_press);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);
		//刷新审核中任务列表
		progressDialog.show();
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams("uId",UserInfo.getUniqueInstance().getuId());
		NetRequestHelper.request(AppConstants.taskByUserUrl,1,params, handler);
	}
	
	/**
	 * 未完成按钮的点击事件
	 */
	public void unComplete(View v){
		currentTab=3;
		titleView.setText(getString(R.string.activity63));
		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng_press);
				
		// Cleared first because loadUnCompleteAnswers appends.
		unCompleteAnswers.clear();
		checkedStates=new HashMap<Integer, Boolean>();
		loadUnCompleteAnswers();
	}
	
	/**
	 * 全选
	 */
	public void selectAll(View v){
		// Marks every position recorded in the map. Replacing the adapter then redraws all
		// checkboxes from the map. TaskAdapter treats positions missing from the map as unchecked.
		for(int i=0;i<checkedStates.size();i++){
			checkedStates.put(i, true);
		}
		switch (currentTab) {
		case 0:
			listView.setAdapter(new AnswerAdapter(context, uncommitAnswers));
			AppLog.debug("Line412");
			break;
		case 1:
			listView.setAdapter(new TaskAdapter(context, auditedTasks));
			break;
		case 2:
			listView.setAdapter(new TaskAdapter(context, auditingTasks));
			break;
		case 3:
			listView.setAdapter(new AnswerAdapter(context, unCompleteAnswers));
			AppLog.debug("Line422");
			break;

		default:
			break;
		}
	}
	
	/**
	 * 删除未提交或未完成问卷
	 */
	public void delete(View v){
		// Relative file paths of the checked rows. For uncommitted answers the path is
		// "<subTaskId>/<responseId>.dat" under answersDir, so subTaskId 12 and responseId r7 give
		// "12/r7.dat". For unfinished answers it is "<subTaskId>.dat" under tempSaveDir. Other
		// tabs do nothing.
		final ArrayList<String> paths=new ArrayList<String>();
		switch (currentTab) {
		case 0://未提交问卷的删除
			for(int i=0;i<uncommitAnswers.size();i++){
				if(checkedStates.get(i)) {
					paths.add(uncommitAnswers.get(i).getSubTaskId()+File.separator+uncommitAnswers.get(i).getResponseId()+".dat");
				}
			}
			if(paths.size()>0){
				new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle)).setMessage(getResources().getString(R.string.msg_delanswerinfo))
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						// Files are removed only after confirmation; then the list and map are
						// reset and reloaded from disk so the view matches what is left.
						for(int i=0;i<paths.size();i++){
							deleteAnswerFile(AppConstants.answersDir, paths.get(i));
						}
						uncommitAnswers.clear();
						checkedStates=new HashMap<Integer,Boolean>();
						loadUncommittedAnswers();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {}
				}).show();
			}else{
				Toast.makeText(context, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;
		case 3://未完成问卷的删除
			for(int i=0;i<checkedStates.size();i++){
				if(checkedStates.get(i)) {
					paths.add(unCompleteAnswers.get(i).getSubTaskId()+".dat");
				}
			}
			if(paths.size()>0){
				new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle)).setMessage(getResources().getString(R.string.msg_delanswerinfo))
				.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {
						for(int i=0;i<paths.size();i++){
							deleteAnswerFile(AppConstants.tempSaveDir, paths.get(i));
						}
						unCompleteAnswers.clear();
						checkedStates=new HashMap<Integer,Boolean>();
						loadUnCompleteAnswers();
					}
				}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
					@Override
					public void onClick(DialogInterface arg0, int arg1) {}
				}).show();
			}else{
				Toast.makeText(context, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
			}
			break;
		}
	}
	
	/**
	 * 提交选中的未提交问卷，也用于listview的长按监听事件
	 */
	public void submit(View v){
		if(currentTab==0){
			new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle)).setMessage(getResources().getString(R.string.msg_submitanswerinfo))
			.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {
					// Checked answers are collected in list order. Only the first is uploaded
					// here; uploadAnswer removes each finished answer from the front and starts
					// the next.
					selectedAnswers=new ArrayList<AllSaveQuestionAnswer>();
					for(int i=0;i<uncommitAnswers.size();i++){
						if(checkedStates.get(i)) {
							selectedAnswers.add(uncommitAnswers.get(i));
						}
					}
					if(selectedAnswers.size()>0){
						progressDialog.show();
						UploadTask uploadTask=new UploadTask(selectedAnswers.get(0),OtherTasksActivity_new.this,getAppVersionCode(OtherTasksActivity_new.this));
						uploadTask.startUpload(uploadCode);//开始上传图片
					}else{
						CommonUtils.makeToast(context, getString(R.string.activity65), Toast.LENGTH_SHORT).show();
					}
				}
			}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
				@Override
				public void onClick(DialogInterface arg0, int arg1) {}
			}).show();
		}
	}
	
	/**
	 * 编辑栏按钮 根据不同的选项卡，显示不同的编辑栏
	 */
	public void edit(View v){
		// editMode flips even on the auditing tab, where showEditBar changes nothing.
		if(editMode==0){
			showEditBar();
			editMode=1;
			editButton.setImageResource(R.drawable.taskcancelx);
		}else if(editMode==1){
			hideEditBar();
			editMode=0;
			listView.setEnabled(true);
			editButton.setImageResource(R.drawable.editx);
		}
	}

	/**
	 * 后退按钮
	 */
	public void back1(View v){
		// overridePendingTransition is called after finish so the exit animation replaces the
		// default one.
		setResult(0);
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}
	
	@Override
	public void onBackPressed() {//后退按钮
		setResult(0);
		finish();
		overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}
	
	

	/**
	 * 对于未提交或未完成任务的长按监听。
	 */
	@Override
	public boolean onItemLongClick(AdapterView<?> parent, final View view,
			final int position, long id) {
		new AlertDialog.Builder(context).setTitle("请选择您要的操作").setPositiveButton("提交", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				checkedStates.put(position, true);
				submit(view);
			}
		}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
			public void onClick(DialogInterface dialog, int which) {
				checkedStates.put(position, true);
				delete(view);
			}
		}).show();
		return false;
	}

	

	/**
	 * Holds a row's views and is stored as the row's tag, so recycled rows skip findViewById.
	 */
	static class ViewHolder {
		TextView surveyNameView;
		TextView subSurveyNameView;
		TextView taskTimeView;
		CheckBox checkBox;
	}
	
	
	class TaskAdapter extends BaseAdapter{
		ArrayList<MyTask> tasks;
		Context context;

		TaskAdapter(Context context,ArrayList<MyTask> tasks){
			this.context=context;
			this.tasks=tasks;
		}

		@Override
		public int getCount() {
			return tasks.size();
		}

		@Override
		public Object getItem(int arg0) {
			// Returns null; clicks are handled by position against the activity's own lists
			// instead.
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_task_uncommit, null);

				holder.surveyNameView=(TextView)convertView.findViewById(R.id.survery_name);
				holder.subSurveyNameView=(TextView)convertView.findViewById(R.id.sub_survery_name);
				holder.taskTimeView=(TextView)convertView.findViewById(R.id.task_time);
				holder.checkBox=(CheckBox)convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			// A task name with an underscore is split into main and sub title, so "Store_Audit"
			// shows "Store" over "Audit". A name without an underscore fills the main title only.
			if(tasks.get(position).getTaskName()!=null&&tasks.get(position).getTaskName().contains("_")){
				holder.surveyNameView.setText(tasks.get(position).getTaskName().split("_")[0]);
				holder.subSurveyNameView.setText(tasks.get(position).getTaskName().split("_")[1]);
			}else if(tasks.get(position).getTaskName()!=null){
				holder.surveyNameView.setText(tasks.get(position).getTaskName());
				holder.subSurveyNameView.setText("");
			}
			holder.taskTimeView.setText(tasks.get(position).getEndTime());
			// Boolean.TRUE.equals treats a missing map entry as unchecked, because the map's keys
			// come from the answer loaders, not from task lists.
			if(Boolean.TRUE.equals(checkedStates.get(position))){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,boolean isChecked) {
					if(isChecked){
						checkedStates.put(position, true);
					}else{
						checkedStates.put(position, false);
					}
				}
			});
			return convertView;
		}
	}

	/**
	 * Backs both answer tabs. The row layout is the same as TaskAdapter's, but titles come from
	 * the saved answers.
	 */
	class AnswerAdapter extends BaseAdapter{
		ArrayList<AllSaveQuestionAnswer> answers;
		Context context;

		AnswerAdapter(Context context,ArrayList<AllSaveQuestionAnswer> answers){
			this.context=context;
			this.answers=answers;
		}

		@Override
		public int getCount() {
			return answers.size();
		}

		@Override
		public Object getItem(int arg0) {
			return null;
		}

		@Override
		public long getItemId(int arg0) {
			return arg0;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder holder;
			if(convertView==null){
				holder=new ViewHolder();
				convertView=LayoutInflater.from(context).inflate(R.layout.item_task_uncommit, null);

				holder.surveyNameView=(TextView)convertView.findViewById(R.id.survery_name);
				holder.subSurveyNameView=(TextView)convertView.findViewById(R.id.sub_survery_name);
				holder.taskTimeView=(TextView)convertView.findViewById(R.id.task_time);
				holder.checkBox=(CheckBox)convertView.findViewById(R.id.cb_uncommit);
				convertView.setTag(holder);
			}else{
				holder=(ViewHolder)convertView.getTag();
			}

			// Only the part of the title before the first underscore is shown; the sub title comes
			// from getTitle_son instead of the second part.
			if(answers.get(position).getTitle()!=null&&answers.get(position).getTitle().contains("_")){
				//采用下划线分割父子任务
				holder.surveyNameView.setText(answers.get(position).getTitle().split("_")[0]);
				if(answers.get(position).getTitle_son()!=null) holder.subSurveyNameView.setText(answers.get(position).getTitle_son());
			}else if(answers.get(position).getTitle()!=null){
				holder.surveyNameView.setText(answers.get(position).getTitle());
				if(answers.get(position).getTitle_son()!=null) holder.subSurveyNameView.setText(answers.get(position).getTitle_son());
			}
			// Detaches the previous listener before setChecked so that drawing a recycled row does
			// not write its state into the earlier row's position.
			holder.checkBox.setOnCheckedChangeListener(null);
			// Unboxes directly, so every position must have a map entry; both loaders put one for
			// each index.
			if(checkedStates.get(position)){
				holder.checkBox.setChecked(true);
			}else{
				holder.checkBox.setChecked(false);
			}
			holder.taskTimeView.setText(answers.get(position).getTime());
			holder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton arg0,boolean isChecked) {
					checkedStates.put(position, isChecked);
				}
			});
			return convertView;
		}
	}


	/**
	 * 删除答案文件
	 */
	private boolean deleteAnswerFile(String savePath,String fileName){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard=Environment.getExternalStorageDirectory().getPath();
			File file=new File(sdcard+File.separator+savePath+ File.separator +fileName);//fileName是一个相对 路径
			if(file.exists()&&file.delete()){
				return true;
			}else{
				return false;
			}
		}else{
			return false;
		}
	}

	/**
	 * 从本地文件中取出未提交问卷
	 */
	private void loadUncommittedAnswers(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard=Environment.getExternalStorageDirectory().getPath();
			File folder=new File(sdcard+File.separator+AppConstants.answersDir);
			if(folder.exists()){
				File[] files=folder.listFiles();
				if(files!=null&&files.length!=0){
					AllSaveQuestionAnswer answer=null;
					for(File f:files){
						if(!f.isFile()){//不是文件，即此文件为文件夹，文件夹里的才是答案
							String[] content=f.list();
							if(content!=null&&content.length!=0){
								for(String s:content){
									answer=readAnswerFile(AppConstants.answersDir+File.separator+f.getName(),s);//按路径读取答案文件
									if(answer!=null){
										// The media count is reset to 0 on each answer read from
										// disk.
										answer.setUnUploadMediaNum(0);
										uncommitAnswers.add(answer);
									}
								}
							}
						}
					}
				}
			}
		}
		for(int i=0;i<uncommitAnswers.size();i++){
			checkedStates.put(i, false);
		}
		// Sent even when storage is unmounted or empty, so the handler still updates the list and
		// chains on.
		handler.sendEmptyMessage(0);
	}

	/**
	 * 从本地文件中取出未完成问卷
	 */
	private void loadUnCompleteAnswers(){
		if(Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)){
			String sdcard=Environment.getExternalStorageDirectory().getPath();
			File folder=new File(sdcard+File.separator+AppConstants.tempSaveDir);
			if(folder.exists()){
				File[] files=folder.listFiles();
				if(files!=null&&files.length!=0){
					AllSaveQuestionAnswer answer;
					for(File f:files){
						answer=readAnswerFile(AppConstants.tempSaveDir, f.getName());
						if(answer!=null){
							unCompleteAnswers.add(answer);
						}
					}
				}
			}
		}
		for(int i=0;i<unCompleteAnswers.size();i++){
			checkedStates.put(i, false);
		}
		// Message 3 decides tab switching and the empty title once both answer lists are known.
		handler.sendEmptyMessage(3);
	}

	

	/**
	 * Scrolls by optionBarWidth to show the edit bar. Uncommitted answers get the submit button
	 * and divider, audited tasks hide only the submit button, unfinished answers hide both, and
	 * the auditing tab changes nothing.
	 */
	private void showEditBar(){
		if(currentTab==0){
			submitAllButton.setVisibility(View.VISIBLE);
			divider.setVisibility(View.VISIBLE);
			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
		}else if(currentTab==1){
			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
			submitAllButton.setVisibility(View.GONE);
		}else if(currentTab==3){
			submitAllButton.setVisibility(View.GONE);
			divider.setVisibility(View.GONE);
			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
		}
	}

	private void hideEditBar(){
		scrollView.smoothScrollTo(0, 0);
		editBar.setVisibility(View.GONE);
	}

	/**
	 * 按路径读取答案文件，然后解析成AllSaveQuestionAnswer对象返回
	 * @param sourcePath
	 * @param name
	 */
	private AllSaveQuestionAnswer readAnswerFile(String sourcePath,String name){
		File file = new File(Environment.getExternalStorageDirectory().getPath()+sourcePath+"/"+name);
		AllSaveQuestionAnswer answer = null;
		if(file.exists()){
			FileInputStream in=null;
			try{
				in=new FileInputStream(file);
				ObjectInputStream obj = new ObjectInputStream(in);
				answer = (AllSaveQuestionAnswer) obj.readObject();
				obj.close();
			} catch (FileNotFoundException e) {
				ThrowableExtension.printStackTrace(e);
			}catch (StreamCorruptedException e) {
				ThrowableExtension.printStackTrace(e);
			}catch (IOException e) {
				ThrowableExtension.printStackTrace(e);
			}catch (ClassNotFoundException e){
				ThrowableExtension.printStackTrace(e);
			}finally{
				CommonUtils.closeQuietly(in);
			}
		}
		return answer;
	}


	/**
	 * Links the picture upload for one answer to this activity: finishing posts the answer, and
	 * pictures still left over stop the chain.
	 */
	class UploadTask extends PictureUploader{
		public UploadTask(AllSaveQuestionAnswer answer,Context context,int versionCode) {
			super(answer, context,versionCode);
		}

		@Override
		public void onUploadFinished(String filePath){
			AppLog.debug("走到提交成功的类了");
			OtherTasksActivity_new.this.uploadAnswer();
		}

		@Override
		public void onPicturesRemaining(int uploadCode,ArrayList<String> paths) {//还有图片待上传
			OtherTasksActivity_new.this.progressDialog.dismiss();
			// Keeps the code for the next submit. selectedAnswers is not advanced, so no further
			// answer is sent until the user submits again.
			OtherTasksActivity_new.this.uploadCode =uploadCode;
			Toast.makeText(OtherTasksActivity_new.this.context,OtherTasksActivity_new.this.getString(R.string.activity92), Toast.LENGTH_LONG).show();
		}

	}

	/**
	 * Always sends the head of selectedAnswers, which is the answer whose UploadTask just
	 * finished. Its end time is computed from its start time and current start time before it is
	 * serialized.
	 */
	private void uploadAnswer(){
		currentAnswer=selectedAnswers.get(0);
		currentAnswer.setEndTime(DateUtil.getAdjustedTime(currentAnswer.getStartTime(),currentAnswer.getCurrentStartTime()));
		com.loopj.android.http.AsyncHttpClient httpUtils =new com.loopj.android.http.AsyncHttpClient();
		httpUtils.setTimeout(AppConstants.connectTimeoutMillis);
		com.loopj.android.http.RequestParams params=new com.loopj.android.http.RequestParams("json", toRetDataJson(currentAnswer));
		AppLog.debug("提交的json="+toRetDataJson(currentAnswer));
		httpUtils.post(AppConstants.saveAnswersV2Url, params,new com.loopj.android.http.AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String jsonObject) {
				AppLog.debug("服务器返回成功了");
				RegisterJSON registerJSON = new Gson().fromJson(jsonObject,RegisterJSON.class);
				// On retcode "100" the answer's file is deleted, it is removed from the list and
				// from the head of the queue, and the next queued answer starts uploading. Message
				// 0 then redraws the list.
				if ("100".equals(registerJSON.getRetStatus().getRetCode())) {
					progressDialog.dismiss();
					CommonUtils.makeToast(context, getString(R.string.activity93), Toast.LENGTH_SHORT).show();
					ArrayList<AllSaveQuestionAnswer> deleteAnswers=new ArrayList<AllSaveQuestionAnswer>();
					String uploadedId=currentAnswer.getResponseId();
					for(int i=0;i<uncommitAnswers.size();i++){
						// Matches by responseId and stops at the first match, so at most one row
						// and one file are removed per upload.
						if(uncommitAnswers.get(i).getResponseId().equals(uploadedId)){
							deleteAnswerFile(AppConstants.answersDir,uncommitAnswers.get(i).getSubTaskId()+File.separator+uncommitAnswers.get(i).getResponseId()+".dat");
							deleteAnswers.add(uncommitAnswers.get(i));
							break;
						}
					}
					uncommitAnswers.removeAll(deleteAnswers);
					selectedAnswers.remove(0);
					if(selectedAnswers.size()>0){
						progressDialog.show();
						UploadTask uploadTask=new UploadTask(selectedAnswers.get(0),OtherTasksActivity_new.this,getAppVersionCode(OtherTasksActivity_new.this));
						uploadTask.startUpload(uploadCode);
					}
					handler.sendEmptyMessage(0);
				}else{
					AppLog.debug("服务器说失败了");
					progressDialog.dismiss();
					CommonUtils.makeToast(context, registerJSON.getRetStatus().getErrMsg(), Toast.LENGTH_SHORT).show();
				}
				super.onSuccess(jsonObject);
			}

			@Override
			public void onFailure(Throwable throwable, String strMsg) {
				AppLog.debug("我们服务器没成功返回");
				progressDialog.dismiss();
				CommonUtils.makeToast(context, getResources().getString(R.string.timeoutnew), Toast.LENGTH_SHORT).show();
				super.onFailure(throwable, strMsg);

			}
		});
	}


	/**
	 * Serializes with the object's runtime class and wraps the result. An answer that serializes
	 * to {"a":1} becomes {retData:{"a":1}}, with the key retData left unquoted.
	 */
	private String toRetDataJson(AllSaveQuestionAnswer data){//把答案转成json字符串，格式为：{retData:{....}}
		Gson gson=new Gson();
		StringBuilder stringBuilder=new StringBuilder();
		stringBuilder.append("{retData:");
		stringBuilder.append(gson.toJson(data, data.getClass()));
		stringBuilder.append("}");
		return stringBuilder.toString();
	}

	/**
	 * Returns -1 if the package lookup fails.
	 */
	public int getAppVersionCode(Activity activity){
		int versionCode=-1;
		try {
			versionCode=activity.getPackageManager().getPackageInfo(activity.getPackageName(), 0).versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			ThrowableExtension.printStackTrace(e);
		}
		return  versionCode;
	}

	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		// Reloads both answer lists after any child activity returns. needReload makes message 0
		// chain into the unfinished reload, and the loaders overwrite the map's positions with
		// false.
		needReload=true;
		uncommitAnswers.clear();
		unCompleteAnswers.clear();
		loadUncommittedAnswers();
		super.onActivityResult(requestCode, resultCode, data);
	}

}
