/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.gui;

import android.view.View;

import com.selretra.clasesothello.ClasesGenerales;
import com.selretra.clasesothello.ControlServicios;
import com.selretra.clasesothello.EntornoApp;
import com.selretra.clasesothello.ServiceDeviceApp;

public class ControlConexionesServicios {

    /** The PIN page's login (prelogin, then PCI login) without the page; null when refused or unanswered. */
    public static ClasesGenerales.CResultadoOthelloLogin DoLoginFromPagePIN(EntornoApp entorno, ControlServicios.Servicios servicio, String pin, View vista, Object sender) {
        ServiceDeviceApp servicioApp = new ServiceDeviceApp(entorno, servicio, null);
        ClasesGenerales.CPreloginAndroid prelogin = servicioApp.PreLogin(pin, "");
        ClasesGenerales.CResultadoOthelloLogin login = (prelogin == null) ? null : servicioApp.LoginAppPCI(pin, "", prelogin.Sign, prelogin.KeyPCI, 0);
        return (login != null && login.Correcto) ? login : null;
    }
}
