/* Stand-in for the maker's shared library, which cannot be had: written from what the app calls, not from the library itself. */
package com.selretra.clasescontrol;

/** A row of a simple list: an id and the text shown. */
public class ItemSimple {
    public int Id;
    public String Texto;

    public ItemSimple(int id, String texto) {
        Id = id;
        Texto = texto;
    }
}
