/*
 * Wraps Class.forName and Method lookup and invocation so that classes absent from the build can
 * be probed without crashing. Each helper catches every Throwable, logs it and returns false or
 * null. getMethod's result can go straight into invokeMethod, which turns a null method into a
 * logged null, and getClassObject supplies an instance to pass as its target.
 */
package com.ixraro.cyisdk.core.utils;

import java.lang.reflect.Method;

/**
 * Reflection helpers for the optional plug-ins; a failure is logged and gives false or null.
 */
public class ClassExecuteUtils {

    public static boolean isClass(String className) {
        try {
            // forName also runs static initializers, so a class whose initializer fails is
            // reported as not found.
            Class.forName(className);
            return true;
        } catch (Throwable e) {
            LogUtil.d("class not found: " + className);
            return false;
        }
    }

    public static Method getMethod(String className, String methodName, Class<?>... parameterTypes) {
        try {
            // Only public methods, inherited ones included, are found, and parameterTypes must
            // match exactly.
            return Class.forName(className).getMethod(methodName, parameterTypes);
        } catch (Throwable e) {
            LogUtil.e("getMethod " + className + "." + methodName + ": " + e);
            return null;
        }
    }

    /**
     * Calls the class's static no-argument factory method and returns what it gives.
     */
    public static Object getClassObject(String className, String staticMethodName) {
        try {
            // invoke(null) works only for a static method; an instance method throws and gives
            // null.
            return Class.forName(className).getMethod(staticMethodName).invoke(null);
        } catch (Throwable e) {
            LogUtil.e("getClassObject " + className + "." + staticMethodName + ": " + e);
            return null;
        }
    }

    public static Object invokeMethod(Method method, Object target, Object... args) {
        if (method == null) {
            LogUtil.e("invokeMethod: no method");
            return null;
        }
        try {
            // A null result is ambiguous: a void method, a method returning null and a failure all
            // give null.
            return method.invoke(target, args);
        } catch (Throwable e) {
            LogUtil.e("invokeMethod " + method.getName() + ": " + e);
            return null;
        }
    }
}
