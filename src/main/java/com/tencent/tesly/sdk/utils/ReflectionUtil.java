package com.tencent.tesly.sdk.utils;

import java.lang.reflect.Field;
import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

/**
 * Reads and writes fields and calls methods by name, also hidden and private ones. A name that
 * is not found, or a call that fails, gives null (the failure is not thrown).
 */
public class ReflectionUtil {

    private ReflectionUtil() {
    }

    /**
     * The value of the field of that name, declared by the object's class or a superclass.
     */
    public static Object getFieldValue(Object obj, String fieldName) {
        if (obj == null) {
            return null;
        }
        return getFieldValue(obj, findField(obj.getClass(), fieldName), fieldName);
    }

    /**
     * The value of the field of that name declared by the given class (or its superclasses).
     */
    public static Object getFieldValue(Object obj, Class<?> cls, String fieldName) {
        if (obj == null) {
            return null;
        }
        return getFieldValue(obj, findField(cls != null ? cls : obj.getClass(), fieldName), fieldName);
    }

    private static Object getFieldValue(Object obj, Field field, String fieldName) {
        if (field == null) {
            return null;
        }
        try {
            return field.get(obj);
        } catch (Exception e) {
            return null;
        }
    }

    /**
     * Sets the field of that name; false when there is no such field or it cannot be set.
     */
    public static boolean setFieldValue(Object obj, String fieldName, Object value) {
        if (obj == null) {
            return false;
        }
        Field field = findField(obj.getClass(), fieldName);
        if (field == null) {
            return false;
        }
        try {
            field.set(obj, value);
            return true;
        } catch (Exception e) {
            return false;
        }
    }

    public static Object invokeMethod(Object obj, String methodName) {
        return invokeMethod(obj, null, methodName, null);
    }

    public static Object invokeMethod(Object obj, String methodName, Object[] args) {
        return invokeMethod(obj, null, methodName, args);
    }

    /**
     * Calls the method of that name whose parameters take the arguments, looked up from the given
     * class (null = the object's class) up through its superclasses.
     */
    public static Object invokeMethod(Object obj, Class<?> cls, String methodName, Object[] args) {
        if (obj == null) {
            return null;
        }
        Method method = findMethod(cls != null ? cls : obj.getClass(), methodName, args);
        return invoke(method, obj, args);
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodName) {
        return invokeStaticMethod(cls, methodName, null);
    }

    public static Object invokeStaticMethod(String className, String methodName, Object[] args) {
        try {
            return invokeStaticMethod(Class.forName(className), methodName, args);
        } catch (ClassNotFoundException e) {
            return null;
        }
    }

    public static Object invokeStaticMethod(Class<?> cls, String methodName, Object[] args) {
        if (cls == null) {
            return null;
        }
        Method method = findMethod(cls, methodName, args);
        if (method == null || !Modifier.isStatic(method.getModifiers())) {
            return null;
        }
        return invoke(method, null, args);
    }

    private static Object invoke(Method method, Object target, Object[] args) {
        if (method == null) {
            return null;
        }
        try {
            return method.invoke(target, args == null ? new Object[0] : args);
        } catch (Exception e) {
            return null;
        }
    }

    private static Field findField(Class<?> cls, String name) {
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(name);
                field.setAccessible(true);
                return field;
            } catch (NoSuchFieldException e) {
                // look in the superclass
            } catch (SecurityException e) {
                return null;
            }
        }
        return null;
    }

    private static Method findMethod(Class<?> cls, String name, Object[] args) {
        int count = args == null ? 0 : args.length;
        for (Class<?> c = cls; c != null; c = c.getSuperclass()) {
            Method[] methods;
            try {
                methods = c.getDeclaredMethods();
            } catch (SecurityException e) {
                return null;
            }
            for (Method method : methods) {
                if (method.getName().equals(name) && method.getParameterTypes().length == count
                        && accepts(method.getParameterTypes(), args)) {
                    method.setAccessible(true);
                    return method;
                }
            }
        }
        return null;
    }

    private static boolean accepts(Class<?>[] types, Object[] args) {
        for (int i = 0; i < types.length; i++) {
            Object arg = args[i];
            Class<?> type = wrap(types[i]);
            if (arg == null) {
                if (types[i].isPrimitive()) {
                    return false;
                }
            } else if (!type.isInstance(arg)) {
                return false;
            }
        }
        return true;
    }

    private static Class<?> wrap(Class<?> type) {
        if (!type.isPrimitive()) {
            return type;
        }
        if (type == int.class) return Integer.class;
        if (type == boolean.class) return Boolean.class;
        if (type == long.class) return Long.class;
        if (type == float.class) return Float.class;
        if (type == double.class) return Double.class;
        if (type == short.class) return Short.class;
        if (type == byte.class) return Byte.class;
        if (type == char.class) return Character.class;
        return Void.class;
    }
}
