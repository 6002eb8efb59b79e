/*
 * Receives a position for either an item click or a button click.
 */
package com.evvirio.apexvideorecord.interfaces;

public interface OnItemClickLitener {
    void onItemClick(int position);
    void onButtonClick(int position);
}
