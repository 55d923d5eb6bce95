/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasescontrol;

import com.selretra.gui.OthelloDialog;

public interface OthelloDialogInterface {
    interface OnOthelloDialogButtonClickListener {
        void onOthelloDialogButtonClick(OthelloDialog othelloDialog, boolean ok, int idControl, Object Valor);
    }
}
