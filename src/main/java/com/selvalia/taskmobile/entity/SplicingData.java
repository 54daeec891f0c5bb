package com.selvalia.taskmobile.entity;

import java.io.Serializable;
import java.util.List;

/**
 * One panorama (splicing) shot: its pictures with their row and column in the grid, the number
 * of columns (allcolumn), and orientation ("1" for one of the two directions).
 */
public class SplicingData implements Serializable {

	private static final long serialVersionUID = 1L;

	private int allcolumn;
	private String orientation;
	private List<ImagesBean> images;

	public int getAllcolumn() {
		return allcolumn;
	}

	public void setAllcolumn(int allcolumn) {
		this.allcolumn = allcolumn;
	}

	public String getOrientation() {
		return orientation;
	}

	public void setOrientation(String orientation) {
		this.orientation = orientation;
	}

	public List<ImagesBean> getImages() {
		return images;
	}

	public void setImages(List<ImagesBean> images) {
		this.images = images;
	}

	public static class ImagesBean implements Serializable {

		private static final long serialVersionUID = 1L;

		private String image;
		private int row;
		private int column;
		private int status;

		public String getImage() {
			return image;
		}

		public void setImage(String image) {
			this.image = image;
		}

		public int getRow() {
			return row;
		}

		public void setRow(int row) {
			this.row = row;
		}

		public int getColumn() {
			return column;
		}

		public void setColumn(int column) {
			this.column = column;
		}

		public void setStatus(int status) {
			this.status = status;
		}
	}
}
