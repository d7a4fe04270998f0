/*
 * Holds a fixed, process-wide list of labelled items, filled once by the static initializer when
 * the class loads; callers read ITEMS directly, and each item's toString yields its label.
 */
package com.zendavan.tiamarucamobile.dummy;

import java.util.ArrayList;
import java.util.List;

/**
 * Static list of content items.
 */
public class DummyContent {

    /**
     * An array of items.
     */
    public static List<DummyItem> ITEMS = new ArrayList<DummyItem>();

    /**
     * Appends without checking ids, so a repeated id would give two entries.
     */
    private static void addItem(DummyItem item) {
        ITEMS.add(item);
    }

    /**
     * A dummy item representing a piece of content.
     */
    public static class DummyItem {
        public long id;
        public String content;
        /**
         * Zero when the two-argument constructor is used; otherwise the resource id passed in.
         */
        public int image = 0;

        public DummyItem(long i, String c) {
            id = i;
            content = c;
            image = 0;
        }

        public DummyItem(long i, String c, int res_id) {
            id = i;
            content = c;
            image = res_id;
        }

        @Override
        public String toString() {
            return content;
        }
    }

    static {
        addItem(new DummyItem(1, "CLIENTES"));
        addItem(new DummyItem(2, "PRODUCTOS"));
        addItem(new DummyItem(3, "MOTIVOS"));
        addItem(new DummyItem(4, "LISTA DE PRECIOS"));
        addItem(new DummyItem(5, "BONIFICACIONES"));
        addItem(new DummyItem(6, "PUNTOS DE VENTA"));
        addItem(new DummyItem(7, "USUARIOS"));

        // Id 1000 sits apart from the 1 to 7 sequence and is added last, so it is the final entry.
        addItem(new DummyItem(1000, "TODOS"));

    }
}
