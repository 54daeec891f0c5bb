/*
 * Connects TeamWithdrawalActivity's annotated fields to views in the given layout and sends clicks
 * back to it. The constructor finds each required view by id, casts it to the field's type and
 * stores it in the activity. For the six ids handled by onViewClicked it also keeps the view and
 * attaches a debouncing listener that forwards the click. unbind reverses this by clearing the
 * activity's fields and detaching those listeners, and it can run only once.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class TeamWithdrawalActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private TeamWithdrawalActivity target;

  /**
   * Each of these view fields is kept only so that unbind can remove its click listener later.
   */
  private View viewIvBack;

  private View viewTvTips;

  private View viewTvTeamWithdrawalEntrance;

  private View viewTvTaxSearchTips;

  private View viewLlWithdrawalSubmitNow;

  private View viewTvWithdrawalAll;

  /**
   * Each lookup fails with an exception naming the field if the id is missing or the view has the
   * wrong type, so the layout must contain every bound view.
   */
  @UiThread
  public TeamWithdrawalActivity_ViewBinding(final TeamWithdrawalActivity target, View source) {
    this.target = target;

    View view;
    target.tvTitle = Utils.findRequiredViewAsType(source, R.id.tv_common_title, "field 'tvTitle'", TextView.class);
    view = Utils.findRequiredView(source, R.id.iv_back, "field 'ivBack' and method 'onViewClicked'");
    target.ivBack = Utils.castView(view, R.id.iv_back, "field 'ivBack'", ImageView.class);
    viewIvBack = view;
    // DebouncingOnClickListener ignores a repeat click that arrives right after another one, then
    // calls onViewClicked with the clicked view, whose id selects the branch there.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_tips, "field 'tvTips' and method 'onViewClicked'");
    target.tvTips = Utils.castView(view, R.id.tv_tips, "field 'tvTips'", TextView.class);
    viewTvTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myaccount_withdrawal_team_withdrawal_entrance, "field 'tvMyaccountWithdrawalTeamWithdrawalEntrance' and method 'onViewClicked'");
    target.tvMyaccountWithdrawalTeamWithdrawalEntrance = Utils.castView(view, R.id.tv_myaccount_withdrawal_team_withdrawal_entrance, "field 'tvMyaccountWithdrawalTeamWithdrawalEntrance'", TextView.class);
    viewTvTeamWithdrawalEntrance = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    view = Utils.findRequiredView(source, R.id.tv_myaccount_withdrawal_tax_search_tips, "field 'tvMyaccountWithdrawalTaxSearchTips' and method 'onViewClicked'");
    target.tvMyaccountWithdrawalTaxSearchTips = Utils.castView(view, R.id.tv_myaccount_withdrawal_tax_search_tips, "field 'tvMyaccountWithdrawalTaxSearchTips'", TextView.class);
    viewTvTaxSearchTips = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    // Views with no click handler are only found and cast; no listener or extra reference is kept
    // for them.
    target.lvIdcardList = Utils.findRequiredViewAsType(source, R.id.lv_idcard_list, "field 'lvIdcardList'", RecyclerView.class);
    target.cbSelectAll = Utils.findRequiredViewAsType(source, R.id.cb_select_all, "field 'cbSelectAll'", CheckBox.class);
    view = Utils.findRequiredView(source, R.id.ll_withdrawal_submit_now, "field 'llWithdrawalSubmitNow' and method 'onViewClicked'");
    target.llWithdrawalSubmitNow = Utils.castView(view, R.id.ll_withdrawal_submit_now, "field 'llWithdrawalSubmitNow'", LinearLayout.class);
    viewLlWithdrawalSubmitNow = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.etWithdrawalAmount = Utils.findRequiredViewAsType(source, R.id.et_withdrawal_amount, "field 'etWithdrawalAmount'", EditText.class);
    target.tvTaxAmount = Utils.findRequiredViewAsType(source, R.id.tv_tax_amount, "field 'tvTaxAmount'", TextView.class);
    target.tvCanExchange = Utils.findRequiredViewAsType(source, R.id.tv_canexchange, "field 'tvCanExchange'", TextView.class);
    view = Utils.findRequiredView(source, R.id.tv_withdrawal_all, "field 'tvWithdrawalAll' and method 'onViewClicked'");
    target.tvWithdrawalAll = Utils.castView(view, R.id.tv_withdrawal_all, "field 'tvWithdrawalAll'", TextView.class);
    viewTvWithdrawalAll = view;
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClicked(p0);
      }
    });
    target.tvWithdrawalSubmitNow = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_submit_now, "field 'tvWithdrawalSubmitNow'", TextView.class);
    target.llBottomArea = Utils.findRequiredViewAsType(source, R.id.ll_bottom_area, "field 'llBottomArea'", LinearLayout.class);
    target.tvYuan = Utils.findRequiredViewAsType(source, R.id.tv_yuan, "field 'tvYuan'", TextView.class);
  }

  /**
   * Throws IllegalStateException if the bindings were already cleared. Otherwise it drops the
   * activity reference first, then clears every bound field and removes each stored listener so
   * the views stop calling into the activity.
   */
  @Override
  @CallSuper
  public void unbind() {
      

    TeamWithdrawalActivity target = this.target;
      if(target == null) throw new IllegalStateException("Bindings already cleared.");

      this.target = null;

      target.tvTitle = null;
    target.ivBack = null;
    target.tvTips = null;
    target.tvMyaccountWithdrawalTeamWithdrawalEntrance = null;
    target.tvMyaccountWithdrawalTaxSearchTips = null;
    target.lvIdcardList = null;
    target.cbSelectAll = null;
    target.llWithdrawalSubmitNow = null;
    target.etWithdrawalAmount = null;
    target.tvTaxAmount = null;
    target.tvCanExchange = null;
    target.tvWithdrawalAll = null;
    target.tvWithdrawalSubmitNow = null;
    target.llBottomArea = null;
    target.tvYuan = null;

      // Each listener is detached before the view reference is cleared, because the view is
      // reachable only through this field.
      viewIvBack.setOnClickListener(null);
      viewIvBack = null;

      viewTvTips.setOnClickListener(null);
      viewTvTips = null;

      viewTvTeamWithdrawalEntrance.setOnClickListener(null);
      viewTvTeamWithdrawalEntrance = null;

      viewTvTaxSearchTips.setOnClickListener(null);
      viewTvTaxSearchTips = null;

      viewLlWithdrawalSubmitNow.setOnClickListener(null);
      viewLlWithdrawalSubmitNow = null;

      viewTvWithdrawalAll.setOnClickListener(null);
      viewTvWithdrawalAll = null;

      
  }
}
