/*
 * Connects the five view fields of TeamWithdrawalRecyclerViewAdapter.ViewHolder, the row type for
 * the user's own card, to views looked up by id, and clears them again in unbind. A second unbind
 * throws IllegalStateException because the first one already nulled the target.
 */
package com.selvalia.taskmobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class TeamWithdrawalRecyclerViewAdapter$ViewHolder_ViewBinding implements Unbinder {
  private TeamWithdrawalRecyclerViewAdapter.ViewHolder target;

  @UiThread
  public TeamWithdrawalRecyclerViewAdapter$ViewHolder_ViewBinding(
      TeamWithdrawalRecyclerViewAdapter.ViewHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tv_idcard_name, "field 'name'", TextView.class);
    target.tvIdcardNumber = Utils.findRequiredViewAsType(source, R.id.tv_idcard_number, "field 'tvIdcardNumber'", TextView.class);
    target.tvWithdrawalAmount = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_amount, "field 'tvWithdrawalAmount'", TextView.class);
    target.tvExchangeable = Utils.findRequiredViewAsType(source, R.id.tv_exchangeable, "field 'tvExchangeable'", TextView.class);
    // The check box id matches the one in ViewOthersHolder, so both row layouts need
    // cb_team_withdrawal for their required lookups to succeed.
    target.ck = Utils.findRequiredViewAsType(source, R.id.cb_team_withdrawal, "field 'ck'", CheckBox.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamWithdrawalRecyclerViewAdapter.ViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Clearing each field drops the holder's references to the row views.
    target.name = null;
    target.tvIdcardNumber = null;
    target.tvWithdrawalAmount = null;
    target.tvExchangeable = null;
    target.ck = null;
  }
}
