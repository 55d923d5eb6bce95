/*
 * Runs a started background service that tries to keep the app open unless demo mode is on. A
 * Timer fires immediately and then every 30 seconds. On each tick it reads the stored demo flag
 * and checks whether the app is in the foreground. If it is neither in demo mode nor running, it
 * launches PageMain as a new task with the extra autostart=1, and PageMain uses that extra to log
 * in on its own. The timer field is the only state shared between the lifecycle methods and the
 * timer callbacks.
 */
package com.selretra.eventview;

import android.app.ActivityManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.IBinder;
import android.util.Log;

import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.TimeUnit;

/* Servicio que cada 30 segundos abre la app si no está abierta y no está en modo demo
 */
public class EventViewService extends Service {

    public int counter = 0;
    private Timer timer;

    public EventViewService() {
    }

    @Override
    public IBinder onBind(Intent intent) {
        // Only started use is supported, so a bind request throws here.
        throw new UnsupportedOperationException("Not yet implemented");
    }

    public void onCreate() {
        super.onCreate();

        Log.d("OTHELLO_EVENTVIEW", "OTHELLO_EVENTVIEW - EventViewService onCreate() method.");
    }

    @Override
    public int onStartCommand(Intent intent, int flags, int startId) {

        Log.d("OTHELLO_EVENTVIEW", "OTHELLO_EVENTVIEW - EventViewService onStartCommand() method.");

        // This runs on every start request, but startTimer ignores repeats while a timer exists,
        // so several starts still give one 30-second schedule.
        startTimer();

        return super.onStartCommand(intent, flags, startId);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancelling stops further launch attempts once the service is gone, and nulling the field
        // lets a later start build a fresh timer.
        stoptimertask();
    }

    public void startTimer() {
        try {
            //set a new Timer
            if (timer == null) {
                timer = new Timer();

                // A delay of 0 makes the first check run at once, then every 30000 ms on the
                // Timer's own background thread.
                timer.schedule(new TimerTask() {
                    public void run() {

                        IniciamosAppOthelloVisor(getApplicationContext());

                    }
                }, 0, TimeUnit.SECONDS.toMillis(30));
            }

        } catch (Exception ex) {
            ex.printStackTrace();
        }
    }

    public void stoptimertask() {
        //stop the timer, if it's not already null
        if (timer != null) {
            timer.cancel();
            timer = null;
        }
    }

    private void IniciamosAppOthelloVisor(Context context) {

        boolean ModoDemo = false;
        String mensaje = "";

        // Only a stored value of exactly 1 counts as demo mode; 0, 2 or an unreadable value all
        // allow the launch.
        int ValorModoDemo = getLastModoDemo(context);
        if (ValorModoDemo == 1)
            ModoDemo = true;

        if (IsAppRunning(context) == false && !ModoDemo) {

            Intent LaunchIntent = new Intent(context, PageMain.class);

            // Starting an activity from a service context needs FLAG_ACTIVITY_NEW_TASK, and
            // without it Android throws instead of opening PageMain.
            LaunchIntent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            // PageMain looks for this extra with value "1" to start its automatic login retries.
            LaunchIntent.putExtra("autostart", "1");

            context.startActivity(LaunchIntent);

            mensaje = "Abrimos la app ";
        } else
            mensaje = "ya esta abierta la app ";

        Log.d("OTHELLO_EVENTVIEW", "OTHELLO_EVENTVIEW - IniciamosAppOthelloVisor - EVENTVIEWSERVICE - " + mensaje);

    }

    /**
     * The app counts as running only when a process named exactly as the package exists and, among
     * up to 100 running tasks, one has a top activity whose class name contains the package name.
     */
    private boolean IsAppRunning(Context context) {
        ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
        final List<ActivityManager.RunningAppProcessInfo> procInfos = activityManager.getRunningAppProcesses();

        // A null process list is treated as not running, so the service goes on to launch the app.
        if (procInfos == null)
            return false;
        //Search for the running applications
        for (final ActivityManager.RunningAppProcessInfo processInfo : procInfos) {
            if (processInfo.processName.equals("com.selretra.eventview")) {
                //Get the running tasks from activity manager
                List<ActivityManager.RunningTaskInfo> taskInfo = activityManager.getRunningTasks(100);
                for (ActivityManager.RunningTaskInfo task : taskInfo) {
                    //find the running activities
                    ComponentName cn = task.topActivity;
                    if (cn != null && cn.getClassName().contains("com.selretra.eventview"))
                        return true;
                }
            }
        }
        return false;
    }

    public int getLastModoDemo(Context c) {
        Log.d("OTHELLO_EVENTVIEW", "ENRTOOOO EN LA APP");

        int ModoDemo = 0;

        try {
            // The value is stored as a string, so a missing or empty value gives 0, and text that
            // is not an integer throws NumberFormatException, which the empty catch also turns
            // into 0.
            SharedPreferences pref = c.getSharedPreferences("CommonPrefs", Context.MODE_PRIVATE);

            String InfoModoDemo = pref.getString("LastModoDemoEventView", "");

            if (InfoModoDemo != null && !InfoModoDemo.isEmpty()) {
                ModoDemo = Integer.valueOf(InfoModoDemo);
            }
        } catch (Exception ex) {
        }

        return ModoDemo;
    }
}
