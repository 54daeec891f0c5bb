/*
 * Builds one swipeable page per string in the guide_pages array and shows the enter button only on
 * the last page; pressing it stores a preference flag, opens the login page and removes the guide
 * from the back stack.
 */
package com.selvalia.taskmobile.module;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.view.PagerAdapter;
import android.support.v4.view.ViewPager;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.TextView;

import com.selvalia.taskmobile.R;

import java.util.ArrayList;
import java.util.List;

/**
 * 首次启动的引导页：翻到最后一页点"立即体验"，记下已引导过（first_pref/isFirstIn=false），进入登录页。
 * StartActivity读取同一标记，以后启动直接进入登录页。
 */
public class GuideActivity extends BaseActivity {

    private ViewPager guidePager;
    private Button enterButton;
    /**
     * Filled once in onCreate; the adapter hands out these same View objects instead of inflating
     * new ones.
     */
    private List<View> pages = new ArrayList<View>();

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_guide);
        guidePager = (ViewPager) findViewById(R.id.vp_first_guide);
        enterButton = (Button) findViewById(R.id.btn_guide_enter);

        String[] texts = getResources().getStringArray(R.array.guide_pages);
        LayoutInflater inflater = LayoutInflater.from(this);
        for (String text : texts) {
            // Inflated against the pager to get its layout parameters but not attached; the
            // adapter attaches it when the page is shown.
            View page = inflater.inflate(R.layout.item_guide_page, guidePager, false);
            ((TextView) page.findViewById(R.id.tv_guide_page)).setText(text);
            pages.add(page);
        }
        guidePager.setAdapter(new PagerAdapter() {
            @Override
            public int getCount() {
                return pages.size();
            }

            @Override
            public boolean isViewFromObject(View view, Object object) {
                // Each page's key object is its own View, so an identity comparison is enough.
                return view == object;
            }

            @Override
            public Object instantiateItem(ViewGroup container, int position) {
                // destroyItem removes the view before it can be added again, since a View can have
                // only one parent.
                container.addView(pages.get(position));
                return pages.get(position);
            }

            @Override
            public void destroyItem(ViewGroup container, int position, Object object) {
                container.removeView((View) object);
            }
        });
        // Added after setAdapter, so it is not called for the first page, and the button's initial
        // visibility comes from the layout; with three strings the button appears only at position
        // 2.
        guidePager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // 只在最后一页显示进入按钮
                enterButton.setVisibility(position == pages.size() - 1 ? View.VISIBLE : View.INVISIBLE);
            }
        });
        enterButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToLogin();
            }
        });
    }

    private void goToLogin() {
        SharedPreferences preferences = getSharedPreferences("first_pref", MODE_PRIVATE);
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean("isFirstIn", false);
        // commit writes before returning, so the flag is stored before the login page starts.
        editor.commit();
        startActivity(new Intent(this, LoginActivity.class));
        // Finishing here keeps Back on the login page from returning to the guide.
        finish();
    }
}
