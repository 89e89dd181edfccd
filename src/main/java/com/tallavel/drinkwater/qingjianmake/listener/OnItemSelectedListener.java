package com.tallavel.drinkwater.qingjianmake.listener;

public interface OnItemSelectedListener{
    /**
     * Called with the index of the item that became selected.
     */
    void onItemSelected(int position);
}
