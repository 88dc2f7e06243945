/*
 * Writes an int into a non-public field by walking from the object's runtime class up through its
 * superclasses until one of them declares the field.
 */
package com.baidu.shuchengreadersdk.shucheng91.util;

import com.nd.android.pandareaderlib.util.LogUtil;

import java.lang.reflect.Field;

/**
 * Reflection helpers for fields a class keeps to itself.
 */
public class ReflectUtils {

    private ReflectUtils() {
    }

    /**
     * Sets an int field of {@code target}, looking for it in the class and then its superclasses
     * (e.g. ProgressBar's mMinHeight on a SeekBar). A missing or inaccessible field is logged and
     * left alone.
     */
    public static void setFieldValue(Object target, String fieldName, int value) {
        // getDeclaredField sees only a class's own fields, hence the climb; the loop ends after
        // Object, whose superclass is null, and then the miss is logged.
        for (Class<?> c = target.getClass(); c != null; c = c.getSuperclass()) {
            try {
                Field field = c.getDeclaredField(fieldName);
                field.setAccessible(true);
                field.setInt(target, value);
                return;
            } catch (NoSuchFieldException e) {
                // not declared here: try the superclass
            } catch (Exception e) {
                // Any other failure, such as the field not being an int, is logged and ends the
                // search instead of trying the superclasses.
                LogUtil.e(e);
                return;
            }
        }
        LogUtil.e("no field " + fieldName + " in " + target.getClass().getName());
    }
}
