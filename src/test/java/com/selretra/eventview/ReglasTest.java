/*
 * Checks the rules the jobs depend on, mostly by calling the viewer's and adapter's methods
 * directly, private ones through Apoyo.llamar. Viewers come from visorQuieto, which stops at
 * onCreate, so results depend only on the saved options and fields the test sets. Other tests
 * cover default preference values, the location icon table, the service's results when nothing
 * listens on the URL, and error and empty cases reached through the real pages. Tests that change
 * the data file restore the default in finally.
 */
package com.selretra.eventview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selretra.clasesothello.ClasesGenerales.CUserHeader;
import com.selretra.eventview.clasescontrol.ClasesGenerales.InfoEventViewerDevice;
import com.selretra.eventview.clasescontrol.ClasesGenerales.UbicacionEventViewer;
import com.selretra.eventview.clasescontrol.EntornoTablet;
import com.selretra.eventview.gui.InfoEventAdapter;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;

import java.net.ServerSocket;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.Date;
import java.util.List;

/** The rules, branches and error paths that the jobs rest on. */
@RunWith(RobolectricTestRunner.class)
public class ReglasTest extends Apoyo {
    /** A viewer built on the saved connection but not resumed, so that no timer runs. */
    static PageEventViewer visorQuieto(String... campos) throws Exception {
        // configurar saves the options through the config page; the viewer is then built with no
        // intent and only created.
        Apoyo.configurar(campos);
        return Robolectric.buildActivity(PageEventViewer.class).create().get();
    }

    /**
     * Resource id that the row's icon drawable was created from, for comparison with R.mipmap ids.
     */
    static int icono(View fila) {
        return shadowOf(((ImageView) fila.findViewById(R.id.Img_Icono)).getDrawable()).getCreatedFromResId();
    }

    /**
     * Only salon, description and the two location codes are set; other fields keep their
     * defaults.
     */
    static InfoEventViewerDevice evento(int salon, String descripcion, int ubicacion, int secundaria) {
        InfoEventViewerDevice evento = new InfoEventViewerDevice();
        evento.ID_Salon = salon;
        evento.Descripcion = descripcion;
        evento.IconoUbicacion = ubicacion;
        evento.IconoUbicacionSecun = secundaria;
        return evento;
    }

    /**
     * The start time is now plus the given seconds, negative for a start in the past, passed with
     * the English flag to the private GetDiferenciaHoras.
     */
    static String diferencia(PageEventViewer visor, int segundosHastaElInicio, boolean ingles) throws Exception {
        return (String) Apoyo.llamar(visor, "GetDiferenciaHoras", new Date(System.currentTimeMillis() + segundosHastaElInicio * 1000L), ingles);
    }

    @Test
    public void diferenciaHorasPorVentanaEIdioma() throws Exception {
        PageEventViewer visor = visorQuieto();
        // Worked cases: 45 min 30 s ahead gives 45 minutes, 61 min 30 s ahead gives 1 hour, 20 min
        // 30 s past gives started 20 minutes, each in Spanish and English. 62 min 30 s ahead, 30 s
        // ahead, 30 s past and 60 min 30 s past all give "".
        assertEquals("Faltan 45 minutos", diferencia(visor, 45 * 60 + 30, false));
        assertEquals("45 minutes remaining", diferencia(visor, 45 * 60 + 30, true));
        assertEquals("Faltan 1 hora(s)", diferencia(visor, 61 * 60 + 30, false));
        assertEquals("1 hour(s) remaining", diferencia(visor, 61 * 60 + 30, true));
        assertEquals("Comenzó hace 20 minutos", diferencia(visor, -(20 * 60 + 30), false));
        assertEquals("Started 20 minutes", diferencia(visor, -(20 * 60 + 30), true));
        for (int fuera : new int[]{62 * 60 + 30, 30, -30, -(60 * 60 + 30)})
            assertEquals("", diferencia(visor, fuera, false));
    }

    @Test
    public void salonesInicialesSoloEnModoSalon() throws Exception {
        // Own salon 4 comes first, then OtherSalones "7|9;x; 3;;7" split on | and ;, giving 7, 9
        // and 7; "x", " 3" and the empty part are dropped, while the repeated 7 is kept. An empty
        // string gives an empty list, and in directory mode (TipoEventVisor 0) even "5" gives an
        // empty list.
        PageEventViewer visor = visorQuieto("TipoEventVisor", "1", "ID_Salon", "4", "OtrosSalones", "7|9;x; 3;;7");
        assertEquals(Arrays.asList(4, 7, 9, 7), visor.IDsSalones);
        Apoyo.llamar(visor, "GetArrayIDsSalonesIniciales", "");
        assertEquals(Collections.emptyList(), visor.IDsSalones);
        visor.Entorno.ServicioConexion.TipoEventVisor = 0;
        Apoyo.llamar(visor, "GetArrayIDsSalonesIniciales", "5");
        assertEquals(Collections.emptyList(), visor.IDsSalones);
    }

    @Test
    public void rotacionDeSalonesYEventoAMostrar() throws Exception {
        // With salons 4, 7 and 9 the rotation returns them in order and wraps: 4, 7, 9, 4.
        PageEventViewer visor = visorQuieto("TipoEventVisor", "1", "ID_Salon", "4", "OtrosSalones", "7;9");
        List<Object> orden = new ArrayList<>();
        for (int i = 0; i < 4; i++)
            orden.add(Apoyo.llamar(visor, "GetNextIDSalon"));
        assertEquals(Arrays.asList(4, 7, 9, 4), orden);

        InfoEventViewerDevice ultimo = evento(4, "Congreso", 1, 0), otro = evento(7, "Cena", 1, 0);
        InfoEventViewerDevice vacio = evento(9, null, 1, 0), mismoSalon = evento(4, null, 1, 0);
        // The first argument true returns the last event. With false: a missing side yields the
        // other, an event of the same salon as the last wins even without description, a new one
        // without description loses to a last one that has one, and when both have descriptions
        // the new one wins.
        assertSame(ultimo, Apoyo.llamar(visor, "GetEventoSalonToShow", true, otro, ultimo));
        assertSame(otro, Apoyo.llamar(visor, "GetEventoSalonToShow", false, otro, null));
        assertSame(ultimo, Apoyo.llamar(visor, "GetEventoSalonToShow", false, null, ultimo));
        assertSame(mismoSalon, Apoyo.llamar(visor, "GetEventoSalonToShow", false, mismoSalon, ultimo));
        assertSame(ultimo, Apoyo.llamar(visor, "GetEventoSalonToShow", false, vacio, ultimo));
        assertSame(otro, Apoyo.llamar(visor, "GetEventoSalonToShow", false, otro, vacio));
        // When the last event's description is "" the new event is returned even though its own
        // description is null.
        assertSame(vacio, Apoyo.llamar(visor, "GetEventoSalonToShow", false, vacio, evento(7, "", 1, 0)));
        assertSame(otro, Apoyo.llamar(visor, "GetEventoSalonToShow", false, otro, ultimo));
        visor.IDsSalones = new ArrayList<>();
        // With no salons in the list, the true case gives null instead of the last event.
        assertNull(Apoyo.llamar(visor, "GetEventoSalonToShow", true, null, ultimo));
    }

    @Test
    public void segundosDeImagenesYPantallaPrincipal() throws Exception {
        // Duracion 10, main screen 2, multiplier 3. Salon mode with no event: images 10 × 3 = 30
        // s, main screen 2 × 60 = 120 s. With an event: images 10 s, main screen 2 × 60 × 3 = 360
        // s. Multiplier 0 gives 120 s, and directory mode ignores the multiplier: 10 and 120.
        PageEventViewer visor = visorQuieto("TipoEventVisor", "1", "Duracion", "10", "TiempoMainScreenEventVisor", "2",
                "MultiplicadorTiempoSalonEventViewer", "3");
        visor.NoHayEvento = true;
        assertEquals(30, Apoyo.llamar(visor, "GetSegundosImagenes"));
        assertEquals(120, Apoyo.llamar(visor, "GetSegundosMainScreen"));
        visor.NoHayEvento = false;
        assertEquals(10, Apoyo.llamar(visor, "GetSegundosImagenes"));
        assertEquals(360, Apoyo.llamar(visor, "GetSegundosMainScreen"));
        visor.multplicadorModoSalon = 0;
        assertEquals(120, Apoyo.llamar(visor, "GetSegundosMainScreen"));
        visor.multplicadorModoSalon = 3;
        visor.NoHayEvento = true;
        visor.Entorno.ServicioConexion.TipoEventVisor = 0;
        assertEquals(10, Apoyo.llamar(visor, "GetSegundosImagenes"));
        assertEquals(120, Apoyo.llamar(visor, "GetSegundosMainScreen"));
    }

    @Test
    public void paginasDelAdaptadorYSusFilas() {
        Context contexto = app;
        List<InfoEventViewerDevice> diez = new ArrayList<>();
        for (int i = 0; i < 10; i++)
            diez.add(evento(i, "e" + i, 2, 1));
        // 10 events at 4 per page make 3 pages. SetPagina moves to the next page, so the counts go
        // 4, 4, the remaining 2, then back to 4 on the first page. 4 events make 1 page, and a
        // null list gives 0 items.
        InfoEventAdapter adaptador = new InfoEventAdapter(contexto, diez, 4, "", "", 0, 0, false);
        assertEquals(3, (int) adaptador.paginas);
        List<Integer> tamanos = new ArrayList<>();
        for (int i = 0; i < 4; i++) {
            tamanos.add(adaptador.getItemCount());
            adaptador.SetPagina();
        }
        assertEquals(Arrays.asList(4, 4, 2, 4), tamanos);
        assertEquals(1, (int) new InfoEventAdapter(contexto, diez.subList(0, 4), 4, "", "", 0, 0, false).paginas);
        assertEquals(0, new InfoEventAdapter(contexto, null, 4, "", "", 0, 0, false).getItemCount());

        RecyclerView padre = new RecyclerView(contexto);
        padre.setLayoutManager(new LinearLayoutManager(contexto));
        // With these colours, sizes and the flag true, the first row is 84 px high and its
        // description is red (0xFFFF0000). Its icon is the down arrow of primary code 2, not
        // secondary code 1.
        InfoEventAdapter filtrado = new InfoEventAdapter(contexto, diez, 4, "#000000", "#FF0000", 1.5, 2, true);
        InfoEventAdapter.InfoEventViewHolder fila = filtrado.onCreateViewHolder(padre, 0);
        filtrado.onBindViewHolder(fila, 0);
        assertEquals(R.mipmap.visor_down_white, icono(fila.itemView));
        assertEquals(84, fila.itemView.findViewById(R.id.PanelItemevent).getLayoutParams().height);
        assertEquals(0xFFFF0000, ((TextView) fila.itemView.findViewById(R.id.Ed_Descripcion)).getCurrentTextColor());
        // Without the flag, secondary code 11 does not change the icon either: it stays code 2's
        // down arrow.
        diez.get(0).IconoUbicacionSecun = 11;
        InfoEventAdapter sinFiltro = new InfoEventAdapter(contexto, diez, 4, "", "", 0, 0, false);
        sinFiltro.onBindViewHolder(fila, 0);
        assertEquals(R.mipmap.visor_down_white, icono(fila.itemView));
    }

    @Test
    public void iconosDeUbicacion() {
        int[] esperados = {R.mipmap.visor_up_white, R.mipmap.visor_down_white, R.mipmap.visor_left_white, R.mipmap.visor_right_white,
                R.mipmap.visor_leftup_white, R.mipmap.visor_rightup_white, R.mipmap.visor_leftdown_white, R.mipmap.visor_rightdown_white,
                R.mipmap.visor_stairsup_white, R.mipmap.visor_stairsdown_white, R.mipmap.visor_ascensor_white,
                R.mipmap.visor_fondoizquierda_white, R.mipmap.visor_fondoderecha_white, R.mipmap.visor_fuerahotel_white};
        // Codes 1 to 14 map to the icons in the array's order; 0, -1 and 15 give 0.
        for (int codigo = 1; codigo <= 14; codigo++)
            assertEquals(esperados[codigo - 1], UbicacionEventViewer.getIconoSegunUbicacion(codigo));
        for (int fuera : new int[]{0, -1, 15})
            assertEquals(0, UbicacionEventViewer.getIconoSegunUbicacion(fuera));
    }

    @Test
    public void valoresGuardadosYSusDefectos() {
        Apoyo.abrirApp();
        EntornoTablet entorno = PageMain.Entorno;
        // Fresh preferences read as "" and 0, and the image version as -1, so a stored 0 stays
        // distinct from never stored. A non-numeric value saved under LastPositionDeptoEventView
        // in CommonPrefs also reads as 0.
        assertEquals("", entorno.GetUserName());
        assertEquals("", entorno.getLastPinEventView());
        assertEquals(0, entorno.getLastPositionDeptoEventView());
        assertEquals(0, entorno.getLastModoDemoEventView());
        assertEquals(-1, entorno.getRefreshImageEventView());
        entorno.setRefreshImageEventView(0);
        assertEquals(0, entorno.getRefreshImageEventView());
        app.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE).edit().putString("LastPositionDeptoEventView", "x").commit();
        assertEquals(0, entorno.getLastPositionDeptoEventView());

        // SetDeptoActual copies the department id into the user header; passing null sets it to
        // null.
        entorno.UserHeader = new CUserHeader();
        com.selretra.clasesothello.ClasesGenerales.CnfDeptoHotel depto = new com.selretra.clasesothello.ClasesGenerales.CnfDeptoHotel();
        depto.ID_Depto = 5;
        entorno.SetDeptoActual(depto);
        assertEquals(Integer.valueOf(5), entorno.UserHeader.ID_Depto);
        entorno.SetDeptoActual(null);
        assertNull(entorno.UserHeader.ID_Depto);
    }

    @Test
    public void servidorAusenteDaNuloYElPinLoDice() throws Exception {
        // Binding port 0 and closing the socket gives a port where nothing listens; the "URL" pair
        // replaces the server address with it.
        int cerrado;
        try (ServerSocket libre = new ServerSocket(0)) {
            cerrado = libre.getLocalPort();
        }
        PageMain main = Apoyo.configurar("URL", "http://127.0.0.1:" + cerrado);
        Apoyo.entrar(main, "1234");
        // The PIN login reports that the service does not respond and leaves the list empty.
        assertEquals("El servicio no responde", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        assertEquals(0, PageMain.PageBase.RecyclerDeptos.getAdapter().getItemCount());

        ServiceDevice servicio = PageMain.Entorno.ServicioTablet();
        CUserHeader usuario = new CUserHeader();
        // Against that port each ServiceDevice query returns null, and the image version returns
        // -1. An empty URL makes GetURLConexionServicio return 0.
        assertNull(servicio.GetDepartamentoUsuario(usuario));
        assertNull(servicio.GetUrlWidgetTiempo(usuario));
        assertNull(servicio.GetPreferenciaVerTemperatura(usuario));
        assertNull(servicio.GetDirectorioEventViewer(usuario, ""));
        assertNull(servicio.GetInfoSalonEventViewer(usuario, 4));
        assertEquals(-1, servicio.GetVersionImagesViewer(usuario));
        PageMain.Entorno.ServicioConexion.URL = "";
        assertEquals(0, PageMain.Entorno.ServicioTablet().GetURLConexionServicio());
    }

    @Test
    public void sesionPerdidaConPinRechazadoYVersionDeImagenes() throws Exception {
        PageEventViewer visor = Apoyo.visor();
        Apoyo.esperar(() -> visor.adaptador != null);
        // Version 3 is what the data file serves. After the restart with a saved PIN of 0000 the
        // version query gives -1, and the forced login fails, leaving ELE01 at the end of the
        // status.
        assertEquals(3, visor.getNewVersionFilesCache());
        visor.Entorno.setLastPinEventView("0000");
        Apoyo.pararServidor();
        Apoyo.arrancarServidor();
        assertEquals(-1, visor.getNewVersionFilesCache());
        visor.Ed_InfoEstado.performLongClick();
        Apoyo.esperar(() -> texto(visor.Ed_InfoEstado).endsWith(" ELE01"));
    }

    @Test
    public void temperaturaMaximaSinActualYOcultaConN() throws Exception {
        try {
            // Current temperature "" makes the label show maxima 21 as "21(Max)º". Flag N hides
            // both the label and the thermometer; the finally restores the default file.
            Apoyo.datos("S", "", 3, "carrusel1.png", "carrusel2.png");
            PageEventViewer visor = Apoyo.visor();
            Apoyo.esperar(() -> "21(Max)º".equals(texto(visor.Lb_TemperaturaActual)));
            Apoyo.cerrarTodo();
            Apoyo.datos("N", "18", 3, "carrusel1.png", "carrusel2.png");
            PageEventViewer oculto = Apoyo.visor();
            Apoyo.esperar(() -> oculto.Lb_TemperaturaActual.getVisibility() == View.GONE && oculto.Img_Termometro.getVisibility() == View.GONE);
        } finally {
            Apoyo.datos("S", "18", 3, "carrusel1.png", "carrusel2.png");
        }
    }

    @Test
    public void modoDemoSinDifusionNiVigilante() throws Exception {
        // Demo mode 1 is saved when the row is tapped. The empty-bodied loop takes every queued
        // service and activity start so that only starts after the relaunch are checked.
        PageMain main = Apoyo.configurar("Modo_Demo", "1");
        Apoyo.entrar(main, "1234");
        Apoyo.fila(PageMain.PageBase.RecyclerDeptos, 0).performClick();
        assertEquals(1, PageMain.Entorno.getLastModoDemoEventView());
        Apoyo.cerrarTodo();
        while (shadowOf(app).getNextStartedService() != null || shadowOf(app).getNextStartedActivity() != null) ;

        // Relaunching in demo mode starts no service, and the service run for 1 s starts no
        // activity.
        Apoyo.abrirApp();
        assertNull(shadowOf(app).getNextStartedService());
        EventViewService servicio = Robolectric.buildService(EventViewService.class).create().startCommand(0, 1).get();
        try {
            Thread.sleep(1000);
        } finally {
            servicio.stoptimertask();
        }
        assertNull(shadowOf(app).getNextStartedActivity());
    }

    @Test
    public void directorioFiltradoConSuFlechaSecundaria() throws Exception {
        // In directory mode with OtherSalones 7, only salon 7's event is listed. Its row shows the
        // elevator icon of code 11, salon 7's secondary location.
        PageEventViewer visor = Apoyo.visor("OtrosSalones", "7");
        Apoyo.esperar(() -> visor.adaptador != null);
        assertEquals(1, visor.adaptador.GetItemsTotales());
        View fila = Apoyo.fila(visor.findViewById(R.id.Recycler_Events), 0);
        assertEquals("Salón Atlántico", texto(fila.findViewById(R.id.Ed_Nombre)));
        assertEquals(R.mipmap.visor_ascensor_white, icono(fila));
    }

    @Test
    public void salonSinEventoMuestraSoloSuNombre() throws Exception {
        // Salon 9 has no event: NoHayEvento is set, the salon name goes to the empty title, every
        // event view is hidden, and the status must not end with ELE05.
        PageEventViewer visor = Apoyo.visor("TipoEventVisor", "1", "ID_Salon", "9");
        Apoyo.esperar(() -> visor.LastEventoActual != null);
        assertTrue(visor.NoHayEvento);
        assertEquals("Sala Azul", texto(visor.Ed_TitleEmpty));
        for (View oculta : new View[]{visor.Ed_Title, visor.Lb_InfoEvento, visor.Lb_InfoAuxiliarEvento, visor.Ed_HoraRestaEvento, visor.ImgItemEvento})
            assertEquals(View.GONE, oculta.getVisibility());
        assertFalse(texto(visor.Ed_InfoEstado).endsWith("ELE05"));
    }
}
