/*
 * A clickable text span that, when tapped, opens its stored URL in a browser. It builds the intent
 * with IntentUtil and starts it from the context of the view that was clicked.
 */
package epic.mychart.android.library.messages;

import android.content.Context;
import android.content.Intent;
import android.text.style.ClickableSpan;
import android.view.View;
import android.widget.Toast;

import com.brivitra.patientengagement.core.utilities.IntentUtil;

import epic.mychart.android.library.R;

public class BrowserLinkSpan extends ClickableSpan {
    public final String url;

    public BrowserLinkSpan(String url) {
        this.url = url;
    }

    @Override
    public void onClick(View widget) {
        Context context = widget.getContext();
        Intent intent = IntentUtil.getBrowserIntent(this.url);
        // Any exception from starting the activity, such as no installed app being able to handle
        // the intent, shows a short toast instead of crashing.
        try {
            context.startActivity(intent);
        } catch (Exception e){
            Toast.makeText(context, R.string.wp_browserspan_cannotlaunch, Toast.LENGTH_SHORT).show();
        }
    }
}
