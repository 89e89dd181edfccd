package com.tallavel.drinkwater.qingjianmake.listener;

public interface OnItemSelectedListener{
    /**
     * Called with the view id of the item that became selected.
     */
    void onItemSelected(int itemId);
}
