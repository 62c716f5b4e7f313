/*
 * Builds a creature name by joining five string resources, one per body part, in the fixed order
 * head, spine, hand, leg, tail. Each part's id, copied from the repository that built it, picks
 * the resource. Id n selects elem(n+1), with a suffix of 1 to 5 for the part's place in that
 * order. The model must hold all five elements, and nothing is cached between calls.
 */
package com.galneren.dinocreator.util;

import android.content.Context;
import android.content.res.Resources;

import com.galneren.dinocreator.R;
import com.galneren.dinocreator.model.Model;

public class NameGenerator {

    /**
     * Example: head id 2, spine 3, hand 6, leg 6 and tail 2 give elem31 + elem42 + elem73 + elem74
     * + elem35. A null element throws NullPointerException when its getId is called.
     */
    public static String generateName(Model model, Context context) {
        // Starts empty so each matched case only appends; if no id falls in 0 to 6, the method
        // returns the empty string.
        String name = "";
        Resources resources = context.getResources();
        // There is no default branch, so an id outside 0 to 6 adds nothing and the next part's
        // fragment follows directly.
        switch (model.getHeadElement().getId()) {
            case 0:
                // getText returns a CharSequence, and string concatenation turns it into plain
                // text, dropping any styling.
                name = name + resources.getText(R.string.elem11);
                break;
            case 1:
                name = name + resources.getText(R.string.elem21);
                break;
            case 2:
                name = name + resources.getText(R.string.elem31);
                break;
            case 3:
                name = name + resources.getText(R.string.elem41);
                break;
            case 4:
                name = name + resources.getText(R.string.elem51);
                break;
            case 5:
                name = name + resources.getText(R.string.elem61);
                break;
            case 6:
                name = name + resources.getText(R.string.elem71);
                break;
        }

        // The second fragment comes from the spine, not the hand, so the order of these switch
        // blocks sets the word order.
        switch (model.getSpineElement().getId()) {
            case 0:
                name = name + resources.getText(R.string.elem12);
                break;
            case 1:
                name = name + resources.getText(R.string.elem22);
                break;
            case 2:
                name = name + resources.getText(R.string.elem32);
                break;
            case 3:
                name = name + resources.getText(R.string.elem42);
                break;
            case 4:
                name = name + resources.getText(R.string.elem52);
                break;
            case 5:
                name = name + resources.getText(R.string.elem62);
                break;
            case 6:
                name = name + resources.getText(R.string.elem72);
                break;
        }

        // The hand fragments use suffix 3 because the hand is the third block, not because of any
        // value stored on the element.
        switch (model.getHandElement().getId()) {
            case 0:
                name = name + resources.getText(R.string.elem13);
                break;
            case 1:
                name = name + resources.getText(R.string.elem23);
                break;
            case 2:
                name = name + resources.getText(R.string.elem33);
                break;
            case 3:
                name = name + resources.getText(R.string.elem43);
                break;
            case 4:
                name = name + resources.getText(R.string.elem53);
                break;
            case 5:
                name = name + resources.getText(R.string.elem63);
                break;
            case 6:
                name = name + resources.getText(R.string.elem73);
                break;
        }

        // The leg gives the fourth fragment, with suffix 4.
        switch (model.getLegElement().getId()) {
            case 0:
                name = name + resources.getText(R.string.elem14);
                break;
            case 1:
                name = name + resources.getText(R.string.elem24);
                break;
            case 2:
                name = name + resources.getText(R.string.elem34);
                break;
            case 3:
                name = name + resources.getText(R.string.elem44);
                break;
            case 4:
                name = name + resources.getText(R.string.elem54);
                break;
            case 5:
                name = name + resources.getText(R.string.elem64);
                break;
            case 6:
                name = name + resources.getText(R.string.elem74);
                break;
        }

        // The tail comes last; for example, a tail from the set with ID 6 ends the name with
        // elem75.
        switch (model.getTailElement().getId()) {
            case 0:
                name = name + resources.getText(R.string.elem15);
                break;
            case 1:
                name = name + resources.getText(R.string.elem25);
                break;
            case 2:
                name = name + resources.getText(R.string.elem35);
                break;
            case 3:
                name = name + resources.getText(R.string.elem45);
                break;
            case 4:
                name = name + resources.getText(R.string.elem55);
                break;
            case 5:
                name = name + resources.getText(R.string.elem65);
                break;
            case 6:
                name = name + resources.getText(R.string.elem75);
                break;
        }

        // The result may hold fewer than five fragments when some ids fall outside the switch
        // range.
        return name;
    }
}
