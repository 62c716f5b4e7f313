/*
 * Touch handler that turns each gesture into one action on release. A horizontal drag past a
 * threshold steps the selected element forward (right) or backward (left) through ElementType.
 * Anything shorter, or a tap with no movement, picks this listener's dino instead. The down
 * position and a moving flag carry state from one event of a gesture to the next.
 */
package com.galneren.dinocreator;

import android.view.MotionEvent;
import android.view.View;

import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.util.UIUtil;

public class SwipeListener implements View.OnTouchListener {
    private float x = 0.0f;
    /**
     * Set by any ACTION_MOVE, however small, so a slight jitter still takes the offset branch,
     * where it then counts as a tap.
     */
    private boolean moving = false;
    private int dinoId = 0;
    private ElementController elementController = null;
    private AlternativeActivity alternativeActivity = null;
    /**
     * Comparisons are strict, so an offset of exactly TRESHOLD counts as a tap rather than a
     * swipe.
     */
    private static final float TRESHOLD = UIUtil.DP26;

    public SwipeListener(int dinoId, ElementController elementController, AlternativeActivity alternativeActivity) {
        this.dinoId = dinoId;
        this.elementController = elementController;
        this.alternativeActivity = alternativeActivity;
    }

    @Override
    public boolean onTouch(View view, MotionEvent motionEvent) {
        // Returning true keeps the rest of each gesture coming here.
        if (motionEvent.getAction() == MotionEvent.ACTION_DOWN) {
            this.x = motionEvent.getX();
        } else if (MotionEvent.ACTION_MOVE == motionEvent.getAction()) {
            this.moving = true;
        } else if (MotionEvent.ACTION_UP == motionEvent.getAction() && this.moving) {
            // A positive offset means the finger ended to the right of where it went down.
            float xoff = motionEvent.getX() - this.x;
            if (xoff > TRESHOLD) {
                swipeRight();
            } else if (xoff < (-TRESHOLD)) {
                swipeLeft();
            } else {
                odpal();
            }
            // Reset so the next gesture starts without a stale moving flag.
            this.moving = false;
            this.x = 0.0f;
        } else if (MotionEvent.ACTION_UP == motionEvent.getAction()) {
            // A release with no move events since the down is a tap.
            odpal();
        }
        return true;
    }

    void swipeLeft() {
        ElementType selectedElement = this.elementController.getSelectedElement();
        // With nothing selected, HEAD is the starting point, so the first swipe lands on HEAD's
        // neighbour rather than on HEAD.
        if (selectedElement == null) {
            selectedElement = ElementType.HEAD;
        }
        ElementType prev = ElementType.getPrev(selectedElement);
        // The activity and the controller both get the new element before repaint, so the redraw
        // shows the new selection.
        this.alternativeActivity.setSelectedElement(prev);
        this.elementController.setSelectedElement(prev);
        this.alternativeActivity.repaint();
    }

    void swipeRight() {
        ElementType selectedElement = this.elementController.getSelectedElement();
        if (selectedElement == null) {
            selectedElement = ElementType.HEAD;
        }
        ElementType next = ElementType.getNext(selectedElement);
        this.alternativeActivity.setSelectedElement(next);
        this.elementController.setSelectedElement(next);
        this.alternativeActivity.repaint();
    }

    // A tap (no swipe) selects this listener's dino.
    void odpal() {
        this.alternativeActivity.setDino(this.dinoId);
    }
}
