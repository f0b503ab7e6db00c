/*
 * Tests the chat screen against TestServer. The saved key survives activity recreation and goes
 * out as a bearer header, sent and received lines appear with their prefixes, blank input sends
 * nothing, and an HTTP 500 becomes an error line.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.hasText
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performTextInput
import okhttp3.mockwebserver.MockResponse
import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Before
import org.junit.Test

class ChatTest : RunningApp() {
    @Before
    fun openChat() {
        // TestServer is one object shared by every test, so requests left by earlier tests are
        // cleared first.
        TestServer.chatRequests.clear()
        passSplash()
        click("Chat")
    }

    private fun send(message: String) {
        composeRule.onNodeWithText("Mensaje").performTextInput(message)
        click("Enviar")
    }

    private fun waitFor(text: String) =
        composeRule.waitUntil(5_000) { composeRule.onAllNodes(hasText(text, substring = true)).fetchSemanticsNodes().isNotEmpty() }

    @Test
    fun savedKeyIsSentWithTheMessageAfterRecreation() {
        composeRule.onNodeWithText("Clave de API").performTextInput("sk-test")
        // Recreation drops the composition's state, so only the persisted key can carry over; the
        // app restarts at the splash, so the chat is opened again.
        composeRule.activityRule.scenario.recreate()
        openChat()
        TestServer.chatResponse = MockResponse()
            .setBody("""{"choices":[{"message":{"role":"assistant","content":"Revisa la bujía"}}]}""")
        send("El motor falla")
        shows("Tú: El motor falla")
        waitFor("ChatGPT: Revisa la bujía")
        // single() also fails if more or fewer than one request reached the chat path.
        val request = TestServer.chatRequests.single()
        assertEquals("Bearer sk-test", request.getHeader("Authorization"))
        assertTrue(request.body.readUtf8().contains("\"content\":\"El motor falla\""))
    }

    @Test
    fun serverErrorIsShownAndBlankMessageIsNotSent() {
        send("   ")
        composeRule.onNodeWithText("Tú:", substring = true).assertDoesNotExist()
        assertTrue(TestServer.chatRequests.isEmpty())
        TestServer.chatResponse = MockResponse().setResponseCode(500)
        send("Hola")
        waitFor("ChatGPT: Error: HTTP 500")
    }
}
