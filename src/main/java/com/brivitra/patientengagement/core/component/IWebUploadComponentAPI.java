package com.brivitra.patientengagement.core.component;

import android.net.Uri;
import android.webkit.ValueCallback;

import androidx.fragment.app.FragmentActivity;

/**
 * Picks or captures files for a web page's file input.
 */
public interface IWebUploadComponentAPI extends IComponentAPI {
    boolean handleCapture(FragmentActivity activity, ValueCallback<Uri[]> filePathCallback, String[] acceptTypes);
}
