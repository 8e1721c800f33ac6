/*
 * Feeds version lists, parsed from JSON with Jackson, into VersionFileManager.showVersionNotices
 * and checks which IpsMessage it posts on the default EventBus. The test instance subscribes
 * before each test and collects every message posted. After each test it unregisters and clears
 * EventBus's static default instance by reflection. The boolean second argument decides whether
 * end-of-life notices may be posted.
 */
package com.prinelio.client.data.repository

import com.fasterxml.jackson.module.kotlin.jacksonObjectMapper
import com.fasterxml.jackson.module.kotlin.readValue
import com.prinelio.client.data.model.api.version.VersionList
import ips.model.IpsMessage
import org.greenrobot.eventbus.EventBus
import org.greenrobot.eventbus.Subscribe
import org.junit.After
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.annotation.Config

/** The version gate: the server's lists against the app version 5.1.0.17665. */
@RunWith(RobolectricTestRunner::class)
@Config(application = android.app.Application::class)
class VersionFileManagerTest {

    private val posted = mutableListOf<IpsMessage>()

    @Subscribe
    fun onMessage(message: IpsMessage) { posted += message }

    @Before fun register() = EventBus.getDefault().register(this)
    @After fun unregister() {
        EventBus.getDefault().unregister(this)
        // Leaves no default EventBus behind: GZApplication installs its own in later tests.
        EventBus::class.java.getDeclaredField("defaultInstance").apply { isAccessible = true }.set(null, null)
    }

    private fun list(json: String): VersionList = jacksonObjectMapper().readValue(json)

    @Test
    fun notSupportedWinsOverEndOfLife() {
        // Both lists match the app version, yet only the not-supported message is posted, with
        // type appNotSupported.
        VersionFileManager.showVersionNotices(
            list("""{"not_supported":[{"version":"5.*","message":"too old"}],"end_of_life":[{"version":"5.1.*","message":"soon"}]}"""),
            true
        )
        assertEquals(listOf("appNotSupported" to "too old"), posted.map { it.type to it.message })
    }

    @Test
    fun endOfLifeOnlyWhenAllowed() {
        val versions = list("""{"not_supported":[{"version":"4.*","message":"x"}],"end_of_life":[{"version":"5.1.0","message":"soon"}]}""")
        // The 4.* entry does not match the app version, and end-of-life notices are not allowed,
        // so nothing is posted.
        VersionFileManager.showVersionNotices(versions, false)
        assertTrue(posted.isEmpty())
        VersionFileManager.showVersionNotices(versions, true)
        // Once allowed, the three-part pattern 5.1.0 matches the four-part app version and posts
        // appEndOfLife.
        assertEquals(listOf("appEndOfLife" to "soon"), posted.map { it.type to it.message })
    }
}
