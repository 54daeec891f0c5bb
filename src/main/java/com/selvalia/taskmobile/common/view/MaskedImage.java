/*
 * Abstract ImageView that shows its drawable only where a mask bitmap supplied by a subclass is
 * opaque. Each onDraw opens an offscreen layer, draws the drawable stretched to the full view,
 * then draws the mask over it with DST_IN and merges the layer back, so the mask's alpha cuts out
 * the image. The mask from createMask is cached and reused until it is recycled.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Xfermode;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.widget.ImageView;

import com.selvalia.taskmobile.common.util.AppLog;

/**
 * 用于实现遮罩效果的 ImageView 的基类.
 * 子类必须提供合适的蒙版(mask)实现遮罩效果.
 * 蒙版(mask)的颜色应该不透明,或者都没有透明度,否则效果难以预料
 */
public abstract class MaskedImage extends ImageView {

	/**
	 * 使用 PorterDuff 实现遮罩效果的重要工具
	 */
	private static final Xfermode maskXfermode;
	
	static {
		maskXfermode = new PorterDuffXfermode(PorterDuff.Mode.DST_IN);
	}
	
	/**
	 * 用于绘制遮罩效果的画笔
	 */
	private Paint paint;
	
	/**
	 * 该变量保存蒙版,省去每次绘制都重新生成蒙版的过程
	 */
	private Bitmap cachedMask;
	
	/**
	 * 各种构造方法
	 */
	public MaskedImage(Context context) {
		super(context);
	}
	public MaskedImage(Context context, AttributeSet attrs) {
		super(context, attrs);
	}
	public MaskedImage(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
	}
	
	/**
	 * 覆写 onDraw 方法,完成绘画工作
	 * 原理  :
	 * 			主要原理就是PorterDuff.Mode.DST_IN的效果.即取两层绘制交集,
	 *			显示下层.图片是下层,遮罩是上层
	 */
	@Override
	protected void onDraw(Canvas canvas) {
		/* 
		 * 用于绘制本ImageView的内容(image)
		 */
		Drawable drawable = getDrawable();
		// With no drawable, nothing is drawn at all.
		if (drawable == null) {
			return;
		}
		try {
			/* 如果还未创建画笔,先创建一支 */
			if (paint == null) {
				paint = new Paint();
				paint.setFilterBitmap(false);
				paint.setXfermode(maskXfermode);
			}
			/*
			 * 先在 canvas.saveLayer 开出的隔离图层上绘制 Drawable 本身,
			 * 再 canvas.drawBitmap(cachedMask, 0, 0, paint);
			 * 之后调用 restoreToCount 把图层合并回画布.
			 */
			int saveCount = canvas.saveLayer(0, 0, getWidth(), 
					getHeight(), null, Canvas.MATRIX_SAVE_FLAG 
					| Canvas.CLIP_SAVE_FLAG | Canvas.HAS_ALPHA_LAYER_SAVE_FLAG
					| Canvas.FULL_COLOR_LAYER_SAVE_FLAG 
					| Canvas.CLIP_TO_LAYER_SAVE_FLAG);
			// restoreToCount in the finally block pops the layer even if drawing throws, so the
			// canvas save stack stays balanced.
			try {
			drawable.setBounds(0, 0, getWidth(), getHeight());
			drawable.draw(canvas);
			
			/* 绘制遮罩图 */
			if (cachedMask == null || cachedMask.isRecycled()) {
				cachedMask = createMask();  // 生成蒙版
			}
			// DST_IN keeps the image pixels already drawn, scaled by the mask's alpha, and
			// discards those under transparent mask areas; the mask is drawn unscaled at the
			// top-left corner.
			canvas.drawBitmap(cachedMask, 0, 0, paint);

			} finally {
				/* 回滚 */
				canvas.restoreToCount(saveCount);
			}
		} catch (Exception e) { // 捕获图形显示时的错误
			// Drawing errors are logged and swallowed, leaving the view blank for that frame
			// instead of throwing out of onDraw.
			AppLog.debug("MaskedImage onDraw failed. View ID = " + getId() + ", " + e);
		}
	}
	
	/**
	 * 构建遮罩的函数,由子类实现.
	 */
	public abstract Bitmap createMask();
}
