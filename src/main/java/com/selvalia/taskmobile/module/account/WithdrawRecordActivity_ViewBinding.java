/*
 * Wires WithdrawRecordActivity's title, list and floating month label from source by id with a
 * type check, and unbind sets those three fields back to null. Because target is cleared on the
 * first unbind, a second call throws IllegalStateException.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.AutoReFreshListView;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class WithdrawRecordActivity_ViewBinding implements Unbinder {
  private WithdrawRecordActivity target;

  @UiThread
  public WithdrawRecordActivity_ViewBinding(WithdrawRecordActivity target, View source) {
    this.target = target;

    // A missing id or a view of another type fails here, with the quoted field name in the
    // message, instead of leaving the field null.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_record_title, "field 'mTitleLayout'", TitleLayout.class);
    target.mListView = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_record_listview, "field 'mListView'", AutoReFreshListView.class);
    target.mTvFloat = Utils.findRequiredViewAsType(source, R.id.activity_withdraw_record_float, "field 'mTvFloat'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    WithdrawRecordActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.mTitleLayout = null;
    target.mListView = null;
    target.mTvFloat = null;
  }
}
