/*
 * Connects the five text views of a withdraw-record row to the holder's fields, and later clears
 * them. The constructor looks up and casts each id from the source view. unbind nulls those
 * fields.
 */
package com.selvalia.taskmobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class WithdrawDetailAdapter$WithdrawDetailViewHolder_ViewBinding implements Unbinder {
  private WithdrawDetailAdapter.WithdrawDetailViewHolder target;

  @UiThread
  public WithdrawDetailAdapter$WithdrawDetailViewHolder_ViewBinding(WithdrawDetailAdapter.WithdrawDetailViewHolder target,
      View source) {
    this.target = target;

    // A missing id or a view of another type makes findRequiredViewAsType fail; the quoted field
    // name is used in that error.
    target.tvAlipay = Utils.findRequiredViewAsType(source, R.id.item_withdraw_detail_alipay, "field 'tvAlipay'", TextView.class);
    target.tvApply = Utils.findRequiredViewAsType(source, R.id.item_withdraw_detail_apply, "field 'tvApply'", TextView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.item_withdraw_detail_tax, "field 'tvTax'", TextView.class);
    target.tvPocedures = Utils.findRequiredViewAsType(source, R.id.item_withdraw_detail_procedures, "field 'tvPocedures'", TextView.class);
    target.tvGetMoney = Utils.findRequiredViewAsType(source, R.id.item_withdraw_detail_get, "field 'tvGetMoney'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawDetailAdapter.WithdrawDetailViewHolder target = this.target;
    // A second unbind throws, because the first one already cleared target.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvAlipay = null;
    target.tvApply = null;
    target.tvTax = null;
    target.tvPocedures = null;
    target.tvGetMoney = null;
  }
}
