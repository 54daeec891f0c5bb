/*
 * Builds a preview form for a Task_pinlei passed in the intent, adding one group of views per
 * question to a vertical container in list order. addQuestion picks the widgets from each
 * question's type code. When the touched flag is set, it uses FinalDb to look up a saved
 * Answers_pinlei row by question id and questionId, then pre-selects options and fills the
 * other-answer text. Each created input is stored in viewMap under a type prefix plus the question
 * id, so it can be found again later. onCreate must set context, database and container before the
 * loop that calls addQuestion, since every builder method uses them.
 */
package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.text.InputType;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question_Pinlei;
import com.selvalia.taskmobile.entity.Task_pinlei;
import com.selvalia.taskmobile.module.BaseActivity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalBitmap;
import net.tsz.afinal.FinalDb;

public class QuestionPinleiPreviewActivity extends BaseActivity {

	public int index = 0;

	public Context context;

	LinearLayout container;

	/**
	 * Whether saved answers are read back; set from the isTouched extra.
	 */
	public Boolean touched;

	/**
	 * Matched against the idGlo column when looking up saved answers.
	 */
	public String questionId = "";

	public Calendar calendar;

	public FinalDb database;

	/**
	 * Type codes handled are 0 text, 1 single choice, 2 multi choice, 3 photo and 7 section
	 * heading; any other code adds nothing. The touched parameter, not the field, decides whether
	 * saved answers are read.
	 */
	public void addQuestion(final Question_Pinlei question, Boolean touched) {
		String type = question.getType();
		if ("0".equals(type)) {// 文本输入框
			LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			TextView textView = new TextView(context);
			textView.setTextColor(this.getResources().getColor(
					R.color.question_title_color));
			textView.setText(question.getTitle());
			textView.setTextSize(15);
			container.addView(textView, p);

			// 添加题目图片，如果有的话
			addTitleImage(question);
			addSmallSpacer();

			EditText ed = new EditText(context);
			// Input code "1" switches the keyboard to phone digits.
			if ("1".equals(question.getInputNum())) {
				ed.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			container.addView(ed, p);
			// The key has a literal 0 between prefix and id, so question id 12 is stored as
			// "editText012".
			viewMap.put("editText" + 0 + question.getQuesPinleiId(), ed);

		} else if ("1".equals(type)) {// 单选
			TextView textView = new TextView(context);
			textView.setTextColor(this.getResources().getColor(
					R.color.question_title_color));
			textView.setText(question.getTitle());
			container.addView(textView);

			// 添加题目图片，如果有的话
			addTitleImage(question);
			addSmallSpacer();

			// Options are a backtick-separated list; for example, "A`B`C" yields three buttons
			// whose ids 0, 1 and 2 are their indices.
			RadioGroup rg = new RadioGroup(context);
			String str_options = question.getOptionValue();// 用“`”分割的一组选项字符串
			String[] options = str_options.split("`");// 释放成选项数组
			String oldAnswer = "";
			String otheranswer = "";
			Boolean singleAnswered = false;

			// Only the first matching row is used. A single-choice answer is the chosen option's
			// index as a decimal string, and the other-answer text is kept in a separate column.
			if (touched) {
				// 查询表中是否有answer，若有表明之前答过，返回一条记录
				List<Answers_pinlei> answer = database.findAllByWhere(Answers_pinlei.class, "qid ='"
						+ quoteSqlLiteral(question.getQuesPinleiId()) + "' and idGlo='"
						+ quoteSqlLiteral(questionId) + "'");
				if (answer != null && answer.size() > 0) {

					oldAnswer = answer.get(0).getAnswer();
					otheranswer = answer.get(0).getOtherAnswer();
					singleAnswered = true;
				}
			}
			for (int i = 0; i < options.length; i++) {
				final RadioButton rb = new RadioButton(context);
				rb.setTextSize(15);
				rb.setButtonDrawable(R.drawable.select_subject);
				rb.setTextColor(this.getResources().getColor(
						R.color.register_text_color));
				rb.setText(options[i]);
				// The id is the option index, which is how a saved answer maps back to a button.
				rb.setId(i);

				// 点击效果，颜色勾变化
				rb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {

					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						// Swaps the tick drawable so a checked button looks selected and an
						// unchecked one goes back to plain.
						if (rb.isChecked()) {
							rb.setButtonDrawable(R.drawable.selected_subject);
						} else {
							rb.setButtonDrawable(R.drawable.select_subject);
						}
					}
				});

				if (singleAnswered) {
					// The saved answer must parse as an integer, or Integer.valueOf throws; a
					// saved "2" checks the third button.
					int checkedIndex = Integer.valueOf(oldAnswer).intValue();
					if (checkedIndex == i) {
						rb.setChecked(true);
						rb.setButtonDrawable(R.drawable.selected_subject);
					}
				}
				rg.addView(rb);
			}

			// 判断是否需要添加其他选项
			// 包含其他选项的要单独处理

			if ("1".equals(question.getOtherText())|| "2".equals(question.getOtherText())) {
				// Other-text codes "1" and "2" both add an extra choice plus a text field for it.
				RadioButton radiobutton = (RadioButton) LayoutInflater.from(
						context).inflate(R.layout.radiobutton, null);
				radiobutton.setText("其它选项");
				// The extra choice takes the index after the last option, e.g. 3 when there are
				// three options, so a saved answer of "3" selects it.
				radiobutton.setId(options.length);
				if (singleAnswered
						&& Integer.valueOf(oldAnswer).intValue() == options.length) {
					radiobutton.setChecked(true);
				}
				rg.addView(radiobutton);

				// The group is added before the text field so that the field shows under the
				// choices.
				container.addView(rg);

				EditText editText = new EditText(context);
				editText.setBackground(getResources().getDrawable(
						R.drawable.edittext_background));
				// The field is a fixed 300 px wide, with left and right margins of 10 and 25 px.
				LinearLayout.LayoutParams lp = new LinearLayout.LayoutParams(
						300, LinearLayout.LayoutParams.WRAP_CONTENT);
				lp.setMargins(10, 0, 25, 0);
				if (singleAnswered && otheranswer != null
						&& !"".equals(otheranswer)) {
					editText.setText(otheranswer);
				}
				container.addView(editText, lp);
				viewMap.put("radioGroupOtherAnswer" + question.getQuesPinleiId(), editText);
			} else {
				container.addView(rg);
			}
			// Stored in both branches; the other-answer field, when present, is stored under its
			// own key.
			viewMap.put("radioGroup" + question.getQuesPinleiId(), rg);

		} else if ("2".equals(type)) {// 多选

			// The checkboxes go into their own vertical layout, while the title, image and spacer
			// go straight into the container.
			LinearLayout layout = new LinearLayout(context);
			layout.setOrientation(LinearLayout.VERTICAL);
			// 添加题目标题
			TextView textView = new TextView(context);
			textView.setTextColor(this.getResources().getColor(
					R.color.question_title_color));
			textView.setText(question.getTitle());
			container.addView(textView);

			// 添加题目图片，如果有的话
			addTitleImage(question);
			addSmallSpacer();

			String str_options = question.getOptionValue();// 用“`”分割的一组选项字符串
			String[] options = str_options.split("`");// 释放成选项数组
			String oldAnswer = "";
			String otheranswer = "";
			String[] oldAnswerIds = {};
			Boolean multiChoiceAnswered = false;
			if (touched) {

				// 查询表中是否有answer，若有表明之前答过，返回一条记录
				List<Answers_pinlei> answer = database.findAllByWhere(Answers_pinlei.class, "qid ='"
						+ quoteSqlLiteral(question.getQuesPinleiId()) + "' and idGlo='"
						+ quoteSqlLiteral(questionId) + "'");

				if (answer != null && answer.size() > 0) {

					oldAnswer = answer.get(0).getAnswer();
					otheranswer = answer.get(0).getOtherAnswer();
					multiChoiceAnswered = true;
				}
				// 将多选答案string按逗号分割，获取答案数组
				if (oldAnswer != null && !"".equals(oldAnswer)) {
					// Multi-choice answers are comma-separated indices; for example, "0,2" ticks
					// the first and third checkboxes.
					oldAnswerIds = oldAnswer.split(",");// 用逗号分割
				}
			}
			for (int i = 0; i < options.length; i++) {
				CheckBox checkBox = new CheckBox(context);
				checkBox.setTextSize(15);
				checkBox.setTextColor(this.getResources().getColor(
						R.color.register_text_color));
				checkBox.setText(options[i]);
				checkBox.setButtonDrawable(R.drawable.select_subject);
				checkBox.setId(i);// 设置选项的id为i，便于后面对勾选项的处理数据库存储

				if (multiChoiceAnswered) {
					if (oldAnswerIds.length > 0) {
						if (Arrays.asList(oldAnswerIds).contains(String.valueOf(i)))// 数组中存在当前选项，表示已选中
						{
							checkBox.setChecked(true);
						}
					}
				}
				layout.addView(checkBox);
			}

			// 在层的末尾再加上增加的“其他”选项
			if ("1".equals(question.getOtherText())|| "2".equals(question.getOtherText())) {

				View view = LayoutInflater.from(context).inflate(
						R.layout.checkboxplus, null);
				final CheckBox checkBoxplus = (CheckBox) view
						.findViewById(R.id.checkBoxPlus);
				checkBoxplus.setText(getResources().getString(
						R.string.activity162));
				// Same index scheme as single choice: the extra box is ticked when the saved list
				// contains options.length, e.g. "3" with three options.
				checkBoxplus.setId(options.length);

				if (touched) {
					if (multiChoiceAnswered) {
						if (Arrays.asList(oldAnswerIds).contains(
								String.valueOf(options.length))) {
							AppLog.debug("other checked");
							checkBoxplus.setChecked(true);
						}
					}

				}
				final EditText editTextplus = (EditText) view
						.findViewById(R.id.editTextPlus);
				if (question.getInputNum() != null
						&&question.getInputNum().equals("1")) {
					// Input code "1" makes this field numeric, whereas the text question uses
					// phone input for the same code.
					editTextplus.setInputType(InputType.TYPE_CLASS_NUMBER);
				}
				if (touched) {
					if (multiChoiceAnswered) {
						if (otheranswer != null && !"".equals(otheranswer)) {
							editTextplus.setText(otheranswer);
						}
					}
				}
				// Both the extra box and its text field are stored, so the choice and its text can
				// be read back by question id.
				viewMap.put("checkBoxPlus" + question.getQuesPinleiId(),
						checkBoxplus);
				viewMap.put("editTextCheckBoxPlus" + question.getQuesPinleiId(),
						editTextplus);
				layout.addView(view);
			}

			container.addView(layout);
			// 便于获取保存数据时取出布局
			viewMap.put("layoutMultiChoice" + question.getQuesPinleiId(), layout);
		} else if ("3".equals(type)) {// 拍照答题
			TextView textView = new TextView(context);
			textView.setTextColor(this.getResources().getColor(
					R.color.question_title_color));
			textView.setText(question.getTitle());
			container.addView(textView);

			// 添加题目图片，如果有的话
			addTitleImage(question);
			addSmallSpacer();

			LinearLayout photoGraph = new LinearLayout(context);
			photoGraph.setOrientation(LinearLayout.HORIZONTAL);
			// This layout wraps the count image with the photo_count background.
			LinearLayout lay = new LinearLayout(context);
			lay.setBackgroundResource(R.drawable.photo_count);
			Button takePhoto = new Button(context);
			takePhoto.setBackgroundResource(R.drawable.take_photo);

			// 显示已拍摄多少图片
			ImageView photocount = new ImageView(context);
			ViewGroup.LayoutParams pp = new ViewGroup.LayoutParams(80, 100);
			photocount.setLayoutParams(pp);
			// An invisible view still takes up layout space, so it separates the button from the
			// count.
			TextView tv_hide = new TextView(context);
			tv_hide.setText("jig");
			tv_hide.setVisibility(View.INVISIBLE);

			lay.addView(photocount);
			photoGraph.addView(takePhoto);
			photoGraph.addView(tv_hide);
			photoGraph.addView(lay);
			// The count image is stored as "imageView" plus the question id.
			viewMap.put("imageView" + question.getQuesPinleiId(), photocount);
			container.addView(photoGraph);

		} else if ("7".equals(type)) {// 说明段落标题
			TextView qustitle = new TextView(context);
			qustitle.setTextColor(this.getResources().getColor(
					R.color.question_title_color));
			qustitle.setText(question.getTitle());
			// 添加题目图片，如果有的话
			addTitleImage(question);
			// The image and small spacer are added before the title text here, so for this type
			// they appear above the title.
			addSmallSpacer();
			container.addView(qustitle);
		}

	}

	// 将字符串中的单引号转义，用于拼接到查询条件的引号内
	private static String quoteSqlLiteral(String value) {
		// Doubles each single quote so that a value like O'Brien stays inside the quoted literal;
		// String.valueOf turns null into the text "null".
		return String.valueOf(value).replace("'", "''");
	}

	// 在单双选题目之后及题目之间添加灰色底号和分割线
	public void addSeparator() {
		// Adds a 30 px band, a 1 px gray line and another 30 px band, all sized in pixels.
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 30);
		iv.setBackgroundResource(R.drawable.main_bg);
		container.addView(iv, p);
		ImageView line = new ImageView(context);
		LinearLayout.LayoutParams line_lp = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 1);
		line.setBackgroundColor(this.getResources().getColor(R.color.sc_gray));
		container.addView(line, line_lp);
		ImageView iv_h = new ImageView(context);
		LinearLayout.LayoutParams p_h = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 30);
		iv_h.setBackgroundResource(R.drawable.main_bg);
		container.addView(iv_h, p_h);
	}

	// 在最后一题之后添加大的灰色间隔
	public void addLargeSpacer() {
		// A single 50 px band.
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 50);
		iv.setBackgroundResource(R.drawable.main_bg);
		container.addView(iv, p);
	}

	// 在每个题目标题下面添加小的灰色底号
	public void addSmallSpacer() {
		// A single 10 px band.
		ImageView iv = new ImageView(context);
		LinearLayout.LayoutParams p = new LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, 10);
		iv.setBackgroundResource(R.drawable.main_bg);
		container.addView(iv, p);
	}

	// 添加题目图片，点击后进入图片显示界面
	public void addTitleImage(final Question_Pinlei question) {
		// A null media name passes this test, and the view is then hidden by the check that
		// follows adding it.
		if (!"".equals(question.getTitleMedia()))
		{
			// 显示图片
			ImageView imageView = new ImageView(context);
			// The thumbnail is fixed at 80 by 40 px.
			ViewGroup.LayoutParams pp = new ViewGroup.LayoutParams(80, 40);
			imageView.setLayoutParams(pp);

			// A new loader with its default settings is created for each image.
			FinalBitmap imageLoader = FinalBitmap.create(context);
			// The full image address is this shared base path plus the media name.
			final String webImagePath = QuestionPreviewActivity.webImagePath;
			imageLoader.display(imageView, webImagePath + question.getTitleMedia());
			// 点击图片放大
			imageView.setOnClickListener(new View.OnClickListener() {
				// 点击试题的图片后,进入图片显示缩放activity
				@Override
				public void onClick(View imageview) {
					Intent intent = new Intent(context,
							QuestionImageActivity.class);
					// The base path and the media name are passed as separate extras.
					intent.putExtra("uri", webImagePath);
					intent.putExtra("name", question.getTitleMedia());
					startActivity(intent);
				}
			});
			container.addView(imageView);

			// 如果question实体里面没有图片，那么将imageView隐藏
			if ("".equals(question.getTitleMedia())
					|| question.getTitleMedia() == null) {
				imageView.setVisibility(View.GONE);
			}

		}

	}

	public String pinleiPositionId;

	public String pinleiId;

	public String myPosition;

	public String title;

	public int position;

	public String textValue = "";

	public long takePictureTime;

	/**
	 * Holds the views created by addQuestion, keyed by a type prefix plus the question id.
	 */
	Map<String, Object> viewMap = new HashMap<String, Object>();

	public List questionViews = new ArrayList();

	public List answerViews = new ArrayList();

	public String[] selectedValues;

	List<Question_Pinlei> questions;

	Task_pinlei task = new Task_pinlei();

	public Boolean enabled = true;// 是否可编辑，默认可以
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_pinlei);

		context = this;

		// Opens "afinal.db", passing the app version code as the database version.
		database = FinalDb.create(this, "afinal.db", true, CommonUtils.getVersionCode(this), null);
		calendar = Calendar.getInstance();

		AppLog.debug("本次版本号" + CommonUtils.getVersionCode(this));

		ImageView quesitonBack = (ImageView) findViewById(R.id.questionBackPinlei);

		container = (LinearLayout) findViewById(R.id.dongtaiLayoutPinlei);
		// 控件获取焦点,防止键盘监听从输入框跳回第一个控件
		container.setFocusable(true);
		container.setFocusableInTouchMode(true);

		// The task extra must be supplied, since its name and questions are read right away.
		task = (Task_pinlei) this.getIntent().getSerializableExtra("com.selvalia.taskmobile.par");

		TextView titleText = (TextView) findViewById(R.id.questionTitlePinlei);
		ImageView quesitonBackRight = (ImageView) findViewById(R.id.questionBackPinleiRight);
		titleText.setText(task.getName_pinlei());

		// When the extra is absent this defaults to false, so no saved answers are looked up;
		// position likewise defaults to -1.
		touched = this.getIntent().getBooleanExtra("isTouched", false);
		takePictureTime = this.getIntent()
				.getLongExtra("takePictureTime", 0); // 拍照答题的时候需要一个字段
		questionId = this.getIntent().getStringExtra("id_GloQuestion");

		myPosition = this.getIntent().getStringExtra("myPosition");
		title = this.getIntent().getStringExtra("title");
		pinleiPositionId = this.getIntent().getStringExtra("pinleiPositionId");
		position = this.getIntent().getIntExtra("position", -1);
		selectedValues = this
				.getIntent().getStringArrayExtra("arr1");

		questions = task.getQuestion_pinleis();//所有的题目

		pinleiId = task.getId_pinlei();


		// Example with three questions: question, separator, question, separator, question, large
		// spacer. An empty list adds nothing.
		for (int i = 0; i < questions.size(); i++) {//循环动态生成题
			// 预览界面只预览数据，所以不用区分必答与非必答题目
			@SuppressWarnings("unused")
			String yes = questions.get(i).getMustAnswer();//是否必须答题
			// Each multi-choice id starts with both flags set to false.
			if("2".equals(questions.get(i).getType())){//多选题时,状态初始化为false
				multiChoiceOther.put(questions.get(i).getQuesPinleiId(),
						false);
				multiChoiceChecked.put(questions.get(i).getQuesPinleiId(),
						false);
			}
			if (i == questions.size() - 1) {
				addQuestion(questions.get(i), touched);
				// 如果是最后一题，就在后面添加大的间隔
				addLargeSpacer();

			} else {// 不是最后一题，在题目后面添加灰色底号和分割线
				addQuestion(questions.get(i), touched);
				addSeparator();
			}
		}


	}

	/**
	 * Field initializers run at construction, so these maps exist before onCreate fills them even
	 * though they are declared last.
	 */
	Map<String, Boolean> multiChoiceChecked = new HashMap<String, Boolean>();
	Map<String, Boolean> multiChoiceOther = new HashMap<String, Boolean>();
}
