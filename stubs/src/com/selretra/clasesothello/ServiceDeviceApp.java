/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasesothello;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.util.Log;

import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.InputSource;

import java.io.ByteArrayOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.StringReader;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * Talks to the service: a request is an HTTP POST of <metodo> with one element per parameter to <URL>/<metodo>,
 * and the reply holds the result's public fields as elements, a list as repeated elements.
 */
public class ServiceDeviceApp {
    protected final EntornoApp Entorno;
    protected final ControlServicios.Servicios Servicio;
    private final AsyncTaskCompleteListener<Object> Listener;

    public ServiceDeviceApp(EntornoApp entorno, ControlServicios.Servicios servicio, AsyncTaskCompleteListener<Object> listener) {
        Entorno = entorno;
        Servicio = servicio;
        Listener = listener;
    }

    /** How many URLs of the connection can be used: one when it has a URL. */
    public int GetURLConexionServicio() {
        return (Servicio != null && Servicio.URL != null && !Servicio.URL.trim().isEmpty()) ? 1 : 0;
    }

    public Object GetRequestXml(String metodo, LinkedHashMap<String, Object> params) throws IllegalAccessException {
        StringBuilder xml = new StringBuilder();
        Escribir(xml, metodo, params);
        return xml.toString();
    }

    private static void Escribir(StringBuilder xml, String nombre, Object valor) throws IllegalAccessException {
        if (valor == null)
            return;
        xml.append('<').append(nombre).append('>');
        if (valor instanceof Map) {
            for (Map.Entry<?, ?> param : ((Map<?, ?>) valor).entrySet())
                Escribir(xml, (String) param.getKey(), param.getValue());
        } else if (valor instanceof String || valor instanceof Number || valor instanceof Boolean || valor instanceof Date) {
            xml.append(TextUtils.htmlEncode(ControlServicios.Texto(valor)));
        } else {
            for (Field campo : valor.getClass().getFields())
                Escribir(xml, campo.getName(), campo.get(valor));
        }
        xml.append("</").append(nombre).append('>');
    }

    /** Sends the request in the background; get() gives the reply, null when the request failed. */
    public AsyncTask<Object, Object, Object> execute(String metodo, String xml) {
        return new Peticion().executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, Servicio.URL.trim().replaceAll("/+$", "") + "/" + metodo, xml);
    }

    private class Peticion extends AsyncTask<Object, Object, Object> {
        @Override
        protected Object doInBackground(Object... datos) {
            return Pedir((String) datos[0], (String) datos[1]);
        }

        @Override
        protected void onPostExecute(Object respuesta) {
            if (Listener != null)
                Listener.onTaskComplete(respuesta);
        }
    }

    /** A POST of the given XML, or a GET when there is none: the reply's text, or null when it fails. */
    public static String Pedir(String url, String xml) {
        try {
            HttpURLConnection conexion = (HttpURLConnection) new URL(url).openConnection();
            conexion.setConnectTimeout(10000);
            conexion.setReadTimeout(30000);
            if (xml != null) {
                conexion.setDoOutput(true);
                conexion.setRequestProperty("Content-Type", "text/xml; charset=utf-8");
                try (OutputStream salida = conexion.getOutputStream()) {
                    salida.write(xml.getBytes(StandardCharsets.UTF_8));
                }
            }
            if (conexion.getResponseCode() != HttpURLConnection.HTTP_OK)
                return null;
            try (InputStream entrada = conexion.getInputStream()) {
                ByteArrayOutputStream datos = new ByteArrayOutputStream();
                EntornoApp.Copiar(entrada, datos);
                return datos.toString("UTF-8");
            }
        } catch (Exception ex) {
            Log.d("ServiceDeviceApp", url + ": " + ex);
            return null;
        }
    }

    /** The reply as a new object of destino's class, or its text when destino is a String. */
    public Object GetResponseHttp(String metodo, Object destino, String respuesta) throws Exception {
        if (respuesta == null)
            return null;
        Element raiz = LeerXml(respuesta);
        return (destino instanceof String) ? raiz.getTextContent() : Rellenar(raiz, destino.getClass());
    }

    public Object GetResponseHttp(String metodo, List lista, Class<?> clase, String respuesta) throws Exception {
        return (respuesta == null) ? null : LeerLista(respuesta, lista, clase);
    }

    /** Adds one object of clase for each element under the document's root. */
    public static <T> List<T> LeerLista(String xml, List<T> lista, Class<T> clase) throws Exception {
        for (Node nodo = LeerXml(xml).getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
            if (nodo instanceof Element)
                lista.add(Rellenar((Element) nodo, clase));
        }
        return lista;
    }

    private static Element LeerXml(String xml) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(new InputSource(new StringReader(xml))).getDocumentElement();
    }

    private static <T> T Rellenar(Element elemento, Class<T> clase) throws Exception {
        T objeto = clase.getDeclaredConstructor().newInstance();
        for (Node nodo = elemento.getFirstChild(); nodo != null; nodo = nodo.getNextSibling()) {
            if (!(nodo instanceof Element))
                continue;
            try {
                Field campo = clase.getField(nodo.getNodeName());
                campo.set(objeto, ControlServicios.Valor(campo.getType(), nodo.getTextContent()));
            } catch (NoSuchFieldException ignorado) {
            }
        }
        return objeto;
    }

    private Object Llamar(String metodo, Object destino, Object... params) {
        try {
            if (GetURLConexionServicio() <= 0)
                return null;
            LinkedHashMap<String, Object> lista = new LinkedHashMap<>();
            for (int i = 0; i < params.length; i += 2)
                lista.put((String) params[i], params[i + 1]);
            return GetResponseHttp(metodo, destino, (String) execute(metodo, (String) GetRequestXml(metodo, lista)).get());
        } catch (Exception ex) {
            Log.d("ServiceDeviceApp", metodo + ": " + ex);
            return null;
        }
    }

    public ClasesGenerales.CPreloginAndroid PreLogin(String usuario, String clave) {
        return (ClasesGenerales.CPreloginAndroid) Llamar("PreLoginDevice", new ClasesGenerales.CPreloginAndroid(), "Usuario", usuario, "Clave", clave);
    }

    public ClasesGenerales.CResultadoOthelloLogin LoginAppPCI(String usuario, String clave, String sign, String keyPCI, long idMaquina) {
        return (ClasesGenerales.CResultadoOthelloLogin) Llamar("LoginAppPCIDevice", new ClasesGenerales.CResultadoOthelloLogin(),
                "Usuario", usuario, "Clave", clave, "Sign", sign, "KeyPCI", keyPCI, "ID_Maquina", idMaquina);
    }

    public ClasesGenerales.CResultadoOthello LoginApp(Integer idUsuario, String userName) {
        return (ClasesGenerales.CResultadoOthello) Llamar("LoginAppDevice", new ClasesGenerales.CResultadoOthello(), "ID_Usuario", idUsuario, "UserName", userName);
    }

    public ClasesGenerales.CCnfUsuario DevolverDatosUsuario(ClasesGenerales.CUserHeader usuario, int idDepto) {
        return (ClasesGenerales.CCnfUsuario) Llamar("DevolverDatosUsuarioDevice", new ClasesGenerales.CCnfUsuario(), "Usuario", usuario, "ID_Depto", idDepto);
    }
}
