package com.selvalia.taskmobile.entity;

import java.util.ArrayList;

/**
 * Payload of BagInfoDatas: the bags of a user, each a BagInfo.
 */
public class BagInfoData {

	private ArrayList<BagInfo> task;

	public ArrayList<BagInfo> getTask() {
		return task;
	}
}
