/*
 * Fills WithdrawChoiceActivity's bound fields from the views of the given source layout and routes
 * clicks on six of them to the activity's onClick. Each lookup throws, naming the field in its
 * message, when the id is absent or the view is of another type. The six clickable views are kept
 * in fields so unbind can detach their listeners. unbind also drops the activity reference and
 * does nothing when called again.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.FuckSlideRecyclerView;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class WithdrawChoiceActivity_ViewBinding implements Unbinder {
    /**
     * Set to null by unbind; that is how a repeated unbind is detected.
     */
    private WithdrawChoiceActivity target;

    /**
     * These six are held only so unbind can remove their listeners.
     */
    private View viewConfirm;
    private View viewBoxBtn;
    private View viewArrowUp;
    private View viewPop;
    private View viewAddCard;
    private View viewSearch;

    @UiThread
    public WithdrawChoiceActivity_ViewBinding(WithdrawChoiceActivity target, View source) {
        this.target = target;
        target.mTitleLayout = Utils
                .findRequiredViewAsType(source, R.id.activity_withdraw_choice_title, "field 'mTitleLayout'", TitleLayout.class);
        target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_recycler, "field 'mRecyclerView'", FuckSlideRecyclerView.class);
        target.mCheckedAll = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_checkedall, "field 'mCheckedAll'", CheckBox.class);
        target.mTvAvailableBalance = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_available_balance, "field 'mTvAvailableBalance'", TextView.class);
        // The message names both the field and the onClick method, so a missing view reports both
        // of its uses.
        View view = Utils.findRequiredView(source, R.id.activity_withdraw_choice_confirm, "field 'mTvConfirm' and method 'onClick'");
        target.mTvConfirm = Utils.castView(view, R.id.activity_withdraw_choice_confirm, "field 'mTvConfirm'", TextView.class);
        viewConfirm = view;
        // DebouncingOnClickListener drops any click that arrives before a runnable posted on the
        // previous click has run. This guards against double taps, such as two quick presses on
        // confirm.
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Views without a click binding are looked up and cast in a single call.
        target.mTvClearAllMoney = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_clear_all_money, "field 'mTvClearAllMoney'", TextView.class);
        target.mIvClearAllMoney = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_clear_all_money_ic, "field 'mIvClearAllMoney'", ImageView.class);
        target.mTvWithdrawAll = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_withdraw_all, "field 'mTvWithdrawAll'", TextView.class);
        view = Utils.findRequiredView(source, R.id.activity_withdraw_choice_box_btn, "field 'mBtnBox' and method 'onClick'");
        target.mBtnBox = Utils.castView(view, R.id.activity_withdraw_choice_box_btn, "field 'mBtnBox'", FrameLayout.class);
        viewBoxBtn = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_withdraw_choice_arrow_up, "field 'mIvArrowUp' and method 'onClick'");
        target.mIvArrowUp = Utils.castView(view, R.id.activity_withdraw_choice_arrow_up, "field 'mIvArrowUp'", ImageView.class);
        viewArrowUp = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mTvBoxCount = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_box_count, "field 'mTvBoxCount'", TextView.class);
        // The pop-up gets a listener too. Its id has no case in onClick, so its taps end in the
        // default branch.
        view = Utils.findRequiredView(source, R.id.activity_withdraw_choice_pop, "field 'mChoicePopWindow' and method 'onClick'");
        target.mChoicePopWindow = Utils.castView(view, R.id.activity_withdraw_choice_pop, "field 'mChoicePopWindow'", RelativeLayout.class);
        viewPop = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        target.mChoiceRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_choice_box_recycler, "field 'mChoiceRecyclerView'", RecyclerView.class);
        view = Utils.findRequiredView(source, R.id.activity_withdraw_choice_addcard, "field 'mTvAddCard' and method 'onClick'");
        target.mTvAddCard = Utils.castView(view, R.id.activity_withdraw_choice_addcard, "field 'mTvAddCard'", TextView.class);
        viewAddCard = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        view = Utils.findRequiredView(source, R.id.activity_withdraw_choice_search, "field 'mTvSearch' and method 'onClick'");
        target.mTvSearch = Utils.castView(view, R.id.activity_withdraw_choice_search, "field 'mTvSearch'", TextView.class);
        viewSearch = view;
        view.setOnClickListener(new DebouncingOnClickListener() {
            @Override
            public void doClick(View v) {
                target.onClick(v);
            }
        });
        // Bound but not read by any shown code of the activity.
        target.bottomLayout = Utils
                .findRequiredViewAsType(source, R.id.activity_withdraw_choice_bottom, "field 'bottomLayout'", RelativeLayout.class);
    }

    @Override
    public void unbind() {
        // A second call returns here because target was nulled by the first call.
        if (target == null) {
            return;
        }
        target = null;

        // Each listener is removed before its reference is dropped, so no view keeps a handler
        // pointing at the activity.
        viewConfirm.setOnClickListener(null);
        viewConfirm = null;
        viewBoxBtn.setOnClickListener(null);
        viewBoxBtn = null;
        viewArrowUp.setOnClickListener(null);
        viewArrowUp = null;
        viewPop.setOnClickListener(null);
        viewPop = null;
        viewAddCard.setOnClickListener(null);
        viewAddCard = null;
        viewSearch.setOnClickListener(null);
        viewSearch = null;
    }

}
