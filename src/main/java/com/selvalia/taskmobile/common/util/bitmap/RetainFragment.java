/*
 * Keeps its instance alive across configuration changes, so fields held by subclasses or users
 * survive activity recreation.
 */
package com.selvalia.taskmobile.common.util.bitmap;

import android.os.Bundle;
import android.support.v4.app.Fragment;

/**
 * Fragment that is retained across configuration changes.
 */
public class RetainFragment extends Fragment {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setRetainInstance(true);
    }
}
