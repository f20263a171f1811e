// Stand-in (stubs/) for the installer framework's bean property access (used by $P, $W and the
// product service): plain reflection on getters and setters.
package com.installshield.util;

import java.lang.reflect.Method;

public class PropertyUtils {
    /** The value of a property path such as "key.UID": getX() or isX() at each step. */
    public static Object getProperty(Object bean, String path) throws Exception {
        Object value = bean;
        String[] names = path.split("\\.");
        for (int i = 0; i < names.length && value != null; i++) {
            value = findMethod(value.getClass(), names[i], true).invoke(value, new Object[0]);
        }
        return value;
    }

    /** Sets a property; a String value is converted for boolean and int properties. */
    public static void setProperty(Object bean, String name, Object value) throws Exception {
        Method setter = findMethod(bean.getClass(), name, false);
        Class type = setter.getParameterTypes()[0];
        if (value instanceof String && (type == boolean.class || type == Boolean.class)) {
            value = Boolean.valueOf((String) value);
        } else if (value instanceof String && (type == int.class || type == Integer.class)) {
            value = Integer.valueOf((String) value);
        }
        setter.invoke(bean, new Object[] {value});
    }

    private static Method findMethod(Class c, String name, boolean getter) throws NoSuchMethodException {
        String suffix = Character.toUpperCase(name.charAt(0)) + name.substring(1);
        Method[] methods = c.getMethods();
        for (int i = 0; i < methods.length; i++) {
            Method m = methods[i];
            int params = m.getParameterTypes().length;
            if (getter ? params == 0 && (m.getName().equals("get" + suffix) || m.getName().equals("is" + suffix))
                    : params == 1 && m.getName().equals("set" + suffix)) {
                return m;
            }
        }
        throw new NoSuchMethodException(c.getName() + "." + name);
    }
}
