/*
 * Runs one-time tutorials. Loading tags a tutorial with a preference key built from its key and
 * the patient's identifier, plus a proxy flag. Registering shows its pages as a chain of
 * non-cancelable dialogs, and each OK tap opens the next page. After the last page, the tutorial
 * is removed from the static map of showing dialogs and its key is stored as seen, so it does not
 * appear again for that patient. Unregistering dismisses the current dialog without marking the
 * tutorial seen, so the next registration restarts it at page one.
 */
package com.brivitra.patientengagement.core.ui.tutorials;

import android.app.AlertDialog;
import android.content.Context;
import android.content.SharedPreferences;

import androidx.fragment.app.Fragment;

import com.brivitra.patientengagement.core.session.PatientContext;
import com.brivitra.patientengagement.core.utilities.GsonUtil;

import java.io.InputStreamReader;
import java.io.Reader;
import java.util.HashMap;
import java.util.Map;

/**
 * Shows a screen's tutorial the first time the screen is open for a patient: a dialog per page, in order.
 * The screen registers its tutorial while it is shown (onResume) and unregisters it when it goes (onPause).
 */
public class PETutorialController {
    private static final String PREFERENCES = "PETutorialController";
    /**
     * The on-screen dialog for each running tutorial, keyed by the model instance. It prevents
     * double registration and lets unregisterTutorial find the dialog.
     */
    private static final Map<PETutorialUIModel, AlertDialog> showing = new HashMap<>();

    private PETutorialController() {
    }

    public static PETutorialUIModel loadTutorialFromJsonRes(Context context, int rawResId, PatientContext patientContext) {
        if (context == null) {
            return null;
        }
        // Any failure opening or parsing the resource returns null, as does JSON with no key.
        try (Reader reader = new InputStreamReader(context.getResources().openRawResource(rawResId), "UTF-8")) {
            PETutorialUIModel model = GsonUtil.getGson().fromJson(reader, PETutorialUIModel.class);
            if (model == null || model.getKey() == null) {
                return null;
            }
            // With key "Home" and patient "123" the preference key is "Home|123"; without a
            // patient it is "Home|".
            String patient = patientContext != null && patientContext.getPatient() != null ? patientContext.getPatient().getIdentifier() : "";
            model.preferenceKey = model.getKey() + "|" + patient;
            // The tutorial counts as proxy when the signed-in user's identifier differs from the
            // patient's.
            model.isProxy = patientContext != null && patientContext.getUser() != null && patientContext.getPatient() != null
                    && !patientContext.getUser().getIdentifier().equals(patient);
            return model;
        } catch (Exception e) {
            return null;
        }
    }

    public static void registerTutorial(PETutorialUIModel model, Fragment fragment) {
        Context context = fragment.getContext();
        if (model == null || context == null || model.getPages() == null || model.getPages().isEmpty()) {
            return;
        }
        SharedPreferences preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        // Nothing is shown if this patient has already seen the tutorial or it is already on
        // screen.
        if (preferences.getBoolean(model.preferenceKey, false) || showing.containsKey(model)) {
            return;
        }
        showPage(context, model, 0);
    }

    public static void unregisterTutorial(PETutorialUIModel model) {
        AlertDialog dialog = showing.remove(model);
        if (dialog != null) {
            dialog.dismiss();
        }
    }

    private static String getString(Context context, String name, boolean isProxy) {
        if (name == null) {
            return null;
        }
        // For a proxy, "tut_title" is first looked up as "tut_title_proxy", then as "tut_title".
        // If neither string resource exists, the name itself is shown as text.
        int id = isProxy ? context.getResources().getIdentifier(name + "_proxy", "string", context.getPackageName()) : 0;
        if (id == 0) {
            id = context.getResources().getIdentifier(name, "string", context.getPackageName());
        }
        return id != 0 ? context.getString(id) : name;
    }

    private static void showPage(final Context context, final PETutorialUIModel model, final int index) {
        // Past the last page, the tutorial is complete.
        if (index >= model.getPages().size()) {
            showing.remove(model);
            context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE).edit().putBoolean(model.preferenceKey, true).apply();
            return;
        }
        PETutorialUIModel.Page page = model.getPages().get(index);
        // Non-cancelable, so only OK moves past a page; back or an outside tap cannot close it.
        AlertDialog dialog = new AlertDialog.Builder(context)
                .setTitle(getString(context, page.getTitle(), model.isProxy))
                .setMessage(getString(context, page.getMessage(), model.isProxy))
                .setCancelable(false)
                .setPositiveButton(android.R.string.ok, (d, which) -> showPage(context, model, index + 1))
                .create();
        // Replaces the previous page's entry, so unregisterTutorial dismisses the page currently
        // shown.
        showing.put(model, dialog);
        dialog.show();
    }
}
