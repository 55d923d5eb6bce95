/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasescontrol;

import com.selretra.clasesothello.ClasesGenerales.WeekWeather;
import com.selretra.clasesothello.EntornoApp;
import com.selretra.clasesothello.ServiceDeviceApp;

import java.util.ArrayList;
import java.util.List;

/** Reads the weather widget: a document of WeekWeather elements, today first. */
public class GestionWeather {

    /** The widget's text, or null when it can't be had. */
    public String GetWidgetTiempo(EntornoApp entorno, String url) {
        return (url == null || url.isEmpty()) ? null : ServiceDeviceApp.Pedir(url, null);
    }

    public List<WeekWeather> GetDataWidgetTiempo(String texto) {
        try {
            return (texto == null) ? null : ServiceDeviceApp.LeerLista(texto, new ArrayList<>(), WeekWeather.class);
        } catch (Exception ex) {
            return null;
        }
    }
}
