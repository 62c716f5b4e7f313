/*
 * Extends Element with a separate optional point for each of the five part types, so one element
 * can offer several attachment positions. Each getter returns null until its setter runs.
 */
package com.galneren.dinocreator.model;

import android.graphics.Point;

import java.io.Serializable;

public class MultiJointPointElement extends Element implements Serializable {

	private static final long serialVersionUID = 1L;

	private Point headJP;

	private Point handJP;

	/**
	 * None of the shown bone repositories set this point, so their spines leave it null.
	 */
	private Point spineJP;

	private Point legJP;

	private Point tailJP;

	public Point getHeadJP() {
		return headJP;
	}

	public void setHeadJP(Point headJP) {
		this.headJP = headJP;
	}

	public Point getHandJP() {
		return handJP;
	}

	public void setHandJP(Point handJP) {
		this.handJP = handJP;
	}

	public Point getSpineJP() {
		return spineJP;
	}

	public void setSpineJP(Point spineJP) {
		this.spineJP = spineJP;
	}

	public Point getLegJP() {
		return legJP;
	}

	public void setLegJP(Point legJP) {
		this.legJP = legJP;
	}

	public Point getTailJP() {
		return tailJP;
	}

	public void setTailJP(Point tailJP) {
		this.tailJP = tailJP;
	}

}
