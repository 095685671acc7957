/*
 * Lists an activity's visible root windows by reading WindowManager internals through reflection.
 * getWindowViewInfos goes from the activity's window manager to its global instance, then pairs
 * each root's view with the layout params at the same index. If that yields nothing, it falls back
 * to the global view list, this time without a visibility filter. Reflection failures are logged
 * and turned into null, so they shrink the result.
 */
package com.syvinor.shake.internal;

import android.app.Activity;
import android.view.View;
import android.view.WindowManager;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.List;

class WindowInspector {
    private static Object getFieldValue(String fieldName, Object target) {
        try {
            Field field;

            // Only mWindowManager is searched up the class hierarchy; other names must be declared
            // on the target's own class.
            if (fieldName.equals("mWindowManager")) {
                field = findField(fieldName, target.getClass());
            } else {
                field = target.getClass().getDeclaredField(fieldName);
            }

            // Lifts access checks so non-public fields can be read.
            field.setAccessible(true);
            return field.get(target);
        } catch (Exception e) {
            ShakeLogger.debugWithThrowable("getFieldValue failed", e);
            return null;
        }
    }

    private static Field findField(String name, Class<?> clazz) throws NoSuchFieldException {
        // Walks from the given class up to, but not including, Object, and returns the first field
        // with a matching name.
        while (clazz != Object.class && clazz != null) {
            for (Field field : clazz.getDeclaredFields()) {
                if (name.equals(field.getName())) {
                    return field;
                }
            }
            clazz = clazz.getSuperclass();
        }

        throw new NoSuchFieldException("Field: $name is not found in class: $clazz");
    }

    static List<WindowInfo> getWindowViewInfos(Activity activity) {
        List<WindowInfo> windowInfos = new ArrayList<>();

        // A null target makes getFieldValue fail and return null, so a null global cascades into
        // null roots and params without throwing.
        Object global = getFieldValue("mGlobal", activity.getWindowManager());
        Object rootsObj = getFieldValue("mRoots", global);
        Object paramsObj = getFieldValue("mParams", global);
        Object[] rootsArray = null;

        if (rootsObj != null) {
            rootsArray = toObjectArray((List<Object>) rootsObj);
        }

        WindowManager.LayoutParams[] rootParamsArray = null;

        if (paramsObj != null) {
            rootParamsArray = ((List<WindowManager.LayoutParams>) paramsObj).toArray(new WindowManager.LayoutParams[0]);
        }

        if (rootsArray != null) {
            for (int i = 0; i < rootsArray.length; i++) {
                Object viewObj = getFieldValue("mView", rootsArray[i]);

                if (viewObj != null) {
                    View view = (View) viewObj;

                    if (view.getVisibility() == View.VISIBLE) {
                        WindowManager.LayoutParams rootParam = null;

                        // Roots and params are matched by index; if the params list is shorter,
                        // the extra windows get null params.
                        if (rootParamsArray != null && i < rootParamsArray.length) {
                            rootParam = rootParamsArray[i];
                        }

                        windowInfos.add(new WindowInfo(view, rootParam));
                    }
                }
            }
        }

        if (windowInfos.isEmpty()) {
            Object viewsObj = getFieldValue("mViews", global);

            // The field may hold an ArrayList or an array of views, so both shapes are accepted.
            View[] views = viewsObj instanceof ArrayList ? ((ArrayList<View>) viewsObj).toArray(new View[0]) : (View[]) viewsObj;

            if (views != null) {
                for (int i = 0; i < views.length; i++) {
                    View view = views[i];

                    WindowManager.LayoutParams rootParam = null;

                    if (rootParamsArray != null && i < rootParamsArray.length) {
                        rootParam = rootParamsArray[i];
                    }
                    windowInfos.add(new WindowInfo(view, rootParam));
                }
            }

        }

        return windowInfos;
    }

    private static <T> T[] toObjectArray(List<T> list) {
        return (T[]) list.toArray();
    }
}
