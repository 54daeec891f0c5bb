/*
 * Connects the five views of a withdraw-choice row to the holder's fields, and later clears them.
 * The constructor looks up each id in the source view and casts it to the declared type. unbind
 * nulls the fields so the holder stops referencing the row's views.
 */
package com.selvalia.taskmobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class WithdrawChoiceAdapter$WithdrawChoiceViewHolder_ViewBinding implements Unbinder {
  private WithdrawChoiceAdapter.WithdrawChoiceViewHolder target;

  @UiThread
  public WithdrawChoiceAdapter$WithdrawChoiceViewHolder_ViewBinding(WithdrawChoiceAdapter.WithdrawChoiceViewHolder target,
      View source) {
    this.target = target;

    // findRequiredViewAsType fails when the id is missing or the view has another type; the quoted
    // field description is used in that error.
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_checked_name, "field 'tvName'", TextView.class);
    target.etMoney = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_checked_money, "field 'etMoney'", EditText.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_checked_tax, "field 'tvTax'", TextView.class);
    target.ivDelete = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_checked_delete, "field 'ivDelete'", ImageView.class);
    target.tvSymbol = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_checked_symbol, "field 'tvSymbol'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawChoiceAdapter.WithdrawChoiceViewHolder target = this.target;
    // unbind may run only once; a second call finds target already null and throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.tvName = null;
    target.etMoney = null;
    target.tvTax = null;
    target.ivDelete = null;
    target.tvSymbol = null;
  }
}
