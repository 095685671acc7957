/*
 * Holds the data for one button row in a dialog list: a string resource for its label, a colour,
 * whether it can be pressed, the action to run on a press and the view type the list reports.
 * ButtonViewHolder reads these values when it binds the row.
 */
package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Dialog button item: a text, a background colour, an enabled state and a click action.
 */
public final class ButtonDialogItem extends BaseListItem {
    private int backgroundColor;
    private boolean enabled;
    private int textRes;
    private Function0<Unit> onClick;
    private int viewType;

    @Override
    public int getViewType() {
        return viewType;
    }

    public final int getBackgroundColor() {
        return backgroundColor;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final Function0<Unit> getOnClick() {
        return onClick;
    }

    public final int getTextRes() {
        return textRes;
    }

    /**
     * The id goes to the superclass; the other values are stored as given, and onClick gets no
     * null check here.
     */
    public ButtonDialogItem(int textRes, int backgroundColor, boolean enabled, Function0<Unit> onClick, int id, int viewType) {
        super(id);
        this.textRes = textRes;
        this.backgroundColor = backgroundColor;
        this.enabled = enabled;
        this.onClick = onClick;
        this.viewType = viewType;
    }
}
