/*
 * Serializable holder for a list of SplicingData, which starts as an empty ArrayList so the getter
 * returns a list until a setter replaces it.
 */
package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

public class SplicingDataList implements Serializable {


	private List<SplicingData> stichImage = new ArrayList<SplicingData>();

	public List<SplicingData> getStichImage() {
		return stichImage;
	}

	public void setStichImage(List<SplicingData> stichImage) {
		this.stichImage = stichImage;
	}
	
}
