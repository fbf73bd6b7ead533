/*
 * Connects the activity's six view fields to its layout by id and clears them again in unbind().
 * The one-argument constructor looks the views up under the window's decor view.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

public class InCammingActivity_ViewBinding implements Unbinder {
  private InCammingActivity target;

  @UiThread
  public InCammingActivity_ViewBinding(InCammingActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public InCammingActivity_ViewBinding(InCammingActivity target, View source) {
    this.target = target;

    // Each lookup throws if the id is absent or the view is not of the given type, naming the
    // quoted field in the message.
    target.txtInCammingTime = Utils.findRequiredViewAsType(source, R.id.txt_in_camming_time, "field 'txtInCammingTime'", TextView.class);
    target.inCammingSeekBar = Utils.findRequiredViewAsType(source, R.id.in_camming_seekBar, "field 'inCammingSeekBar'", SeekBar.class);
    target.btnConfirmTime = Utils.findRequiredViewAsType(source, R.id.btn_confirm_time, "field 'btnConfirmTime'", Button.class);
    target.btnCancelInCamming = Utils.findRequiredViewAsType(source, R.id.btn_cancel_in_camming, "field 'btnCancelInCamming'", Button.class);
    target.btnSendLocation = Utils.findRequiredViewAsType(source, R.id.btn_send_location, "field 'btnSendLocation'", Button.class);
    target.btnSendInFive = Utils.findRequiredViewAsType(source, R.id.btn_send_in_five, "field 'btnSendInFive'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    InCammingActivity target = this.target;
    // unbind() works once: the target reference is cleared before the fields, so a second call
    // throws.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtInCammingTime = null;
    target.inCammingSeekBar = null;
    target.btnConfirmTime = null;
    target.btnCancelInCamming = null;
    target.btnSendLocation = null;
    target.btnSendInFive = null;
  }
}
