/*
 * Binds MercadoPagoActivity's five amount buttons and its balance text field to their layout views
 * by id, and clears them again on unbind; the activity's ButterKnife.bind call resolves to this
 * class.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

public class MercadoPagoActivity_ViewBinding implements Unbinder {
  private MercadoPagoActivity target;

  @UiThread
  public MercadoPagoActivity_ViewBinding(MercadoPagoActivity target) {
    // When no source view is given, the lookups run against the activity's whole window decor
    // view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public MercadoPagoActivity_ViewBinding(MercadoPagoActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the given
    // type, and the quoted field name goes into the message.
    target.btn_300 = Utils.findRequiredViewAsType(source, R.id.btn_300, "field 'btn_300'", Button.class);
    target.btn_600 = Utils.findRequiredViewAsType(source, R.id.btn_600, "field 'btn_600'", Button.class);
    target.btn_900 = Utils.findRequiredViewAsType(source, R.id.btn_900, "field 'btn_900'", Button.class);
    target.btn_1200 = Utils.findRequiredViewAsType(source, R.id.btn_1200, "field 'btn_1200'", Button.class);
    target.btn_1500 = Utils.findRequiredViewAsType(source, R.id.btn_1500, "field 'btn_1500'", Button.class);
    target.txtAccountBalance = Utils.findRequiredViewAsType(source, R.id.txt_account_balance, "field 'txtAccountBalance'", TextView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    MercadoPagoActivity target = this.target;
    // Unbinding twice throws, because target is cleared on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the references stops the activity from holding its views after unbinding.
    target.btn_300 = null;
    target.btn_600 = null;
    target.btn_900 = null;
    target.btn_1200 = null;
    target.btn_1500 = null;
    target.txtAccountBalance = null;
  }
}
