/*
 * Builds the answer view for a fill-in question described by a Question_Pinlei, using the same two
 * layouts and tags as CompletionQuestion but without slider or date input. Only inputNum "1"
 * changes the keyboard, to plain numbers, and the title is set as plain text rather than parsed as
 * HTML. The answered icon switches on whenever the field holds any text, whitespace included.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

public class CompletionQuestion_pinlei implements QuestionInterface {
private Question_Pinlei question_pinlei;
private Context context;
	/**
	 * Needs an instance from the two-argument constructor, since it reads question_pinlei and
	 * context. A multiText of "1" selects the multi-line layout, tagged 3; otherwise the
	 * single-line one is used, tagged 2.
	 */
	public View getView() {
		View view =null;
		if(question_pinlei.getMultiText().equals("1")){
	
		LayoutInflater inflate = LayoutInflater.from(context);
		view = inflate.inflate(R.layout.thirdtask,null);
		
		TextView titleView  = (TextView) view.findViewById(R.id.taskTitle);
		
		final EditText thirdTaskContent=(EditText) view.findViewById(R.id.thirdTaskContent);
		
		final ImageView iv_answer=(ImageView)view.findViewById(R.id.iv_answer);
		
		// The null check guards equals; other inputNum values keep the layout's own input type.
		if(question_pinlei.getInputNum()!=null&&question_pinlei.getInputNum().equals("1")){
			thirdTaskContent.setInputType(InputType.TYPE_CLASS_NUMBER);
		}

		// getMustAnswer must not be null; a value of "1" shows the marker icon.
		if(question_pinlei.getMustAnswer().equals("1")){//题目是否必答
			iv_answer.setVisibility(View.VISIBLE);
		}
		
		thirdTaskContent.addTextChangedListener(new TextWatcher() { 
            public void onTextChanged(CharSequence s, int start, int before, 
                    int count) {  
            }  
   
            public void beforeTextChanged(CharSequence s, int start, int count, 
                    int after) {  
 
            }  
   
            public void afterTextChanged(Editable s) {  
                   // Any non-empty text counts as answered, so a single space already shows the
                   // answered icon.
                   if(!thirdTaskContent.getText().toString().equals("")){
                	   iv_answer.setImageResource(R.drawable.answer);
                   }else{
                	   iv_answer.setImageResource(R.drawable.unanswer);
                   }
            }  
        });  
		
		// Set without Html.fromHtml, so any markup in the title shows as literal text.
		titleView.setText(question_pinlei.getTitle());
		
		view.setTag(3);
		
		}else{//单行文本填空题
			
			LayoutInflater inflate = LayoutInflater.from(context);
			view = inflate.inflate(R.layout.secondtask,null);
			TextView titleView  = (TextView) view.findViewById(R.id.taskTitle);
			
			final EditText secondTaskEdit=(EditText) view.findViewById(R.id.secondTaskEdit);
			
			final ImageView iv_answer=(ImageView)view.findViewById(R.id.iv_answer);
			
			// As in the multi-line branch, only "1" switches to the number keyboard.
			if(question_pinlei.getInputNum()!=null&&question_pinlei.getInputNum().equals("1")){
				secondTaskEdit.setInputType(InputType.TYPE_CLASS_NUMBER);
			}

			if(question_pinlei.getMustAnswer().equals("1")){//题目是否必答
				iv_answer.setVisibility(View.VISIBLE);
			}
			
			secondTaskEdit.addTextChangedListener(new TextWatcher() { 
	            public void onTextChanged(CharSequence s, int start, int before, 
	                    int count) {  
	            }  
	   
	            public void beforeTextChanged(CharSequence s, int start, int count, 
	                    int after) {  
	            }  
	   
	            public void afterTextChanged(Editable s) {  
	                   // Same rule as the multi-line field: no trimming, and any character counts.
	                   if(!secondTaskEdit.getText().toString().equals("")){
	                	   iv_answer.setImageResource(R.drawable.answer);
	                   }else{
	                	   iv_answer.setImageResource(R.drawable.unanswer);
	                   }
	            }  
	      });  
			
			
			titleView.setText(question_pinlei.getTitle());
			
			view.setTag(2);
		}
		return view;
	}
	/**
	 * Leaves both fields null, so getView works only on instances built by the other constructor.
	 */
	public CompletionQuestion_pinlei(){
		super();
	}
	public CompletionQuestion_pinlei(Question_Pinlei question_pinlei, Context context) {
		this.question_pinlei = question_pinlei;
		this.context = context;
	}
	
}
