/*
 * Holds the shared setup for the UI tests. One MockWebServer answers the update check and records
 * chat requests. RunningApp launches MainActivity under Robolectric, with helpers to pass the
 * splash, click, and assert texts.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import org.junit.Rule
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import java.util.concurrent.CopyOnWriteArrayList

/** One local server for the tests: the update check (same version as the app) and the chat API. */
object TestServer {
    /**
     * Written by the test thread and read on the server's dispatch thread, hence volatile.
     */
    @Volatile
    var chatResponse = MockResponse()
    val chatRequests = CopyOnWriteArrayList<RecordedRequest>()

    init {
        val server = MockWebServer()
        server.dispatcher = object : Dispatcher() {
            override fun dispatch(request: RecordedRequest): MockResponse =
                if (request.path == "/version.json") {
                    MockResponse().setBody("""{"latestVersion":"1.3.0","updateUrl":"http://localhost/app.apk"}""")
                } else {
                    chatRequests += request
                    chatResponse
                }
        }
        server.start()
        System.setProperty("update.base.url", server.url("/").toString())
        System.setProperty("chat.base.url", server.url("/").toString())
    }
}

/** The app as the tests run it: MainActivity in Robolectric, its servers pointed at TestServer. */
@RunWith(RobolectricTestRunner::class)
abstract class RunningApp {
    init {
        // Touching the object runs its init once per JVM, which starts the server and sets the URL
        // properties before the rule launches MainActivity.
        TestServer
    }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    /**
     * Advances the compose clock by 3.5 s, past the 3 s splash delay.
     */
    fun passSplash() = composeRule.mainClock.advanceTimeBy(3_500)

    fun click(text: String) = composeRule.onNodeWithText(text).performClick()

    fun shows(vararg texts: String) = texts.forEach { composeRule.onNodeWithText(it).assertExists() }
}
