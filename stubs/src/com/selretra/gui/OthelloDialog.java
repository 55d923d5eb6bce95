/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.gui;

import android.app.AlertDialog;
import android.content.Context;

import com.selretra.clasescontrol.OthelloDialogInterface;

/** A message with one button, which tells the listener when pressed. */
public class OthelloDialog {
    private final AlertDialog Dialogo;

    public OthelloDialog(Context contexto, String mensaje, OthelloDialogInterface.OnOthelloDialogButtonClickListener listener) {
        Dialogo = new AlertDialog.Builder(contexto).setMessage(mensaje).setPositiveButton("Aceptar", (dialogo, boton) -> {
            if (listener != null)
                listener.onOthelloDialogButtonClick(this, true, boton, null);
        }).create();
    }

    public void show() {
        Dialogo.show();
    }
}
