/*
 * Opens an appointment-reminder deep link through DeepLinkActivity and checks that it hands on to
 * AppointmentActivity, which shows the department's place, the provider and the time.
 * WayfindingRun starts the stubbed app before each test and stops it after.
 */
package com.prinelio.client.ui.appointment

import android.content.Intent
import android.net.Uri
import android.view.View
import android.widget.TextView
import com.prinelio.client.testsupport.WayfindingRun
import com.prinelio.client.ui.startup.DeepLinkActivity
import edu.miami.uhealth.R
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.Robolectric
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.experimental.LazyApplication

/** W17: an appointment reminder link (as a push or message carries it) opens the reminder for its department. */
@RunWith(RobolectricTestRunner::class)
@LazyApplication(LazyApplication.LazyLoad.ON)
class AppointmentReminderJobTest {
    /**
     * One run per test instance; its stub exists only between start and stop.
     */
    private val run = WayfindingRun()

    @Before fun start() = run.start()
    @After fun stop() = run.stop()

    @Test
    fun reminderLinkShowsPlaceTimeAndProvider() {
        // The query carries the department code, a start time with no zone and a percent-encoded
        // provider name that the screen shows decoded.
        val link = Uri.parse("gozio://open/appointmentReminder?departmentId=D200&startTime=2030-03-04T09:30:00&providerName=Dr.%20Ana%20Garcia")
        val linkScreen = Robolectric.buildActivity(DeepLinkActivity::class.java, Intent(Intent.ACTION_VIEW, link)).setup().get()
        // Robolectric does not launch started activities, so the reminder is built from the intent
        // the link screen started.
        val next = run.nextStarted(linkScreen)
        assertEquals(AppointmentActivity::class.java.name, next.component?.className)

        val reminder = Robolectric.buildActivity(AppointmentActivity::class.java, next).setup().get()
        val location = reminder.findViewById<TextView>(R.id.locationText)!!
        // The department code D200 is the Central Tower building of the data set.
        run.waitFor("the place") { location.text.toString().takeIf { it.startsWith("Central Tower") } }
        assertEquals("Dr. Ana Garcia", reminder.findViewById<TextView>(R.id.providerText)!!.text.toString())
        assertEquals(View.VISIBLE, reminder.findViewById<View>(R.id.dateTimeGroup)!!.visibility)
        // A contains-check on 9:30 accepts both 9:30 AM and 09:30.
        assertTrue(reminder.findViewById<TextView>(R.id.dateTimeText)!!.text.toString().contains("9:30"))
    }
}
