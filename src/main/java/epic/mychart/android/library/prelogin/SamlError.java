/*
 * Maps the numeric result codes of a SAML sign-in to enum constants and turns each one into a
 * user-facing message from string resources. Each constant stores its code in value. toSamlError
 * scans all constants for a matching code, and getErrorMessageWithCode wraps whatever message a
 * constant's getErrorMessage gives with that code. Constants without a body fall back to the
 * shared default message, while several choose between a generic and a named wording depending on
 * whether an identity system name is supplied.
 */
package epic.mychart.android.library.prelogin;

import android.content.Context;

import com.brivitra.patientengagement.core.utilities.StringUtils;

import epic.mychart.android.library.R;

/**
 * Codes run from 0 to 26 with no gaps, and each constant passes its code to the constructor.
 * toSamlError relies on the codes being distinct, since it returns the first match.
 */
public enum SamlError {
    SUCCESS(0) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            // An empty message makes getErrorMessageWithCode return an empty string too, so
            // success yields no text to show.
            return "";
        }
    },
    /**
     * This constant has no body, so it gets the default message from the base getErrorMessage,
     * like every other constant without a body.
     */
    PENDING(1),
    INVALID_CONFIGURATION(2) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            // A null or whitespace-only name selects the generic wording; otherwise the name is
            // passed as the format argument of the named wording. INVALID_CREDENTIAL and
            // UNKNOWN_ERROR use this same pair of strings.
            if (StringUtils.isNullOrWhiteSpace(identitySystem)) {
                return context.getString(R.string.wp_login_saml_error_default_generic_identity_system);
            } else {
                return context.getString(R.string.wp_login_saml_error_default_identity_system, identitySystem);
            }
        }
    },
    CONFIGURATION_ABSENT(3),
    INVALID_CREDENTIAL(4) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            if (StringUtils.isNullOrWhiteSpace(identitySystem)) {
                return context.getString(R.string.wp_login_saml_error_default_generic_identity_system);
            } else {
                return context.getString(R.string.wp_login_saml_error_default_identity_system, identitySystem);
            }
        }
    },
    SESSION_EXPIRED(5) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_session_expire);
        }
    },
    REPLAY_ATTACK(6) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            // This makes the same null-or-blank choice as above, but uses its own pair of replay
            // wording strings.
            if (StringUtils.isNullOrWhiteSpace(identitySystem)) {
                return context.getString(R.string.wp_login_saml_error_replay_attack_generic_identity_system);
            } else {
                return context.getString(R.string.wp_login_saml_error_replay_attack_identity_system, identitySystem);
            }
        }
    },
    UNKNOWN_ERROR(7) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            if (StringUtils.isNullOrWhiteSpace(identitySystem)) {
                return context.getString(R.string.wp_login_saml_error_default_generic_identity_system);
            } else {
                return context.getString(R.string.wp_login_saml_error_default_identity_system, identitySystem);
            }
        }
    },
    NO_PATIENT_ACCOUNT(8) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_no_account);
        }
    },
    NO_MYCHART_ACCOUNT(9) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            // This shares the no-account message with NO_PATIENT_ACCOUNT, so the two codes differ
            // only in the number that getErrorMessageWithCode appends.
            return context.getString(R.string.wp_prelogin_saml_error_no_account);
        }
    },
    NO_LOGIN_TOKEN(10),
    INVALID_IDP(11),
    PATIENT_ON_OTHER_DEPLOYMENT(12),
    DB_IN_SRO(13) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_readonly);
        }
    },
    LOGIN_FAILURE(14) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_login_failure);
        }
    },
    PASSWORD_EXPIRED(15),
    LOGIN_INACTIVE(16) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_login_inactive);
        }
    },
    LOGIN_DELETED(17) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_login_alert_login_deleted_error);
        }
    },
    LOGIN_EXPIRED(18) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_login_alert_login_expired_error);
        }
    },
    UNAUTHORIZED_WEB_SITE(19) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_unauthorized_website);
        }
    },
    NON_HOME_ACCESS(20) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_non_home_access);
        }
    },
    REHOME_OR_MERGE_IN_PROGRESS(21) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_rehome_or_merge_in_progress);
        }
    },
    REMOTELY_AUTHORIZED(22),
    REMOTE_AUTHORIZATION_FAILED(23) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_prelogin_saml_error_remote_authorization_failed);
        }
    },
    PROXY_ACCOUNT_ONLY(24) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_login_alert_proxy_account_only_error);
        }
    },
    MAXIMUM_ATTEMPTS_EXCEEDED(25) {
        @Override
        public String getErrorMessage(Context context, String identitySystem) {
            return context.getString(R.string.wp_login_alert_maximum_attampts_exceeded_error);
        }
    },
    SAME_DEPLOYMENT_PROXY_LOGIN(26);
    /**
     * Turns an error code into an enum value.
     *
     * @param errorCode The error code.
     * @return The SamlError enum that corresponds to that code.
     */
    public static SamlError toSamlError(int errorCode) {
        // A linear scan over all constants; the first one whose code equals errorCode wins.
        for(SamlError value : SamlError.values()) {
            if(value.getValue() == errorCode)
                return value;
        }

        // Any code outside 0 to 26 lands here. For example, toSamlError(99) returns UNKNOWN_ERROR,
        // whose getValue() is 7, so the formatted message reports 7 rather than 99.
        return UNKNOWN_ERROR;
    }

    /**
     * Converts the error code to the UI error message
     *
     * @param context          {@link Context}
     * @param identitySystemId identity string
     * @return appropriate error message
     */
    public String getErrorMessage(Context context, String identitySystemId) {
        // This is the fallback for constants that declare no override, and it ignores both the
        // identity system and the code.
        return context.getString(R.string.wp_prelogin_saml_error_default);
    }

    /**
     * Gets a formatted error message with the corresponding error code appended.
     *
     * @param context          The current context.
     * @param identitySystem   The current identity system. Used when getting the error message.
     * @return A formatted message with error code appended.
     */
    public String getErrorMessageWithCode(Context context, String identitySystem) {
        // This dispatches to the constant's own override, if it has one.
        String errorMsg = getErrorMessage(context, identitySystem);
        // Null or blank messages are not formatted, so SUCCESS produces an empty string instead of
        // a bare code.
        if (StringUtils.isNullOrWhiteSpace(errorMsg)) {
            return "";
        } else {
            // The message goes to the resource format string first and this constant's numeric
            // code second.
            return String.format(context.getString(R.string.wp_prelogin_saml_error_code),
                    errorMsg,
                    value);
        }
    }

    public int getValue() {
        return value;
    }

    /**
     * Enum constructors are implicitly private, and value is fixed for each constant once it is
     * created.
     */
    SamlError(int errorCode) {
        value = errorCode;
    }

    private final int value;
}
