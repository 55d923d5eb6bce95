/*
 * Caches two configuration strings fetched from the tablet service. Each one is fetched on first
 * request and fetched again after ClearConfiguraciones empties it.
 */
package com.selretra.eventview.clasescontrol;

public class ControlEventView
{
    EntornoTablet Entorno;

    private String UrlWidgetTiempo = "";
    private String VerTemperatura = "";

    public ControlEventView(EntornoTablet pEntorno)
    {
        this.Entorno=pEntorno;
    }

    public void ClearConfiguraciones()
    {
        UrlWidgetTiempo="";
        VerTemperatura="";
    }

    public String GetUrlWidgetTiempo()
    {
        // An empty string marks "not loaded", so an empty reply from the service is fetched again
        // on the next call.
        if (UrlWidgetTiempo.isEmpty()){
            UrlWidgetTiempo = Entorno.ServicioTablet().GetUrlWidgetTiempo(Entorno.UserHeader);
        }
        return  UrlWidgetTiempo;
    }

    public String GetPreferenciaVerTemperatura()
    {
        if (VerTemperatura.isEmpty()){
            VerTemperatura = Entorno.ServicioTablet().GetPreferenciaVerTemperatura(Entorno.UserHeader);
        }
        return  VerTemperatura;
    }
}
