/*
 * Loads a skeleton template from assets for the given step, shifts every point by the silhouette
 * offset turned into base units, and from then on keeps all positions in that base. Drawing
 * multiplies by scaleX and scaleY to reach view pixels and touches divide by them to get back, so
 * the model never holds pixels. A drag picks the nearest point on ACTION_DOWN, moves it on
 * ACTION_MOVE and lets go on ACTION_UP or ACTION_CANCEL. The current positions can be read out as
 * XML or as a fresh model copy.
 */
package com.syrelio.ergo.view.component;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Rect;
import android.view.MotionEvent;
import android.view.View;

import com.syrelio.ergo.model.CenterPoint;
import com.syrelio.ergo.model.SkeletonModel;
import com.syrelio.ergo.model.SkeletonPointModel;
import com.syrelio.ergo.util.CommonUtil;

import java.io.InputStream;
import java.io.StringWriter;
import java.util.ArrayList;

import org.simpleframework.xml.core.Persister;

/**
 * The photo with a skeleton whose points the user drags into place. The skeleton is kept in the
 * 320x480 base that AnalystUtil and AnalysisSkeletonView use; it is drawn scaled to the base view
 * size (CommonUtil.BASE_VIEW_WIDTH x BASE_VIEW_HEIGHT), the frame the photo and silhouette were
 * shown in.
 */
public class SkeletonView extends View {

	// Point indices joined by lines, as AnalysisSkeletonView draws them.
	private static final int[][] SITTING_LINES = { { 1, 2, 3, 4, 5, 6, 7, 8, 9 }, { 3, 10, 11, 12 }, { 13, 14, 15 } };
	/**
	 * Every index in these tables must exist in the loaded template: a lifting file needs at least
	 * eight points and a sitting file sixteen, or onDraw fails with an index error.
	 */
	private static final int[][] LIFTING_LINES = { { 0, 1, 2, 3, 4, 5, 6, 7 } };

	private final Bitmap image;
	private final SkeletonModel skeleton;
	private final int[][] lines;
	private final Paint paint = new Paint(Paint.ANTI_ALIAS_FLAG);
	/**
	 * Chooses between each point's own colour and plain white.
	 */
	private boolean color = true;
	/**
	 * Index of the point being dragged, -1 when none.
	 */
	private int moving = -1;

	/**
	 * step 0 is sitting, 1 to 3 the lifting steps. flip false takes the mirrored template, as
	 * ShadowView takes the mirrored silhouette. The offset is the silhouette's, in screen pixels.
	 */
	public SkeletonView(Context context, Bitmap image, boolean flip, int step, int offsetX, int offsetY) {
		super(context);
		this.image = image;
		this.lines = step == 0 ? SITTING_LINES : LIFTING_LINES;
		// Example: step 2 with flip false opens skeleton_structure_lifting2_flip.xml, and step 0
		// with flip true opens skeleton_structure_sitting.xml.
		String file = "skeleton_structure_" + (step == 0 ? "sitting" : "lifting" + step) + (flip ? "" : "_flip") + ".xml";
		try {
			InputStream is = context.getAssets().open(file);
			// A missing file or bad XML becomes an unchecked IllegalStateException, so the view
			// can never exist without a skeleton.
			skeleton = new Persister().read(SkeletonModel.class, is);
			is.close();
		} catch (Exception e) {
			throw new IllegalStateException("Cannot read " + file, e);
		}
		for (SkeletonPointModel p : skeleton.getArrPoint()) {
			CenterPoint c = p.getCenter();
			// The pixel offset is divided by the scale to become base units: with a base view
			// width of 640, scaleX is 2 and a 40 px offset moves each point by 20.
			c.setX(c.getX() + offsetX / scaleX());
			c.setY(c.getY() + offsetY / scaleY());
		}
	}

	/**
	 * Pixels per base unit across; onDraw multiplies by it and onTouchEvent divides by it, so
	 * drawn and touched positions agree.
	 */
	private float scaleX() {
		return CommonUtil.BASE_VIEW_WIDTH / 320f;
	}

	private float scaleY() {
		return CommonUtil.BASE_VIEW_HEIGHT / 480f;
	}

	public boolean isColor() {
		return color;
	}

	/**
	 * true draws each point in its own colour, false draws them all white.
	 */
	public void setColor(boolean color) {
		this.color = color;
		invalidate();
	}

	/**
	 * A copy in the 320x480 base, free to be rescaled by AnalysisSkeletonView.
	 */
	public SkeletonModel getTheNormalFormatSkeleton() {
		try {
			// Writing and reading back through XML yields a separate copy, so later drags here do
			// not change the returned model and edits to it do not reach this view.
			return new Persister().read(SkeletonModel.class, writeSkeletonToString());
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
	}

	/**
	 * The skeleton in the 320x480 base as Simple XML.
	 */
	public String writeSkeletonToString() {
		StringWriter w = new StringWriter();
		try {
			new Persister().write(skeleton, w);
		} catch (Exception e) {
			throw new IllegalStateException(e);
		}
		return w.toString();
	}

	@Override
	protected void onDraw(Canvas canvas) {
		// r, the smaller scale, sizes strokes and radii so circles stay round when the two axes
		// scale differently.
		float sx = scaleX(), sy = scaleY(), r = Math.min(sx, sy);
		if (image != null) {
			// The photo is stretched into the base view rectangle, so its aspect ratio is lost
			// when it differs from that frame.
			canvas.drawBitmap(image, null, new Rect(0, 0, CommonUtil.BASE_VIEW_WIDTH, CommonUtil.BASE_VIEW_HEIGHT), paint);
		}
		ArrayList<SkeletonPointModel> points = skeleton.getArrPoint();
		paint.setColor(Color.WHITE);
		paint.setStrokeWidth(3 * r);
		// Lines are drawn first so that the points are painted over their ends.
		for (int[] line : lines) {
			for (int j = 0; j < line.length - 1; j++) {
				CenterPoint a = points.get(line[j]).getCenter(), b = points.get(line[j + 1]).getCenter();
				canvas.drawLine(a.getX() * sx, a.getY() * sy, b.getX() * sx, b.getY() * sy, paint);
			}
		}
		for (int i = 0; i < points.size(); i++) {
			SkeletonPointModel p = points.get(i);
			// The dragged point always takes its move colour and the others their normal colour,
			// or white when colour is off; a null colour from the model also falls back to white.
			String c = i == moving ? p.getMoveColor() : color ? p.getNormalColor() : null;
			paint.setColor(c != null ? Color.parseColor(c) : Color.WHITE);
			float x = p.getCenter().getX() * sx, y = p.getCenter().getY() * sy, d = p.getDisplayRadius() * r;
			// A diamond is drawn as an axis-aligned square with half side d; any other type
			// becomes a circle of radius d.
			if ("diamond".equals(p.getType())) {
				canvas.drawRect(x - d, y - d, x + d, y + d, paint);
			} else {
				canvas.drawCircle(x, y, d, paint);
			}
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		// The touch is turned into base units first, so hit tests and new positions compare
		// directly with the model.
		float x = event.getX() / scaleX(), y = event.getY() / scaleY();
		ArrayList<SkeletonPointModel> points = skeleton.getArrPoint();
		switch (event.getActionMasked()) {
		case MotionEvent.ACTION_DOWN:
			// The nearest point whose action radius (in base units) holds the touch.
			float best = Float.MAX_VALUE;
			moving = -1;
			for (int i = 0; i < points.size(); i++) {
				CenterPoint c = points.get(i).getCenter();
				// Squared distances avoid square roots. Example: a point at (100, 200) with action
				// radius 15 and a touch at (110, 208) gives d = 100 + 64 = 164 < 225, so it is
				// picked unless a nearer point also qualifies.
				float dx = c.getX() - x, dy = c.getY() - y, d = dx * dx + dy * dy, a = points.get(i).getActionRadius();
				if (d < a * a && d < best) {
					best = d;
					moving = i;
				}
			}
			break;
		case MotionEvent.ACTION_MOVE:
			if (moving != -1) {
				// The point jumps to the finger instead of keeping its offset from where the touch
				// began, and it is not held inside the view.
				points.get(moving).getCenter().setX(x);
				points.get(moving).getCenter().setY(y);
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			moving = -1;
			break;
		}
		// Every event redraws, and returning true on ACTION_DOWN is what keeps the rest of the
		// gesture coming to this view.
		invalidate();
		return true;
	}
}
