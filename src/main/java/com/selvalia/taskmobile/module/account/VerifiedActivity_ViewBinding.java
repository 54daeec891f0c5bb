/*
 * Looks up the verification screen's views in a source view and stores them in the target
 * activity's fields. A missing required id fails with an IllegalStateException that names the
 * field. The front image, back image and submit views also get debouncing click listeners, and all
 * three forward the clicked view to the target's onViewClicked. The constructor must run first.
 * unbind then nulls every field and detaches the three listeners, and it works only once because
 * the cleared target reference marks the bindings as gone.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class VerifiedActivity_ViewBinding implements Unbinder {
    /**
     * Non-null from construction until unbind, which reads it to detect a second call.
     */
    private VerifiedActivity target;

    /**
     * Raw references to the three clickable views, kept only so unbind can remove their listeners
     * after the target's own fields are cleared.
     */
    private View viewImageFront;
    private View viewImageBack;
    private View viewVerifySubmit;

    @UiThread
    public VerifiedActivity_ViewBinding(final VerifiedActivity target, View source) {
        this.target = target;

        // Reused for each view that needs both a field and a listener: the view is looked up once,
        // cast for the field, then remembered and given a listener.
        View view;
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.myaccount_activity_verified_title, "field 'mTitleLayout'", TitleLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_image_front, "field 'ivImageFront' and method 'onViewClicked'");
        target.ivImageFront = Utils.castView(view, R.id.iv_image_front, "field 'ivImageFront'", ImageView.class);
        viewImageFront = view;
        // The debouncing listener drops a click that arrives while a previous one is still
        // pending, so a quick double tap reaches onViewClicked once. The clicked view is passed
        // along, so the three views can share one handler method.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_back, "field 'ivImageBack' and method 'onViewClicked'");
        target.ivImageBack = Utils.castView(view, R.id.iv_image_back, "field 'ivImageBack'", ImageView.class);
        viewImageBack = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
        // Views with no click handling are looked up and cast in a single step.
        target.tvVerifyStatus = Utils.findRequiredViewAsType(source, R.id.tv_verify_status, "field 'tvVerifyStatus'", TextView.class);
        target.etMyaccountVerifyIdcardNameTips = Utils.findRequiredViewAsType(source, R.id.et_myaccount_verify_idcard_name_tips, "field 'etMyaccountVerifyIdcardNameTips'", EditText.class);
        target.etMyaccountVerifyIdcardAccountTips = Utils.findRequiredViewAsType(source, R.id.et_myaccount_verify_idcard_account_tips, "field 'etMyaccountVerifyIdcardAccountTips'", EditText.class);
        target.etMyaccountVerifyAlipayAccountTips = Utils.findRequiredViewAsType(source, R.id.et_myaccount_verify_alipay_account_tips, "field 'etMyaccountVerifyAlipayAccountTips'", EditText.class);
        target.ivModifyAlipay = Utils.findRequiredViewAsType(source, R.id.myaccount_verify_alipay_account_enter, "field 'ivModifyAlipay'", ImageView.class);
        target.tvTips = Utils.findRequiredViewAsType(source, R.id.tv_myaccount_verify_tips1, "field 'tvTips'", TextView.class);
        target.tvFontMark = Utils.findRequiredViewAsType(source, R.id.iv_image_front_watermark, "field 'tvFontMark'", TextView.class);
        target.tvBackMark = Utils.findRequiredViewAsType(source, R.id.iv_image_back_watermark, "field 'tvBackMark'", TextView.class);
        target.mModifyAlipayLayout = Utils.findRequiredViewAsType(source, R.id.rl_myaccount_verify_alipay_account, "field 'mModifyAlipayLayout'", RelativeLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_verify_submit, "field 'tvVerifySubmit' and method 'onViewClicked'");
        target.tvVerifySubmit = Utils.castView(view, R.id.tv_verify_submit, "field 'tvVerifySubmit'", TextView.class);
        viewVerifySubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onViewClicked(v);
            }
        });
    }

    @Override
    public void unbind() {
        VerifiedActivity target = this.target;
        // A second call throws here, because the first call set target to null on the next line.
        if(target == null) throw new IllegalStateException("Bindings already cleared.");
        this.target = null;
        target.mTitleLayout = null;
        target.ivImageFront = null;
        target.ivImageBack = null;
        target.tvVerifyStatus = null;
        target.etMyaccountVerifyIdcardNameTips = null;
        target.etMyaccountVerifyIdcardAccountTips = null;
        target.etMyaccountVerifyAlipayAccountTips = null;
        target.ivModifyAlipay = null;
        target.tvTips = null;
        target.tvFontMark = null;
        target.tvBackMark = null;
        target.mModifyAlipayLayout = null;
        target.tvVerifySubmit = null;
        // Removing the listeners releases the anonymous listeners that capture target, so the
        // views no longer reach the activity through them.
        this.viewImageFront.setOnClickListener(null);
        this.viewImageFront = null;
        this.viewImageBack.setOnClickListener(null);
        this.viewImageBack = null;
        this.viewVerifySubmit.setOnClickListener(null);
        this.viewVerifySubmit = null;
    }
}
