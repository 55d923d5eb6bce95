/*
 * Runs one test per job of shared/jobs.md, each through the pages the user sees, against the
 * server started by Apoyo. Tests set options through configurar, reach the event viewer through
 * login and a department tap, and use esperar for work the app finishes on other threads.
 * Assertions read widgets, the environment in PageMain.Entorno, started intents, toasts and
 * dialogs. Tests that rewrite the data file restore the default in a finally block, so later tests
 * see the same salons, user and carousel.
 */
package com.selretra.eventview;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertThrows;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlertDialog;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.graphics.drawable.ColorDrawable;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.selretra.eventview.clasescontrol.EntornoTablet;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.fakes.RoboMenu;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowToast;

import java.util.Calendar;
import java.util.Timer;
import java.util.TimerTask;

/** One test for each job of shared/jobs.md, through the app's own pages against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class JobsTest extends Apoyo {
    /**
     * Launching without a saved connection must show the PIN field, store the app version as 30
     * under its package name, and start EventViewService.
     */
    @Test
    public void j01_arranqueMuestraElPinGuardaLaVersionYArrancaElServicio() {
        PageMain main = Apoyo.abrirApp();
        assertEquals(View.VISIBLE, main.findViewById(R.id.Ed_Pin).getVisibility());
        assertEquals(30, PageMain.Entorno.GetVersionApp(main.getPackageName(), 0));
        assertEquals(EventViewService.class.getName(), shadowOf(app).getNextStartedService().getComponent().getClassName());
    }

    @Test
    public void j02_elPinListaLosDepartamentosYUnoMaloNo() throws Exception {
        // The two departments in the data file belong to user 7; row 1 is the second, "Eventos".
        PageMain main = Apoyo.configurar();
        Apoyo.entrar(main, "1234");
        RecyclerView deptos = PageMain.PageBase.RecyclerDeptos;
        assertEquals(2, deptos.getAdapter().getItemCount());
        assertEquals("Eventos", texto(Apoyo.fila(deptos, 1)));

        // A wrong PIN empties the list left by the previous login and shows its alert; an empty
        // PIN gets its own message.
        Apoyo.entrar(main, "9999");
        assertEquals(0, deptos.getAdapter().getItemCount());
        assertEquals("PIN incorrecto", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
        Apoyo.entrar(main, "");
        assertEquals("Introduzca el PIN", shadowOf(ShadowAlertDialog.getLatestAlertDialog()).getMessage().toString());
    }

    @Test
    public void j03_elegirDepartamentoGuardaLaSesionYAbreElVisor() throws Exception {
        // With demo mode off, tapping row 1 must open the viewer and save the whole session. That
        // covers the temperature flag S and the widget URL (server plus "/widget"), the PIN, row
        // position 1, demo mode 0, the user name, and department id 2 of that row.
        PageMain main = Apoyo.configurar("Modo_Demo", "0");
        Apoyo.entrar(main, "1234");
        Apoyo.fila(PageMain.PageBase.RecyclerDeptos, 1).performClick();
        assertEquals(PageEventViewer.class.getName(), shadowOf(main).getNextStartedActivity().getComponent().getClassName());
        EntornoTablet entorno = PageMain.Entorno;
        assertEquals("S", Apoyo.campo(entorno.Controleventview, "VerTemperatura"));
        assertEquals(Apoyo.servidor() + "/widget", Apoyo.campo(entorno.Controleventview, "UrlWidgetTiempo"));
        assertEquals("1234", entorno.getLastPinEventView());
        assertEquals(1, entorno.getLastPositionDeptoEventView());
        assertEquals(0, entorno.getLastModoDemoEventView());
        assertEquals("Recepción", entorno.GetUserName());
        assertEquals(Integer.valueOf(2), entorno.UserHeader.ID_Depto);
    }

    @Test
    public void j04_directorioPaginaLosEventosDelDia() throws Exception {
        // One row per page, page change after 1 unit of time, and a background colour for the
        // rows. The two events of the day then make 2 pages; the first row is salon 4, whose
        // location code 1 gives the up arrow and whose colour reads back as 0xFF112233.
        PageEventViewer visor = Apoyo.visor("NumFilasDirectorio", "1", "TiempoPaginaMainScreeEventVisor", "1", "ColorMedioEventVisor", "#112233");
        Apoyo.esperar(() -> visor.adaptador != null);
        assertEquals(2, visor.adaptador.GetItemsTotales());
        assertEquals(2, (int) visor.adaptador.paginas);
        RecyclerView lista = visor.findViewById(R.id.Recycler_Events);
        View fila = Apoyo.fila(lista, 0);
        assertEquals("Salón Mediterráneo", texto(fila.findViewById(R.id.Ed_Nombre)));
        assertEquals("Congreso", texto(fila.findViewById(R.id.Ed_Descripcion)));
        assertEquals(R.mipmap.visor_up_white, shadowOf(((ImageView) fila.findViewById(R.id.Img_Icono)).getDrawable()).getCreatedFromResId());
        assertNotNull(((ImageView) fila.findViewById(R.id.Img_Imagen)).getDrawable());
        assertEquals(0xFF112233, ((ColorDrawable) fila.findViewById(R.id.PanelItemevent).getBackground()).getColor());
        assertTrue(texto(visor.Ed_InfoEstado).startsWith("Millenium - "));
        // Waits until row 0 shows salon 7's "Cena de gala", which proves the adapter moved to the
        // second page.
        Apoyo.esperar(() -> "Cena de gala".equals(texto(Apoyo.fila(lista, 0).findViewById(R.id.Ed_Descripcion))));
    }

    @Test
    public void j05_salonMuestraSuEventoYRota() throws Exception {
        // Salon mode on salon 4 with salon 7 as another salon. The time text matches either the
        // started wording, the normal case 20 minutes after the start, or the remaining wording
        // when datos set the start 45 minutes ahead just after midnight.
        PageEventViewer visor = Apoyo.visor("TipoEventVisor", "1", "ID_Salon", "4", "OtrosSalones", "7");
        Apoyo.esperar(() -> visor.LastEventoActual != null);
        assertEquals("Salón Mediterráneo", texto(visor.Ed_Title));
        assertEquals("Congreso", texto(visor.Lb_InfoEvento));
        assertEquals("Planta 1", texto(visor.Lb_InfoAuxiliarEvento));
        assertTrue(texto(visor.Ed_HoraRestaEvento), texto(visor.Ed_HoraRestaEvento)
                .matches("Comenzó hace \\d+ minutos - Started \\d+ minutes|Faltan \\d+ minutos - \\d+ minutes remaining"));
        assertEquals(View.VISIBLE, visor.ImgItemEvento.getVisibility());
        assertNotNull(visor.ImgItemEvento.getDrawable());

        // A long click on the status text forces a refresh, which moves the rotation to salon 7.
        // Its event has no image, so the image view is hidden.
        visor.Ed_InfoEstado.performLongClick();
        Apoyo.esperar(() -> visor.LastEventoActual.ID_Salon == 7);
        assertEquals("Salón Atlántico", texto(visor.Ed_Title));
        assertEquals("Cena de gala", texto(visor.Ed_TitleEmpty));
        assertEquals(View.GONE, visor.ImgItemEvento.getVisibility());
    }

    @Test
    public void j06_relojYTemperatura() throws Exception {
        // The current temperature 18 from the data file must show as "18º", with the clock as
        // HH:mm and the date ending in the current year; a long click on the temperature shows
        // when it was last fetched.
        PageEventViewer visor = Apoyo.visor();
        Apoyo.esperar(() -> "18º".equals(texto(visor.Lb_TemperaturaActual)));
        assertTrue(texto(visor.Lb_HoraActual).matches("\\d\\d:\\d\\d"));
        assertTrue(texto(visor.Lb_DiaActual).endsWith(" " + Calendar.getInstance().get(Calendar.YEAR)));
        assertEquals(View.VISIBLE, visor.Img_Termometro.getVisibility());
        visor.Lb_TemperaturaActual.performLongClick();
        assertTrue(ShadowToast.getTextOfLatestToast().matches("Refresco Aemet - \\d\\d-\\d\\d-\\d{4} \\d\\d:\\d\\d"));
    }

    @Test
    public void j07_carruselDelServidorEnTurnoYRenovado() throws Exception {
        // Duracion 0 on first open. The wait ends once both carousel files are cached and version
        // 3 is saved, so that the reopened viewer finds them in cache.
        PageEventViewer primero = Apoyo.visor("Duracion", "0");
        Apoyo.esperar(() -> primero.Entorno.controlImagenes.GetNumFilesEnCache() == 2 && primero.Entorno.getRefreshImageEventView() == 3);
        Apoyo.cerrar(primero);

        // Opened again with the files in cache, the viewer shows them in turn, then the main screen.
        PageEventViewer visor = Apoyo.abrir(PageEventViewer.class, new Intent(app, PageEventViewer.class));
        assertEquals(View.VISIBLE, visor.visorimagenes.getVisibility());
        assertNotNull(visor.visorimagenes.getDrawable());
        // Index 1 is the second of the two cached files; the image view going GONE means the turn
        // ended on the main screen.
        Apoyo.esperar(() -> visor.Entorno.controlImagenes.GetCurrentIndex() == 1);
        Apoyo.esperar(() -> visor.visorimagenes.getVisibility() == View.GONE);

        // A pause and resume (screen off and on) leaves one carousel Timer running.
        Timer anterior = visor.ShowVisualizarPantalla;
        Apoyo.ABIERTAS.get(Apoyo.ABIERTAS.size() - 1).pause().resume();
        // Scheduling on a cancelled Timer throws IllegalStateException, so this proves that pause
        // and resume cancelled the previous carousel Timer rather than leaving it running next to
        // a new one.
        assertThrows(IllegalStateException.class, () -> anterior.schedule(new TimerTask() {
            public void run() {
            }
        }, 0));

        try {
            // Version 4 with a single file; after a forced refresh the saved version must be 4 and
            // the cache hold 1 file. The finally restores version 3 with two files.
            Apoyo.datos("S", "18", 4, "carrusel1.png");
            visor.Ed_InfoEstado.performLongClick();
            Apoyo.esperar(() -> visor.Entorno.getRefreshImageEventView() == 4 && visor.Entorno.controlImagenes.GetNumFilesEnCache() == 1);
        } finally {
            Apoyo.datos("S", "18", 3, "carrusel1.png", "carrusel2.png");
        }
    }

    @Test
    public void j08_sesionPerdidaSeRehaceConElPinGuardado() throws Exception {
        // After the server process restarts, a forced refresh must log in again with the saved
        // PIN: the status ends with ELEOK and the session string changes.
        PageEventViewer visor = Apoyo.visor();
        Apoyo.esperar(() -> visor.adaptador != null);
        String sesion = visor.Entorno.UserHeader.Sesion;
        Apoyo.pararServidor();
        Apoyo.arrancarServidor();
        visor.Ed_InfoEstado.performLongClick();
        Apoyo.esperar(() -> texto(visor.Ed_InfoEstado).endsWith(" ELEOK"));
        assertFalse(sesion.equals(visor.Entorno.UserHeader.Sesion));
        // Dropping the adapter makes the next refresh rebuild it, which must again hold the 2
        // events of the day.
        visor.adaptador = null;
        visor.Ed_InfoEstado.performLongClick();
        Apoyo.esperar(() -> visor.adaptador != null && visor.adaptador.GetItemsTotales() == 2);
    }

    @Test
    public void j09_pulsacionLargaRefrescaAlMomento() throws Exception {
        // A long click on the carousel image, not only on the status text, refreshes at once and
        // says so in a toast.
        PageEventViewer visor = Apoyo.visor();
        Apoyo.esperar(() -> visor.adaptador != null);
        visor.adaptador = null;
        visor.visorimagenes.performLongClick();
        assertEquals("Actualizando la pantalla actual", ShadowToast.getTextOfLatestToast());
        Apoyo.esperar(() -> visor.adaptador != null);
    }

    @Test
    public void j10_salirPideElPin() throws Exception {
        // Back asks for the PIN. With 0000 the dialog closes and the viewer stays; with 1234 the
        // viewer finishes and both its clock and carousel timers are set to null.
        PageEventViewer visor = Apoyo.visor();
        visor.onBackPressed();
        AlertDialog dialogo = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(dialogo).getView()).setText("0000");
        dialogo.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(() -> !dialogo.isShowing());
        assertFalse(visor.isFinishing());

        visor.onBackPressed();
        AlertDialog otro = ShadowAlertDialog.getLatestAlertDialog();
        ((EditText) shadowOf(otro).getView()).setText("1234");
        otro.getButton(AlertDialog.BUTTON_POSITIVE).performClick();
        Apoyo.esperar(visor::isFinishing);
        assertNull(visor.autoRefrescarReloj);
        assertNull(visor.ShowVisualizarPantalla);
    }

    @Test
    public void j11_orientacionDistintaSePideAntesDeMontar() throws Exception {
        // Orientation option 2 makes the viewer request landscape before it sets up its layout, so
        // neither the image view nor the clock timer gets created.
        PageEventViewer visor = Apoyo.visor("Orientacion", "2");
        assertEquals(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE, visor.getRequestedOrientation());
        assertNull(visor.visorimagenes);
        assertNull(visor.autoRefrescarReloj);
    }

    @Test
    public void j12_configuracionGuardadaSeUsa() throws Exception {
        // Saves salon 4 and closes everything; a new launch must read back the same URL and salon
        // and log in against that server.
        Apoyo.configurar("ID_Salon", "4");
        Apoyo.cerrarTodo();

        PageMain main = Apoyo.abrirApp();
        assertEquals(Apoyo.servidor(), PageMain.Entorno.ServicioConexionTablet().URL);
        assertEquals(4, PageMain.Entorno.ServicioConexion.ID_Salon);
        Apoyo.entrar(main, "1234");
        assertEquals(2, PageMain.PageBase.RecyclerDeptos.getAdapter().getItemCount());

        // Version 5 is stored so that config menu item 1 can be seen to reset it: afterwards the
        // value reads 30 again. Home then finishes the config page.
        PageMain.Entorno.SaveVersionApp(main.getPackageName(), 5);
        main.onOptionsItemSelected(new RoboMenuItem(PageMain.PageBase.IdConfiguracion));
        PageConfig config = Apoyo.abrir(PageConfig.class, shadowOf(main).getNextStartedActivity());
        RoboMenu menu = new RoboMenu(config);
        config.onCreateOptionsMenu(menu);
        config.onOptionsItemSelected(menu.findItem(1));
        assertEquals(30, PageMain.Entorno.GetVersionApp(main.getPackageName(), 0));
        config.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertTrue(config.isFinishing());
    }

    @Test
    public void j13_homeCierraLaSesion() throws Exception {
        // The call loads the temperature flag from the server so that Home can be seen to clear it
        // to "" along with the department list and the PIN field.
        PageMain main = Apoyo.configurar();
        Apoyo.entrar(main, "1234");
        PageMain.Entorno.Controleventview.GetPreferenciaVerTemperatura();
        main.onCreateOptionsMenu(new RoboMenu(main));
        main.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        assertEquals(0, PageMain.PageBase.RecyclerDeptos.getAdapter().getItemCount());
        assertEquals("", texto(main.findViewById(R.id.Ed_Pin)));
        assertEquals("", Apoyo.campo(PageMain.Entorno.Controleventview, "VerTemperatura"));
    }

    @Test
    public void j14_autoarranqueEntraSoloYSinRedLoDeja() throws Exception {
        // A normal login and tap on department row 1 saves the session; the started viewer intent
        // is taken so that it does not count as an autostart result below.
        PageMain main = Apoyo.configurar();
        Apoyo.entrar(main, "1234");
        Apoyo.fila(PageMain.PageBase.RecyclerDeptos, 1).performClick();
        shadowOf(app).getNextStartedActivity();
        Apoyo.cerrarTodo();

        // With autostart 1 the main page must log in on its own and open the viewer, with
        // department 2 restored from the saved row.
        PageMain auto = Apoyo.abrir(PageMain.class, new Intent(app, PageMain.class).putExtra("autostart", "1"));
        Apoyo.esperar(() -> shadowOf(auto).peekNextStartedActivity() != null);
        assertEquals(PageEventViewer.class.getName(), shadowOf(auto).getNextStartedActivity().getComponent().getClassName());
        assertEquals(Integer.valueOf(2), PageMain.Entorno.UserHeader.ID_Depto);
        Apoyo.cerrarTodo();

        // With no active network, onCreate must return within 5 s. After 16 s and an idle of the
        // looper, no activity has started and no user is logged in.
        shadowOf((ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE)).setActiveNetworkInfo(null);
        long inicio = System.currentTimeMillis();
        Apoyo.abrir(PageMain.class, new Intent(app, PageMain.class).putExtra("autostart", "1"));
        assertTrue("onCreate waits for the network", System.currentTimeMillis() - inicio < 5000);
        Thread.sleep(16000);
        shadowOf(Looper.getMainLooper()).idle();
        assertNull(shadowOf(app).getNextStartedActivity());
        assertNull(PageMain.Entorno.UserHeader);
    }

    @Test
    public void j15_vigilanteAbreLaAppSiNoEstaDelante() throws Exception {
        // The service must start the app when it is not in front. stoptimertask runs in finally so
        // the service's timer stops even when the wait fails.
        EventViewService servicio = Robolectric.buildService(EventViewService.class).create().startCommand(0, 1).get();
        try {
            Apoyo.esperar(() -> shadowOf(app).peekNextStartedActivity() != null);
        } finally {
            servicio.stoptimertask();
        }
        Intent abierta = shadowOf(app).getNextStartedActivity();
        assertEquals(PageMain.class.getName(), abierta.getComponent().getClassName());
        assertEquals("1", abierta.getStringExtra("autostart"));
    }

    @Test
    public void j16_volverTraeLaPaginaAbierta() throws Exception {
        // With the viewer open, a new launch of the main page finishes it and brings the existing
        // viewer forward with REORDER_TO_FRONT instead of building another.
        Apoyo.visor();
        PageMain nueva = Apoyo.abrirApp();
        assertTrue(nueva.isFinishing());
        Intent vuelta = shadowOf(nueva).getNextStartedActivity();
        assertEquals(PageEventViewer.class.getName(), vuelta.getComponent().getClassName());
        assertTrue((vuelta.getFlags() & Intent.FLAG_ACTIVITY_REORDER_TO_FRONT) != 0);
    }
}
