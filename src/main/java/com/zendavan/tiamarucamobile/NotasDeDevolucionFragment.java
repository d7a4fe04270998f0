/*
 * Return notes menu: supplies the title and the three entry labels to NotasMenuFragment and
 * forwards the tapped entry to the activity.
 */
package com.zendavan.tiamarucamobile;

import com.zendavan.tiamarucamobile.dummy.DummyContent;

/**
 * Menu of the return notes section.
 */
public class NotasDeDevolucionFragment extends NotasMenuFragment {

    public static NotasDeDevolucionFragment newInstance() {
        return new NotasDeDevolucionFragment();
    }

    public NotasDeDevolucionFragment() {
        // Labels in order for ids 1 new, 2 pending and 3 sent.
        super("NOTAS DE DEVOLUCION", "NUEVA NOTA DE DEVOLUCION", "DEVOLUCIONES PENDIENTES DE ENVIO", "DEVOLUCIONES ENVIADAS");
    }

    /**
     * The activity must implement NotasDeDevolucionFragmentInteractionListener, or this cast
     * throws on the first tap.
     */
    @Override
    protected void onItemSelected(DummyContent.DummyItem item) {
        ((NotasDeDevolucionFragmentInteractionListener) getActivity()).NotasDeDevolucionFragmentInteraction(item);
    }

    public interface NotasDeDevolucionFragmentInteractionListener {
        public void NotasDeDevolucionFragmentInteraction(DummyContent.DummyItem item);
    }
}
