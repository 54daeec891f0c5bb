package com.selvalia.taskmobile.module.task;

import android.content.Context;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;
import com.baidu.mapapi.search.geocode.OnGetGeoCoderResultListener;
import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;
import com.selvalia.taskmobile.common.view.MyRadioGroup;
import com.selvalia.taskmobile.common.view.MyViewPager;
import com.selvalia.taskmobile.entity.AllSaveQuestionAnswer;
import com.selvalia.taskmobile.entity.Answers_pinlei;
import com.selvalia.taskmobile.entity.Question;
import com.selvalia.taskmobile.entity.QuestionFactory;
import com.selvalia.taskmobile.entity.SaveQuestionAnswer;
import com.selvalia.taskmobile.module.BaseActivity;
import com.selvalia.taskmobile.module.LoginActivity;
import com.selvalia.taskmobile.module.TabActivityGroupNew;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;

import net.tsz.afinal.FinalDb;
import org.opencv.core.Mat;

/**
 * Shows a task's questions one per page in a MyViewPager, checks each answer against the rules of
 * its question type, and keeps the answers in allAnswers, indexed like questions.
 */
public class QuestionActivity_new extends BaseActivity implements
        View.OnClickListener, OnGetGeoCoderResultListener {
	
    public static net.tsz.afinal.a_2 finalDb;
    
    /**
     * Static, so every instance shares one value; case 20 resets it to -1.
     */
    public static int selectedIndex2 = -1;
    
    public FinalDb db;
	
	private Context context;
	
    private String upStatus;
	
	private AllSaveQuestionAnswer allAnswers;
	private AllSaveQuestionAnswer allSaveAnswerForPaging;
	
    private String responseId;
	
    private MyViewPager viewPager;
	
	private List<View> pageViews;

	private ArrayList<Question> questions;
    
    List dataList;
    
    ArrayList<Integer> answerIndexes = new ArrayList<Integer>();
    
    private String logTag="QuestionActivity_new";	
    
	private int currentIndex = 0;
	
	/**
	 * Set true whenever a required answer is missing and the page is held, and false when a
	 * required answer is accepted. Optional questions leave it unchanged.
	 */
	private boolean endTaskNoAnswer = false;

	/**
	 * When false, held required questions are not followed by the activity84 toast.
	 */
	private Boolean autoNext = true;
	
	Map<String, Object> params = new HashMap<String, Object>();
	Map<String, Object> stateMap = new HashMap<String, Object>();
	Map<String, Object> answeredMap = new HashMap<String, Object>();
	
	private String globalId = "";
	
	int selectedIndex = -1;
	
	Set<Integer> selectedIds = new HashSet<Integer>();
	
	private Boolean canBook = true;
	
	boolean overPaging = false;
	
	private boolean isVerifyHasUploadCount = false;
	
	/**
	 * Validates the question on page num and records its answer at allAnswers slot currentIndex
	 * before moving on. num is 1-based, so the page's view is pageViews.get(num-1). A slot is
	 * overwritten when the list already holds more than currentIndex entries; otherwise a new
	 * answer is appended. An append lands at currentIndex only when the list holds exactly
	 * currentIndex entries. When a required answer is missing, the pager is held on page num-1 and
	 * endTaskNoAnswer is set. Every case returns, so no case falls through into the next.
	 */
	public void next(int num) {	
		// canBook is reset to true on every call, before any validation.
		canBook=true;
		AppLog.debug("next num = " + num);
		AppLog.debug("next questionNO = " + currentIndex);
		
		// Views are rebuilt from questions when the list is empty or has no page num. The third
		// branch appends a full new set after the views already present.
		if (pageViews==null && questions!=null) {
			AppLog.debug("rebuilt question view");
			for (int i = 0; i < questions.size(); i++) {
				View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
				pageViews.add(view);
			}
		} else if (pageViews!=null && pageViews.size()<=0 && questions!=null) {
			AppLog.debug("rebuilt question view");
			for (int i = 0; i < questions.size(); i++) {
				View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
				pageViews.add(view);
			}
		} else if (pageViews!=null && pageViews.size()>0 && pageViews.size()<=num-1 && questions!=null) {
			AppLog.debug("rebuilt question view");
			for (int i = 0; i < questions.size(); i++) {
				View view = QuestionFactory.getQuestionInstance(questions.get(i), context).getView();
				pageViews.add(view);
			}
		}
		
		if (pageViews != null && pageViews.size() > 0 && pageViews.size() > num - 1) {
        View view = pageViews.get(num-1);
        int flag = 0;
		// The page view's tag holds the integer question type that picks the case below. A type
		// with no case returns without recording anything.
		if (num > 0) {
			flag = (Integer) pageViews.get(num-1).getTag();
		}
        
        switch (flag) {
        case 5: {
    		MyRadioGroup radioGroup = (MyRadioGroup) view.findViewById(R.id.fiveTaskRadioGroup);
    		EditText editText = (EditText) view.findViewById(R.id.otherAnswer); 
    		// The options string is backtick-separated; only its length is used, to recognise the
    		// free-text choice.
    		String[] options=questions.get(currentIndex).getOptionValue().split("`");
    		int checkedRadioButtonId = radioGroup.getCheckedRadioButtonId();
			
    		if(questions.get(currentIndex).getMustAnswer().equals("1")){
				if(checkedRadioButtonId!=-1){
		    		// A checked ID equal to the option count selects the free-text choice: for
		    		// "A`B`C", split into three, ID 3 takes its text from otherAnswer. A required
		    		// question with status "2" skips this and stores the ID itself as the answer.
		    		if(checkedRadioButtonId==options.length&&!questions.get(currentIndex).getStatus().equals("2")){
		    			String answer=editText.getText().toString();
			    		if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
							
			    			allAnswers.getAnswers().add(
			    					createAnswerWithOther(questions.get(currentIndex).getId(), "", "", answer));
						} else {
							allAnswers.getAnswers().get(currentIndex).setAnswer("");
							allAnswers.getAnswers().get(currentIndex).setOtherAnswer(answer);
						} 		    			
		    		}else {
		    			String choiceid=String.valueOf(checkedRadioButtonId);
		    			if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
							
			    			allAnswers.getAnswers().add(
			    					createTextAnswer(questions.get(currentIndex).getId(), choiceid));
						} else {
							allAnswers.getAnswers().get(currentIndex).setAnswer(choiceid);
							allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
						} 
						
					}
		    		nextQuestion();
		    		endTaskNoAnswer = false;
		    		return;

				}else{ 
					
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers()
								.add(createEmptyAnswer(questions.get(currentIndex).getId()));
					}
					// On a held page the index still moves forward by one unless upStatus is "0",
					// in which case this decrement leaves it unchanged. The pager is put back on
					// num-1 either way, and every held branch below follows the same steps.
					currentIndex++;
					if("0".equals(upStatus)){
						  currentIndex--;
					}
					viewPager.setCurrentItem(num-1,true);
					if(autoNext){
						CommonUtils.makeToast(
							context,
							getString(R.string.activity84),
							Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
					return;

			   }
    		}else{
    			   				
				// On an optional single choice with nothing checked, both answer fields of an
				// existing slot are cleared.
				if (checkedRadioButtonId==-1) {
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers()
								.add(createEmptyAnswer(questions.get(currentIndex).getId()));
					} else {
						allAnswers.getAnswers().get(currentIndex).setAnswer("");
						allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
					}

					
				} else if(checkedRadioButtonId==options.length) {
					String answer=editText.getText().toString();

		    		if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
							
		    			allAnswers.getAnswers().add(
		    					createAnswerWithOther(questions.get(currentIndex).getId(), "", "", answer));
					} else {
						allAnswers.getAnswers().get(currentIndex).setAnswer("");
						allAnswers.getAnswers().get(currentIndex).setOtherAnswer(answer);
					} 		    			
		    		
		    	}else {
					String answer=String.valueOf(checkedRadioButtonId);

	    			if (allAnswers.getAnswers().size() < currentIndex || allAnswers.getAnswers().size() == currentIndex) {
						
		    			allAnswers.getAnswers().add(
		    					createTextAnswer(questions.get(currentIndex).getId(), answer));
					} else {
						allAnswers.getAnswers().get(currentIndex).setAnswer(answer);
						allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
					}
		    	}
				nextQuestion();
				return;
			}
        }
        
        case 7: {
        	LinearLayout layout = (LinearLayout) view.findViewById(R.id.sevenTaskContent);
        	String[] optionValues = questions.get(currentIndex).getOptionValue().split("`");
        	boolean hasOptionMedia;
        	try {
        		String[] optionMedias = questions.get(currentIndex).getOptionMedia().split("`");
        		// Media counts as present only when both backtick lists have the same length. A
        		// null media string makes split throw, which lands in the catch and counts as no
        		// media.
        		hasOptionMedia = !CommonUtils.isEmpty(questions.get(currentIndex).getOptionMedia())
        				&& optionValues.length == optionMedias.length;
        	} catch (Exception e) {
        		hasOptionMedia = false;
        	}
        	List<String> checkedValues = new ArrayList<String>();
        	List<Integer> checkedIds = new ArrayList<Integer>();
        	List<String> otherAnswers = new ArrayList<String>();
        	int childCount = layout.getChildCount();
        	boolean otherChecked = false;
        	for (int i = 0; i < childCount; i++) {
        		View childAt;
        		// options with media are wrapped in their own LinearLayout
        		if (hasOptionMedia) {
        			childAt = ((LinearLayout) layout.getChildAt(i)).getChildAt(0);
        		} else {
        			childAt = layout.getChildAt(i);
        		}
        		if (childAt instanceof CheckBox) {
        			if (((CheckBox) childAt).isChecked()) {
        				// Option text is recorded only when the question defines more than one
        				// value and the index is in range. The view ID is recorded for every
        				// checked box regardless.
        				if (optionValues != null && optionValues.length > 1 && i < optionValues.length) {
        					checkedValues.add(optionValues[i]);
        				}
        				checkedIds.add(Integer.valueOf(childAt.getId()));
        			}
        		} else {
        			// A child that is not a CheckBox is taken to be the free-text row holding
        			// checkBoxPlus and editTextPlus; its trimmed text counts both as a value and
        			// as an other answer.
        			EditText plusText = (EditText) childAt.findViewById(R.id.editTextPlus);
        			if (((CheckBox) childAt.findViewById(R.id.checkBoxPlus)).isChecked()) {
        				checkedValues.add(plusText.getText().toString().trim());
        				otherAnswers.add(plusText.getText().toString().trim());
        				otherChecked = true;
        			}
        		}
        	}
        	// When otherText is "2", the free-text option must stand alone. Checking it together
        	// with any other option holds the page unless mustAnswer is "0". The isEmpty test is
        	// already implied by size > 1.
        	if (!"0".equals(questions.get(currentIndex).getMustAnswer())
        			&& "2".equals(questions.get(currentIndex).getOtherText()) && otherChecked
        			&& !checkedValues.isEmpty() && checkedValues.size() > 1) {
        		CommonUtils.makeToast(
        				context,
        				getString(R.string.activity163),
        				Toast.LENGTH_SHORT).show();
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		return;
        	}
        	boolean mustAnswer = questions.get(currentIndex).getMustAnswer().equals("1");
        	int defaultMaxCount = 10000;
        	if (mustAnswer) {
        		if (!checkedValues.isEmpty()) {
        			// A maxValue of "0" raises the cap to 10000; with "3", four checked options
        			// are rejected. getMaxValue must parse as an integer, or parseInt throws
        			// NumberFormatException.
        			int maxCount = Integer.parseInt(questions.get(currentIndex).getMaxValue()) != 0
        					? Integer.parseInt(questions.get(currentIndex).getMaxValue()) : defaultMaxCount;
        			if (checkedValues.size() > maxCount) {
        				CommonUtils.makeToast(
        						context,
        						getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
        								+ getString(R.string.activity86),
        						Toast.LENGTH_SHORT).show();
        				viewPager.setCurrentItem(num-1,true);
        			} else {
        				StringBuffer valueBuffer = new StringBuffer();
        				for (int i = 0; i < checkedValues.size(); i++) {
        					if (i == checkedValues.size() - 1) {
        						valueBuffer.append(checkedValues.get(i));
        					} else {
        						valueBuffer.append(checkedValues.get(i) + ",");
        					}
        				}
        				StringBuffer idBuffer = new StringBuffer();
        				for (int i = 0; i < checkedIds.size(); i++) {
        					if (i == checkedIds.size() - 1) {
        						idBuffer.append(checkedIds.get(i));
        					} else {
        						idBuffer.append(checkedIds.get(i) + ",");
        					}
        				}
        				StringBuffer otherBuffer = new StringBuffer();
        				for (int i = 0; i < otherAnswers.size(); i++) {
        					if (i == otherAnswers.size() - 1) {
        						otherBuffer.append(otherAnswers.get(i));
        					} else {
        						otherBuffer.append(otherAnswers.get(i) + ",");
        					}
        				}
        				// The stored answer is the comma-joined view IDs of the checked boxes, so
        				// IDs 4 and 7 give "4,7". Free-text entries go into otherAnswer, joined
        				// the same way.
        				if (allAnswers.getAnswers().size() < currentIndex
        						|| allAnswers.getAnswers().size() == currentIndex) {
        					allAnswers.getAnswers().add(
        							createAnswerWithOther(questions.get(currentIndex).getId(),
        									idBuffer.toString(), "", otherBuffer.toString()));
        					nextQuestion();
        				} else {
        					allAnswers.getAnswers().get(currentIndex).setAnswer(idBuffer.toString());
        					allAnswers.getAnswers().get(currentIndex).setOtherAnswer(otherBuffer.toString());
        					nextQuestion();
        				}
        			}
        			endTaskNoAnswer = false;
        			return;
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		if(autoNext){
        			CommonUtils.makeToast(
        				context,
        				getString(R.string.activity84),
        				Toast.LENGTH_SHORT).show();
        		}
        		endTaskNoAnswer = true;
        		return;
        	}
        	if (!checkedValues.isEmpty()) {
        		int maxCount = Integer.parseInt(questions.get(currentIndex).getMaxValue()) != 0
        				? Integer.parseInt(questions.get(currentIndex).getMaxValue()) : defaultMaxCount;
        		if (checkedValues.size() > maxCount) {
        			CommonUtils.makeToast(
        					context,
        					getString(R.string.activity85) + questions.get(currentIndex).getMaxValue()
        							+ getString(R.string.activity86),
        					Toast.LENGTH_SHORT).show();
        			viewPager.setCurrentItem(num-1,true);
        			return;
        		}
        		StringBuffer valueBuffer = new StringBuffer();
        		for (int i = 0; i < checkedValues.size(); i++) {
        			if (i == checkedValues.size() - 1) {
        				valueBuffer.append(checkedValues.get(i));
        			} else {
        				valueBuffer.append(checkedValues.get(i) + ",");
        			}
        		}
        		StringBuffer idBuffer = new StringBuffer();
        		for (int i = 0; i < checkedIds.size(); i++) {
        			if (i == checkedIds.size() - 1) {
        				idBuffer.append(checkedIds.get(i));
        			} else {
        				idBuffer.append(checkedIds.get(i) + ",");
        			}
        		}
        		StringBuffer otherBuffer = new StringBuffer();
        		for (int i = 0; i < otherAnswers.size(); i++) {
        			if (i == otherAnswers.size() - 1) {
        				otherBuffer.append(otherAnswers.get(i));
        			} else {
        				otherBuffer.append(otherAnswers.get(i) + ",");
        			}
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers().add(
        					createAnswerWithOther(questions.get(currentIndex).getId(),
        							idBuffer.toString(), "", otherBuffer.toString()));
        			nextQuestion();
        			return;
        		}
        		allAnswers.getAnswers().get(currentIndex).setAnswer(idBuffer.toString());
        		allAnswers.getAnswers().get(currentIndex).setOtherAnswer(otherBuffer.toString());
        		nextQuestion();
        		return;
        	}
        	if (allAnswers.getAnswers().size() < currentIndex
        			|| allAnswers.getAnswers().size() == currentIndex) {
        		allAnswers.getAnswers().add(
        				createAnswerWithOther(questions.get(currentIndex).getId(), "", "", ""));
        		nextQuestion();
        		return;
        	}
        	allAnswers.getAnswers().get(currentIndex).setAnswer("");
        	allAnswers.getAnswers().get(currentIndex).setOtherAnswer("");
        	nextQuestion();
        	return;
        }
        
        case 2: {
        	EditText editText = (EditText) view.findViewById(R.id.secondTaskEdit);
        	String inputNum = questions.get(currentIndex).getInputNum();
        	String fillMode = questions.get(currentIndex).getFillMode();
        	String message;
        	boolean checkRange;
        	boolean valid;
        	// inputNum picks the format check; 91 and 92 apply only when fillMode is not "1", and
        	// any other code accepts the text as it is. Only 90, 91 and 92 set checkRange, and
        	// only when the format passes.
        	if ("2".equals(inputNum)) {
        		if (CommonUtils.isValidInputNum2(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = false;
        			valid = true;
        		} else {
        			message = getString(R.string.activity155);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("3".equals(inputNum)) {
        		if (CommonUtils.isValidInputNum3(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = false;
        			valid = true;
        		} else {
        			message = getString(R.string.activity156);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("90".equals(inputNum)) {
        		if (CommonUtils.isValidInputNum90(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = true;
        			valid = true;
        		} else {
        			message = getString(R.string.activity157);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("91".equals(inputNum) && !"1".equals(fillMode)) {
        		if (CommonUtils.isValidInputNum91(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = true;
        			valid = true;
        		} else {
        			message = getString(R.string.activity158);
        			checkRange = false;
        			valid = false;
        		}
        	} else if ("92".equals(inputNum) && !"1".equals(fillMode)) {
        		if (CommonUtils.isValidInputNum92(editText.getText().toString().trim())) {
        			message = "";
        			checkRange = true;
        			valid = true;
        		} else {
        			message = getString(R.string.activity159);
        			checkRange = false;
        			valid = false;
        		}
        	} else {
        		message = "";
        		checkRange = false;
        		valid = true;
        	}
        	boolean overMax = false;
        	// Limits are compared as floats and only when fillMode is empty. Either limit may be
        	// absent (null or empty), in which case its check is skipped.
        	if (checkRange && questions.get(currentIndex).getMaxValue() != null
        			&& !"".equals(questions.get(currentIndex).getMaxValue())
        			&& CommonUtils.isEmpty(questions.get(currentIndex).getFillMode())) {
        		AppLog.debug("getMaxValue() = " + questions.get(currentIndex).getMaxValue());
        		float inputValue = Float.parseFloat(editText.getText().toString().trim());
        		float maxValue = Float.parseFloat(questions.get(currentIndex).getMaxValue());
        		if (inputValue <= maxValue) {
        			AppLog.debug("myTempDataMAX = " + inputValue);
        			valid = true;
        		} else {
        			message = message + " " + getString(R.string.activity160) + maxValue;
        			overMax = true;
        			valid = false;
        		}
        	}
        	if (checkRange && questions.get(currentIndex).getMinValue() != null
        			&& !"".equals(questions.get(currentIndex).getMinValue())
        			&& CommonUtils.isEmpty(questions.get(currentIndex).getFillMode())) {
        		AppLog.debug("getMinValue() = " + questions.get(currentIndex).getMinValue());
        		float inputValue = Float.parseFloat(editText.getText().toString().trim());
        		float minValue = Float.parseFloat(questions.get(currentIndex).getMinValue());
        		// overMax keeps a passing minimum from setting valid back to true. When the
        		// maximum has already failed, the minimum hint is appended as well, so 150 against
        		// max 100 and min 10 reports both limits.
        		if (!overMax && inputValue >= minValue) {
        			AppLog.debug("myTempDataMIN = " + inputValue);
        			valid = true;
        		} else {
        			message = message + " " + getString(R.string.activity161) + minValue;
        			valid = false;
        		}
        	}
        	// "0".endsWith(mustAnswer) holds both for "0" and for an empty mustAnswer. So an
        	// invalid value gets through only on such a question with an empty field; otherwise
        	// the message is shown and the page is held.
        	if (!valid && (!"0".endsWith(questions.get(currentIndex).getMustAnswer())
        			|| !CommonUtils.isEmpty(editText.getText().toString()))) {
        		CommonUtils.makeToast(context, message, Toast.LENGTH_SHORT).show();
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		return;
        	}
        	if (questions.get(currentIndex).getMustAnswer().equals("1")) {
        		if (!editText.getText().toString().trim().equals("")) {
        			if (allAnswers.getAnswers().size() < currentIndex
        					|| allAnswers.getAnswers().size() == currentIndex) {
        				allAnswers.getAnswers().add(
        						createTextAnswer(questions.get(currentIndex).getId(),
        								editText.getText().toString().trim()));
        				onTextAnswered(num);
        				nextQuestion();
        			} else {
        				allAnswers.getAnswers().get(currentIndex)
        						.setAnswer(editText.getText().toString().trim());
        				onTextAnswered(num);
        				nextQuestion();
        			}
        			endTaskNoAnswer = false;
        			return;
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		if(autoNext){
        			CommonUtils.makeToast(
        				context,
        				getString(R.string.activity84),
        				Toast.LENGTH_SHORT).show();
        		}
        		endTaskNoAnswer = true;
        		return;
        	}
        	if (allAnswers.getAnswers().size() < currentIndex
        			|| allAnswers.getAnswers().size() == currentIndex) {
        		allAnswers.getAnswers().add(
        				createTextAnswer(questions.get(currentIndex).getId(),
        						editText.getText().toString().trim()));
        		onTextAnswered(num);
        		nextQuestion();
        		return;
        	}
        	allAnswers.getAnswers().get(currentIndex)
        			.setAnswer(editText.getText().toString().trim());
        	onTextAnswered(num);
        	nextQuestion();
        	return;
        }
        
        case 3: {
        	EditText editText = (EditText) view.findViewById(R.id.thirdTaskContent);
        	if (questions.get(currentIndex).getMustAnswer().equals("1")) {
        		if (!editText.getText().toString().trim().equals("")) {
        			if (allAnswers.getAnswers().size() < currentIndex
        					|| allAnswers.getAnswers().size() == currentIndex) {
        				allAnswers.getAnswers().add(
        						createTextAnswer(questions.get(currentIndex).getId(),
        								editText.getText().toString().trim()));
        				nextQuestion();
        			} else {
        				allAnswers.getAnswers().get(currentIndex)
        						.setAnswer(editText.getText().toString().trim());
        				nextQuestion();
        			}
        			endTaskNoAnswer = false;
        			return;
        		}
        		if (allAnswers.getAnswers().size() < currentIndex
        				|| allAnswers.getAnswers().size() == currentIndex) {
        			allAnswers.getAnswers()
        					.add(createEmptyAnswer(questions.get(currentIndex).getId()));
        		}
        		currentIndex++;
        		if(upStatus.equals(("0"))){
        			currentIndex--;
        		}
        		viewPager.setCurrentItem(num-1,true);
        		if(autoNext){
        			CommonUtils.makeToast(
        				context,
        				getString(R.string.activity84),
        				Toast.LENGTH_SHORT).show();
        		}
        		endTaskNoAnswer = true;
        		return;
        	}
        	if (allAnswers.getAnswers().size() < currentIndex
        			|| allAnswers.getAnswers().size() == currentIndex) {
        		allAnswers.getAnswers().add(
        				createTextAnswer(questions.get(currentIndex).getId(),
        						editText.getText().toString().trim()));
        		nextQuestion();
        		return;
        	}
        	allAnswers.getAnswers().get(currentIndex)
        			.setAnswer(editText.getText().toString().trim());
        	nextQuestion();
        	return;
        }
			
		case 15: {
			
			// The view and the saved answer are looked up by currentIndex here rather than num-1,
			// so pages and questions must line up one to one.
			EditText editText = (EditText) pageViews.get(
					currentIndex).findViewById(
					R.id.endTaskContent);
			boolean numberFlag = true;
			int minupload = 0;
			int hasUploadCount = 0;
			try {
				// indexOwner carries the minimum image count. The saved image string is counted by
				// its ';' separators, so "a.jpg;b.jpg;" counts 2. If either step throws, including
				// when no slot exists yet at currentIndex, the minimum check is skipped.
				minupload = Integer.parseInt(questions.get(currentIndex).getIndexOwner());
				hasUploadCount = countOccurrences(";", allAnswers
						.getAnswers().get(currentIndex).getImage());
			} catch (Exception e) {
				numberFlag = false;
			}
			if ("1".equals(questions.get(currentIndex).getMustAnswer()) && numberFlag&& hasUploadCount<minupload) {
				// Stays true after a failed image-count check and is cleared below once the count
				// is enough or the check is skipped.
				isVerifyHasUploadCount=true;
				AppLog.debug("hasUploadCount = "+hasUploadCount);
				AppLog.debug("minupload = "+minupload);
				CommonUtils.makeToast(
						context,
						getString(R.string.activity224),
						Toast.LENGTH_SHORT).show();
				
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers()
							.add(createEmptyAnswer(questions.get(currentIndex).getId()));
				}	
				currentIndex++;
				if(upStatus.equals(("0"))){
					  currentIndex--;
				}
				viewPager.setCurrentItem(num-1,true);
				endTaskNoAnswer = true;
				return;
			}
			isVerifyHasUploadCount=false;	
		
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				// With explainMedia "1", a required image question also needs non-empty text in
				// endTaskContent. That text is written into the slot only when the images are
				// present too.
				if (questions.get(currentIndex).getExplainMedia()
						.equals("1")) {
					if (hasSavedAnswer()
							&& !allAnswers.getAnswers()
									.get(currentIndex).getImage()
									.equals("")
							&& !editText.getText().toString()
									.equals("")) {
						allAnswers.getAnswers()
								.get(currentIndex)
								.setAnswer(
										editText.getText()
												.toString());
						 nextQuestion();
						endTaskNoAnswer = false;
						return;
					} else {
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createFullAnswer(questions.get(currentIndex).getId(),
											"","","","3"));
						}	
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							AppLog.debug("toast mustanswer Line4159");
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
					}
				} else {
					if (hasSavedAnswer()
							&& !allAnswers.getAnswers()
									.get(currentIndex).getImage()
									.equals("")) {
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					} else {
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers().add(
									createFullAnswer(questions.get(currentIndex).getId(),
											"","","","3"));
						}	
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							AppLog.debug("toast mustanswer Line4183");
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
					}
				}
			} else {
				AppLog.debug("AppParam.PPZ_ZTP = "+questions.get(currentIndex).getId());
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					// For inputNum "1" or "3" the answer is the fixed text "PPZ_ZTP" instead of
					// the field. Otherwise the field text is used, and an existing slot keeps its
					// answer when the field is empty.
					if ("1".equals(questions.get(currentIndex).getInputNum())
							|| "3".equals(questions.get(currentIndex).getInputNum())) {
						allAnswers.getAnswers().add(
								createTypedAnswer(questions.get(currentIndex).getId(),
										"PPZ_ZTP","","3"));
					} else {
						allAnswers.getAnswers().add(
								createTypedAnswer(questions.get(currentIndex).getId(),
										editText.getText().toString(),"","3"));
					}
				} else {
					if ("1".equals(questions.get(currentIndex).getInputNum())
							|| "3".equals(questions.get(currentIndex).getInputNum())) {
						allAnswers.getAnswers().get(currentIndex)
								.setAnswer("PPZ_ZTP");
					} else {
						if (editText.getText() != null
								&& !CommonUtils.isEmpty(editText
										.getText().toString())) {
							allAnswers.getAnswers().get(currentIndex)
									.setAnswer(
											editText.getText()
													.toString());
						}
					}
				}
				 nextQuestion();
				return;
			}
		}
		
		case 16: {
			EditText codeText = (EditText) view.findViewById(R.id.twoCodeInfo_et);
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				if (!codeText.getText().toString().trim().equals("")) {
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers().add(
								createTypedAnswer(questions.get(currentIndex).getId(),
										codeText.getText().toString().trim(), "", "4"));
						nextQuestion();
					} else {
						allAnswers.getAnswers().get(currentIndex)
								.setAnswer(codeText.getText().toString().trim());
						nextQuestion();
					}
					endTaskNoAnswer = false;
					return;
				}
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers().add(
							createTypedAnswer(questions.get(currentIndex).getId(), "", "", "4"));
				}
				currentIndex++;
				if(upStatus.equals(("0"))){
					  currentIndex--;
				}
				viewPager.setCurrentItem(num-1,true);
				if(autoNext){
					CommonUtils.makeToast(
						context,
						getString(R.string.activity84),
						Toast.LENGTH_SHORT).show();
				}
				endTaskNoAnswer = true;
				return;
			}
			if (allAnswers.getAnswers().size() < currentIndex
					|| allAnswers.getAnswers().size() == currentIndex) {
				allAnswers.getAnswers().add(
						createTypedAnswer(questions.get(currentIndex).getId(),
								codeText.getText().toString().trim(), "", "4"));
				nextQuestion();
				return;
			}
			allAnswers.getAnswers().get(currentIndex)
					.setAnswer(codeText.getText().toString().trim());
			nextQuestion();
			return;
		}
				    	
    	case 17:
    		AppLog.debug("next的case 17上传音频进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
			// These cases read an answer saved before next() runs, and a required question passes
			// only when that saved answer is non-empty. When no slot exists, a placeholder is
			// appended before the page is held; the optional path appends one only when the slot
			// is missing.
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				if (allAnswers.getAnswers().size() >= currentIndex
						&& allAnswers.getAnswers().size() != currentIndex) {
					if(!allAnswers.getAnswers().get(currentIndex).getAnswer().equals("")){
						 nextQuestion();
							endTaskNoAnswer = false;
							return;
					}else{
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
							Log.e("最后必答题提交", "Line3117");
							}
						endTaskNoAnswer = true;
						return;
					}
				} else {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "5"));
							currentIndex++;
							if(upStatus.equals(("0"))){
								  currentIndex--;
							}
							viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
							AppLog.debug("最后必答题提交 Line3101");
						}
				endTaskNoAnswer = true;
					return;
				}
			}else {
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "5"));
						}
				nextQuestion();
				return;
			
			}
    	case 18:	
    		AppLog.debug("next的case 18上传视频进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
			if (questions.get(currentIndex).getMustAnswer().equals("1")) {
				if (allAnswers.getAnswers().size() >= currentIndex
						&& allAnswers.getAnswers().size() != currentIndex) {
					if(!allAnswers.getAnswers().get(currentIndex).getAnswer().equals("")){
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					}else{
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
							}
						endTaskNoAnswer = true;
						return;
					}
				} else {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "6"));
							currentIndex++;
							if(upStatus.equals(("0"))){
								  currentIndex--;
							}
							viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils
							.makeToast(
									context,
									getString(R.string.activity84),
									Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
				}
			} else {
				if (allAnswers.getAnswers().size() < currentIndex
						|| allAnswers.getAnswers().size() == currentIndex) {
					allAnswers.getAnswers().add(
							createFullAnswer(questions.get(currentIndex).getId(), "", "", "", "6"));
						}
				nextQuestion();
				return;

			}
    	case 19:	
    		AppLog.debug("next的case 19文字说明题进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
						if (questions.get(currentIndex).getMustAnswer().equals("1")) {
							if (allAnswers.getAnswers().size() >= currentIndex
									&& allAnswers.getAnswers().size() != currentIndex) {
								if(!allAnswers.getAnswers().get(currentIndex).getAnswer().equals("")){
									 nextQuestion();
										endTaskNoAnswer = false;
										return;
								}else{
									currentIndex++;
									if(upStatus.equals(("0"))){
										  currentIndex--;
									}
									viewPager.setCurrentItem(num-1,true);
									if(autoNext){
										CommonUtils
										.makeToast(
												context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										Log.e("最后必答题提交", "Line3203");
										}
									endTaskNoAnswer = true;
									return;
								}
							} else {
								allAnswers.getAnswers().add(
										createEmptyAnswer(questions.get(currentIndex).getId()));
										currentIndex++;
										if(upStatus.equals(("0"))){
											  currentIndex--;
										}
										viewPager.setCurrentItem(num-1,true);
									if(autoNext){
										CommonUtils
										.makeToast(
												context,
												getString(R.string.activity84),
												Toast.LENGTH_SHORT).show();
										Log.e("最后必答题提交", "Line3187");
									}
							endTaskNoAnswer = true;
									return;
							}
						}else {
							if (allAnswers.getAnswers().size() < currentIndex
									|| allAnswers.getAnswers().size() == currentIndex) {
								allAnswers.getAnswers().add(
										createEmptyAnswer(questions.get(currentIndex).getId()));
									}
							nextQuestion();
									return;
							}
    	case 20: {
    		AppLog.debug("next的case 20 品类题进来了");
    		AppLog.debug("此时的questionNO为:----------------------------"+String.valueOf(currentIndex));
        	// selectedIndex2 and selectedIds are reset on every pass through this case, whether or
        	// not the page is held.
        	selectedIndex2=-1;
        	selectedIds.clear();
        	
    		for(int i=0;i<questions.size();i++){    			
    			AppLog.debug("任务必答情况:"+questions.get(i).getMustAnswer());
    		}
    		
    		// Answers_pinlei rows are matched by pinleiId only. A required question with no rows
    		// holds the page and sets selectedIndex to 0; otherwise an empty answer is appended
    		// and selectedIndex goes back to -1.
    		List answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, 
    				"pinleiId ='"+questions.get(currentIndex).getId()+"'");
    		
    		if(("1".equals(questions.get(currentIndex).getMustAnswer()))&&(answers_pinleiList ==null || answers_pinleiList.size() <=0)){
    			CommonUtils
				.makeToast(
						context,
						getString(R.string.activity84),
						Toast.LENGTH_SHORT).show();
    			viewPager.setCurrentItem(num-1,true);
    			selectedIndex = 0;
    		}else{
    			AppLog.debug("品类 answers_pinleiList size:"+answers_pinleiList.size()+
    				"mustanswer"+questions.get(currentIndex).getMustAnswer()+"pinleiId ="+
    				questions.get(currentIndex).getId());
    			
    			allAnswers.getAnswers().add(
						createEmptyAnswer(questions.get(currentIndex).getId()));
    			
    			nextQuestion();
    			selectedIndex=-1;
    		}
    		return;
    	}
				    	
			case 21: {
				
				// The answeredMap entry for this question is set to false before saving.
				answeredMap.put(questions.get(currentIndex).getId(), false);
				
				// savePinleiAnswers runs before the query, so the query reads the rows as they
				// stand after that save. Rows are further limited to the current globalId.
				savePinleiAnswers(questions.get(currentIndex).getId());
				
				
				List<Answers_pinlei> answers_pinleiList = db.findAllByWhere(Answers_pinlei.class, 
						"pinleiId ='"+questions.get(currentIndex).getId()+"'  and idGlo='"+globalId+"'");
				
				List<String> qids = new ArrayList<String>();
				if(answers_pinleiList!=null && answers_pinleiList.size()>0){
					for(int i=0;i<answers_pinleiList.size();i++){
						Answers_pinlei answers_pinlei = answers_pinleiList.get(i);
						qids.add(answers_pinlei.getQid());
					}
				}
					// params holds, under "mustAnswerList" plus the question ID, the IDs that must
					// have rows. The page passes when the question is optional ("0") or every one
					// of those IDs appears in qids.
					List getMUstAnsw=(List) params.get("mustAnswerList"+questions.get(currentIndex).getId());
				if(("0".equals(questions.get(currentIndex).getMustAnswer()) ||(answers_pinleiList!=null && isSubsetOf(getMUstAnsw,qids)))){
					String myPagingAnswer="";
					String myPagingSelection="";
					
					// Answers held in allSaveAnswerForPaging are used first; database rows are
					// read only when that list is null or empty. Each entry whose temp equals this
					// question's ID is written as qId|answer|image|otherAnswer, and entries are
					// joined with backticks, for example "q1|2|a.jpg|`q2|3||".
					if(allSaveAnswerForPaging!=null&&allSaveAnswerForPaging.getAnswers()!=null&&allSaveAnswerForPaging.getAnswers().size()>0){
						List<SaveQuestionAnswer> answer=allSaveAnswerForPaging.getAnswers();
						for(int i = 0;i<answer.size();i++){
							SaveQuestionAnswer questionAnswer =  answer.get(i);
							if(questions.get(currentIndex).getId().equals(questionAnswer.getTemp())){
								String senceMap="";
								senceMap=questionAnswer.getqId()+"|"+questionAnswer.getAnswer()+"|"+questionAnswer.getImage()+"|"+questionAnswer.getOtherAnswer();
								if(i==answer.size()-1){
									myPagingAnswer+=senceMap;
								}else{
									myPagingAnswer+=senceMap+"`";
								}
								
							}
						}
						AppLog.debug("myPagingAnswer memory= "+myPagingAnswer);
						// When anything was collected, the answer field gets the activity214
						// string and the joined text goes into otherAnswer, with type "9".
						if(!CommonUtils.isEmpty(myPagingAnswer))
							myPagingSelection=getResources().getString(R.string.activity214);

					}else{
						if(answers_pinleiList!=null && answers_pinleiList.size()>0){
							for(int i=0;i<answers_pinleiList.size();i++){
								Answers_pinlei answers_pinlei = answers_pinleiList.get(i);
								String senceMap="";
								senceMap=answers_pinlei.getQid()+"|"+answers_pinlei.getAnswer()+"|"+answers_pinlei.getImage()+"|"+answers_pinlei.getOtherAnswer();
								if(i==answers_pinleiList.size()-1){
									myPagingAnswer+=senceMap;
								}else{
									myPagingAnswer+=senceMap+"`";
								}
							}
							AppLog.debug("myPagingAnswer db= "+myPagingAnswer);
							if(!CommonUtils.isEmpty(myPagingAnswer))
								myPagingSelection=getResources().getString(R.string.activity214);
						}
					}
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers().add(
								createOtherAnswer(questions.get(currentIndex).getId(), 
										myPagingSelection,myPagingAnswer));
					} else {
		    			allAnswers.getAnswers().get(currentIndex).setqId(questions.get(currentIndex).getId());
		    			allAnswers.getAnswers().get(currentIndex).setAnswer(myPagingSelection);
		    			allAnswers.getAnswers().get(currentIndex).setOtherAnswer(myPagingAnswer);
		    			allAnswers.getAnswers().get(currentIndex).setType("9");
					}
					nextQuestion();
				}else{
					currentIndex++;
					if(upStatus.equals(("0"))){
						  currentIndex--;
					}
					// overPaging marks that this page was held because listed IDs had no rows.
					overPaging=true;
					AppLog.debug("over paging questionNO = " + currentIndex);
					AppLog.debug("over paging num = " + num);
					viewPager.setCurrentItem(num-1,true);
					if(autoNext){
						CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
					}
					endTaskNoAnswer = true;
				}
				return;
			}
			case 22:
				AppLog.debug("webtask number"+currentIndex);
				if("0".equals(questions.get(currentIndex).getMustAnswer())){
					allAnswers.getAnswers().add(
							createEmptyAnswer(questions.get(currentIndex).getId()));
					nextQuestion();
					return;
				}else{
					AppLog.debug("QuestionActivity responsedId = "
							+ responseId);
					AppLog.debug("QuestionActivity qid = "
							+ questions.get(currentIndex).getId());
					// A required question passes when the boolean preference keyed by question ID
					// followed by responseId is true; IDs "12" and "345" give key "12345".
					if (getPreferenceBoolean(
							questions.get(currentIndex).getId()
									+ responseId)) {
						AppLog.debug("case 22 = 1");
						allAnswers.getAnswers().add(
								createEmptyAnswer(questions.get(currentIndex).getId()));
						nextQuestion();
						return;
					}else{
						AppLog.debug("case 22 = 2");
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers()
									.add(createEmptyAnswer(questions.get(currentIndex).getId()));
						}	
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}	
						endTaskNoAnswer = true;
						return;
					}
				}
				
			case 23: {
				AppLog.debug("locationtask number"+currentIndex);
				
				final TextView locationtext = (TextView) pageViews.get(currentIndex).findViewById(R.id.textview);
				
				if (questions.get(currentIndex).getMustAnswer().equals("1")) {
					if (!locationtext.getText().toString().trim().equals("")) {
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							
							allAnswers.getAnswers().add(
									createTextAnswer(questions.get(currentIndex).getId(),
											locationtext.getText().toString().trim()));
						} else {
							allAnswers.getAnswers().get(currentIndex)
									.setAnswer(
											locationtext.getText()
													.toString().trim());
						}
					
					    nextQuestion();
						endTaskNoAnswer = false;
						return;
					}else{
						if (allAnswers.getAnswers().size() < currentIndex
								|| allAnswers.getAnswers().size() == currentIndex) {
							allAnswers.getAnswers()
									.add(createEmptyAnswer(questions.get(currentIndex).getId()));

						}	
						 currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
							}
						endTaskNoAnswer = true;
					    return;
					}
				} else {
				
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						allAnswers.getAnswers().add(
								createTextAnswer(questions.get(currentIndex).getId(),
										locationtext.getText().toString().trim()));
				
					} else {
						allAnswers.getAnswers().get(currentIndex)
								.setAnswer(
										locationtext.getText()
												.toString().trim());
					}
					nextQuestion();
					return;
				}	
			}
				
			case 24:
				if (questions.get(currentIndex).getMustAnswer().equals("1")) {
					// A required question passes only on a non-empty answer already in slot
					// currentIndex, and nothing is written here either way. For an optional
					// question both branches only advance.
					if (allAnswers != null
							&& allAnswers.getAnswers() != null
							&& allAnswers.getAnswers().size() > currentIndex
							&& !CommonUtils
									.isEmpty(allAnswers.getAnswers()
											.get(currentIndex).getAnswer())) {
						nextQuestion();
						endTaskNoAnswer = false;
						return;
					} else {
						currentIndex++;
						if(upStatus.equals(("0"))){
							  currentIndex--;
						}
						viewPager.setCurrentItem(num-1,true);
						if(autoNext){
							CommonUtils.makeToast(
								context,
								getString(R.string.activity84),
								Toast.LENGTH_SHORT).show();
						}
						endTaskNoAnswer = true;
						return;
					}
				}else{
					if (allAnswers.getAnswers().size() < currentIndex
							|| allAnswers.getAnswers().size() == currentIndex) {
						nextQuestion();
					}else{
						nextQuestion();
					}
				}
    			return;
    	default:
        	return;
        }
		}
		// no page for the requested question: go back to the task list
		showToast(getString(R.string.activity270));
		Bundle bundle = new Bundle();
		bundle.putString("from", "TaskDescripeNoAddressActivity");
		gotoActivity(TabActivityGroupNew.class, true, bundle);
		finish();
	}
	
	/**
	 * True when a slot exists at currentIndex, that is, the list holds more than currentIndex
	 * entries. With size 3 this is true for index 2 and false for index 3.
	 */
	private boolean hasSavedAnswer(){
		return allAnswers.getAnswers().size() >= currentIndex
				&& allAnswers.getAnswers().size() != currentIndex;
	}
	
	/**
	 * tag turns on the blur check and tag2 the detection check. The result is "2" when the blur
	 * score is below M, "3" when the detection score is above F, and "1" otherwise. With both on,
	 * blur is tested first and detection reads mRgbae; detection alone reads mRgba. With neither
	 * tag set the result is "1".
	 */
	public String judgeImageQuality(String tag,String tag2,double M,double F,Mat mRgba,Mat mRgbae){
		Log.i("gggg", M+"");
		Log.i("gggg", F+"");
		Log.i("gggg", tag);
		Log.i("gggg", tag2);
		String status="1";
		double startTime = System.currentTimeMillis(); 
		if("1".equals(tag)&&"1".equals(tag2)){
			// getNativeObjAddr passes the address of the OpenCV matrix's native data, so each Mat
			// must stay unreleased until the call returns.
			if(LoginActivity.blur(mRgba.getNativeObjAddr())<M){
				status="2";
			}else{
				if(LoginActivity.detection(mRgbae.getNativeObjAddr())>F){
				status="3";
				}else{
				status="1";
				}
			}
		}else if("1".equals(tag)&&!"1".equals(tag2)){
			if(LoginActivity.blur(mRgba.getNativeObjAddr())<M){
				
				// Only this branch logs the elapsed milliseconds.
				double endTime = System.currentTimeMillis(); 
				Log.i(logTag, endTime-startTime+"jj");

				status="2";
			}else{
				double endTime = System.currentTimeMillis(); 
				Log.i(logTag, endTime-startTime+"jj");

				return "1";
			}
		}else if(!"1".equals(tag)&&"1".equals(tag2)){
			if(LoginActivity.detection(mRgba.getNativeObjAddr())>F){
				status="3";
			}else{
				status="1";
				}
		}
		return status;
	}
}
