/*
 * Declares the deep-link component. It holds a pending URL that can be read and cleared, builds or
 * launches activities for an action string, and builds HTTP deep-link URLs from an action plus
 * query parameters.
 */
package com.brivitra.patientengagement.core.component;

import android.content.Context;
import android.content.Intent;

import com.brivitra.patientengagement.core.session.IPEPerson;

import java.util.HashMap;

public interface IDeepLinkComponentAPI extends IComponentAPI{

    String getEpicMyChartUrl();

    void clearEpicMyChartUrl();

    void launchActivity(Context context, IPEPerson person, String action, String url);

    Intent makeIntentForActivity (String action, Context context);

    String getPushNotificationOrgId();

    String constructEpicHttpDeepLinkUrl(String action, HashMap<String, String> queryStringParams);
}
