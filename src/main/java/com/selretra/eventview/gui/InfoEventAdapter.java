/*
 * RecyclerView adapter that shows one page of event entries at a time. The constructor computes
 * the page count from the item count and the page size, then slices the first page into
 * itemsvisibles. SetPagina moves to the next page, wrapping back to the first, rebuilds the slice
 * and redraws. Binding sets the font, the texts, the location icon through UbicacionEventViewer,
 * the Base64 image and the optional colours. Row height and top margin are scaled by factors given
 * at construction.
 */
package com.selretra.eventview.gui;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.appcompat.widget.LinearLayoutCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.selretra.eventview.R;
import com.selretra.eventview.clasescontrol.ClasesGenerales.InfoEventViewerDevice;
import com.selretra.eventview.clasescontrol.ClasesGenerales.UbicacionEventViewer;
import com.selretra.eventview.clasescontrol.EntornoTablet;

import java.util.ArrayList;
import java.util.List;

public class InfoEventAdapter
extends RecyclerView.Adapter<InfoEventAdapter.InfoEventViewHolder>
{

    private List<InfoEventViewerDevice> items;
    private List<InfoEventViewerDevice> itemsvisibles;
    private final Context context;

    /**
     * Kept as a double and compared with paginas using ==; both hold whole numbers, so the wrap
     * test in SetPagina matches exactly.
     */
    double indexPaginaActual = 0;
    public double paginas = 1;
    int itemsporpaginas = 1;
    String BackColor, ForeColor;
    double height, margin;
    boolean DirectorioFiltrado;

    public InfoEventAdapter(Context pContext, List<InfoEventViewerDevice> pLstItems, int pitemsporpaginas, String colorback, String colorfore, double pheight, double pmargin, boolean pdirectoriofiltrado)
    {
        context = pContext;
        items = pLstItems;
        BackColor= colorback;
        ForeColor = colorfore;
        height = pheight;
        margin=pmargin;
        DirectorioFiltrado=pdirectoriofiltrado;

        itemsporpaginas = pitemsporpaginas;
        // For example, 7 items at 3 per page gives ceil(7/3) = 3 pages; a null list, or a page
        // size at least as large as the list, gives 1 page.
        if (items!=null && itemsporpaginas < items.size())
            paginas = Math.ceil((double) items.size() / (double) itemsporpaginas);
        else
            paginas = 1;

        itemsvisibles = GetItemsVisibles();
    }

    /**
     * Also assigns the itemsvisibles field. Page 1 at 3 per page covers indices 3..5, and indices
     * past the end are skipped, so the last page of 7 items holds only index 6.
     */
    private List<InfoEventViewerDevice> GetItemsVisibles()
    {
        itemsvisibles = new ArrayList<>();
        if (items != null) {
            for (int i = (int) (indexPaginaActual * itemsporpaginas); i < ((indexPaginaActual + 1) * itemsporpaginas); i++) {
                try {
                    if (items.size() > i)
                        itemsvisibles.add(items.get(i));
                } catch (Exception e) {
                }
            }
        }
        return itemsvisibles;
    }

    /**
     * Counts only the current page; GetItemsTotales gives the full total.
     */
    @Override
    public int getItemCount() {
        return itemsvisibles.size();
    }

    @Override
    public InfoEventViewHolder onCreateViewHolder(ViewGroup viewGroup, int i) {
        // Height and margin factors go to each holder so that rows are scaled once, when they are
        // created.
        return new InfoEventViewHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.info_event,viewGroup,false), height, margin);
    }

    @Override
    public void onBindViewHolder(InfoEventViewHolder viewHolder, int i) {

        InfoEventViewerDevice item = itemsvisibles.get(i);

        if (item!=null) {


            if (viewHolder.TextoNombre != null)
            {
                EntornoTablet.SetTipoLetraApp(context,viewHolder.TextoNombre);
                viewHolder.TextoNombre.setText((item.NombreSalon!=null)?item.NombreSalon  : "");
            }

            if (viewHolder.TextoDescripcion != null)
            {
                EntornoTablet.SetTipoLetraApp(context,viewHolder.TextoDescripcion);
                viewHolder.TextoDescripcion.setText((item.Descripcion!=null)?item.Descripcion  : "");
            }

            // The secondary code is used only in filtered mode and only when it is above 1; for
            // example, primary 3 with secondary 9 shows the stairs-up icon.
            int iconoubi = item.IconoUbicacion;
            if (DirectorioFiltrado && item.IconoUbicacionSecun>1)
                iconoubi = item.IconoUbicacionSecun;

            iconoubi = UbicacionEventViewer.getIconoSegunUbicacion(iconoubi);

            // Receives 0 when the code matches no location.
            viewHolder.Img_Icono.setImageResource(iconoubi);
            SetBitmapIconoImagen( viewHolder.Img_Image, item.Icono);
            // Colours are applied again on every bind, and SetColorView skips a null or empty
            // colour, so rows keep their layout colours in that case.
            SetColorView(viewHolder.PanelItemevent,BackColor,false);
            SetColorView(viewHolder.TextoDescripcion,ForeColor,true);

        }
    }


    /**
     * A null or empty string sets a null bitmap and clears the previous image; malformed Base64
     * throws, the exception is swallowed, and the previous image stays.
     */
    public static void SetBitmapIconoImagen(ImageView pImage, String pFoto)
    {
        try
        {
            if (pImage!=null) {
                byte [] dat= null;
                Bitmap bmp = null;
                if (pFoto!=null && !pFoto.isEmpty()) {
                    dat = Base64.decode(pFoto,Base64.DEFAULT);
                    bmp = BitmapFactory.decodeByteArray(dat, 0, dat.length);
                }
                pImage.setImageBitmap(bmp);
            }
        }
        catch (Exception e)
        {}
    }


    /**
     * esText casts the view to TextView. Color.parseColor rejects unknown formats with an
     * exception, which is swallowed, leaving the view unchanged.
     */
    private void SetColorView(View vista, String color, boolean esText )
    {
        try
        {
            if (vista!=null && color!=null && !color.isEmpty())
            {
                if (esText)
                    ((TextView)vista).setTextColor(Color.parseColor(color));
                else
                    vista.setBackgroundColor(Color.parseColor(color));
            }
        }
        catch (Exception e)
        {
        }
    }

    /**
     * With 3 pages the index goes 0→1→2→0; with 1 page, 0+1 equals paginas, so it resets to 0 and
     * stays on that page.
     */
    public void SetPagina()
    {
        indexPaginaActual = indexPaginaActual+1;
        if (indexPaginaActual == paginas)
            indexPaginaActual = 0;


        itemsvisibles = GetItemsVisibles();
        // Redraws every row, because the whole visible slice has been replaced.
        notifyDataSetChanged();
    }

    public static class InfoEventViewHolder extends RecyclerView.ViewHolder {

        LinearLayoutCompat PanelPrincipal, PanelItemevent;
        ImageView Img_Icono;
        ImageView Img_Image;
        TextView TextoNombre;
        TextView TextoDescripcion;

        public InfoEventViewHolder(View view, double pheight, double pmargin) {
            super(view);
            PanelPrincipal=view.findViewById(R.id.PanelPrincipal);
            PanelItemevent = view.findViewById(R.id.PanelItemevent);
            Img_Icono= view.findViewById(R.id.Img_Icono);
            Img_Image= view.findViewById(R.id.Img_Imagen);
            TextoNombre = view.findViewById(R.id.Ed_Nombre);
            TextoDescripcion = view.findViewById(R.id.Ed_Descripcion);

            if (pheight>0)
            {
                // Multiplies the layout's own height; for example, 200 px with factor 1.5 becomes
                // 300 px.
                PanelItemevent.getLayoutParams().height = (int)Math.round(PanelItemevent.getLayoutParams().height * pheight);
            }
            // pmargin scales only the top margin; left, right and bottom keep their layout values.
            if (pmargin>0)
            {
                // The cast holds only when PanelPrincipal is the item root inflated with the
                // RecyclerView as its parent.
                RecyclerView.LayoutParams params = (RecyclerView.LayoutParams)PanelPrincipal.getLayoutParams();
                params.setMargins(params.leftMargin, (int)Math.round(params.topMargin*pmargin), params.rightMargin, params.bottomMargin);
                PanelPrincipal.setLayoutParams(params);
            }

        }
    }

    /**
     * Total across all pages, unlike getItemCount.
     */
    public int GetItemsTotales() {
        return (items!=null) ? items.size() : 0;
    }
}
