/*
 * Defines the skeleton set marked with ID 6, the highest id NameGenerator recognises. Each of its
 * five getters returns a freshly built part with a drawable from din71 to din75, a name from the
 * context's string resources and rotation 0. Each part also gets hard-coded joint points: one for
 * most parts, four for the spine. No state is kept between calls beyond the ID constant.
 */
package com.galneren.dinocreator.repo.bones;

import android.content.Context;
import android.graphics.Point;

import com.galneren.dinocreator.R;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SingleJointPointElement;
import com.galneren.dinocreator.repo.AbstractRepository;

public class VelociraptorBoneRepository extends AbstractRepository {

    /**
     * 6 is the last case in each NameGenerator switch and selects elem71 through elem75; any value
     * above 6 would add no fragment at all.
     */
    private static final int ID = 6;

    @Override
    public SingleJointPointElement getHandElement(Context context) {
        SingleJointPointElement diplodocusHand = new SingleJointPointElement();
        diplodocusHand.setId(ID);
        diplodocusHand.setImage(context.getResources().getDrawable(R.drawable.din74));
        // Joint point (67, 9) is a literal coordinate for drawable din74, not computed from the
        // image.
        diplodocusHand.setJointPoint(new Point(67, 9));
        diplodocusHand.setRotationAngle(0);
        diplodocusHand.setType(ElementType.HAND);
        diplodocusHand.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusHand;
    }

    @Override
    public SingleJointPointElement getHeadElement(Context context) {
        SingleJointPointElement diplodocusHead = new SingleJointPointElement();
        diplodocusHead.setId(ID);
        diplodocusHead.setImage(context.getResources().getDrawable(R.drawable.din71));
        diplodocusHead.setJointPoint(new Point(94, 36));
        diplodocusHead.setRotationAngle(0);
        diplodocusHead.setType(ElementType.HEAD);
        diplodocusHead.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusHead;
    }

    @Override
    public SingleJointPointElement getLegElement(Context context) {
        SingleJointPointElement diplodocusLeg = new SingleJointPointElement();
        diplodocusLeg.setImage(context.getResources().getDrawable(R.drawable.din75));
        diplodocusLeg.setJointPoint(new Point(58, 7));
        diplodocusLeg.setRotationAngle(0);
        diplodocusLeg.setType(ElementType.LEG);
        diplodocusLeg.setId(ID);
        diplodocusLeg.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusLeg;
    }

    @Override
    public MultiJointPointElement getSpineElement(Context context) {
        // The spine's id picks the second name fragment, elem72, whatever set the other parts come
        // from.
        MultiJointPointElement dipodocusSpine = new MultiJointPointElement();
        dipodocusSpine.setId(ID);
        dipodocusSpine.setImage(context.getResources().getDrawable(R.drawable.din72));
        dipodocusSpine.setRotationAngle(0);
        dipodocusSpine.setType(ElementType.SPINE);
        dipodocusSpine.setHeadJP(new Point(4, 3));
        dipodocusSpine.setHandJP(new Point(12, 67));
        // These four points are written as literals for din72, so a new spine image needs all of
        // them rechecked.
        dipodocusSpine.setLegJP(new Point(76, 71));
        dipodocusSpine.setTailJP(new Point(92, 62));
        dipodocusSpine.setName(context.getResources().getText(R.string.diplodocus).toString());
        return dipodocusSpine;
    }

    @Override
    public SingleJointPointElement getTailElement(Context context) {
        SingleJointPointElement diplodocusTail = new SingleJointPointElement();
        diplodocusTail.setImage(context.getResources().getDrawable(R.drawable.din73));
        // With ID 6, the tail ends a generated name with elem75.
        diplodocusTail.setJointPoint(new Point(3, 96));
        diplodocusTail.setRotationAngle(0);
        diplodocusTail.setType(ElementType.TAIL);
        diplodocusTail.setId(ID);
        diplodocusTail.setName(context.getResources().getText(R.string.diplodocus).toString());
        return diplodocusTail;
    }

}
