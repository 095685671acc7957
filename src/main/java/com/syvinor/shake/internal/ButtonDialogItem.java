package com.syvinor.shake.internal;

import kotlin.Unit;
import kotlin.jvm.functions.Function0;

/**
 * Dialog button item. The protected constructor passes 0 as the base view type, while getViewType
 * returns this class's own field.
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

    protected ButtonDialogItem() {
        super(0);
    }
}
