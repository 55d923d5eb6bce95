/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasesothello;

/** Brings the app's database to the tables that this library keeps in it. */
public class ControlCambioVersion {
    /** The key under which the database's own version is kept beside the apps' versions. */
    private static final String VERSION_BD = "BD";

    final EntornoApp Entorno;

    public ControlCambioVersion(EntornoApp entorno) {
        Entorno = entorno;
    }

    public boolean UpdateVersionBD() {
        Entorno.BD.execSQL("CREATE TABLE IF NOT EXISTS Versiones (App TEXT PRIMARY KEY, Version INTEGER)");
        if (Entorno.GetVersionApp(VERSION_BD, 0) < 1) {
            Entorno.BD.execSQL("CREATE TABLE IF NOT EXISTS Servicios (Campo TEXT PRIMARY KEY, Valor TEXT)");
            Entorno.SaveVersionApp(VERSION_BD, 1);
        }
        return true;
    }

    /** The next UpdateVersionBD runs every step again, as after a fresh install. */
    public void ReiniciarCambioVersion() {
        Entorno.SaveVersionApp(VERSION_BD, 0);
    }
}
