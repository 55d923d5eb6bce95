/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasesothello;

import android.content.pm.ActivityInfo;

/** The records that travel between the app and the service, as public fields. */
public class ClasesGenerales {

    /** The logged-in user; every request carries it, with the session key that the login handed out. */
    public static class CUserHeader {
        public int ID_Usuario;
        public Integer ID_Depto;
        public String Sesion;
    }

    public static class CnfDeptoHotel {
        public int ID_Depto;
        public String Nombre;
    }

    public static class CPreloginAndroid {
        public String Sign;
        public String KeyPCI;
    }

    public static class CResultadoOthello {
        public boolean Correcto;
        public String Mensaje;
    }

    public static class CResultadoOthelloLogin extends CResultadoOthello {
        public int ID_Usuario;
        public String UserName;
        public String Sesion;
    }

    public static class CCnfUsuario {
        public int ID_Usuario;
        public String Nombre;
        public int ID_Depto;
    }

    public static class WeekWeather {
        public String temperaturaActual;
        public String tempMaxima;
    }

    /** Any other code (0 when none is set) leaves the orientation to the device. */
    public enum Orientacion {
        Portrait(1), Landscape(2);
        public int code;

        Orientacion(int code) {
            this.code = code;
        }

        public static int GetOrientacionAndroid(int code) {
            if (code == Portrait.code)
                return ActivityInfo.SCREEN_ORIENTATION_PORTRAIT;
            if (code == Landscape.code)
                return ActivityInfo.SCREEN_ORIENTATION_LANDSCAPE;
            return ActivityInfo.SCREEN_ORIENTATION_UNSPECIFIED;
        }
    }

    public enum TipoEventVisorEnum {
        Directorio(0), Salon(1);
        public int code;

        TipoEventVisorEnum(int code) {
            this.code = code;
        }
    }
}
