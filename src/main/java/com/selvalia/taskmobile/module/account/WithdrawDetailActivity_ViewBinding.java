/*
 * Wires WithdrawDetailActivity's four annotated view fields. The constructor looks each id up in
 * source with a type check and assigns it to the target, and unbind nulls the same four fields so
 * the activity no longer holds those views. Because target is cleared on the first unbind, a
 * second call throws IllegalStateException.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class WithdrawDetailActivity_ViewBinding implements Unbinder {
  private WithdrawDetailActivity target;

  @UiThread
  public WithdrawDetailActivity_ViewBinding(WithdrawDetailActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, with the quoted field name in the
    // message, instead of leaving the field null.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_detail_title, "field 'mTitleLayout'", TitleLayout.class);
    target.mTvTime = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_detail_time, "field 'mTvTime'", TextView.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_detail_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mReasonLayout = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_detail_reason_layout, "field 'mReasonLayout'", LinearLayout.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDetailActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mTvTime = null;
    target.mRecyclerView = null;
    target.mReasonLayout = null;
  }
}
