/*
 * Android-side environment that extends EntornoApp. It points the base at the app's SQLite file
 * under /data/data/<id>/, and on construction it builds the event-view configuration cache and the
 * version control. It tracks the current department and mirrors its ID into UserHeader. It hands
 * out ServiceDevice instances, and it keeps a few last-used settings as strings in the
 * "CommonPrefs" shared preferences. The setters swallow exceptions, and the int getters parse the
 * stored strings and fall back to a default.
 */
package com.selretra.eventview.clasescontrol;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Typeface;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;

import com.selretra.clasesothello.ClasesGenerales.CnfDeptoHotel;
import com.selretra.clasesothello.ControlServicios;
import com.selretra.clasesothello.EntornoApp;
import com.selretra.eventview.ServiceDevice;
import com.selretra.imagenes.FileCache;

import java.util.List;

public class EntornoTablet extends EntornoApp
{
    public static String AplicationID = "com.selretra.eventview";
    /**
     * Gives "/data/data/com.selretra.eventview/"; EntornoApp receives this together with NOMBREBD
     * to locate the database.
     */
    private static String PATHBASEDATOS = "/data/data/" + AplicationID + "/";
    private static String NOMBREBD = "othelloeventview.sqlite";

    public FileCache controlImagenes;
    public ControlEventView Controleventview=null;

    private ControlCambioVersionTablet ControlCambioVersiontableta;


    /**
     * Building the environment also builds ControlCambioVersionTablet, whose constructor saves the
     * app version, so construction has that side effect.
     */
    public EntornoTablet(Context contexto, AppCompatActivity actividad, String callback)
    {
        super(contexto,actividad, PATHBASEDATOS, NOMBREBD, callback);
        InicializarControles();
    }


    @Override
    public void Inicializar()
    {
        super.Inicializar();
    }

    /**
     * The null checks mean later calls keep the existing instances instead of replacing them.
     */
    private void InicializarControles() {

        if(Controleventview==null)
        {
            Controleventview = new ControlEventView(this);
        }

        if(ControlCambioVersiontableta==null)
        {
            ControlCambioVersiontableta = new ControlCambioVersionTablet(this);
        }

    }

    /**
     * Does nothing if the version control was never created.
     */
    public void ReniciarCambioVersion()
    {
        if (ControlCambioVersiontableta!=null)
            ControlCambioVersiontableta.ReiniciarCambioVersion();
    }


    private CnfDeptoHotel DeptoActual=null;



    public  CnfDeptoHotel GetDeptoActual() {
        return DeptoActual;
    }

    /**
     * Keeps UserHeader.ID_Depto in step with the current department; passing null clears it.
     */
    public  void SetDeptoActual(CnfDeptoHotel val) {
        DeptoActual = val;
        if (DeptoActual != null)
        {
            UserHeader.ID_Depto=DeptoActual.ID_Depto;
        }
        else
            UserHeader.ID_Depto=null;
    }

    public List<CnfDeptoHotel> DeptosUsuario=null;

    /**
     * Returns a new ServiceDevice on every call, built on the connection that
     * ServicioConexionTablet makes sure is set.
     */
    public ServiceDevice ServicioTablet() {

        ServicioConexionTablet();
        return new ServiceDevice(this,ServicioConexion,ActualCallBack);
    }

    /**
     * Fills ServicioConexion with ControlServicio's default connection only when it is null; once
     * set, it is reused.
     */
    public ControlServicios.Servicios ServicioConexionTablet() {
        if (ServicioConexion == null)
            ServicioConexion = ControlServicio.GetServicioConexionDefault();

        return ServicioConexion;
    }



    /**
     * Empties the cached strings so that the next ControlEventView getter call fetches them from
     * the service again.
     */
    public void ClearConfiguraciones()
    {
        System.gc();

        Controleventview.ClearConfiguraciones();
    }




    public String GetUserName()
    {
        String valor="";
        // Returns "" when the "LastUserPinPCI" key was never written.
        SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
        valor = pref.getString("LastUserPinPCI", "");
        return valor;
    }

    public void SetUserName(String nombreuser)
    {
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("LastUserPinPCI", nombreuser);
            // commit writes synchronously; its boolean result is ignored, and any exception is
            // swallowed.
            edit.commit();
        }
        catch (Exception e)
        {}
    }

    public String getLastPinEventView() {
            String valor="";
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            valor = pref.getString("LastPinEventView", "");
            return valor;
    }

    public void setLastPinEventView(String pinEventView) {
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("LastPinEventView", pinEventView);
            edit.commit();
        }
        catch (Exception e)
        {}
    }

    /**
     * Stored as a string: a missing or empty value gives 0, "3" gives 3, and a non-numeric value
     * throws NumberFormatException, which is caught, so 0 is returned.
     */
    public int getLastPositionDeptoEventView() {
        String valor;
        int valint = 0;
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            valor = pref.getString("LastPositionDeptoEventView", "");
            if (valor!=null && !valor.isEmpty()) {
                valint = Integer.valueOf(valor);
            }
        }
        catch (Exception e)
        {}
        return valint;
    }

    public void setLastPositionDeptoEventView(int Depto) {
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("LastPositionDeptoEventView", String.valueOf(Depto));
            edit.commit();
        }
        catch (Exception e)
        {}
    }


    /**
     * Same parse and fallback as the department position: 0 when unset or unparsable.
     */
    public int getLastModoDemoEventView() {
        String valor;
        int valint = 0;
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            valor = pref.getString("LastModoDemoEventView", "");
            if (valor!=null && !valor.isEmpty()) {
                valint = Integer.valueOf(valor);
            }
        }
        catch (Exception e)
        {}
        return valint;
    }

    public void setLastModoDemoEventView(int ModoDemo) {
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("LastModoDemoEventView", String.valueOf(ModoDemo));
            edit.commit();
        }
        catch (Exception e)
        {}
    }


    /**
     * Defaults to -1 when unset or unparsable, unlike the 0 default of the other int getters.
     */
    public int getRefreshImageEventView()
    {
        String valor;
        int valint = -1;
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            valor = pref.getString("RefreshImageEventView", "");
            if (valor!=null && !valor.isEmpty()) {
                valint = Integer.valueOf(valor);
            }
        }
        catch (Exception e)
        {}
        return valint;
    }

    public void setRefreshImageEventView(int iRefresh)
    {
        try
        {
            SharedPreferences pref = Contexto.getSharedPreferences("CommonPrefs", android.content.Context.MODE_PRIVATE);
            SharedPreferences.Editor edit = pref.edit();
            edit.putString("RefreshImageEventView", String.valueOf(iRefresh));
            edit.commit();
        }
        catch (Exception e)
        {}
    }

    /**
     * Loads mainletra.ttf from the app's external cache directory on every call; if loading fails,
     * the trace is printed and the TextView keeps its current typeface.
     */
    public static void SetTipoLetraApp(Context pContexto, TextView pVistaTexto)
    {
        try {
            Typeface tf = Typeface.createFromFile(pContexto.getExternalCacheDir()  + "/mainletra.ttf");
            pVistaTexto.setTypeface(tf);
        } catch(Exception e)
        {
            e.printStackTrace();
        }
    }
}
