/*
 * A ListView with a pull-to-refresh text header and a tap-or-scroll load-more text footer.
 * onTouchEvent drives a four-state machine (done, pull, release, refreshing) by moving the
 * header's top padding. onScrollStateChanged starts loading when scrolling stops with the footer
 * in view. The two busy flags, refreshState and loading, are cleared only when the caller calls
 * onRefreshComplete or onLoadComplete. While a refresh runs, startLoad does nothing, and no new
 * pull is tracked.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.MotionEvent;
import android.view.View;
import android.widget.AbsListView;
import android.widget.ListView;
import android.widget.TextView;

/**
 * 下拉刷新、上拉加载更多的ListView
 * The pull header is row 0, so the adapter's item n sits at list position n + 1. The load-more
 * footer is the last row; it loads when the list comes to rest with the footer in view, or when
 * it is tapped.
 */
public class AutoReFreshListView extends ListView implements AbsListView.OnScrollListener {

	private static final int STATE_DONE = 0; // 头部隐藏
	private static final int STATE_PULL = 1; // 下拉中，未到刷新距离
	private static final int STATE_RELEASE = 2; // 松开即可刷新
	private static final int STATE_REFRESHING = 3; // 正在刷新

	private TextView headerView;
	private TextView footerView;
	private int headerHeight;
	private int refreshState = STATE_DONE;
	/**
	 * True from startLoad until onLoadComplete; blocks repeated onLoad calls from scrolling or
	 * footer taps.
	 */
	private boolean loading = false;
	/**
	 * Set only while the first row (the header) is visible, so pulls that start mid-list are
	 * ignored until the top is reached.
	 */
	private boolean tracking = false;
	/**
	 * Marks a gesture that moved the header, so its release is turned into a cancel instead of an
	 * item click.
	 */
	private boolean pulled = false;
	private float startY;
	/**
	 * Last state from onScrollStateChanged, handed to the custom listener on each onScroll.
	 */
	private int scrollState = SCROLL_STATE_IDLE;

	private OnRefreshListener onRefreshListener;
	private OnLoadListener onLoadListener;
	private ScrollListener scrollListener;

	public AutoReFreshListView(Context context) {
		super(context);
		init(context);
	}

	public AutoReFreshListView(Context context, AttributeSet attrs) {
		super(context, attrs);
		init(context);
	}

	public AutoReFreshListView(Context context, AttributeSet attrs, int defStyle) {
		super(context, attrs, defStyle);
		init(context);
	}

	private void init(Context context) {
		int padding = dp(context, 12);
		headerView = new TextView(context);
		headerView.setGravity(Gravity.CENTER);
		headerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		headerView.setTextColor(Color.parseColor("#666666"));
		headerView.setText("下拉刷新");
		headerView.setPadding(0, padding, 0, padding);
		// Measuring with unspecified specs gives the header's natural height, padding included,
		// before it is laid out.
		headerView.measure(0, 0);
		headerHeight = headerView.getMeasuredHeight();
		// A negative top padding equal to the full height hides the header; moving the padding
		// toward 0 reveals it.
		headerView.setPadding(0, -headerHeight, 0, padding);
		addHeaderView(headerView, null, false);

		footerView = new TextView(context);
		footerView.setGravity(Gravity.CENTER);
		footerView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
		footerView.setTextColor(Color.parseColor("#666666"));
		footerView.setText("加载更多");
		footerView.setPadding(0, padding, 0, padding);
		footerView.setOnClickListener(new OnClickListener() {
			@Override
			public void onClick(View v) {
				startLoad();
			}
		});
		addFooterView(footerView, null, false);

		// The list is its own only OnScrollListener, so outside code gets scroll callbacks through
		// setOnCustomScrollListener.
		setOnScrollListener(this);
	}

	private static int dp(Context context, int dp) {
		// Rounds to the nearest pixel: 12dp at density 1.5 gives 18 + 0.5, truncated to 18.
		return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
	}

	public void setOnRefreshListener(OnRefreshListener onRefreshListener) {
		this.onRefreshListener = onRefreshListener;
	}

	public void setOnLoadListener(OnLoadListener onLoadListener) {
		this.onLoadListener = onLoadListener;
	}

	public void setOnCustomScrollListener(ScrollListener scrollListener) {
		this.scrollListener = scrollListener;
	}

	/**
	 * 刷新结束，收起头部
	 */
	public void onRefreshComplete() {
		refreshState = STATE_DONE;
		updateHeader(-headerHeight);
	}

	/**
	 * 加载结束，恢复底部
	 */
	public void onLoadComplete() {
		loading = false;
		footerView.setText("加载更多");
	}

	private void startLoad() {
		// Loading is refused while a refresh is running, so only one of the two requests is in
		// flight from this view.
		if (loading || onLoadListener == null || refreshState == STATE_REFRESHING) {
			return;
		}
		loading = true;
		footerView.setText("正在加载...");
		onLoadListener.onLoad();
	}

	private void updateHeader(int topPadding) {
		headerView.setPadding(0, topPadding, 0, headerView.getPaddingBottom());
		switch (refreshState) {
		case STATE_PULL:
			headerView.setText("下拉刷新");
			break;
		case STATE_RELEASE:
			headerView.setText("松开刷新");
			break;
		case STATE_REFRESHING:
			headerView.setText("正在刷新...");
			break;
		default:
			headerView.setText("下拉刷新");
			break;
		}
	}

	@Override
	public boolean onTouchEvent(MotionEvent ev) {
		switch (ev.getAction()) {
		case MotionEvent.ACTION_DOWN:
			// A gesture is tracked only if the header row is on screen when the finger goes down.
			tracking = getFirstVisiblePosition() == 0;
			pulled = false;
			startY = ev.getY();
			break;
		case MotionEvent.ACTION_MOVE:
			if (!tracking && getFirstVisiblePosition() == 0) {
				tracking = true;
				// Resets the origin so the pull distance counts from where the list reached the
				// top, not from the original touch.
				startY = ev.getY();
			}
			if (tracking && refreshState != STATE_REFRESHING && onRefreshListener != null) {
				// 拉动距离减半，头部跟随手指
				int offset = (int) ((ev.getY() - startY) / 2);
				if (offset > 0) {
					// With headerHeight 40, a 100px drag gives offset 50, which reaches 40, so the
					// state is RELEASE with top padding 10; a 60px drag gives 30, so the state is
					// PULL with padding -10.
					refreshState = offset >= headerHeight ? STATE_RELEASE : STATE_PULL;
					updateHeader(offset - headerHeight);
					// Keeps the list pinned to its first row while the header grows.
					setSelection(0);
					pulled = true;
					// Consuming the move keeps ListView from scrolling the content under the pull.
					return true;
				} else if (refreshState != STATE_DONE) {
					refreshState = STATE_DONE;
					updateHeader(-headerHeight);
				}
			}
			break;
		case MotionEvent.ACTION_UP:
		case MotionEvent.ACTION_CANCEL:
			tracking = false;
			if (refreshState == STATE_RELEASE) {
				refreshState = STATE_REFRESHING;
				// Padding 0 leaves the header fully shown while the caller refreshes.
				updateHeader(0);
				onRefreshListener.onRefresh();
			} else if (refreshState == STATE_PULL) {
				refreshState = STATE_DONE;
				updateHeader(-headerHeight);
			}
			if (pulled) {
				// 下拉手势不当作点击
				pulled = false;
				// ListView then handles the release as a cancel, which fires no item click.
				ev.setAction(MotionEvent.ACTION_CANCEL);
			}
			break;
		}
		return super.onTouchEvent(ev);
	}

	@Override
	public void onScrollStateChanged(AbsListView view, int scrollState) {
		this.scrollState = scrollState;
		// 停止滚动且底部可见时加载更多
		if (scrollState == SCROLL_STATE_IDLE && getCount() > getHeaderViewsCount() + getFooterViewsCount()
				&& getLastVisiblePosition() == getCount() - 1) {
			startLoad();
		}
	}

	@Override
	public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
		if (scrollListener != null) {
			scrollListener.onScroll(scrollState);
		}
	}

	/**
	 * 下拉刷新
	 */
	public interface OnRefreshListener {
		/**
		 * Fired once per release past the threshold; onRefreshComplete must follow to collapse the
		 * header and allow the next pull.
		 */
		void onRefresh();
	}

	/**
	 * 加载更多
	 */
	public interface OnLoadListener {
		/**
		 * Until onLoadComplete is called, the footer reads as loading and further triggers are
		 * ignored.
		 */
		void onLoad();
	}

	/**
	 * Called on every scroll step with the current scroll state.
	 */
	public interface ScrollListener {
		void onScroll(int scrollState);
	}
}
