/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasescontrol;

import android.app.Dialog;
import android.view.View;

import com.selretra.clasesothello.ControlServicios;
import com.selretra.gui.OthelloDialogPin;

public interface OthelloDialogPinInterface {
    interface OnOthelloDialogPinButtonClickListener {
        void onOthelloDialogPinButtonClick(Dialog dialog, View view, OthelloDialogPin.DialogBotonPresionado result, Object sender, String pin, boolean valido, ControlServicios.Servicios ServicioTablet);
    }
}
