/*
 * Provides the entry screen, which shows a PIN login page through PagePinBase and then a
 * department list. It creates the static EntornoTablet and PagePinBase that the other screens
 * reuse. It passes itself to PagePinBase as the listener whose callbacks forward prelogin, login,
 * user data and department requests to Entorno.ServicioTablet(). When opened with autostart=1, it
 * retries the login in the background using the PIN, department position and demo mode saved at
 * the last manual department choice. Choosing a department loads two preferences in parallel for
 * at most 3 s, saves those values and opens PageEventViewer.
 */
package com.selretra.eventview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selretra.clasescontrol.ItemSimple;
import com.selretra.clasescontrol.OthelloDialogInterface;
import com.selretra.clasescontrol.OthelloPinBaseInterface;
import com.selretra.clasesothello.ClasesGenerales;
import com.selretra.clasesothello.EntornoApp;
import com.selretra.eventview.clasescontrol.EntornoTablet;
import com.selretra.gui.OthelloDialog;
import com.selretra.gui.PagePinBase;

import java.util.List;
import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.FutureTask;
import java.util.concurrent.TimeUnit;

public class PageMain extends AppCompatActivity implements OthelloDialogInterface.OnOthelloDialogButtonClickListener,
        OthelloPinBaseInterface.OnOthelloPinBaseInterfaceListener {
    /**
     * This is static and shared with PageConfig and the retry thread; it is dropped in onDestroy
     * only when no other activity is still open.
     */
    public static EntornoTablet Entorno = null;
    public static PagePinBase PageBase;

    ExecutorService executorService;

    /**
     * Codes 1 and 2 tell CargadorDatosIniciales which of the two preference loads to run.
     */
    public enum CargaDatosIniciales {
        GetPreferenciaVerTemperatura(1), GetUrlWidgetTiempo(2);
        public int code;

        private CargaDatosIniciales(int code) {
            this.code = code;
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.pagepin);

        MontarPagina();
    }

    @Override
    public void onRestart() {
        super.onRestart();

        // Configurations are cleared every time the activity comes back to the foreground, and
        // this step is skipped while Entorno is null.
        PageBase.onRestart();
        if (Entorno != null)
            Entorno.ClearConfiguraciones();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

        // Other open screens still point at the static Entorno, so it is released only when this
        // is the last open activity.
        if (Entorno != null && EntornoTablet.EsUnicaActivityAbierta(this)) {
            Entorno = null;
        }
    }

    private void MontarPagina() {
        Context c = getApplicationContext();
        AppCompatActivity appCompat = null;


        if (Entorno != null && Entorno.CurrentActivity != null) //En caso de entrar por notificación
            appCompat = Entorno.CurrentActivity;
        else
            appCompat = this;

        // The third argument tells it whether an environment already existed from an earlier
        // launch.
        EntornoApp.AccesoDesdeNotificacion(this, appCompat, (Entorno != null));


        // Entorno and PageBase are built only on the first creation, and a later PageMain reuses
        // them without rebuilding the page.
        if (Entorno == null) {
            Entorno = new EntornoTablet(c, this, getPackageName());

            PageBase = new PagePinBase(Entorno, c, this, this);

            PageBase.VerBotonClearConfigs = false;

            PageBase.MontarPagina();
        }

        // The broadcast is sent only when the stored demo mode is 0; any other value skips it.
        if (Entorno.getLastModoDemoEventView() == 0) {
            final Intent intent =
                    new Intent("START_APP_EVENTVIEW");
            sendBroadcast(intent);
        }

        //Arranque automático cuando la actividad se abre con el extra "autostart"
        try {
            Bundle extras = getIntent().getExtras();
            // When the key holds a value that is not a String, getString returns null and the
            // resulting exception is swallowed, so no autostart happens.
            if (extras != null && extras.containsKey("autostart") && extras.getString("autostart").equals("1")) {
                // The attempts wait on their own thread, so onCreate returns at once; each login
                // runs on the UI thread, and the thread waits for its result.
                new Thread(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            // Worked case: with no network on every pass there are three 5 s
                            // sleeps, about 15 s, and then the thread ends; with network each pass
                            // is one login attempt, so at most three, stopping early on success.
                            int cont = 0;
                            boolean logueado = false;

                            while (true) {
                                if (Entorno.isNetworkAvailable("")) {
                                    FutureTask<Boolean> login = new FutureTask<>(new Callable<Boolean>() {
                                        @Override
                                        public Boolean call() {
                                            // The login uses the PIN, department position and demo
                                            // mode that OnClickDepto stored at the last manual
                                            // login.
                                            return PageBase.ForzarClickLoginApp(Entorno.getLastPinEventView(), Entorno.getLastPositionDeptoEventView(), Entorno.getLastModoDemoEventView());
                                        }
                                    });
                                    runOnUiThread(login);
                                    // get() blocks this thread until the UI thread has run the
                                    // login, and if the login throws, get throws
                                    // ExecutionException and the outer catch ends the retries.
                                    logueado = login.get();
                                } else {
                                    Thread.sleep(TimeUnit.SECONDS.toMillis(5));
                                }
                                if (++cont >= 3 || logueado)
                                    break;
                            }
                        } catch (Exception exReinicio) {
                        }
                    }
                }).start();
            }
        } catch (Exception exReinicio) {
        }
    }

    @Override
    public boolean onCreateOptionsMenu(Menu menu) {
        return PageBase.SetOptionsMenu(menu, 1);
    }

    /*
     * Para ubicar los eventos del menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();

        // Opens the settings screen through the shared environment.
        if (id == PageBase.IdConfiguracion) {
            Entorno.Show(this, PageConfig.class, null);

            return true;
        }
        if (id == android.R.id.home) {
            // Returning home clears the configurations, rebuilds the initial page and resets the
            // menu held in PageBase.
            Entorno.ClearConfiguraciones();

            PageBase.MontarPaginaInicial();

            PageBase.SetOptionsMenu(PageBase.menu_2, 1);

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

    @Override
    public void onOthelloDialogButtonClick(OthelloDialog othelloDialog, boolean ok, int idControl, Object Valor) {
    }

    @Override
    public ClasesGenerales.CPreloginAndroid onPreLoginApp(String strUsuario, String strClave) throws Exception {
        return Entorno.ServicioTablet().PreLogin(strUsuario, strClave);
    }

    @Override
    public ClasesGenerales.CResultadoOthelloLogin onOthelloLoginPCIApp(String strUsuario, String strClave, String strSign, String keyPCI, long idMaquina) {
        return Entorno.ServicioTablet().LoginAppPCI(strUsuario, strClave, strSign, keyPCI, idMaquina);
    }

    @Override
    public ClasesGenerales.CResultadoOthello onOthelloLoginApp(Integer idUsuario, String strUserName) {
        return Entorno.ServicioTablet().LoginApp(idUsuario, strUserName);
    }

    @Override
    public ClasesGenerales.CCnfUsuario onDevolverDatosUsuario(final ClasesGenerales.CUserHeader cUserHeader, final int idDepto) {
        return Entorno.ServicioTablet().DevolverDatosUsuario(cUserHeader, idDepto);
    }

    @Override
    public List<ClasesGenerales.CnfDeptoHotel> onGetDepartamentoUsuario(final ClasesGenerales.CUserHeader cUserHeader) {

        // The list is cached in Entorno so OnClickDepto can index it by the clicked position,
        // which means its order must match the displayed list.
        Entorno.DeptosUsuario = Entorno.ServicioTablet().GetDepartamentoUsuario(cUserHeader);

        return Entorno.DeptosUsuario;
    }

    @Override
    public void OnClickDepto(ItemSimple deptoseleccionado, int position) {
        try {
            // CerrandoPantalla is set before any work, so repeated taps while loading are ignored,
            // and without network nothing happens.
            if (!PageBase.CerrandoPantalla && Entorno.isNetworkAvailable("")) {
                PageBase.CerrandoPantalla = true;

                if (deptoseleccionado != null) {

                    ClasesGenerales.CnfDeptoHotel depto = Entorno.DeptosUsuario.get(position);

                    PageBase.VisibleBarraProgreso(true);
                    Entorno.showSnackBarEstatico(PageBase.RecyclerDeptos, getString(R.string.CargandoDataApp));

                    // A new pool is created for each selection, and only two tasks are submitted
                    // to it.
                    executorService = Executors.newFixedThreadPool(10);

                    Entorno.SetDeptoActual(depto);

                    // Clearing happens before the loaders run so that they fill fresh values for
                    // the newly chosen department.
                    Entorno.Controleventview.ClearConfiguraciones();

                    executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetPreferenciaVerTemperatura.code));
                    executorService.submit(new CargadorDatosIniciales(CargaDatosIniciales.GetUrlWidgetTiempo.code));

                    // shutdown lets the two tasks finish, while awaitTermination waits at most 3 s
                    // on this thread and its result is not checked, so the next screen can open
                    // before both loads are done.
                    executorService.shutdown();
                    executorService.awaitTermination(3, TimeUnit.SECONDS);

                    // These saved values are what the autostart login in MontarPagina reads back.
                    Entorno.setLastPinEventView(Entorno.LastPinConected);
                    Entorno.setLastPositionDeptoEventView(position);

                    Entorno.SetUserName(Entorno.LastUserNamePCI);

                    int ModoDemo = 0;

                    // Without a connection service, the stored demo mode keeps its previous value.
                    if (Entorno.ServicioConexion != null) {
                        ModoDemo = Entorno.ServicioConexion.Modo_Demo;

                        Entorno.setLastModoDemoEventView(ModoDemo);
                    }
                    // The new screen is opened from CurrentActivity, which may be a different
                    // screen from this one.
                    Entorno.Show(Entorno.CurrentActivity, PageEventViewer.class, null);
                }
            }
        } catch (Exception ex) {
        }
    }

    /**
     * Each loader runs the single load chosen by Id, and any id other than the two codes does
     * nothing. Exceptions are dropped so that one failed load does not stop the other.
     */
    class CargadorDatosIniciales implements Runnable {
        int Id;

        CargadorDatosIniciales(int Id) {
            this.Id = Id;
        }

        @Override
        public void run() {
            try {
                if (Id == CargaDatosIniciales.GetPreferenciaVerTemperatura.code) {
                    Entorno.Controleventview.GetPreferenciaVerTemperatura();
                } else if (Id == CargaDatosIniciales.GetUrlWidgetTiempo.code) {
                    Entorno.Controleventview.GetUrlWidgetTiempo();
                }
            } catch (Exception ignored) {
            }
        }
    }
}
