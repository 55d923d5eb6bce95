/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.gui;

import android.view.Menu;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;

import com.selretra.clasesothello.ControlServicios;
import com.selretra.clasesothello.ControlServicios.Servicios;
import com.selretra.clasesothello.EntornoApp;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/** The config page (layout pageconfig): the saved connection's fields, edited and saved. */
public class PageConfigBase {
    private final EntornoApp Entorno;
    private final AppCompatActivity Actividad;
    private final List<String> Campos = new ArrayList<>();

    /** The app switches on the connection, the viewer and the demo sections; the other sections are not built here. */
    public PageConfigBase(EntornoApp entorno, AppCompatActivity actividad, boolean verPuesto, boolean verUsuario, boolean verImpresora,
                          boolean verConexion, boolean verEventViewer, boolean verIdioma, boolean verAvanzado, boolean verModoDemo) {
        Entorno = entorno;
        Actividad = actividad;
        if (verConexion)
            Campos.add("URL");
        if (verEventViewer)
            Campos.addAll(Arrays.asList("TipoEventVisor", "ID_Salon", "OtrosSalones", "Orientacion", "Duracion", "RefrescarAemet",
                    "TiempoRefreshInfoEventVisor", "TiempoMainScreenEventVisor", "TiempoPaginaMainScreeEventVisor", "NumFilasDirectorio",
                    "TiempoRefreshImagesCarrusel", "MultiplicadorTiempoSalonEventViewer", "ColorOscuroEventVisor", "ColorSuaveEventVisor",
                    "ColorMedioEventVisor", "ColorTextoEventVisor", "ColorEstadoEventVisor", "PorcentAumentoHeight", "PorcentAumentoMargin"));
        if (verModoDemo)
            Campos.add("Modo_Demo");
    }

    /** One labelled field per setting, tagged with the setting's name, and Save. */
    public void MontarPaginaGeneral() {
        LinearLayout panel = Actividad.findViewById(R.id.PanelCampos);
        Servicios servicio = Entorno.ControlServicio.GetServicioConexionDefault();
        try {
            for (String campo : Campos) {
                TextView etiqueta = new TextView(Actividad);
                etiqueta.setText(campo);
                panel.addView(etiqueta);
                EditText valor = new EditText(Actividad);
                valor.setSingleLine();
                valor.setTag(campo);
                valor.setText(ControlServicios.Texto(Servicios.class.getField(campo).get(servicio)));
                panel.addView(valor);
            }
        } catch (ReflectiveOperationException ex) {
            throw new IllegalStateException(ex);
        }
        Actividad.findViewById(R.id.Bt_Guardar).setOnClickListener(v -> Guardar(panel, servicio));
    }

    private void Guardar(LinearLayout panel, Servicios servicio) {
        String mensaje = "Configuración guardada";
        try {
            for (String campo : Campos) {
                Field destino = Servicios.class.getField(campo);
                destino.set(servicio, ControlServicios.Valor(destino.getType(), ((EditText) panel.findViewWithTag(campo)).getText().toString()));
            }
            Entorno.ControlServicio.GuardarServicio(servicio);
            Entorno.ServicioConexion = servicio;
        } catch (Exception ex) {
            mensaje = "Valor no válido: " + ex.getMessage();
        }
        Toast.makeText(Actividad, mensaje, Toast.LENGTH_LONG).show();
    }

    /** Home as up, and item 1, which the app handles. */
    public boolean SetOptionsMenu(Menu menu) {
        if (Actividad.getSupportActionBar() != null)
            Actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        menu.add(Menu.NONE, 1, Menu.NONE, "Reiniciar cambio de versión");
        return true;
    }
}
