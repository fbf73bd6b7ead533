/*
 * Binds ConfigurationActivity's two text views and two seek bars to their layout ids, throwing if
 * any of them is missing or of the wrong type, and sets them to null on unbind. The one-argument
 * constructor searches the activity's window decor view. After unbind the target reference is
 * cleared, so a second unbind throws IllegalStateException.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.SeekBar;
import android.widget.TextView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

public class ConfigurationActivity_ViewBinding implements Unbinder {
  private ConfigurationActivity target;

  @UiThread
  public ConfigurationActivity_ViewBinding(ConfigurationActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ConfigurationActivity_ViewBinding(ConfigurationActivity target, View source) {
    this.target = target;

    target.txtAlarmsConfigurationTime = Utils.findRequiredViewAsType(source, R.id.txt_alarms_configuration_time, "field 'txtAlarmsConfigurationTime'", TextView.class);
    target.txtInComingConfigurationTime = Utils.findRequiredViewAsType(source, R.id.txt_in_coming_configuration_time, "field 'txtInComingConfigurationTime'", TextView.class);
    // The lookup uses the id exactly as written, in_caming_time_configuration_seekBar, so the
    // layout must declare that same id.
    target.inComingTimeConfigurationSeekBar = Utils.findRequiredViewAsType(source, R.id.in_caming_time_configuration_seekBar, "field 'inComingTimeConfigurationSeekBar'", SeekBar.class);
    target.alarmsTimeConfigurationSeekBar = Utils.findRequiredViewAsType(source, R.id.alarms_time_configuration_seekBar, "field 'alarmsTimeConfigurationSeekBar'", SeekBar.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ConfigurationActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.txtAlarmsConfigurationTime = null;
    target.txtInComingConfigurationTime = null;
    target.inComingTimeConfigurationSeekBar = null;
    target.alarmsTimeConfigurationSeekBar = null;
  }
}
