package com.brivitra.patientengagement.core.utilities;

import android.content.Context;
import android.text.InputFilter;
import android.text.Spanned;

import androidx.appcompat.app.AlertDialog;

import com.brivitra.patientengagement.core.R;

/**
 * Keeps characters the server cannot store (those outside the Basic Multilingual Plane, such as
 * emoji) out of a text field, and tells the user once per field why they were dropped.
 */
public class CharacterSetInputFilter implements InputFilter {
    private final Context _context;
    private boolean _hasWarned;

    public CharacterSetInputFilter(Context context) {
        _context = context;
    }

    @Override
    public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
        StringBuilder kept = null;
        for (int i = start; i < end; i++) {
            char c = source.charAt(i);
            if (Character.isSurrogate(c)) {
                if (kept == null) {
                    kept = new StringBuilder(source.subSequence(start, i));
                }
            } else if (kept != null) {
                kept.append(c);
            }
        }
        if (kept == null) {
            return null;
        }
        warn();
        return kept.toString();
    }

    private void warn() {
        if (_hasWarned || _context == null) {
            return;
        }
        _hasWarned = true;
        new AlertDialog.Builder(_context)
                .setTitle(R.string.wp_core_validation_specialcharacters_title)
                .setMessage(R.string.wp_core_validation_specialcharacters_message)
                .setPositiveButton(android.R.string.ok, null)
                .show();
    }
}
