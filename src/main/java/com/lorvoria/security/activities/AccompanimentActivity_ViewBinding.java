/*
 * Binds AccompanimentActivity's listViewAccompaniment field to the view with id
 * list_view_accompaniment, throwing if that view is missing or of another type, and clears the
 * field on unbind. The one-argument constructor searches the activity's whole window decor view.
 * unbind clears the target reference, so a second call throws IllegalStateException.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

public class AccompanimentActivity_ViewBinding implements Unbinder {
  private AccompanimentActivity target;

  @UiThread
  public AccompanimentActivity_ViewBinding(AccompanimentActivity target) {
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public AccompanimentActivity_ViewBinding(AccompanimentActivity target, View source) {
    this.target = target;

    target.listViewAccompaniment = Utils.findRequiredViewAsType(source, R.id.list_view_accompaniment, "field 'listViewAccompaniment'", ListView.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    AccompanimentActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewAccompaniment = null;
  }
}
