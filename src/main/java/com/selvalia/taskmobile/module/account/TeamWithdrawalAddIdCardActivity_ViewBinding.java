/*
 * Connects TeamWithdrawalAddIdCardActivity's fields to the views in its layout and routes clicks
 * on the front image, back image and submit text to onViewClicked. The constructor fails if any
 * required id is missing or has the wrong type. unbind reverses every assignment and listener, and
 * a second call throws.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

/**
 * 合作者提交身份证，分批提交
 */

public class TeamWithdrawalAddIdCardActivity_ViewBinding implements Unbinder
{
    /**
     * Set to null by unbind; a null target marks the bindings as already released.
     */
    private TeamWithdrawalAddIdCardActivity target;

    /**
     * The clickable views are kept so unbind can remove their listeners after the activity fields
     * are cleared.
     */
    private View viewImageFront;
    private View viewImageBack;
    private View viewVerfiedSubmit;

    @UiThread
    public TeamWithdrawalAddIdCardActivity_ViewBinding(final TeamWithdrawalAddIdCardActivity target, View source)
    {
        this.target = target;

        View view;
        // The description string names the field in the error raised when the view is missing.
        target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.myaccount_activity_team_verified_title, "field 'mTitleLayout'", TitleLayout.class);
        view = Utils.findRequiredView(source, R.id.iv_image_front, "field 'ivImageFront' and method 'onViewClicked'");
        target.ivImageFront = Utils.castView(view, R.id.iv_image_front, "field 'ivImageFront'", ImageView.class);
        viewImageFront = view;
        // DebouncingOnClickListener ignores further clicks until the current one has been
        // processed, so a quick double tap does not open the camera twice.
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
        view = Utils.findRequiredView(source, R.id.iv_image_back, "field 'ivImageBack' and method 'onViewClicked'");
        target.ivImageBack = Utils.castView(view, R.id.iv_image_back, "field 'ivImageBack'", ImageView.class);
        viewImageBack = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
        // The list container and the submit background have no listener; they are only assigned.
        target.llIdcardList = Utils.findRequiredViewAsType(source, R.id.ll_idcard_list, "field 'llIdcardList'", LinearLayout.class);
        view = Utils.findRequiredView(source, R.id.tv_verfied_submit, "field 'tvVerfiedSubmit' and method 'onViewClicked'");
        target.tvVerfiedSubmit = Utils.castView(view, R.id.tv_verfied_submit, "field 'tvVerfiedSubmit'", TextView.class);
        viewVerfiedSubmit = view;
        view.setOnClickListener(new DebouncingOnClickListener()
        {
            public void doClick(View clickedView)
            {
                target.onViewClicked(clickedView);
            }
        });
        target.llVerfiedSubmit = Utils.findRequiredViewAsType(source, R.id.ll_verfied_submit, "field 'llVerfiedSubmit'", LinearLayout.class);
    }

    public void unbind()
    {
        TeamWithdrawalAddIdCardActivity target = this.target;
        if (target == null)
        {
            throw new IllegalStateException("Bindings already cleared.");
        }
        else
        {
            // The target is cleared first, so the null check above catches any repeat call.
            this.target = null;

            target.mTitleLayout = null;
            target.ivImageFront = null;
            target.ivImageBack = null;
            target.llIdcardList = null;
            target.tvVerfiedSubmit = null;
            target.llVerfiedSubmit = null;
            // Listeners are detached before the view references are dropped, so the views stop
            // calling into the activity.
            this.viewImageFront.setOnClickListener(null);
            this.viewImageFront = null;
            this.viewImageBack.setOnClickListener(null);
            this.viewImageBack = null;
            this.viewVerfiedSubmit.setOnClickListener(null);
            this.viewVerfiedSubmit = null;
        }
    }
}
