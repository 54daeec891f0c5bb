/*
 * Reports whether the saved answer at position questionNo has either a non-empty answer or a
 * non-empty image. A null container, a null list or a position past the end gives false.
 */
package com.selvalia.taskmobile.entity;

import com.selvalia.taskmobile.common.util.AppLog;
import com.selvalia.taskmobile.common.util.CommonUtils;

/**
 * 判断某题是否已作答（答案或图片不为空）
 */
public class LogicToolForLeft {

    public static boolean getStringFormat(AllSaveQuestionAnswer allSaveQuestionAnswer, int questionNo) {

        boolean js = false;

        if (allSaveQuestionAnswer != null && allSaveQuestionAnswer.getAnswers() != null
                && allSaveQuestionAnswer.getAnswers().size() > questionNo) {

            SaveQuestionAnswer saveQuestionAnswer = allSaveQuestionAnswer.getAnswers().get(questionNo);
            // Either field alone is enough to count the question as answered.
            if (!CommonUtils.isEmpty(saveQuestionAnswer.getAnswer()) || !CommonUtils.isEmpty(saveQuestionAnswer.getImage())) {
                js = true;
            }
        }

        AppLog.debug("LogicToolForLeft questionNo=" + questionNo + " js= " + js);

        return js;
    }
}
