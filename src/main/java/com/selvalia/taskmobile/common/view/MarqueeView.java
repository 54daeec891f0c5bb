/*
 * Flipper that shows each banner's name as a single-line TextView and cycles through them with the
 * in and out animations. The constructor reads interval, animation duration, text size, colour and
 * gravity from XML attributes. showBanners stores the list, and populateViews builds one TextView
 * per banner, tagging each with its index so getPosition and the click listener can report which
 * banner was shown or tapped. Flipping starts only when there is more than one banner.
 */
package com.selvalia.taskmobile.common.view;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.TextUtils;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.TextView;
import android.widget.ViewFlipper;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.entity.TopBanner;

import java.util.ArrayList;
import java.util.List;

public class MarqueeView extends ViewFlipper {
  private Context             context;
  private List<String>        notices;
  private List<TopBanner>     topBanners;
  private MarqueeItemClickListener itemClickListener; //轮播过程中的点击事件

  /**
   * True only when the layout sets mvAnimDuration; otherwise the animation resources keep their
   * own durations.
   */
  private boolean             customDuration = false;
  private int                 flipInterval = 2000; // 切换间隔
  private int                 animationDuration = 500; // 动画时长

  /**
   * In sp, since TextView.setTextSize takes sp.
   */
  private int                 textSize = 14;
  private int                 textColor = Color.WHITE;
  private int                 textGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
  private boolean             ellipsize = false; // 是否省略 默认否

  public MarqueeView(Context context, AttributeSet attrs) {
    super(context, attrs);
    initAttributes(context, attrs, 0);
  }

  private void initAttributes(Context context, AttributeSet attrs, int defStyle) {
    this.context = context;
    if (notices == null) {
      notices = new ArrayList<>();
    }

    TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.MarqueeViewStyle, defStyle, 0);
    flipInterval = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvInterval, flipInterval);
    customDuration = typedArray.hasValue(R.styleable.MarqueeViewStyle_mvAnimDuration);
    animationDuration = typedArray.getInteger(R.styleable.MarqueeViewStyle_mvAnimDuration, animationDuration);

    if (typedArray.hasValue(R.styleable.MarqueeViewStyle_mvTextSize)) {
      float size = typedArray.getDimension(
          R.styleable.MarqueeViewStyle_mvTextSize, textSize);
      // The attribute arrives in pixels and is turned back into sp: 42 px at scaledDensity 3 gives
      // 14.
      textSize = pxToSp((int) size);
    }

    textColor = typedArray.getColor(R.styleable.MarqueeViewStyle_mvTextColor, textColor);

    // Values outside 0 to 2 leave the default left, vertically centred gravity.
    switch (typedArray.getInt(R.styleable.MarqueeViewStyle_mvGravity, 0)) {
      // left|center_vertical
      case 0:
        textGravity = Gravity.LEFT | Gravity.CENTER_VERTICAL;
        break;
      // center
      case 1:
        textGravity = Gravity.CENTER;
        break;
      // right|center_vertical
      case 2:
        textGravity = Gravity.RIGHT | Gravity.CENTER_VERTICAL;
        break;
    }

    typedArray.recycle();

    setFlipInterval(flipInterval); // 切换进出之间的duration

    Animation animIn = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_in);
    if (customDuration) {
      animIn.setDuration(animationDuration);
    }
    setInAnimation(animIn);

    Animation animOut = AnimationUtils.loadAnimation(this.context, R.anim.anim_marquee_out);
    if (customDuration) {
      animOut.setDuration(animationDuration);
    }
    setOutAnimation(animOut);
  }


  public void showBanners(List<TopBanner>topBanners){
  	// Set before populateViews so the new TextViews are truncated with an ending ellipsis.
  	this.ellipsize = true;
  	setTopBanner(topBanners);
  	populateViews();
	}

  public boolean populateViews() {
    // Returns false and keeps the current children when there are no banners.
    if (topBanners == null || topBanners.size() == 0) {
      return false;
    }
    // Old children are dropped so repeated calls do not stack views.
    removeAllViews();
    for (int i = 0; i < topBanners.size(); i++) {
    	// Copied into a final local so each click listener reports its own index.
    	final int position = i;
      final TextView textView = createTextView(topBanners.get(i).getBannername(), i);
      textView.setOnClickListener(new OnClickListener() {
        @Override public void onClick(View v) {

          if (itemClickListener != null) {
            itemClickListener.onItemClick(position, textView, topBanners);
          }
        }
      });
      addView(textView);
    }
    // A single banner stays still.
    if (topBanners.size() > 1) {
      startFlipping();
    }
    return true;
  }

  private TextView createTextView(String text, int position) {
    TextView tv = new TextView(context);
    tv.setGravity(textGravity);
    tv.setText(text);
    tv.setTextColor(textColor);
    tv.setTextSize(textSize);
    tv.setSingleLine();
    if (ellipsize) {
      tv.setEllipsize(TextUtils.TruncateAt.END);
    }
    tv.setTag(position);  // 给该控件绑定一个下标
    return tv;
  }

  public int getPosition() { //get当前位置
    // Reads the index stored by createTextView, so it needs children built by populateViews.
    return (int) getCurrentView().getTag();
  }

  public List<String> getNotices() {
    return notices;
  }

  public void  setTopBanner(List<TopBanner> topBanners){
   this.topBanners = topBanners;
  }

  public void setNotices(List<String> notices) {
    this.notices = notices;
  }

  public void setOnItemClickListener(MarqueeItemClickListener clickListener) {
    itemClickListener = clickListener;
  }

  public interface MarqueeItemClickListener {

    void onItemClick(int position, TextView textView, List<TopBanner> topBanners);
  }

  public int pxToSp(float pxValue) {
    final float scale = context.getResources().getDisplayMetrics().scaledDensity;
    // Adding 0.5 rounds to nearest before truncation: 45 px at scale 3.0 gives 15.5, then 15.
    return (int) (pxValue / scale + 0.5f);
  }
}
