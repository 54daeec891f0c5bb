package com.selvalia.taskmobile.entity;

import android.view.View;

/**
 * A question of a questionnaire as the answer screen shows it; QuestionFactory and
 * QuestionFactory_Pinlei make one per question type.
 */
public interface QuestionInterface {

	View getView();
}
