package com.selvalia.taskmobile.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The paths ticked in the current folder of the picture chooser, shared through one instance.
 */
public class CheckImgForSelectedBean {

	private static CheckImgForSelectedBean imgBean;

	private List<String> listImg = new ArrayList<String>();

	private CheckImgForSelectedBean() {
	}

	public static synchronized CheckImgForSelectedBean getImgBean() {
		if (imgBean == null) {
			imgBean = new CheckImgForSelectedBean();
		}
		return imgBean;
	}

	public List<String> getListImg() {
		return listImg;
	}
}
