/*
 * Gathers small static helpers: a click listener wrapper, key and case helpers for strings, lookup
 * of a string resource in a chosen locale, the app's display name and the position of a feedback
 * type in a list. Each method takes its receiver as the first parameter and rejects a null
 * receiver. The helpers keep no state of their own.
 */
package com.syvinor.shake.internal;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.view.View;

import com.syvinor.shake.internal.helpers.SafeClickListener;
import com.syvinor.shake.report.FeedbackType;

import java.util.List;
import java.util.Locale;

import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.jvm.functions.Function1;
import kotlin.jvm.internal.Intrinsics;
import kotlin.jvm.internal.Lambda;
import kotlin.text.CharsKt;
import kotlin.text.StringsKt;

public final class ShakeExtensionsKt {
    public static final void setOnSafeClickListener(View $this$setOnSafeClickListener, Function1<? super View, Unit> onSafeClick) {
        Intrinsics.checkNotNullParameter($this$setOnSafeClickListener, "<this>");
        Intrinsics.checkNotNullParameter(onSafeClick, "onSafeClick");

        // Adapts onSafeClick to the Function1 shape SafeClickListener takes, passing on the view
        // each call receives.
        class SafeClickAction extends Lambda<Unit> implements Function1<View, Unit> {
            SafeClickAction() {
                super(1);
            }

            public final void onClick(View it) {
                Intrinsics.checkNotNullParameter(it, "it");
                onSafeClick.invoke(it);
            }

            @Override
            public Unit invoke(View it) {
                onClick(it);
                return Unit.INSTANCE;
            }
        }

        // Replaces any click listener already set on the view.
        $this$setOnSafeClickListener.setOnClickListener(new SafeClickListener(new SafeClickAction()));
    }

    public static final String normalizeKey(String $this$normalizeKey) {
        Intrinsics.checkNotNullParameter($this$normalizeKey, "<this>");
        // Locale.ROOT keeps the lowercasing the same whatever the device locale is.
        String lowerCase = $this$normalizeKey.toLowerCase(Locale.ROOT);
        Intrinsics.checkNotNullExpressionValue(lowerCase, "(this as java.lang.Strin\u2026.toLowerCase(Locale.ROOT)");
        // Colons and spaces become underscores, so "Build Type:Debug" gives "build_type_debug".
        return StringsKt.replace(StringsKt.replace(lowerCase, ":", "_", false), " ", "_", false);
    }

    public static final String capitalizeFirst(String $this$capitalizeFirst) {
        Intrinsics.checkNotNullParameter($this$capitalizeFirst, "<this>");
        // An empty string is returned as is, which also keeps charAt(0) below from failing.
        if (!(($this$capitalizeFirst.length() > 0))) {
            return $this$capitalizeFirst;
        }
        StringBuilder sb = new StringBuilder();
        char c = $this$capitalizeFirst.charAt(0);
        String first;
        // Only a lowercase first letter changes, titlecased in the device locale: "hello" gives
        // "Hello", while "1abc" and "Hello" come back unchanged.
        if (Character.isLowerCase(c)) {
            Locale locale = Locale.getDefault();
            Intrinsics.checkNotNullExpressionValue(locale, "getDefault()");
            first = CharsKt.titlecase(c, locale);
        } else {
            first = String.valueOf(c);
        }
        StringBuilder append = sb.append(first.toString());
        String substring = $this$capitalizeFirst.substring(1);
        Intrinsics.checkNotNullExpressionValue(substring, "(this as java.lang.String).substring(startIndex)");
        return append.append(substring).toString();
    }

    public static final String getLocalizedString(Context $this$getLocalizedString, int strRes, String locale) {
        Intrinsics.checkNotNullParameter($this$getLocalizedString, "<this>");
        Intrinsics.checkNotNullParameter(locale, "locale");
        // The configuration is copied so the locale change affects only the temporary context, not
        // the receiver's resources.
        Configuration configuration = new Configuration($this$getLocalizedString.getResources().getConfiguration());
        configuration.setLocale(new Locale(locale));
        Context localizedContext = $this$getLocalizedString.createConfigurationContext(configuration);
        String string = localizedContext.getResources().getString(strRes);
        Intrinsics.checkNotNullExpressionValue(string, "createConfigurationContext(configuration).resources.getString(strRes)");
        return string;
    }

    public static final String getAppName(Context $this$appName) {
        Intrinsics.checkNotNullParameter($this$appName, "<this>");
        ApplicationInfo applicationInfo = $this$appName.getApplicationInfo();
        PackageManager packageManager = $this$appName.getPackageManager();
        // loadLabel gives the app's label as the system shows it.
        Object name = applicationInfo.loadLabel(packageManager);
        return name.toString();
    }

    public static final int findFeedbackTypeIndex(List<FeedbackType> $this$findFeedbackTypeIndex, int id) {
        Intrinsics.checkNotNullParameter($this$findFeedbackTypeIndex, "<this>");
        int position = 0;
        int index = 0;
        // The scan does not stop at a match, so the last matching index wins, and no match returns
        // 0 just like a match at the start: for ids 3, 5, 3 and id 3 the result is 2, and for id 9
        // it is 0.
        for (FeedbackType feedbackType : $this$findFeedbackTypeIndex) {
            int index2 = index + 1;
            // Stops the count if the index wraps past Integer.MAX_VALUE.
            if (index < 0) {
                CollectionsKt.throwIndexOverflow();
            }
            if (feedbackType.getId() == id) {
                position = index;
            }
            index = index2;
        }
        return position;
    }
}
