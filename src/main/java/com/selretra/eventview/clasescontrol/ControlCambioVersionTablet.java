/*
 * Extends the shared version control so that it records the installed app's version code after the
 * base class's update runs. The constructor calls UpdateVersionBD straight away, so the version is
 * saved as soon as the object is built. A reset stores 1 as the version and then records the
 * current version again.
 */
package com.selretra.eventview.clasescontrol;

import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.os.Build;

import com.selretra.clasesothello.ControlCambioVersion;

public class ControlCambioVersionTablet extends ControlCambioVersion
{

    EntornoTablet Entorno;

    public ControlCambioVersionTablet(EntornoTablet pEntorno)
    {
        super(pEntorno);
        // Assigned before UpdateVersionBD runs, because the override reads Entorno.
        Entorno = pEntorno;
        UpdateVersionBD();
    }

    @Override
    public boolean UpdateVersionBD() {
        super.UpdateVersionBD();


        // Stays 0 if the package lookup fails, and 0 is then what gets saved.
        long vs = 0;

        try {
            PackageInfo pInfo = Entorno.Contexto.getPackageManager().getPackageInfo(Entorno.Contexto.getPackageName(), 0);
            // getLongVersionCode exists only from API 28 (P); older devices fall back to the int
            // versionCode field.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.P) {
                vs = pInfo.getLongVersionCode();
            } else {
                vs = pInfo.versionCode;
            }
        } catch (PackageManager.NameNotFoundException e) {
            e.printStackTrace();
        }

        // Passes 1 when the database already existed before start-up, otherwise the current
        // version code.
        Entorno.GetVersionApp(Entorno.NameApp,(Entorno.ExistiaBD) ? 1 : (int) vs  );

        // The long version code is narrowed to int before saving.
        Entorno.SaveVersionApp(Entorno.NameApp, (int) vs);

        return true;
    }

    @Override
    public void ReiniciarCambioVersion()
    {
        super.ReiniciarCambioVersion();

        // Stores 1 first so that the UpdateVersionBD call that follows sees an old version.
        Entorno.SaveVersionApp(Entorno.NameApp, 1);
        UpdateVersionBD();
    }




}
