/*
 * Connects each view field of IDCardAdapter.IDCardViewHolder to its view in an item layout by
 * looking it up by resource id, and clears those fields again in unbind. The constructor fills all
 * seven fields at once. unbind may run only once per binding, because it nulls the held target and
 * a second call finds it null and throws IllegalStateException.
 */
package com.selvalia.taskmobile.adapter;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;

public class IDCardAdapter$IDCardViewHolder_ViewBinding implements Unbinder {
  private IDCardAdapter.IDCardViewHolder target;

  @UiThread
  public IDCardAdapter$IDCardViewHolder_ViewBinding(IDCardAdapter.IDCardViewHolder target,
      View source) {
    this.target = target;

    // Utils.findRequiredViewAsType fails when the id is absent from the row or the view is not of
    // the given class, and the quoted field name appears in that error.
    target.tvStatus = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_status, "field 'tvStatus'", TextView.class);
    target.tvIdNumber = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_id, "field 'tvIdNumber'", TextView.class);
    target.tvName = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_name, "field 'tvName'", TextView.class);
    target.ivCheck = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_checkbox, "field 'ivCheck'", ImageView.class);
    target.tvTax = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_tax, "field 'tvTax'", TextView.class);
    target.ivEnter = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_enter, "field 'ivEnter'", ImageView.class);
    target.tvDelete = Utils.findRequiredViewAsType(source, R.id.item_withdraw_choice_idcard_delete, "field 'tvDelete'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    IDCardAdapter.IDCardViewHolder target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Nulling each field drops the holder's references to the row views.
    target.tvStatus = null;
    target.tvIdNumber = null;
    target.tvName = null;
    target.ivCheck = null;
    target.tvTax = null;
    target.ivEnter = null;
    target.tvDelete = null;
  }
}
