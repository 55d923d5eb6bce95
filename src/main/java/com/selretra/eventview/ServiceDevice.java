/*
 * Acts as the client for the device web service, where every request follows the same steps. It
 * checks GetURLConexionServicio and continues only when that returns more than zero. It then puts
 * the parameters in an ordered map, builds the request XML with GetRequestXml and runs it with
 * execute. get() blocks the caller until the raw response string arrives. GetResponseHttp turns
 * that string into a result, guided by a template object or by an empty list plus an element
 * class. Failures are logged under a tag for each method and give null, except the image version,
 * which gives -1.
 */
package com.selretra.eventview;

import android.os.AsyncTask;
import android.util.Log;

import com.selretra.clasesothello.AsyncTaskCompleteListener;
import com.selretra.clasesothello.ClasesGenerales;
import com.selretra.clasesothello.ControlServicios;
import com.selretra.clasesothello.ServiceDeviceApp;
import com.selretra.eventview.clasescontrol.ClasesGenerales.InfoEventViewerDevice;
import com.selretra.eventview.clasescontrol.EntornoTablet;

import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;

public class ServiceDevice extends ServiceDeviceApp {

    public ServiceDevice(EntornoTablet entorno, ControlServicios.Servicios guidServicio, AsyncTaskCompleteListener<Object> asyncTaskListener) {
        super(entorno, guidServicio, asyncTaskListener);
    }

    ClasesGenerales.CnfDeptoHotel BuscarDepartamentoUsuarioDevice(ClasesGenerales.CUserHeader cUserHeader, int idDepto) {

        try {
            // The request is sent only when this returns more than zero.
            int puntosMaximos = GetURLConexionServicio();

            // The empty object is handed to GetResponseHttp as the type to fill from the response.
            ClasesGenerales.CnfDeptoHotel departamentoUsuario = new ClasesGenerales.CnfDeptoHotel();

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                // LinkedHashMap keeps insertion order, so the parameters go out as they were put:
                // Usuario first, then ID_Depto.
                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);
                params.put("ID_Depto", idDepto);

                String metodo = "GetDepartamentoUsuarioDevice";
                String xmlPeticion = (String) GetRequestXml(metodo, params);

                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                // get() waits for the task to finish and returns its result as the raw response
                // string.
                String respuesta = (String) ejecucion.get();
                return (ClasesGenerales.CnfDeptoHotel) GetResponseHttp(metodo, departamentoUsuario, respuesta);

            }

        } catch (Exception ex) {
            Log.d("BuscarDepartamentoUsuario", String.valueOf(ex.getMessage()));
        }
        // This is also returned when the connection count is zero or after an exception.
        return null;
    }

    /**
     * The method returns null when the count is zero, when the response is null or when an
     * exception occurs.
     */
    public List<ClasesGenerales.CnfDeptoHotel> GetDepartamentoUsuario(ClasesGenerales.CUserHeader cUserHeader) {
        try {
            int puntosMaximos = GetURLConexionServicio();

            List<ClasesGenerales.CnfDeptoHotel> DepartamentosUsuario = null;

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);

                String metodo = "GetDepartamentosFrontUsuarioDevice";
                String xmlPeticion = (String) GetRequestXml(metodo, params);
                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                String respuesta = (String) ejecucion.get();
                if (respuesta != null) {
                    // The empty ArrayList and the element class tell the parser to build a list of
                    // CnfDeptoHotel.
                    DepartamentosUsuario = (List<ClasesGenerales.CnfDeptoHotel>) GetResponseHttp(metodo, new ArrayList<ClasesGenerales.CnfDeptoHotel>(), ClasesGenerales.CnfDeptoHotel.class, respuesta);
                }

                return DepartamentosUsuario;
            }
        } catch (Exception ex) {
            Log.d("GetDepartamentoUsuario", String.valueOf(ex.getMessage()));
        }
        return null;
    }

    public String GetUrlWidgetTiempo(ClasesGenerales.CUserHeader cUserHeader) {
        try {
            int puntosMaximos = GetURLConexionServicio();

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);

                String metodo = "GetUrlWidgetTiempoUsuarioDevice";

                String xmlPeticion = (String) GetRequestXml(metodo, params);
                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                String respuesta = (String) ejecucion.get();
                // An empty string as the template makes the parser return a String.
                return (String) GetResponseHttp(metodo, "", respuesta);

            }
        } catch (Exception ex) {
            Log.d("GetUrlWidgetTiempo", String.valueOf(ex.getMessage()));
        }
        return null;
    }

    /**
     * The server's version of the carousel images. -1 on failure, which FileCache takes as unknown and leaves the
     * cached files as they are.
     */
    public int GetVersionImagesViewer(ClasesGenerales.CUserHeader cUserHeader) {
        try {
            int puntosMaximos = GetURLConexionServicio();

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);

                String metodo = "GetVersionImagesViewerUsuarioDevice";
                String xmlPeticion = (String) GetRequestXml(metodo, params);
                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                String respuesta = (String) ejecucion.get();
                // For example, a parsed response of "12" returns 12, while a null or non-numeric
                // value throws and falls through to -1.
                return Integer.parseInt((String) GetResponseHttp(metodo, "", respuesta));
            }
        } catch (Exception ex) {
            Log.d("GetVersionImagesViewer", String.valueOf(ex.getMessage()));
        }
        return -1;
    }

    public String GetPreferenciaVerTemperatura(ClasesGenerales.CUserHeader cUserHeader) {

        try {
            int puntosMaximos = GetURLConexionServicio();

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);

                String metodo = "GetPreferenciaVerTemperaturaUsuarioDevice";
                String xmlPeticion = (String) GetRequestXml(metodo, params);
                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                String respuesta = (String) ejecucion.get();
                // The text is returned exactly as parsed, and null comes back on a zero count or
                // an error.
                return (String) GetResponseHttp(metodo, "", respuesta);
            }
        } catch (Exception ex) {
            Log.d("GeVerTemperatura", String.valueOf(ex.getMessage()));
        }
        return null;
    }

    public List<InfoEventViewerDevice> GetDirectorioEventViewer(ClasesGenerales.CUserHeader cUserHeader, String strDirectorioEventViewer) {
        try {
            int puntosMaximos = GetURLConexionServicio();

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);
                // The directory argument is sent under the parameter name OtrosSalones.
                params.put("OtrosSalones", strDirectorioEventViewer);

                String metodo = "GetDirectorioEventViewertUsuarioDevice";
                String xmlPeticion = (String) GetRequestXml(metodo, params);
                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                String respuesta = (String) ejecucion.get();
                if (respuesta != null) {
                    // A null response falls through to the final null, as does any exception.
                    return (List<InfoEventViewerDevice>) GetResponseHttp(metodo, new ArrayList<InfoEventViewerDevice>(), InfoEventViewerDevice.class, respuesta);
                }
            }
        } catch (Exception ex) {
            Log.d("GetDirectorioEvent", String.valueOf(ex.getMessage()));
        }
        return null;
    }

    public InfoEventViewerDevice GetInfoSalonEventViewer(ClasesGenerales.CUserHeader cUserHeader, int idsalon) {
        try {
            int puntosMaximos = GetURLConexionServicio();
            // This is the template for the response, and it is created even when no request is
            // sent.
            InfoEventViewerDevice infosalon = new InfoEventViewerDevice();

            if (puntosMaximos > 0) {

                LinkedHashMap<String, Object> params;

                params = new LinkedHashMap<>();
                params.put("Usuario", cUserHeader);
                // The room id is sent under ID_Salon, after Usuario.
                params.put("ID_Salon", idsalon);

                String metodo = "GetInfoSalonEventViewerUsuarioDevice";
                String xmlPeticion = (String) GetRequestXml(metodo, params);
                AsyncTask<Object, Object, Object> ejecucion = execute(metodo, xmlPeticion);
                String respuesta = (String) ejecucion.get();
                if (respuesta != null) {
                    return (InfoEventViewerDevice) GetResponseHttp(metodo, infosalon, respuesta);
                }
            }
        } catch (Exception ex) {
            Log.d("GetInfoSalonEventViewer", String.valueOf(ex.getMessage()));
        }
        return null;
    }
}
