package com.selretra.eventview;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;

/* Recibe START_APP_EVENTVIEW, que PageMain envía fuera del modo demo, y arranca EventViewService
 */
public class StartEventViewReceiver extends BroadcastReceiver {

    @Override
    public void onReceive(Context context, Intent intent) {
        context.startService(new Intent(context, EventViewService.class));
    }
}
