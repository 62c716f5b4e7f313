/*
 * Builds a creature image from a spine bitmap and optional head, hand, leg and tail bitmaps, draws
 * it on a canvas, maps taps back to parts, and exports the drawing as a PNG. The part setters
 * store elements in the Model and ask the activity to repaint. paintModel then calls
 * combineElements, which pins each part's joint point onto the matching rotated spine joint, sizes
 * a bitmap to the union of all rotated corners, and draws the parts into it. paintModel scales
 * that bitmap to fit the canvas times the zoom, centers it and shifts it by the pan offset. It
 * stores the scale and offsets that getElement inverts, so hit-testing follows the last paint.
 * Zoom and pan are updated relative to a base value saved when a gesture starts.
 */
package com.galneren.dinocreator;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Matrix;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PointF;
import android.graphics.Rect;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.media.ThumbnailUtils;
import android.os.Environment;

import com.galneren.dinocreator.model.Element;
import com.galneren.dinocreator.model.ElementType;
import com.galneren.dinocreator.model.Model;
import com.galneren.dinocreator.model.MultiJointPointElement;
import com.galneren.dinocreator.model.SingleJointPointElement;
import com.galneren.dinocreator.repo.ElementsRepository;
import com.galneren.dinocreator.util.UIUtil;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.Date;
import java.util.List;

public class ElementController {

	/**
	 * Every this many calls to setElement that find a selected type, the renew runnable runs and
	 * the counter restarts.
	 */
	private static final int SET_COUNTER_TRESHOLD = 30;
	/**
	 * Read in ColorMatrix's 4x5 row order, red passes through, green and blue become zero, and
	 * alpha is kept, so the selected part shows only its red channel.
	 */
	static float[] selectedTransform = { 1, 0, 0, 0, 0, 0, 0, 0, 0, 0,
			0, 0, 0, 0, 0, 0, 0, 0, 1, 0 };
	/**
	 * Read in ColorMatrix row order, each color row ignores the source and adds only a tiny
	 * constant, and alpha becomes half the source plus a small constant, so unset parts draw as
	 * dark, translucent silhouettes.
	 */
	static float[] unsetTransform = { 0.0f, 0.0f, 0.0f, 0.0f, 0.8f,
			0.0f, 0.0f, 0.0f, 0.0f, 0.8f, 0.0f, 0.0f, 0.0f, 0.0f, 0.8f, 0.0f,
			0.0f, 0.0f, 0.5f, 0.2f };
	/**
	 * Grays for the three frame columns at each side edge, from the outermost pixel column
	 * inwards.
	 */
	static int[] edgeLineColor = { Color.rgb(50, 50, 50),
			Color.rgb(100, 100, 100), Color.rgb(200, 200, 200) };

	/**
	 * Scale and offsets of the last composite drawn by paintModel. getElement divides by them to
	 * turn screen taps into composite pixels. scalex is negative while the drawing is flipped.
	 */
	private float scalex;
	private float scaley;
	private float offsetx;
	private float offsety;
	private Model model = new Model();
	private RapaintableActivity mainActivity;
	private static final float SCALE = 0.95f;
	private Bitmap backgroundBitmap;
	private Paint backgroundPaint;
	private int canvasWidth;
	private int canvasHeight;
	private Paint selectedPaint;
	private Paint unsetPaint;
	private ElementType selectedElement;
	/**
	 * Rectangles of each part's unrotated placement in the last composite, in composite pixels.
	 * They stay null until that part has been drawn.
	 */
	private Rect headBounds;
	private Rect handBounds;
	private Rect spineBounds;
	private Rect legBounds;
	private Rect tailBounds;
	/**
	 * Thumbnails and names for the variants of the selected type, rebuilt by setSelectedElement.
	 */
	private Bitmap[] drawables;
	private String[] names;
	private Runnable renewRunnable;
	/**
	 * Angle shown for the selected part. It is read from the part on selection and reset to 0 when
	 * a new element is assigned.
	 */
	private int rotatingAngle;
	/**
	 * A part whose flag is false is drawn with unsetPaint. The part setters and setAllSet raise
	 * the flags, and reset clears them.
	 */
	private boolean headSet = false;
	private boolean handSet = false;
	private boolean spineSet = false;
	private boolean legSet = false;
	private boolean tailSet = false;
	/**
	 * Default zoom. zoom is the live value during a pinch, and baseZoom is the value saved when
	 * the pinch started.
	 */
	private static final double ZOOM = 0.7;
	private double baseZoom = ZOOM;
	private double zoom = baseZoom;
	private int setCounter = 0;
	/**
	 * Pan offset in screen pixels, added after centering. basePosun holds its value from when the
	 * current drag started.
	 */
	private PointF posun = new PointF(0, 0);
	private PointF basePosun = new PointF(0, 0);
	private ElementsRepository repository = ElementsRepository.INSTANCE;
	/**
	 * Half the canvas size from the first paint. saveToFileImpl doubles it to size the export
	 * bitmap.
	 */
	private int centerx = 0;
	private int centery = 0;
	/**
	 * When true, paintModel mirrors the composite horizontally. reset clears it.
	 */
	private boolean flipped = false;
	/**
	 * Composite bitmap owned by this class. combineElements recycles and recreates it on every
	 * call and returns it unchanged when there is no spine.
	 */
	private Bitmap cs = null;
	private Paint antialiasPaint = new Paint(Paint.ANTI_ALIAS_FLAG);

	/**
	 * Builds the tint paints once, so each draw call only chooses between them.
	 */
	public ElementController(RapaintableActivity mainActivity) {
		this.mainActivity = mainActivity;

		backgroundPaint = new Paint();
		backgroundPaint.setColor(Color.WHITE);

		ColorMatrix cm0 = new ColorMatrix();
		cm0.setSaturation(1.0f);
		cm0.set(selectedTransform);

		ColorMatrix cm1 = new ColorMatrix();
		cm1.setSaturation(1.0f);
		cm1.set(unsetTransform);

		ColorMatrixColorFilter f0 = new ColorMatrixColorFilter(cm0);
		ColorMatrixColorFilter f1 = new ColorMatrixColorFilter(cm1);

		selectedPaint = new Paint();
		selectedPaint.setColorFilter(f0);
		selectedPaint.setAntiAlias(true);

		unsetPaint = new Paint();
		unsetPaint.setColorFilter(f1);
		unsetPaint.setAntiAlias(true);

	}

	/**
	 * Returns the drawable's own backing bitmap when it has one, without copying it. Otherwise it
	 * renders the drawable into a new ARGB_8888 bitmap.
	 */
	public static Bitmap drawableToBitmap(Drawable drawable) {
		Bitmap bitmap = null;

		if (drawable instanceof BitmapDrawable) {
			BitmapDrawable bitmapDrawable = (BitmapDrawable) drawable;
			if (bitmapDrawable.getBitmap() != null) {
				return bitmapDrawable.getBitmap();
			}
		}

		// A drawable with no positive intrinsic size gets a 1x1 bitmap, because createBitmap needs
		// positive dimensions.
		if (drawable.getIntrinsicWidth() <= 0
				|| drawable.getIntrinsicHeight() <= 0) {
			bitmap = Bitmap.createBitmap(1, 1, Bitmap.Config.ARGB_8888);

		} else {
			bitmap = Bitmap.createBitmap(drawable.getIntrinsicWidth(),
					drawable.getIntrinsicHeight(), Bitmap.Config.ARGB_8888);
		}

		Canvas canvas = new Canvas(bitmap);
		// Stretches the drawable over the whole new bitmap before drawing.
		drawable.setBounds(0, 0, canvas.getWidth(), canvas.getHeight());
		drawable.draw(canvas);
		return bitmap;
	}

	/**
	 * Recycles the previous background and stretches the new one to the canvas size recorded by
	 * the last paintModel, without keeping its aspect ratio. Passing null clears the background,
	 * so the next paint asks the activity for a new one.
	 */
	public void setBackgroundBitmap(Bitmap bitmap) {
		if (backgroundBitmap != null) {
			backgroundBitmap.recycle();
		}
		if (bitmap != null) {
			// For example, a 540x960 bitmap on a 1080x1920 canvas gives sx = sy = 2.
			float sx = (float) canvasWidth / (float) bitmap.getWidth();
			float sy = (float) canvasHeight / (float) bitmap.getHeight();

			Matrix m = new Matrix();
			m.setScale(sx, sy);
			backgroundBitmap = Bitmap.createBitmap(bitmap, 0, 0,
					bitmap.getWidth(), bitmap.getHeight(), m, true);
		} else {
			backgroundBitmap = bitmap;
		}
	}

	/**
	 * Each part setter marks its part as set, so it is drawn untinted, stores it in the model and
	 * triggers a repaint.
	 */
	public void setHeadElement(SingleJointPointElement element) {
		headSet = true;
		model.setHeadElement(element);
		mainActivity.repaint();
	}

	public void setTailElement(SingleJointPointElement element) {
		tailSet = true;
		model.setTailElement(element);
		mainActivity.repaint();
	}

	public void setLegElement(SingleJointPointElement element) {
		legSet = true;
		model.setLegElement(element);
		mainActivity.repaint();
	}

	public void setSpineElement(MultiJointPointElement element) {
		spineSet = true;
		model.setSpineElement(element);
		mainActivity.repaint();
	}

	public void setHandElement(SingleJointPointElement element) {
		handSet = true;
		model.setHandElement(element);
		mainActivity.repaint();
	}

	/**
	 * Records the canvas size, paints the background, then draws the composite scaled, centered
	 * and panned. The frame lines are drawn only when not exporting.
	 */
	public void paintModel(Canvas canvas, boolean exporting) {
		canvasWidth = canvas.getWidth();
		canvasHeight = canvas.getHeight();
		// The activity must be an AlternativeActivity here, or this cast fails.
		if (backgroundBitmap == null) {
			((AlternativeActivity) mainActivity).resetBackground();
		}

		// Only the first measured canvas sets the center. Later size changes leave it as it is.
		if (centerx == 0) {
			centerx = canvasWidth / 2;
			centery = canvasHeight / 2;
		}

		paintBackground(canvasWidth, canvasHeight, canvas);
		Bitmap combined = combineElements(false);

		if (combined != null) {
			int w = combined.getWidth();
			int h = combined.getHeight();

			// Fit-to-canvas scale. For a 500x200 composite on a 1000x800 canvas at zoom 0.7, sx =
			// 1.4 and sy = 2.8, so both scales become 1.4.
			float sx = (float) canvasWidth / (float) w;
			float sy = (float) canvasHeight / (float) h;
			sx *= zoom;
			sy *= zoom;
			scalex = Math.min(sx, sy);
			scaley = scalex;

			Matrix f = new Matrix();
			if (flipped) {
				// A negative x scale mirrors the image. The mapped width becomes negative, so
				// offsetx below moves to the right edge of the image's span.
				scalex *= -1;
			}
			f.setScale(scalex, scaley);

			float[] pts = { w, h };
			f.mapPoints(pts);

			// Continuing the example, pts is (700, 280), so offsetx = 150 and offsety = 260, then
			// 270 after the 10 px margin. When flipped, pts[0] is -700, so offsetx = 850 and the
			// mirrored image still spans 150 to 850.
			offsetx = (canvasWidth - pts[0]) / 2;
			offsety = (canvasHeight - pts[1]) / 2;
			// When the scaled image is taller than the canvas, its top is held at the canvas top,
			// plus the margin, before panning.
			offsety = Math.max(0, offsety);
			offsety += 10;

			offsetx += posun.x;
			offsety += posun.y;

			f.postTranslate(offsetx, offsety);

			canvas.drawBitmap(combined, f, antialiasPaint);
		}
		if (!exporting) {
			Paint p = new Paint();
			p.setStyle(Paint.Style.STROKE);

			// Each pass draws one column at the left edge and, as a zero-width stroked rectangle,
			// the matching column at the right edge.
			for (int i = 0; i < 3; i++) {
				p.setColor(edgeLineColor[i]);
				canvas.drawLine(i, 0, i, canvas.getHeight(), p);
				canvas.drawRect(canvas.getWidth() - i - 1, 0,
						canvas.getWidth() - i - 1, canvas.getHeight(), p);
			}
		}
	}

	/**
	 * Stores the angle and applies it to the selected part's element. With no selection or no
	 * element of that type, the angle is only stored.
	 */
	public void setRotationAngle(int rotatingAngle) {
		this.rotatingAngle = rotatingAngle;
		Element selectedEl = getElement(selectedElement);
		if (selectedEl != null) {
			selectedEl.setRotationAngle(rotatingAngle);
		}
	}

	public int getRotatingAngle() {
		return rotatingAngle;
	}

	/**
	 * Returns the previous composite, or null, when there is no spine. Otherwise it builds a new
	 * composite and refreshes the part rectangles used for hit-testing.
	 */
	private Bitmap combineElements(boolean paintWithBackground) {
		MultiJointPointElement spineElement = model.getSpineElement();
		if (spineElement == null) {
			return cs;
		}
		BitmapDrawable drawableSpine = (BitmapDrawable) spineElement.getImage();
		Bitmap bitmapSpine = drawableSpine.getBitmap();
		Point spineHeadJPModel = spineElement.getHeadJP();

		Point spineHeadJP = new Point();
		// Joint points are stored as percentages of the bitmap size. For a 400x200 spine, a model
		// point of (50, 25) becomes (200, 50), with integer division truncating.
		spineHeadJP.x = bitmapSpine.getWidth() * spineHeadJPModel.x / 100;
		spineHeadJP.y = bitmapSpine.getHeight() * spineHeadJPModel.y / 100;

		Point spineTailJPModel = spineElement.getTailJP();

		Point spineTailJP = new Point();
		spineTailJP.x = bitmapSpine.getWidth() * spineTailJPModel.x / 100;
		spineTailJP.y = bitmapSpine.getHeight() * spineTailJPModel.y / 100;

		Point spineLegJPModel = spineElement.getLegJP();

		Point spineLegJP = new Point();
		spineLegJP.x = bitmapSpine.getWidth() * spineLegJPModel.x / 100;
		spineLegJP.y = bitmapSpine.getHeight() * spineLegJPModel.y / 100;
		Point spineHandJPModel = spineElement.getHandJP();

		Point spineHandJP = new Point();
		spineHandJP.x = bitmapSpine.getWidth() * spineHandJPModel.x / 100;
		spineHandJP.y = bitmapSpine.getHeight() * spineHandJPModel.y / 100;

		// rotation
		Matrix spinedMatrix = new Matrix();
		// The spine rotates about its center, and its four joint points are moved by the same
		// matrix so that attached parts follow the rotation.
		spinedMatrix.setRotate(spineElement.getRotationAngle(),
				bitmapSpine.getWidth() / 2, bitmapSpine.getHeight() / 2);
		float[] points = new float[2];
		points[0] = spineHeadJP.x;
		points[1] = spineHeadJP.y;
		spinedMatrix.mapPoints(points);
		spineHeadJP.x = (int) points[0];
		spineHeadJP.y = (int) points[1];

		points = new float[2];
		points[0] = spineHandJP.x;
		points[1] = spineHandJP.y;
		spinedMatrix.mapPoints(points);
		spineHandJP.x = (int) points[0];
		spineHandJP.y = (int) points[1];

		points = new float[2];
		points[0] = spineLegJP.x;
		points[1] = spineLegJP.y;
		spinedMatrix.mapPoints(points);
		spineLegJP.x = (int) points[0];
		spineLegJP.y = (int) points[1];

		points = new float[2];
		points[0] = spineTailJP.x;
		points[1] = spineTailJP.y;
		spinedMatrix.mapPoints(points);
		spineTailJP.x = (int) points[0];
		spineTailJP.y = (int) points[1];

		// Each optional part gets its bitmap and its joint point converted from percent to pixels.
		// Both stay null when the part is empty.
		SingleJointPointElement headElement = (SingleJointPointElement) model
				.getHeadElement();
		Point headJP = null;
		Bitmap bitmapHead = null;
		if (headElement != null) {
			BitmapDrawable drawableHead = (BitmapDrawable) headElement
					.getImage();
			bitmapHead = drawableHead.getBitmap();
			Point headJPModel = headElement.getJointPoint();

			headJP = new Point();
			headJP.x = bitmapHead.getWidth() * headJPModel.x / 100;
			headJP.y = bitmapHead.getHeight() * headJPModel.y / 100;
		}

		SingleJointPointElement legElement = (SingleJointPointElement) model
				.getLegElement();
		Bitmap bitmapLeg = null;
		Point legJP = null;
		if (legElement != null) {
			BitmapDrawable drawableLeg = (BitmapDrawable) legElement.getImage();
			bitmapLeg = drawableLeg.getBitmap();

			Point legJPModel = legElement.getJointPoint();

			legJP = new Point();
			legJP.x = bitmapLeg.getWidth() * legJPModel.x / 100;
			legJP.y = bitmapLeg.getHeight() * legJPModel.y / 100;
		}

		SingleJointPointElement tailElement = (SingleJointPointElement) model
				.getTailElement();
		Point tailJP = null;
		Bitmap bitmapTail = null;
		if (tailElement != null) {
			BitmapDrawable drawableTail = (BitmapDrawable) tailElement
					.getImage();
			bitmapTail = drawableTail.getBitmap();

			Point tailJPModel = tailElement.getJointPoint();

			tailJP = new Point();
			tailJP.x = bitmapTail.getWidth() * tailJPModel.x / 100;
			tailJP.y = bitmapTail.getHeight() * tailJPModel.y / 100;
		}

		SingleJointPointElement handElement = (SingleJointPointElement) model
				.getHandElement();
		Point handJP = null;
		Bitmap bitmapHand = null;
		if (handElement != null) {
			BitmapDrawable drawableHand = (BitmapDrawable) handElement
					.getImage();
			bitmapHand = drawableHand.getBitmap();
			Point handJPModel = handElement.getJointPoint();

			handJP = new Point();
			handJP.x = bitmapHand.getWidth() * handJPModel.x / 100;
			handJP.y = bitmapHand.getHeight() * handJPModel.y / 100;
		}

		// Passing the centre as both the pivot and the joint makes this a pure rotation in spine
		// coordinates. Corners that turn outside the bitmap give negative coordinates, and the
		// offset below absorbs them.
		// A part that is not set repeats the spine's corners, so it adds nothing to the box.
		float[] spinedBoundsPoints = computeRotatedBounds(bitmapSpine,
				spineElement.getRotationAngle(), new Point(
						bitmapSpine.getWidth() / 2, bitmapSpine.getHeight() / 2),
				new Point(bitmapSpine.getWidth() / 2, bitmapSpine.getHeight() / 2));

		// Rotates the part about its own joint point and moves that joint onto the rotated spine
		// joint, the same placement used when drawing below.
		float[] headBoundsPoints = headElement == null ? spinedBoundsPoints
				: computeRotatedBounds(bitmapHead,
				headElement.getRotationAngle(), new Point(headJP.x, headJP.y),
				new Point(spineHeadJP.x, spineHeadJP.y));

		float[] handBoundsPoints = handElement == null ? spinedBoundsPoints
				: computeRotatedBounds(bitmapHand,
				handElement.getRotationAngle(), new Point(handJP.x, handJP.y),
				new Point(spineHandJP.x, spineHandJP.y));

		float[] legBoundsPoints = legElement == null ? spinedBoundsPoints
				: computeRotatedBounds(bitmapLeg,
				legElement.getRotationAngle(), new Point(legJP.x, legJP.y),
				new Point(spineLegJP.x, spineLegJP.y));

		float[] tailBoundsPoints = tailElement == null ? spinedBoundsPoints
				: computeRotatedBounds(bitmapTail,
				tailElement.getRotationAngle(), new Point(tailJP.x, tailJP.y),
				new Point(spineTailJP.x, spineTailJP.y));

		List<Point> allPoints = new ArrayList<Point>();

		allPoints.add(new Point((int) spinedBoundsPoints[0],
				(int) spinedBoundsPoints[1]));
		allPoints.add(new Point((int) spinedBoundsPoints[2],
				(int) spinedBoundsPoints[3]));
		allPoints.add(new Point((int) spinedBoundsPoints[4],
				(int) spinedBoundsPoints[5]));
		allPoints.add(new Point((int) spinedBoundsPoints[6],
				(int) spinedBoundsPoints[7]));

		allPoints.add(new Point((int) headBoundsPoints[0],
				(int) headBoundsPoints[1]));
		allPoints.add(new Point((int) headBoundsPoints[2],
				(int) headBoundsPoints[3]));
		allPoints.add(new Point((int) headBoundsPoints[4],
				(int) headBoundsPoints[5]));
		allPoints.add(new Point((int) headBoundsPoints[6],
				(int) headBoundsPoints[7]));

		allPoints.add(new Point((int) handBoundsPoints[0],
				(int) handBoundsPoints[1]));
		allPoints.add(new Point((int) handBoundsPoints[2],
				(int) handBoundsPoints[3]));
		allPoints.add(new Point((int) handBoundsPoints[4],
				(int) handBoundsPoints[5]));
		allPoints.add(new Point((int) handBoundsPoints[6],
				(int) handBoundsPoints[7]));

		allPoints.add(new Point((int) legBoundsPoints[0],
				(int) legBoundsPoints[1]));
		allPoints.add(new Point((int) legBoundsPoints[2],
				(int) legBoundsPoints[3]));
		allPoints.add(new Point((int) legBoundsPoints[4],
				(int) legBoundsPoints[5]));
		allPoints.add(new Point((int) legBoundsPoints[6],
				(int) legBoundsPoints[7]));

		allPoints.add(new Point((int) tailBoundsPoints[0],
				(int) tailBoundsPoints[1]));
		allPoints.add(new Point((int) tailBoundsPoints[2],
				(int) tailBoundsPoints[3]));
		allPoints.add(new Point((int) tailBoundsPoints[4],
				(int) tailBoundsPoints[5]));
		allPoints.add(new Point((int) tailBoundsPoints[6],
				(int) tailBoundsPoints[7]));

		// Union of all corner points. Corners can be negative, so the box can extend left of or
		// above the spine's origin.
		int minx = Integer.MAX_VALUE;
		int miny = Integer.MAX_VALUE;

		int maxx = Integer.MIN_VALUE;
		int maxy = Integer.MIN_VALUE;

		for (Point point : allPoints) {
			if (point.x < minx) {
				minx = point.x;
			}
			if (point.x > maxx) {
				maxx = point.x;
			}
			if (point.y < miny) {
				miny = point.y;
			}
			if (point.y > maxy) {
				maxy = point.y;
			}
		}

		int imageWidth = maxx - minx;
		int imageHeight = maxy - miny;

		// Shifts everything so the smallest corner lands at 0. For example, a head corner at x =
		// -30 gives xOffset = 30, and every part moves right by 30.
		int xOffset = -minx;
		int yOffset = -miny;

		if (cs == null) {
			cs = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
		} else {
			cs.recycle();
			cs = Bitmap.createBitmap(imageWidth, imageHeight,
					Bitmap.Config.ARGB_8888);
		}
		Canvas comboImage = new Canvas(cs);

		if (paintWithBackground) {
			paintBackground(imageWidth, imageHeight, comboImage);
		}

		// Uses the spine's unrotated rectangle. The rotation is applied only to the drawing.
		spineBounds = new Rect(xOffset, yOffset, bitmapSpine.getWidth()
				+ xOffset, bitmapSpine.getHeight() + yOffset);
		spinedMatrix.postTranslate(xOffset, yOffset);

		// Paint choice, same for every part: the selected part is red-tinted, a part never marked
		// set is a silhouette, and otherwise it is drawn as is.
		if (ElementType.SPINE.equals(selectedElement)) {
			comboImage.drawBitmap(bitmapSpine, spinedMatrix, selectedPaint);
		} else {
			if (!spineSet) {
				comboImage.drawBitmap(bitmapSpine, spinedMatrix, unsetPaint);
			} else {
				comboImage.drawBitmap(bitmapSpine, spinedMatrix, null);
			}
		}

		// Parts are drawn after the spine in the order tail, head, leg, hand, so later parts cover
		// earlier ones.
		if (bitmapTail != null) {
			// Top-left corner that puts the tail's joint on the spine's tail joint. For example,
			// with spine joint 300, xOffset 30 and tail joint 20, the tail starts at x = 310.
			int tailXOffset = spineTailJP.x + xOffset - tailJP.x;
			int tailYOffset = spineTailJP.y + yOffset - tailJP.y;
			tailBounds = new Rect(tailXOffset, tailYOffset, bitmapTail.getWidth()
					+ tailXOffset, bitmapTail.getHeight() + tailYOffset);
			Matrix tailMatrix = new Matrix();
			// The pivot is the tail's own joint, so the joint stays fixed on the spine joint
			// whatever the angle.
			tailMatrix.setRotate(tailElement.getRotationAngle(), tailJP.x, tailJP.y);
			tailMatrix.postTranslate(tailXOffset, tailYOffset);
			if (ElementType.TAIL.equals(selectedElement)) {
				comboImage.drawBitmap(bitmapTail, tailMatrix, selectedPaint);
			} else {
				if (!tailSet) {
					comboImage.drawBitmap(bitmapTail, tailMatrix, unsetPaint);
				} else {
					comboImage.drawBitmap(bitmapTail, tailMatrix, null);
				}
			}
		}

		if (bitmapHead != null) {
			Matrix headMatrix = new Matrix();
			headMatrix.setRotate(headElement.getRotationAngle(), headJP.x, headJP.y);
			headMatrix.postTranslate(spineHeadJP.x + xOffset - headJP.x,
					spineHeadJP.y + yOffset - headJP.y);
			headBounds = new Rect(spineHeadJP.x + xOffset - headJP.x,
					spineHeadJP.y + yOffset - headJP.y, spineHeadJP.x + xOffset
							- headJP.x + bitmapHead.getWidth(), spineHeadJP.y
							+ yOffset - headJP.y + bitmapHead.getHeight());
			if (ElementType.HEAD.equals(selectedElement)) {
				comboImage.drawBitmap(bitmapHead, headMatrix, selectedPaint);
			} else {
				if (!headSet) {
					comboImage.drawBitmap(bitmapHead, headMatrix, unsetPaint);
				} else {
					comboImage.drawBitmap(bitmapHead, headMatrix, null);
				}
			}
		}

		if (bitmapLeg != null) {
			int legXOffset = spineLegJP.x + xOffset - legJP.x;
			int legYOffset = spineLegJP.y + yOffset - legJP.y;
			legBounds = new Rect(legXOffset, legYOffset, bitmapLeg.getWidth()
					+ legXOffset, bitmapLeg.getHeight() + legYOffset);
			Matrix legMatrix = new Matrix();
			legMatrix.setRotate(legElement.getRotationAngle(), legJP.x, legJP.y);
			legMatrix.postTranslate(legXOffset, legYOffset);
			if (ElementType.LEG.equals(selectedElement)) {
				comboImage.drawBitmap(bitmapLeg, legMatrix, selectedPaint);
			} else {
				if (!legSet) {
					comboImage.drawBitmap(bitmapLeg, legMatrix, unsetPaint);
				} else {
					comboImage.drawBitmap(bitmapLeg, legMatrix, null);
				}
			}
		}

		if (bitmapHand != null) {
			int handXOffset = spineHandJP.x + xOffset - handJP.x;
			int handYOffset = spineHandJP.y + yOffset - handJP.y;
			handBounds = new Rect(handXOffset, handYOffset, bitmapHand.getWidth()
					+ handXOffset, bitmapHand.getHeight() + handYOffset);
			Matrix handMatrix = new Matrix();
			handMatrix.setRotate(handElement.getRotationAngle(), handJP.x, handJP.y);
			handMatrix.postTranslate(handXOffset, handYOffset);
			if (ElementType.HAND.equals(selectedElement)) {
				comboImage.drawBitmap(bitmapHand, handMatrix, selectedPaint);
			} else {
				if (!handSet) {
					comboImage.drawBitmap(bitmapHand, handMatrix, unsetPaint);
				} else {
					comboImage.drawBitmap(bitmapHand, handMatrix, null);
				}
			}
		}

		return cs;
	}

	/**
	 * Fills the target with the background bitmap, drawn unscaled at the origin, or with white
	 * when there is none.
	 */
	private void paintBackground(int width, int height, Canvas comboImage) {
		if (backgroundBitmap != null) {
			comboImage.drawBitmap(backgroundBitmap, 0, 0, new Paint());
		} else {
			comboImage.drawRect(0, 0, width, height, backgroundPaint);
		}
	}

	public Model getModel() {
		return model;
	}

	/**
	 * Adds the current time in milliseconds and the .png suffix to the name, then writes the file.
	 */
	public String saveToFile(Context context, String name) throws IOException {
		String fileName = name + "_" + new Date().getTime() + ".png";
		return saveToFileImpl(context, fileName);
	}

	/**
	 * Renders the model without selection tint or frame lines into a bitmap as large as the first
	 * canvas, and writes it as PNG in an export folder under external storage. Returns the full
	 * path, or null when storage is not mounted.
	 */
	public String saveToFileImpl(Context context, String name) throws IOException {
		String path = null;
		File root = new File(Environment.getExternalStorageDirectory(),
				"dino-creator-export");

		if (!root.exists()) {
			root.mkdirs();
		}
		// SELECT none
		setSelectedElement(null);
		// paintModel must have run earlier, or centerx and centery are 0 and the bitmap size is
		// invalid.
		Bitmap cs = Bitmap.createBitmap(centerx * 2, centery * 2,
				Bitmap.Config.ARGB_8888);
		Canvas canvas = new Canvas(cs);

		// This paint also updates canvasWidth, canvasHeight, the scale and the offsets to match
		// the export bitmap.
		paintModel(canvas, true);

		String state = Environment.getExternalStorageState();
		if (state.equals(Environment.MEDIA_MOUNTED)) {
			File file = new File(root, name);
			OutputStream os = new FileOutputStream(file);
			cs.compress(Bitmap.CompressFormat.PNG, 100, os);
			os.close();
			cs.recycle();
			path = root + "/" + name;
		}

		return path;
	}

	/**
	 * Undoes paintModel's transform and tests the part rectangles. For example, with scale 1.4 and
	 * offsets (150, 270), a tap at (290, 340) maps to (100, 50) in the composite. Returns null
	 * when no part is hit.
	 */
	public ElementType getElement(float x, float y) {
		float dx = x - offsetx;
		float dy = y - offsety;
		float xt = dx / scalex;
		float yt = dy / scaley;

		ElementType element = null;
		double score = 0f;

		// Any hit overrides earlier ones, so the test order head, spine, hand, leg, tail gives the
		// tail the highest priority.
		score = isInBounds(xt, yt, headBounds);
		if (score > 0f) {
			element = ElementType.HEAD;
		}

		score = isInBounds(xt, yt, spineBounds);
		if (score > 0f) {
			element = ElementType.SPINE;
		}

		score = isInBounds(xt, yt, handBounds);
		if (score > 0f) {
			element = ElementType.HAND;
		}

		score = isInBounds(xt, yt, legBounds);
		if (score > 0f) {
			element = ElementType.LEG;
		}

		score = isInBounds(xt, yt, tailBounds);
		if (score > 0f) {
			element = ElementType.TAIL;
		}

		return element;
	}

	/**
	 * Returns -1 for a null rectangle or a point outside it. The containment test truncates to int
	 * and excludes the right and bottom edges.
	 */
	private double isInBounds(float x, float y, Rect bounds) {
		double score = -1f;
		if (bounds != null) {
			if (bounds.contains((int) x, (int) y)) {
				int centerX = bounds.centerX();
				int centerY = bounds.centerY();
				double dist = Math.sqrt((centerX - x) * (centerX - x)
						+ (centerY - y) * (centerY - y));
				int width = bounds.right - bounds.left;
				int height = bounds.top - bounds.bottom;
				double diag = Math.sqrt(width * width + height * height);

				// Inside the rectangle the distance from the center is at most half the diagonal,
				// so the score runs from 1 at the center to 0.5 at a corner, and every hit counts
				// as positive.
				score = 1f - (dist / diag);
			}
		}
		return score;
	}

	/**
	 * Loads the part's current angle for the rotation control, then rebuilds the variant
	 * thumbnails. The rebuild is skipped before the first measure or when clearing the selection.
	 */
	public void setSelectedElement(ElementType selectedElement) {
		Element selElement = model.getElement(selectedElement);
		rotatingAngle = 0;
		if (selElement != null) {
			rotatingAngle = selElement.getRotationAngle();
		}

		this.selectedElement = selectedElement;

		if (canvasHeight == 0) {
			// no measures yet
			return;
		}
		if (selectedElement == null) {
			return;
		}
		// Recycles the old thumbnails before they are replaced.
		if (drawables != null && drawables.length != 0) {
			for (Bitmap bitmap : drawables) {
				bitmap.recycle();
			}
		}
		int size = UIUtil.DP128;
		int scale = size;
		drawables = new Bitmap[ElementsRepository.COUNT];
		names = new String[ElementsRepository.COUNT];
		for (int i = 0; i < ElementsRepository.COUNT; i++) {
			Element el = repository.getElementById(selectedElement, i,
					(Activity) mainActivity);
			BitmapDrawable drawable = (BitmapDrawable) el.getImage();
			Bitmap bitmap = drawable.getBitmap();

			// Fits the thumbnail into 95% of DP128, keeping 15 px less height. With DP128 at 200,
			// a 380x100 bitmap gives s = min(0.5, 1.65) = 0.5, so the thumbnail is 190x50.
			float s = Math.min(scale * SCALE / bitmap.getWidth(),
					(scale * SCALE - 15) / bitmap.getHeight());

			Bitmap resized = ThumbnailUtils.extractThumbnail(bitmap,
					(int) (bitmap.getWidth() * s),
					(int) (bitmap.getHeight() * s));
			// When the thumbnail is the source bitmap itself, a copy is kept instead, so recycling
			// the thumbnails later does not recycle the element's own image.
			if (resized == bitmap) {
				Bitmap.Config config = Bitmap.Config.ARGB_4444;
				resized = bitmap.copy(config, false);
			}
			drawables[i] = resized;
			names[i] = el.getName();
		}
	}

	public ElementType getSelectedElement() {
		return selectedElement;
	}

	/**
	 * Replaces the model but leaves the set flags, selection and view state unchanged.
	 */
	public void setModel(Model model) {
		this.model = model;
	}

	/**
	 * Maps a type to the model's element. Returns null for a null type or an empty part.
	 */
	public Element getElement(ElementType elementType) {

		Element element = null;

		if (elementType != null) {
			switch (elementType) {
			case HEAD:
				element = model.getHeadElement();
				break;
			case HAND:
				element = model.getHandElement();
				break;
			case SPINE:
				element = model.getSpineElement();
				break;

			case LEG:
				element = model.getLegElement();
				break;

			case TAIL:
				element = model.getTailElement();
				break;

			default:
				break;
			}
		}

		return element;
	}

	/**
	 * Saves the current zoom as the base that zmenZoom multiplies during a pinch.
	 */
	public void zoomStart() {
		baseZoom = zoom;
	}

	/**
	 * Keeps the reached zoom as the base for the next pinch.
	 */
	public void zoomFinish() {
		baseZoom = zoom;
	}

	/**
	 * The factor is relative to the zoom at the pinch start. For example, base 0.7 and factor 1.5
	 * give 1.05.
	 */
	public void zmenZoom(double val) {
		this.zoom = baseZoom * val;
	}

	/**
	 * The pan moves opposite to the delta. For example, a base of (20, 0) with dx = 50 gives
	 * posun.x = -30.
	 */
	public void zmenPolohu(float dx, float dy) {
		posun.x = basePosun.x - dx;
		posun.y = basePosun.y - dy;
	}

	/**
	 * Saves the pan at the start of a drag, so the deltas of that drag are measured from it.
	 */
	public void moveStart() {
		basePosun.x = posun.x;
		basePosun.y = posun.y;
	}

	/**
	 * Restores the default zoom and zero pan, for both the live and the base values.
	 */
	public void resetZoomAndTranlate() {
		zoom = baseZoom = ZOOM;
		posun = new PointF(0, 0);
		basePosun = new PointF(0, 0);
	}

	/**
	 * Returns the bitmap's four corners as x, y pairs after rotating by angle about rotatePoint
	 * and translating so that rotatePoint lands on jointPoint.
	 */
	public float[] computeRotatedBounds(Bitmap bitmap, int angle, Point rotatePoint,
			Point jointPoint) {
		float[] points = { 0, 0, 0, bitmap.getHeight(), bitmap.getWidth(), 0,
				bitmap.getWidth(), bitmap.getHeight() };

		// transX and transY are subtracted below, which moves the result by jointPoint minus
		// rotatePoint.
		int transX = rotatePoint.x - jointPoint.x;
		int transY = rotatePoint.y - jointPoint.y;

		Matrix transformationMatrix = new Matrix();
		transformationMatrix.setRotate(angle, rotatePoint.x, rotatePoint.y);
		transformationMatrix.postTranslate(-transX, -transY);
		transformationMatrix.mapPoints(points);
		return points;
	}

	/**
	 * Restores the view and marks every part as unset again. The model's elements are kept.
	 */
	public void reset() {
		resetZoomAndTranlate();
		headSet = false;
		handSet = false;
		spineSet = false;
		legSet = false;
		tailSet = false;
		flipped = false;
	}

	/**
	 * Assigns the element to the selected part. The cast must match the type: SPINE needs a
	 * MultiJointPointElement and the other parts a SingleJointPointElement. Does nothing with no
	 * selection.
	 */
	public void setElement(Element element) {
		if (selectedElement != null) {
			switch (selectedElement) {
			case HEAD:
				setHeadElement((SingleJointPointElement) element);
				break;
			case HAND:
				setHandElement((SingleJointPointElement) element);
				break;
			case SPINE:
				setSpineElement((MultiJointPointElement) element);
				break;
			case LEG:
				setLegElement((SingleJointPointElement) element);
				break;
			case TAIL:
				setTailElement((SingleJointPointElement) element);
				break;

			default:
				break;
			}
			// Resets only the control's angle. The new element keeps its own rotation.
			rotatingAngle = 0;
			setCounter++;
			// For example, the 30th, 60th and later multiples of 30 assignments each run the renew
			// action once.
			if ((setCounter % SET_COUNTER_TRESHOLD) == 0) {
				setCounter = 0;
				runRenewAction();
			}
		}
	}

	/**
	 * Marks every part as set, so none is drawn as a silhouette.
	 */
	public void setAllSet() {
		headSet = true;
		handSet = true;
		spineSet = true;
		legSet = true;
		tailSet = true;
	}

	/**
	 * Runnable called every SET_COUNTER_TRESHOLD assignments. It may be null, in which case
	 * nothing runs.
	 */
	public void setRenewRunnable(Runnable runnable) {
		this.renewRunnable = runnable;
	}

	private void runRenewAction() {
		if (renewRunnable != null) {
			renewRunnable.run();
		}
	}

}
