package com.galneren.dinocreator.model;

import android.graphics.Point;
import android.graphics.drawable.Drawable;

import java.io.Serializable;

/**
 * One body part: the id of the bone repository it comes from, its picture, its angle in degrees,
 * its type, a name and the point it turns about.
 */
public class Element implements Serializable {

	private static final long serialVersionUID = 1L;

	private int id;

	private Drawable image;

	private int rotationAngle;

	private ElementType type;

	private String name;

	private Point rotationCenter;

	public int getId() {
		return id;
	}

	public void setId(int id) {
		this.id = id;
	}

	public Drawable getImage() {
		return image;
	}

	public void setImage(Drawable image) {
		this.image = image;
	}

	public int getRotationAngle() {
		return rotationAngle;
	}

	public void setRotationAngle(int rotationAngle) {
		this.rotationAngle = rotationAngle;
	}

	public void setType(ElementType type) {
		this.type = type;
	}

	public String getName() {
		return name;
	}

	public void setName(String name) {
		this.name = name;
	}

	public void setRotationCenter(Point rotationCenter) {
		this.rotationCenter = rotationCenter;
	}
}
