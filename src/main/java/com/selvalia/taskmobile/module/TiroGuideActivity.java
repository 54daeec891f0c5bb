/*
 * Full-screen first-run guide that pages through seven fragments in a ViewPager, made by
 * GuideFragmentFactory for indices 1 to 7. Two public methods close it, one leaving the result
 * unset and one returning RESULT_OK.
 */
package com.selvalia.taskmobile.module;

import android.content.Intent;
import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.Window;
import android.view.WindowManager;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.adapter.GuideAdapter;
import com.selvalia.taskmobile.factory.GuideFragmentFactory;

import java.util.ArrayList;
import java.util.List;

/**
 * 新手引导页面
 */
public class TiroGuideActivity extends BaseFragmentActivity {

    private List<Fragment> guideFragments = new ArrayList<>();
    private GuideAdapter guideAdapter;

    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        // The window flags and no-title feature are set before super.onCreate and setContentView,
        // since requestWindowFeature must be called before any content is added.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN,     WindowManager.LayoutParams.FLAG_FULLSCREEN);
        requestWindowFeature(Window.FEATURE_NO_TITLE);
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_tiro_guide);

        // The fragment list must be filled before the adapter is built from it.
        initGuideFragments();
        initViewPager();
    }

    private void initViewPager() {
        ViewPager vpGuide = (ViewPager) findViewById(R.id.vp_guide);
        guideAdapter = new GuideAdapter(getSupportFragmentManager(), guideFragments);
        vpGuide.setAdapter(guideAdapter);
    }

    private void initGuideFragments() {
        guideFragments.add(GuideFragmentFactory.newInstance(1));
        guideFragments.add(GuideFragmentFactory.newInstance(2));
        guideFragments.add(GuideFragmentFactory.newInstance(3));
        guideFragments.add(GuideFragmentFactory.newInstance(4));
        guideFragments.add(GuideFragmentFactory.newInstance(5));
        guideFragments.add(GuideFragmentFactory.newInstance(6));
        guideFragments.add(GuideFragmentFactory.newInstance(7));
    }

    /*
     * 关闭引导页
     */
    public void finishGuide() {
        // 不设置result
        finish();
    }

    /*
     * 关闭引导页
     */
    public void finishWithResult() {
        // The caller's onActivityResult sees RESULT_OK with an empty intent, whereas finishGuide
        // leaves the default RESULT_CANCELED.
        setResult(RESULT_OK, new Intent());
        finish();
    }

}
