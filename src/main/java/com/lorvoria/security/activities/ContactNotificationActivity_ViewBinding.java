/*
 * Fills the two annotated view fields of ContactNotificationActivity from its layout and clears
 * them again on unbind.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.support.design.widget.FloatingActionButton;
import android.view.View;
import android.widget.ListView;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

/**
 * Binds listViewContact and btnAddContact on the activity. It is created by
 * ButterKnife.bind(this) in onCreate.
 */
public class ContactNotificationActivity_ViewBinding implements Unbinder {
  private ContactNotificationActivity target;

  @UiThread
  public ContactNotificationActivity_ViewBinding(ContactNotificationActivity target) {
    // With no source given, views are looked up under the activity window's decor view, so
    // setContentView must run before binding.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactNotificationActivity_ViewBinding(ContactNotificationActivity target, View source) {
    this.target = target;

    // findRequiredViewAsType throws when the id is absent or the view has another type, so a
    // layout mismatch fails at bind time.
    target.listViewContact = Utils.findRequiredViewAsType(source, R.id.list_view_contact, "field 'listViewContact'", ListView.class);
    target.btnAddContact = Utils.findRequiredViewAsType(source, R.id.btn_add_contact, "field 'btnAddContact'", FloatingActionButton.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactNotificationActivity target = this.target;
    // target is nulled first, so a second unbind call fails here instead of clearing again.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    target.listViewContact = null;
    target.btnAddContact = null;
  }
}
