/*
 * Stores typed lists as JSON strings in the private "SHAKE_PREFS_NAME" shared preferences, one
 * string per key, using Gson in both directions. loadList returns an empty list when the key is
 * absent, the stored value is unparsable, or any exception occurs. saveList swallows its failures.
 * Loaded lists come back as a CopyOnWriteArrayList.
 */
package com.syvinor.shake.internal;

import android.content.Context;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import kotlin.jvm.internal.Intrinsics;

public final class ListPrefs {
    public static final ListPrefs INSTANCE = new ListPrefs();

    private ListPrefs() {

    }

    public static <T> CopyOnWriteArrayList<T> loadList(final Context context, final String key, final Class<T> clazz) {
        Intrinsics.checkNotNullParameter(context, "context");

        ArrayList<T> list = new ArrayList<>();
        try {
            final String listJson = context.getSharedPreferences("SHAKE_PREFS_NAME", Context.MODE_PRIVATE)
                    .getString(key, "");
            // Builds the ArrayList-of-clazz type so that Gson creates elements of clazz rather
            // than generic maps.
            Type typeToken = TypeToken.getParameterized(ArrayList.class, clazz).getType();
            ArrayList<T> loaded = new Gson().fromJson(listJson, typeToken);
            // Keep the empty list when nothing was stored
            if (loaded != null) {
                list = loaded;
            }
        } catch (Exception e) {

        }
        return new CopyOnWriteArrayList<>(list);
    }

    public static <T> void saveList(final Context context, final List<? extends T> list, final String key) {
        Intrinsics.checkNotNullParameter(context, "context");

        try {
            final String listJson = new Gson().toJson(list);
            // apply() writes in the background, so a later disk-write failure is not reported to
            // the caller either.
            context.getSharedPreferences("SHAKE_PREFS_NAME", Context.MODE_PRIVATE)
                    .edit()
                    .putString(key, listJson)
                    .apply();
        } catch (Exception e) {

        }
    }
}
