/*
 * Immutable pair of a name and an int image id; the constructor fixes both and there are no
 * setters.
 */
package com.selvalia.taskmobile.entity;

public class Person {
	private String name;
	private int ImageId;

	public Person(String name, int imageId) {
		super();
		this.name = name;
		this.ImageId = imageId;
	}

	public String getName() {
		return name;
	}

	public int getImageId() {
		return ImageId;
	}

}
