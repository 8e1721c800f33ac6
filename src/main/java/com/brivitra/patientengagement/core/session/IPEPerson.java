package com.brivitra.patientengagement.core.session;

import android.content.Context;
import android.graphics.Bitmap;

import com.brivitra.patientengagement.core.webservice.annotation.UrlType;

/**
 * A person shown in the portal: the signed-in user or a patient the user can access.
 */
public interface IPEPerson {
    String getIdentifier();

    String getName();

    String getNickname();

    String getNickname(Context context, boolean capitalized);

    String getFullname();

    Bitmap getPhoto(Context context);

    Bitmap getPhoto(Context context, boolean withInitials);

    int getColor(Context context);

    int getTextColor(Context context);

    String getWebServiceUrl(UrlType urlType);

    boolean hasSecurityPoint(String securityPoint);

    void updatePhoto(Bitmap bitmap);

    void updateNickname(String nickname);

    void updateColorIndex(int colorIndex);
}
