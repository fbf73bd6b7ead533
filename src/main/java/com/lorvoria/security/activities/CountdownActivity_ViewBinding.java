/*
 * Fills CountdownActivity's four view fields by looking up their ids in a root view, and clears
 * them again on unbind. The one-argument constructor uses the activity window's decor view as that
 * root. unbind works once; a second call throws IllegalStateException.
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

public class CountdownActivity_ViewBinding implements Unbinder {
  private CountdownActivity target;

  @UiThread
  public CountdownActivity_ViewBinding(CountdownActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public CountdownActivity_ViewBinding(CountdownActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType fails if the id is missing or the view has another type, and the
    // quoted field name is used in that error.
    target.txtTypeEvt = Utils.findRequiredViewAsType(source, R.id.txt_type_evt, "field 'txtTypeEvt'", TextView.class);
    target.txtCountDown = Utils.findRequiredViewAsType(source, R.id.txt_count_down, "field 'txtCountDown'", TextView.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
    target.btnSendNow = Utils.findRequiredViewAsType(source, R.id.btn_send_now, "field 'btnSendNow'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    CountdownActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtTypeEvt = null;
    target.txtCountDown = null;
    target.btnCancel = null;
    target.btnSendNow = null;
  }
}
