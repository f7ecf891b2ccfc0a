/*
 * Pops a plain alert titled with the poem's name and showing its translation; OK only closes it,
 * since its listener is null.
 */
package com.brinotia.poem.view;

import android.app.AlertDialog;
import android.content.Context;

import com.brinotia.poem.model.ModelPoem;

/** 古诗译文 */
public class TranslationDialog {
    public static void show(Context context, ModelPoem poem) {
        new AlertDialog.Builder(context)
                .setTitle(poem.getPoemName())
                .setMessage(poem.getTranslation())
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
