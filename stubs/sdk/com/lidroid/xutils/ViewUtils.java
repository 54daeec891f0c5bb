/*
 * Stand-in for xUtils 2.x (com.lidroid.xutils.ViewUtils): inject(Activity) sets each field of the
 * activity's class marked @ViewInject(id) to findViewById(id), through reflection.
 */
package com.lidroid.xutils;

import android.app.Activity;

import com.lidroid.xutils.view.annotation.ViewInject;

import java.lang.reflect.Field;

public class ViewUtils {

	public static void inject(Activity activity) {
		for (Field field : activity.getClass().getDeclaredFields()) {
			ViewInject viewInject = field.getAnnotation(ViewInject.class);
			if (viewInject == null) {
				continue;
			}
			try {
				field.setAccessible(true);
				field.set(activity, activity.findViewById(viewInject.value()));
			} catch (IllegalAccessException e) {
				throw new RuntimeException(e);
			}
		}
	}
}
