/*
 * Base class for the Robolectric tests. Before each test it makes sure the EventServer.java
 * process under stubs/server is running on a loopback port, clears PageMain.Entorno and takes the
 * application; after each test it tears down every activity it opened. Its static helpers drive
 * the app as a user would: open it from the launcher, set the connection on the config page, type
 * the PIN, tap a department row. Every activity opened through abrir is recorded in ABIERTAS so
 * that cerrarTodo can stop its timers. The port and process id are kept in system properties, so
 * all tests in the JVM share one server.
 */
package com.selretra.eventview;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;

import java.io.File;
import java.net.Socket;
import java.nio.file.Files;
import java.time.LocalTime;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** Drives the app as its users do, against the stand-in server of stubs/server on 127.0.0.1; the tests' base. */
class Apoyo {
    /**
     * Set in antes; tests pass it to shadowOf to read the services and activities the app started.
     */
    Application app;

    /**
     * servidor() runs first so that the port property and data file exist before any page reads
     * the saved URL; Entorno is reset so no environment from a previous test stays in the static
     * field.
     */
    @Before
    public void antes() throws Exception {
        servidor();
        PageMain.Entorno = null;
        app = RuntimeEnvironment.getApplication();
    }

    @After
    public void despues() {
        cerrarTodo();
    }

    /**
     * Throws ClassCastException if the view is not a TextView.
     */
    static String texto(View vista) {
        return ((TextView) vista).getText().toString();
    }

    /**
     * The XML that datos writes; its absolute path is passed to the server process as the second
     * argument.
     */
    static final File DATOS = new File("target/datos-test.xml").getAbsoluteFile();
    /**
     * Ends with a slash so that file names can be appended directly, both to run EventServer.java
     * and to build the image paths written into the data file.
     */
    static final String SERVER = new File("stubs/server").getAbsolutePath() + "/";
    /** Activities whose timers must stop when the test ends. */
    static final List<ActivityController<?>> ABIERTAS = new ArrayList<>();

    /** The server's URL; it starts once for the whole run, on a free port. */
    static String servidor() throws Exception {
        // The property doubles as the started-once flag. The port comes from binding port 0 and
        // closing that socket again, then is handed to the server process.
        if (System.getProperty("eventview.puerto") == null) {
            try (java.net.ServerSocket libre = new java.net.ServerSocket(0)) {
                System.setProperty("eventview.puerto", String.valueOf(libre.getLocalPort()));
            }
            // Default data: temperature shown, current 18, carousel version 3 with two files;
            // tests that rewrite the file restore exactly these values.
            datos("S", "18", 3, "carrusel1.png", "carrusel2.png");
            arrancarServidor();
            // Stops the server process when the JVM exits, since it outlives the test classes.
            Runtime.getRuntime().addShutdownHook(new Thread(Apoyo::pararServidor));
        }
        // No trailing slash, so callers append paths such as "/widget".
        return "http://127.0.0.1:" + System.getProperty("eventview.puerto");
    }

    /**
     * Runs EventServer.java with the JDK's own java launcher, giving it the port and data file,
     * with all output in target/servidor.log. The pid goes into a property so that pararServidor
     * can find the process. Readiness is polled by connecting: 300 tries 100 ms apart, about 30 s,
     * returning on the first accepted connection.
     */
    static void arrancarServidor() throws Exception {
        Process servidor = new ProcessBuilder(System.getProperty("java.home") + "/bin/java", SERVER + "EventServer.java",
                System.getProperty("eventview.puerto"), DATOS.getPath()).redirectErrorStream(true)
                .redirectOutput(new File("target/servidor.log")).start();
        System.setProperty("eventview.pid", String.valueOf(servidor.pid()));
        for (int i = 0; i < 300; i++) {
            try (Socket prueba = new Socket("127.0.0.1", Integer.parseInt(System.getProperty("eventview.puerto")))) {
                return;
            } catch (Exception noTodavia) {
                Thread.sleep(100);
            }
        }
        // Reached only when no connection succeeded within the 300 tries.
        throw new IllegalStateException("the stand-in server did not start");
    }

    /**
     * Does nothing if no process has that pid. Joining onExit waits until the process has ended,
     * so a following arrancarServidor, as in the session tests, can bind the same port again.
     */
    static void pararServidor() {
        ProcessHandle.of(Long.parseLong(System.getProperty("eventview.pid"))).ifPresent(proceso -> {
            proceso.destroy();
            proceso.onExit().join();
        });
    }

    /**
     * The data file: salon 4 has an event that started 20 minutes ago (45 minutes ahead just after midnight), salon 7
     * one later today without image, salon 9 none.
     */
    static void datos(String verTemperatura, String actual, int version, String... carrusel) throws Exception {
        // Event time as HH:mm. At 14:30 it is 14:10, twenty minutes back; before 00:30 subtracting
        // would wrap to the previous evening, so 00:10 gives 00:55 instead. substring(0, 5) keeps
        // hours and minutes whether or not toString printed seconds.
        LocalTime ahora = LocalTime.now();
        String hora = (ahora.getHour() == 0 && ahora.getMinute() < 30) ? ahora.plusMinutes(45).toString().substring(0, 5) : ahora.minusMinutes(20).toString().substring(0, 5);
        StringBuilder ficheros = new StringBuilder();
        // Each carousel file becomes an absolute path under stubs/server inside its own fichero
        // element.
        for (String fichero : carrusel)
            ficheros.append("<fichero>").append(SERVER).append(fichero).append("</fichero>");
        // User 7 with PIN 1234 and departments 1 and 2; salon 4 with the timed event and an image,
        // salon 7 with a 23:59 event and no image or logo, salon 9 with no event; temperature
        // current and maxima 21; the carousel version and files.
        Files.writeString(DATOS.toPath(), "<datos verTemperatura='" + verTemperatura + "'>"
                + "<usuario id='7' pin='1234' nombre='Recepción'><depto id='1' nombre='Recepción'/><depto id='2' nombre='Eventos'/></usuario>"
                + "<salon id='4' nombre='Salón Mediterráneo' ubicacion='1' ubicacionSecun='9' logo='" + SERVER + "logo_salon.png'>"
                + "<evento hora='" + hora + "' descripcion='Congreso' aux='Planta 1' imagen='" + SERVER + "evento.png'/></salon>"
                + "<salon id='7' nombre='Salón Atlántico' ubicacion='4' ubicacionSecun='11' logo=''>"
                + "<evento hora='23:59' descripcion='Cena de gala' aux='' imagen=''/></salon>"
                + "<salon id='9' nombre='Sala Azul' ubicacion='2' ubicacionSecun='10' logo=''/>"
                + "<tiempo actual='" + actual + "' maxima='21'/><carrusel version='" + version + "'>" + ficheros + "</carrusel></datos>");
    }

    /** Runs the main looper until the condition holds, for 15 seconds at most. */
    static void esperar(BooleanSupplier condicion) throws InterruptedException {
        // 300 rounds of 50 ms, about 15 s of sleep. Each round first runs the main looper's
        // pending work, so callbacks posted by background threads get applied before the condition
        // is checked.
        for (int i = 0; i < 300; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condicion.getAsBoolean())
                return;
            Thread.sleep(50);
        }
        // Fails the test with this message once all rounds pass without the condition holding.
        assertTrue("waited 15 s in vain", false);
    }

    /** Android's start of the app from the launcher entry of the manifest. */
    static PageMain abrirApp() {
        // Resolves the activity that the manifest marks as the launcher entry, so the test starts
        // whatever page Android would start.
        Intent lanzador = RuntimeEnvironment.getApplication().getPackageManager().getLaunchIntentForPackage("com.selretra.eventview");
        return abrir(PageMain.class, lanzador);
    }

    static <T extends android.app.Activity> T abrir(Class<T> pagina, Intent intent) {
        // setup() takes the activity through create, start, resume and visible. It is recorded
        // before idling so that it is closed even if the idle throws.
        ActivityController<T> controlador = Robolectric.buildActivity(pagina, intent).setup();
        ABIERTAS.add(controlador);
        shadowOf(Looper.getMainLooper()).idle();
        return controlador.get();
    }

    /**
     * An exception from one controller, such as an activity already destroyed through cerrar, is
     * swallowed so that the rest are still closed.
     */
    static void cerrarTodo() {
        for (ActivityController<?> controlador : ABIERTAS) {
            try {
                controlador.pause().stop().destroy();
            } catch (Exception yaCerrada) {
            }
        }
        ABIERTAS.clear();
        // Cleared again because the pages just destroyed may have left their environment in it.
        PageMain.Entorno = null;
    }

    /** The app opened and its connection set on the config page from the menu: the server's URL and the given fields. */
    static PageMain configurar(String... campos) throws Exception {
        // The menu item starts PageConfig, and its intent is taken from the main page's started
        // activities to open it. Fields are given as tag/value pairs; an odd count throws
        // ArrayIndexOutOfBoundsException. URL is written first, so a "URL" pair replaces the
        // server address. Saving and then Home return to the main page.
        PageMain main = abrirApp();
        main.onOptionsItemSelected(new RoboMenuItem(PageMain.PageBase.IdConfiguracion));
        PageConfig config = abrir(PageConfig.class, shadowOf(main).getNextStartedActivity());
        escribir(config, "URL", servidor());
        for (int i = 0; i < campos.length; i += 2)
            escribir(config, campos[i], campos[i + 1]);
        config.findViewById(R.id.Bt_Guardar).performClick();
        config.onOptionsItemSelected(new RoboMenuItem(android.R.id.home));
        return main;
    }

    /**
     * Finds the field by its view tag anywhere in the page; an unknown tag makes findViewWithTag
     * return null and the cast-and-set throws NullPointerException.
     */
    static void escribir(android.app.Activity pagina, String campo, String valor) {
        ((EditText) pagina.getWindow().getDecorView().findViewWithTag(campo)).setText(valor);
    }

    /** The PIN typed and Enter pressed on the PIN page. */
    static void entrar(PageMain main, String pin) {
        ((EditText) main.findViewById(R.id.Ed_Pin)).setText(pin);
        // Idling lets the login's posted UI updates, the list or an alert dialog, run before the
        // caller checks them.
        main.findViewById(R.id.Bt_Entrar).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /**
     * Measuring and laying out at 1000 by 2000 px makes the RecyclerView bind its rows. A position
     * that does not get a view holder gives null and a NullPointerException.
     */
    static View fila(RecyclerView lista, int posicion) {
        lista.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(2000, View.MeasureSpec.EXACTLY));
        lista.layout(0, 0, 1000, 2000);
        return lista.findViewHolderForAdapterPosition(posicion).itemView;
    }

    /** Login with PIN 1234, a tap on the first department, and the viewer that this opens. */
    static PageEventViewer visor(String... campos) throws Exception {
        PageMain main = configurar(campos);
        entrar(main, "1234");
        // Row 0 is the first department of user 7; the tap starts the viewer, whose intent is then
        // opened.
        fila(PageMain.PageBase.RecyclerDeptos, 0).performClick();
        return abrir(PageEventViewer.class, shadowOf(main).getNextStartedActivity());
    }

    /** Calls a private method of the app. */
    static Object llamar(Object objeto, String metodo, Object... args) throws Exception {
        // Takes the first declared method with that name, without regard to parameter types, and
        // only methods declared in the object's own class, private ones included.
        for (java.lang.reflect.Method candidato : objeto.getClass().getDeclaredMethods()) {
            if (candidato.getName().equals(metodo)) {
                candidato.setAccessible(true);
                return candidato.invoke(objeto, args);
            }
        }
        throw new NoSuchMethodException(metodo);
    }

    static Object campo(Object objeto, String nombre) throws Exception {
        // Only fields declared in the object's runtime class, not inherited ones.
        java.lang.reflect.Field campo = objeto.getClass().getDeclaredField(nombre);
        campo.setAccessible(true);
        return campo.get(objeto);
    }

    /**
     * Destroys the matching activity but leaves its controller in ABIERTAS; cerrarTodo later
     * ignores the failure of destroying it a second time.
     */
    static void cerrar(android.app.Activity pagina) {
        for (ActivityController<?> controlador : ABIERTAS) {
            if (controlador.get() == pagina)
                controlador.pause().stop().destroy();
        }
    }
}
