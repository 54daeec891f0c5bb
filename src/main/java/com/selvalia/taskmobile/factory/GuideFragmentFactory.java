/*
 * Returns GuideFragment.newInstance for the page position, leaving all page setup to
 * GuideFragment.
 */
package com.selvalia.taskmobile.factory;

import android.support.v4.app.Fragment;

import com.selvalia.taskmobile.fragment.GuideFragment;

/**
 * 引导页Fragment工厂
 */

public class GuideFragmentFactory {
    
    public static Fragment newInstance(int position){
        return GuideFragment.newInstance(position);
    }
}
