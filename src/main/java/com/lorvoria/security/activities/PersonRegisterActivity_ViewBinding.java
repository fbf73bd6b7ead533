/*
 * Binds PersonRegisterActivity's save button and nine form fields to their layout views by id, and
 * clears them on unbind. The activity's ButterKnife.bind call resolves to this class, and
 * assigning the fields directly requires them to be non-private.
 */
package com.lorvoria.security.activities;

import android.support.annotation.CallSuper;
import android.support.annotation.UiThread;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import butterknife.Unbinder;
import butterknife.internal.Utils;

import com.lorvoria.security.R;

public class PersonRegisterActivity_ViewBinding implements Unbinder {
  private PersonRegisterActivity target;

  @UiThread
  public PersonRegisterActivity_ViewBinding(PersonRegisterActivity target) {
    // When no source view is given, views are searched for in the activity's window decor view.
    this(target, target.getWindow().getDecorView());
  }

  @UiThread
  public PersonRegisterActivity_ViewBinding(PersonRegisterActivity target, View source) {
    this.target = target;

    // Each lookup throws when the id is missing or the view has another type, naming the field in
    // the message. Binding must happen before the validator runs, because the Saripaar annotations
    // sit on these same fields.
    target.btnSavePerson = Utils.findRequiredViewAsType(source, R.id.btn_save_person, "field 'btnSavePerson'", Button.class);
    target.edtPersonName = Utils.findRequiredViewAsType(source, R.id.edt_person_name, "field 'edtPersonName'", EditText.class);
    target.edtPersonDay = Utils.findRequiredViewAsType(source, R.id.edt_person_day, "field 'edtPersonDay'", EditText.class);
    target.edtPersonMonth = Utils.findRequiredViewAsType(source, R.id.edt_person_month, "field 'edtPersonMonth'", EditText.class);
    target.edtPersonYear = Utils.findRequiredViewAsType(source, R.id.edt_person_year, "field 'edtPersonYear'", EditText.class);
    target.edtPersonAddress = Utils.findRequiredViewAsType(source, R.id.edt_person_address, "field 'edtPersonAddress'", EditText.class);
    target.edtPersonPhone = Utils.findRequiredViewAsType(source, R.id.edt_person_phone, "field 'edtPersonPhone'", EditText.class);
    target.edtPersonEmail = Utils.findRequiredViewAsType(source, R.id.edt_person_email, "field 'edtPersonEmail'", EditText.class);
    target.edtPostalCode = Utils.findRequiredViewAsType(source, R.id.edt_postal_code, "field 'edtPostalCode'", EditText.class);
    target.edtCity = Utils.findRequiredViewAsType(source, R.id.edt_city, "field 'edtCity'", EditText.class);
  }

  @Override
  @CallSuper
  public void unbind() {
    PersonRegisterActivity target = this.target;
    // A second unbind throws, because target is nulled on the first call.
    if (target == null) throw new IllegalStateException("Bindings already cleared.");
    this.target = null;

    // Dropping the view references stops the activity from holding its views after unbinding.
    target.btnSavePerson = null;
    target.edtPersonName = null;
    target.edtPersonDay = null;
    target.edtPersonMonth = null;
    target.edtPersonYear = null;
    target.edtPersonAddress = null;
    target.edtPersonPhone = null;
    target.edtPersonEmail = null;
    target.edtPostalCode = null;
    target.edtCity = null;
  }
}
