/*
 * Static helpers for view geometry and hierarchy: bounds relative to an ancestor, ancestry tests,
 * visibility and on-screen position.
 */
package com.syvinor.shake.internal.view;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;

/**
 * Where views are, relative to an ancestor or to the screen, and whether they can be seen.
 */
public final class ViewUtils {

    private ViewUtils() {
    }

    /**
     * The child's bounds in the parent's coordinates; empty when either is missing or the parent
     * is no ViewGroup. The child must lie inside the parent.
     */
    public static Rect getRelativeRect(View child, View parent) {
        Rect rect = new Rect();
        if (child == null || !(parent instanceof ViewGroup)) {
            return rect;
        }
        // The drawing rect includes the child's scroll offset. offsetDescendantRectToMyCoords
        // throws IllegalArgumentException when child is not a descendant of parent.
        child.getDrawingRect(rect);
        ((ViewGroup) parent).offsetDescendantRectToMyCoords(child, rect);
        return rect;
    }

    /** Whether child is parent itself or lies anywhere inside it. */
    public static boolean containsView(View parent, View child) {
        View view = child;
        while (view != null) {
            if (view == parent) {
                return true;
            }
            ViewParent viewParent = view.getParent();
            // The walk stops at the top of the hierarchy, where the parent is not a View.
            view = viewParent instanceof View ? (View) viewParent : null;
        }
        return false;
    }

    /** Whether the view and all its ancestors are visible, in a window. */
    public static boolean isVisible(View view) {
        // isShown is false when any ancestor is not VISIBLE or the view is not attached to a
        // window.
        return view.isShown();
    }

    public static int getAbsoluteTop(View view) {
        int[] location = new int[2];
        // Screen coordinates include the window's own offset, unlike getRelativeRect's ancestor
        // coordinates.
        view.getLocationOnScreen(location);
        return location[1];
    }

    public static int getAbsoluteLeft(View view) {
        int[] location = new int[2];
        view.getLocationOnScreen(location);
        return location[0];
    }
}
