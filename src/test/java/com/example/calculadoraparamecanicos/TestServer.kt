package com.example.calculadoraparamecanicos

import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest

/** One local server for the tests: the update check (same version as the app) and the chat API. */
object TestServer {
    var chatResponse = MockResponse()
    val chatRequests = mutableListOf<RecordedRequest>()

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
