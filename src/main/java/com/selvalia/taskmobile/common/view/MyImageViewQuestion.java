package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.graphics.RectF;
import android.os.Handler;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.widget.ImageView;

import com.selvalia.taskmobile.module.task.QuestionImageActivity;

/**
 * Same matrix zoom view as MyImageView, but sized against QuestionImageActivity's screen
 * dimensions. Scale is clamped to [minScale, maxScale], and the image is kept centred or
 * edge-aligned.
 */
public class MyImageViewQuestion extends ImageView {
	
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
		public MyImageViewQuestion(Context context) {
			super(context);
			initView();
		}
		
		/**
		 * This constructor skips initView, so the scale type is whatever the XML sets. The image
		 * matrix is only used under ScaleType.MATRIX, and imageWidth/imageHeight remain 0 until
		 * set.
		 */
		public MyImageViewQuestion(Context context, AttributeSet attrs) {
			super(context, attrs);
		}
		
		public MyImageViewQuestion(Context context, int width, int height) {
			super(context);
			this.imageHeight = height; 
			this.imageWidth =  width;
			initView();
		}
		
		
		/**
		 * Takes XML attributes and also forces ScaleType.MATRIX through initView.
		 */
		public MyImageViewQuestion(Context context, AttributeSet set,int width, int height) {
			super(context,set);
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
			// Picks the smaller of the two screen/image ratios so the whole image fits. E.g.
			// screen 1080x1920 and image 1080x3840 give min(1.0, 0.5) = 0.5.
			scaleRate = Math.min((float) QuestionImageActivity.screenWidth / imageWidth, (float) QuestionImageActivity.screenHeight / imageHeight);
		}
		
		/**
		 * 按后退键，回到正常的图片大小
		 */
		@Override
		public boolean onKeyDown(int keyCode, KeyEvent event) {
	        if (keyCode == KeyEvent.KEYCODE_BACK
	                && event.getRepeatCount() == 0) {
	            // Starting tracking on the first down event is what lets onKeyUp treat the release
	            // as a single back press.
	            event.startTracking();
	            return true;
	        }

	        return super.onKeyDown(keyCode, event);
	    }

	    @Override
	    public boolean onKeyUp(int keyCode, KeyEvent event) {
	        // Back is only taken while scale is above 1.0. Otherwise super handles it normally.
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
	        // Assign before zoomTo, since keepInBounds does nothing while bitmap is null.
	        bitmap = bmp;
	        //通过scaleRate变量将图片初始化到屏幕中心
	        computeScaleRate();
	       zoomTo(scaleRate, QuestionImageActivity.screenWidth / 2.0F, QuestionImageActivity.screenHeight / 2.0F);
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
					// Fits in the view: centre it. E.g. view 800, image 400, top 50 gives deltaY =
					// 200 - 50 = 150.
					deltaY = (viewHeight - height) / 2 - rectF.top;
				} else if (rectF.top > 0) {
					// Overflows the view: pull in whichever edge leaves a gap, checking top before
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
	
		// Based on imageWidth/imageHeight and screen size, not on the bitmap or view size.
		float currentImageWidth = imageWidth * getScale();
		float currentImageHeight = imageHeight * getScale();
	 
		float deltaX = 0, deltaY = 0;
		
		float tmpX = QuestionImageActivity.screenWidth  - currentImageWidth;
		float tmpY = QuestionImageActivity.screenHeight - currentImageHeight;
		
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
 
		// A relative shift, so calling this twice moves the image twice. E.g. screen 1080 and
		// image 720 at scale 1 give deltaX = 180.
		translateBy(deltaX, deltaY);
		setImageMatrix(getImageViewMatrix()); 
	}
	
	protected float getMatrixValue(Matrix matrix, int whichValue) {
        matrix.getValues(matrixValues);
        // Each scale read resets minScale to half the screen width over imageWidth, e.g. 1080 / 2
        // / 540 = 1.0.
        minScale =  QuestionImageActivity.screenWidth / 2.0F / imageWidth;
        return matrixValues[whichValue];
    }

    /**
     * Get the current scale applied to the base matrix
     *
     * @param matrix Matrix which will be used for transformations
     * @return The scale factor of the given matrix
     */
    protected float getMatrixScale(Matrix matrix) {
        // Reads MSCALE_X only; zoomTo scales X and Y equally.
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
        // Always the same object; the next call overwrites it.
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

        // Uses minScale from the last getScale call. Before any such call it is 0, so only
        // maxScale applies.
        if (scale > maxScale) {
            scale = maxScale;
        } else if (scale < minScale) {
            scale = minScale;
        }

        float oldScale = getScale();
        // The factor multiplies the current scale: from 1.0 to 2.0 gives deltaScale 2.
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
        // Rate is scale units per ms. Scale is recomputed from elapsed time on every frame, and
        // the final frame reaches the requested scale before clamping.
        final float rate = (scale - getScale()) / stepTime;
        final float scaleBase = getScale();
        final long startTime = System.currentTimeMillis();

        // Runs on the looper of the thread that constructed handler.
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
        // Uses the view's centre; setImageBitmap zooms around the screen centre instead.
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
                // Only the part not yet applied is translated. E.g. dy 200 over 200 ms moves 50 at
                // 50 ms, then another 100 at 150 ms.
                translateBy(0, rate * currentMs - scrollOffset);
                scrollOffset = rate * currentMs;
                if (currentMs < stepTime) {
                    handler.post(this);
                }
            }
        });
    }
}
