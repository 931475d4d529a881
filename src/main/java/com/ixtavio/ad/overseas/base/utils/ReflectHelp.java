/*
 * Loads classes by name and calls declared static methods by name and parameter types.
 */
package com.ixtavio.ad.overseas.base.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers; lookups and calls throw what reflection throws.
 */
public final class ReflectHelp {

    private ReflectHelp() {
    }

    public static Class<?> getClassFromName(String name) throws ClassNotFoundException {
        return Class.forName(name);
    }

    public static Object invokeStatic(Class<?> clazz, String methodName, Class<?>[] paramTypes, Object[] args)
            throws ReflectiveOperationException {
        Method method = clazz.getDeclaredMethod(methodName, paramTypes);
        // getDeclaredMethod also finds private methods, so access is opened before the call. The
        // null receiver works only when the method is static.
        method.setAccessible(true);
        return method.invoke(null, args);
    }
}
