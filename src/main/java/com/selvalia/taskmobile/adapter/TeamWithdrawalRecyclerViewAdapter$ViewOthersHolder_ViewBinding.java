/*
 * Binds the seven view fields of TeamWithdrawalRecyclerViewAdapter.ViewOthersHolder, used for
 * every row but the user's own, to views in the other-person layout, and nulls them in unbind.
 * Besides the fields it shares with ViewHolder, it adds the delete container and the new-entry
 * marker image. Every lookup is required, so a layout lacking any of these ids fails when the
 * holder is built.
 */
package com.selvalia.taskmobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class TeamWithdrawalRecyclerViewAdapter$ViewOthersHolder_ViewBinding implements Unbinder {
  private TeamWithdrawalRecyclerViewAdapter.ViewOthersHolder target;

  @UiThread
  public TeamWithdrawalRecyclerViewAdapter$ViewOthersHolder_ViewBinding(
      TeamWithdrawalRecyclerViewAdapter.ViewOthersHolder target, View source) {
    this.target = target;

    target.name = Utils.findRequiredViewAsType(source, R.id.tv_idcard_name, "field 'name'", TextView.class);
    target.tvIdcardNumber = Utils.findRequiredViewAsType(source, R.id.tv_idcard_number, "field 'tvIdcardNumber'", TextView.class);
    target.tvWithdrawalAmount = Utils.findRequiredViewAsType(source, R.id.tv_withdrawal_amount, "field 'tvWithdrawalAmount'", TextView.class);
    target.tvExchangeable = Utils.findRequiredViewAsType(source, R.id.tv_exchangeable, "field 'tvExchangeable'", TextView.class);
    // The delete target is a LinearLayout, not a button; the adapter attaches its click listener
    // to this container.
    target.delete = Utils.findRequiredViewAsType(source, R.id.delete_button, "field 'delete'", LinearLayout.class);
    target.ck = Utils.findRequiredViewAsType(source, R.id.cb_team_withdrawal, "field 'ck'", CheckBox.class);
    target.ivNewAdd = Utils.findRequiredViewAsType(source, R.id.iv_new_add, "field 'ivNewAdd'", ImageView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    TeamWithdrawalRecyclerViewAdapter.ViewOthersHolder target = this.target;
    // Only one unbind per binding is allowed: the target is nulled next, so a repeat call throws
    // here.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.name = null;
    target.tvIdcardNumber = null;
    target.tvWithdrawalAmount = null;
    target.tvExchangeable = null;
    target.delete = null;
    target.ck = null;
    target.ivNewAdd = null;
  }
}
