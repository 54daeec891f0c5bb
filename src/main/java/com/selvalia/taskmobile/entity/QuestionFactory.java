/*
 * Maps a Question's numeric type to the matching question implementation, passing the Question and
 * the Context straight to that implementation's constructor. Types 0 to 12 each have a case. Any
 * other integer falls through to the empty default, and the method returns null, so callers must
 * handle a null result.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;

public class QuestionFactory {

	public static QuestionInterface getQuestionInstance(Question question,
			Context context) {
		QuestionInterface qInstance = null;

		// type must be a decimal integer string; a null or non-numeric type makes Integer.parseInt
		// throw NumberFormatException before any case runs. For example, "3" selects
		// UploadImageQuestion and "13" returns null.
		switch (Integer.parseInt(question.getType())) {
		case 0:
			// 填空题
			qInstance = new CompletionQuestion(question, context);
			break;

		case 1:
			// 单选
			qInstance = new SingleChoiceQuestion(question, context);
			break;

		case 2:
			// 多选
			qInstance = new MultiChoiceQuestion(question, context);
			break;

		case 3:
			// 拍照上传
			qInstance = new UploadImageQuestion(question, context);
			break;

		case 4:
			// 二维码

			qInstance = new TwoCodeQuestion(question, context);
			break;

		case 5:
			// 录音问题
			qInstance = new AudioQuestion(question, context);
			break;

		case 6:
			// 媒体问题
			qInstance = new MediaQuestion(question, context);
			break;

		case 7:
			// 文字描述问题
			qInstance = new TextDescriptionQuestion(question, context);
			break;
		case 8:
			// 品类
			qInstance = new PinleiQuestion(question, context);
			break;
		case 9:
			// 翻页
			qInstance = new PagingQuestion(question, context);
			break;
			case 10:
				// 空白页
  			   	qInstance = new WebQuestion(question, context);
				break;
			case 11:
				// 获取当前位置
				qInstance = new LocationQuestion(question, context);
				break;
			case 12:
				// 二维码(用新二维码控件)

				qInstance = new TwoCodeNewQuestion(question, context);
				break;
			default:

		}

		return qInstance;
	}

}
