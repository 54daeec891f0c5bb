package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.selvalia.taskmobile.module.task.ImagesShow;

/**
 * Shows a bitmap through an image matrix (baseMatrix, then displayMatrix). The scale is clamped to
 * [minScale, maxScale], and the image is kept centred or edge-aligned in the view. Screen size
 * comes from ImagesShow.
 */
public class MyImageView extends ImageView {
	
	 /**
	   * Base matrix of the picture display
	   */
	    protected Matrix baseMatrix = new Matrix();

	    /**
	     * Display matrix that is used for transformations picture display,
	     * applied after baseMatrix
	     */
	    protected Matrix  displayMatrix = new Matrix();
	    
	    /**
	     * Temporary matrix that is used for matrix transformations
	     */
	    private final Matrix tempMatrix = new Matrix();

	    /**
	     * Array of size 9 that is used for getting data of the Matrix
	     */
	    private final float[] matrixValues = new float[9];
	  
		public int imageWidth;
		public int imageHeight;

		protected Bitmap bitmap = null;

	    private float scaleRate;
	    
		int lastWidth = -1, lastHeight = -1;

		public MyImageView(Context context) {
			super(context);
			initView();
		}
		
		/**
		 * Unlike the other constructors, this one does not call initView, so the scale type comes
		 * from XML. setImageMatrix only affects drawing under ScaleType.MATRIX. imageWidth and
		 * imageHeight stay 0 until they are set.
		 */
		public MyImageView(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public MyImageView(Context context, int width, int height) {
			super(context);
			this.imageHeight = height; 
			this.imageWidth =  width;
			initView();
		}
		
		/**
		 * 获取缩放比例
		 * @return 
		 */
		public float getScaleRate() {
			return scaleRate;
		}
		 
		public int getImageWidth() {
			return imageWidth;
		} 

		public void setImageWidth(int imageWidth) {
			this.imageWidth = imageWidth;
		}

		 
		public int getImageHeight() {
			return imageHeight;
		} 

		public void setImageHeight(int imageHeight) {
			this.imageHeight = imageHeight;
		}
		
		//计算缩放比例
		private void computeScaleRate() {
			// Fit factor that shows the whole image on screen. E.g. screen 1080x1920 and image
			// 2160x1920 give min(0.5, 1.0) = 0.5.
			scaleRate = Math.min((float) ImagesShow.screenWidth / imageWidth, (float) ImagesShow.screenHeight / imageHeight);
		}
		
		/**
		 * 按后退键，回到正常的图片大小
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	            // Tracking starts only on the first down event, so onKeyUp sees isTracking() and
	            // handles the release as one press.
	            event.startTracking();
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }

	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        // Back is consumed only while zoomed past 1.0. Otherwise it falls through to super and
	        // the usual back handling runs.
	        if (keyCode == KeyEvent.KEYCODE_BACK && event.isTracking()
	                && !event.isCanceled() && this.getScale() > 1.0f) {
	            // BACK is released
	            zoomToCenter(1.0f);
	            return true;
	        }

	        return super.onKeyUp(keyCode, event);
	    }


		@Override
		public void setImageBitmap(Bitmap bmp) {
	        super.setImageBitmap(bmp);
	        // Must be set before zoomTo, because keepInBounds returns early while bitmap is null.
	        bitmap = bmp;
	        //通过scaleRate变量将图片初始化到屏幕中心
	        computeScaleRate();
	       zoomTo(scaleRate, ImagesShow.screenWidth / 2.0F, ImagesShow.screenHeight / 2.0F);
	        if (getWidth() == 0 || getHeight() == 0) {
	            centerImage();
	        }
		}  
		 
		protected void keepInBounds(boolean checkRight, boolean checkBottom) { 
			if (null == bitmap) {
				return; 
			}

			Matrix imageMatrix = getImageViewMatrix(); 
			float deltaX = 0, deltaY = 0;

			RectF rectF = new RectF(0, 0, bitmap.getWidth(), bitmap.getHeight()); 
			imageMatrix.mapRect(rectF);

			float height = rectF.height();
			float width = rectF.width();

			if (checkBottom) {
				float viewHeight = getHeight();
				if (height < viewHeight) {
					// Image smaller than the view: centre it. E.g. view 1000, image 600 with top
					// at 100 gives deltaY = 200 - 100 = 100, so the top moves to 200.
					deltaY = (viewHeight - height) / 2 - rectF.top;
				} else if (rectF.top > 0) {
					// Image larger than the view: close a gap at one edge only, top first, then
					// bottom.
					deltaY = -rectF.top;
				} else if (rectF.bottom < viewHeight) {
					deltaY = getHeight() - rectF.bottom;
				}
			}

			if (checkRight) {
				float viewWidth = getWidth();
				if (width < viewWidth) {
					deltaX = (viewWidth - width) / 2 - rectF.left;
				} else if (rectF.left > 0) {
					deltaX = -rectF.left;
				} else if (rectF.right < viewWidth) {
					deltaX = viewWidth - rectF.right;
				}
			}

			translateBy(deltaX, deltaY);
			setImageMatrix(getImageViewMatrix());
		} 

	private void initView() {
		this.setScaleType(ImageView.ScaleType.MATRIX);
	}
	
	/**
	 * Center the image in the view
	 */
	public void centerImage() { 
	
		// Uses imageWidth/imageHeight and the screen size, not the bitmap or the view size.
		float currentImageWidth = imageWidth * getScale();
		float currentImageHeight = imageHeight * getScale();
	 
		float deltaX = 0, deltaY = 0;
		
		float tmpX = ImagesShow.screenWidth  - currentImageWidth;
		float tmpY = ImagesShow.screenHeight - currentImageHeight;
		
		// The width of the image is smaller than the width of the view.
		// Center the image
		if (tmpX > 0) { 
			deltaX =  tmpX/2;
		}
 

		// The height of the image is smaller than the height of the view.
		// Center the image
		if (tmpY > 0) {   
			deltaY =  tmpY/2;
		}
 
		// The shift is relative, so repeated calls add up. E.g. screen width 1080 and image 540 at
		// scale 1 give deltaX = 270.
		translateBy(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix()); 
	}
	
	protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        // Every scale read recomputes minScale as half the screen width over imageWidth, e.g. 1080
        // / 2 / 540 = 1.0.
        minScale =  ImagesShow.screenWidth / 2.0F / imageWidth;
        return matrixValues[whichValue];
    }

    /**
     * Get the current scale applied to the base matrix
     *
     * @param matrix Matrix which will be used for transformations
     * @return The scale factor of the given matrix
     */
    protected float getMatrixScale(Matrix matrix) {
        // Only the X scale is read; zoomTo always scales both axes by the same factor.
        return getMatrixValue(matrix, Matrix.MSCALE_X);
    }

    /**
     * Get the current scale applied to the image
     *
     * @return The scale factor of the currently displayed image
     */
    public float getScale() {
        return getMatrixScale(displayMatrix);
    }

    /**
     * Convenience method to get the Matrix which will be used for all
     * transformations on the image
     *
     * @return The matrix for the final transformation
     */
    protected Matrix getImageViewMatrix() {
        // Returns the same instance on each call; copy it if it must outlive the next call.
        tempMatrix.set(baseMatrix);
        tempMatrix.postConcat(displayMatrix);
        return tempMatrix;
    }

    /**
     * Holds the max scale a user can achieve by zooming/stretching.
     */
    float maxScale = 2.0f;

    /**
     * Holds the min scale a user can achieve by zooming/stretching. This is
     * calculated due to image size and the view size
     */
    float minScale;


    /**
     * Main handler which is used for animation
     */
    protected Handler handler = new Handler();

    /**
     * Performs zoom of the image
     *
     * @param scale   Defines the scale of the zoom that will be applied to the
     *                image
     * @param focalX  Zoom focus X coordinate
     * @param focalY  Zoom focus Y coordinate
     */
    public void zoomTo(float scale, float focalX, float focalY) {

        // minScale here is whatever the last getScale call left. Until one runs it is 0, and only
        // maxScale limits the scale.
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }

        float oldScale = getScale();
        // postScale multiplies the current scale, so the factor is relative: going from 0.5 to 2.0
        // gives deltaScale 4.
        float deltaScale = scale / oldScale;
        displayMatrix.postScale(deltaScale, deltaScale, focalX, focalY);
        setImageMatrix(getImageViewMatrix());
        keepInBounds(true, true);
    }

    /**
     * Performs a delayed zoom to smoothly zoom the image
     *
     * @param scale    The scale that will be applied to the image
     * @param focalX   Zoom focus X coordinate
     * @param focalY   Zoom focus Y coordinate
     * @param stepTime Determines how long it will take to zoom smoothly (in ms)
     */
    public void animateZoom(float scale, float focalX, float focalY, float stepTime) {
        // Linear change per ms. Each frame derives the scale from elapsed time, so late frames
        // don't stretch the animation. The last frame lands on the target.
        final float rate = (scale - getScale()) / stepTime;
        final float scaleBase = getScale();
        final long startTime = System.currentTimeMillis();

        // Frames run on the looper of the thread that created handler.
        handler.post(new Runnable() {
            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(stepTime, now - startTime);
                float newScale = scaleBase + rate * currentMs;
                zoomTo(newScale, focalX, focalY);
                if (currentMs < stepTime) {
                    handler.post(this);
                }
            }
        });
    }

    /**
     * Zooms the image to the center with specified scale
     *
     * @param scale The scale that will be applied to the image
     */
    protected void zoomToCenter(float scale) {
        // Centres on the view size, whereas setImageBitmap uses the screen size.
        zoomTo(scale, getWidth() / 2.0F, getHeight() / 2.0F);
    }


    /**
     * Translates image by specified offsets
     *
     * @param deltaX Moves image by X coordinate
     * @param deltaY Moves image by Y coordinate
     */
    public void translateBy(float deltaX, float deltaY) {
        displayMatrix.postTranslate(deltaX, deltaY);
        setImageMatrix(getImageViewMatrix());
    }


 
    float scrollOffset = 0;

    /**
     * Smoothly scrolls image
     *
     * @param dy         Image will be translated by Y coordinate with this value
     * @param stepTime   Determines how long it will take to translate the
     *                   image smoothly (in ms)
     */
    public void animateScroll(final float dy, final float stepTime) {
        scrollOffset = 0;
        final float rate = dy / stepTime;
        final long startTime = System.currentTimeMillis();

        handler.post(new Runnable() {

            @Override
            public void run() {
                long now = System.currentTimeMillis();
                float currentMs = Math.min(stepTime, now - startTime);
                // Applies only the increment since the last frame. E.g. dy 300 over 300 ms moves
                // 100 at 100 ms, then another 150 at 250 ms.
                translateBy(0, rate * currentMs - scrollOffset);
                scrollOffset = rate * currentMs;
                if (currentMs < stepTime) {
                    handler.post(this);
                }
            }
        });
    }
}
