/*
 * Displays a drawable through three matrices. baseMatrix fits the image into the content area,
 * suppMatrix holds the user's zoom and pan, and drawMatrix applies base and then supp. Pinches and
 * double-taps scale suppMatrix and drags translate it. Every change goes through applyMatrix,
 * which shifts suppMatrix so the image stays bounded and then passes drawMatrix to setImageMatrix.
 * A new drawable or a new view size rebuilds baseMatrix and resets suppMatrix, so zoom and pan are
 * lost.
 */
package com.selvalia.taskmobile.common.util.imageview;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ScaleGestureDetector;
import android.widget.ImageView;

/**
 * 可缩放的ImageView：双指缩放、拖动、双击放大/还原
 * The image is first fitted to the view and centred; zoom runs from 1x to 3x of that fit, and
 * the image is kept from leaving the view (or centred when smaller than it).
 */
public class PhotoView extends ImageView {

	private static final float MIN_SCALE = 1.0f;
	private static final float MID_SCALE = 2.0f;
	private static final float MAX_SCALE = 3.0f;

	private final Matrix baseMatrix = new Matrix();
	/**
	 * Zoom and pan relative to the fitted image. Its X scale is the zoom factor, kept between
	 * MIN_SCALE and MAX_SCALE.
	 */
	private final Matrix suppMatrix = new Matrix();
	private final Matrix drawMatrix = new Matrix();
	private final RectF displayRect = new RectF();
	private final float[] matrixValues = new float[9];
	private ScaleGestureDetector scaleDetector;
	private GestureDetector gestureDetector;

	public PhotoView(Context context) {
		this(context, null);
	}

	public PhotoView(Context context, AttributeSet attrs) {
		this(context, attrs, 0);
	}

	public PhotoView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		// setImageMatrix only affects drawing when the scale type is MATRIX.
		super.setScaleType(ScaleType.MATRIX);
		scaleDetector = new ScaleGestureDetector(context, new ScaleGestureDetector.SimpleOnScaleGestureListener() {
			@Override
			public boolean onScale(ScaleGestureDetector detector) {
				float factor = detector.getScaleFactor();
				float scale = getScale();
				// 限制在最小与最大缩放之间
				if (scale * factor < MIN_SCALE) {
					// The factor is clamped so the product lands exactly on the limit. For
					// example, scale 2.5 with factor 1.5 would give 3.75, so the factor becomes 3
					// / 2.5 = 1.2.
					factor = MIN_SCALE / scale;
				} else if (scale * factor > MAX_SCALE) {
					factor = MAX_SCALE / scale;
				}
				suppMatrix.postScale(factor, factor, detector.getFocusX(), detector.getFocusY());
				applyMatrix();
				return true;
			}
		});
		gestureDetector = new GestureDetector(context, new GestureDetector.SimpleOnGestureListener() {
			@Override
			public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
				// The distances are the previous position minus the current one, so they are
				// negated to move the image with the finger.
				suppMatrix.postTranslate(-distanceX, -distanceY);
				applyMatrix();
				return true;
			}

			@Override
			public boolean onDoubleTap(MotionEvent e) {
				// Below 2x, the image zooms to exactly 2x about the tap point. At 2x or more,
				// reset returns it to the plain fit.
				if (getScale() < MID_SCALE) {
					float factor = MID_SCALE / getScale();
					suppMatrix.postScale(factor, factor, e.getX(), e.getY());
				} else {
					suppMatrix.reset();
				}
				applyMatrix();
				return true;
			}
		});
	}

	@Override
	public void setImageDrawable(Drawable drawable) {
		super.setImageDrawable(drawable);
		updateBaseMatrix();
	}

	@Override
	public void setImageResource(int resId) {
		super.setImageResource(resId);
		updateBaseMatrix();
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		super.onSizeChanged(w, h, oldw, oldh);
		updateBaseMatrix();
	}

	@Override
	public boolean onTouchEvent(MotionEvent event) {
		scaleDetector.onTouchEvent(event);
		// Scroll detection is skipped during a pinch, so finger movement is not applied as both a
		// scale and a drag.
		if (!scaleDetector.isInProgress()) {
			gestureDetector.onTouchEvent(event);
		}
		return true;
	}

	/**
	 * 当前相对初始适配大小的缩放倍数
	 */
	private float getScale() {
		suppMatrix.getValues(matrixValues);
		// Only the X scale is read. suppMatrix receives only uniform scales and translations, so
		// its X and Y scales always match.
		return matrixValues[Matrix.MSCALE_X];
	}

	/**
	 * 按FIT_CENTER计算初始矩阵，并清除缩放与平移
	 */
	private void updateBaseMatrix() {
		// ImageView的构造过程中也会调用setImageDrawable，此时矩阵尚未创建
		if (suppMatrix == null) {
			return;
		}
		Drawable drawable = getDrawable();
		int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
		int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
		suppMatrix.reset();
		baseMatrix.reset();
		// Without a laid-out size or a positive intrinsic size, the base stays identity.
		// applyMatrix still runs so the reset state is pushed to the view.
		if (drawable != null && viewWidth > 0 && viewHeight > 0
				&& drawable.getIntrinsicWidth() > 0 && drawable.getIntrinsicHeight() > 0) {
			RectF src = new RectF(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			RectF dst = new RectF(0, 0, viewWidth, viewHeight);
			// CENTER keeps the aspect ratio and centres the image. A 400x200 image in a 200x200
			// area gets scale 0.5 and is shown at 200x100, with 50 pixels of space above and
			// below.
			baseMatrix.setRectToRect(src, dst, Matrix.ScaleToFit.CENTER);
		}
		applyMatrix();
	}

	/**
	 * 限制平移范围后设置显示矩阵
	 */
	private void applyMatrix() {
		Drawable drawable = getDrawable();
		if (drawable != null) {
			drawMatrix.set(baseMatrix);
			drawMatrix.postConcat(suppMatrix);
			displayRect.set(0, 0, drawable.getIntrinsicWidth(), drawable.getIntrinsicHeight());
			drawMatrix.mapRect(displayRect);
			int viewWidth = getWidth() - getPaddingLeft() - getPaddingRight();
			int viewHeight = getHeight() - getPaddingTop() - getPaddingBottom();
			// The correction goes into suppMatrix, so the next gesture starts from the bounded
			// position rather than the unbounded one.
			suppMatrix.postTranslate(boundDelta(displayRect.left, displayRect.right, viewWidth),
					boundDelta(displayRect.top, displayRect.bottom, viewHeight));
		}
		// drawMatrix is rebuilt after the correction so that the matrix handed to the view
		// includes it.
		drawMatrix.set(baseMatrix);
		drawMatrix.postConcat(suppMatrix);
		setImageMatrix(drawMatrix);
	}

	/**
	 * 小于视图时居中；大于视图时不留空白边
	 */
	private static float boundDelta(float start, float end, int viewSize) {
		// Returns the shift needed along one axis. With viewSize 300, a 200-wide span at 10..210
		// fits and gets (300 - 200) / 2 - 10 = 40. A span at 20..620 gets -20 to close the gap on
		// the left. A span at -400..200 gets 100 to close the gap on the right.
		float size = end - start;
		if (size <= viewSize) {
			return (viewSize - size) / 2 - start;
		} else if (start > 0) {
			return -start;
		} else if (end < viewSize) {
			return viewSize - end;
		}
		return 0;
	}
}
