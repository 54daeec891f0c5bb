/*
 * Draws a filled white isosceles triangle whose size is fixed in dp and does not depend on layout.
 * Its pixel size is computed once in the constructor, and onMeasure reports exactly that size.
 * getRealWidth and getRealHeight expose the same numbers so a caller can position the view before
 * it is measured.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.Path;
import android.view.View;

/**
 * Small filled triangle that points at the anchor of a DropPopMenu, upwards or downwards.
 */
public class TriangleIndicatorView extends View {

    private boolean pointUp;
    private int realWidth;
    private int realHeight;
    private Paint paint;
    private Path path;

    public TriangleIndicatorView(Context context, boolean pointUp) {
        super(context);
        this.pointUp = pointUp;
        float density = context.getResources().getDisplayMetrics().density;
        // Rounded to the nearest pixel; at density 2.0 this gives 32 x 16 px.
        realWidth = (int) (16 * density + 0.5F);
        realHeight = (int) (8 * density + 0.5F);
        paint = new Paint(Paint.ANTI_ALIAS_FLAG);
        paint.setColor(Color.WHITE);
        paint.setStyle(Paint.Style.FILL);
        path = new Path();
    }

    public int getRealWidth() {
        return realWidth;
    }

    public int getRealHeight() {
        return realHeight;
    }

    @Override
    protected void onMeasure(int widthMeasureSpec, int heightMeasureSpec) {
        // The measure specs are ignored, so the parent cannot stretch or shrink the triangle.
        setMeasuredDimension(realWidth, realHeight);
    }

    @Override
    protected void onDraw(Canvas canvas) {
        path.reset();
        // Example at 32x16 px: pointing up gives (0,16) → (16,0) → (32,16), with the apex on the
        // top edge; pointing down mirrors this, with the apex at (16,16).
        if (pointUp) {
            path.moveTo(0, realHeight);
            path.lineTo(realWidth / 2F, 0);
            path.lineTo(realWidth, realHeight);
        } else {
            path.moveTo(0, 0);
            path.lineTo(realWidth / 2F, realHeight);
            path.lineTo(realWidth, 0);
        }
        path.close();
        canvas.drawPath(path, paint);
    }
}
