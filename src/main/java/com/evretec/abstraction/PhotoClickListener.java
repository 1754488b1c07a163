/*
 * Callback that receives the position of a clicked photo item.
 */
package com.evretec.abstraction;

public interface PhotoClickListener {

    void onItemClick(int position);
}
