/*
 * Holds the texts for one row of ListAdapterDiaSemana: a day label, a data string and three
 * further strings shown beside it.
 */
package com.zendavan.tiamarucamobile.adapters;

import com.zendavan.tiamarucamobile.R;

public class ListItemDiaSemana {
    public int Id = -1;
    public String Text;
    public int Icon;

    public String Data = "";
    public String Text1 = "";
    public String Text2 = "";
    public String Text3 = "";

    /**
     * Every item gets the same drawer icon; the three extra strings fill Text1, Text2 and Text3 in
     * order.
     */
    public ListItemDiaSemana(String pDia, String pData, int pId, String pAcronimoCorto, String pAcronimoMedio, String pAcronimoLargo) {
        Id = pId;
        Text = pDia;
        Icon = R.drawable.ic_drawer;
        Data = pData;
        Text1 = pAcronimoCorto;
        Text2 = pAcronimoMedio;
        Text3 = pAcronimoLargo;
    }
}
