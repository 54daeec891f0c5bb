/*
 * Shows the user's saved and server-side survey work in five tabs, chosen by currentTab:
 * uncommitted answers and incomplete answers read from external storage, audited and auditing
 * tasks fetched from the server, and videos waiting to upload. Each load method fills its list,
 * fills a position-to-checked map and posts a message code to the handler. The handler binds the
 * matching adapter, sets the tab badges, and may chain the next load or click another tab. In edit
 * mode the horizontal scroll view slides to show a bar whose actions (selectAll, delete, submit,
 * backupanswer) act on the current tab's checked positions. Answers upload through
 * PictureUploader; videos upload one at a time through VideoUploader, and each success sends code
 * 5 to start the next.
 */
package com.selvalia.taskmobile.module.task;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageInfo;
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

import com.loopj.android.http.AsyncHttpResponseHandler;
import com.loopj.android.http.AsyncHttpClient;
import com.loopj.android.http.RequestParams;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.util.NetRequestHelper;
import com.selvalia.taskmobile.common.util.upyun.BaseFileUploader;
import com.selvalia.taskmobile.common.util.upyun.MediaUploader;
import com.selvalia.taskmobile.common.view.MyHorizontalScrollView;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.MyBackupAnswer;
import com.selvalia.taskmobile.entity.MyBackupAnswerRetData;
import com.selvalia.taskmobile.entity.MyHandler;
import com.selvalia.taskmobile.entity.MyTask;
import com.selvalia.taskmobile.entity.MyTaskRetData;
import com.selvalia.taskmobile.entity.VideoTempSave;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import com.google.gson.Gson;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.io.StreamCorruptedException;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import net.tsz.afinal.FinalDb;

public class OtherTasksActivity extends BaseActivity implements AdapterView.OnItemLongClickListener {
	/**
	 * Holds this activity; the adapters, dialogs and toasts use it, including from inner classes.
	 */
	private Context context;
	private TextView titleText;
	/**
	 * Visibility acts as a badge for whether a tab has items, and the pressed image marks the
	 * selected tab; the handler also calls performClick on these, which runs whatever click
	 * handler the layout binds to them.
	 */
	private ImageView unCommitIcon, editedIcon, editingIcon, unCompleteIcon, unUpVideoIcon;

	private Button backupButton, submitAllButton;
	private ImageView editIcon;
	private LinearLayout optionBar, editBar;
	private MyHorizontalScrollView scrollView;

	/**
	 * screenWidth sizes the list to exactly one screen inside the scroll view; optionBarWidth is
	 * the x offset smoothScrollTo uses to reveal the edit bar.
	 */
	private int screenWidth, editBarHeight, optionBarWidth;
	private int editMode = 0; // 0表示不可编辑，1可编辑状态
	private int currentTab = 0; // 0待提交，1已审核，2待审核，3待完成，4待上传视频
	private ListView listView;
	private MyHandler handler;
	/**
	 * initialScroll makes the first handled message reset the scroll position; scrollToTop is set
	 * when a tab turns out empty, so the next non-empty bind scrolls back to the origin;
	 * needReload gates the incomplete-answer load chained from message 0.
	 */
	private Boolean initialScroll = true, scrollToTop = false, needReload = true;
	private View lineView;
	/**
	 * AFinal database; this class uses it only to remove category rows by subtask id.
	 */
	public FinalDb finalDb;
	private String userId;

	private ArrayList<AllSaveQuestionAnswer> uncommitAnswers; // 待提交数据
	private ArrayList<MyTask> auditedTasks, auditingTasks; // 已审核，待审核任务数据
	private ArrayList<AllSaveQuestionAnswer> unCompleteAnswers; // 待完成信息
	private ArrayList<VideoTempSave> unUploadVideos;// 待上传的视频
	/**
	 * Both maps are keyed by list position, not by id. checkedMap is shared by tabs 0 to 3 and
	 * videoCheckedMap serves tab 4. AnswerAdapter and VideoAdapter unbox get(position), so every
	 * bound position needs an entry; the load methods write false for each index from 0 to size-1.
	 */
	private HashMap<Integer, Boolean> checkedMap, videoCheckedMap; // checked

	/**
	 * Shown while an audited or auditing task request is in flight, and dismissed by message 1 or
	 * -100.
	 */
	private ProgressDialog loadingDialog;

	/**
	 * Shown while the backup download runs, and dismissed in both response callbacks.
	 */
	private ProgressDialog backupDialog;
	// for submit
	private ArrayList<AllSaveQuestionAnswer> submitAnswers;

	/**
	 * Builds the views and data holders, measures the bars for the slide-in edit mode, wires item
	 * clicks and the message handler, then starts the uncommitted and video loads.
	 */
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_othertasks);

		context = this;
		// init AFinal DB
		finalDb = FinalDb.create(this, "afinal.db",
				true, getVersionCode(this), null);// 显示log
		// 设置上传进度条
		uploadProgressDialog = new ProgressDialog(context);
		backupDialog = CommonUtils.createLoadingDialog(context, getResources().getText(R.string.dataloadingforbackup).toString());

		titleText = (TextView) findViewById(R.id.tv_title);

		// bottom bar
		editBar = (LinearLayout) findViewById(R.id.ll_other_editBar);
		editIcon = (ImageView) findViewById(R.id.iv_other_edit);
		optionBar = (LinearLayout) findViewById(R.id.ll_other_option);
		scrollView = (MyHorizontalScrollView) findViewById(R.id.mhsv);
		unCommitIcon = (ImageView) findViewById(R.id.iv_unCommit);
		editedIcon = (ImageView) findViewById(R.id.iv_edited);
		editingIcon = (ImageView) findViewById(R.id.iv_editing);
		unCompleteIcon = (ImageView) findViewById(R.id.iv_unComplete);
		unUpVideoIcon = (ImageView) findViewById(R.id.iv_unUpVideo);

		submitAllButton = (Button) findViewById(R.id.btn_submitAll);
		backupButton = (Button) findViewById(R.id.btn_backup);

		// get user id
		userId = getPreferenceString("uid");
		// line
		lineView = this.findViewById(R.id.line);

		screenWidth = getWindowManager().getDefaultDisplay().getWidth();
		// editBarHeight first holds an UNSPECIFIED measure spec of size 0 to use as the height
		// spec. screenWidth is passed raw as the width spec; a small positive int has zero mode
		// bits, so 1080, for example, means UNSPECIFIED with size 1080. The field is then
		// overwritten with the measured height.
		editBarHeight = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		editBar.measure(screenWidth, editBarHeight);
		editBarHeight = editBar.getMeasuredHeight();

		// Measuring with an unconstrained spec gives the option bar's natural width, which later
		// serves as the scroll offset that slides the edit bar into view.
		optionBarWidth = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		int heightSpec = View.MeasureSpec.makeMeasureSpec(0, View.MeasureSpec.UNSPECIFIED);
		optionBar.measure(optionBarWidth, heightSpec);
		optionBarWidth = optionBar.getMeasuredWidth();

		listView = (ListView) findViewById(R.id.lv_content);
		// The list spans exactly one screen width, so scrolling the horizontal container by
		// optionBarWidth moves the visible region by the option bar's width.
		LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(screenWidth, LinearLayout.LayoutParams.MATCH_PARENT);
		listView.setLayoutParams(layoutParams);
		loadingDialog = CommonUtils.createLoadingDialog(context, getResources().getText(R.string.uploaddataloading).toString());

		// data
		uncommitAnswers = new ArrayList<AllSaveQuestionAnswer>();
		checkedMap = new HashMap<Integer, Boolean>();

		auditedTasks = new ArrayList<MyTask>();
		auditingTasks = new ArrayList<MyTask>();
		unCompleteAnswers = new ArrayList<AllSaveQuestionAnswer>();
		unUploadVideos = new ArrayList<VideoTempSave>();
		videoCheckedMap = new HashMap<Integer, Boolean>();

		// Queue of videos chosen for upload. The head is uploaded, removed on success, and message
		// 5 then takes the next head.
		selectedVideos = new ArrayList<VideoTempSave>();

		// Tabs 1 and 2 open the task description for the tapped task, and tab 3 reopens the tapped
		// incomplete answer for editing. Taps on tabs 0 and 4 do nothing. position indexes the
		// list of the current tab, so currentTab and the bound adapter must agree.
		listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
				if (currentTab == 1) {
					Intent intent = new Intent(OtherTasksActivity.this, TaskDescripeNoAddressActivity.class);
					intent.putExtra("taskId", auditedTasks.get(position).getTaskId());
					intent.putExtra("subtaskId", auditedTasks.get(position).getSubTaskId());
					intent.putExtra("range", auditedTasks.get(position).getRange());
					intent.putExtra("addressStatus", auditedTasks.get(position).getAddressStatus());
					intent.putExtra("taskName", auditedTasks.get(position).getTaskName());
					intent.putExtra("reward", auditedTasks.get(position).getReward());
					// The address extra is filled from the task name.
					intent.putExtra("address", auditedTasks.get(position).getTaskName());
					intent.putExtra("executeNum", auditedTasks.get(position).getExecuteNum());
					intent.putExtra("workRange", auditedTasks.get(position).getWorkRange());
					startActivity(intent);
				} else if (currentTab == 2) {
					Intent intent = new Intent(OtherTasksActivity.this, TaskDescripeNoAddressActivity.class);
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

				} else if (currentTab == 3) {
					Intent intent = new Intent(OtherTasksActivity.this, QuestionActivity_new.class);
					if (unCompleteAnswers.get(position) != null) {
						intent.putExtra("title", unCompleteAnswers.get(position).getTitle());
						intent.putExtra("taskId", unCompleteAnswers.get(position).getTaskId());
						intent.putExtra("subTaskId", unCompleteAnswers.get(position).getSubTaskId());
						intent.putExtra("needRefresh", false);
						intent.putExtra("reward", unCompleteAnswers.get(position).getReward());
						intent.putExtra("addressStatus", unCompleteAnswers.get(position).getAddressStatus());
						intent.putExtra("upStatus", unCompleteAnswers.get(position).getUpStatus());
						intent.putExtra("startTime", unCompleteAnswers.get(position).getStartTime());
						intent.putExtra("radio", unCompleteAnswers.get(position).getRadio());
						// Request code 2; onActivityResult reloads both local lists whatever the
						// code or result.
						startActivityForResult(intent, 2);
					}

				}
			}
		});

		// Every load method and uploader reports through this handler by message code: 0
		// uncommitted loaded, 1 task JSON from the server, -100 timeout, 3 incomplete loaded, 4
		// videos loaded, 5 a video upload finished.
		handler = new MyHandler() {
			@Override
			public void handleMessage(Message msg) {
				switch (msg.what) {
				// The list is bound even when empty. An empty result sets scrollToTop, so a later
				// non-empty bind returns to the origin.
				case 0: // 待提交数据加载完成
					if (uncommitAnswers.size() == 0) {
						listView.setAdapter(new AnswerAdapter(context, uncommitAnswers));
						AppLog.debug("Line211");
						// Long-click menus are attached only here, on the uncommitted list;
						// messages 3 and 4 remove them.
						listView.setOnItemLongClickListener(OtherTasksActivity.this);

						scrollToTop = true;
					} else {
						titleText.setText(getString(R.string.othertask_uncommited));
						listView.setAdapter(new AnswerAdapter(context, uncommitAnswers));
						AppLog.debug("Line217");
						listView.setOnItemLongClickListener(OtherTasksActivity.this);

						if (scrollToTop) {
							// Delayed by 50 ms so the scroll runs after the new adapter has been
							// laid out.
							handler.postDelayed(new Runnable() {
								@Override
								public void run() {
									scrollView.scrollTo(0, 0);
									scrollToTop = false;
								}
							}, 50L);
						}
					}

					// 待完成任务
					if (needReload) {
						// The loader appends, so the list is cleared first; this chain makes every
						// uncommitted load also refresh the incomplete list and post message 3.
						unCompleteAnswers.clear();
						loadUnCompleteAnswers();
					}

					break;
				// Both the audited and the auditing tab send the same request, so one response
				// refreshes both lists and both badges. Lists are rebuilt only when retCode is
				// "100". Status "0" goes to auditing, "1" to audited, and any other status is
				// dropped.
				case 1: // 我的任务
					loadingDialog.dismiss();
					Gson gson = new Gson();
					MyTaskRetData myTasks = new MyTaskRetData();
					// The freshly constructed object is replaced by the parsed one; a body that
					// Gson cannot map raises here.
					myTasks = gson.fromJson(String.valueOf(msg.obj), MyTaskRetData.class);
					if (myTasks.getRetStatus().getRetCode().equals("100")) {
						auditingTasks.clear();
						auditedTasks.clear();
						for (int i = 0; i < myTasks.getRetData().getTask().size(); i++) {
							if (myTasks.getRetData().getTask().get(i).getStatus().equals("0")) {
								auditingTasks.add(myTasks.getRetData().getTask().get(i)); // 待审核
							} else if (myTasks.getRetData().getTask().get(i).getStatus().equals("1")) {
								auditedTasks.add(myTasks.getRetData().getTask().get(i)); // 已审核
							}
						}

						if (auditedTasks.size() > 0) {
							editedIcon.setVisibility(View.VISIBLE);
						} else {
							editedIcon.setVisibility(View.GONE);
						}

						if (auditingTasks.size() > 0) {
							editingIcon.setVisibility(View.VISIBLE);
						} else {
							editingIcon.setVisibility(View.GONE);
						}

						// Only the tab currently shown gets a new adapter; on any other tab the
						// lists are refreshed silently.
						if (currentTab == 1) {
							listView.setAdapter(new TaskAdapter(context, auditedTasks));
						} else if (currentTab == 2) {
							listView.setAdapter(new TaskAdapter(context, auditingTasks));
						}

					}

					break;
				// Dismisses the task-loading dialog that edited or editing opened, and reports a
				// timeout.
				case -100: // 连接超时
					loadingDialog.dismiss();

					Toast.makeText(context, getResources().getString(R.string.timeout), Toast.LENGTH_SHORT).show();
					break;
				// Hides the incomplete badge when nothing is stored. If tab 3 is showing and is
				// empty, edit mode is closed and the uncommitted icon is clicked when it is
				// visible.
				case 3: // 从SD卡获取待完成数据，并显示
					if (unCompleteAnswers.size() == 0) {
						unCompleteIcon.setVisibility(View.GONE); // 待完成显示外点
					}
					if (currentTab == 3) {
						if (unCompleteAnswers.size() == 0) {
							listView.setAdapter(new AnswerAdapter(context, unCompleteAnswers));
							AppLog.debug("Line276");

							unCompleteIcon.setVisibility(View.GONE); // 待完成显示外点
							if (editMode == 1) {
								editIcon.performClick();
							}
							// isShown is true only when the view and all its ancestors are
							// visible, not just when its own visibility is VISIBLE.
							if (unCommitIcon.isShown())// 未提交
							{
								unCommitIcon.performClick();
							}

							scrollToTop = true;
						} else {
							listView.setAdapter(new AnswerAdapter(context, unCompleteAnswers));
							AppLog.debug("Line290");
							// Removing the long-click listener keeps the long-press menu, which
							// indexes uncommitAnswers, off this list.
							listView.setOnItemLongClickListener(null);
							if (scrollToTop) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										scrollView.scrollTo(0, 0);
										scrollToTop = false;
									}
								}, 50L);
							}
						}
					}

					/**
					 * 自动点击 待提交时的处理
					 */
					if (currentTab == 0 && !unCommitIcon.isShown()) {
						if (editMode == 1) {
							editIcon.performClick();
						}
						unCompleteIcon.performClick();
					}
					// With both local lists empty, the title switches to its empty-state text.
					if (uncommitAnswers.size() == 0 && unCompleteAnswers.size() == 0) {
						titleText.setText(getString(R.string.activity62));
					}

					break;

				// Mirrors message 3 for the video list: hides the badge when empty and, on tab 4,
				// rebinds or moves away from the empty tab.
				case 4: // 待上传视频列表
					if (unUploadVideos.size() == 0) {
						unUpVideoIcon.setVisibility(View.GONE); // 待上传视频显示外点
					}
					if (currentTab == 4) {
						if (unUploadVideos.size() == 0) {
							listView.setAdapter(new VideoAdapter(context, unUploadVideos));
							unUpVideoIcon.setVisibility(View.GONE); // 待完成显示外点
							if (editMode == 1) {
								editIcon.performClick();
							}
							if (unCommitIcon.isShown())// 未提交
							{
								unCommitIcon.performClick();
							}
							if (unUpVideoIcon.isShown())// 未提交
							{
								unUpVideoIcon.performClick();
							}

							scrollToTop = true;
						} else {
							listView.setAdapter(new VideoAdapter(context, unUploadVideos));
							listView.setOnItemLongClickListener(null);
							if (scrollToTop) {
								handler.postDelayed(new Runnable() {
									@Override
									public void run() {
										scrollView.scrollTo(0, 0);
										scrollToTop = false;
									}
								}, 50L);
							}
						}
					}

					/**
					 * 自动点击 待提交时的处理
					 */
					if (currentTab == 0 && !unCommitIcon.isShown()) {
						if (editMode == 1) {
							editIcon.performClick();
						}
						unCompleteIcon.performClick();
					}
					if (unUploadVideos.size() == 0 && unUploadVideos.size() == 0) {
						if (currentTab == 4) {
							titleText.setText(getString(R.string.activity195));
						}
					}

					break;

				// Sent after each successful video upload; selectedVideos has already lost the
				// finished item. Example: a queue of three sends three uploads in sequence. When
				// the queue is empty, a done toast shows and the video list is reloaded from disk
				// with a fresh check map.
				case 5: // 上传下一个已选视频

					if (selectedVideos != null && selectedVideos.size() > 0) {
						VideoTempSave v = selectedVideos.get(0);
						// The upload name is qid + videoName + ".dat"; for qid "12" and videoName
						// "clip" that is "12clip.dat". It must match the temp file name, because
						// onComplete deletes and dequeues by this name.
						new VideoUploader(context, v.getFilePath(), v.getSavePath(), v.getQid() + v.getVideoName() + ".dat").upload();
					} else {
						Toast.makeText(context, getResources().getString(R.string.activity198), Toast.LENGTH_SHORT).show();
						unUploadVideos.clear();
						videoCheckedMap = new HashMap<Integer, Boolean>();
						loadUnUpVideos();
					}

					break;
				}
				// initialScroll is cleared only when the runnable runs, so every message handled
				// before then posts its own scroll to the origin.
				if (initialScroll) {
					handler.postDelayed(new Runnable() {
						@Override
						public void run() {
							scrollView.scrollTo(0, 0);
							initialScroll = false;
						}
					}, 50L);
				}
			}
		};

		// Both loads run synchronously and only post messages. Message 0 then chains the
		// incomplete load, which posts 3, while the video load posts 4.
		loadUncommitAnswers();
		loadUnUpVideos();

	}

	/**
	 * Selects tab 0. The check map is replaced before loading so keys left over from another tab
	 * disappear; the chained incomplete load then adds keys only for indexes not yet present.
	 */
	public void unCommit(View v) {
		currentTab = 0;
		titleText.setText(getString(R.string.othertask_uncommited));

		unCommitIcon.setImageResource(R.drawable.weitijiao_press);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);
		unUpVideoIcon.setImageResource(R.drawable.weishangchuan);
		uncommitAnswers.clear();
		checkedMap = new HashMap<Integer, Boolean>();
		loadUncommitAnswers();
	}

	/**
	 * Selects tab 1 and asks the server for all of the user's tasks; the answer arrives as message
	 * 1, or -100 on timeout.
	 */
	public void edited(View v) // *已审核
	{
		currentTab = 1;
		titleText.setText(getString(R.string.othertask_audited));

		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe_press);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);

		loadingDialog.show();
		RequestParams params = new RequestParams("uId", userId);
		NetRequestHelper.request(AppConstants.taskByUserUrl, 1, params, handler);

	}

	/**
	 * Selects tab 2 with the same request as tab 1; message 1 splits the result by status.
	 */
	public void editing(View v) // * 待审核
	{
		currentTab = 2;
		titleText.setText(getString(R.string.othertask_auditing));

		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe_press);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);

		loadingDialog.show();
		RequestParams params = new RequestParams("uId", userId);
		NetRequestHelper.request(AppConstants.taskByUserUrl, 1, params, handler);

	}

	/**
	 * Selects tab 3 and reloads incomplete answers into a fresh check map; message 3 binds them.
	 */
	public void unComplete(View v) // 待完成
	{
		currentTab = 3;
		titleText.setText(getString(R.string.activity63));

		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng_press);
		unUpVideoIcon.setImageResource(R.drawable.weishangchuan);
		unCompleteAnswers.clear();
		checkedMap = new HashMap<Integer, Boolean>();
		loadUnCompleteAnswers();
	}

	/**
	 * Selects tab 4 and reloads stored videos; message 4 binds them.
	 */
	public void unUpVideo(View v) {
		currentTab = 4;
		titleText.setText(getString(R.string.activity194));

		unCommitIcon.setImageResource(R.drawable.weitijiao);
		editedIcon.setImageResource(R.drawable.yishenhe);
		editingIcon.setImageResource(R.drawable.weishenhe);
		unCompleteIcon.setImageResource(R.drawable.weiwancheng);
		unUpVideoIcon.setImageResource(R.drawable.weishangchuan_press);
		unUploadVideos.clear();
		videoCheckedMap = new HashMap<Integer, Boolean>();
		loadUnUpVideos();
	}

	/**
	 * Maps are filled with keys 0 to n-1, so a loop from 0 to size covers every loaded position.
	 * checkedMap can hold more keys than the visible list after the uncommitted and incomplete
	 * loads merge keys.
	 */
	public void selectAll(View v) {
		if (currentTab == 4) {
			for (int i = 0; i < videoCheckedMap.size(); i++) {
				videoCheckedMap.put(i, true);
			}
		} else {
			for (int i = 0; i < checkedMap.size(); i++) {
				checkedMap.put(i, true);
			}
		}

		// Binding a new adapter redraws every row, and getView reads the checkbox state from the
		// maps.
		switch (currentTab) {
		case 0: // 待提交
			listView.setAdapter(new AnswerAdapter(context, uncommitAnswers));
			AppLog.debug("Line412");
			break;
		case 1: // 已审核
			listView.setAdapter(new TaskAdapter(context, auditedTasks));
			break;
		case 2: // 待审核
			listView.setAdapter(new TaskAdapter(context, auditingTasks));
			break;
		case 3: // 待完成
			listView.setAdapter(new AnswerAdapter(context, unCompleteAnswers));
			break;
		case 4: // 待上传视频
			listView.setAdapter(new VideoAdapter(context, unUploadVideos));
			break;

		default:
			break;
		}

	}

	/**
	 * Collects file names for the checked rows of the current tab, asks for confirmation, deletes
	 * the files and reloads that tab. Tabs 1 and 2 do nothing. Any exception while collecting,
	 * such as an index past the list's end, ends in the error toast.
	 */
	public void delete(View v) {
		try {
			String answerFileName;
			int i;
			ArrayList<String> waitForDelete = new ArrayList<String>();
			ArrayList<String> subTaskIds = new ArrayList<String>();

			switch (currentTab) {
			case 0: // 删除待提交信息
				for (i = 0; i < checkedMap.size(); i++) {
					if (checkedMap.get(i)) {
						// checkedMap may have more keys than uncommitAnswers because the
						// incomplete load adds its own indexes, so out-of-range keys are skipped.
						if (i < uncommitAnswers.size()) {
							// Matches the layout loadUncommitAnswers reads: for subTaskId "s1" and
							// responseId "r9" this gives "s1/r9.dat" under answersDir.
							answerFileName = uncommitAnswers.get(i).getSubTaskId() + File.separator + uncommitAnswers.get(i).getResponseId() + ".dat";
							waitForDelete.add(answerFileName);
							subTaskIds.add(uncommitAnswers.get(i).getSubTaskId());
						}
					}
				}

				if (waitForDelete.size() > 0) {
					new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle))
							.setMessage(getResources().getString(R.string.msg_delanswerinfo))
							.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
                                    // The lists are captured by the dialog callback, so deletion
                                    // uses the selection made before the dialog opened.
                                    for (int j = 0; j < waitForDelete.size(); j++) {
                                        deleteAnswerFile(AppConstants.answersDir, waitForDelete.get(j));

                                    }

                                    // Stored category rows for each affected subtask are removed
                                    // from the database together with the answer files.
                                    if (subTaskIds.size() > 0) {
                                        for (int k = 0; k < subTaskIds.size(); k++) {
                                            deletePinleiRecord(subTaskIds.get(k));
                                        }
                                    }

                                    // 更新界面
                                    uncommitAnswers.clear();
                                    checkedMap = new HashMap<Integer, Boolean>();
                                    loadUncommitAnswers();
                                }
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// do not anything.
								}
							}).show();
				} else {
					Toast.makeText(context, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
				}
				break;
			case 3: // 删除待完成信息
				ArrayList<File> files = new ArrayList<File>();

				for (i = 0; i < checkedMap.size(); i++) {
					if (checkedMap.get(i) && unCompleteAnswers != null && unCompleteAnswers.get(i) != null) {
						// Incomplete answers are stored flat, one file per subtask: subTaskId "s1"
						// maps to "s1.dat" under tempSaveDir.
						String fileName = unCompleteAnswers.get(i).getSubTaskId() + ".dat";
						waitForDelete.add(fileName);

					}
				}

				if (waitForDelete.size() > 0) {
					new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle))
							.setMessage(getResources().getString(R.string.msg_delanswerinfo))
							.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									for (int j = 0; j < waitForDelete.size(); j++) {
										deleteAnswerFile(AppConstants.tempSaveDir, waitForDelete.get(j));

									}
									// 更新界面
									unCompleteAnswers.clear();
									checkedMap = new HashMap<Integer, Boolean>();
									loadUnCompleteAnswers();
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// do not anything.
								}
							}).show();
				} else {
					Toast.makeText(context, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
				}
				break;
			case 4: // 删除待上传视频信息
				for (i = 0; i < videoCheckedMap.size(); i++) {
					if (videoCheckedMap.get(i)) {
						// File names are recomputed from qid and videoName, so a stored video file
						// named any other way is not found and its deletion quietly returns false.
						String videoName = unUploadVideos.get(i).getQid() + unUploadVideos.get(i).getVideoName() + ".dat";
						waitForDelete.add(videoName);
					}
				}
				if (waitForDelete.size() > 0) {
					new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle))
							.setMessage(getResources().getString(R.string.activity196))
							.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									for (int j = 0; j < waitForDelete.size(); j++) {
										deleteVideoFile(AppConstants.tempVideoSaveDir, waitForDelete.get(j));
									}
									// 更新界面
									unUploadVideos.clear();
									videoCheckedMap = new HashMap<Integer, Boolean>();
									loadUnUpVideos();
								}
							}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
								@Override
								public void onClick(DialogInterface dialog, int which) {
									// do not anything.
								}
							}).show();
				} else {
					Toast.makeText(context, getString(R.string.activity64), Toast.LENGTH_SHORT).show();
				}
				break;
			default:
				break;
			}

		} catch (Exception e) {
			this.showToast(getString(R.string.activity272));
		}

	}

	/**
	 * 上传、提交
	 * 
	 * @param v
	 */
	public void submit(View v) {
		// Emptying the queue first drops videos left over from a failed or cancelled run.
		selectedVideos.clear();
		int i;
		switch (currentTab) {
		case 0: // 提交
			new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle))
					.setMessage(getResources().getString(R.string.msg_submitanswerinfo))
					.setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// The selection is read when confirm is pressed, so every checked
							// uncommitted row is included, including one checked just before by
							// the long-press menu.
							submitAnswers = new ArrayList<AllSaveQuestionAnswer>();
							for (int i = 0; i < uncommitAnswers.size(); i++) {
								if (checkedMap.get(i)) {
									submitAnswers.add(uncommitAnswers.get(i));
								}
							}

							if (submitAnswers.size() > 0) {
								// The upload outcome arrives in PictureUploader.onFinished, which
								// deletes the uploaded answers and re-checks the ones that failed.
								new PictureUploader(submitAnswers, OtherTasksActivity.this, getVersionCode(OtherTasksActivity.this)).start2();
							} else {
                                CommonUtils.makeToast(context, getString(R.string.activity65), Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do not anything.
						}
					}).show();
			break;
		case 4: // 提交，上传视频

			// For videos the selection is built before the dialog opens; if the user cancels, it
			// stays queued until the next submit clears it.
			for (i = 0; i < videoCheckedMap.size(); i++) {
				if (videoCheckedMap.get(i)) {
					selectedVideos.add(unUploadVideos.get(i));
				}
			}

			new AlertDialog.Builder(context).setTitle(getResources().getString(R.string.alertTitle))
					.setMessage(getResources().getString(R.string.activity197)).setPositiveButton(getResources().getString(R.string.confirm), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							submitAnswers = new ArrayList<AllSaveQuestionAnswer>();
							if (selectedVideos != null && selectedVideos.size() > 0) {

								VideoTempSave v = selectedVideos.get(0);
								// Only the head is started here; each success sends message 5,
								// which uploads the next queued video.
								new VideoUploader(context, v.getFilePath(), v.getSavePath(), v.getQid() + v.getVideoName() + ".dat").upload();

							} else {
                                CommonUtils.makeToast(context, getString(R.string.activity65), Toast.LENGTH_SHORT).show();
							}
						}
					}).setNegativeButton(getResources().getString(R.string.cancel), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
							// do not anything.
						}
					}).show();

			break;
		default:
			break;
		}
	}

	/**
	 * 选择删除与重新提交
	 * 
	 * @param v
	 */
	public void edit(View v) {
		// Toggles editMode between 0 and 1, showing or hiding the edit bar and swapping the icon.
		// The handler calls performClick on the edit icon to force the bar shut before changing
		// tabs.
		if (editMode == 0) {
			showEditBar();

			editMode = 1;
			editIcon.setImageResource(R.drawable.taskcancelx);
		} else if (editMode == 1) {
			hideEditBar();

			editMode = 0;
			listView.setEnabled(true);
			editIcon.setImageResource(R.drawable.editx);
		}
	}

	/**
	 * Returns to the tab group and finishes this activity; unlike the back key, it does not set
	 * the "update" preference.
	 */
	public void back1(View v) {
		Intent intent = new Intent(context, TabActivityGroupNew.class);
		startActivity(intent);

		finish();
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}

	/**
	 * Runs for every request code and result. needReload ensures message 0 chains the incomplete
	 * load. The uncommitted load overwrites keys from 0 upward with false, while the incomplete
	 * load keeps existing keys.
	 */
	@Override
	protected void onActivityResult(int requestCode, int resultCode, Intent data) {
		needReload = true;
		uncommitAnswers.clear();
		unCompleteAnswers.clear();
		loadUncommitAnswers();
		super.onActivityResult(requestCode, resultCode, data);
	}

	@Override
	public void onBackPressed() { // 按返回键
		Intent intent = new Intent(context, TabActivityGroupNew.class);
		this.savePreferenceString("update", "1");
		startActivity(intent);
		finish();
		this.overridePendingTransition(android.R.anim.fade_in, R.anim.activity_bottom_out);
	}

	/**
	 * Offers submit, edit or delete for one uncommitted row. Each option marks the row in
	 * checkedMap before acting, so rows that were already checked are submitted or deleted along
	 * with it. Returning false reports the long click as not consumed.
	 */
	@Override
	public boolean onItemLongClick(final android.widget.AdapterView<?> parent, final android.view.View view, final int position, long id) {
		AppLog.debug("onItemLongClick.....");
		new AlertDialog.Builder(context).setTitle("请选择您要的操作").setPositiveButton("提交", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkedMap.put(position, true);
				// submit shows its own confirmation, so the user confirms twice on this path.
				OtherTasksActivity.this.submit(view);
			}
		}).setNeutralButton("修改", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				new AlertDialog.Builder(context).setTitle(getString(R.string.activity12)).setMessage(getString(R.string.activity281))
						.setPositiveButton(getString(R.string.confirm), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// Only tab 0 opens the editor; the answer object itself travels as
								// a Serializable extra alongside its fields.
								checkedMap.put(position, true);
								if (currentTab == 0) {
									Intent intent = new Intent(OtherTasksActivity.this, QuestionActivity_new.class);
									intent.putExtra("title", uncommitAnswers.get(position).getTitle());
									intent.putExtra("taskId", uncommitAnswers.get(position).getTaskId());
									intent.putExtra("subTaskId", uncommitAnswers.get(position).getSubTaskId());
									intent.putExtra("needRefresh", false);
									intent.putExtra("reward", uncommitAnswers.get(position).getReward());
									intent.putExtra("addressStatus", uncommitAnswers.get(position).getAddressStatus());
									intent.putExtra("upStatus", uncommitAnswers.get(position).getUpStatus());
									intent.putExtra("startTime", uncommitAnswers.get(position).getStartTime());
									intent.putExtra("radio", uncommitAnswers.get(position).getRadio());
									intent.putExtra("fromOtherTasksActivity", true);
									intent.putExtra("fromOtherTasksActivityForData", (Serializable) uncommitAnswers.get(position));
									startActivityForResult(intent, 2);
								}
							}
						}).setNegativeButton(getString(R.string.cancel), new DialogInterface.OnClickListener() {
							@Override
							public void onClick(DialogInterface dialog, int which) {
								// do not anything.
							}
						}).show();
			}
		}).setNegativeButton("删除", new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				checkedMap.put(position, true);
				OtherTasksActivity.this.delete(view);
			}
		}).show();
		return false;
	}

	/**
	 * Resolves the storage root, dir and fileName, which may contain a subfolder. Returns false
	 * when storage is not mounted, the file is absent or deletion fails; callers ignore the
	 * result.
	 */
	private boolean deleteAnswerFile(String dir, String fileName) {
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			File file = new File(sdcardPath + File.separator + dir + File.separator + fileName);
			if (file.exists()) {
				return file.delete();
			}
		}

		return false;
	}

	private boolean deleteVideoFile(String dir, String fileName) {
		AppLog.debug("subPath = " + dir);
		AppLog.debug("fileName = " + fileName);
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			String sdcardPath = Environment.getExternalStorageDirectory().getPath();
			// The path is built from tempVideoSaveDir; the dir argument is only logged.
			File file = new File(sdcardPath + File.separator + AppConstants.tempVideoSaveDir, fileName);
			if (file.exists()) {
				return file.delete();
			}
		}

		return false;
	}

	/**
	 * 读取所有已填写的信息
	 */
	private void loadUncommitAnswers() {
		String sdcardPath;
		File dir;

		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcardPath = Environment.getExternalStorageDirectory().getPath();
			dir = new File(sdcardPath + File.separator + AppConstants.answersDir);// subtaskId
			if (dir.exists()) {
				File[] subdirs = dir.listFiles();
				for (File subdir : subdirs) {
					if (!subdir.isFile()) {
						String[] fileNames = subdir.list();
						for (String fileName : fileNames) {

							// The path is relative to the storage root; readAnswer appends it
							// without a separator, so it must begin with one.
							AllSaveQuestionAnswer answer = readAnswer(AppConstants.answersDir + File.separator + subdir.getName(), fileName);
							if (answer != null) {
								// Media counts from earlier upload attempts are not kept on disk;
								// PictureUploader.onFinished sets them again after a partial
								// upload.
								answer.setUnUploadMediaNum(0);
								uncommitAnswers.add(answer);
							}
						}
					}
				}
			}
		}

		for (int i = 0; i < uncommitAnswers.size(); i++) {
			checkedMap.put(i, false);
		}
		handler.sendEmptyMessage(0);
	}

	/**
	 * Reads the flat tempSaveDir, one answer per file. Only indexes not yet in checkedMap get
	 * false, so after the uncommitted load has written 3 keys, 5 incomplete answers add keys 3 and
	 * 4 and keep 0 to 2 as they were. Posts message 3.
	 */
	private void loadUnCompleteAnswers() { // 待完成
		String sdcardPath;
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcardPath = Environment.getExternalStorageDirectory().getPath();
			dir = new File(sdcardPath + File.separator + AppConstants.tempSaveDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (File name : files) {
					AllSaveQuestionAnswer answer = readAnswer(AppConstants.tempSaveDir, name.getName());
					if (answer != null) {
						unCompleteAnswers.add(answer);
					}
				}

			}
		}

		for (int i = 0; i < unCompleteAnswers.size(); i++) {
			if (!checkedMap.containsKey(i)) {
				checkedMap.put(i, false);
			}
		}
		handler.sendEmptyMessage(3);
	}

	/**
	 * Reads each serialized video record from tempVideoSaveDir, appends it, writes false for 0 to
	 * n-1 in videoCheckedMap and posts message 4.
	 */
	private void loadUnUpVideos() { // 待上传视频
		String sdcardPath;
		File dir;
		if (Environment.getExternalStorageState().equals(Environment.MEDIA_MOUNTED)) {
			sdcardPath = Environment.getExternalStorageDirectory().getPath();
			dir = new File(sdcardPath + File.separator + AppConstants.tempVideoSaveDir);
			if (dir.exists()) {
				File[] files = dir.listFiles();
				for (File name : files) {
					VideoTempSave video = readVideo(AppConstants.tempVideoSaveDir, name.getName());
					if (video != null) {
						unUploadVideos.add(video);
					}
				}

			}
		}
		AppLog.debug("saveListViewData_unUpVideo = " + unUploadVideos.size());
		for (int i = 0; i < unUploadVideos.size(); i++) {
			videoCheckedMap.put(i, false);
		}
		handler.sendEmptyMessage(4);
	}

	/**
	 * Each tab sets which buttons the bar shows before sliding it in. Tab 2 changes nothing,
	 * though edit still flips editMode to 1. Tab 1 leaves the divider line as it was.
	 */
	private void showEditBar() { // 弹出编辑按钮
		if (currentTab == 0) // 待提交
		{
			submitAllButton.setVisibility(View.VISIBLE);
			backupButton.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);

			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
		} else if (currentTab == 1) // 已审核
		{
			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
			submitAllButton.setVisibility(View.GONE);
			backupButton.setVisibility(View.GONE);
		} else if (currentTab == 2) {//待审核

		} else if (currentTab == 3) // 待完成
		{
			submitAllButton.setVisibility(View.GONE);
			lineView.setVisibility(View.GONE);

			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
			backupButton.setVisibility(View.GONE);
		} else if (currentTab == 4) // 待上传视频
		{
			submitAllButton.setVisibility(View.VISIBLE);
			lineView.setVisibility(View.VISIBLE);

			scrollView.smoothScrollTo(optionBarWidth, 0);
			editBar.setVisibility(View.VISIBLE);
			backupButton.setVisibility(View.GONE);
		}
	}

	/**
	 * Slides back to the origin and hides the bar for any tab.
	 */
	private void hideEditBar() { // 收起编辑按钮
		scrollView.smoothScrollTo(0, 0);
		editBar.setVisibility(View.GONE);
	}

	/**
	 * 备份数据
	 * 
	 * @param v
	 */
	public void backupanswer(View v) {
		// Shows the backup dialog; only the positive button acts, and it starts downloadBackup.
		// The dialog has no cancel button.
		LayoutInflater inflater = LayoutInflater.from(context);
		View view = inflater.inflate(R.layout.dialog_backup, null);

		AlertDialog.Builder builder = new AlertDialog.Builder(context);
		builder.setTitle(getString(R.string.activity12));
		builder.setView(view);
		builder.setPositiveButton(getString(R.string.activity236), new DialogInterface.OnClickListener() {
			@Override
			public void onClick(DialogInterface dialog, int which) {
				downloadBackup();
			}
		});

		AlertDialog dialog = builder.create();
		dialog.show();
	}

	/**
	 * Renders answer rows for tabs 0 and 3. The checkbox state lives in the activity's checkedMap,
	 * not in the adapter, so it survives rebinding.
	 */
	class AnswerAdapter extends BaseAdapter {
		Context context;
		ArrayList<AllSaveQuestionAnswer> answers;

		AnswerAdapter(Context context, ArrayList<AllSaveQuestionAnswer> answers) {
			this.context = context;
			this.answers = answers;
		}

		@Override
		public int getCount() {
			return answers != null ? answers.size() : 0;
		}

		@Override
		public Object getItem(int position) {
			return answers.get(position);
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			View view = null;
			// New rows inflate the item layout and cache their child views in a ViewHolder tag;
			// recycled rows reuse the cache.
			if (convertView == null) {
				viewHolder = new ViewHolder();

				view = LayoutInflater.from(context).inflate(R.layout.item_task_uncommit, null);

				viewHolder.title = (TextView) view.findViewById(R.id.survery_name);
				viewHolder.subTitle = (TextView) view.findViewById(R.id.sub_survery_name);

				viewHolder.time = (TextView) view.findViewById(R.id.task_time);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_uncommit);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (answers != null && answers.get(position) != null && answers.get(position).getTitle() != null) {
				if (answers.get(position).getTitle().contains("_")) {
					// Only the part before the first underscore is shown: "Store_A" displays as
					// "Store". The subtitle comes from title_son instead.
					viewHolder.title.setText(answers.get(position).getTitle().split("_")[0]);
					if (answers.get(position).getTitle_son() != null) {
						viewHolder.subTitle.setText(answers.get(position).getTitle_son());
					}
				} else {
					viewHolder.title.setText(answers.get(position).getTitle());
					if (answers.get(position).getTitle_son() != null) {
						viewHolder.subTitle.setText(answers.get(position).getTitle_son());
					}
				}
			}
			if (checkedMap != null) {
				// Unboxes the map value, so this position must have an entry.
				if (checkedMap.get(position)) {
					viewHolder.checkBox.setChecked(true);
				} else {
					viewHolder.checkBox.setChecked(false);
				}
			}
			if (answers != null && answers.get(position) != null) {
				viewHolder.time.setText(answers.get(position).getTime());
			}

			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					// Writes the toggled state back under this row's position; submit, delete and
					// the long-press menu read it from there.
					checkedMap.put(position, isChecked);
				}
			});

			return view;
		}
	}

	/**
	 * Renders server tasks for tabs 1 and 2; getItem returns null, so callers use the task lists
	 * directly.
	 */
	class TaskAdapter extends BaseAdapter {
		Context context;
		ArrayList<MyTask> task;

		TaskAdapter(Context context, ArrayList<MyTask> task) {
			this.context = context;
			this.task = task;
		}

		@Override
		public int getCount() {
			return task.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			View view = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				view = LayoutInflater.from(context).inflate(R.layout.item_task_uncommit, null);

				viewHolder.title = (TextView) view.findViewById(R.id.survery_name);
				viewHolder.subTitle = (TextView) view.findViewById(R.id.sub_survery_name);

				viewHolder.time = (TextView) view.findViewById(R.id.task_time);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_uncommit);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (task.get(position).getTaskName() != null) {
				if (task.get(position).getTaskName().contains("_")) {
					// The name is split at underscores: "Store_A" shows title "Store" and subtitle
					// "A".
					viewHolder.title.setText(task.get(position).getTaskName().split("_")[0]);
					viewHolder.subTitle.setText(task.get(position).getTaskName().split("_")[1]);
				} else {
					viewHolder.title.setText(task.get(position).getTaskName());
					viewHolder.subTitle.setText("");
				}
			}
			viewHolder.time.setText(task.get(position).getEndTime());
			// Boolean.TRUE.equals treats a missing entry as unchecked, since task loads never fill
			// checkedMap.
			if (Boolean.TRUE.equals(checkedMap.get(position))) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
					if (isChecked) {
						checkedMap.put(position, true);
					} else {
						checkedMap.put(position, false);
					}
				}
			});

			return view;
		}
	}

	/**
	 * Shared by all three adapters, so item_unuploadvideo must use the same view ids as
	 * item_task_uncommit.
	 */
	class ViewHolder {
		TextView title;
		TextView subTitle;
		TextView time;
		CheckBox checkBox;
	}

	/**
	 * 待上传视频的 adapter
	 */
	class VideoAdapter extends BaseAdapter {
		/**
		 * Renders stored videos for tab 4, with checkbox state kept in videoCheckedMap.
		 */
		Context context;
		ArrayList<VideoTempSave> videos;

		VideoAdapter(Context context, ArrayList<VideoTempSave> videos) {
			this.context = context;
			this.videos = videos;
		}

		@Override
		public int getCount() {
			return videos.size();
		}

		@Override
		public Object getItem(int position) {
			return null;
		}

		@Override
		public long getItemId(int position) {
			return position;
		}

		@Override
		public View getView(final int position, View convertView, ViewGroup parent) {
			final ViewHolder viewHolder;
			View view = null;
			if (convertView == null) {
				viewHolder = new ViewHolder();

				view = LayoutInflater.from(context).inflate(R.layout.item_unuploadvideo, null);

				viewHolder.title = (TextView) view.findViewById(R.id.survery_name);
				viewHolder.subTitle = (TextView) view.findViewById(R.id.sub_survery_name);

				viewHolder.time = (TextView) view.findViewById(R.id.task_time);
				viewHolder.checkBox = (CheckBox) view.findViewById(R.id.cb_uncommit);
				view.setTag(viewHolder);
			} else {
				view = convertView;
				viewHolder = (ViewHolder) convertView.getTag();
			}

			if (videos != null && !CommonUtils.isEmpty(videos.get(position).getVideoName())) {
				viewHolder.title.setText(videos.get(position).getVideoName());
			}

			// The subtitle is title_son when present; otherwise the next check falls back to the
			// title.
			if (videos != null && !CommonUtils.isEmpty(videos.get(position).getTitle_son())) {
				viewHolder.subTitle.setText(videos.get(position).getTitle_son());
			}

			if (videos != null && CommonUtils.isEmpty(videos.get(position).getTitle_son()) && !CommonUtils.isEmpty(videos.get(position).getTitle())) {
				viewHolder.subTitle.setText(videos.get(position).getTitle());
			}
			if (videos != null && !CommonUtils.isEmpty(videos.get(position).getSaveTime())) {
				viewHolder.time.setText(videos.get(position).getSaveTime());
			}
			// Unboxes the value, so every bound position needs an entry; loadUnUpVideos writes
			// false for each.
			if (videoCheckedMap.get(position)) {
				viewHolder.checkBox.setChecked(true);
			} else {
				viewHolder.checkBox.setChecked(false);
			}

			viewHolder.checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
				@Override
				public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {

					videoCheckedMap.put(position, isChecked);

				}
			});

			return view;
		}
	}

	/**
	 * 提交答案及其图片
	 */

	class PictureUploader extends MediaUploader {
		/**
		 * Uploads the given answers and their media; progress and the per-answer outcome come back
		 * through the two overrides below.
		 */
		public PictureUploader(ArrayList<AllSaveQuestionAnswer> submitAnswers, Context context, int oldVersionCode) {
			super(submitAnswers, context, oldVersionCode);

		}

		@Override
		public void onProgress(int unUploadCount, int unUploadCountTotal, long num) {
			super.onProgress(unUploadCount, unUploadCountTotal, num);
			AppLog.debug("unUploadCount = " + unUploadCount + ":unUploadCountTotal=" + unUploadCountTotal);
			AppLog.debug("unUploadCount = " + unUploadCount + ":unUploadCountTotal=" + unUploadCountTotal + "num" + num);
			// unUploadCount counts the files still to go. With a total of 5 and 3 remaining, the
			// title reads file 3 of 5 (5 + 1 - 3). With 0 remaining, the previous title stays.
			if (unUploadCount != 0) {
				uploadProgressDialog.setTitle("正在上传第" + (unUploadCountTotal + 1 - unUploadCount) + "/"
						+ unUploadCountTotal + "文件");

			}
			uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
			uploadProgressDialog.setCanceledOnTouchOutside(false);
			uploadProgressDialog.setMax(100);

			// num is treated as a 0 to 100 percentage for the current file; both branches set the
			// same value.
			if (num == 100) {
				uploadProgressDialog.setProgress(100);
			} else {
				uploadProgressDialog.setProgress((int) num);

			}

			uploadProgressDialog.setCancelable(false);
			uploadProgressDialog.show();

		}

		@Override
		public void onFinished(ArrayList<Integer> result, ArrayList<String> ourServerMessage, ArrayList<String> lostImages) {
			// result runs in parallel with submitAnswers: 0 means the answer and all its media
			// went up, and any other value is the count of media still pending.
			if (uploadProgressDialog.isShowing()) {
				uploadProgressDialog.dismiss();
			}

			AppLog.debug("result到了");

			ArrayList<AllSaveQuestionAnswer> remainingAnswers = new ArrayList<AllSaveQuestionAnswer>();
			ArrayList<AllSaveQuestionAnswer> uploadedAnswers = new ArrayList<AllSaveQuestionAnswer>();
			for (int i = 0; i < result.size(); i++) {
				if (result.get(i) == 0) {
					uploadedAnswers.add(submitAnswers.get(i));
				} else {
					submitAnswers.get(i).setUnUploadMediaNum(result.get(i));
					remainingAnswers.add(submitAnswers.get(i));
				}
			}

			if (remainingAnswers.size() > 0) {
				// Reports in priority order: server messages joined with ";" (for example "a;b"),
				// otherwise lost image names in a dialog, otherwise a generic failure toast. A
				// full success shows the done toast and sets the "update" preference.
				if (ourServerMessage != null && ourServerMessage.size() != 0) { // 需要提示
                    StringBuffer serverMessage = new StringBuffer();
					AppLog.debug("OtherTasksActivity的ourServerMessage.size() = " + ourServerMessage.size());
					for (int i = 0; i < ourServerMessage.size(); i++) {
						if (i == ourServerMessage.size() - 1) {
							serverMessage.append(ourServerMessage.get(i));
						} else {
							serverMessage.append(ourServerMessage.get(i) + ";");
						}
					}
                    CommonUtils.makeToast(OtherTasksActivity.this.context, serverMessage.toString(), Toast.LENGTH_SHORT).show();
				} else if (lostImages != null && lostImages.size() > 0) {
					LayoutInflater inflater = LayoutInflater.from(OtherTasksActivity.this.context);
					View view = inflater.inflate(R.layout.dialog_lostimage, null);

					StringBuffer lostImageStr = new StringBuffer();
					for (int i = 0; i < lostImages.size(); i++) {
						if (i == lostImages.size() - 1) {
							lostImageStr.append(lostImages.get(i));
						} else {
							lostImageStr.append(lostImages.get(i) + ";");
						}
					}

					AlertDialog.Builder builder = new AlertDialog.Builder(OtherTasksActivity.this.context);
					builder.setTitle(getString(R.string.activity262));
					TextView tv_lostimage_info = (TextView) view.findViewById(R.id.tv_lostimage_info);
					tv_lostimage_info.setText(lostImageStr.toString());
					builder.setView(view);
					builder.setPositiveButton(getString(R.string.activity263), new DialogInterface.OnClickListener() {
						@Override
						public void onClick(DialogInterface dialog, int which) {
						}
					});
					AlertDialog dialog = builder.create();
					dialog.show();
				} else {
                    CommonUtils.makeToast(OtherTasksActivity.this.context, getString(R.string.activity66), Toast.LENGTH_LONG).show();
				}
			} else {
                CommonUtils.makeToast(OtherTasksActivity.this.context, getString(R.string.activity67), Toast.LENGTH_SHORT).show();
				savePreferenceString("update", "1");
			}

			// 删除已提交的待上传答案
			ArrayList<AllSaveQuestionAnswer> answers = new ArrayList<AllSaveQuestionAnswer>();
			// Uploaded answers are matched by responseId, which must be non-null because equals is
			// called on it. Their files are deleted, and the answers are collected so they can be
			// removed from the list in one step.
			for (int i = 0; i < uploadedAnswers.size(); i++) {
				String responseId = uploadedAnswers.get(i).getResponseId();
				for (int j = 0; j < uncommitAnswers.size(); j++) {
					if (responseId.equals(uncommitAnswers.get(j).getResponseId())) {
						deleteAnswerFile(AppConstants.answersDir, uncommitAnswers.get(j).getSubTaskId() + File.separator + uncommitAnswers.get(j).getResponseId() + ".dat");
						answers.add(uncommitAnswers.get(j));
						break;
					}
				}
			}
			// The collected objects are the list's own elements, so removal works even with
			// identity equality.
			uncommitAnswers.removeAll(answers);

			// Positions shift after removal, so the map is rebuilt. Failed answers are re-checked
			// and get their pending media count back, so pressing submit again retries exactly
			// them.
			checkedMap = new HashMap<Integer, Boolean>();
			for (int i = 0; i < uncommitAnswers.size(); i++) {
				checkedMap.put(i, false);

				String responseId = uncommitAnswers.get(i).getResponseId();
				for (int j = 0; j < remainingAnswers.size(); j++) {
					if (!CommonUtils.isEmpty(remainingAnswers.get(j).getResponseId())) {
						if (remainingAnswers.get(j).getResponseId().equals(responseId)) {
							uncommitAnswers.get(i).setUnUploadMediaNum(remainingAnswers.get(j).getUnUploadMediaNum());
							checkedMap.put(i, true);
							break;
						}
					}
				}

			}

			// Message 0 rebinds the list and, through needReload, reloads incomplete answers; that
			// load adds only missing keys and so keeps these checks.
			handler.sendEmptyMessage(0);
		}
	}

	/**
	 * Uploads one video file; fileName is the temp record name, which onComplete uses to delete
	 * and dequeue the video.
	 */
	class VideoUploader extends BaseFileUploader {
		String videoPath, savePath;

		public VideoUploader(Context context, String imgPath, String savePath, String fileName) {
			super(context, imgPath, savePath, fileName);
			this.videoPath = imgPath;
			this.savePath = savePath;

		}

		@Override
		public void onProgress(long transferedByte, long totalBytes) {
			super.onProgress(transferedByte, totalBytes);
			AppLog.debug("transferedBytes = " + transferedByte + ":totalBytes=" + totalBytes);

			{
				uploadProgressDialog.setTitle("上传中,请稍等...");

				uploadProgressDialog.setProgressStyle(ProgressDialog.STYLE_HORIZONTAL);
				uploadProgressDialog.setCanceledOnTouchOutside(false);
				uploadProgressDialog.setMax(100);
				// Long arithmetic avoids overflow for large files, and totalBytes must be
				// positive: 512000 of 2048000 bytes gives 25.
				int progress = (int) (transferedByte * 100 / totalBytes);
				uploadProgressDialog.setProgress(progress);
				uploadProgressDialog.setCancelable(false);
				uploadProgressDialog.show();
			}
		}

		@Override
		public void onComplete(boolean result, String message, String fileName) {
			super.onComplete(result, message, fileName);
			// On success the temp record is deleted, removed from the queue, and message 5 starts
			// the next video. On failure the queue stops and the remaining videos stay queued
			// until submit clears them.
			if (result) {
				uploadProgressDialog.dismiss();
				// 删除临时文件
				deleteVideoFile(AppConstants.tempVideoSaveDir, fileName);

				removeVideoFromSelected(fileName);
				handler.sendEmptyMessage(5);
			} else {
				uploadProgressDialog.dismiss();
				Toast.makeText(OtherTasksActivity.this.context, "error", Toast.LENGTH_SHORT).show();
			}
			AppLog.debug("IMAPATH = " + videoPath);
			AppLog.debug("SAVEPATH = " + savePath);
		}

	}

	/**
	 * 读取保存的答案
	 * 
	 * @param path
	 * @param fileName
	 */
	private AllSaveQuestionAnswer readAnswer(String path, String fileName) {
		// Deserialises the first object in storageRoot + path + "/" + fileName and casts it. A
		// missing file or any I/O or class error yields null, which the load methods skip.
		Object object = null;
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;
		AllSaveQuestionAnswer allSaveQuestionAnswer = null;
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcardPath + path + "/" + fileName);
		if (file.exists()) {
			try {

				fileInputStream = new FileInputStream(file);
				objectInputStream = new ObjectInputStream(fileInputStream);// 为输入流创建对象输入流对象。

				if ((object = objectInputStream.readObject()) != null) {// 按照存储的顺序依次读取对象
					allSaveQuestionAnswer = (AllSaveQuestionAnswer) object;
				}
				objectInputStream.close();// 关闭对象输入流
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				// The streams are closed again quietly in finally, so an exception thrown after
				// opening still releases them.
				CommonUtils.closeQuietly(objectInputStream);
				CommonUtils.closeQuietly(fileInputStream);
			}
		}

		return allSaveQuestionAnswer;
	}

	/**
	 * 读取待上传视频
	 * 
	 * @param path
	 * @param fileName
	 */
	private VideoTempSave readVideo(String path, String fileName) {
		// Same read as readAnswer but cast to VideoTempSave; null on a missing file or a read
		// failure.
		Object object = null;
		FileInputStream fileInputStream = null;
		ObjectInputStream objectInputStream = null;
		VideoTempSave video = null;
		String sdcardPath = Environment.getExternalStorageDirectory().getPath();
		File file = new File(sdcardPath + path + "/" + fileName);
		if (file.exists()) {
			try {

				fileInputStream = new FileInputStream(file);
				objectInputStream = new ObjectInputStream(fileInputStream);// 为输入流创建对象输入流对象。

				if ((object = objectInputStream.readObject()) != null) {// 按照存储的顺序依次读取对象
					video = (VideoTempSave) object;
				}
				objectInputStream.close();// 关闭对象输入流
			} catch (FileNotFoundException e) {
				e.printStackTrace();
			} catch (StreamCorruptedException e) {
				e.printStackTrace();
			} catch (IOException e) {
				e.printStackTrace();
			} catch (ClassNotFoundException e) {
				e.printStackTrace();
			} finally {
				CommonUtils.closeQuietly(objectInputStream);
				CommonUtils.closeQuietly(fileInputStream);
			}
		}

		return video;
	}

	public int getVersionCode(Activity context) {
		// Returns the installed package's versionCode, or -1 if the package lookup fails.
		int versionCode = -1;
		try {
			PackageManager pm = context.getPackageManager();
			PackageInfo pi = pm.getPackageInfo(context.getPackageName(), 0);
			versionCode = pi.versionCode;
		} catch (PackageManager.NameNotFoundException e) {
			e.printStackTrace();
		}
		return versionCode;
	}

	/**
	 * 删除该子任务的品类记录
	 * 
	 * @param subTaskId
	 */
	public void deletePinleiRecord(String subTaskId) {
		// 转义单引号，避免拼接出错误的查询条件
		String safeId = subTaskId == null ? null : subTaskId.replace("'", "''");
		// With doubled quotes, an id of "a'b" becomes the condition idGlo='a''b'. A null id
		// produces the literal text idGlo='null'.
		finalDb.deleteByWhere(Answers_pinlei.class, "idGlo='" + safeId + "'");

	}

	/**
	 * Removes every queued video whose qid + videoName + ".dat" equals name. The iterator's remove
	 * avoids a ConcurrentModificationException while iterating.
	 */
	private void removeVideoFromSelected(String name) {

		if (selectedVideos == null || selectedVideos.isEmpty()) {
			return;
		}

		for (Iterator<VideoTempSave> valueIterator = selectedVideos.iterator(); valueIterator.hasNext();) {
			VideoTempSave video = valueIterator.next();
			if ((video.getQid() + video.getVideoName() + ".dat").equals(name)) {
				valueIterator.remove();
			}

		}

	}

	/**
	 * Created in onCreate and reused for every picture and video upload.
	 */
	ProgressDialog uploadProgressDialog;
	/**
	 * Created in onCreate; it holds the videos still to upload in the current run.
	 */
	ArrayList<VideoTempSave> selectedVideos;

	/**
	 * 下载备份数据
	 */
	public void downloadBackup() {
		// Posts the user id to the backup endpoint. Each returned record's answers JSON is parsed
		// into an answer and written to answersDir/<subtaskid>/<responseid>.dat, the same layout
		// loadUncommitAnswers reads, replacing any file with the same name.
		backupDialog.show();
		AsyncHttpClient httpClient = new AsyncHttpClient();
		httpClient.setTimeout(AppConstants.connectTimeoutMillis);
		RequestParams params = new RequestParams();
		params.put("uid", userId);
		httpClient.post(AppConstants.backupDataUrl, params, new AsyncHttpResponseHandler() {
			@Override
			public void onSuccess(String t) {
				backupDialog.dismiss();
				// An empty body only dismisses the dialog; nothing is written and no toast is
				// shown.
				if (!CommonUtils.isEmpty(t)) {
					Gson gson = new Gson();
					MyBackupAnswerRetData ret = new MyBackupAnswerRetData();
					AppLog.debug("getBackupData content = " + t);
					ret = gson.fromJson(t, MyBackupAnswerRetData.class);

					List<MyBackupAnswer> backupAnswers = ret.getRetData();
					if (backupAnswers != null && backupAnswers.size() > 0) {
						for (int i = 0; i < backupAnswers.size(); i++) {
							MyBackupAnswer backupAnswer = backupAnswers.get(i);
							String responseId = backupAnswer.getResponseid();
							String filename = responseId + ".dat";
							AllSaveQuestionAnswer answer = gson.fromJson(backupAnswer.getAnswers(), AllSaveQuestionAnswer.class);

							saveAnswerToFile(AppConstants.answersDir, filename, answer, backupAnswer.getSubtaskid());
						}

						// checkedMap is cleared so the reload's positions start fresh.
						uncommitAnswers.clear();
						checkedMap.clear();
						loadUncommitAnswers();

						// Toggles edit mode exactly as edit does; when started from the open edit
						// bar, editMode is 1, so this closes it.
						if (editMode == 0) {
							showEditBar();
							editMode = 1;
							editIcon.setImageResource(R.drawable.taskcancelx);
						} else if (editMode == 1) {
							hideEditBar();
							editMode = 0;
							listView.setEnabled(true);
							editIcon.setImageResource(R.drawable.editx);
						}

						showToast(getString(R.string.activity234));
					} else {
						showToast(getString(R.string.activity235));
					}

				}
				super.onSuccess(t);
			}

			@Override
			public void onFailure(Throwable t, String strMsg) {
				backupDialog.dismiss();
				// Any transport failure is reported with the same timeout text.
				CommonUtils.makeToast(context, "连接超时", Toast.LENGTH_SHORT).show();
				super.onFailure(t, strMsg);
			}
		});
	}

	/**
	 * Serialises one answer to storageRoot/dir/subTaskId/fileName. If subTaskId or fileName
	 * resolves outside its parent, for example a subTaskId of "../x", nothing is written. I/O
	 * errors, including those from canonical path resolution, are only logged.
	 */
	private void saveAnswerToFile(String dir, String fileName, AllSaveQuestionAnswer answer, String subTaskId) {

		FileOutputStream fileOutputStream = null;
		ObjectOutputStream objectOutputStream = null;

		try {
			String sdcardPath;
			sdcardPath = Environment.getExternalStorageDirectory().getPath();
			File baseDir = new File(sdcardPath + File.separator + dir);
			File dirFile = new File(sdcardPath + File.separator + dir + File.separator + subTaskId);
			File file = new File(dirFile.getAbsolutePath() + "/" + fileName);
			if (!isInsideDir(baseDir, dirFile) || !isInsideDir(dirFile, file)) {
				return;
			}
			if (!dirFile.exists()) {
				// The mkdirs result is not checked; if the folder cannot be created, the
				// FileOutputStream open fails and is logged.
				dirFile.mkdirs();
			}
			fileOutputStream = new FileOutputStream(file);
			objectOutputStream = new ObjectOutputStream(fileOutputStream);
			objectOutputStream.writeObject(answer);
			objectOutputStream.close();

		} catch (FileNotFoundException e) {
			e.printStackTrace();
		} catch (IOException e) {
			e.printStackTrace();
		} finally {
			CommonUtils.closeQuietly(objectOutputStream);
			CommonUtils.closeQuietly(fileOutputStream);
		}
	}

	/**
	 * Compares canonical paths with a trailing separator, so "/sd/answersX/f" is not accepted as
	 * inside "/sd/answers", and the base itself does not count as inside.
	 */
	private static boolean isInsideDir(File base, File target) throws IOException {
		String basePath = base.getCanonicalPath() + File.separator;
		return target.getCanonicalPath().startsWith(basePath);
	}

}
