package com.brivitra.patientengagement.authentication.login.utilities;

import android.graphics.Rect;
import android.view.View;
import android.view.ViewTreeObserver;

/**
 * Tells its listener when the soft keyboard opens or closes, judged from how much of the root view the
 * window still shows (the keyboard takes more than a quarter of it).
 */
public class KeyboardVisibilityDetector implements ViewTreeObserver.OnGlobalLayoutListener {

    public interface OnKeyboardVisibilityListener {
        void onKeyboardVisibilityChanged(boolean isKeyboardVisible);
    }

    private final View _rootView;
    private final OnKeyboardVisibilityListener _listener;
    private boolean _isKeyboardVisible;

    public KeyboardVisibilityDetector(View rootView, OnKeyboardVisibilityListener listener) {
        _rootView = rootView;
        _listener = listener;
        _rootView.getViewTreeObserver().addOnGlobalLayoutListener(this);
    }

    @Override
    public void onGlobalLayout() {
        Rect visible = new Rect();
        _rootView.getWindowVisibleDisplayFrame(visible);
        int screenHeight = _rootView.getRootView().getHeight();
        boolean isVisible = screenHeight > 0 && (screenHeight - visible.bottom) > screenHeight / 4;
        if (isVisible != _isKeyboardVisible) {
            _isKeyboardVisible = isVisible;
            _listener.onKeyboardVisibilityChanged(isVisible);
        }
    }
}
