/*
 * Gallery for paging through images that also lets the selected MyImageView be pinch-zoomed,
 * panned and double-tapped. A touch listener computes the two-finger zoom, onScroll decides per
 * drag whether to pan a zoomed image or page the gallery, and onFling caps fling speed.
 * onTouchEvent feeds the double-tap detector and, on release, eases a tall zoomed image back so no
 * gap shows at top or bottom. Each handler refreshes myImageView from the selected view, and size
 * checks use the screen size held in ImagesShow.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Matrix;
import android.graphics.Rect;
import android.util.AttributeSet;
import android.util.Log;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Gallery;

import com.selvalia.taskmobile.module.task.ImagesShow;

/**
 * 该类是gallery的子类，自己实现了一个支持手势拖动，缩放的图片预览
 */
public class MyGalleryImageShow extends Gallery {
	/**
	 * 手势监听器
	 */
	private GestureDetector gestureDetector;
	private MyImageView myImageView;
	/**
	 * @category View parameters
	 */
	float density = getResources().getDisplayMetrics().density;
	/**
	 * Fling speed above which a fling is replaced by a fixed speed; density 3 gives 60.5, cut to
	 * 60.
	 */
	int flingThreshold = (int)(density * 20 + 0.5);  // 该值与屏幕密度有关
	/**
	 * Speed, in px/s, passed to the gallery for any fast fling.
	 */
	int flingVelocity = 400;
	
	public MyGalleryImageShow(Context context) {
		super(context);
	}

	public MyGalleryImageShow(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}

	public MyGalleryImageShow(Context context, AttributeSet attrs) {
		super(context, attrs);

		// Only this constructor sets up zoom and double tap; the others leave gestureDetector
		// null, which onTouchEvent checks.
		gestureDetector = new GestureDetector(new ImageDoubleTapListener());

		setOnTouchListener(new OnTouchListener() {
			float startDistance;
			float startScale;

			@Override
			public boolean onTouch(View v, MotionEvent event) {
				View view = getSelectedView();
				if (view instanceof MyImageView) {
					myImageView = (MyImageView) view;

					if (event.getAction() == MotionEvent.ACTION_DOWN) {
						// A new press clears the baseline distance and captures the zoom at the
						// start of the gesture.
						startDistance = 0;
						startScale = myImageView.getScale();
					}

					// 两指触控，缩放
					if (event.getAction() == MotionEvent.ACTION_MOVE
							&& event.getPointerCount() == 2) {
						// 多点触控放大，缩小
						float tempX = event.getX(0) - event.getX(1);
						float tempY = event.getY(0) - event.getY(1);
						// 欧氏距离
						float currentDistance = (float) Math.sqrt(tempX * tempX + tempY * tempY);

						// The first two-finger move records the baseline, and later moves scale
						// relative to it: going from 200 to 300 px apart at start scale 1.0 zooms
						// to 1.5. tempX + getX(1) equals getX(0), so the zoom centres on the first
						// pointer.
						if (startDistance == 0) {
							startDistance = currentDistance;
						} else {
							float scale = currentDistance / startDistance;
							myImageView.zoomTo(startScale * scale,
									tempX + event.getX(1), tempY + event.getY(1));
						}
					}
				}
				// Returning false lets the gallery also process the event.
				return false;
			}
		});
	}

	@Override
	public boolean onScroll(MotionEvent e1, MotionEvent e2, float distanceX, float distanceY) {
		View child = getSelectedView();
		if (child instanceof MyImageView) {
			myImageView = (MyImageView) child;
		} else {
			// The gallery's own scroll receives twice the finger distance.
			super.onScroll(e1, e2, distanceX * 2, distanceY);
			return false;
		}

		float[] values = new float[9];
		myImageView.getImageMatrix().getValues(values);

		float scaledWidth = myImageView.getScale() * myImageView.getImageWidth();
		float scaledHeight = myImageView.getScale() * myImageView.getImageHeight();

        // 如果当前图片未被放大(放大的图片高、宽 > 屏幕高、宽)
		if ((int)scaledWidth <= ImagesShow.screenWidth && (int)scaledHeight <= ImagesShow.screenHeight) {
			// super 滚动距离加倍
			super.onScroll(e1, e2, distanceX * 2, distanceY);
			return false;
		}

		// right is the image's right edge on screen.
		float right = values[Matrix.MTRANS_X] + scaledWidth;
		Rect imageBounds = new Rect();
		myImageView.getGlobalVisibleRect(imageBounds);

		// distanceX > 0 means the finger moved left. The gallery pages instead of panning while
		// the view's on-screen left edge is still past 0, or once the image's right edge is inside
		// the screen; otherwise the image itself moves with the finger. The rightward branch
		// mirrors this with the view's right edge and the image's left translation.
		if (distanceX > 0) {
			// 到最左边
			if (imageBounds.left > 0) {
				super.onScroll(e1, e2, distanceX * 2, distanceY);
				// 右边缘已在屏幕内
			} else if (right  < ImagesShow.screenWidth) {
				super.onScroll(e1, e2, distanceX * 2, distanceY);
			} else {
				// 图片内部滚动
				myImageView.translateBy(-distanceX, -distanceY);
			}
		} else if (distanceX < 0) {
			// 到最右边
			if (imageBounds.right < ImagesShow.screenWidth) {
				super.onScroll(e1, e2, distanceX * 2, distanceY);
			} else if (values[Matrix.MTRANS_X] > 0) {
				super.onScroll(e1, e2, distanceX * 2, distanceY);
			} else {
				// 图片内部滚动
				myImageView.translateBy(-distanceX, -distanceY);
			}
		}
		// Always reports the scroll as unhandled; a drag with zero horizontal distance moves
		// nothing.
		return false;
	}


	@Override
	public boolean onFling(MotionEvent e1, MotionEvent e2, float velocityX,
                           float velocityY) {
		Log.d("OnePageGallery:onFling:",
				String.format("VX:%f, VY:%f", velocityX, velocityY));

		// Fast flings in either direction are replaced by a fixed 400 px/s: velocityX 2500 becomes
		// 400, while 30 passes through unchanged.
		if (velocityX > flingThreshold) {
			return super.onFling(e1, e2, flingVelocity, velocityY);
		} else if (velocityX < -flingThreshold) {
			return super.onFling(e1, e2, -flingVelocity, velocityY);
		} else
			return super.onFling(e1, e2, velocityX, velocityY);
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		if (gestureDetector != null) {
			// Fed every event so double taps are seen; its result is ignored.
			gestureDetector.onTouchEvent(ev);
		}

		// The following code only is executed when event is equal to MotionEvent.ACTION_UP
		if (ev.getAction() == MotionEvent.ACTION_UP) {
			View child = getSelectedView();
			if (child instanceof MyImageView) {
				myImageView = (MyImageView) child;
			} else {
				return super.onTouchEvent(ev);
			}

			float scaledWidth = myImageView.getScale() * myImageView.getImageWidth();
			float scaledHeight = myImageView.getScale() * myImageView.getImageHeight();

			// 如果当前图片被放大(放大的图片高、宽 > 屏幕高、宽)，上下边缘回弹
			if ((int)scaledWidth > ImagesShow.screenWidth || (int)scaledHeight > ImagesShow.screenHeight) {
				float[] values = new float[9];
				myImageView.getImageMatrix().getValues(values);
				// On release, an image taller than the screen has a gap at the top or bottom
				// scrolled back over 200 ms.
				float top = values[Matrix.MTRANS_Y];
				float bottom = scaledHeight + top;

				// Example: screen height 1920 and scaled height 2400 with top 100 scrolls by -100;
				// top -600 gives bottom 1800 and scrolls by 120.
				if ((int)scaledHeight > ImagesShow.screenHeight && top > 0)
					myImageView.animateScroll(-top, 200);
				if ((int)scaledHeight > ImagesShow.screenHeight && bottom < ImagesShow.screenHeight)
					myImageView.animateScroll(ImagesShow.screenHeight - bottom, 200);
			}

		}
		return super.onTouchEvent(ev);
	}

	private class ImageDoubleTapListener extends
            GestureDetector.SimpleOnGestureListener {
		@Override
		public boolean onDoubleTap(MotionEvent e) {
			View child = getSelectedView();
			if (child instanceof MyImageView) {
				myImageView = (MyImageView) child;
				// Toggles zoom: above getScaleRate it eases back to that rate, otherwise to 1.0,
				// about the screen centre over 200 ms.
				if (myImageView.getScale() > myImageView.getScaleRate())
					myImageView.animateZoom(myImageView.getScaleRate(),
							ImagesShow.screenWidth / 2,  // show the middle of MyImageView
							ImagesShow.screenHeight / 2, 200);
				else
					myImageView.animateZoom(1.0f,
							ImagesShow.screenWidth / 2, ImagesShow.screenHeight / 2, 200);
			}
			// Always claims the double tap, even when the selected view is not a MyImageView.
			return true;
		}
	}

}
