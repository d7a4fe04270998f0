/*
 * Sales notes menu: the same three-entry menu as the returns one, with sales labels, reporting
 * taps through NotasDeVentaFragmentInteractionListener.
 */
package com.zendavan.tiamarucamobile;

import com.zendavan.tiamarucamobile.dummy.DummyContent;

/**
 * Menu of the sales notes section.
 */
public class NotasDeVentaFragment extends NotasMenuFragment {

    public static NotasDeVentaFragment newInstance() {
        return new NotasDeVentaFragment();
    }

    /**
     * Labels for ids 1, 2 and 3, which the base constructor assigns.
     */
    public NotasDeVentaFragment() {
        super("NOTAS DE VENTA", "NUEVA NOTA DE VENTA", "NOTAS PENDIENTES DE ENVIO", "NOTAS ENVIADAS");
    }

    /**
     * A tap throws ClassCastException when the activity lacks this listener.
     */
    @Override
    protected void onItemSelected(DummyContent.DummyItem item) {
        ((NotasDeVentaFragmentInteractionListener) getActivity()).onNotasDeVentaFragmentInteraction(item);
    }

    public interface NotasDeVentaFragmentInteractionListener {
        public void onNotasDeVentaFragmentInteraction(DummyContent.DummyItem item);
    }
}
