/*
 * Holds the location codes that pick a direction icon for each event row, and the plain record
 * that carries one event's display data. Each enum constant is paired with an int code.
 * getIconoSegunUbicacion turns a stored code back into a mipmap resource id by comparing it with
 * those codes. InfoEventViewerDevice has only public fields and no behaviour; InfoEventAdapter
 * reads its fields to fill each row.
 */
package com.selretra.eventview.clasescontrol;

import com.selretra.eventview.R;

import java.util.Date;

public class ClasesGenerales {



    /**
     * Codes run from 0 to 14 in declaration order, so each constant's ordinal() equals its
     * ubicacion value; the lookup below still compares against the field.
     */
    public static enum UbicacionEventViewer
    {
        SinUbicacion(0),
        Arriba(1),
        Abajo(2),
        Izquierda(3),
        Derecha(4),
        ArribaIzquierda(5),
        ArribaDerecha(6),
        AbajoIzquierda(7),
        AbajoDerecha(8),
        SubirEscaleras(9),
        BajarEscaleras(10),
        Ascensor(11),
        FondoIzquierda (12),
        FondoDerecha(13),
        FueraDelHotel(14);

        /**
         * Integer code kept in InfoEventViewerDevice.IconoUbicacion and IconoUbicacionSecun, and
         * matched against those fields when resolving an icon.
         */
        public int ubicacion;
        UbicacionEventViewer(int val) {
            ubicacion = val;
        }

        /**
         * Walks the constants one by one until a code matches, then returns that constant's white
         * mipmap id; for example 9 (SubirEscaleras) gives visor_stairsup_white.
         */
        public static int getIconoSegunUbicacion(int pIconoUbicacion)
        {
            // Stays 0 when no branch matches, which covers SinUbicacion (0) and any code outside
            // 1..14, so callers receive resource id 0 for those.
            int iconoret = 0;


            if (pIconoUbicacion == UbicacionEventViewer.Arriba.ubicacion ) {
                iconoret = R.mipmap.visor_up_white;
            } else {
                if (pIconoUbicacion == UbicacionEventViewer.Abajo.ubicacion) {
                    iconoret = R.mipmap.visor_down_white;
                } else {
                    if (pIconoUbicacion == UbicacionEventViewer.Izquierda.ubicacion) {
                        iconoret = R.mipmap.visor_left_white;
                    } else {
                        if (pIconoUbicacion == UbicacionEventViewer.Derecha.ubicacion) {
                            iconoret = R.mipmap.visor_right_white;
                        } else {
                            if (pIconoUbicacion == UbicacionEventViewer.ArribaIzquierda.ubicacion) {
                                iconoret = R.mipmap.visor_leftup_white;
                            } else {
                                if (pIconoUbicacion == UbicacionEventViewer.ArribaDerecha.ubicacion) {
                                    iconoret = R.mipmap.visor_rightup_white;
                                } else {
                                    if (pIconoUbicacion == UbicacionEventViewer.AbajoIzquierda.ubicacion) {
                                        iconoret = R.mipmap.visor_leftdown_white;
                                    } else {
                                        if (pIconoUbicacion == UbicacionEventViewer.AbajoDerecha.ubicacion) {
                                            iconoret = R.mipmap.visor_rightdown_white;
                                        } else {
                                            if (pIconoUbicacion == UbicacionEventViewer.SubirEscaleras.ubicacion) {
                                                iconoret = R.mipmap.visor_stairsup_white;
                                            } else {
                                                if (pIconoUbicacion == UbicacionEventViewer.BajarEscaleras.ubicacion) {
                                                    iconoret = R.mipmap.visor_stairsdown_white;
                                                } else {
                                                    if (pIconoUbicacion == UbicacionEventViewer.Ascensor.ubicacion) {
                                                        iconoret = R.mipmap.visor_ascensor_white;
                                                    } else
                                                    {
                                                        // FondoDerecha (13) is tested before FondoIzquierda
                                                        // (12); the order has no effect because every code
                                                        // is distinct.
                                                        if (pIconoUbicacion == UbicacionEventViewer.FondoDerecha.ubicacion )
                                                            iconoret = R.mipmap.visor_fondoderecha_white;
                                                        else
                                                        {
                                                            if (pIconoUbicacion == UbicacionEventViewer.FondoIzquierda.ubicacion )
                                                                iconoret = R.mipmap.visor_fondoizquierda_white;
                                                            else
                                                            {
                                                                if (pIconoUbicacion == UbicacionEventViewer.FueraDelHotel.ubicacion )
                                                                    iconoret = R.mipmap.visor_fuerahotel_white;
                                                            }
                                                        }
                                                    }
                                                }
                                            }
                                        }
                                    }
                                }
                            }
                        }
                    }
                }
            }

            return iconoret;
        }
    }

    /**
     * One event entry as shown in a row: name, description, image and location codes.
     */
    public static class InfoEventViewerDevice
    {
        public int ID_Salon;
        public String NombreSalon;
        public Date HoraIni;
        public String Descripcion;
        public String DescripcionAux;
        /**
         * Base64-encoded image text, decoded by InfoEventAdapter.SetBitmapIconoImagen; null or
         * empty gives no bitmap.
         */
        public String Icono;
        /**
         * Primary location code, resolved through UbicacionEventViewer.getIconoSegunUbicacion.
         */
        public int IconoUbicacion;
        /**
         * Replaces IconoUbicacion only when the adapter runs in filtered-directory mode and this
         * value is above 1.
         */
        public int IconoUbicacionSecun;
        public String Imagen;
        public int VersionImagesEventViewer;
    }

}
