/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasesothello;

import android.database.Cursor;

import java.lang.reflect.Array;
import java.lang.reflect.Field;
import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Date;

/** Keeps the connection in the app's database, one row per field of Servicios. */
public class ControlServicios {

    /** The connection: the service URL and the viewer settings. A 0 or an empty value means the app's default. */
    public static class Servicios {
        public String URL = "";
        public int TipoEventVisor;
        public int ID_Salon;
        public String OtrosSalones = "";
        public int Orientacion;
        public int Duracion;
        public int RefrescarAemet;
        public int TiempoRefreshInfoEventVisor;
        public int TiempoMainScreenEventVisor;
        public int TiempoPaginaMainScreeEventVisor;
        public int NumFilasDirectorio;
        public int TiempoRefreshImagesCarrusel;
        public int MultiplicadorTiempoSalonEventViewer;
        public String ColorOscuroEventVisor = "";
        public String ColorSuaveEventVisor = "";
        public String ColorMedioEventVisor = "";
        public String ColorTextoEventVisor = "";
        public String ColorEstadoEventVisor = "";
        public double PorcentAumentoHeight;
        public double PorcentAumentoMargin;
        public int Modo_Demo;
    }

    final EntornoApp Entorno;

    public ControlServicios(EntornoApp entorno) {
        Entorno = entorno;
    }

    /** The saved connection; a new one with the defaults when none was saved. */
    public Servicios GetServicioConexionDefault() {
        Servicios servicio = new Servicios();
        try (Cursor cursor = Entorno.BD.rawQuery("SELECT Campo, Valor FROM Servicios", null)) {
            while (cursor.moveToNext()) {
                Field campo = Servicios.class.getField(cursor.getString(0));
                campo.set(servicio, Valor(campo.getType(), cursor.getString(1)));
            }
        } catch (Exception ex) {
            ex.printStackTrace();
        }
        return servicio;
    }

    public void GuardarServicio(Servicios servicio) throws IllegalAccessException {
        for (Field campo : Servicios.class.getFields()) {
            Entorno.BD.execSQL("INSERT OR REPLACE INTO Servicios (Campo, Valor) VALUES (?, ?)",
                    new Object[]{campo.getName(), Texto(campo.get(servicio))});
        }
    }

    /** Dates travel as yyyy-MM-dd'T'HH:mm:ss in the device's time zone. */
    static SimpleDateFormat FormatoFecha() {
        return new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss");
    }

    /** A value as text, the way the database, the requests and the config page hold it. */
    public static String Texto(Object valor) {
        if (valor == null)
            return "";
        return valor instanceof Date ? FormatoFecha().format((Date) valor) : String.valueOf(valor);
    }

    /** The text back as a value of the given type; an empty text gives the type's default. */
    public static Object Valor(Class<?> tipo, String texto) throws ParseException {
        if (tipo == String.class)
            return texto;
        if (texto == null || texto.trim().isEmpty())
            return tipo.isPrimitive() ? Array.get(Array.newInstance(tipo, 1), 0) : null;
        texto = texto.trim();
        if (tipo == int.class || tipo == Integer.class)
            return Integer.valueOf(texto);
        if (tipo == long.class || tipo == Long.class)
            return Long.valueOf(texto);
        if (tipo == double.class || tipo == Double.class)
            return Double.valueOf(texto);
        if (tipo == boolean.class || tipo == Boolean.class)
            return Boolean.valueOf(texto);
        if (tipo == Date.class)
            return FormatoFecha().parse(texto);
        throw new ParseException("Tipo sin formato: " + tipo.getName(), 0);
    }
}
