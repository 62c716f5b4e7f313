/*
 * Builds a five-part dino Model, hands it to an ElementController, and wires the species buttons,
 * the rotate, new and save buttons and the drawing view's touches to that controller. Each handler
 * changes the controller's state and then calls repaint, which invalidates the drawing view and
 * regenerates the shown name. The selected part is held both here, for setDino, and in the
 * controller, so select sets both together. Across recreation each part's id and angle travel in a
 * SerializableModel and are looked up again in the repository. DrawingView paints the controller's
 * model into an off-screen frame of its own size.
 */
package com.galneren.dinocreator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.os.Bundle;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;
import android.widget.Toast;

import com.galneren.dinocreator.model.Element;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.Model;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SerializableModel;
import com.galneren.dinocreator.repo.ElementsRepository;
import com.galneren.dinocreator.util.NameGenerator;
import com.galneren.dinocreator.util.UIUtil;

import java.io.IOException;
import java.util.function.Function;

/**
 * The creator screen: the dino on the drawing view, a button per species, rotate, new and save.
 */
public class AlternativeActivity extends Activity implements RapaintableActivity {

	/**
	 * Degrees that one press of a rotate button turns the selected part.
	 */
	static final int ROTATE_STEP = 10;
	/**
	 * Bundle key written in onSaveInstanceState and read back in onCreate, so the two must agree.
	 */
	private static final String MODEL_KEY = "model";
	/**
	 * Button i gets a SwipeListener built with index i, so the order here fixes which index each
	 * button passes on.
	 */
	private static final int[] DINO_BUTTONS = { R.id.buttonDino1, R.id.buttonDino2,
			R.id.buttonDino3, R.id.buttonDino4, R.id.buttonDino5, R.id.buttonDino6,
			R.id.buttonDino7 };
	// A touch on the drawing view is a tap until it moves past the slop or a second finger comes.
	private static final int TAP = 0;
	/**
	 * Set once a tap moves more than UIUtil.DP8 from its down point, and kept until the next
	 * ACTION_DOWN.
	 */
	private static final int DRAG = 1;
	/**
	 * Set when a second pointer lands; after that, one-finger moves neither drag nor select.
	 */
	private static final int PINCH = 2;

	/**
	 * Package-private so DrawingView and the tests can reach it.
	 */
	ElementController elementController;
	private ElementsRepository repository;
	/**
	 * Slot that setDino fills; null when nothing is selected.
	 */
	private ElementType selectedElement;
	private View surfaceView;
	private TextView dinoName;
	private int touchMode;
	/**
	 * touchX and touchY hold the ACTION_DOWN point, so each drag offset is a total since the down,
	 * not a step since the last move.
	 */
	private float touchX;
	private float touchY;
	/**
	 * Pointer distance when the pinch began; each move passes current span over this, so 80 px
	 * growing to 100 px gives 1.25.
	 */
	private double pinchSpan;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		UIUtil.initIfNeeded(this);
		repository = ElementsRepository.init();
		elementController = new ElementController(this);
		setContentView(R.layout.main);
		surfaceView = findViewById(R.id.surface_view);
		dinoName = findViewById(R.id.dinoName);

		// On a first start the bundle is null, and a bundle without the key also falls through to
		// the skeleton below.
		SerializableModel saved = savedInstanceState == null ? null
				: (SerializableModel) savedInstanceState.getSerializable(MODEL_KEY);
		if (saved == null) {
			setModel(type -> repository.getSkeletElement(type, this));
		} else {
			// In ElementType order: HEAD, HAND, SPINE, LEG, TAIL.
			int[] ids = { saved.getHead_id(), saved.getHand_id(), saved.getSpine_id(),
					saved.getLeg_id(), saved.getTail_id() };
			int[] angles = { saved.getHead_angle(), saved.getHand_angle(),
					saved.getSpine_angle(), saved.getLeg_angle(), saved.getTail_angle() };
			setModel(type -> {
				// Both arrays are indexed by ordinal, so any reorder of ElementType must be
				// matched in the two arrays above.
				Element element = repository.getElementById(type, ids[type.ordinal()], this);
				element.setRotationAngle(angles[type.ordinal()]);
				return element;
			});
			// Called only on the restore path, not for the skeleton start.
			elementController.setAllSet();
		}

		for (int i = 0; i < DINO_BUTTONS.length; i++) {
			findViewById(DINO_BUTTONS[i]).setOnTouchListener(
					new SwipeListener(i, elementController, this));
		}
		findViewById(R.id.buttonRotateLeft).setOnClickListener(v -> rotate(-ROTATE_STEP));
		findViewById(R.id.buttonRotateRight).setOnClickListener(v -> rotate(ROTATE_STEP));
		findViewById(R.id.imageButtonNew).setOnClickListener(v -> newDino());
		findViewById(R.id.imageButtonSave).setOnClickListener(v -> save());
		surfaceView.setOnTouchListener((v, event) -> onDrawingTouch(event));
		// First repaint, so the name shows before any input.
		repaint();
	}

	@Override
	protected void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// Every part must be set, since each one's id and angle are read.
		Model model = elementController.getModel();
		SerializableModel saved = new SerializableModel();
		saved.setHead_id(model.getHeadElement().getId());
		saved.setHand_id(model.getHandElement().getId());
		saved.setSpine_id(model.getSpineElement().getId());
		saved.setLeg_id(model.getLegElement().getId());
		saved.setTail_id(model.getTailElement().getId());
		saved.setHead_angle(model.getHeadElement().getRotationAngle());
		saved.setHand_angle(model.getHandElement().getRotationAngle());
		saved.setSpine_angle(model.getSpineElement().getRotationAngle());
		saved.setLeg_angle(model.getLegElement().getRotationAngle());
		saved.setTail_angle(model.getTailElement().getRotationAngle());
		outState.putSerializable(MODEL_KEY, saved);
	}

	/**
	 * Parts are built in type order; the SPINE result must be a MultiJointPointElement or the cast
	 * throws ClassCastException.
	 */
	private void setModel(Function<ElementType, Element> parts) {
		Model model = new Model();
		model.setHeadElement(parts.apply(ElementType.HEAD));
		model.setHandElement(parts.apply(ElementType.HAND));
		model.setSpineElement((MultiJointPointElement) parts.apply(ElementType.SPINE));
		model.setLegElement(parts.apply(ElementType.LEG));
		model.setTailElement(parts.apply(ElementType.TAIL));
		elementController.setModel(model);
	}

	@Override
	public void repaint() {
		surfaceView.invalidate();
		dinoName.setText(NameGenerator.generateName(elementController.getModel(), this));
	}

	public void resetBackground() {
		elementController.setBackgroundBitmap(
				BitmapFactory.decodeResource(getResources(), R.drawable.back0));
	}

	public void setSelectedElement(ElementType selectedElement) {
		this.selectedElement = selectedElement;
	}

	/**
	 * Puts the part of the given species in the selected slot; nothing happens with no selection.
	 */
	public void setDino(int dinoId) {
		elementController.setElement(repository.getElementById(selectedElement, dinoId, this));
	}

	private void select(ElementType elementType) {
		setSelectedElement(elementType);
		elementController.setSelectedElement(elementType);
		repaint();
	}

	private void rotate(int step) {
		// The angle is absolute: from 0, one right press gives 10, then two left presses give -10.
		elementController.setRotationAngle(elementController.getRotatingAngle() + step);
		repaint();
	}

	private void newDino() {
		setModel(type -> repository.getRandomElement(type, this));
		// reset and select(null) come after the new parts, so the pan and the selection are
		// cleared for the new dino.
		elementController.reset();
		select(null);
	}

	private void save() {
		String path = null;
		try {
			path = elementController.saveToFile(this,
					NameGenerator.generateName(elementController.getModel(), this));
		} catch (IOException e) {
			// path stays null, and the error is told below
		}
		// saveToFile has cleared the controller's selection.
		select(null);
		// A null path means the save failed or threw, and the error string is shown instead of the
		// path.
		Toast.makeText(this, path == null ? getString(R.string.error)
				: getString(R.string.save_done, path), Toast.LENGTH_LONG).show();
	}

	/**
	 * A tap selects the part under it, one finger drags the dino, two fingers zoom it.
	 */
	private boolean onDrawingTouch(MotionEvent event) {
		// The masked action drops the pointer-index bits, so POINTER_DOWN and POINTER_UP match
		// whichever finger moved.
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			touchMode = TAP;
			touchX = event.getX();
			touchY = event.getY();
			elementController.moveStart();
			break;
		case MotionEvent.ACTION_POINTER_DOWN:
			// Only the second finger starts a pinch; a third changes nothing.
			if (event.getPointerCount() == 2) {
				touchMode = PINCH;
				pinchSpan = span(event);
				elementController.zoomStart();
			}
			break;
		case MotionEvent.ACTION_MOVE:
			// The pointer-count check guards span, which reads pointer index 1.
			if (touchMode == PINCH && event.getPointerCount() > 1) {
				elementController.zmenZoom(span(event) / pinchSpan);
			} else if (touchMode == DRAG || (touchMode == TAP && Math.hypot(
					event.getX() - touchX, event.getY() - touchY) > UIUtil.DP8)) {
				touchMode = DRAG;
				// Start minus current, so a finger moved 40 px right passes -40.
				elementController.zmenPolohu(touchX - event.getX(), touchY - event.getY());
			}
			repaint();
			break;
		case MotionEvent.ACTION_POINTER_UP:
			// During POINTER_UP the lifting pointer is still counted, so 2 means going from two
			// fingers to one.
			if (touchMode == PINCH && event.getPointerCount() == 2) {
				elementController.zoomFinish();
			}
			break;
		case MotionEvent.ACTION_UP:
			// Only an untouched tap selects; a drag or pinch never selects on lift.
			if (touchMode == TAP) {
				select(elementController.getElement(event.getX(), event.getY()));
			}
			break;
		default:
			break;
		}
		return true;
	}

	private static double span(MotionEvent event) {
		return Math.hypot(event.getX(0) - event.getX(1), event.getY(0) - event.getY(1));
	}

	/**
	 * The drawing view, surface_view in layout main. paintModel sizes the dino to the canvas it
	 * gets, so it paints a frame of this view's own size, whatever canvas the view is drawn on.
	 */
	public static class DrawingView extends View {
		/**
		 * Reused between draws and recreated only when the view's size changes.
		 */
		private Bitmap frame;

		public DrawingView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}

		@Override
		protected void onDraw(Canvas canvas) {
			if (frame == null || frame.getWidth() != getWidth()
					|| frame.getHeight() != getHeight()) {
				frame = Bitmap.createBitmap(getWidth(), getHeight(), Bitmap.Config.ARGB_8888);
			}
			((AlternativeActivity) getContext()).elementController.paintModel(new Canvas(frame),
					false);
			// The cast above needs the view's context to be an AlternativeActivity; the frame is
			// drawn at the origin, unscaled.
			canvas.drawBitmap(frame, 0, 0, null);
		}
	}
}
