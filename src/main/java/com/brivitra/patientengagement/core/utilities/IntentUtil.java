/*
 * Builds an ACTION_VIEW intent for a URL string. Null or blank input returns null instead, so
 * callers must check before starting an activity.
 */
package com.brivitra.patientengagement.core.utilities;

import android.content.Intent;
import android.net.Uri;

/**
 * Util class for Intents
 */
public final class IntentUtil {

    private IntentUtil(){

    }

    public static Intent getBrowserIntent(String url) {
        if (StringUtils.isNullOrWhiteSpace(url)) {
            return null;
        } else {
            return getHttpGetIntent(Uri.parse(url));
        }
    }

    private static Intent getHttpGetIntent(Uri uri) {
        return new Intent(Intent.ACTION_VIEW, uri);
    }
}
