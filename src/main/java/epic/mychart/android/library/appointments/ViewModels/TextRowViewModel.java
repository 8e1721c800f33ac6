/*
 * A list row showing one text, resolved from its provider when read; getText throws if the
 * provider is null.
 */
package epic.mychart.android.library.appointments.ViewModels;

import android.content.Context;

import epic.mychart.android.library.customobjects.StringProvider;

public class TextRowViewModel implements ListItemViewModel {

    public StringProvider text;

    public TextRowViewModel(StringProvider text) {
        this.text = text;
    }

    public String getText(Context context) {
        return text.getString(context);
    }
}
