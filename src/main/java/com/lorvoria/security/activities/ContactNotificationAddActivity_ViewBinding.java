/*
 * Binds the ten annotated views of ContactNotificationAddActivity (six event check boxes, two
 * buttons, and the name and phone fields) and nulls them again on unbind. The activity's onCreate
 * creates it through ButterKnife.bind(this) after setContentView, so the views already exist.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

public class ContactNotificationAddActivity_ViewBinding implements Unbinder {
  /**
   * Activity whose fields are written; it is null once unbind has run.
   */
  private ContactNotificationAddActivity target;

  @UiThread
  public ContactNotificationAddActivity_ViewBinding(ContactNotificationAddActivity target) {
    // Uses the window's decor view as the root for every lookup.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public ContactNotificationAddActivity_ViewBinding(ContactNotificationAddActivity target,
      View source) {
    this.target = target;

    // Each lookup throws if the id is missing from the layout or the view is not of the stated
    // class, naming the field in the message. A layout mismatch therefore fails at bind time
    // rather than at first use.
    target.checkSos = Utils.findRequiredViewAsType(source, R.id.check_sos, "field 'checkSos'", CheckBox.class);
    target.checkFire = Utils.findRequiredViewAsType(source, R.id.check_fire, "field 'checkFire'", CheckBox.class);
    target.checkAssistance = Utils.findRequiredViewAsType(source, R.id.check_assistance, "field 'checkAssistance'", CheckBox.class);
    target.checkInCaming = Utils.findRequiredViewAsType(source, R.id.check_in_caming, "field 'checkInCaming'", CheckBox.class);
    target.checkAccompaniment = Utils.findRequiredViewAsType(source, R.id.check_accompaniment, "field 'checkAccompaniment'", CheckBox.class);
    target.checkCommunity = Utils.findRequiredViewAsType(source, R.id.check_community, "field 'checkCommunity'", CheckBox.class);
    target.btnSaveContact = Utils.findRequiredViewAsType(source, R.id.btn_save_contact, "field 'btnSaveContact'", Button.class);
    target.edtContactName = Utils.findRequiredViewAsType(source, R.id.edt_contact_name, "field 'edtContactName'", EditText.class);
    target.edtContactPhone = Utils.findRequiredViewAsType(source, R.id.edt_contact_phone, "field 'edtContactPhone'", EditText.class);
    target.btnCancel = Utils.findRequiredViewAsType(source, R.id.btn_cancel, "field 'btnCancel'", Button.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    ContactNotificationAddActivity target = this.target;
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    // Clearing target before the fields makes a second unbind throw the exception above.
    this.target = null;

    // Nulling the fields drops the activity's references to its views.
    target.checkSos = null;
    target.checkFire = null;
    target.checkAssistance = null;
    target.checkInCaming = null;
    target.checkAccompaniment = null;
    target.checkCommunity = null;
    target.btnSaveContact = null;
    target.edtContactName = null;
    target.edtContactPhone = null;
    target.btnCancel = null;
  }
}
