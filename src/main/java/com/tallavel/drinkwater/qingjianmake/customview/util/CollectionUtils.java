/*
 * Null-safe emptiness check for lists: true for null or size zero.
 */
package com.tallavel.drinkwater.qingjianmake.customview.util;

import java.util.List;

public class CollectionUtils {

    public static <T> boolean isEmpty(List<T> list) {
        return list == null || list.size() == 0;
    }
}
