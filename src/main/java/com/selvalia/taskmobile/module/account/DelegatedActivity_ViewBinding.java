/*
 * Binds DelegatedActivity's fields to the views in its layout and routes clicks on the commit view
 * to the activity's onViewClick. The constructor looks up every view by id from the given source
 * view and casts it to the field's type. unbind reverses this: it nulls every bound field and
 * removes the click listener, and it may run only once per binding.
 */
package com.selvalia.taskmobile.module.account;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.DebouncingOnClickListener;
import butterknife.internal.Utils;

import com.selvalia.taskmobile.R;
import com.selvalia.taskmobile.common.view.TitleLayout;

public class DelegatedActivity_ViewBinding implements Unbinder {
  /**
   * Set to null by unbind, which is how a second unbind call is detected.
   */
  private DelegatedActivity target;

  /**
   * Kept separately from target.mBtnCommit so unbind can still remove its listener after the
   * fields are cleared.
   */
  private View commitView;

  @UiThread
  public DelegatedActivity_ViewBinding(DelegatedActivity target, View source) {
    this.target = target;

    // The required lookups throw an exception naming the field if the id is missing from the
    // layout or the view has the wrong type. A layout change therefore fails at bind time instead
    // of leaving a null field.
    target.mTitleLayout = Utils.findRequiredViewAsType(source, R.id.activity_delegated_title, "field 'mTitleLayout'", TitleLayout.class);
    target.mContentLayout = Utils.findRequiredViewAsType(source, R.id.activity_delegated_content_layout, "field 'mContentLayout'", LinearLayout.class);
    target.mRecyclerView = Utils.findRequiredViewAsType(source, R.id.activity_delegated_recycler, "field 'mRecyclerView'", RecyclerView.class);
    target.mTvStatus = Utils.findRequiredViewAsType(source, R.id.activity_delegated_status, "field 'mTvStatus'", TextView.class);
    target.mTvReason = Utils.findRequiredViewAsType(source, R.id.activity_delegated_reason, "field 'mTvReason'", TextView.class);
    View view;
    // The commit view is looked up once and used both for the mBtnCommit field and for the click
    // handler, which is why the message names both.
    view = Utils.findRequiredView(source, R.id.activity_delegated_commit, "field 'mBtnCommit' and method 'onViewClick'");
    target.mBtnCommit = Utils.castView(view, R.id.activity_delegated_commit, "field 'mBtnCommit'", TextView.class);
    commitView = view;
    // A debouncing listener drops repeated clicks that arrive before the current one is handled,
    // so a double tap calls onViewClick only once.
    view.setOnClickListener(new DebouncingOnClickListener() {
      @Override
      public void doClick(View p0) {
        target.onViewClick(p0);
      }
    });
    target.mNameLayout = Utils.findRequiredViewAsType(source, R.id.activity_delegated_name_layout, "field 'mNameLayout'", FrameLayout.class);
    target.mAlipayLayout = Utils.findRequiredViewAsType(source, R.id.activity_delegated_alipay_layout, "field 'mAlipayLayout'", FrameLayout.class);
    target.mPhoneLayout = Utils.findRequiredViewAsType(source, R.id.activity_delegated_phone_layout, "field 'mPhoneLayout'", FrameLayout.class);
    target.mCodeLayout = Utils.findRequiredViewAsType(source, R.id.activity_delegated_code_layout, "field 'mCodeLayout'", FrameLayout.class);
    target.mEtName = Utils.findRequiredViewAsType(source, R.id.activity_delegated_name, "field 'mEtName'", EditText.class);
    target.mEtAlipay = Utils.findRequiredViewAsType(source, R.id.activity_delegated_alipay, "field 'mEtAlipay'", EditText.class);
    target.mEtPhone = Utils.findRequiredViewAsType(source, R.id.activity_delegated_phone, "field 'mEtPhone'", EditText.class);
    target.mEtCode = Utils.findRequiredViewAsType(source, R.id.activity_delegated_code, "field 'mEtCode'", EditText.class);
    target.mIvNameEnter = Utils.findRequiredViewAsType(source, R.id.activity_delegated_name_enter, "field 'mIvNameEnter'", ImageView.class);
    target.mIvAlipayEnter = Utils.findRequiredViewAsType(source, R.id.activity_delegated_alipay_enter, "field 'mIvAlipayEnter'", ImageView.class);
    target.mIvPhoneEnter = Utils.findRequiredViewAsType(source, R.id.activity_delegated_phone_enter, "field 'mIvPhoneEnter'", ImageView.class);
    target.mTvGetCode = Utils.findRequiredViewAsType(source, R.id.activity_delegated_getcode, "field 'mTvGetCode'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    DelegatedActivity target = this.target;
    // A second call throws, because target was set to null by the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Cleared before the fields, so the binding no longer holds the activity even if a later step
    // fails.
    this.target = null;

    target.mTitleLayout = null;
    target.mContentLayout = null;
    target.mRecyclerView = null;
    target.mTvStatus = null;
    target.mTvReason = null;
    target.mBtnCommit = null;
    target.mNameLayout = null;
    target.mAlipayLayout = null;
    target.mPhoneLayout = null;
    target.mCodeLayout = null;
    target.mEtName = null;
    target.mEtAlipay = null;
    target.mEtPhone = null;
    target.mEtCode = null;
    target.mIvNameEnter = null;
    target.mIvAlipayEnter = null;
    target.mIvPhoneEnter = null;
    target.mTvGetCode = null;

    // Removing the listener drops the inner class's reference to the activity, which would
    // otherwise outlive unbind through the view.
    commitView.setOnClickListener(null);
    commitView = null;
  }
}
