/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.gui;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.Dialog;
import android.text.InputType;
import android.widget.EditText;

import com.selretra.clasescontrol.OthelloDialogPinInterface;
import com.selretra.clasesothello.EntornoApp;

/** Asks for a PIN and tells the listener which button was pressed and whether the PIN is the one it was given. */
public class OthelloDialogPin {
    public enum DialogBotonPresionado {
        BotonAceptar, BotonCancelar
    }

    private final AlertDialog Dialogo;

    /** The app shows the PIN masked, checks it here and offers Cancel (verBotonCancelar); nothing else is built. */
    public OthelloDialogPin(Activity actividad, EntornoApp entorno, OthelloDialogPinInterface.OnOthelloDialogPinButtonClickListener listener,
                            Object sender, String pin, boolean verPin, boolean validarEnServicio, boolean verBotonCancelar) {
        EditText campo = new EditText(actividad);
        campo.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_VARIATION_PASSWORD);
        AlertDialog.Builder constructor = new AlertDialog.Builder(actividad).setTitle("PIN").setView(campo).setPositiveButton("Aceptar", (dialogo, boton) -> {
            String escrito = campo.getText().toString();
            listener.onOthelloDialogPinButtonClick((Dialog) dialogo, campo, DialogBotonPresionado.BotonAceptar, sender, escrito, escrito.equals(pin), entorno.ServicioConexion);
        });
        if (verBotonCancelar) {
            constructor.setNegativeButton("Cancelar", (dialogo, boton) ->
                    listener.onOthelloDialogPinButtonClick((Dialog) dialogo, campo, DialogBotonPresionado.BotonCancelar, sender, "", false, entorno.ServicioConexion));
        }
        Dialogo = constructor.create();
    }

    public void show() {
        Dialogo.show();
    }
}
