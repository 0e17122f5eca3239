/*
 * Treats a null list and an empty list alike as empty.
 */
package com.jh.pos.utils;

import java.util.List;

public class ListUtil {

    /**
     * 是否为空
     */
    public static boolean isEmpty(List list) {
        return list == null || list.size() == 0;
    }

}
