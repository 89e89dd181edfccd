/*
 * Writes an error message to the Android log under one fixed tag; appending "" turns a null
 * message into "null".
 */
package com.tallavel.drinkwater.qingjianmake.customview.image;

import android.util.Log;

public class CropLog {

    public static void logError(String msg) {
         Log.e("EnjoyCrop", msg + "");
    }

}
