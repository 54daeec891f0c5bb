/*
 * Shows a popup list anchored to a view, with a small triangle pointing at the anchor, while the
 * host window is dimmed. The constructor reads sizes from resources and the display, then builds
 * the PopupWindow around a DropPopLayout. setItems copies the entries, estimates the text width
 * and total height, and creates the ListView and adapter on first use. show picks above or below
 * the anchor from the free space, shows the popup, and posts alignArrow. alignArrow sets left
 * margins on the triangles and the list container, using the width the adapter computes while
 * binding the first row. Dismissal restores the window alpha and forwards to the caller's
 * listener.
 */
package com.selvalia.taskmobile.common.view;

import android.app.Activity;
import android.content.Context;
import android.graphics.drawable.BitmapDrawable;
import android.util.DisplayMetrics;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

import java.util.ArrayList;
import java.util.List;
import java.util.TimerTask;

public class DropPopMenu {

    private Context context;
    private ItemClickListener itemClickListener;
    private PopupWindow.OnDismissListener dismissListener;
    private PopupWindow popupWindow;
    private DropPopLayout layout;
    private LinearLayout container;
    private TriangleIndicatorView triangleUp;
    private TriangleIndicatorView triangleDown;
    /**
     * Internal copy of the entries; setItems and updateItems clear and refill it rather than
     * keeping the caller's list.
     */
    private List<DropPopItem> items;
    /**
     * Saved by show so the posted alignArrow can reach the anchor.
     */
    private View anchorView;
    private ListView listView;
    private MenuAdapter adapter;
    private int screenWidth;
    private int screenHeight;
    /**
     * Full popup width in px, written by MenuAdapter.getView when it binds row 0, so it stays 0
     * until a first row has been bound.
     */
    private int menuWidth;
    /**
     * Estimated px width of the longest label, set by calculateMenuWidth.
     */
    private int menuTextWidth;
    private int textSize;
    private int arrowMargin;
    private int edgeMargin;
    /**
     * Starting values that initDimensions replaces with resource dimensions during construction.
     */
    private int iconTextMargin = 10;
    private int itemHorizontalMargin = 10;
    private int iconWidth = 25;
    private int itemHeight;
    /**
     * Item count times itemHeight, used by show to test whether the menu fits below the anchor.
     */
    private int totalHeight;
    private boolean showIcon = false;
    /**
     * Decided again on each show and passed to the layout in alignArrow.
     */
    private boolean showAbove = false;
    private int pendingOffset = 0;

    public DropPopMenu(Context context) {
        this.context = context;
        // Runs after context is assigned, since every dimension lookup goes through it.
        initDimensions();
        layout = new DropPopLayout(context);
        triangleUp = layout.getTriangleUpIndicatorView();
        triangleDown = layout.getTriangleDownIndicatorView();
        container = layout.getContainerLayout();
        screenWidth = getScreenWidth(context);
        initPopup();
    }

    private void initDimensions() {
        arrowMargin = dpToPx(context, 5);
        edgeMargin = dpToPx(context, 5);
        iconTextMargin = (int) context.getResources().getDimension(R.dimen.drop_pop_menu_icon_text_margin);
        itemHorizontalMargin = (int) context.getResources().getDimension(R.dimen.drop_pop_menu_item_horizontal_margin);
        iconWidth = (int) context.getResources().getDimension(R.dimen.drop_pop_menu_icon_width);
        itemHeight = (int) context.getResources().getDimension(R.dimen.drop_pop_menu_item_height);
        textSize = (int) context.getResources().getDimension(R.dimen.drop_pop_menu_text_size);
        screenHeight = getScreenHeight(context);
    }

    private void initPopup() {
        // The window spans the full screen width; the visible menu is placed horizontally later by
        // margins in alignArrow.
        popupWindow = new PopupWindow(layout, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        popupWindow.setInputMethodMode(PopupWindow.INPUT_METHOD_NEEDED);
        popupWindow.setSoftInputMode(WindowManager.LayoutParams.SOFT_INPUT_ADJUST_RESIZE);
        // Focusable with a non-null background drawable, so touches outside the window and the
        // back key close it.
        popupWindow.setFocusable(true);
        popupWindow.setBackgroundDrawable(new BitmapDrawable());
        popupWindow.setOnDismissListener(new DismissListenerImpl());
        // Any touch that reaches the root layout rather than the list closes the popup; returning
        // true consumes it.
        layout.setOnTouchListener(new View.OnTouchListener() {
            public boolean onTouch(View v, MotionEvent event) {
                popupWindow.dismiss();
                return true;
            }
        });
    }

    private void initListView() {
        listView = new ListView(context);
        listView.setLayoutParams(new LinearLayout.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        ));
        listView.setDivider(null);
        listView.setOnItemClickListener(new AdapterView.OnItemClickListener() {
            public void onItemClick(AdapterView<?> parent, View view, int position, long id) {
                if (itemClickListener != null) {
                    DropPopItem item = (items != null ? items.get(position) : null);
                    itemClickListener.onItemClick(parent, view, position, id, item);
                }
                // The popup closes after every row click, whether or not a listener is set.
                popupWindow.dismiss();
            }
        });
        container.addView(listView);
    }

    /**
     * Copies the entries and recomputes width and height; the ListView and adapter are created on
     * the first call only, and later calls just notify the adapter. The argument must not be null,
     * since addAll reads it.
     */
    public void setItems(List<DropPopItem> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList();
        }
        this.items.addAll(items);
        calculateMenuWidth();
        calculateTotalHeight();
        if (listView == null) {
            initListView();
        }

        if (adapter == null) {
            adapter = new MenuAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Replaces entries without recomputing menuTextWidth or totalHeight, so sizes keep the values
     * from the last setItems; it also uses listView without creating it, so setItems has to have
     * run first.
     */
    public void updateItems(List<DropPopItem> items) {
        if (this.items != null) {
            this.items.clear();
        } else {
            this.items = new ArrayList();
        }
        this.items.addAll(items);

        if (adapter == null) {
            adapter = new MenuAdapter();
            listView.setAdapter(adapter);
        } else {
            adapter.notifyDataSetChanged();
        }
    }

    /**
     * Picks the label with the most characters, with the first one winning on ties, and estimates
     * its pixel width; an empty list leaves an empty string and a width of 0.
     */
    private void calculateMenuWidth() {
        int itemCount = countItems(items);
        String maxText = "";
        for (int index = 0; index < itemCount; ++index) {
            String text = items.get(index).getText();
            if (text.length() > maxText.length()) {
                maxText = text;
            }
        }
        menuTextWidth = (int) calculateTextWidth(maxText, textSize);
    }

    private void calculateTotalHeight() {
        totalHeight = countItems(items) * itemHeight;
    }

    public void show(View anchor) {
        anchorView = anchor;
        // Dims the host activity's window; DismissListenerImpl restores full alpha.
        setWindowAlpha(0.5F);
        layout.requestFocus();
        showAbove = false;
        int anchorHeight = anchor.getHeight();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorTop = location[1];
        int actualHeight = totalHeight + triangleUp.getRealHeight();
        // Compares the space below the anchor with the menu plus arrow height. Example: on a 1920
        // px screen, an anchor at top 1500 with height 100 leaves 320 px; 5 rows of 96 plus a 20
        // px arrow need 500, so the menu opens above.
        if (screenHeight - anchorTop - anchorHeight < actualHeight) {
            showAbove = true;
        }
        if (showAbove) {
            // With BOTTOM gravity the y offset counts up from the screen bottom, so screenHeight -
            // anchorTop puts the popup's lower edge at the anchor's top (420 in the example).
            popupWindow.showAtLocation(anchor, Gravity.BOTTOM, 0, screenHeight - anchorTop);
        } else {
            popupWindow.showAsDropDown(anchor, 0, 0);
        }
        // Margins are set after the popup is shown, from a posted runnable.
        scheduleArrowAlign();
    }

    private void scheduleArrowAlign() {
        // TimerTask serves only as a Runnable here; post runs it later on the UI thread, after
        // show has returned.
        layout.post(new TimerTask() {
            public void run() {
                alignArrow(anchorView);
            }
        });
    }

    /**
     * Centres the arrow on the anchor and positions the menu container by its left margin,
     * choosing the case by which screen edge the anchor is nearer.
     */
    private void alignArrow(View anchor) {
        int anchorWidth = anchor.getMeasuredWidth();
        int[] location = new int[2];
        anchor.getLocationOnScreen(location);
        int anchorX = location[0];
        int anchorCenterX = anchorWidth / 2 + anchorX;
        // Gap from the anchor's right edge to the screen's right edge.
        int anchorRight = screenWidth - anchorX - anchorWidth;
        int menuHalfWidth = menuWidth / 2;
        int arrowHalfWidth = triangleUp.getRealWidth() / 2;
        LinearLayout.LayoutParams arrowLp = (LinearLayout.LayoutParams) triangleUp.getLayoutParams();
        LinearLayout.LayoutParams menuLp = (LinearLayout.LayoutParams) container.getLayoutParams();
        menuLp.width = menuWidth;
        // Anchor nearer the left edge: centre the menu on the anchor if half the menu fits to its
        // left, otherwise pin it edgeMargin from the left. Example: screen 1080, anchor x 40 and
        // width 100 give centre 90 and right gap 940; a 300 px menu has half 150 > 40, so the menu
        // starts at edgeMargin and a 30 px arrow at 75.
        if (anchorX < anchorRight) {
            if (anchorX >= menuHalfWidth) {
                arrowLp.leftMargin = anchorCenterX - arrowHalfWidth;
                menuLp.leftMargin = anchorCenterX - menuHalfWidth;
            } else {
                arrowLp.leftMargin = anchorCenterX - arrowHalfWidth;
                menuLp.leftMargin = edgeMargin;
                // Reads the current right margins of both params; when the test passes for a menu
                // no wider than half the screen, the menu moves to arrowMargin left of the arrow,
                // unless that would cross edgeMargin.
                if (arrowLp.rightMargin > menuLp.rightMargin - arrowMargin && menuWidth <= screenWidth / 2) {
                    int newLeft = arrowLp.leftMargin - arrowMargin;
                    if (newLeft >= edgeMargin) {
                        menuLp.leftMargin = newLeft;
                    }
                }
            }
        } else if (anchorX > anchorRight) {
            // Anchor nearer the right edge: the mirror case, pinning the menu edgeMargin from the
            // right when half of it does not fit; menuHalfWidth * 2 is one less than an odd
            // menuWidth.
            if (anchorRight >= menuHalfWidth) {
                arrowLp.leftMargin = anchorCenterX - arrowHalfWidth;
                menuLp.leftMargin = anchorCenterX - menuHalfWidth;
            } else {
                arrowLp.leftMargin = anchorCenterX - arrowHalfWidth;
                menuLp.leftMargin = screenWidth - menuHalfWidth * 2 - edgeMargin;
                // Keeps at least arrowMargin between the menu's left edge and the arrow by moving
                // the menu left.
                if (arrowLp.leftMargin < menuLp.leftMargin + arrowMargin) {
                    menuLp.leftMargin = arrowLp.leftMargin - arrowMargin;
                }
            }
        } else {
            // Equal gaps on both sides, so both the arrow and the menu are centred on the anchor.
            arrowLp.leftMargin = anchorCenterX - arrowHalfWidth;
            menuLp.leftMargin = anchorCenterX - menuHalfWidth;
        }
        // Final clamp so the arrow stays on screen: a non-positive margin moves it to edgeMargin +
        // arrowMargin, and one whose right side reaches screenWidth moves it the same distance
        // inside the right edge.
        if (arrowLp.leftMargin <= 0) {
            arrowLp.leftMargin = edgeMargin + arrowMargin;
        } else if (arrowLp.leftMargin + arrowHalfWidth * 2 >= screenWidth) {
            arrowLp.leftMargin = screenWidth - arrowHalfWidth * 2 - edgeMargin - arrowMargin;
        }
        layout.setOrientation(showAbove);
        // Both triangles get the same LayoutParams object, so they share one horizontal position;
        // the container gets menuWidth as its width.
        triangleUp.setLayoutParams(arrowLp);
        triangleDown.setLayoutParams(arrowLp);
        container.setLayoutParams(menuLp);
    }

    public void setOnDismissListener(PopupWindow.OnDismissListener listener) {
        dismissListener = listener;
    }

    private void setWindowAlpha(float alpha) {
        // Casts context to Activity, so the menu has to be built with an Activity context.
        WindowManager.LayoutParams params = ((Activity) context).getWindow().getAttributes();
        params.alpha = alpha;
        ((Activity) context).getWindow().setAttributes(params);
    }

    private int getScreenWidth(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.widthPixels;
    }

    private int getScreenHeight(Context context) {
        WindowManager wm = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
        DisplayMetrics metrics = new DisplayMetrics();
        wm.getDefaultDisplay().getMetrics(metrics);
        return metrics.heightPixels;
    }

    private int dpToPx(Context context, float dp) {
        float scale = context.getResources().getDisplayMetrics().density;
        // Adds 0.5 before truncating to round: 5 dp at density 2.75 is 13.75 + 0.5, which gives 14
        // px.
        return (int) (dp * scale + 0.5F);
    }

    /**
     * Rough estimate: ASCII digits and lowercase letters count as two thirds of textSize and every
     * other character as a full textSize. The arithmetic is integer before the float cast, so
     * 'ab中' at 30 px gives 120 / 3 = 40 plus 30, i.e. 70.
     */
    public float calculateTextWidth(String text, int textSize) {
        int alphaCount = countAlphanumeric(text);
        int otherCount = text.length() - alphaCount;
        return (float) (alphaCount * textSize * 2 / 3 + otherCount * textSize);
    }

    private int countAlphanumeric(String str) {
        int count = 0;
        int length = str.length();
        for (int i = 0; i < length; ++i) {
            char ch = str.charAt(i);
            if (ch >= '0' && ch <= '9') {
                ++count;
            } else if (ch >= 'a' && ch <= 'z') {
                ++count;
            }
        }
        return count;
    }

    private int countItems(List itemList) {
        // Treats a null list as empty.
        return (itemList == null ? 0 : itemList.size());
    }

    public void setOnItemClickListener(ItemClickListener listener) {
        itemClickListener = listener;
    }

    public interface ItemClickListener {
        void onItemClick(AdapterView<?> adapterView, View view, int position, long id, DropPopItem item);
    }

    /**
     * Restores the window alpha before forwarding to the caller's dismiss listener, if one is set.
     */
    private class DismissListenerImpl implements PopupWindow.OnDismissListener {
        public void onDismiss() {
            setWindowAlpha(1.0F);
            if (dismissListener != null) {
                dismissListener.onDismiss();
            }
        }
    }

    private class MenuAdapter extends BaseAdapter {

        public Object getItem(int position) {
            return getMenuItem(position);
        }

        public long getItemId(int position) {
            return (long) position;
        }

        public int getCount() {
            return (items == null ? 0 : items.size());
        }

        public DropPopItem getMenuItem(int position) {
            return items.get(position);
        }

        public View getView(int position, View convertView, ViewGroup parent) {
            ViewHolder holder;
            // Inflates when there is no view to reuse or the reused view carries no ViewHolder
            // tag.
            if (convertView == null || convertView.getTag() == null) {
                convertView = LayoutInflater.from(context).inflate(R.layout.item_drop_pop_menu, null);
                holder = new ViewHolder(convertView);
                convertView.setTag(holder);
            } else {
                holder = (ViewHolder) convertView.getTag();
            }

            // Icon visibility follows showIcon, and the image resource is set only when the icon
            // is shown.
            holder.icon.setVisibility(showIcon ? View.VISIBLE : View.GONE);
            if (showIcon) {
                holder.icon.setImageResource(getMenuItem(position).iconRes);
            }
            holder.label.setText(getMenuItem(position).text);
            holder.label.setTextColor(getMenuItem(position).textColor);

            boolean isIconHidden = (holder.icon.getVisibility() == View.GONE);
            // Row 0 sets menuWidth to the text width plus a horizontal margin on each side, plus
            // icon width and gap when the icon shows; example: 200 + 2 × 30 = 260 px without an
            // icon. alignArrow later reads this value.
            if (position == 0) {
                menuWidth = menuTextWidth + itemHorizontalMargin * 2;
                if (!isIconHidden) {
                    menuWidth += iconWidth + iconTextMargin;
                }
            }
            return convertView;
        }

        private class ViewHolder {
            TextView label;
            ImageView icon;

            public ViewHolder(View view) {
                icon = (ImageView) view.findViewById(R.id.iv_icon);
                label = (TextView) view.findViewById(R.id.tv_text);
            }
        }
    }
}
