package com.galneren.dinocreator.model;

import android.graphics.Point;

import java.io.Serializable;

/**
 * Element with one joint point. Call setJointPoint after any setRotationCenter, because it
 * overwrites the rotation center.
 */
public class SingleJointPointElement extends Element implements Serializable {

	private static final long serialVersionUID = 1L;
	
	private Point jointPoint;

	public Point getJointPoint() {
		return jointPoint;
	}

	// The joint point also serves as the rotation center.
	public void setJointPoint(Point jointPoint) {
		this.jointPoint = jointPoint;
		this.setRotationCenter(jointPoint);
	}

}
