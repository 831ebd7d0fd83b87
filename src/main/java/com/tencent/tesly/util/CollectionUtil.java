package com.tencent.tesly.util;

import java.lang.reflect.Array;
import java.util.List;

public class CollectionUtil {

    /**
     * A new array of the given element type holding the list's elements in order.
     */
    @SuppressWarnings("unchecked")
    public static <T> T[] toArray(List<? extends T> list, Class<T> type) {
        T[] array = (T[]) Array.newInstance(type, list.size());
        return list.toArray(array);
    }
}
