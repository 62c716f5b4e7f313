/*
 * Builds the parts of one skeleton set, marked with ID 2. Head, hand, leg and tail come back as
 * single-joint elements, and the spine comes back as a multi-joint element that carries one point
 * for each of those four parts. Each getter makes a fresh element on every call, loads its
 * drawable and display name from the given context's resources, sets the rotation to 0 and stamps
 * the same ID. NameGenerator later switches on that ID to pick this set's name fragments.
 */
package com.galneren.dinocreator.repo.bones;

import android.content.Context;
import android.graphics.Point;

import com.galneren.dinocreator.R;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SingleJointPointElement;
import com.galneren.dinocreator.repo.AbstractRepository;

public class TriceratopsBoneRepository extends AbstractRepository {

    /**
     * Stamped on every element built here; NameGenerator maps 2 to the elem3x strings, so a head
     * from this set adds elem31 and a tail adds elem35.
     */
    private static final int ID = 2;

    @Override
    public SingleJointPointElement getHandElement(Context context) {
        SingleJointPointElement diplodocusHand = new SingleJointPointElement();
        diplodocusHand.setId(ID);
        diplodocusHand.setImage(context.getResources().getDrawable(R.drawable.din44));
        // The single joint point is a hard-coded coordinate pair kept beside drawable din44, so
        // changing the image means revisiting these numbers.
        diplodocusHand.setJointPoint(new Point(63, 8));
        diplodocusHand.setRotationAngle(0);
        diplodocusHand.setType(ElementType.HAND);
        diplodocusHand.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusHand;
    }

    @Override
    public SingleJointPointElement getHeadElement(Context context) {
        SingleJointPointElement diplodocusHead = new SingleJointPointElement();
        diplodocusHead.setId(ID);
        diplodocusHead.setImage(context.getResources().getDrawable(R.drawable.din41));
        diplodocusHead.setJointPoint(new Point(57, 65));
        diplodocusHead.setRotationAngle(0);
        diplodocusHead.setType(ElementType.HEAD);
        diplodocusHead.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusHead;
    }

    @Override
    public SingleJointPointElement getLegElement(Context context) {
        SingleJointPointElement diplodocusLeg = new SingleJointPointElement();
        diplodocusLeg.setImage(context.getResources().getDrawable(R.drawable.din45));
        diplodocusLeg.setJointPoint(new Point(67, 9));
        diplodocusLeg.setRotationAngle(0);
        diplodocusLeg.setType(ElementType.LEG);
        diplodocusLeg.setId(ID);
        diplodocusLeg.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusLeg;
    }

    @Override
    public MultiJointPointElement getSpineElement(Context context) {
        MultiJointPointElement dipodocusSpine = new MultiJointPointElement();
        dipodocusSpine.setId(ID);
        dipodocusSpine.setImage(context.getResources().getDrawable(R.drawable.din42));
        dipodocusSpine.setRotationAngle(0);
        dipodocusSpine.setType(ElementType.SPINE);
        // Each of the four setters takes its own point, and all of them are hard-coded for
        // drawable din42.
        dipodocusSpine.setHeadJP(new Point(4, 31));
        dipodocusSpine.setHandJP(new Point(10, 80));
        dipodocusSpine.setLegJP(new Point(77, 66));
        dipodocusSpine.setTailJP(new Point(93, 75));
        dipodocusSpine.setName(context.getResources().getText(R.string.diplodocus).toString());
        return dipodocusSpine;
    }

    @Override
    public SingleJointPointElement getTailElement(Context context) {
        SingleJointPointElement diplodocusTail = new SingleJointPointElement();
        diplodocusTail.setImage(context.getResources().getDrawable(R.drawable.din43));
        // With ID 2, this tail supplies elem35, the last fragment of a generated name.
        diplodocusTail.setJointPoint(new Point(7, 7));
        diplodocusTail.setRotationAngle(0);
        diplodocusTail.setType(ElementType.TAIL);
        diplodocusTail.setId(ID);
        diplodocusTail.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusTail;
    }

}
