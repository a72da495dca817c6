/*
 * Lets a view holder report its own integer index.
 */
package com.galterix.rewandroid.interfaces;

public interface IndexableViewHolder {

    int getIndex();
}
