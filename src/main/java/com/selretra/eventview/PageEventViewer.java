/*
 * Runs a full-screen display that keeps the screen on and alternates between a cached image/video
 * carousel and an event screen. The event screen is either a paged directory list or one salon's
 * event at a time, chosen by the TipoEventVisor setting. onCreate reads timing settings from the
 * shared Entorno, using defaults when they are zero, and builds the page unless the configured
 * orientation must be requested first. onResume then starts timers for the clock, the weather, the
 * event data, the 5-second carousel/main-screen switcher and the carousel cache check; fields such
 * as SecondNows, NoHayEvento, LastEventoActual and CurrentIndexIDSalon are shared between them.
 * Event data is fetched on worker threads and applied on the UI thread, and a session error
 * reported by the service leads to a new login and a code on the status line.
 */
package com.selretra.eventview;

import android.app.Dialog;
import android.content.Context;
import android.content.pm.ActivityInfo;
import android.graphics.Color;
import android.os.Bundle;
import android.view.View;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;
import android.widget.VideoView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.widget.ConstraintLayout;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selretra.clasescontrol.FileCacheUpdateFiles;
import com.selretra.clasescontrol.GestionWeather;
import com.selretra.clasescontrol.OthelloDialogPinInterface;
import com.selretra.clasesothello.ClasesGenerales.CResultadoOthelloLogin;
import com.selretra.clasesothello.ClasesGenerales.Orientacion;
import com.selretra.clasesothello.ClasesGenerales.TipoEventVisorEnum;
import com.selretra.clasesothello.ClasesGenerales.WeekWeather;
import com.selretra.clasesothello.ControlServicios;
import com.selretra.eventview.clasescontrol.ClasesGenerales;
import com.selretra.eventview.clasescontrol.ClasesGenerales.InfoEventViewerDevice;
import com.selretra.eventview.clasescontrol.EntornoTablet;
import com.selretra.eventview.gui.InfoEventAdapter;
import com.selretra.gui.ControlConexionesServicios;
import com.selretra.gui.OthelloDialogPin;
import com.selretra.imagenes.FileCache;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/**
 * Implements the PIN dialog callback, so a back press can end the page, and FileCacheUpdateFiles,
 * so the image cache can ask this page for the remote and local image versions.
 */
public class PageEventViewer extends AppCompatActivity implements OthelloDialogPinInterface.OnOthelloDialogPinButtonClickListener,FileCacheUpdateFiles {

    /**
     * Its visibility is the only switch between the two screens: GONE means the main screen is up
     * (see EsVisibleMainScreen). It starts null and SetVisibilidadMainScreen looks it up if a tick
     * runs before the page is built.
     */
    ImageView visorimagenes = null;
    ImageView ImgItemEvento;
    /**
     * Passed with visorimagenes to DisplayFile; while it is playing, the carousel tick returns
     * without counting time.
     */
    VideoView Reproductor;
    ImageView Img_LogoCompania;

    ConstraintLayout PanelInfoGeneral;
    ConstraintLayout PanelInfo;
    ConstraintLayout PanelFooter;
    RelativeLayout PanelInfoData;

    TextView Ed_Title;
    TextView Ed_TitleEmpty;
    TextView Lb_Eventos;
    TextView Ed_InfoEstado;
    TextView Ed_InfoEstadoTiempo;
    TextView Lb_InfoEvento;
    TextView Lb_InfoAuxiliarEvento;
    TextView Ed_HoraRestaEvento;

    TextView Lb_HoraActual;
    TextView Lb_TemperaturaActual;
    TextView Lb_DiaActual;
    ImageView Img_Termometro;

    /**
     * Taken from PageMain.Entorno in onCreate; every setting below is read from its
     * ServicioConexion.
     */
    EntornoTablet Entorno =null;
    /**
     * GetArrayIDsSalonesIniciales turns this character into ';' before splitting, so both
     * characters separate salon IDs.
     */
    Character Separator = '|';
    Timer autoRefrescarReloj;
    Timer autoRefrescarAemet;
    Timer autoRefreshInfoDataEvent;
    /**
     * The only timer that onResume recreates each time; the other starters create their timer
     * once, while the field is null.
     */
    Timer ShowVisualizarPantalla;
    /**
     * Created by the directory build only when the adapter has more than one page, and not again
     * while it is non-null.
     */
    Timer RefreshPaginaMainScreen;
    Timer autoUpdateCarrusel;
    Timer autoRefreshImgCarrusel;
    int NumFilasDirectorio;
    /**
     * Seconds per carousel item, copied from Duracion with no default, unlike the settings that
     * fall back when zero.
     */
    int segundosimagenes;
    int minsinfometeo;
    int minsinfodataevent;
    int minsRefreshImgCarrusel;
    int minsMainScreen;
    /**
     * Used by GetSegundosImagenes and GetSegundosMainScreen in salon mode only, and only when
     * greater than zero.
     */
    int multplicadorModoSalon;
    int segundosPaginasMainScreen;
    /**
     * -1 means no salon has been requested yet; GetNextIndexIDSalon moves it to 0 on the first
     * call.
     */
    Integer CurrentIndexIDSalon = -1;
    GestionWeather gestion = new GestionWeather();
    RecyclerView Recycler_Events;
    InfoEventAdapter adaptador;
    /**
     * In salon mode with other salons configured, it holds this device's salon ID followed by the
     * others. Otherwise it is empty, so GetNextIDSalon uses the configured ID and
     * GetEventoSalonToShow returns the new event unchanged.
     */
    List<Integer> IDsSalones;
    /**
     * Set true after each new adapter so that the next page tick only clears it instead of turning
     * the page; because the page timer fires at once when created, its first tick is spent the
     * same way.
     */
    boolean InicializandoAdpater=true;
    /**
     * Time of the last weather fill that actually showed data; it stays null until then, and the
     * long-press snackbar reports that case.
     */
    Date HoraRefrescoAemet;
    /**
     * True when the activity's requested orientation differs from the configured one. In that case
     * this instance only requests the rotation, and onResume starts no timers.
     */
    boolean CambioOrientacion;


    //Para modo de visualización por Salones
    boolean NoHayEvento = false; //Para controlar si no hay evento principal en el salon
    int SecondNows = -1;  //Controlar la visibilidad de la MainScreen, para solo cambiar si ha pasado el tiempo minimo establecido.
    /**
     * Last salon event shown. GetEventoSalonToShow uses it to keep a non-empty event on screen
     * when the new salon has none or the login failed.
     */
    InfoEventViewerDevice LastEventoActual;
    /**
     * Code of the last re-login attempt. It is written on worker threads and read in UI runnables,
     * and only the directory refresh resets it to empty.
     */
    String LstError="";
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // The layout is chosen before the Entorno field is assigned, so it reads PageMain.Entorno
        // directly.
        super.onCreate(savedInstanceState);

        if ((PageMain.Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Directorio.code))
        {
            setContentView(R.layout.page_event_list);
        }
        else
        {
            setContentView(R.layout.page_event_viewer);
        }

        //Obtenemos el Entorno
        Entorno = PageMain.Entorno;
        Entorno.CurrentActivity = this;

        //Colocamos el acceso de pantalla para que no se apague
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Each setting below falls back to a default when it is zero: weather every 30 minutes,
        // event data every 5 minutes, main screen 5 minutes, directory page 20 seconds, 7
        // directory rows, carousel cache check every 15 minutes.
        segundosimagenes=Entorno.ServicioConexion.Duracion;
        minsinfometeo=Entorno.ServicioConexion.RefrescarAemet==0?30:Entorno.ServicioConexion.RefrescarAemet;
        minsinfodataevent=Entorno.ServicioConexion.TiempoRefreshInfoEventVisor==0?5:Entorno.ServicioConexion.TiempoRefreshInfoEventVisor;
        // Stored in minutes; GetSegundosMainScreen multiplies it by 60, so the default 5 becomes
        // 300 seconds.
        minsMainScreen = Entorno.ServicioConexion.TiempoMainScreenEventVisor!=0?Entorno.ServicioConexion.TiempoMainScreenEventVisor:5;
        segundosPaginasMainScreen = Entorno.ServicioConexion.TiempoPaginaMainScreeEventVisor==0?20:Entorno.ServicioConexion.TiempoPaginaMainScreeEventVisor;
        NumFilasDirectorio = Entorno.ServicioConexion.NumFilasDirectorio==0?7:Entorno.ServicioConexion.NumFilasDirectorio;
        minsRefreshImgCarrusel = Entorno.ServicioConexion.TiempoRefreshImagesCarrusel==0?15:Entorno.ServicioConexion.TiempoRefreshImagesCarrusel;
        multplicadorModoSalon = Entorno.ServicioConexion.MultiplicadorTiempoSalonEventViewer;
        // A null or empty OtrosSalones is passed as "", which leaves IDsSalones empty.
        GetArrayIDsSalonesIniciales((Entorno.ServicioConexion.OtrosSalones==null || Entorno.ServicioConexion.OtrosSalones.isEmpty())?"":Entorno.ServicioConexion.OtrosSalones);


        System.gc();
        //Comprobamos el tipo de Orientacion antes de mostrar la pagina
        CambioOrientacion = HayCambioOrientacion(getRequestedOrientation(), Orientacion.GetOrientacionAndroid(Entorno.ServicioConexion.Orientacion));
        // When the orientations match, the page is built now and onResume starts the timers. When
        // they differ, only the rotation is requested, and this instance builds nothing and starts
        // no timers.
        if (CambioOrientacion == false)
        {
            System.gc();
            //Mostramos la pagina normalmente
            MontarPaginaViewer();
        }
        else {
            // If the configured code is neither portrait nor landscape, nothing is requested. If
            // the request throws, the page is built in the current orientation and a snackbar
            // reports it.
            try
            {
                //Seteamos la orientacion necesaria
                if (Entorno.ServicioConexion.Orientacion == Orientacion.Portrait.code)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_PORTRAIT);
                }
                else if (Entorno.ServicioConexion.Orientacion == Orientacion.Landscape.code)
                {
                    setRequestedOrientation(ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE);
                }
            }
            catch (Exception error)
            {
                //Mostramos la pagina normalmente
                MontarPaginaViewer();
                //Sacamos mensaje que no puede cambiar la orientacion
                Entorno.showSnackBarEstatico(visorimagenes,getString(R.string.NoCompatibleRotacion));
            }
        }
    }


    /**
     * Back does not close the page. It opens the PIN dialog with this activity as listener, and
     * the answer arrives in onOthelloDialogPinButtonClick.
     */
    @Override
    public void onBackPressed() {
        //Sacamos ventana para introducir el Pin Core
        OthelloDialogPin PINCore = new OthelloDialogPin(this, Entorno, this, null, Entorno.LastPinConected, false, false, true);
        PINCore.show();
    }

    @Override
    protected void onDestroy() {
        // All timers are cancelled so that no scheduled task keeps posting work to a destroyed
        // activity.
        super.onDestroy();
        //Paramos los timer
        PararTimer();
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Set again on each resume so the shared value points back at this page.
        Entorno.CurrentActivity = this;
        //Si no hay Cambio de Orientacion, arrancamos los timers
        if (CambioOrientacion == false)
        {
            //Inicializamos el Timer de Reloj
            StartTimerReloj();
            //Inicializamos el Timer de la informacion de AEMET
            StarTimerAemet();
            //Inicializamos el Timer de la informacion del evento
            StartTimerInformacionEventos();
            //Inicializamos el Timer del carrusel de imagenes
            StartTimerVisualizaPantalla();
            //Inicializamos el Timer de actualizar imagenes del carrusel de imagenes
            StartTimerImagenesCarrusel();
        }
    }

    @Override
    protected void onPause() {
        super.onPause();
    }

    /**
     * Restarts the carousel from its first file and makes the image viewer visible, which ends the
     * main-screen phase.
     */
    private void InicializarCarruselFotos(){
        //Colocamos el indice a cero
        Entorno.controlImagenes.InicializarCurrentIndex();
        Entorno.controlImagenes.DisplayFile(visorimagenes,Reproductor);
        SetVisibilidadMainScreen(false);
    }

    /**
     * Called on every resume. It resets the screen to the carousel (or to the viewer alone when
     * the cache is empty), then replaces the switching timer.
     */
    private void StartTimerVisualizaPantalla() {
        //Primero inicializamos la pantalla
        if (Entorno.controlImagenes.GetNumFilesEnCache()>0){
            InicializarCarruselFotos();
        }else {
            SetVisibilidadMainScreen(false);
        }


        //Ahora controlamos si tiene que transcurrir de imagen en imagen o el tiempo
        //restante es para ver la mainscreen
        // Every resume starts the carousel again, so the Timer of the previous resume is cancelled.
        if (ShowVisualizarPantalla!=null){
            ShowVisualizarPantalla.cancel();
        }
        ShowVisualizarPantalla = new Timer();
        // Fires at once and then every 5 seconds, so SecondNows grows by 5 per tick. With Duracion
        // 15, the ticks read 0, 5, 10 and 15, and the item changes on the fourth tick. Later items
        // last about 20 seconds, because resetting to -1 costs one tick.
        ShowVisualizarPantalla.schedule(new TimerTask() {
            @Override
            public void run() {
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // Returning before the counter moves means video playback time is not
                        // counted; the next item waits until the video stops.
                        if (Reproductor!=null && Reproductor.isPlaying())
                        {
                            //si esta el reproductor de video en execucion seguimos
                            return;
                        }

                        //Lleva el contador de los segundos mostrados, para saber si seguimos con el carrusel de imagenes o cargamos la MainScreen
                        if (SecondNows<0)
                        {
                            SecondNows=0;
                        }
                        else
                        {
                            SecondNows=SecondNows + 5;
                        }



                        // The image phase needs the viewer visible and at least one cached file;
                        // anything else falls to the main-screen branch.
                        if ((EsVisibleMainScreen()!=true) && Entorno.controlImagenes.GetNumFilesEnCache()>0)
                        {
                            //Si SecondsNows es mayor o igual que segundosimagenes, pasamos a la siguiente foto
                            if (SecondNows>= GetSegundosImagenes())
                            {
                                SecondNows = -1;
                                //Comprobamos si la Imagen actual es la final
                                if (Entorno.controlImagenes.GetCurrentIndex() == Entorno.controlImagenes.GetLastIndex())
                                {
                                    if ((Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Directorio.code && adaptador!=null && adaptador.getItemCount()>0) || Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Salon.code)
                                    {
                                        SetVisibilidadMainScreen(true);
                                    }
                                    else
                                    {
                                        //Directorio sin eventos: seguimos con el carrusel
                                        Entorno.controlImagenes.DisplayFile(visorimagenes, Reproductor);
                                    }

                                }
                                else
                                {
                                    Entorno.controlImagenes.DisplayFile(visorimagenes, Reproductor);
                                }
                            }
                        }
                        else
                        {
                            // The viewer is hidden on every tick of this phase. The phase ends
                            // after GetSegundosMainScreen seconds, or at once in directory mode
                            // when the adapter has zero rows.
                            SetVisibilidadMainScreen(true);

                            if (SecondNows>= GetSegundosMainScreen() || (Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Directorio.code && adaptador!=null && adaptador.getItemCount()==0))
                            {
                                //Seteamos las imagenes al origen y SegundosNow a cero
                                if (Entorno.controlImagenes.GetNumFilesEnCache()>0)
                                {
                                    InicializarCarruselFotos();
                                }
                                SecondNows=-1;
                            }

                        }
                    }
                });
            }
        }, 0, TimeUnit.SECONDS.toMillis(5));
    }

    /**
     * Started once. It refreshes the clock labels immediately and every 30 seconds, so the minute
     * shown can lag by up to 30 seconds.
     */
    private void StartTimerReloj() {
        if (autoRefrescarReloj==null) {
            autoRefrescarReloj = new Timer();
            autoRefrescarReloj.schedule(new TimerTask() {
                @Override
                public void run() {
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                // Any exception is swallowed so a failed label update does not
                                // crash the UI thread; the next tick tries again.
                                Calendar calendario = Calendar.getInstance();
                                //Seteamos la Hora Actual
                                if (Lb_HoraActual!=null)
                                {
                                    SimpleDateFormat mdformatHora = new SimpleDateFormat("HH:mm");
                                    Lb_HoraActual.setText(mdformatHora.format(calendario.getTime()));
                                }

                                //Seteamos el Dia Actual
                                if (Lb_DiaActual!=null)
                                {
                                    // Directory layout shows the day number, the full month name
                                    // in the default locale and the year; the salon layout uses
                                    // dd/MM/yyyy.
                                    if (Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Directorio.code){
                                        String strMonthName = new SimpleDateFormat("MMMM").format(calendario.getTime());
                                        Lb_DiaActual.setText(String.valueOf(calendario.get(Calendar.DAY_OF_MONTH))+ " " + strMonthName + " " + String.valueOf(calendario.get(Calendar.YEAR)));
                                    }
                                    else
                                    {
                                        SimpleDateFormat mdformatHora = new SimpleDateFormat("dd/MM/yyyy");
                                        Lb_DiaActual.setText(mdformatHora.format(calendario.getTime()));
                                    }

                                }
                            }
                            catch (Exception error)
                            {

                            }

                        }
                    });
                }
            }, 0, TimeUnit.SECONDS.toMillis(30));
        }

    }

    /**
     * Started once. The weather fetch and parse run on the timer's background thread, and only the
     * view updates are posted to the UI thread, every minsinfometeo minutes.
     */
    private void StarTimerAemet() {
        if (autoRefrescarAemet==null) {
            //Lanzamos el timer para informar del tiempo desde AEMET
            autoRefrescarAemet = new Timer();
            autoRefrescarAemet.schedule(new TimerTask() {
                @Override
                public void run()
                {

                    String DataInfoAemet = gestion.GetWidgetTiempo(Entorno,Entorno.Controleventview.GetUrlWidgetTiempo());
                    List<WeekWeather> ListaData = gestion.GetDataWidgetTiempo(DataInfoAemet);

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                String tmpVerTemperatura = Entorno.Controleventview.GetPreferenciaVerTemperatura();
                                // The preference "N" hides the temperature label and the
                                // thermometer, and leaves HoraRefrescoAemet unchanged.
                                if (tmpVerTemperatura!=null && tmpVerTemperatura.equals("N"))
                                {
                                    if (Lb_TemperaturaActual!=null)
                                    {
                                        Lb_TemperaturaActual.setVisibility(View.GONE);
                                    }
                                    if (Img_Termometro!=null)
                                    {
                                        Img_Termometro.setVisibility(View.GONE);
                                    }

                                }
                                else
                                {
                                    //rellenamos la informacion con ListaData.
                                    if (ListaData!=null && ListaData.size()>0)
                                    {
                                        // The first list entry is taken as the current reading.
                                        // When temperaturaActual is missing, tempMaxima is shown
                                        // with "(Max)"; for example, "21" becomes "21(Max)" with
                                        // the sign appended.
                                        WeekWeather InfoAhora = ListaData.get(0);
                                        if (InfoAhora!=null && Lb_TemperaturaActual!=null)
                                        {
                                            String szValorTemp="";
                                            //Controlamos si viene el dato de la temperatura Actual
                                            if (InfoAhora.temperaturaActual==null || InfoAhora.temperaturaActual.isEmpty()) {
                                                szValorTemp = InfoAhora.tempMaxima + "(Max)";
                                            }
                                            else
                                            {
                                                szValorTemp= InfoAhora.temperaturaActual;
                                            }

                                            Lb_TemperaturaActual.setVisibility(View.VISIBLE);
                                            Lb_TemperaturaActual.setText(szValorTemp + "\u00BA");
                                            if (Img_Termometro!=null)
                                            {
                                                Img_Termometro.setVisibility(View.VISIBLE);
                                            }

                                            //Ponemos la Hora del refresco del tiempo
                                            Calendar calendario = Calendar.getInstance();
                                            // Recorded only when a reading was displayed, so a
                                            // failed or empty fetch leaves the previous time on
                                            // the status line.
                                            HoraRefrescoAemet=calendario.getTime();
                                            //Mostramos en la barra de estado la hora del refresco del tiempo
                                            SetHoraTiempoMilleniumUpdated();

                                        }
                                    }
                                }
                            }
                            catch (Exception error)
                            {

                            }
                        }
                    });

                }
            }, 0, TimeUnit.MINUTES.toMillis(minsinfometeo));
        }
    }

    /**
     * Started once. It fires at once and then every minsinfodataevent minutes. Both Montar methods
     * start their own worker thread, so this UI runnable only launches them.
     */
    private void StartTimerInformacionEventos() {
        if (autoRefreshInfoDataEvent==null) {
            //Lanzamos el timer para refrescar la informacion de los eventos
            autoRefreshInfoDataEvent = new Timer();
            autoRefreshInfoDataEvent.schedule(new TimerTask() {
                @Override
                public void run() {

                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            if (Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Directorio.code) {
                                //Mostramos el directorio
                                MontarPaginaModoDirectorio();
                            }
                            else
                            {
                                //Si el tipo de visor es por Salon
                                MontarPaginaModoSalon();

                            }
                        }
                    });
                }
            }, 0, TimeUnit.MINUTES.toMillis(minsinfodataevent));
        }
    }

    /**
     * Started once. It asks the cache to check for new carousel files, passing -1 where the event
     * refreshes pass the version read from the server.
     */
    private void StartTimerImagenesCarrusel() {

        if (autoRefreshImgCarrusel==null) {
            //Lanzamos el timer para comprobar si se tienen que actualizar las imagenes del carrusel
            autoRefreshImgCarrusel = new Timer();
            autoRefreshImgCarrusel.schedule(new TimerTask() {
                @Override
                public void run() {


                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            Entorno.controlImagenes.ActualizarFilesCache(Entorno,PageEventViewer.this,-1);
                        }
                    });
                }
            }, 0, TimeUnit.MINUTES.toMillis(minsRefreshImgCarrusel));
        }
    }

    /**
     * Remote image version, fetched from the tablet service with the current user header.
     */
    @Override
    public int getNewVersionFilesCache() {
        //Obtiene la version del cache de las imagenes para compararlas
        return Entorno.ServicioTablet().GetVersionImagesViewer(Entorno.UserHeader);
    }

    /**
     * Locally stored version, which setRefrescarVersionFileCache updates.
     */
    @Override
    public int getLocalVersionFilesCache() {
        //Obtengo la version local del cache de imagenes
        return Entorno.getRefreshImageEventView();
    }

    @Override
    public void setRefrescarVersionFileCache(int newVersion) {
        Entorno.setRefreshImageEventView(newVersion);
    }


    //La MainScreen es visible cuando el visor de imagenes esta oculto
    private boolean EsVisibleMainScreen()
    {
        boolean Visible = false;
        if (visorimagenes!=null && visorimagenes.getVisibility()==View.GONE) {
            Visible=true;
        }
        return Visible;
    }


    /**
     * Views are looked up lazily because a tick can arrive before GetComponentesPagina has run.
     * true hides both viewer and video; false shows only the image viewer and leaves the video
     * view as it is.
     */
    private void SetVisibilidadMainScreen(boolean InvertirVisibilidad) {
        if (visorimagenes==null) {
            visorimagenes = findViewById(R.id.Img_Visor);
        }
        if (Reproductor==null) {
            Reproductor = findViewById(R.id.VideoVisor);
        }

        //Con true ocultamos el visor para mostrar la MainScreen
        if (InvertirVisibilidad==true) {
            visorimagenes.setVisibility(View.GONE);
            Reproductor.setVisibility(View.GONE);
        }
        else {
            visorimagenes.setVisibility(View.VISIBLE);
        }
    }

    /**
     * The two layouts contain different views, so any lookup may return null; every later use is
     * guarded, and the app font is set on each text view found.
     */
    private void GetComponentesPagina() {

        visorimagenes = findViewById(R.id.Img_Visor);
        Lb_HoraActual = findViewById(R.id.Lb_HoraActual);
        Lb_TemperaturaActual = findViewById(R.id.Lb_TemperaturaActual);
        Lb_DiaActual = findViewById(R.id.Lb_DiaActual);
        PanelInfoGeneral = findViewById(R.id.PanelInfoGeneral);
        PanelInfo = findViewById(R.id.PanelInfo);
        PanelFooter = findViewById(R.id.PanelFooter);
        PanelInfoData = findViewById(R.id.PanelInfoData);

        Ed_Title = findViewById(R.id.Ed_Title);
        Ed_TitleEmpty = findViewById(R.id.Ed_TitleEmpty);
        Lb_Eventos = findViewById(R.id.Lb_Eventos);
        Ed_InfoEstado = findViewById(R.id.Ed_InfoEstado);
        Ed_InfoEstadoTiempo = findViewById(R.id.Ed_InfoEstadoTiempo);
        Lb_InfoEvento = findViewById(R.id.Lb_InfoEvento);
        Lb_InfoAuxiliarEvento = findViewById(R.id.Lb_InfoAuxiliarEvento);
        ImgItemEvento = findViewById(R.id.Img_LogoEvento);
        Img_LogoCompania = findViewById(R.id.Img_LogoCompania);
        Ed_HoraRestaEvento = findViewById(R.id.Lb_HoraRestaEvento);
        Reproductor = findViewById(R.id.VideoVisor);
        Img_Termometro = findViewById(R.id.ImgTermometro);

        if (Lb_HoraActual != null)
        {
            EntornoTablet.SetTipoLetraApp(this, Lb_HoraActual);
        }
        if (Lb_TemperaturaActual != null)
        {
            EntornoTablet.SetTipoLetraApp(this, Lb_TemperaturaActual);
        }
        if (Lb_DiaActual != null)
        {
            EntornoTablet.SetTipoLetraApp(this, Lb_DiaActual);
        }
        if (Ed_Title!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Ed_Title);
        }
        if (Ed_TitleEmpty!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Ed_TitleEmpty);
        }
        if (Lb_Eventos!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Lb_Eventos);
        }
        if (Ed_InfoEstado!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Ed_InfoEstado);
        }
        if (Ed_InfoEstadoTiempo!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Ed_InfoEstadoTiempo);
        }
        if (Lb_InfoEvento!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Lb_InfoEvento);
        }
        if (Lb_InfoAuxiliarEvento!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Lb_InfoAuxiliarEvento);
        }
        if (Ed_HoraRestaEvento!=null)
        {
            EntornoTablet.SetTipoLetraApp(this,Ed_HoraRestaEvento);
        }
    }


    /**
     * Creates the shared FileCache when none exists yet and shows its first file. It wires long
     * presses on the viewer and status lines to a manual refresh, and clicks on the status lines
     * to hide the system bars again.
     */
    private void MontarPaginaViewer() {
        //Obtenemos todos los componentes de la pagina
        GetComponentesPagina();

        if (visorimagenes!=null) {
            //Se comprueba si el entorno, contiene el control de Imagenes
            if (Entorno.controlImagenes ==null) {
                Entorno.controlImagenes = new FileCache(this,false);
            }

            //Seteamos la primera foto a mostrar
            Entorno.controlImagenes.DisplayFile(visorimagenes,Reproductor);

            visorimagenes.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AutoRefrescarInfoEvento();
                    // Returning false leaves the long press unconsumed.
                    return false;
                }
            });
        }

        if (Img_LogoCompania!=null){
            try {
                Img_LogoCompania.setImageBitmap(FileCache.getIconAppEventViewer(this));
            }
            catch (Exception error)
            {
                //No ponemos nada interesa que siga procesando el resto
            }
        }

        if (Ed_InfoEstado!=null){
            //Detectamos el evento del click, poder sacar la barra inferior de navegacion de android
            Ed_InfoEstado.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view)
                {
                    SetVisibleBarraNavegacion();
                }
            });

            Ed_InfoEstado.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AutoRefrescarInfoEvento();
                    return false;
                }
            });
        }

        if (Ed_InfoEstadoTiempo!=null){

            //Detectamos el evento del click, poder sacar la barra inferior de navegacion de android
            Ed_InfoEstadoTiempo.setOnClickListener(new View.OnClickListener()
            {
                @Override
                public void onClick(View view)
                {
                    SetVisibleBarraNavegacion();
                }
            });

            Ed_InfoEstadoTiempo.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    AutoRefrescarInfoEvento();
                    return false;
                }
            });
        }

        if (Lb_TemperaturaActual!=null){
            //Con una pulsacion larga mostramos la hora del ultimo refresco del tiempo
            Lb_TemperaturaActual.setOnLongClickListener(new View.OnLongClickListener() {
                @Override
                public boolean onLongClick(View view) {
                    ShowHoraUltimoRefrescoTiempo();
                    return false;
                }
            });
        }

        //Colocamos los colores
        SetColoresPantalla();

        //Seteamos la barra de navegacion
        SetVisibleBarraNavegacion();

    }

    /**
     * Runs the same refresh as the event timer, outside its schedule. In salon mode it also moves
     * on to the next salon, because GetNextIDSalon advances the index.
     */
    private void AutoRefrescarInfoEvento()
    {
        String Mensaje = "";

        if (Entorno.ServicioConexion.TipoEventVisor == TipoEventVisorEnum.Directorio.code) {
            MontarPaginaModoDirectorio();
            Mensaje ="Actualizando la pantalla actual";
        }
        else
        {
            MontarPaginaModoSalon();
            Mensaje ="Actualizando la pantalla actual";
        }

        if (visorimagenes!=null)
        {
            Toast.makeText(visorimagenes.getContext(), Mensaje, Toast.LENGTH_LONG).show();
        }
    }

    /**
     * Fetches the directory on a new thread and rebuilds the list on the UI thread. A session
     * error is recognised when the service returns exactly one entry whose ID_Salon is -1.
     */
    private void MontarPaginaModoDirectorio()
    {
        LstError="";
        new Thread(new Runnable() {
            @Override
            public void run() {

                try
                {
                    // A non-empty OtrosSalones is sent as the filter, and it also sets
                    // DirectorioFiltrado, which is handed to the adapter.
                    final List<ClasesGenerales.InfoEventViewerDevice> listaEvent = Entorno.ServicioTablet().GetDirectorioEventViewer(Entorno.UserHeader,Entorno.ServicioConexion.OtrosSalones);
                    boolean ErrorLogin = false;
                    boolean DirectorioFiltrado = false;

                    if (listaEvent!=null && listaEvent.size()==1 && listaEvent.get(0)!=null && listaEvent.get(0).ID_Salon==-1)
                    {
                        ErrorLogin=true;
                    }
                    if (Entorno.ServicioConexion.OtrosSalones!=null && !Entorno.ServicioConexion.OtrosSalones.isEmpty()) {
                        DirectorioFiltrado=true;
                    }
                    // Re-login with the stored PIN: DoLoginFromPagePIN when a user name exists,
                    // recording ELEOK or ELE01; otherwise LoginApp with the PIN parsed as an int.
                    // A PIN that does not parse throws and records ELE02. This round shows no
                    // data, and the next timer tick fetches again.
                    if (ErrorLogin==true)
                    {
                        //Rehacemos el login, con usuario si lo tenemos o con el pin
                        try
                        {
                            if (Entorno.GetUserName()!=null) {
                                CResultadoOthelloLogin ResultLogin = ControlConexionesServicios.DoLoginFromPagePIN(Entorno,Entorno.ServicioConexion,Entorno.getLastPinEventView(),findViewById(R.id.Recycler_Events),null);
                                if (ResultLogin!=null) {
                                    //Seteamos el Usuario Logado Si la conexion se realizo correctamente.
                                    Entorno.SetUsuarioConectado(ResultLogin);
                                    LstError="ELEOK";
                                }
                                else
                                {
                                    LstError="ELE01";
                                }

                            }
                            else
                            {
                                Entorno.ServicioTablet().LoginApp(Integer.parseInt(Entorno.getLastPinEventView()),Entorno.GetPuestoMac());
                            }
                        }
                        catch (Exception error)
                        {
                            LstError="ELE02";
                        }
                    }

                    // Final copies so the UI runnable can capture the flags.
                    final boolean ErrorControladoLogin = ErrorLogin;
                    final boolean fDirectorioFiltrado = DirectorioFiltrado;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {

                            try
                            {
                                // A new adapter is built on every refresh. The page timer is
                                // created only once and calls SetPagina on whatever the adaptador
                                // field holds at that moment.
                                Recycler_Events = findViewById(R.id.Recycler_Events);
                                if (Recycler_Events!= null && listaEvent!=null && !ErrorControladoLogin)
                                {
                                    adaptador = new InfoEventAdapter(getApplicationContext(),listaEvent,NumFilasDirectorio,Entorno.ServicioConexion.ColorMedioEventVisor,Entorno.ServicioConexion.ColorTextoEventVisor,Entorno.ServicioConexion.PorcentAumentoHeight,Entorno.ServicioConexion.PorcentAumentoMargin,fDirectorioFiltrado);
                                    Recycler_Events.setHasFixedSize(true);
                                    Recycler_Events.setLayoutManager(new LinearLayoutManager(getApplicationContext(), LinearLayoutManager.VERTICAL, false));
                                    Recycler_Events.setAdapter(adaptador);
                                    // Keeps the next page tick from turning the page of a list
                                    // that was just rebuilt.
                                    InicializandoAdpater=true;
                                    //Ponemos la hora SIN ERROR del Refresco del Millenium
                                    SetHoraMilleniumUpdated("");

                                    //Chequeo del Salto de paginas si paginas > 1
                                    if (adaptador.paginas>1 && segundosPaginasMainScreen>0 && RefreshPaginaMainScreen==null)
                                    {
                                        //El tiempo en el que refresca una pagina a otra segun tiempo
                                        RefreshPaginaMainScreen = new Timer();
                                        RefreshPaginaMainScreen.schedule(new TimerTask() {
                                            @Override
                                            public void run() {
                                                runOnUiThread(new Runnable() {
                                                    @Override
                                                    public void run() {
                                                        if (!InicializandoAdpater){
                                                            adaptador.SetPagina(); //Controla el salto de pagina
                                                        }
                                                        else
                                                        {
                                                            InicializandoAdpater=false;
                                                        }
                                                    }
                                                });
                                            }
                                        }, 0, TimeUnit.SECONDS.toMillis(segundosPaginasMainScreen));
                                    }
                                }
                                else
                                {
                                    // On failure the status line shows the re-login code, or ELE05
                                    // when there is none. ELE06 marks an exception in this UI
                                    // block, and ELE07 one on the worker thread.
                                    if (LstError!="")
                                    {
                                        SetHoraMilleniumUpdated(LstError);
                                    }
                                    else
                                    {
                                        //ListaEvent Null
                                        SetHoraMilleniumUpdated("ELE05");
                                    }
                                }
                                //Actualizamos la Version de las imagenes almacenadas en cache
                                if (listaEvent!=null && listaEvent.size()>0 && !ErrorControladoLogin)
                                {
                                    // The remote image version is read from the first entry only
                                    // and handed to the cache for comparison.
                                    ClasesGenerales.InfoEventViewerDevice Evento = listaEvent.get(0);
                                    if (Evento!=null)
                                    {
                                        int VersionRemota = Evento.VersionImagesEventViewer;
                                        Entorno.controlImagenes.ActualizarFilesCache(Entorno,PageEventViewer.this,VersionRemota);
                                    }
                                }
                            }
                            catch (Exception error)
                            {
                                SetHoraMilleniumUpdated("ELE06");
                            }




                        }
                    });

                }
                catch (Exception error)
                {
                    // SetHoraMilleniumUpdated posts its own work to the UI thread, so the worker
                    // can call it directly.
                    SetHoraMilleniumUpdated("ELE07");
                }

            }
        }).start();
    }

    /**
     * Each call asks the service for the next salon in the rotation. The event to show is chosen
     * before any re-login, so after a session error the previous event can stay on screen.
     */
    private void MontarPaginaModoSalon()
    {
        //Iniciamos el proximo trabajo
        new Thread(new Runnable() {
            @Override
            public void run() {
                try
                {
                    // GetNextIDSalon advances CurrentIndexIDSalon from this worker thread.
                    final InfoEventViewerDevice dataEventView = Entorno.ServicioTablet().GetInfoSalonEventViewer(Entorno.UserHeader,GetNextIDSalon());
                    boolean ErrorLogin = false;
                    if (dataEventView!=null && dataEventView.ID_Salon==-1)
                    {
                        ErrorLogin=true;
                    }

                    //Seleccionamos el evento que mostrar, bien tiene evento principal, tiene informacion auxiliar, tiene evento principal pero esta vacio, no hay evento.
                    final InfoEventViewerDevice EventoActual = GetEventoSalonToShow(ErrorLogin, dataEventView, LastEventoActual);

                    if (ErrorLogin==true)
                    {
                        //Rehacemos el login, con usuario si lo tenemos o con el pin
                        try
                        {
                            if (Entorno.GetUserName()!=null) {
                                CResultadoOthelloLogin ResultLogin = ControlConexionesServicios.DoLoginFromPagePIN(Entorno,Entorno.ServicioConexion,Entorno.getLastPinEventView(),findViewById(R.id.Recycler_Events),null);
                                if (ResultLogin!=null) {
                                    //Seteamos el Usuario Logado Si la conexion se realizo correctamente.
                                    Entorno.SetUsuarioConectado(ResultLogin);
                                    LstError="ELEOK";
                                }
                                else
                                {
                                    LstError="ELE01";
                                }
                            }
                            else
                            {
                                Entorno.ServicioTablet().LoginApp(Integer.parseInt(Entorno.getLastPinEventView()),Entorno.GetPuestoMac());
                            }
                        }
                        catch (Exception error)
                        {
                            LstError="ELE02";
                        }
                    }

                    final boolean ErrorControladoLogin = ErrorLogin;
                    runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            try
                            {
                                String NombreSalon="";

                                // Rendering rules: with no description and no auxiliary text, only
                                // the salon name shows, in Ed_TitleEmpty. With an image, the
                                // title, description, auxiliary text and time fill the image
                                // layout. Without an image, the description goes to Ed_TitleEmpty
                                // and the rest moves up one label.
                                if (EventoActual!=null && !ErrorControladoLogin) {
                                    String EventoAux = "";
                                    boolean ConImagen=false;
                                    // NoHayEvento also drives the carousel timing: an empty salon
                                    // multiplies the image time, and a salon with an event
                                    // multiplies the main-screen time.
                                    NoHayEvento=false;

                                    //Comprobamos que haya evento
                                    if ((EventoActual.Descripcion==null || EventoActual.Descripcion.isEmpty()) && (EventoActual.DescripcionAux==null || EventoActual.DescripcionAux.isEmpty()))
                                    {
                                        NoHayEvento=true;
                                    }
                                    if (EventoActual.Imagen!=null && !EventoActual.Imagen.isEmpty())
                                    {
                                        ConImagen=true;
                                    }
                                    //Obtenemos el nombre del Salon
                                    NombreSalon = EventoActual.NombreSalon!=null && !EventoActual.NombreSalon.isEmpty()?EventoActual.NombreSalon:"";
                                    EventoAux = EventoActual.DescripcionAux!=null && !EventoActual.DescripcionAux.isEmpty()?EventoActual.DescripcionAux:"";

                                    if (NoHayEvento==true)
                                    {
                                        //Seteamos el nombre del salon modo directorio
                                        SetInfoTextView(NombreSalon,Ed_TitleEmpty);

                                        //Seteamos textvView Child vacios.
                                        SetInfoTextView("", Ed_Title);

                                        SetInfoTextView("",Lb_InfoEvento);
                                        SetInfoTextView("",Lb_InfoAuxiliarEvento);

                                        SetInfoTextView("",Ed_HoraRestaEvento);

                                        //Seteamos el icono
                                        ImgItemEvento.setVisibility(View.GONE);
                                        ImgItemEvento.setImageResource(0);
                                    }
                                    else {

                                        //Obtenemos el tiempo del evento si lo tiene

                                        String HoraIniEvento = GetDiferenciaHoras(EventoActual.HoraIni, false);
                                        String HoraIniEventoIngles = GetDiferenciaHoras(EventoActual.HoraIni, true);
                                        String TiempoEvento = "";
                                        if (HoraIniEvento != null && !HoraIniEvento.isEmpty()) {
                                            TiempoEvento = HoraIniEvento + " - " + HoraIniEventoIngles;
                                        }

                                        //Seteamos el nombre del salon
                                        SetInfoTextView(NombreSalon,Ed_Title);

                                        // When there is auxiliary text, the time goes to the
                                        // separate time label; otherwise it takes the auxiliary
                                        // label and the time label is hidden.
                                        if (ConImagen==true)
                                        {
                                            SetInfoTextView("", Ed_TitleEmpty);

                                            //Primero descripcion, despues auxiliar
                                            SetInfoTextView(EventoActual.Descripcion,Lb_InfoEvento);

                                            if (EventoAux!=null && !EventoAux.isEmpty()) {
                                                SetInfoTextView(EventoAux,Lb_InfoAuxiliarEvento);

                                                SetInfoTextView(TiempoEvento,Ed_HoraRestaEvento);
                                            }
                                            else {
                                                SetInfoTextView(TiempoEvento,Lb_InfoAuxiliarEvento);
                                                SetInfoTextView("",Ed_HoraRestaEvento);
                                            }

                                            InfoEventAdapter.SetBitmapIconoImagen(ImgItemEvento,EventoActual.Imagen);
                                            ImgItemEvento.setVisibility(View.VISIBLE);
                                        }
                                        else
                                        {
                                            // Without an image the description takes the large
                                            // empty-title label and the icon is cleared and
                                            // hidden.
                                            SetInfoTextView(EventoActual.Descripcion,Ed_TitleEmpty);

                                            if (EventoAux!=null && !EventoAux.isEmpty()) {
                                                SetInfoTextView(EventoAux, Lb_InfoEvento);

                                                SetInfoTextView(TiempoEvento, Lb_InfoAuxiliarEvento);
                                            }
                                            else
                                            {
                                                SetInfoTextView(TiempoEvento, Lb_InfoEvento);
                                                SetInfoTextView("",Lb_InfoAuxiliarEvento);
                                            }
                                            SetInfoTextView("",Ed_HoraRestaEvento);

                                            //Seteamos el icono
                                            ImgItemEvento.setImageResource(0);
                                            ImgItemEvento.setVisibility(View.GONE);


                                        }
                                    }
                                    //Ponemos la hora SIN ERROR del Refresco del Millenium
                                    SetHoraMilleniumUpdated("");
                                }
                                else
                                {
                                    if (LstError!="")
                                    {
                                        SetHoraMilleniumUpdated(LstError);
                                    }
                                    else {
                                        //EventoActual NULL
                                        SetHoraMilleniumUpdated("ELE05");
                                    }
                                }

                                //Seteamos la Version de las imagenes
                                if (EventoActual!=null  && !ErrorControladoLogin)
                                {
                                    Entorno.controlImagenes.ActualizarFilesCache(Entorno,PageEventViewer.this, EventoActual.VersionImagesEventViewer);
                                }
                                //Guardar el evento actual para comparar el nuevo con el anterior

                                LastEventoActual = EventoActual;
                            }
                            catch (Exception error)
                            {
                                SetHoraMilleniumUpdated("ELE06");
                            }

                        }
                    });
                }
                catch (Exception error)
                {
                    SetHoraMilleniumUpdated("ELE07");
                }

            }
        }).start();
    }

    /**
     * Applies only while rotating through salons (IDsSalones not empty); otherwise the new event
     * is returned unchanged. In order: a login error or a missing new event keeps the last one, a
     * missing last one or the same salon takes the new one, and an empty new event after a
     * non-empty last one keeps the last one. For example, with salons A and B, where only A has an
     * event, A's event stays up during B's turn.
     */
    private InfoEventViewerDevice GetEventoSalonToShow(boolean isErrorLogin,InfoEventViewerDevice EventoNuevo, InfoEventViewerDevice LastEvento)
    {
        InfoEventViewerDevice EventoFinal = EventoNuevo;
        if (IDsSalones!=null && IDsSalones.size()>0) {
            //En el caso de que sea error de Login devolvemos el ultimo evento
            if (isErrorLogin) {
                EventoFinal = LastEvento;
                return EventoFinal;
            }

            if (LastEvento == null){
                EventoFinal = EventoNuevo;
                return EventoFinal;
            }

            //Si EventoNuevo es NULL devolvemos el ultimo evento
            if (EventoFinal == null) {
                EventoFinal = LastEvento;
                return EventoFinal;
            }

            //Comprobamos que el Eventonuevo, sea el mismo salon y por tanto el mismo evento, para enviar el nuevo evento directamente
            if (EventoNuevo.ID_Salon == LastEvento.ID_Salon) {
                EventoFinal = EventoNuevo;
                return EventoFinal;
            }

            //Declaración de variables que van a guardar los eventos sin datos reales
            boolean EventoNuevoSinDato = false;
            boolean LastEventoSinDato = false;

            //Comprobamos que eventos vienen sin datos
            if ((EventoNuevo.Descripcion==null || EventoNuevo.Descripcion.isEmpty()) && (EventoNuevo.DescripcionAux==null || EventoNuevo.DescripcionAux.isEmpty()))
            {
                EventoNuevoSinDato = true;
            }
            if ((LastEvento.Descripcion==null || LastEvento.Descripcion.isEmpty()) && (LastEvento.DescripcionAux==null || LastEvento.DescripcionAux.isEmpty()))
            {
                LastEventoSinDato = true;
            }

            //Si los 2 eventos son vacios, devolvemos el evento nuevo
            if (EventoNuevoSinDato==true && LastEventoSinDato==true)
            {
                EventoFinal=EventoNuevo;
                return EventoFinal;
            }
            //Si el evento nuevo es vacio y el ultimo NO, devolvemos el ultimo evento
            else if (EventoNuevoSinDato==true && LastEventoSinDato==false)
            {
                EventoFinal=LastEvento;
                return EventoFinal;
            }

            //Si el evento nuevo NO es vacio, devolvemos el evento nuevo
            else if (EventoNuevoSinDato==false && LastEventoSinDato==true)
            {
                EventoFinal=EventoNuevo;
                return EventoFinal;
            }
            else
            {
                EventoFinal=EventoNuevo;
                return EventoFinal;
            }

        }
        return EventoFinal;
    }

    /**
     * Directory mode uses Duracion as is. In salon mode with no event and a multiplier of 3, a
     * Duracion of 10 gives 30 seconds.
     */
    private int GetSegundosImagenes(){

        int SegundosImagenes = segundosimagenes;
        if (Entorno.ServicioConexion.TipoEventVisor==TipoEventVisorEnum.Directorio.code) {
            return SegundosImagenes;
        }

        //Si el modo de evento es de Salon, ver su tiempo.
        if (NoHayEvento==true) {
            //Si hay multiplicador para modo Salon, lo aplicamos al tiempo de las imagenes
            if (multplicadorModoSalon>0)  {
                SegundosImagenes = SegundosImagenes * multplicadorModoSalon;
            }
        }
        return SegundosImagenes;
    }
    /**
     * Directory mode uses minsMainScreen times 60. In salon mode with an event and a multiplier of
     * 2, 5 minutes gives 600 seconds.
     */
    private int GetSegundosMainScreen(){

        int SegundosMainScreen = minsMainScreen * 60;

        if (Entorno.ServicioConexion.TipoEventVisor==TipoEventVisorEnum.Directorio.code) {
            return SegundosMainScreen;
        }

        //Si el modo de evento es de Salon, ver su tiempo.
        if (NoHayEvento==false) {
            //Si hay multiplicador para modo Salon, lo aplicamos al tiempo de la MainScreen
            if (multplicadorModoSalon>0)  {
                SegundosMainScreen = SegundosMainScreen * multplicadorModoSalon;
            }
        }
        return SegundosMainScreen;
    }

    /**
     * Falls back to the configured salon ID when the list is empty or the lookup throws.
     */
    private Integer GetNextIDSalon(){
        Integer ID_Salon = Entorno.ServicioConexion.ID_Salon;
        if (IDsSalones!=null && IDsSalones.size()>0) {
            try
            {
                int indexSalon = GetNextIndexIDSalon();
                ID_Salon = IDsSalones.get(indexSalon);
            }
            catch (Exception error)
            {
                //Por si no hay un indice correcto
                ID_Salon = Entorno.ServicioConexion.ID_Salon;
            }
        }
        return ID_Salon;
    }

    /**
     * Wraps around the list: with three IDs, successive calls return 0, 1, 2, 0.
     */
    private int GetNextIndexIDSalon(){
        if (CurrentIndexIDSalon==-1) {
            CurrentIndexIDSalon=0;
        }
        else
        {
            CurrentIndexIDSalon=CurrentIndexIDSalon+1;
            if (CurrentIndexIDSalon>=IDsSalones.size()) {
                CurrentIndexIDSalon=0;
            }
        }
        return CurrentIndexIDSalon;
    }

    /**
     * Only salon mode with other salons fills the list, starting with this device's salon ID.
     * Items that do not parse are skipped and duplicates are kept; for example, "12|15;x" gives
     * the own ID, 12 and 15.
     */
    private void GetArrayIDsSalonesIniciales(String ValoresOtrosSalones) {


        //Si existen
        if (Entorno.ServicioConexion.TipoEventVisor==TipoEventVisorEnum.Salon.code) {
            if (ValoresOtrosSalones!=null && !ValoresOtrosSalones.isEmpty()) {
                IDsSalones = new ArrayList<>();
                IDsSalones.add(Entorno.ServicioConexion.ID_Salon);
                ValoresOtrosSalones= ValoresOtrosSalones.replace(Separator,';');
                String[] splitedSequence = ValoresOtrosSalones.split(";");
                if (splitedSequence!=null && splitedSequence.length>0) {
                    for (String Salon:splitedSequence)
                    {
                        try
                        {
                            Integer ID_SalonEvent = Integer.valueOf(Salon);
                            IDsSalones.add(ID_SalonEvent);
                        }
                        catch (Exception error)
                        {

                        }
                    }
                }
            }
            else
            {
                IDsSalones = new ArrayList<>();
            }
        }
        else
        {
            IDsSalones = new ArrayList<>();
        }

    }

    /**
     * minutes is now minus the start time, in whole minutes truncated toward zero. Values from -61
     * to -1 give remaining-time text; after negation only 61 exceeds 60, which shows as 1 hour.
     * Values from 1 to 59 give "started ago" text, and anything else, including 0, gives "".
     */
    private String GetDiferenciaHoras(Date FechaIni,boolean EnIngles){

        // Obtain the current date
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(FechaIni);
        Calendar NowDate = Calendar.getInstance();

        long diff = NowDate.getTimeInMillis() - calendar.getTimeInMillis();
        long minutes = diff/ (60 * 1000);

        //Controlar las diferencias; con EnIngles el texto va en ingles
        String Fecha = "";

        if (minutes > -62 && minutes <0) {
            //Esta dentro de las fechas validas
            Fecha = getString(R.string.Faltan) + " ";
            String FechaIngles;
            minutes = minutes * -1;

            if (minutes>60) {
                int horas = (int) (minutes/60);
                Fecha = Fecha +  horas + " " + getString(R.string.Hora_s);
                FechaIngles = horas + " " + getString(R.string.Hour_s) + " " + getString(R.string.Remaining);
            }
            else
            {
                Fecha = Fecha +  minutes + " " + getString(R.string.Minutos);
                FechaIngles = minutes + " " + getString(R.string.Minutes) + " " + getString(R.string.Remaining);
            }
            if (EnIngles)
            {
                Fecha = FechaIngles;
            }
        }
        else if (minutes > 0 && minutes < 60)
        {
            if (EnIngles)
            {
                Fecha = getString(R.string.ComenzoHace_Ingles) + " " + minutes + " " + getString(R.string.Minutes);
            }
            else
            {
                Fecha = getString(R.string.ComenzoHace) + " " + minutes + " " + getString(R.string.Minutos);
            }
        }

        return Fecha;
    }

    /**
     * An empty or null value hides the view instead of showing blank text, and a null view is
     * ignored.
     */
    private void SetInfoTextView(String Valor,TextView Edit) {
        if (Edit!=null) {

            if (Valor==null || Valor.isEmpty()) {
                Edit.setVisibility(View.GONE);
            }
            else {
                Edit.setText(Valor);
                Edit.setVisibility(View.VISIBLE);
            }
        }
    }

    /**
     * Hides both the navigation and status bars; the status-line clicks call it again to hide them
     * once more.
     */
    private void SetVisibleBarraNavegacion()
    {
        int uiOptions = View.SYSTEM_UI_FLAG_HIDE_NAVIGATION | View.SYSTEM_UI_FLAG_FULLSCREEN;
        getWindow().getDecorView().setSystemUiVisibility(uiOptions);
    }

    /**
     * Panels get background colors, and the labels passed with true get text colors instead.
     */
    private void SetColoresPantalla() {
        SetColorView(PanelInfoGeneral, Entorno.ServicioConexion.ColorOscuroEventVisor,false);
        SetColorView(PanelFooter, Entorno.ServicioConexion.ColorOscuroEventVisor,false);
        SetColorView(PanelInfo, Entorno.ServicioConexion.ColorSuaveEventVisor,false);
        SetColorView(PanelInfoData, Entorno.ServicioConexion.ColorSuaveEventVisor,false);
        SetColorView(Ed_Title, Entorno.ServicioConexion.ColorMedioEventVisor,false);
        SetColorView(Lb_Eventos, Entorno.ServicioConexion.ColorSuaveEventVisor,true);
        SetColorView(Ed_InfoEstado, Entorno.ServicioConexion.ColorEstadoEventVisor,true);
        SetColorView(Ed_InfoEstadoTiempo, Entorno.ServicioConexion.ColorEstadoEventVisor,true);

    }

    /**
     * A colour string that Color.parseColor cannot read throws and is swallowed, leaving the
     * view's layout colour. The true flag assumes the view is a TextView.
     */
    private void SetColorView(View View,String ColorEnTexto,boolean esTexto) {
        try {
            if (View!=null && ColorEnTexto != null && !ColorEnTexto.isEmpty()) {
                if (esTexto) {
                    ((TextView)View).setTextColor(Color.parseColor(ColorEnTexto));
                }
                else {
                    View.setBackgroundColor(Color.parseColor(ColorEnTexto));
                }
            }
        }
        catch (Exception error)
        {

        }
    }

    /**
     * Writes a fixed prefix, the current time as dd-MM-yyyy HH:mm and the code, which is empty on
     * success. It posts to the UI thread, so worker threads may call it.
     */
    private void SetHoraMilleniumUpdated(String LstError) {
        //Ponemos la Hora del refresco de los datos del Millenium
        if (Ed_InfoEstado!=null) {
            runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    Date HoraRefrescoDatosMillenium = Calendar.getInstance().getTime();
                    SimpleDateFormat mdformatHora = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                    Ed_InfoEstado.setText("Millenium - " + mdformatHora.format(HoraRefrescoDatosMillenium) + " " + LstError);
                }
            });
        }
    }

    /**
     * Shows the day of month and time of the last weather fill, and nothing until the first fill.
     */
    private void SetHoraTiempoMilleniumUpdated() {
        if (Ed_InfoEstadoTiempo!=null && HoraRefrescoAemet!=null) {
            SimpleDateFormat mdformatHora = new SimpleDateFormat("dd HH:mm ");
            Ed_InfoEstadoTiempo.setText(mdformatHora.format(HoraRefrescoAemet));
        }
    }

    /**
     * Long press on the temperature shows the full last weather refresh time, or a no-time
     * message.
     */
    private void ShowHoraUltimoRefrescoTiempo() {
        try
        {
            String Mensaje = "";
            if (HoraRefrescoAemet!=null){
                SimpleDateFormat mdformatHora = new SimpleDateFormat("dd-MM-yyyy HH:mm");
                Mensaje = "Refresco Aemet - " + mdformatHora.format(HoraRefrescoAemet);
            }
            else
            {
                Mensaje = "Refresco Aemet - SIN HORA";
            }
            Entorno.showSnackBarEstatico(Lb_TemperaturaActual,Mensaje);
        }
        catch (Exception error)
        {

        }
    }

    /**
     * Each timer is cancelled and set to null so the start methods can create it again on a later
     * resume.
     */
    private void PararTimer() {
        if (autoRefrescarReloj!=null){
            //Detenemos el timer
            autoRefrescarReloj.cancel();
            autoRefrescarReloj = null;
        }
        if (autoUpdateCarrusel!=null){
            //Detenemos el timer
            autoUpdateCarrusel.cancel();
            autoUpdateCarrusel = null;
        }
        if (autoRefrescarAemet!=null){
            //Detenemos el timer
            autoRefrescarAemet.cancel();
            autoRefrescarAemet = null;
        }
        if (autoRefreshInfoDataEvent!=null){
            //Detenemos el timer
            autoRefreshInfoDataEvent.cancel();
            autoRefreshInfoDataEvent = null;
        }
        if (ShowVisualizarPantalla!=null){
            //Detenemos el timer
            ShowVisualizarPantalla.cancel();
            ShowVisualizarPantalla = null;
        }
        if (RefreshPaginaMainScreen!=null){
            //Detenemos el timer
            RefreshPaginaMainScreen.cancel();
            RefreshPaginaMainScreen = null;
        }
        if (autoRefreshImgCarrusel!=null){
            //Detenemos el timer
            autoRefreshImgCarrusel.cancel();
            autoRefreshImgCarrusel = null;
        }
    }

    /**
     * Only Accept with a valid PIN ends the page: timers stop, the shared image memory cache is
     * cleared and the activity finishes. Any other answer just closes the dialog.
     */
    @Override
    public void onOthelloDialogPinButtonClick(Dialog dialog, View view, OthelloDialogPin.DialogBotonPresionado result, Object sender, String pin, boolean valido, ControlServicios.Servicios ServicioTablet) {
        if (result == OthelloDialogPin.DialogBotonPresionado.BotonAceptar && valido)
        {
            //Cerramos el dialogo
            dialog.dismiss();

            //Paramos los timer para finalizar la aplicacion
            PararTimer();

            if (Entorno.controlImagenes!=null) {
                Entorno.controlImagenes.memoryCache.clear();
                System.gc();
            }

            //Finalizamos esta pagina
            finish();

        }
        else
        {
            //Cerramos el dialogo
            dialog.dismiss();
        }

    }

    /**
     * Compares the requested orientation with the converted setting as plain ints.
     */
    boolean HayCambioOrientacion(int OrientacionAndroid,int OrientacionBBDD)
    {
        return OrientacionAndroid!=OrientacionBBDD;
    }

}
