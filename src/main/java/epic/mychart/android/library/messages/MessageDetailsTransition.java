package epic.mychart.android.library.messages;

import android.transition.ChangeBounds;
import android.transition.ChangeTransform;
import android.transition.TransitionSet;

/**
 * Shared-element transition between a message cell and the message details: the shared view
 * moves and resizes into place.
 */
public class MessageDetailsTransition extends TransitionSet {
    public MessageDetailsTransition() {
        setOrdering(ORDERING_TOGETHER);
        addTransition(new ChangeBounds())
                .addTransition(new ChangeTransform());
    }
}
