package com.cybetor.common.utils;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

public class ArrayListUtils {
    /**
     * Returns a new, modifiable list holding the array's items in order.
     */
    public static List<String> array2List(String[] array) {
        return new ArrayList<>(Arrays.asList(array));
    }
}
