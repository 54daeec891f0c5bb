package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.GradientDrawable;
import android.view.View;
import android.widget.LinearLayout;

/**
 * Root of a DropPopMenu window: an upward triangle, the menu container and a downward triangle,
 * stacked vertically. Only one triangle shows at a time, chosen by setOrientation(boolean).
 */
public class DropPopLayout extends LinearLayout {

    private TriangleIndicatorView triangleUp;
    private TriangleIndicatorView triangleDown;
    private LinearLayout container;

    public DropPopLayout(Context context) {
        super(context);
        setOrientation(VERTICAL);
        float density = context.getResources().getDisplayMetrics().density;

        triangleUp = new TriangleIndicatorView(context, true);
        addView(triangleUp, new LayoutParams(triangleUp.getRealWidth(), triangleUp.getRealHeight()));

        container = new LinearLayout(context);
        container.setOrientation(VERTICAL);
        GradientDrawable background = new GradientDrawable();
        background.setColor(Color.WHITE);
        background.setCornerRadius(4 * density);
        background.setStroke(1, Color.parseColor("#DDDDDD"));
        container.setBackgroundDrawable(background);
        addView(container, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

        triangleDown = new TriangleIndicatorView(context, false);
        addView(triangleDown, new LayoutParams(triangleDown.getRealWidth(), triangleDown.getRealHeight()));
        triangleDown.setVisibility(View.GONE);
    }

    public TriangleIndicatorView getTriangleUpIndicatorView() {
        return triangleUp;
    }

    public TriangleIndicatorView getTriangleDownIndicatorView() {
        return triangleDown;
    }

    public LinearLayout getContainerLayout() {
        return container;
    }

    /**
     * true when the menu sits above its anchor: the downward triangle shows under the menu.
     * false when it drops below: the upward triangle shows above it.
     */
    public void setOrientation(boolean above) {
        triangleUp.setVisibility(above ? View.GONE : View.VISIBLE);
        triangleDown.setVisibility(above ? View.VISIBLE : View.GONE);
    }
}
