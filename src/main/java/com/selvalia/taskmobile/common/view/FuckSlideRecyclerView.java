/*
 * Turns each RecyclerView row into a horizontally sliding item whose trailing menu is uncovered by
 * scrolling the row's own content. On ACTION_DOWN, onInterceptTouchEvent records the pressed row,
 * closes any other open row and measures the menu, then claims the gesture once the motion is
 * mainly horizontal. onTouchEvent then drags that row and, on release, starts the Scroller toward
 * fully open or fully closed, which computeScroll plays out frame by frame. slidingItem,
 * menuWidth, touchedPosition, isSliding and lastX carry state between events, so ACTION_DOWN must
 * pass through interception first, and the layout manager must be a LinearLayoutManager.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Rect;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.AttributeSet;
import android.view.MotionEvent;
import android.view.VelocityTracker;
import android.view.View;
import android.view.ViewConfiguration;
import android.view.ViewGroup;
import android.widget.Scroller;

public class FuckSlideRecyclerView extends RecyclerView {
    private Scroller scroller;
    /**
     * Adapter position of the row pressed on ACTION_DOWN, or NO_POSITION; position 0 is never
     * slid.
     */
    private int touchedPosition;
    /**
     * Row currently or last slid; it is kept after the gesture so a later press on another row, or
     * resetSlide, can close it, and so computeScroll can animate it.
     */
    private ViewGroup slidingItem;
    private Rect childRect;
    private VelocityTracker velocityTracker;
    private int touchSlop;
    private float lastX, downX, downY;
    private boolean isSliding;
    /**
     * Width of the row's second child, or NO_POSITION when the row does not have exactly two
     * children, in which case drags and releases leave the row where it is.
     */
    private int menuWidth;

    public FuckSlideRecyclerView(Context context) {
        this(context, null);
    }

    public FuckSlideRecyclerView(Context context, @Nullable AttributeSet attrs) {
        this(context, attrs, 0);
    }

    public FuckSlideRecyclerView(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        // Minimum horizontal travel, in pixels, before a move counts as a slide.
        touchSlop = ViewConfiguration.get(context).getScaledTouchSlop();
        scroller = new Scroller(context);
    }

    @Override
    public boolean onInterceptTouchEvent(MotionEvent ev) {
        int x = (int) ev.getX();
        int y = (int) ev.getY();
        trackVelocity(ev);
        switch (ev.getAction()) {
            case MotionEvent.ACTION_DOWN:
                // A new press stops any settle animation where it is, so the row keeps its current
                // offset instead of jumping.
                if (!scroller.isFinished()) {
                    scroller.abortAnimation();
                }
                lastX = downX = x;
                downY = y;
                isSliding = false;
                touchedPosition = findChildPosition(x, y);
                // The first row is left to normal list handling and never slides.
                if (touchedPosition == 0) {
                    return super.onInterceptTouchEvent(ev);
                }
                if (touchedPosition != NO_POSITION) {
                    View previousSlidingItem = slidingItem;
                    // The child index is the adapter position minus the first visible position,
                    // the inverse of what findChildPosition computes.
                    slidingItem = (ViewGroup) getChildAt(touchedPosition - ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition());
                    // Pressing a different row snaps the previously open one shut at once, without
                    // animation.
                    if (previousSlidingItem != null && slidingItem != previousSlidingItem
                            && previousSlidingItem.getScrollX() != 0) {
                        previousSlidingItem.scrollTo(0, 0);
                    }
                    // 暂时认为一个item里面只有两个child，即content和menu
                    if (slidingItem.getChildCount() == 2) {
                        menuWidth = slidingItem.getChildAt(1).getWidth();
                    } else {
                        menuWidth = NO_POSITION;
                    }
                }
                break;
            case MotionEvent.ACTION_MOVE:
                if (touchedPosition == 0) {
                    return super.onInterceptTouchEvent(ev);
                }
                // Velocity in pixels per second.
                velocityTracker.computeCurrentVelocity(1000);
                float xVelocity = velocityTracker.getXVelocity();
                float yVelocity = velocityTracker.getYVelocity();
                // A horizontal fling faster than 600 px/s, or a drag of at least touchSlop that is
                // wider than it is tall, takes the gesture from the children; vertical motion
                // falls through to normal list scrolling.
                if (Math.abs(xVelocity) > 600 && Math.abs(xVelocity) > Math.abs(yVelocity)) {
                    isSliding = true;
                    return true;
                }
                if (Math.abs(x - downX) >= touchSlop && Math.abs(x - downX) > Math.abs(y - downY)) {
                    isSliding = true;
                    return true;
                }
                break;
            case MotionEvent.ACTION_UP:
                releaseVelocityTracker();
                break;
        }
        return super.onInterceptTouchEvent(ev);
    }

    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        // Only a gesture claimed during interception is handled here; any other touch closes the
        // open row and scrolls the list normally.
        if (isSliding && touchedPosition != NO_POSITION) {
            float x = ev.getX();
            trackVelocity(ev);
            switch (ev.getAction()) {
                case MotionEvent.ACTION_MOVE:
                    if (menuWidth != NO_POSITION) {
                        // A finger moving left gives a positive delta, which scrolls the content
                        // left and uncovers the menu. Example: menuWidth 120, scrollX 40, finger
                        // moves 30 px left gives 70, which lies inside (0, 120], so the row moves;
                        // a step that would pass 120 or reach 0 is dropped whole, while lastX
                        // still advances.
                        float deltaX = lastX - x;
                        if (slidingItem.getScrollX() + deltaX <= menuWidth && slidingItem.getScrollX() + deltaX > 0) {
                            slidingItem.scrollBy((int) deltaX, 0);
                        }
                        lastX = x;
                    }
                    break;
                case MotionEvent.ACTION_UP:
                    if (menuWidth != NO_POSITION) {
                        int currentScrollX = slidingItem.getScrollX();
                        velocityTracker.computeCurrentVelocity(1000);
                        // A leftward fling faster than 600 px/s opens fully, a rightward one of
                        // 600 or more closes, and otherwise the row opens when at least half the
                        // menu shows. The duration in ms equals the distance in px: with menuWidth
                        // 120 and scrollX 70, 70 >= 60 opens over 50 ms.
                        if (velocityTracker.getXVelocity() < -600) {
                            scroller.startScroll(currentScrollX, 0, menuWidth - currentScrollX, 0, Math.abs(menuWidth - currentScrollX));
                        } else if (velocityTracker.getXVelocity() >= 600) {
                            scroller.startScroll(currentScrollX, 0, -currentScrollX, 0, Math.abs(currentScrollX));
                        } else {
                            if (currentScrollX >= menuWidth / 2) {
                                scroller.startScroll(currentScrollX, 0, menuWidth - currentScrollX, 0, Math.abs(menuWidth - currentScrollX));
                            } else {
                                scroller.startScroll(currentScrollX, 0, -currentScrollX, 0, Math.abs(currentScrollX));
                            }
                        }
                        // Triggers computeScroll, which drives the Scroller.
                        invalidate();
                    }
                    // Clears the per-gesture state so the next event stream starts again from
                    // interception.
                    menuWidth = NO_POSITION;
                    isSliding = false;
                    touchedPosition = NO_POSITION;
                    releaseVelocityTracker();
                    break;
            }
            return true;
        }
        resetSlide();
        releaseVelocityTracker();
        return super.onTouchEvent(ev);
    }

    private void releaseVelocityTracker() {
        if (velocityTracker != null) {
            velocityTracker.clear();
            velocityTracker.recycle();
            velocityTracker = null;
        }
    }

    private void trackVelocity(MotionEvent ev) {
        if (velocityTracker == null) {
            velocityTracker = VelocityTracker.obtain();
        }
        velocityTracker.addMovement(ev);
    }

    /**
     * 寻找按下时的item
     *
     * @param x 触摸事件的x轴坐标
     * @param y 触摸事件的y轴坐标
     *
     * @return 按下时item的Position，未按到item则返回-1
     */
    public int findChildPosition(int x, int y) {
        // Visible children are tested from the last index down, so the child drawn on top wins
        // where children overlap; the hit index is offset by the first visible position. Example:
        // first visible 5 and child index 2 hit gives 7.
        final int firstVisiblePosition = ((LinearLayoutManager) getLayoutManager()).findFirstVisibleItemPosition();
        Rect frame = childRect;
        // The Rect is allocated once and reused by later calls.
        if (frame == null) {
            childRect = new Rect();
            frame = this.childRect;
        }
        final int count = getChildCount();
        for (int i = count - 1; i >= 0; i--) {
            final View child = getChildAt(i);
            if (child.getVisibility() == View.VISIBLE) {
                child.getHitRect(frame);
                if (frame.contains(x, y)) {
                    return firstVisiblePosition + i;
                }
            }
        }
        return NO_POSITION;
    }

    @Override
    public void computeScroll() {
        // Each frame moves slidingItem to the Scroller's current offset and invalidates again
        // until the animation ends.
        if (scroller.computeScrollOffset()) {
            slidingItem.scrollTo(scroller.getCurrX(), scroller.getCurrY());
            invalidate();
        }
    }

    /**
     * Closes the last slid row instantly; does nothing if no row was slid or it is already closed.
     */
    public void resetSlide() {
        if (slidingItem != null && slidingItem.getScrollX() != 0) {
            slidingItem.scrollTo(0, 0);
        }
    }
}
