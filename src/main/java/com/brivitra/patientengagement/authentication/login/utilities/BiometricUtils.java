/*
 * Checks whether the device can authenticate with biometrics and shows the platform
 * BiometricPrompt, turning its outcome into one of the four IOnBiometricLogin calls. Both public
 * prompt overloads reduce a fragment or an activity to a Context and share one private method.
 * Below Android P the availability check returns false and the prompt reports onFailure at once.
 * Callbacks run on the context's main executor.
 */
package com.brivitra.patientengagement.authentication.login.utilities;

import android.content.Context;
import android.hardware.biometrics.BiometricManager;
import android.hardware.biometrics.BiometricPrompt;
import android.hardware.fingerprint.FingerprintManager;
import android.os.Build;
import android.os.CancellationSignal;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import java.util.concurrent.Executor;

/**
 * Biometric (fingerprint, face) login: whether the device can do it, and the system prompt that
 * unlocks a stored login.
 */
public final class BiometricUtils {

    /**
     * Told how a biometric prompt ended.
     */
    public interface IOnBiometricLogin {
        void onSuccess();

        /**
         * Too many failed attempts: the sensor is locked out.
         */
        void onMaxAttempts();

        /**
         * The user dismissed the prompt.
         */
        default void onCancel() {
        }

        /**
         * The prompt ended with an error other than a cancel or a lockout.
         */
        default void onFailure() {
        }
    }

    private BiometricUtils() {
    }

    /**
     * @return whether the device has biometric hardware with at least one enrolled biometric
     */
    @SuppressWarnings("deprecation")
    public static boolean isBiometricAvailable(Context context) {
        // BiometricPrompt and the system-service lookups used here need API 28; a null context
        // also means unavailable.
        if (context == null || Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            return false;
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.Q) {
            BiometricManager manager = context.getSystemService(BiometricManager.class);
            return manager != null && manager.canAuthenticate() == BiometricManager.BIOMETRIC_SUCCESS;
        }
        // On API 28 only fingerprints are checked, through the deprecated FingerprintManager,
        // which is why the deprecation warning is suppressed.
        FingerprintManager manager = context.getSystemService(FingerprintManager.class);
        return manager != null && manager.isHardwareDetected() && manager.hasEnrolledFingerprints();
    }

    public static void showBiometricPrompt(Fragment fragment, String title, IOnBiometricLogin listener) {
        // requireContext throws IllegalStateException if the fragment is not attached.
        showBiometricPrompt(fragment.requireContext(), title, listener);
    }

    public static void showBiometricPrompt(FragmentActivity activity, String title, IOnBiometricLogin listener) {
        showBiometricPrompt((Context) activity, title, listener);
    }

    private static void showBiometricPrompt(Context context, String title, final IOnBiometricLogin listener) {
        if (Build.VERSION.SDK_INT < Build.VERSION_CODES.P) {
            listener.onFailure();
            return;
        }
        // The main executor runs every callback on the UI thread, so listeners may touch views
        // directly.
        Executor executor = context.getMainExecutor();
        // BiometricPrompt.Builder.build throws unless both a title and a negative button are set;
        // the button's press is reported as onCancel.
        BiometricPrompt prompt = new BiometricPrompt.Builder(context)
                .setTitle(title)
                .setNegativeButton(context.getString(android.R.string.cancel), executor,
                        (dialog, which) -> listener.onCancel())
                .build();
        // A single unrecognized finger or face goes to onAuthenticationFailed, which is not
        // overridden here, so the prompt stays open for another try.
        prompt.authenticate(new CancellationSignal(), executor, new BiometricPrompt.AuthenticationCallback() {
            @Override
            public void onAuthenticationSucceeded(BiometricPrompt.AuthenticationResult result) {
                listener.onSuccess();
            }

            @Override
            public void onAuthenticationError(int errorCode, CharSequence errString) {
                // Lockout, whether temporary or permanent, maps to onMaxAttempts; a cancel by the
                // user or the system maps to onCancel; any other code, such as a timeout or
                // missing hardware, maps to onFailure.
                switch (errorCode) {
                    case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT:
                    case BiometricPrompt.BIOMETRIC_ERROR_LOCKOUT_PERMANENT:
                        listener.onMaxAttempts();
                        break;
                    case BiometricPrompt.BIOMETRIC_ERROR_USER_CANCELED:
                    case BiometricPrompt.BIOMETRIC_ERROR_CANCELED:
                        listener.onCancel();
                        break;
                    default:
                        listener.onFailure();
                        break;
                }
            }
        });
    }
}
