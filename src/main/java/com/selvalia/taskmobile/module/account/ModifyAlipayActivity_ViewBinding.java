/*
 * Connects the two @BindView fields of ModifyAlipayActivity to their views and clears them again.
 * The constructor looks each id up in source and assigns it with a type check. unbind nulls both
 * fields and drops the target, so a second call throws IllegalStateException.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class ModifyAlipayActivity_ViewBinding implements Unbinder {
    private ModifyAlipayActivity target;

    @UiThread
    public ModifyAlipayActivity_ViewBinding(ModifyAlipayActivity target, View source) {
        this.target = target;

        // findRequiredViewAsType throws, naming the field, if the id is missing from the layout or
        // belongs to a view of another type.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.activity_modify_alipay_title, "field 'mTitleLayout'", TitleLayout.class);
        target.mEtAlipay = Utils.findRequiredViewAsType(source, R.id.activity_modify_alipay_account, "field 'mEtAlipay'", EditText.class);
    }

    @Override
    public void unbind() {
        ModifyAlipayActivity target = this.target;
        if (target == null) {
            throw new IllegalStateException("Bindings already cleared.");
        }
        this.target = null;

        target.mTitleLayout = null;
        target.mEtAlipay = null;
    }

}
