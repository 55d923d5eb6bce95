/*
 * Provides the settings screen, which works on the same EntornoTablet that PageMain keeps in a
 * static field, so PageMain must have created it before this opens. onCreate marks this screen as
 * the current activity and hands page building and the toolbar menu to PageConfigBase. onRestart
 * marks it again when the user returns from another screen, so the environment acts on this
 * activity.
 */
package com.selretra.eventview;

import android.os.Bundle;
import android.view.Menu;
import android.view.MenuItem;

import androidx.appcompat.app.AppCompatActivity;

import com.selretra.eventview.clasescontrol.EntornoTablet;
import com.selretra.gui.PageConfigBase;

public class PageConfig extends AppCompatActivity {
    EntornoTablet Entorno = null;
    /**
     * This field is static, so each new PageConfig replaces the instance that the menu callbacks
     * use.
     */
    static PageConfigBase PageBaseConfig;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.pageconfig);

        Entorno = PageMain.Entorno;
        Entorno.CurrentActivity=this;

        PageBaseConfig = new PageConfigBase(Entorno, this, false, false, false, true, true, false,false, true);

        PageBaseConfig.MontarPaginaGeneral();
    }
    @Override
    public void onRestart() {
        super.onRestart();

        Entorno.CurrentActivity=this;
    }

    /*
     * Para crear el menu que se creará en el ToolBar
     */
    @Override
    public boolean onCreateOptionsMenu(Menu menu) {

        return PageBaseConfig.SetOptionsMenu(menu);
    }

    /*
     * Para ubicar los eventos del menu
     */
    @Override
    public boolean onOptionsItemSelected(MenuItem item) {

        int id = item.getItemId();

        if (id == android.R.id.home) {
            finish();

            return true;
        }

        // Item id 1 must match the id of the item that PageConfigBase adds to the menu.
        if (id == 1) {

            Entorno.ReniciarCambioVersion();

            return true;
        }

        return super.onOptionsItemSelected(item);
    }

}
