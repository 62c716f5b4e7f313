/*
 * Supplies the skeleton set marked with ID 3 through the same five getters. Head, hand, leg and
 * tail are built as single-joint elements, and the spine as a multi-joint element with separate
 * head, hand, leg and tail points. Every call builds a new element from the context's drawables
 * and strings, with rotation 0 and the shared ID. Only the drawables din51 to din55 and the
 * hard-coded joint coordinates set this set apart from the others.
 */
package com.galneren.dinocreator.repo.bones;

import android.content.Context;
import android.graphics.Point;

import com.galneren.dinocreator.R;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SingleJointPointElement;
import com.galneren.dinocreator.repo.AbstractRepository;

public class TyranosaurusBoneRepository extends AbstractRepository {

    /**
     * NameGenerator reads this value from each part: 3 selects elem41 for a head and elem42 for a
     * spine, on up to elem45 for a tail.
     */
    private static final int ID = 3;

    @Override
    public SingleJointPointElement getHandElement(Context context) {
        SingleJointPointElement diplodocusHand = new SingleJointPointElement();
        diplodocusHand.setId(ID);
        diplodocusHand.setImage(context.getResources().getDrawable(R.drawable.din54));
        // Joint point (75, 3) belongs to drawable din54, so both must change together if the hand
        // image is replaced.
        diplodocusHand.setJointPoint(new Point(75, 3));
        diplodocusHand.setRotationAngle(0);
        diplodocusHand.setType(ElementType.HAND);
        diplodocusHand.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusHand;
    }

    @Override
    public SingleJointPointElement getHeadElement(Context context) {
        SingleJointPointElement diplodocusHead = new SingleJointPointElement();
        diplodocusHead.setId(ID);
        diplodocusHead.setImage(context.getResources().getDrawable(R.drawable.din51));
        diplodocusHead.setJointPoint(new Point(88, 38));
        diplodocusHead.setRotationAngle(0);
        diplodocusHead.setType(ElementType.HEAD);
        diplodocusHead.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusHead;
    }

    @Override
    public SingleJointPointElement getLegElement(Context context) {
        // The leg getter sets the id after the type, unlike the hand and head getters, but the
        // result carries the same ID either way.
        SingleJointPointElement diplodocusLeg = new SingleJointPointElement();
        diplodocusLeg.setImage(context.getResources().getDrawable(R.drawable.din55));
        diplodocusLeg.setJointPoint(new Point(63, 7));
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
        dipodocusSpine.setImage(context.getResources().getDrawable(R.drawable.din52));
        dipodocusSpine.setRotationAngle(0);
        dipodocusSpine.setType(ElementType.SPINE);
        // Unlike the single-joint parts, the spine gets four separate points and no setJointPoint
        // call.
        dipodocusSpine.setHeadJP(new Point(6, 6));
        dipodocusSpine.setHandJP(new Point(22, 67));
        dipodocusSpine.setLegJP(new Point(85, 56));
        dipodocusSpine.setTailJP(new Point(93, 49));
        dipodocusSpine.setName(context.getResources().getText(R.string.diplodocus).toString());
        return dipodocusSpine;
    }

    @Override
    public SingleJointPointElement getTailElement(Context context) {
        SingleJointPointElement diplodocusTail = new SingleJointPointElement();
        diplodocusTail.setImage(context.getResources().getDrawable(R.drawable.din53));
        diplodocusTail.setJointPoint(new Point(3, 32));
        diplodocusTail.setRotationAngle(0);
        diplodocusTail.setType(ElementType.TAIL);
        // With ID 3, this tail contributes elem45, the last fragment of a generated name.
        diplodocusTail.setId(ID);
        diplodocusTail.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusTail;
    }

}
