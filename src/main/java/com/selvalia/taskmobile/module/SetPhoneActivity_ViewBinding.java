/*
 * Binds the four SetPhoneActivity view fields by id from the given source view and nulls them
 * again on unbind. Utils.findRequiredViewAsType throws when a view is missing or has another type,
 * so every id must exist in the layout.
 */
package com.selvalia.taskmobile.module;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class SetPhoneActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind; null marks the bindings as cleared.
     */
    private SetPhoneActivity target;

    @UiThread
    public SetPhoneActivity_ViewBinding(SetPhoneActivity target, View source) {
        this.target = target;

        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.activity_set_phone_title, "field 'mTitleLayout'", TitleLayout.class);
        target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.activity_set_phone_phone, "field 'mEtPhone'", EditText.class);
        target.mEtCode = Utils.findRequiredViewAsType(source, R.id.activity_set_phone_code, "field 'mEtCode'", EditText.class);
        target.mTvGetCode = Utils.findRequiredViewAsType(source, R.id.activity_set_phone_getcode, "field 'mTvGetCode'", TextView.class);
    }

    @Override
    public void unbind() {
        SetPhoneActivity target = this.target;
        // A second unbind call throws instead of clearing again.
        if (target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;


        target.mTitleLayout = null;
        target.mEtPhone = null;
        target.mEtCode = null;
        target.mTvGetCode = null;
    }
}
