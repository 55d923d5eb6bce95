/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasescontrol;

import com.selretra.clasesothello.ClasesGenerales;

import java.util.List;

/** What the PIN page asks of its activity, in the order of a login. */
public interface OthelloPinBaseInterface {
    interface OnOthelloPinBaseInterfaceListener {
        ClasesGenerales.CPreloginAndroid onPreLoginApp(String strUsuario, String strClave) throws Exception;

        ClasesGenerales.CResultadoOthelloLogin onOthelloLoginPCIApp(String strUsuario, String strClave, String strSign, String keyPCI, long idMaquina);

        ClasesGenerales.CResultadoOthello onOthelloLoginApp(Integer idUsuario, String strUserName);

        ClasesGenerales.CCnfUsuario onDevolverDatosUsuario(ClasesGenerales.CUserHeader cUserHeader, int idDepto);

        List<ClasesGenerales.CnfDeptoHotel> onGetDepartamentoUsuario(ClasesGenerales.CUserHeader cUserHeader);

        void OnClickDepto(ItemSimple deptoseleccionado, int position);
    }
}
