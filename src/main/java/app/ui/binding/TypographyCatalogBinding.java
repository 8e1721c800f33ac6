/*
 * Inflates or binds a scrolling typography catalog page that holds thirteen TextViews, named body1
 * through subtitle2. inflate inflates the layout detached, optionally adds it to parent, and
 * passes it to bind. bind searches under the ScrollView root for the thirteen children in the same
 * order as the constructor parameters, recording each id just before its lookup. It constructs the
 * holder only after all thirteen are found. The first absent view raises a NullPointerException
 * whose message names its resource.
 */
package app.ui.binding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.viewbinding.ViewBindings;

import edu.miami.uhealth.R;

public final class TypographyCatalogBinding {

    /**
     * The same object that was passed to bind, cast to ScrollView, and what getRoot returns.
     */
    @NonNull
    public final ScrollView rootView;

    @NonNull
    public final TextView body1;

    @NonNull
    public final TextView body2;

    /**
     * The field is named button but is bound as a TextView, so only TextView members are available
     * through it.
     */
    @NonNull
    public final TextView button;

    @NonNull
    public final TextView caption;

    @NonNull
    public final TextView headline1;

    @NonNull
    public final TextView headline2;

    @NonNull
    public final TextView headline3;

    @NonNull
    public final TextView headline4;

    @NonNull
    public final TextView headline5;

    @NonNull
    public final TextView headline6;

    @NonNull
    public final TextView overline;

    @NonNull
    public final TextView subtitle1;

    @NonNull
    public final TextView subtitle2;

    /**
     * The parameters follow the lookup order in bind. The constructor itself does no null checks
     * and relies on bind passing only views it actually found.
     */
    public TypographyCatalogBinding(
            @NonNull final ScrollView rootView,
            @NonNull final TextView body1,
            @NonNull final TextView body2,
            @NonNull final TextView button,
            @NonNull final TextView caption,
            @NonNull final TextView headline1,
            @NonNull final TextView headline2,
            @NonNull final TextView headline3,
            @NonNull final TextView headline4,
            @NonNull final TextView headline5,
            @NonNull final TextView headline6,
            @NonNull final TextView overline,
            @NonNull final TextView subtitle1,
            @NonNull final TextView subtitle2
    ) {
        this.rootView = rootView;
        this.body1 = body1;
        this.body2 = body2;
        this.button = button;
        this.caption = caption;
        this.headline1 = headline1;
        this.headline2 = headline2;
        this.headline3 = headline3;
        this.headline4 = headline4;
        this.headline5 = headline5;
        this.headline6 = headline6;
        this.overline = overline;
        this.subtitle1 = subtitle1;
        this.subtitle2 = subtitle2;
    }

    @NonNull
    public ScrollView getRoot() {
        return rootView;
    }

    @NonNull
    public static TypographyCatalogBinding inflate(
            @NonNull final LayoutInflater inflater,
            @Nullable final ViewGroup parent,
            final boolean attachToParent
    ) {
        final View root = inflater.inflate(R.layout.fragment_typography_catalog, parent, false);

        if (attachToParent) {
            // attachToParent true needs a non-null parent. Since the inflater was told not to
            // attach, this is the only place the view joins parent.
            parent.addView(root);
        }

        return bind(root);
    }

    @NonNull
    public static TypographyCatalogBinding bind(
            @NonNull final View rootView
    ) {
        // Left unassigned at declaration. The block's first statement sets it, so it always holds
        // a real id by the time the error path reads it.
        int id;

        missingId: {
            // Worked case: if body1 and body2 are found but button is missing, id was set to the
            // button id just before that lookup. The break then jumps past the constructor, the
            // message names button, and the remaining ten lookups never run.
            id = R.id.body1;
            final TextView body1 = ViewBindings.findChildViewById(rootView, R.id.body1);

            if (body1 == null) {
                break missingId;
            }

            id = R.id.body2;
            final TextView body2 = ViewBindings.findChildViewById(rootView, R.id.body2);

            if (body2 == null) {
                break missingId;
            }

            id = R.id.button;
            final TextView button = ViewBindings.findChildViewById(rootView, R.id.button);

            if (button == null) {
                break missingId;
            }

            id = R.id.caption;
            final TextView caption = ViewBindings.findChildViewById(rootView, R.id.caption);

            if (caption == null) {
                break missingId;
            }

            // The six headline lookups run in numeric order, so when several are missing the
            // lowest-numbered one is reported.
            id = R.id.headline1;
            final TextView headline1 = ViewBindings.findChildViewById(rootView, R.id.headline1);

            if (headline1 == null) {
                break missingId;
            }

            id = R.id.headline2;
            final TextView headline2 = ViewBindings.findChildViewById(rootView, R.id.headline2);

            if (headline2 == null) {
                break missingId;
            }

            id = R.id.headline3;
            final TextView headline3 = ViewBindings.findChildViewById(rootView, R.id.headline3);

            if (headline3 == null) {
                break missingId;
            }

            id = R.id.headline4;
            final TextView headline4 = ViewBindings.findChildViewById(rootView, R.id.headline4);

            if (headline4 == null) {
                break missingId;
            }

            id = R.id.headline5;
            final TextView headline5 = ViewBindings.findChildViewById(rootView, R.id.headline5);

            if (headline5 == null) {
                break missingId;
            }

            id = R.id.headline6;
            final TextView headline6 = ViewBindings.findChildViewById(rootView, R.id.headline6);

            if (headline6 == null) {
                break missingId;
            }

            // overline, subtitle1 and subtitle2 are the last three checks. A missing subtitle2 is
            // detected only after all twelve earlier views were found.
            id = R.id.overline;
            final TextView overline = ViewBindings.findChildViewById(rootView, R.id.overline);

            if (overline == null) {
                break missingId;
            }

            id = R.id.subtitle1;
            final TextView subtitle1 = ViewBindings.findChildViewById(rootView, R.id.subtitle1);

            if (subtitle1 == null) {
                break missingId;
            }

            id = R.id.subtitle2;
            final TextView subtitle2 = ViewBindings.findChildViewById(rootView, R.id.subtitle2);

            if (subtitle2 == null) {
                break missingId;
            }

            // The root is cast here only after all thirteen lookups succeed. A root that is not a
            // ScrollView fails at this point with ClassCastException.
            return new TypographyCatalogBinding(
                    (ScrollView) rootView,
                    body1, body2, button, caption,
                    headline1, headline2, headline3, headline4, headline5, headline6,
                    overline, subtitle1, subtitle2
            );
        }

        // Resolves id to its full resource name for the message. An id these resources do not know
        // would throw Resources.NotFoundException instead of the NullPointerException below.
        final String missingId = rootView.getResources().getResourceName(id);

        // concat appends the resolved name to the fixed prefix, giving one message per failure
        // that identifies exactly one missing view.
        throw new NullPointerException("Missing required view with ID: ".concat(missingId));
    }

}
