/*
 * Binds an EditTextComponent to a Material text field, with a hint, an enabled state, line limits
 * and an input type, and shows an error line when the component's validator rejects the text.
 * Edits are forwarded to the component's onTextChanged callback as they happen. Validation runs
 * when the field loses focus and at the end of every bind. setComponent must come before bind and
 * before any text or focus event, because each of them reads the component through getComponent,
 * which throws when none is set.
 */
package com.syvinor.shake.internal;

import android.view.View;
import android.widget.TextView;

import androidx.core.content.ContextCompat;

import com.google.android.material.textfield.TextInputEditText;
import com.google.android.material.textfield.TextInputLayout;
import com.syvinor.shake.R;

public final class TextInputViewHolder extends ComponentViewHolder {
    private TextInputLayout inputLayout;
    private TextInputEditText inputEditText;
    private TextView errorView;

    public EditTextComponent component;

    public TextInputViewHolder(View itemView) {
        super(itemView);

        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(itemView, "itemView");

        View findViewById = itemView.findViewById(R.id.shake_sdk_text_input_layout);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById, "itemView.findViewById(R.id.shake_sdk_text_input_layout)");
        inputLayout = (TextInputLayout) findViewById;

        View findViewById2 = itemView.findViewById(R.id.shake_sdk_input_edit_text);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shake_sdk_input_edit_text)");
        inputEditText = (TextInputEditText) findViewById2;

        findViewById2 = itemView.findViewById(R.id.shake_sdk_input_error);
        kotlin.jvm.internal.Intrinsics.checkNotNullExpressionValue(findViewById2, "itemView.findViewById(R.id.shake_sdk_input_error)");
        errorView = (TextView) findViewById2;

        // The component is read when each change happens, so a recycled holder reports edits to
        // the component it was last bound to.
        inputEditText.addTextChangedListener(new TextWatcherAdapter() {
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                kotlin.jvm.internal.Intrinsics.checkNotNullParameter(s, "s");

                kotlin.jvm.functions.Function1 onTextChanged = getComponent().getOnTextChanged();
                if (onTextChanged != null) {
                    onTextChanged.invoke(s.toString());
                }
            }
        });
        // The lambda passes this holder to the static onFocusChange, which validates only when
        // focus is lost.
        inputEditText.setOnFocusChangeListener((view, hasFocus) -> onFocusChange(TextInputViewHolder.this, view, hasFocus));

    }

    /**
     * Restores the normal background and hides and empties the error line.
     */
    private final void showNormal() {
        inputLayout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shake_sdk_component_input_bg));
        errorView.setVisibility(View.GONE);
        errorView.setText("");
    }

    private final void showError() {
        inputLayout.setBackground(ContextCompat.getDrawable(itemView.getContext(), R.drawable.shake_sdk_component_input_error_bg));
        errorView.setVisibility(View.VISIBLE);
        // The component's error resource must name a real string; the default of 0 would make
        // getString throw.
        errorView.setText(itemView.getContext().getString(getComponent().getErrorMessageRes()));
    }

    /**
     * Checks the field's current text; the text counts as valid when the validator is null or
     * returns null.
     */
    private final void validateInput() {
        String text = String.valueOf(inputEditText.getText());

        kotlin.jvm.functions.Function1 validator = getComponent().getValidator();
        boolean isValid = true;
        if (validator != null) {
            Boolean valid = (Boolean) validator.invoke(text);
            if (valid != null) isValid = valid.booleanValue();
        }

        if (!isValid) {
            showError();
        } else {
            showNormal();
        }
    }

    public final void setComponent(EditTextComponent editTextComponent) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(editTextComponent, "<set-?>");
        this.component = editTextComponent;
    }

    public final EditTextComponent getComponent() {
        EditTextComponent editTextComponent = this.component;
        if (editTextComponent != null) {
            return editTextComponent;
        }
        kotlin.jvm.internal.Intrinsics.throwUninitializedPropertyAccessException("component");
        throw null;
    }

    private static final void onFocusChange(TextInputViewHolder this$0, View v, boolean hasFocus) {
        kotlin.jvm.internal.Intrinsics.checkNotNullParameter(this$0, "this$0");

        if (!hasFocus) {
            this$0.validateInput();
        }
    }

    @Override
    public void bind() {
        EditTextComponent component = getComponent();

        // The component's type is used as the string resource id for the hint.
        inputLayout.setHint(itemView.getContext().getText(component.getType()));

        inputLayout.setEnabled(getComponent().isEnabled());

        Integer minLines = getComponent().getMinLines();
        // A null limit leaves the field's current line count in place, so a recycled field can
        // keep limits from an earlier component.
        if (minLines != null) {
            int min_lines = minLines.intValue();
            inputEditText.setMinLines(min_lines);
        }
        Integer maxLines = getComponent().getMaxLines();
        if (maxLines != null) {
            int max_lines = maxLines.intValue();
            inputEditText.setMaxLines(max_lines);
        }
        inputEditText.setInputType(getComponent().getInputType());
        // setText fires the watcher and moves the cursor to the start, so a field that already
        // shows the text (the one being typed in) is left alone.
        if (!getComponent().getText().equals(String.valueOf(inputEditText.getText()))) {
            inputEditText.setText(getComponent().getText());
        }
        // Runs after the text is set, so the error state matches the newly bound component.
        validateInput();
    }
}
