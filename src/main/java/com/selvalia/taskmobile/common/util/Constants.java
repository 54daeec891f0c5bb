package com.selvalia.taskmobile.common.util;

/**
 * 与AppConstants相同的路径常量
 */
public class Constants {

	/** 样例:/sdcard/DCIM/Camera/ **/
	public static String systemCameraDir = AppConstants.systemCameraDir;
}
