/*
 * Checks whether text looks like an email address, or is either an address or blank.
 */
package com.syvinor.shake.internal;

import java.util.regex.Pattern;

import kotlin.text.StringsKt;

public final class EmailValidator {
    public static final EmailValidator INSTANCE = new EmailValidator();

    private EmailValidator() {}

    public static final boolean isValidEmail(CharSequence target) {
        if (target == null) {
            return false;
        }

        Pattern EMAIL_ADDRESS = Pattern.compile(
                "^[\\w.-]+@([\\w\\-]+\\.)+[A-Z]+$", Pattern.CASE_INSENSITIVE
        );
        return EMAIL_ADDRESS.matcher(target).matches();
    }

    public static final boolean isEmailOrBlank(CharSequence target) {
        if (target == null) {
            return false;
        }

        // Blank text such as "  " passes, but null fails.
        if (!isValidEmail(target) && !StringsKt.isBlank(target)) {
            return false;
        }

        return true;
    }
}
