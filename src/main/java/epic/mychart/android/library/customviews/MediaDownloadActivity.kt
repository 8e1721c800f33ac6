package epic.mychart.android.library.customviews

import android.app.PendingIntent
import android.content.Intent
import android.os.Bundle
import android.widget.Toast

import com.brivitra.patientengagement.core.utilities.ToastUtil

import epic.mychart.android.library.R
import epic.mychart.android.library.customactivities.TitledMyChartActivity
import epic.mychart.android.library.utilities.DeviceUtil
import epic.mychart.android.library.utilities.NotificationUtil

import kotlin.jvm.JvmField

/**
 * Class that encapsulates the common `onActivityResult` logic for activities
 * that download files
 *
 */
abstract class MediaDownloadActivity : TitledMyChartActivity() {
    /**
     * The bytes of the file that we're downloading.
     */
    @JvmField
    var fileBytes: ByteArray? = null

    /**
     * This class saves and restores nothing, including fileBytes.
     */
    override fun saveState(saveInstanceState: Bundle?) {
        // no-op
    }

    override fun restoreCustomState(retainedState: Any?): Boolean {
        return false
    }

    override fun restoreState(savedInstanceState: Bundle?) {
        // no-op
    }

    override fun showData() {
        // no-op
    }

    override fun fetchData() {
        // no-op
    }

    override fun isDataShown(): Boolean {
        return false
    }

    /**
     * Always reports not authenticated, not pending setup and no retained state.
     */
    override fun isDataLoaded(): Boolean {
        return false
    }

    override fun getRetainedState(): Any? {
        return null
    }

    override fun handleActivityResult(requestCode: Int, resultCode: Int, data: Intent?) {
        // Runs the base handling first, for every request code.
        super.handleActivityResult(requestCode, resultCode, data)
        // 733 is the request code used when asking where to save a downloaded file
        if (requestCode == 733 && resultCode == RESULT_OK) {
            val returnUri = data?.data
            // Without a returned URI or downloaded bytes nothing is written and no message or
            // notification is shown.
            if (returnUri != null && fileBytes != null) {
                // Create a new file on the device and write the contents of the downloaded file to it
                val `is` = contentResolver.openFileDescriptor(returnUri, "w")
                DeviceUtil.writeToDescriptor(`is`, fileBytes)

                // After the file is downloaded to the device, show a success message and a notification saying that it was successful
                ToastUtil.makeText(
                    this, R.string.wp_file_download_success_message, Toast.LENGTH_SHORT
                ).show()
                // The same id, 50001, is passed for every download. The intent opens the downloads
                // view.
                NotificationUtil.showGeneralNotification(
                    this,
                    getString(R.string.app_name),
                    getString(R.string.wp_file_download_success_message),
                    50001,
                    Intent("android.intent.action.VIEW_DOWNLOADS"),
                    PendingIntent.FLAG_UPDATE_CURRENT)
            }
        }
    }


    override fun setupScreen() {
        // no-op
    }
}
