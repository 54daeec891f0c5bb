/*
 * Counterpart of QuestionFactory for Question_Pinlei, mapping its type to one of the _pinlei
 * implementations. Only types 0 to 7 have cases, so any other integer returns null.
 */
package com.selvalia.taskmobile.entity;

import android.content.Context;
import android.util.Log;

public class QuestionFactory_Pinlei {

	public static QuestionInterface getQuestionInstance(Question_Pinlei question,
			Context context) {
		QuestionInterface qInstance = null;
		// Logs the parsed type at info level, and the switch then parses it again. A null or
		// non-numeric type throws NumberFormatException here, before the switch. For example, "5"
		// logs 5 and yields VoiceQuestion_pinlei.
		Log.i("Integer.parseInt(question.getType())", Integer.parseInt(question.getType())+"");
		switch (Integer.parseInt(question.getType())) {
		case 0:
			// 填空题
			qInstance = new CompletionQuestion_pinlei(question, context);
			break;

		case 1:
			// 单选
			qInstance = new SingleChoiceQuestion_pinlei(question, context);
			break;

		case 2:
			// 多选
			qInstance = new MultiChoiceQuestion_pinlei(question, context);
			break;

		case 3:
			// 拍照上传
			qInstance = new UploadImageQuestion_pinlei(question, context);
			break;

		case 4:
			// 二维码
			qInstance = new TwoCodeQuestion_pinlei(question, context);
			break;

		case 5:
			// 录音问题
			qInstance = new VoiceQuestion_pinlei(question, context);
			break;

		case 6:
			// 媒体问题
			qInstance = new MediaQuestion_pinlei(question, context);
			break;

		case 7:
			// 文字描述问题
			qInstance = new TextDescriptionQuestion_pinlei(question, context);
			break;

		default:

		}

		return qInstance;
	}

}
