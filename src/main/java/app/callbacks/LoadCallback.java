package app.callbacks;

import java.io.IOException;

import epic.mychart.android.library.customobjects.AttachmentInfo;

/**
 * Reports how an attachment load ended: success or cancellation with the attachment, or an
 * IOException on failure.
 */
public interface LoadCallback {
	void onSuccess(AttachmentInfo attachment);
	void onCancel(AttachmentInfo attachment);
	void onError(IOException error);
}
