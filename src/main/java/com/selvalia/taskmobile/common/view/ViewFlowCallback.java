package com.selvalia.taskmobile.common.view;

/**
 * Receives its ViewFlow and scroll updates, on top of the inherited ViewFlow listener callbacks.
 */
public interface ViewFlowCallback extends ViewFlow.OnViewFlowListener {
    /**
     * 流水view Adapter
     *
     * @param flow
     */
    void setViewFlow(ViewFlow flow);

    /**
     * 滚动view时实时更新位置
     *
     * @param l
     * @param t
     * @param oldl
     * @param oldt
     */
    void onScrollChanged(int l, int t, int oldl, int oldt);
}
