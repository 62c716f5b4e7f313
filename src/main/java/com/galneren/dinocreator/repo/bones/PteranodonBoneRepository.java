/*
 * Builds Pteranodon parts on demand from the din2x drawables and the dino5 string. Each method
 * returns a new element with its image, name, ElementType, zero rotation angle, ID 4 and joint
 * point or points. ElementsRepository keeps this class in slot 4, so the ID matches the index it
 * is fetched by. Because objects are never reused, changes to one returned element do not reach
 * later calls.
 */
package com.galneren.dinocreator.repo.bones;

import android.content.Context;
import android.graphics.Point;

import com.galneren.dinocreator.R;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SingleJointPointElement;
import com.galneren.dinocreator.repo.AbstractRepository;

public class PteranodonBoneRepository extends AbstractRepository {
	/**
	 * Matches slot 4 of ElementsRepository's array, the value random draws and id lookups use to
	 * reach this class.
	 */
	private static final int ID = 4;

	@Override
	public SingleJointPointElement getHeadElement(Context c) {
		SingleJointPointElement diplodocusHead = new SingleJointPointElement();
		diplodocusHead.setId(ID);
		diplodocusHead.setImage(c.getResources().getDrawable(R.drawable.din21));
		// setJointPoint makes this point the rotation center as well, so head rotation pivots
		// here.
		diplodocusHead.setJointPoint(new Point(94, 26));
		diplodocusHead.setRotationAngle(0);
		diplodocusHead.setType(ElementType.HEAD);
		diplodocusHead.setName(c.getResources().getText(R.string.dino5).toString());
		return diplodocusHead;
	}

	@Override
	public SingleJointPointElement getHandElement(Context c) {
		SingleJointPointElement diplodocusHand = new SingleJointPointElement();
		diplodocusHand.setId(ID);
		diplodocusHand.setImage(c.getResources().getDrawable(R.drawable.din24));
		diplodocusHand.setJointPoint(new Point(43, 32));
		diplodocusHand.setRotationAngle(0);
		diplodocusHand.setType(ElementType.HAND);
		diplodocusHand.setName(c.getResources().getText(R.string.dino5).toString());
		return diplodocusHand;
	}

	@Override
	public MultiJointPointElement getSpineElement(Context c) {
		MultiJointPointElement dipodocusSpine = new MultiJointPointElement();
		dipodocusSpine.setId(ID);
		dipodocusSpine.setImage(c.getResources().getDrawable(R.drawable.din22));
		dipodocusSpine.setRotationAngle(0);
		dipodocusSpine.setType(ElementType.SPINE);
		// The spine carries four joint points, one each for head, hand, leg and tail; its spineJP
		// is left null.
		dipodocusSpine.setHeadJP(new Point(6, 3));
		dipodocusSpine.setHandJP(new Point(19, 56));
		dipodocusSpine.setLegJP(new Point(80, 90));
		dipodocusSpine.setTailJP(new Point(96, 87));
		dipodocusSpine.setName(c.getResources().getText(R.string.dino5).toString());
		return dipodocusSpine;
	}

	@Override
	public SingleJointPointElement getLegElement(Context c) {
		SingleJointPointElement diplodocusLeg = new SingleJointPointElement();
		diplodocusLeg.setImage(c.getResources().getDrawable(R.drawable.din25));
		// Like the other single-point parts, this joint point doubles as the leg's rotation
		// center.
		diplodocusLeg.setJointPoint(new Point(89, 9));
		diplodocusLeg.setRotationAngle(0);
		diplodocusLeg.setType(ElementType.LEG);
		diplodocusLeg.setId(ID);
		diplodocusLeg.setName(c.getResources().getText(R.string.dino5).toString());
		return diplodocusLeg;
	}

	@Override
	public SingleJointPointElement getTailElement(Context c) {
		SingleJointPointElement diplodocusTail = new SingleJointPointElement();
		// Each call loads the drawable again through Resources.getDrawable, which throws
		// Resources.NotFoundException for an unknown id.
		diplodocusTail.setImage(c.getResources().getDrawable(R.drawable.din23));
		diplodocusTail.setJointPoint(new Point(3, 97));
		diplodocusTail.setRotationAngle(0);
		diplodocusTail.setType(ElementType.TAIL);
		diplodocusTail.setId(ID);
		diplodocusTail.setName(c.getResources().getText(R.string.dino5).toString());
		return diplodocusTail;
	}

}
