/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.imagenes;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.util.Base64;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.VideoView;

import com.selretra.clasescontrol.FileCacheUpdateFiles;
import com.selretra.clasesothello.EntornoApp;
import com.selretra.clasesothello.ServiceDeviceApp;

import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/** The carousel's images and videos, kept in a folder of the app's cache and shown in turn by name. */
public class FileCache {
    public final Map<String, Bitmap> memoryCache = new HashMap<>();
    private final File Carpeta;
    private File[] Ficheros;
    /** The file shown last; -1 before the first. */
    private int CurrentIndex = -1;

    /** A carousel file as the service sends it. */
    public static class FicheroCarrusel {
        public String Nombre;
        public String Datos;
    }

    /** The app passes false: the files live in the app's own cache folder. */
    public FileCache(Activity actividad, boolean externo) {
        Carpeta = new File(actividad.getCacheDir(), "carrusel");
        Carpeta.mkdirs();
        LeerFicheros();
    }

    private void LeerFicheros() {
        File[] ficheros = Carpeta.listFiles();
        Ficheros = (ficheros == null) ? new File[0] : ficheros;
        Arrays.sort(Ficheros);
    }

    public void InicializarCurrentIndex() {
        CurrentIndex = -1;
    }

    public int GetNumFilesEnCache() {
        return Ficheros.length;
    }

    public int GetCurrentIndex() {
        return CurrentIndex;
    }

    public int GetLastIndex() {
        return Ficheros.length - 1;
    }

    /** Moves on to the next file and shows it: a video in the VideoView, which it starts, an image in the ImageView. */
    public void DisplayFile(ImageView imagen, VideoView video) {
        if (Ficheros.length == 0)
            return;
        CurrentIndex = (CurrentIndex + 1) % Ficheros.length;
        String ruta = Ficheros[CurrentIndex].getPath();
        if (ruta.matches("(?i).*\\.(mp4|3gp|webm|mkv)")) {
            video.setVideoPath(ruta);
            video.setVisibility(View.VISIBLE);
            video.start();
            return;
        }
        video.stopPlayback();
        video.setVisibility(View.GONE);
        Bitmap imagenFichero = memoryCache.get(ruta);
        if (imagenFichero == null) {
            imagenFichero = BitmapFactory.decodeFile(ruta);
            if (imagenFichero != null)
                memoryCache.put(ruta, imagenFichero);
        }
        imagen.setImageBitmap(imagenFichero);
    }

    /**
     * Fetches the carousel again when the given version (-1: the server's, asked of the callback) differs from the
     * cached one. An unknown version (below 0) or a failed fetch leaves the cached files as they are.
     */
    public void ActualizarFilesCache(EntornoApp entorno, FileCacheUpdateFiles callback, int version) {
        if (version == -1)
            version = callback.getNewVersionFilesCache();
        if (version < 0 || version == callback.getLocalVersionFilesCache())
            return;
        try {
            ServiceDeviceApp servicio = new ServiceDeviceApp(entorno, entorno.ServicioConexion, null);
            LinkedHashMap<String, Object> params = new LinkedHashMap<>();
            params.put("Usuario", entorno.UserHeader);
            String metodo = "GetFilesCarruselUsuarioDevice";
            String respuesta = (String) servicio.execute(metodo, (String) servicio.GetRequestXml(metodo, params)).get();
            if (respuesta == null)
                return;
            List<FicheroCarrusel> nuevos = ServiceDeviceApp.LeerLista(respuesta, new ArrayList<>(), FicheroCarrusel.class);
            for (File viejo : Ficheros)
                viejo.delete();
            for (FicheroCarrusel nuevo : nuevos) {
                try (FileOutputStream salida = new FileOutputStream(new File(Carpeta, new File(nuevo.Nombre).getName()))) {
                    salida.write(Base64.decode(nuevo.Datos, Base64.DEFAULT));
                }
            }
            memoryCache.clear();
            LeerFicheros();
            InicializarCurrentIndex();
            callback.setRefrescarVersionFileCache(version);
        } catch (Exception ex) {
            Log.d("FileCache", String.valueOf(ex));
        }
    }

    public static Bitmap getIconAppEventViewer(Context contexto) {
        return BitmapFactory.decodeResource(contexto.getResources(), contexto.getApplicationInfo().icon);
    }
}
