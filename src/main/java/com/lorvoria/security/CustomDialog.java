/*
 * Builds and immediately shows a text-input dialog whose confirmed text is handed to a
 * FinishDialog callback.
 */
package com.lorvoria.security;

import android.app.AlertDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.widget.EditText;

/**
 * Diálogo que pide un mensaje y, al confirmar, se lo entrega a FinishDialog. Se muestra al
 * crearlo.
 */
public class CustomDialog {

    public interface FinishDialog {
        void responseCustomDialog(String message);
    }

    public CustomDialog(Context context, final FinishDialog finishDialog, String titulo) {
        final EditText edtMensaje = new EditText(context);
        edtMensaje.setHint("Mensaje");
        // Only Aceptar invokes the callback; Cancelar has a null listener, so it just dismisses
        // and the caller hears nothing.
        new AlertDialog.Builder(context)
                .setTitle(titulo)
                .setView(edtMensaje)
                .setPositiveButton("Aceptar", new DialogInterface.OnClickListener() {
                    public void onClick(DialogInterface dialog, int id) {
                        // Passes the text exactly as typed, possibly empty.
                        finishDialog.responseCustomDialog(edtMensaje.getText().toString());
                    }
                })
                .setNegativeButton("Cancelar", null)
                .show();
    }
}
