/*
 * Copies a List into a new ArrayList; a null list throws.
 */
package com.velmerio.utils;

import java.util.ArrayList;
import java.util.List;

public class ZUtil {
    public static <T> ArrayList<T> list2ArrayList(List<T> list) {
        return new ArrayList<>(list);
    }
}
