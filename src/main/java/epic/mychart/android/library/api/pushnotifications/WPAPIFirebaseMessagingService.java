package epic.mychart.android.library.api.pushnotifications;

import com.google.firebase.messaging.FirebaseMessagingService;

/**
 * Public base for a host application's push handler. The host's own Firebase messaging service
 * hands the MyChart pushes and token refreshes to its subclass of this class.
 */
public class WPAPIFirebaseMessagingService extends FirebaseMessagingService {
}
