/*
 * A form input list item that holds the field's text, its enabled state, line limits, input type,
 * an optional change callback, an optional validator and an error message resource. The view
 * holder reads these to set up the text field, calls onTextChanged on each edit and runs the
 * validator to choose between the normal and error look. The mask constructor fills in defaults
 * for every argument but type.
 */
package com.syvinor.shake.internal;

public final class EditTextComponent extends BaseListItem {
    /**
     * Used as a string resource id for the field's hint.
     */
    private final int type;
    private final int errorMessageRes;
    /**
     * A null line limit leaves the text field's own setting unchanged when bound.
     */
    private final Integer minLines;
    private final Integer maxLines;
    /**
     * Returns whether the given text is valid; a null validator means every text is valid.
     */
    private final kotlin.jvm.functions.Function1<String, Boolean> validator;
    private final int viewType;
    private boolean enabled;
    private int inputType;
    private String text;
    private kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onTextChanged;

    public EditTextComponent(int type, String text, boolean enabled, Integer minLines, Integer maxLines, int inputType, kotlin.jvm.functions.Function1 onTextChanged, kotlin.jvm.functions.Function1 validator, int errorMessageRes, int id, int viewType, int mask, kotlin.jvm.internal.DefaultConstructorMarker marker) {
        // Mask bits from 2 to 1024 select defaults: 2 text "", 4 enabled true, 8 and 16 no line
        // limits, 32 input type 1, 64 no change callback, 128 no validator, 256 error resource 0,
        // 512 id -1, 1024 view type 1. For example, mask 6 gives text "" and enabled true, and
        // every other argument is kept.
        this(type, (mask & 2) != 0 ? "" : text, (mask & 4) != 0 ? true : enabled, (mask & 8) != 0 ? null : minLines, (mask & 16) != 0 ? null : maxLines, (mask & 32) != 0 ? 1 : inputType, (mask & 64) != 0 ? null : onTextChanged, (mask & 128) != 0 ? null : validator, (mask & 256) != 0 ? 0 : errorMessageRes, (mask & 512) != 0 ? -1 : id, (mask & 1024) != 0 ? 1 : viewType);
    }

    @Override
    public int getViewType() {
        return this.viewType;
    }

    public final int getType() {
        return type;
    }

    public final boolean isEnabled() {
        return enabled;
    }

    public final int getErrorMessageRes() {
        return errorMessageRes;
    }

    public final int getInputType() {
        return inputType;
    }

    public final Integer getMaxLines() {
        return maxLines;
    }

    public final Integer getMinLines() {
        return minLines;
    }

    public final String getText() {
        return text;
    }

    public final kotlin.jvm.functions.Function1<String, kotlin.Unit> getOnTextChanged() {
        return (kotlin.jvm.functions.Function1<String, kotlin.Unit>) onTextChanged;
    }

    public final kotlin.jvm.functions.Function1<String, Boolean> getValidator() {
        return validator;
    }

    public EditTextComponent(int type, String text, boolean enabled, Integer minLines, Integer maxLines, int inputType, kotlin.jvm.functions.Function1<? super String, kotlin.Unit> onTextChanged, kotlin.jvm.functions.Function1<? super String, Boolean> validator, int errorMessageRes, int id, int viewType) {
        super(id);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(text, "text");

        this.type = type;
        this.text = text;
        this.enabled = enabled;
        this.minLines = minLines;
        this.maxLines = maxLines;
        this.inputType = inputType;
        this.onTextChanged = onTextChanged;
        this.validator = (kotlin.jvm.functions.Function1<String, Boolean>) validator;
        this.errorMessageRes = errorMessageRes;
        this.viewType = viewType;
    }
}
