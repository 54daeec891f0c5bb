package com.selvalia.taskmobile.entity;

import java.util.ArrayList;
import java.util.List;

/**
 * The pictures picked in the picture chooser, shared through one instance: listImg holds their
 * paths, reMoveList the positions marked for removal in the preview, and mCount how many are
 * picked.
 */
public class CheckImgBean {

	private static CheckImgBean imgBean;

	private List<String> listImg = new ArrayList<String>();
	private List<Integer> reMoveList = new ArrayList<Integer>();
	public int mCount;

	private CheckImgBean() {
	}

	public static synchronized CheckImgBean getImgBean() {
		if (imgBean == null) {
			imgBean = new CheckImgBean();
		}
		return imgBean;
	}

	public List<String> getListImg() {
		return listImg;
	}

	public List<Integer> getReMoveList() {
		return reMoveList;
	}
}
