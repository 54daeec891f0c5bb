package com.selvalia.taskmobile.module.task;
import android.app.AlertDialog;
import android.app.DatePickerDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.Environment;
import android.text.Editable;
import android.text.Html;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.DatePicker;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.map.MyLocationConfiguration;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppConstants;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question_Paging;
import com.selvalia.taskmobile.module.BaseActivity;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Calendar;
import java.util.Date;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.tsz.afinal.FinalDb;

/**
 * Activity that builds each paged question's controls at run time into a given layout. It keeps
 * the created controls in params so answers can be read back later.
 */
public class QuestionActivity_new extends BaseActivity implements View.OnClickListener, OnGetGeoCoderResultListener{
	public FinalDb db; 
	public static int selectedIndex2 = -1;
	
	private LinearLayout contentLayout;
	private Context context;//上下文
	
	public static net.tsz.afinal.a_2 finalHttp;
	
	
	private AllSaveQuestionAnswer allAnswers;//恢复答案的答案列表
	private MyLocationConfiguration.LocationMode locationMode;//定位
	private AllSaveQuestionAnswer allSaveAnswerForPaging;//图片题从中取相应问题的答案
	
	ArrayList<Integer> answerIndexes=new ArrayList<Integer>();
	
	 Map<String,Object> answerMap=new HashMap<String,Object>();
	 Map<String,Object> params=new HashMap<String,Object>();//各题目的控件，按 前缀+题目id 存放
	 
	 Map<String,Object> cacheMapThree=new HashMap<String,Object>();


	 private String globalId = "";
	 
	 Map<String, Boolean> booleanVariables = new HashMap<String, Boolean>();  //其它选项为2的多选题：是否已有选中项
	 Map<String, Boolean> booleanFlags = new HashMap<String, Boolean>();  //其它选项为2的多选题：“其它”是否勾选


	 boolean loaded = false;
	/**
	 * 
	 * 功能描述：生成分页问题 
	 *
	 * 参数说明：question:当前问题； hasSavedAnswer：是否恢复已有答案；t：放置问题的布局；
	 * index :问题的序号；answerIndex：问题答案在答案列表中的序号
	 *
	 */
	public void addQuestionView(final Question_Paging question,Boolean hasSavedAnswer,final LinearLayout t,Integer index,int answerIndex){
		AppLog.debug("生成分页题目");
		String type = question.getType();
		if("0".equals(type)){//填空题
		
			LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			final ImageView imageView = new ImageView(context);
			final TextView textView = new TextView(context);
			textView.setTextColor(getResources().getColor(R.color.question_title_color));
			// The title may contain HTML markup. It is prefixed by the passed index, e.g. index 3
			// and title "Name" show "3.Name".
			textView.setText(Html.fromHtml(index + "." + question.getTitle()));
			textView.setTextSize(15);
			// Hidden field that keeps the question number next to the answer control.
			final EditText textView2_questionNum_tiankong=new EditText(context);//隐藏的tv记录问题序号
			textView2_questionNum_tiankong.setText(question.getQuestionNum());
			textView2_questionNum_tiankong.setVisibility(View.GONE);
			
			AppLog.debug("tian kong ti jin lai le"+question.getTitle());
			final EditText editText=new EditText(context);
			
			param.setMargins(10,0,15,0);
			// setBackground exists from API 16; older devices need the deprecated
			// setBackgroundDrawable.
			if (android.os.Build.VERSION.SDK_INT >= 16) {
				editText.setBackground(getResources().getDrawable(R.drawable.edittext_loginx));
			} else {
				editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_loginx));
			}
			
				// Input type "1" gets the phone keypad. Types 10, 11 and 12 open a date picker,
				// and the remaining types are checked when focus leaves.
				if("1".equals(question.getInputNum())){
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
			}
			if("10".equals(question.getInputNum()) || "11".equals(question.getInputNum()) || "12".equals(question.getInputNum())){//日期
				// 获得焦点时弹出日期选择
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						if(hasFocus){	
							final Calendar calendar = Calendar.getInstance(); 
							DatePickerDialog datePickerDialog = new DatePickerDialog (context, 							
									DatePickerDialog.THEME_DEVICE_DEFAULT_LIGHT, new DatePickerDialog.OnDateSetListener() {

										@Override
										public void onDateSet(DatePicker view,
												int year, int monthOfYear, int dayOfMonth) {
											// 月（0-11）
											calendar.set(Calendar.YEAR, year);
											calendar.set(Calendar.MONTH, monthOfYear);
											calendar.set(Calendar.DAY_OF_MONTH, dayOfMonth);
											
											String set = null;
											if("10".equals(question.getInputNum())){// 年月日
												// monthOfYear is zero-based, hence the +1. With
												// month index 2 and day 5, "10" gives "year/3/5",
												// "11" gives "year/3" and "12" gives "3/5".
												set = (year+"/"+(monthOfYear+1)+"/"+dayOfMonth);
											}else if("11".equals(question.getInputNum())){//年月
												set = (year+"/"+(monthOfYear+1));
											}else if("12".equals(question.getInputNum())){// 月日
												set = (monthOfYear+1+"/"+dayOfMonth);
											}else{
												set = (year+"/"+(monthOfYear+1)+"/"+dayOfMonth);
											}
											AppLog.debug("set is "+set);
											// The text is written only while the field still holds
											// focus, so a date set after focus has moved elsewhere
											// is dropped.
											if (editText != null && editText.isFocused()){  
												editText.setText(set);
											}    
										}
									
							    		}, calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
							datePickerDialog.show();
						}
					}
				});
				
			}else{
				//失去焦点时校验输入，不合格则提示并清空
				editText.setOnFocusChangeListener(new View.OnFocusChangeListener() {
					
					@Override
					public void onFocusChange(View v, boolean hasFocus) {
						// Validation runs when focus leaves the field. An empty field always
						// passes; invalid input shows a toast and is then cleared, so no malformed
						// value stays in the field.
						if(!hasFocus){
							String answer=editText.getText().toString().trim();
							if("2".equals(question.getInputNum())){//手机号
								if(CommonUtils.isEmpty(answer) || CommonUtils.isMobile(answer)){
									 
								}else{
									CommonUtils.makeToast(context, getString(R.string.activity155), 0).show();
									editText.setText("");
								}
							}else if("3".equals(question.getInputNum())){//Email
								if(!CommonUtils.isEmpty(answer)){
									if(CommonUtils.isEmail(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity156), 0).show();
										editText.setText("");
									}
								}
								
							}else if("90".equals(question.getInputNum())){//身份证
								if(!CommonUtils.isEmpty(answer)){
									
									if(CommonUtils.isIdCard(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity157), 0).show();
										editText.setText("");
									}
								}
								
							}else if("91".equals(question.getInputNum())){//邮政编码
								if(!CommonUtils.isEmpty(answer)){
									if(CommonUtils.isPostcode(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity158), 0).show();
										editText.setText("");
									}
								}
								
							}else if("92".equals(question.getInputNum())){//银行卡
								if(!CommonUtils.isEmpty(answer)){
									if(CommonUtils.isBankCard(answer)){
										 
									}else{
										CommonUtils.makeToast(context, getString(R.string.activity159), 0).show();
										editText.setText("");
									}
								}												
							}
							
							AppLog.debug("shu ru wan le");
						}
					}
				});
			}
			// 必答题：未作答显示 answer 图标，已作答显示 unanswer 图标
			if("1".equals(question.getMustAnswer())){
				imageView.setImageResource(R.drawable.answer);
				editText.addTextChangedListener(new TextWatcher() {
					
					@Override
					public void onTextChanged(CharSequence s, int start, int before,
							int count) {

					}
					
					@Override
					public void beforeTextChanged(CharSequence s, int start, int count,
							int after) {

					}
					
					@Override
					public void afterTextChanged(Editable s) {
						String string = editText.getText().toString().trim();
						if(CommonUtils.isEmpty(string)){
							imageView.setImageResource(R.drawable.answer);
						}else{
							imageView.setImageResource(R.drawable.unanswer);
						}
					}
				});
			}
			
			//恢复答案
			if(hasSavedAnswer){
				// Looks up the saved answer by question id and globalId. Each single quote is
				// doubled so a quote inside either value stays inside the SQL string literal, e.g.
				// id ab'c becomes 'ab''c'.
				List<Answers_pinlei> answers_pinleis = db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
				
				if(null != answers_pinleis && answers_pinleis.size() > 0){
					editText.setText(answers_pinleis.get(0).getAnswer());
					imageView.setImageResource(R.drawable.unanswer);
				}else{
					//恢复分页的答案
					try {
						// Falls back to the paged answer string: entries are separated by a
						// backtick, each written as "questionId|value". For "12|ok`15|abc",
						// question 15 gets "abc". Only a string containing a backtick is parsed.
						// Any exception, such as a missing list entry or "15|" with no value after
						// the bar, leaves the field empty.
						String allSaveString = allAnswers.getAnswers().get(answerIndex).getOtherAnswer();
						if(!CommonUtils.isEmpty(allSaveString) && allSaveString.indexOf("`")>-1){
							String[] aStrings = allSaveString.split("`");
							for(int i = 0;i<aStrings.length;i++){
								String string = aStrings[i];
								if(string.indexOf("|")>-1){
									String string2[] = string.split("\\|");
									for(int j = 0;j<string2.length;j++){
										if(string2[0].equals(question.getId())){
											editText.setText(string2[1]);
											imageView.setImageResource(R.drawable.unanswer);
											break;
										}											
									}
								}
							}
							
						}
					} catch (Exception e) {
						// 解析失败时不恢复
					}

				}

			}

			
			
			contentLayout.addView(textView);
			contentLayout.addView(imageView);
			contentLayout.addView(textView2_questionNum_tiankong);
			t.addView(contentLayout,param);	
			
			addTitleImage(question, t);
			addSmallSpacer(t);
			
			t.addView(editText,param);
			// Controls are stored under a prefix plus the question id, so each question's answer
			// and number can be found by id.
			params.put("editText0"+question.getId(), editText);
			params.put("textView0_questionNum_tiankong"+question.getId(), textView2_questionNum_tiankong);
		}else if("1".equals(type)){//单选题
			
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			
			final ImageView imageView = new ImageView(context);
			final TextView t1 = new TextView(context);
			t1.setTextColor(getResources().getColor(R.color.question_title_color));
			t1.setText(Html.fromHtml(index + "." + question.getTitle()));
			final EditText textView2_questionNum=new EditText(context);//隐藏的tv记录问题序号
			textView2_questionNum.setText(question.getQuestionNum());
			textView2_questionNum.setVisibility(View.GONE);
			// In this branch the title image and spacer go into t before the title row, so they
			// appear above the title, unlike the fill-in branch.
			addTitleImage(question, t);
			
			addSmallSpacer(t);
			
			final RadioGroup radioGroup = new RadioGroup(context);
			String[] optionValues = question.getOptionValue().split("`");

			String selectedIndex = "";
			Boolean isExist=false;
			
			if(hasSavedAnswer){
				List<Answers_pinlei> answers_pinleis = db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
				
				if(null != answers_pinleis && answers_pinleis.size() > 0){//恢复答案
					selectedIndex = answers_pinleis.get(0).getAnswer();
					isExist = true;
				}else {
					//恢复分页的答案

					try {
						String allSaveString = allAnswers.getAnswers().get(answerIndex).getOtherAnswer();
						if(!CommonUtils.isEmpty(allSaveString) && allSaveString.indexOf("`")>-1){
							String[] aStrings = allSaveString.split("`");
							for(int i = 0;i<aStrings.length;i++){
								String string = aStrings[i];


								if(string.indexOf("|")>-1){
									String string2[] = string.split("\\|");
									for(int j = 0;j<string2.length;j++){
										if(string2[0].equals(question.getId())){
											selectedIndex = string2[1];
											isExist = true;
											break;
										}
									}
								}
							}

						}
					} catch (Exception e) {
						// 解析失败时不恢复
					}

				}
			}
			List<String> list = new ArrayList<String>();
			//添加跳题条件
			if(question.getEndCondition() != null && question.getEndCondition().length() > 0 && !(question.getEndCondition().contains("=="))){
                String[] list_end_condition = question.getEndCondition().split(";");
                list = Arrays.asList(list_end_condition);

			}

			for (int i = 0; i < optionValues.length; i++) {
				
				final RadioButton radioButton = new RadioButton(context);
				radioButton.setTextSize(15);
				radioButton.setButtonDrawable(R.drawable.select_subject);
				radioButton.setTextColor(getResources().getColor(R.color.register_text_color));
				radioButton.setText(optionValues[i]);
				// Option ids run from 0 to n-1, so the checked id equals the option index. The
				// "other" button added below takes id n, e.g. 3 when there are three options.
				radioButton.setId(i);
				final int optionIndex = i;
				final List<String> finalList = list;
				radioButton.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
							boolean isChecked) {
						if(radioButton.isChecked()){
							radioButton.setButtonDrawable(R.drawable.selected_subject);

							//添加跳题功能
							if(finalList != null && finalList.size() > 0 && finalList.contains(optionIndex)){
									 // The dialog cannot be cancelled; confirming submits the
									 // answers and closes the activity.
									 new AlertDialog.Builder(context)
				                      .setTitle(getString(R.string.alertTitle))
				                      .setMessage(getString(R.string.activity95))
				                      .setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
				                         @Override
				                         public void onClick(DialogInterface dialog,int which) {
				                        	 submitAnswer();
				                        	 finish();
				                         }
				                      }).setCancelable(false).show();
							}
							// Taking focus here moves it off any text field on the page, which
							// runs that field's focus-loss validation.
							radioButton.setFocusable(true);	
							radioButton.setFocusableInTouchMode(true);
							radioButton.requestFocus();
							radioButton.requestFocusFromTouch();
						}else{
							radioButton.setButtonDrawable(R.drawable.select_subject);	
						}
						
					
					}
				});
				//恢复答案
				if(isExist && Integer.parseInt(selectedIndex)==i){
								radioButton.setChecked(true);
								radioButton.setButtonDrawable(R.drawable.selected_subject);
								imageView.setImageResource(R.drawable.unanswer);
				}
				
				radioGroup.addView(radioButton);
			}
			
			
			// The group listener is only attached when nothing was restored and the question is
			// mandatory; the first selection switches the icon.
			if(!isExist && "1".equals(question.getMustAnswer())){
					imageView.setImageResource(R.drawable.answer);
					radioGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
						
						@Override
						public void onCheckedChanged(RadioGroup group, int checkedId) {
							imageView.setImageResource(R.drawable.unanswer);
						}
					});
				}								
		  
			
			contentLayout.addView(t1);	
			contentLayout.addView(textView2_questionNum);
	        contentLayout.addView(imageView);
			
			// otherText "1" or "2" adds an "other" choice with a free-text box, stored under
			// radioGroupOtherAnswer plus the question id.
			if ("1".equals(question.getOtherText()) || "2".equals(question.getOtherText())) {
				RadioButton rb = (RadioButton) LayoutInflater.from(context).inflate(R.layout.radiobutton, null);
				rb.setText("其它选项");
				rb.setId(optionValues.length);
				radioGroup.addView(rb);

				t.addView(contentLayout,param);
				t.addView(radioGroup);
				
	            
	            EditText editText = new EditText(context);
	            if(android.os.Build.VERSION.SDK_INT >= 16){
	            	editText.setBackground(getResources().getDrawable(R.drawable.edittext_background));	
	            }else{
	            	editText.setBackgroundDrawable(getResources().getDrawable(R.drawable.edittext_background));
	            }	            

	            // The "other" text box is 300 pixels wide.
	            LinearLayout.LayoutParams otherParams = new LinearLayout.LayoutParams(300,LinearLayout.LayoutParams.WRAP_CONTENT);
	            otherParams.setMargins(10,0,25,0);
	            t.addView(editText,otherParams);
	            params.put("radioGroupOtherAnswer"+question.getId(), editText);
			}else{
				t.addView(contentLayout,param);
				t.addView(radioGroup);
			}
		
			params.put("radioGroup"+question.getId(), radioGroup);
			params.put("textView2_questionNum"+question.getId(), textView2_questionNum);
		}else if("2".equals(type)){
			//多选
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			final ImageView imageView = new ImageView(context);
			final TextView textView2_questionNum=new EditText(context);//隐藏的tv记录问题序号
			textView2_questionNum.setText(question.getQuestionNum());
			textView2_questionNum.setVisibility(View.GONE);
			
			final LinearLayout layoutMultiChoice = new LinearLayout(context);
			layoutMultiChoice.setOrientation(LinearLayout.VERTICAL);
			
			final TextView t1 = new TextView(context);
			t1.setTextColor(getResources().getColor(R.color.question_title_color));
			t1.setText(Html.fromHtml(index + "." + question.getTitle()));
			
			addTitleImage(question, t);
			addSmallSpacer(t);	
			
			String[] optionValues = question.getOptionValue().split("`");//选项

			String[] seletedIndexes = new String[0];//恢复答案中选中的答案
			Boolean isExist=false;
			
			if (hasSavedAnswer) {//恢复答案
				List<Answers_pinlei> answers_pinleis = db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
				
				if(null != answers_pinleis && answers_pinleis.size() > 0){
					// Multi-choice answers are stored as comma-separated option indexes, e.g.
					// "0,2" checks the first and third boxes. An empty stored answer still counts
					// as restored, so the mandatory icon below is not set.
					String selectedIndex = answers_pinleis.get(0).getAnswer();
					isExist = true;
					if(selectedIndex != null && !"".equals(selectedIndex)){
						seletedIndexes = selectedIndex.split(",");
					}
				}else{
					//恢复分页的答案

					try {
						String allSaveString = allAnswers.getAnswers().get(answerIndex).getOtherAnswer();
						if(!CommonUtils.isEmpty(allSaveString) && allSaveString.indexOf("`")>-1){
							String[] aStrings = allSaveString.split("`");
							for(int i = 0;i<aStrings.length;i++){
								String string = aStrings[i];


								if(string.indexOf("|")>-1){
									String string2[] = string.split("\\|");
									for(int j = 0;j<string2.length;j++){
										if(string2[0].equals(question.getId())){
											String selectedIndex = string2[1];
											isExist=true;
											if(selectedIndex != null && !"".equals(selectedIndex)){
												seletedIndexes = selectedIndex.split(",");
											}
											break;
										}
									}
								}
							}

						}
					} catch (Exception e) {
						// 解析失败时不恢复
					}

				}
				
			}
			List<String> list = new ArrayList<String>();
			//添加跳题条件
			if(question.getVariables() != null && question.getVariables().length() > 0 && !(question.getVariables().contains("values"))){
                String[] list_end_condition = question.getEndCondition().split(";");
                list = Arrays.asList(list_end_condition);

			}

			for (int i = 0; i < optionValues.length; i++) {

				final CheckBox checkBox = new CheckBox(context);
				checkBox.setTextSize(15);
				checkBox.setTextColor(getResources().getColor(R.color.register_text_color));
				checkBox.setText(optionValues[i]);
				checkBox.setButtonDrawable(R.drawable.select_subject);
				checkBox.setId(i);
				final int optionIndex = i;
				final List<String> finalList1 = list;
				checkBox.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					
					@Override
					public void onCheckedChanged(CompoundButton buttonView,
												 boolean isChecked) {
						if(checkBox.isChecked()){

							if ("2".equals(question.getOtherText())) {
								// For otherText "2", "other" and the regular options exclude each
								// other. Ticking an option while "other" is ticked shows a toast
								// and unticks it again. Both maps must already hold an entry for
								// this question id, because a missing one is unboxed from null.
								boolean hasSelected = booleanVariables.get(question.getId());
								boolean otherChecked = booleanFlags.get(question.getId());
								if (hasSelected && otherChecked) {
									CommonUtils.makeToast(context, getString(R.string.activity163), 0).show();
									checkBox.setChecked(false);
									return;
								} else {
									booleanVariables.put(question.getId(), true);
								}
							}

							checkBox.setButtonDrawable(R.drawable.selected_subject);
							if("1".equals(question.getMustAnswer())){
								imageView.setImageResource(R.drawable.unanswer);
								//添加跳题功能
								if(finalList1 != null && finalList1.size() > 0 && finalList1.contains(optionIndex)){
										// In the multi-choice branch, confirming submits but
										// leaves the activity open.
										new AlertDialog.Builder(context)
												.setTitle(getString(R.string.alertTitle))
												.setMessage(getString(R.string.activity95))
												.setPositiveButton(getString(R.string.confirm),new DialogInterface.OnClickListener() {
													@Override
													public void onClick(DialogInterface dialog,int which) {
														submitAnswer();
													}
												}).setCancelable(false).show();
								}
							}
							checkBox.setFocusable(true);
							checkBox.setFocusableInTouchMode(true);
							checkBox.requestFocus();
							checkBox.requestFocusFromTouch();
						}else{
							if ("2".equals(question.getOtherText())) {
								booleanVariables.put(question.getId(), false);
							}
							checkBox.setButtonDrawable(R.drawable.select_subject);	
							if("1".equals(question.getMustAnswer())){
									if(isNoCheckboxChecked(layoutMultiChoice) ){
										imageView.setImageResource(R.drawable.answer);
									}else{
										imageView.setImageResource(R.drawable.unanswer);
									}
								}
							}
					}
				});
				
				// Restored boxes are checked after their listener is attached, so each one runs
				// the same exclusion and icon logic as a tap.
				if(isExist && seletedIndexes.length > 0){
					if(Arrays.asList(seletedIndexes).contains(String.valueOf(optionIndex))){
						checkBox.setChecked(true);
						imageView.setImageResource(R.drawable.unanswer);
					}
				}
				layoutMultiChoice.addView(checkBox);
			}

			if ("1".equals(question.getOtherText()) || "2".equals(question.getOtherText())) {
				View view = LayoutInflater.from(context).inflate(R.layout.checkboxplus, null);
				final CheckBox cb = (CheckBox) view.findViewById(R.id.checkBoxPlus);
				final EditText editText = (EditText) view.findViewById(R.id.editTextPlus);
				cb.setText(getResources().getString(R.string.activity162));
				// The "other" box takes id n, directly after the option ids 0 to n-1.
				cb.setId(optionValues.length);
				cb.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
					@Override
					public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
						if (isChecked) {
							if ("2".equals(question.getOtherText())) {
								// Ticking "other" is refused while an option is marked selected.
								// Otherwise both flags are set, so later option taps are refused
								// until "other" is unticked.
								if (booleanVariables.get(question.getId())) {
									CommonUtils.makeToast(context, getString(R.string.activity163), 0).show();
									cb.setChecked(false);
									return;
								} else {
									booleanVariables.put(question.getId(), true);
									booleanFlags.put(question.getId(), true);
								}
							}
							if("1".equals(question.getMustAnswer())){
								imageView.setImageResource(R.drawable.unanswer);
							}
						} else {
							booleanVariables.put(question.getId(), false);
							booleanFlags.put(question.getId(), false);
						}
					}
				});
				
				// For ID card, postcode and bank card types the "other" text box uses the phone
				// keypad.
				if(question.getInputNum() != null && ("90".equals(question.getInputNum())||"91".equals(question.getInputNum())||"92".equals(question.getInputNum()))){
					editText.setInputType(InputType.TYPE_CLASS_PHONE);
				}
				
				
				params.put("checkBoxPlus"+question.getId(), cb);
				params.put("editTextCheckBoxPlus"+question.getId(), editText);
				layoutMultiChoice.addView(view);
			}

			if(!isExist && "1".equals(question.getMustAnswer())){
				imageView.setImageResource(R.drawable.answer);
			}
			
			contentLayout.addView(t1);
			contentLayout.addView(imageView);
			
			t.addView(contentLayout,param);
			t.addView(layoutMultiChoice);
			
			params.put("layoutMultiChoice"+question.getId(), layoutMultiChoice);
			params.put("textView2_questionNum"+question.getId(), textView2_questionNum);
		}else if("3".equals(type)){//图片题
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			
			LinearLayout contentLayout=new LinearLayout(context);
			contentLayout.setOrientation(LinearLayout.HORIZONTAL);
			
			final ImageView imageView = new ImageView(context);
			final TextView textView = new TextView(context);//题目
			textView.setTextColor(getResources().getColor(R.color.question_title_color));
			textView.setText(Html.fromHtml(index + "." + question.getTitle()));
			
			LinearLayout linearlayout = new LinearLayout(context);
			linearlayout.setOrientation(LinearLayout.HORIZONTAL);
			
			final LinearLayout linear3 = new LinearLayout(context);// 外边线
			linear3.setBackgroundResource(R.drawable.photo_count);
			
			final Button button = new Button(context);// 拍照按钮
			button.setLayoutParams(new LinearLayout.LayoutParams(100, 100));
			button.setBackgroundResource(R.drawable.take_photo);
			
			// optionValue "1" allows the camera only. Any other value asks whether to take a photo
			// (positive button) or pick from the gallery (negative button).
			if ("1".equals(question.getOptionValue())) {
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {
						button.setFocusable(true);
						button.setFocusableInTouchMode(true);
						button.requestFocus();
						button.requestFocusFromTouch();
						// When getAvailableSdSize reports 50 or less, no photo is started and only
						// a toast is shown.
						if (CommonUtils.getAvailableSdSize() > 50L) {// 存储空间足够
							// Time in whole seconds: 12345678 ms becomes 12345.
							long timeStamp = new Date().getTime()/1000;
							takePagingPhoto(timeStamp,question.getId());
						} else {
							Toast.makeText(context, getResources().getString(R.string.memory_msg), Toast.LENGTH_SHORT).show();
						}
					}
				});
			} else {// 图库或者拍照
				button.setOnClickListener(new View.OnClickListener() {

					@Override
					public void onClick(View v) {

						button.setFocusable(true);
						button.setFocusableInTouchMode(true);

						AlertDialog.Builder builder = new AlertDialog.Builder(context);
						builder.setMessage(getString(R.string.activity70))
								.setPositiveButton(getString(R.string.activity71), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (CommonUtils.getAvailableSdSize() > 50L) {// 存储空间足够
											long timeStamp = new Date().getTime()/1000;
											takePagingPhoto(timeStamp,question.getId());
										} else {
											Toast.makeText(context, getResources().getString(R.string.memory_msg),
													Toast.LENGTH_SHORT).show();
										}
									}
								}).setNegativeButton(getString(R.string.activity72), new DialogInterface.OnClickListener() {
									public void onClick(DialogInterface dialog, int id) {
										if (CommonUtils.getAvailableSdSize() > 50L) {// 存储空间足够
											openPinleiBucket(question.getId());
										} else {
											Toast.makeText(context, getResources().getString(R.string.memory_msg),
													Toast.LENGTH_SHORT).show();
										}
									}
								}).show();

					}
				});
			}
		
			final ImageView photoView = new ImageView(context);// 已拍照片的缩略图
			photoView.setLayoutParams(new ViewGroup.LayoutParams(50, 110));
			
			Boolean isExist=false;
			if(hasSavedAnswer){
				// 查询结果未使用
				db.findAllByWhere(Answers_pinlei.class, "qid =" + "'"+String.valueOf(question.getId()).replace("'", "''")+"'"+" and "+"idGlo="+"'"+String.valueOf(this.globalId).replace("'", "''")+"'");
					
					if(!CommonUtils.isEmpty(getAnswerIndex(allSaveAnswerForPaging,question.getId()))){
						// getAnswerIndex returns the position as a string; an empty result means
						// no saved image is shown.
						int answerIndex1 = Integer.parseInt(getAnswerIndex(allSaveAnswerForPaging,question.getId()));
						if(!CommonUtils.isEmpty(allSaveAnswerForPaging.getAnswers().get(answerIndex1).getImage())) {
							final String imageName = allSaveAnswerForPaging.getAnswers().get(answerIndex1).getImage();
							// Several images are joined by ";" and only the last one is shown,
							// e.g. "a.jpg;b.jpg" shows b.jpg. The cropped copy under external
							// storage is used when it exists; otherwise the camera directory is
							// read.
							if (imageName.contains(";")){
								String[] strings = imageName.split(";");
								photoView.setImageBitmap(CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+strings[strings.length-1])?
										BitmapUtils.decodeSampled(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+strings[strings.length-1], ImageConfig.pickerWidth , ImageConfig.pickerHeight):
										BitmapUtils.decodeSampled(AppConstants.systemCameraDir+strings[strings.length-1], ImageConfig.pickerWidth , ImageConfig.pickerHeight));
							}else{
								photoView.setImageBitmap(CommonUtils.fileExists(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+imageName)?
										BitmapUtils.decodeSampled(Environment.getExternalStorageDirectory().getAbsolutePath()+AppConstants.cutPicturesDir+imageName, ImageConfig.pickerWidth , ImageConfig.pickerHeight)
										:BitmapUtils.decodeSampled(AppConstants.systemCameraDir+imageName, ImageConfig.pickerWidth , ImageConfig.pickerHeight));
							}

							photoView.setOnClickListener(new View.OnClickListener() {
								@Override
								public void onClick(View v) {
									Intent intent = new Intent(QuestionActivity_new.this, ImagesShow_pinlei.class);
									intent.putExtra("image",imageName);
									intent.putExtra("qid_pinlei",question.getId());
									// 26 is the request code that the viewer's result comes back
									// with.
									startActivityForResult(intent, 26);
								}
							});

						}
					}
			}
			
			
							
			final TextView textPhotoNumberTest = new TextView(context);  //不可见的占位文本
			
			textPhotoNumberTest.setText("jig");
			// INVISIBLE, unlike GONE, keeps the text's space, so it acts as a gap between the
			// button and the thumbnail frame.
			textPhotoNumberTest.setVisibility(View.INVISIBLE);
			
			linear3.addView(photoView);
			linearlayout.addView(button);
			linearlayout.addView(textPhotoNumberTest);
			linearlayout.addView(linear3);
			
			if(!isExist && "1".equals(question.getMustAnswer())){
				imageView.setImageResource(R.drawable.answer);
			}
			contentLayout.addView(textView);
			contentLayout.addView(imageView);
			t.addView(contentLayout,param);		
			addTitleImage(question, t);
			
			t.addView(linearlayout);
			// The mandatory icon and the thumbnail are stored separately so each can be updated by
			// question id after a photo is taken.
			params.put("imageViewIvAnswer"+question.getId(), imageView);
			params.put("imageView"+question.getId(),photoView);
		}else if("7".equals(type)){//文字描述
			final LinearLayout.LayoutParams param = new LinearLayout.LayoutParams(
					LinearLayout.LayoutParams.FILL_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
			param.setMargins(10,0,15,0);
			final TextView textView = new TextView(context);
			textView.setTextColor(getResources().getColor(R.color.question_title_color));
			textView.setText(Html.fromHtml(index + "." + question.getTitle()));
			
			addTitleImage(question, t);
			addSmallSpacer(t);	
			
			t.addView(textView,param);
		}
		
	}
}
