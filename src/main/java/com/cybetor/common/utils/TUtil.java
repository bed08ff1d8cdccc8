package com.cybetor.common.utils;

import java.lang.reflect.ParameterizedType;
import java.lang.reflect.Type;

public class TUtil {
    /**
     * Creates an instance of the i-th type argument of o's generic superclass (looking up the
     * class chain). Returns null when no such concrete class is given, e.g. for a raw subclass.
     */
    @SuppressWarnings("unchecked")
    public static <T> T getT(Object o, int i) {
        Class<?> clazz = o.getClass();
        while (clazz != null && clazz != Object.class) {
            Type type = clazz.getGenericSuperclass();
            if (type instanceof ParameterizedType) {
                Type[] args = ((ParameterizedType) type).getActualTypeArguments();
                if (i < args.length && args[i] instanceof Class) {
                    try {
                        return (T) ((Class<?>) args[i]).newInstance();
                    } catch (InstantiationException | IllegalAccessException e) {
                        return null;
                    }
                }
                return null;
            }
            clazz = clazz.getSuperclass();
        }
        return null;
    }
}
