/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.gui;

import android.content.Context;
import android.view.Menu;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.TextView;

import androidx.appcompat.app.AppCompatActivity;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.selretra.clasescontrol.ItemSimple;
import com.selretra.clasescontrol.OthelloDialogInterface;
import com.selretra.clasescontrol.OthelloPinBaseInterface;
import com.selretra.clasesothello.ClasesGenerales;
import com.selretra.clasesothello.EntornoApp;

import java.util.ArrayList;
import java.util.List;

/** The PIN page (layout pagepin): a PIN logs the user in and lists the user's departments, a tap on one picks it. */
public class PagePinBase {
    public boolean VerBotonClearConfigs;
    public boolean CerrandoPantalla;
    public RecyclerView RecyclerDeptos;
    public int IdConfiguracion = 1001;
    public Menu menu_2;

    private final EntornoApp Entorno;
    private final Context Contexto;
    private final AppCompatActivity Actividad;
    private final OthelloPinBaseInterface.OnOthelloPinBaseInterfaceListener Listener;
    private final List<ItemSimple> Deptos = new ArrayList<>();
    private EditText EdPin;
    private View BarraProgreso;
    private boolean Logueado;

    public PagePinBase(EntornoApp entorno, Context contexto, AppCompatActivity actividad, OthelloPinBaseInterface.OnOthelloPinBaseInterfaceListener listener) {
        Entorno = entorno;
        Contexto = contexto;
        Actividad = actividad;
        Listener = listener;
    }

    public void MontarPagina() {
        EdPin = Actividad.findViewById(R.id.Ed_Pin);
        BarraProgreso = Actividad.findViewById(R.id.BarraProgreso);
        RecyclerDeptos = Actividad.findViewById(R.id.RecyclerDeptos);
        RecyclerDeptos.setLayoutManager(new LinearLayoutManager(Contexto));
        RecyclerDeptos.setAdapter(new DeptosAdapter());
        Actividad.findViewById(R.id.Bt_Entrar).setOnClickListener(v -> LoginPin(EdPin.getText().toString().trim()));
    }

    /** Back to the PIN state: no user, no departments. */
    public void MontarPaginaInicial() {
        EdPin.setText("");
        MostrarDeptos(null);
        Logueado = false;
        CerrandoPantalla = false;
        VisibleBarraProgreso(false);
    }

    /** The page comes back in front, usable again. */
    public void onRestart() {
        Entorno.CurrentActivity = Actividad;
        CerrandoPantalla = false;
        VisibleBarraProgreso(false);
    }

    public void VisibleBarraProgreso(boolean visible) {
        BarraProgreso.setVisibility(visible ? View.VISIBLE : View.GONE);
    }

    /** The config item, shown as the given MenuItem action flag, and Home as up once logged in. */
    public boolean SetOptionsMenu(Menu menu, int mostrarComoAccion) {
        menu_2 = menu;
        menu.clear();
        menu.add(Menu.NONE, IdConfiguracion, Menu.NONE, "Configuración").setShowAsAction(mostrarComoAccion);
        if (Actividad.getSupportActionBar() != null)
            Actividad.getSupportActionBar().setDisplayHomeAsUpEnabled(Logueado);
        return true;
    }

    /** The login of the PIN field with the given PIN, then the department at that position; true when logged in. */
    public boolean ForzarClickLoginApp(String pin, int position, int modoDemo) {
        EdPin.setText(pin);
        if (!LoginPin(pin))
            return false;
        if (position >= 0 && position < Deptos.size())
            SeleccionarDepto(position);
        return true;
    }

    private boolean LoginPin(String pin) {
        MostrarDeptos(null);
        String error;
        try {
            ClasesGenerales.CPreloginAndroid prelogin = pin.isEmpty() ? null : Listener.onPreLoginApp(pin, "");
            ClasesGenerales.CResultadoOthelloLogin login = (prelogin == null) ? null : Listener.onOthelloLoginPCIApp(pin, "", prelogin.Sign, prelogin.KeyPCI, 0);
            if (login != null && login.Correcto) {
                Entorno.SetUsuarioConectado(login);
                Entorno.LastPinConected = pin;
                Listener.onOthelloLoginApp(login.ID_Usuario, login.UserName);
                MostrarDeptos(Listener.onGetDepartamentoUsuario(Entorno.UserHeader));
                Logueado = true;
                Actividad.invalidateOptionsMenu();
                return true;
            }
            error = pin.isEmpty() ? "Introduzca el PIN" : (login != null) ? login.Mensaje : "El servicio no responde";
        } catch (Exception ex) {
            error = String.valueOf(ex.getMessage());
        }
        new OthelloDialog(Actividad, error, (Listener instanceof OthelloDialogInterface.OnOthelloDialogButtonClickListener)
                ? (OthelloDialogInterface.OnOthelloDialogButtonClickListener) Listener : null).show();
        return false;
    }

    private void MostrarDeptos(List<ClasesGenerales.CnfDeptoHotel> deptos) {
        Deptos.clear();
        if (deptos != null) {
            for (ClasesGenerales.CnfDeptoHotel depto : deptos)
                Deptos.add(new ItemSimple(depto.ID_Depto, depto.Nombre));
        }
        RecyclerDeptos.getAdapter().notifyDataSetChanged();
    }

    private void SeleccionarDepto(int position) {
        ItemSimple depto = Deptos.get(position);
        Listener.onDevolverDatosUsuario(Entorno.UserHeader, depto.Id);
        Listener.OnClickDepto(depto, position);
    }

    private class DeptosAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int tipo) {
            TextView fila = new TextView(parent.getContext());
            fila.setTextSize(22);
            fila.setPadding(16, 24, 16, 24);
            fila.setLayoutParams(new RecyclerView.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT));
            return new RecyclerView.ViewHolder(fila) {
            };
        }

        @Override
        public void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
            ((TextView) holder.itemView).setText(Deptos.get(position).Texto);
            holder.itemView.setOnClickListener(v -> SeleccionarDepto(holder.getAdapterPosition()));
        }

        @Override
        public int getItemCount() {
            return Deptos.size();
        }
    }
}
