/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasesothello;

import android.app.Activity;
import android.app.ActivityManager;
import android.content.Context;
import android.content.Intent;
import android.database.Cursor;
import android.database.sqlite.SQLiteDatabase;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.os.Bundle;
import android.view.View;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;

/** What the app's pages share: the context, the connection, the user and the app's database. */
public class EntornoApp {
    public Context Contexto;
    public AppCompatActivity CurrentActivity;
    public ControlServicios.Servicios ServicioConexion;
    public ControlServicios ControlServicio;
    public AsyncTaskCompleteListener<Object> ActualCallBack;
    public ClasesGenerales.CUserHeader UserHeader;
    public String LastPinConected = "";
    public String LastUserNamePCI = "";
    /** Whether the database file was there before this start. */
    public boolean ExistiaBD;
    public String NameApp;

    SQLiteDatabase BD;
    private final String PathBD;
    private final String NombreBD;

    public EntornoApp(Context contexto, AppCompatActivity actividad, String pathBD, String nombreBD, String nameApp) {
        Contexto = contexto;
        CurrentActivity = actividad;
        PathBD = pathBD;
        NombreBD = nombreBD;
        NameApp = nameApp;
        Inicializar();
    }

    /**
     * Opens the database at pathBD. On a device /data/data/<package> is the app's data folder; a host that keeps
     * that folder elsewhere (Robolectric, one per test) gets the same file under its own data folder.
     */
    public void Inicializar() {
        File carpeta = new File(PathBD.replace("/data/data/" + Contexto.getPackageName(), Contexto.getApplicationInfo().dataDir));
        carpeta.mkdirs();
        File fichero = new File(carpeta, NombreBD);
        ExistiaBD = fichero.exists();
        BD = SQLiteDatabase.openOrCreateDatabase(fichero, null);
        ControlServicio = new ControlServicios(this);
        CopiarTipoLetra();
    }

    /** The app's font, which EntornoTablet.SetTipoLetraApp loads from the external cache folder. */
    private void CopiarTipoLetra() {
        File carpeta = Contexto.getExternalCacheDir();
        if (carpeta == null || new File(carpeta, "mainletra.ttf").exists())
            return;
        try (InputStream entrada = Contexto.getAssets().open("mainletra.ttf"); OutputStream salida = new FileOutputStream(new File(carpeta, "mainletra.ttf"))) {
            Copiar(entrada, salida);
        } catch (IOException ex) {
            ex.printStackTrace();
        }
    }

    static void Copiar(InputStream entrada, OutputStream salida) throws IOException {
        byte[] bloque = new byte[8192];
        for (int leidos; (leidos = entrada.read(bloque)) > 0; )
            salida.write(bloque, 0, leidos);
    }

    /** The version kept for the app; the given one is kept and returned when there is none. */
    public int GetVersionApp(String app, int porDefecto) {
        try (Cursor cursor = BD.rawQuery("SELECT Version FROM Versiones WHERE App = ?", new String[]{app})) {
            if (cursor.moveToFirst())
                return cursor.getInt(0);
        }
        SaveVersionApp(app, porDefecto);
        return porDefecto;
    }

    public void SaveVersionApp(String app, int version) {
        BD.execSQL("INSERT OR REPLACE INTO Versiones (App, Version) VALUES (?, ?)", new Object[]{app, version});
    }

    public boolean isNetworkAvailable(String host) {
        NetworkInfo red = ((ConnectivityManager) Contexto.getSystemService(Context.CONNECTIVITY_SERVICE)).getActiveNetworkInfo();
        return red != null && red.isConnected();
    }

    public void showSnackBarEstatico(View vista, String texto) {
        Toast.makeText(vista != null ? vista.getContext() : Contexto, texto, Toast.LENGTH_LONG).show();
    }

    public void Show(Activity origen, Class<?> destino, Bundle datos) {
        Intent intent = new Intent(origen, destino);
        if (datos != null)
            intent.putExtras(datos);
        origen.startActivity(intent);
    }

    public void SetUsuarioConectado(ClasesGenerales.CResultadoOthelloLogin login) {
        if (UserHeader == null)
            UserHeader = new ClasesGenerales.CUserHeader();
        UserHeader.ID_Usuario = login.ID_Usuario;
        UserHeader.Sesion = login.Sesion;
        LastUserNamePCI = login.UserName;
    }

    public String GetPuestoMac() {
        return Build.MANUFACTURER + " " + Build.MODEL;
    }

    /** True when no other activity of the app is open beside this one. */
    public static boolean EsUnicaActivityAbierta(Activity actividad) {
        int abiertas = 0;
        for (ActivityManager.AppTask tarea : ((ActivityManager) actividad.getSystemService(Context.ACTIVITY_SERVICE)).getAppTasks())
            abiertas += tarea.getTaskInfo().numActivities;
        return abiertas <= 1;
    }

    /** When the app is opened again while another of its pages is open, that page comes back in place of the new one. */
    public static void AccesoDesdeNotificacion(Activity nueva, AppCompatActivity abierta, boolean hayEntorno) {
        if (hayEntorno && abierta != nueva && !abierta.isFinishing()) {
            nueva.startActivity(new Intent(nueva, abierta.getClass()).addFlags(Intent.FLAG_ACTIVITY_REORDER_TO_FRONT));
            nueva.finish();
        }
    }
}
