/*
 * Stores a compact serializable snapshot of a creature as plain ints: one id and one angle for
 * each of the five part types, with no images, points or Element references. The fields are
 * package-private and start at 0, so an id or angle that was never set reads back as 0.
 */
package com.galneren.dinocreator.model;

import java.io.Serializable;

public class SerializableModel implements Serializable {

	/**
	 * Keep this value fixed: if the serialVersionUID changes, Java deserialization rejects
	 * snapshots written by the earlier class with an InvalidClassException.
	 */
	private static final long serialVersionUID = 1L;
	int head_id;
	int hand_id;
	int spine_id;
	int leg_id;
	int tail_id;
	int head_angle;
	int hand_angle;
	int spine_angle;
	int leg_angle;
	int tail_angle;

	public int getHead_id() {
		return head_id;
	}

	public void setHead_id(int head_id) {
		this.head_id = head_id;
	}

	public int getHand_id() {
		return hand_id;
	}

	public void setHand_id(int hand_id) {
		this.hand_id = hand_id;
	}

	public int getSpine_id() {
		return spine_id;
	}

	public void setSpine_id(int spine_id) {
		this.spine_id = spine_id;
	}

	public int getLeg_id() {
		return leg_id;
	}

	public void setLeg_id(int leg_id) {
		this.leg_id = leg_id;
	}

	public int getTail_id() {
		return tail_id;
	}

	public void setTail_id(int tail_id) {
		this.tail_id = tail_id;
	}

	public int getHead_angle() {
		return head_angle;
	}

	public void setHead_angle(int head_angle) {
		this.head_angle = head_angle;
	}

	public int getHand_angle() {
		return hand_angle;
	}

	public void setHand_angle(int hand_angle) {
		this.hand_angle = hand_angle;
	}

	public int getSpine_angle() {
		return spine_angle;
	}

	public void setSpine_angle(int spine_angle) {
		this.spine_angle = spine_angle;
	}

	public int getLeg_angle() {
		return leg_angle;
	}

	public void setLeg_angle(int leg_angle) {
		this.leg_angle = leg_angle;
	}

	public int getTail_angle() {
		return tail_angle;
	}

	public void setTail_angle(int tail_angle) {
		this.tail_angle = tail_angle;
	}

}
