/*
 * Abstract AsyncCallback base that keeps the view and WebServer passed to its constructor in
 * public, reassignable fields.
 */
package epic.mychart.android.library.utilities;

import android.view.View;

import epic.mychart.android.library.prelogin.WebServer;

public abstract class ServerViewCallback<T> implements AsyncCallback<T> {
    public View view;
    public WebServer server;

    /**
     * Stores both arguments without null checks, so either field may be null.
     */
    public ServerViewCallback(View view, WebServer server) {
        this.view = view;
        this.server = server;
    }

}
