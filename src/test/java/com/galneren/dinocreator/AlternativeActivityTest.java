/*
 * Robolectric tests with native graphics that drive AlternativeActivity through hand-built touch
 * events and clicks, then read back the pixels its window draws. They check selection, species
 * colours, rotation, pan, zoom, new, save and recreation. Pixels are sorted by three predicates:
 * the exact species placeholder colours, near-grey silhouettes, and red for the selected part. The
 * count and dinoBounds helpers skip three columns at each side. Each test starts from a freshly
 * set-up activity.
 */
package com.galneren.dinocreator;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Rect;
import android.os.Environment;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.view.View;
import android.widget.TextView;

import com.galneren.dinocreator.model.Element;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.Model;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.repo.ElementsRepository;
import com.galneren.dinocreator.util.UIUtil;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.util.function.IntPredicate;

/**
 * The jobs of the creator screen, through AlternativeActivity as Robolectric builds it.
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class AlternativeActivityTest {

	/**
	 * Compared exactly with each pixel, so any tint over the background fails the match.
	 */
	private static final int BACKGROUND = Color.rgb(225, 238, 246);
	/** The placeholder colour of each species, by bone repository id. */
	private static final int[] SPECIES = { Color.rgb(80, 170, 80), Color.rgb(190, 130, 70),
			Color.rgb(80, 110, 190), Color.rgb(150, 80, 170), Color.rgb(180, 180, 70),
			Color.rgb(70, 170, 170), Color.rgb(190, 100, 140) };
	/**
	 * True only for an exact match with one of the seven placeholder colours; shaded or blended
	 * edge pixels do not count.
	 */
	private static final IntPredicate ANY_SPECIES = p -> {
		for (int colour : SPECIES) {
			if (p == colour) {
				return true;
			}
		}
		return false;
	};
	/** An unchosen part: the background darkened by the half-transparent black silhouette. */
	private static final IntPredicate SILHOUETTE = p -> Color.red(p) < 130
			&& Math.max(Color.red(p), Math.max(Color.green(p), Color.blue(p)))
					- Math.min(Color.red(p), Math.min(Color.green(p), Color.blue(p))) < 12;
	/**
	 * Red above 60 with green and blue both under 30; a count over 100 is taken as a selected part
	 * on screen.
	 */
	private static final IntPredicate RED = p -> Color.red(p) > 60 && Color.green(p) < 30
			&& Color.blue(p) < 30;

	/**
	 * Kept so recreate can rebuild the activity within the same test.
	 */
	private ActivityController<AlternativeActivity> controller;
	private AlternativeActivity activity;
	private View drawingView;

	@Before
	public void start() {
		// setup runs the activity through create, start, resume and visible, so the views have
		// been laid out.
		controller = Robolectric.buildActivity(AlternativeActivity.class).setup();
		useActivity();
	}

	/**
	 * After recreate, controller.get returns the new instance, so both fields must be fetched
	 * again.
	 */
	private void useActivity() {
		activity = controller.get();
		drawingView = activity.findViewById(R.id.surface_view);
	}

	// --- start ---

	@Test
	public void startPaintsTheSkeletonAsSilhouettesOverTheBackgroundAndShowsItsName()
			throws Exception {
		Bitmap window = window();
		// The relative path needs a target folder in the working directory, or opening the stream
		// throws.
		try (FileOutputStream out = new FileOutputStream("target/screen.png")) {
			window.compress(Bitmap.CompressFormat.PNG, 100, out);
		}
		Bitmap drawing = drawing();
		assertTrue(count(drawing, p -> p == BACKGROUND) > 1000);
		assertTrue(count(drawing, SILHOUETTE) > 1000);
		assertEquals(0, count(drawing, ANY_SPECIES));
		assertEquals(0, count(drawing, RED));
		// The skeleton's parts give this name.
		assertEquals("Triceratops", name());
	}

	@Test
	public void aSpineWhoseOtherPartsAreUnsetIsPaintedAlone() {
		// Only the spine is set; every other part of the model stays null.
		Model model = new Model();
		model.setSpineElement((MultiJointPointElement) ElementsRepository.init()
				.getSkeletElement(ElementType.SPINE, activity));
		activity.elementController.setModel(model);
		assertTrue(count(drawing(), SILHOUETTE) > 1000);
	}

	// --- select a part by tapping it ---

	@Test
	public void aTapOnAPartSelectsItAndDrawsItRedAndATapBesideDeselects() {
		// Paints once before hit-testing, as the other hit tests do.
		drawing();
		float x = drawingView.getWidth() / 2f;
		float y = drawingView.getHeight() / 2f;
		ElementType underFinger = activity.elementController.getElement(x, y);
		assertNotNull(underFinger);

		tapDrawing(x, y);
		assertEquals(underFinger, activity.elementController.getSelectedElement());
		assertTrue(count(drawing(), RED) > 100);

		// The corner pixel at (4, 4) lies beside the dino, so the tap clears the selection.
		tapDrawing(4, 4);
		assertNull(activity.elementController.getSelectedElement());
		assertEquals(0, count(drawing(), RED));
	}

	// --- swipe across the dino buttons; tap a dino button ---

	@Test
	public void aSwipeStepsTheSelectionFromHeadAndWrapsBothWays() {
		// Nothing selected: a left swipe steps back from HEAD to TAIL.
		swipe(R.id.buttonDino3, -2 * UIUtil.DP26);
		assertEquals(ElementType.TAIL, activity.elementController.getSelectedElement());
		tapButton(R.id.buttonDino1);
		// Setting one slot's species changes the generated name.
		assertEquals("Triceratos", name());
		// From TAIL a right swipe wraps to HEAD.
		swipe(R.id.buttonDino5, 2 * UIUtil.DP26);
		tapButton(R.id.buttonDino4);
		assertEquals("Tyceratos", name());
		swipe(R.id.buttonDino5, 2 * UIUtil.DP26);
		assertEquals(ElementType.HAND, activity.elementController.getSelectedElement());
		assertTrue(count(drawing(), RED) > 100);
	}

	@Test
	public void aDinoButtonPutsItsSpeciesInTheSelectedSlotInItsOwnColours() {
		Bitmap before = drawing();
		// With nothing selected the button changes nothing, and the drawing stays pixel for pixel
		// the same.
		tapButton(R.id.buttonDino7);
		assertEquals("Triceratops", name());
		assertTrue(before.sameAs(drawing()));

		// From no selection, each right swipe steps HAND, SPINE, LEG, TAIL, HEAD, so five rounds
		// give every slot species 6.
		for (int i = 0; i < 5; i++) {
			swipe(R.id.buttonDino1, 2 * UIUtil.DP26);
			tapButton(R.id.buttonDino7);
		}
		assertEquals("Velociraptor", name());
		// The tap beside the dino clears the red selection, so every part shows its species
		// colour.
		tapDrawing(4, 4);
		Bitmap drawing = drawing();
		assertTrue(count(drawing, p -> p == SPECIES[6]) > 1000);
		assertEquals(0, count(drawing, SILHOUETTE));
	}

	@Test
	public void eachSpeciesNamesItsPartsAfterItself() {
		// Ids 4 and 5 must name every part type after the species.
		ElementsRepository repository = ElementsRepository.init();
		for (ElementType type : ElementType.values()) {
			assertEquals("Pteranodon", repository.getElementById(type, 4, activity).getName());
			assertEquals("Parasaurolophus",
					repository.getElementById(type, 5, activity).getName());
		}
	}

	@Test
	public void aMoveShorterThanTheThresholdOnADinoButtonIsATap() {
		swipe(R.id.buttonDino1, 2 * UIUtil.DP26);
		// Half of DP26 is below the swipe threshold, so the move counts as a tap: HAND stays
		// selected and button 2 sets it.
		swipe(R.id.buttonDino2, UIUtil.DP26 / 2);
		assertEquals(ElementType.HAND, activity.elementController.getSelectedElement());
		assertEquals("Tricesatops", name());
	}

	// --- rotate ---

	@Test
	public void theRotateButtonsTurnTheSelectedPartByOneStepEachWay() {
		swipe(R.id.buttonDino1, 2 * UIUtil.DP26);
		Element hand = activity.elementController.getModel().getHandElement();
		// From 0 to ROTATE_STEP, and two left presses go on to its negative.
		activity.findViewById(R.id.buttonRotateRight).performClick();
		assertEquals(AlternativeActivity.ROTATE_STEP, hand.getRotationAngle());
		Bitmap turned = drawing();
		activity.findViewById(R.id.buttonRotateLeft).performClick();
		activity.findViewById(R.id.buttonRotateLeft).performClick();
		assertEquals(-AlternativeActivity.ROTATE_STEP, hand.getRotationAngle());
		assertFalse(turned.sameAs(drawing()));
	}

	// --- zoom and pan ---

	@Test
	public void aDragMovesTheDinoWithTheFinger() {
		Rect before = dinoBounds(drawing());
		drag(40, 25);
		Rect after = dinoBounds(drawing());
		// The bounds must move by the drag within 1 px, and the drag must not leave a selection.
		assertEquals(before.left + 40, after.left, 1);
		assertEquals(before.top + 25, after.top, 1);
		assertNull(activity.elementController.getSelectedElement());
	}

	@Test
	public void aPinchApartMakesTheDinoLarger() {
		Rect before = dinoBounds(drawing());
		float x = drawingView.getWidth() / 2f;
		float y = drawingView.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x - 40, y));
		// Pointer index 1 is shifted into the action so the second finger is the one going down.
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_DOWN
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 40, y, x + 40, y));
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x - 50, y, x + 50, y));
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_POINTER_UP
				| (1 << MotionEvent.ACTION_POINTER_INDEX_SHIFT), x - 50, y, x + 50, y));
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x - 50, y));
		Rect after = dinoBounds(drawing());
		// The span grows from 80 to 100 px, a ratio of 1.25, with a looser tolerance for height.
		assertEquals(1.25, after.width() / (double) before.width(), 0.03);
		assertEquals(1.25, after.height() / (double) before.height(), 0.05);
		assertNull(activity.elementController.getSelectedElement());
	}

	@Test
	public void aTapAfterADragSelectsThePartNowUnderTheFinger() {
		drawing();
		float x = drawingView.getWidth() / 2f;
		float y = drawingView.getHeight() / 2f;
		ElementType centre = activity.elementController.getElement(x, y);
		// The test relies on the centre and 100 px to its right hitting different parts.
		assertNotEquals(centre, activity.elementController.getElement(x + 100, y));

		drag(100, 0);
		drawing();
		// After a 100 px drag, the part first at the centre now lies under x + 100.
		tapDrawing(x + 100, y);
		assertEquals(centre, activity.elementController.getSelectedElement());
	}

	// --- new ---

	@Test
	public void newGivesARandomDinoAsSilhouettesWithThePanReset() {
		swipe(R.id.buttonDino1, 2 * UIUtil.DP26);
		tapButton(R.id.buttonDino1);
		drag(60, 0);
		Model before = activity.elementController.getModel();

		activity.findViewById(R.id.imageButtonNew).performClick();
		Model model = activity.elementController.getModel();
		for (ElementType type : ElementType.values()) {
			Element element = model.getElement(type);
			assertNotSame(before.getElement(type), element);
			// New parts are fresh objects with ids from 0 to 6.
			assertTrue(element.getId() >= 0 && element.getId() < 7);
		}
		Bitmap drawing = drawing();
		assertEquals(0, count(drawing, ANY_SPECIES));
		assertEquals(0, count(drawing, RED));
		assertTrue(count(drawing, SILHOUETTE) > 1000);
		// The dino's centre must be back at the view's middle within 2 px, so the earlier drag was
		// undone.
		assertEquals(drawingView.getWidth() / 2f, dinoBounds(drawing).exactCenterX(), 2);
	}

	// --- save ---

	@Test
	public void saveWritesThePictureAtTheFirstCanvasSizeAndToastsThePath() throws Exception {
		// Storage must be mounted here, or the save fails as in the next test.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		drawing();
		swipe(R.id.buttonDino1, 2 * UIUtil.DP26);

		activity.findViewById(R.id.imageButtonSave).performClick();
		File[] saved = exportFolder().listFiles();
		assertEquals(1, saved.length);
		assertTrue(saved[0].getName().startsWith(name() + "_"));
		assertTrue(saved[0].getName().endsWith(".png"));
		assertEquals(activity.getString(R.string.save_done, saved[0].getPath()),
				ShadowToast.getTextOfLatestToast());
		byte[] png = Files.readAllBytes(saved[0].toPath());
		Bitmap picture = BitmapFactory.decodeByteArray(png, 0, png.length);
		// The width and height are rounded down to even numbers, so a width of 1081 gives 1080.
		assertEquals(drawingView.getWidth() / 2 * 2, picture.getWidth());
		assertEquals(drawingView.getHeight() / 2 * 2, picture.getHeight());
		assertEquals(0, count(picture, RED));
		assertNull(activity.elementController.getSelectedElement());
	}

	@Test
	public void saveWithoutStorageWritesNothingAndToastsTheError() {
		drawing();
		// Storage is left in its default state, so the save must write nothing and show the error
		// toast.
		activity.findViewById(R.id.imageButtonSave).performClick();
		File[] saved = exportFolder().listFiles();
		assertTrue(saved == null || saved.length == 0);
		assertEquals(activity.getString(R.string.error), ShadowToast.getTextOfLatestToast());
	}

	// --- recreate ---

	@Test
	public void aRecreatedActivityKeepsThePartsTheAngleAndTheName() {
		// A right swipe selects HAND, which gets species 3; the left swipe then steps back to
		// HEAD, which gets species 6 and the turn.
		tapButtonAfterSwipe(2 * UIUtil.DP26, R.id.buttonDino4);
		tapButtonAfterSwipe(-2 * UIUtil.DP26, R.id.buttonDino7);
		activity.findViewById(R.id.buttonRotateRight).performClick();
		String name = name();

		controller.recreate();
		useActivity();
		Model model = activity.elementController.getModel();
		assertEquals(3, model.getHandElement().getId());
		assertEquals(6, model.getHeadElement().getId());
		assertEquals(AlternativeActivity.ROTATE_STEP, model.getHeadElement().getRotationAngle());
		// The spine was never changed, so 2 is the skeleton spine's own id.
		assertEquals(2, model.getSpineElement().getId());
		assertEquals(name, name());
		assertTrue(count(drawing(), p -> p == SPECIES[6]) > 100);
	}

	// --- helpers ---

	/** Selects by a swipe on dino button 1, then taps the given dino button. */
	private void tapButtonAfterSwipe(float dx, int button) {
		swipe(R.id.buttonDino1, dx);
		tapButton(button);
	}

	private String name() {
		return ((TextView) activity.findViewById(R.id.dinoName)).getText().toString();
	}

	private File exportFolder() {
		return new File(Environment.getExternalStorageDirectory(), "dino-creator-export");
	}

	/** The whole window drawn as Android draws it. */
	private Bitmap window() {
		View decor = activity.getWindow().getDecorView();
		Bitmap window = Bitmap.createBitmap(decor.getWidth(), decor.getHeight(),
				Bitmap.Config.ARGB_8888);
		// Draws the decor view into the bitmap as the window would appear.
		decor.draw(new Canvas(window));
		return window;
	}

	/** The drawing view's part of the window. */
	private Bitmap drawing() {
		int[] at = new int[2];
		// The window offset lets the crop below take just the drawing view.
		drawingView.getLocationInWindow(at);
		return Bitmap.createBitmap(window(), at[0], at[1], drawingView.getWidth(),
				drawingView.getHeight());
	}

	/** Pixels that match, leaving out the three edge lines on each side. */
	private static int count(Bitmap bitmap, IntPredicate matches) {
		int n = 0;
		for (int y = 0; y < bitmap.getHeight(); y++) {
			// Columns run from 3 to width minus 4, so the three edge columns on each side are left
			// out.
			for (int x = 3; x < bitmap.getWidth() - 3; x++) {
				if (matches.test(bitmap.getPixel(x, y))) {
					n++;
				}
			}
		}
		return n;
	}

	/** The box around every pixel of a part. */
	private static Rect dinoBounds(Bitmap drawing) {
		// Starts inverted so that the first matching pixel sets every side; with no match at all
		// it stays inverted.
		Rect bounds = new Rect(Integer.MAX_VALUE, Integer.MAX_VALUE, -1, -1);
		for (int y = 0; y < drawing.getHeight(); y++) {
			for (int x = 3; x < drawing.getWidth() - 3; x++) {
				int p = drawing.getPixel(x, y);
				if (SILHOUETTE.test(p) || ANY_SPECIES.test(p) || RED.test(p)) {
					bounds.union(x, y);
				}
			}
		}
		return bounds;
	}

	/**
	 * The coordinates come in x, y pairs, one pair per pointer, with pointer ids 0 up to n - 1.
	 */
	private static MotionEvent event(long down, int action, float... xy) {
		int pointers = xy.length / 2;
		MotionEvent.PointerProperties[] properties = new MotionEvent.PointerProperties[pointers];
		MotionEvent.PointerCoords[] coords = new MotionEvent.PointerCoords[pointers];
		for (int i = 0; i < pointers; i++) {
			properties[i] = new MotionEvent.PointerProperties();
			properties[i].id = i;
			coords[i] = new MotionEvent.PointerCoords();
			coords[i].x = xy[2 * i];
			coords[i].y = xy[2 * i + 1];
		}
		// Every event of one gesture shares its down time; the remaining arguments are zeros and
		// unit precision.
		return MotionEvent.obtain(down, SystemClock.uptimeMillis(), action, pointers,
				properties, coords, 0, 0, 1, 1, 0, 0, 0, 0);
	}

	/**
	 * Down and up at the same point, so the touch stays a tap.
	 */
	private void tapDrawing(float x, float y) {
		long down = SystemClock.uptimeMillis();
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x, y));
	}

	/** One finger from the middle of the drawing view, in steps. */
	private void drag(float dx, float dy) {
		float x = drawingView.getWidth() / 2f;
		float y = drawingView.getHeight() / 2f;
		long down = SystemClock.uptimeMillis();
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, y));
		// Four equal steps; since offsets are measured from the down point, only the total
		// distance decides the final pan.
		for (int step = 1; step <= 4; step++) {
			drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE,
					x + dx * step / 4, y + dy * step / 4));
		}
		drawingView.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x + dx, y + dy));
	}

	private void tapButton(int id) {
		View button = activity.findViewById(id);
		long down = SystemClock.uptimeMillis();
		// Local coordinates on the button, 20 px across and 10 px down.
		button.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, 20, 10));
		button.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, 20, 10));
	}

	/** A horizontal move across a dino button, dx pixels from where it starts. */
	private void swipe(int id, float dx) {
		View button = activity.findViewById(id);
		// A right swipe starts 5 px in from the left edge, and a left swipe 5 px in from the right
		// edge.
		float x = dx < 0 ? button.getWidth() - 5 : 5;
		long down = SystemClock.uptimeMillis();
		button.dispatchTouchEvent(event(down, MotionEvent.ACTION_DOWN, x, 10));
		// One move halfway, then the finger lifts at the full distance.
		button.dispatchTouchEvent(event(down, MotionEvent.ACTION_MOVE, x + dx / 2, 10));
		button.dispatchTouchEvent(event(down, MotionEvent.ACTION_UP, x + dx, 10));
	}
}
