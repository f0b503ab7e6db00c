/*
 * Stores the chat API key and sends chat messages, and defines the request and reply shapes for
 * the chat completions endpoint. A key edit goes through apiKeyChanged into both the screen state
 * and SharedPreferences. sendChatMessage appends the user's line, runs the request in a coroutine
 * through MainActivity, and appends the reply. Lists are replaced rather than mutated, so each
 * change sets a new state value.
 */
package com.example.calculadoraparamecanicos

import android.content.Context
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.launch
import retrofit2.http.Body
import retrofit2.http.Header
import retrofit2.http.POST

/** Keeps the chat API key in the app's private preferences, so it outlives the activity. */
class SecureStorage(context: Context) {
    private val preferences = context.getSharedPreferences("secure_storage", Context.MODE_PRIVATE)

    fun getApiKey(): String? = preferences.getString("api_key", null)

    /**
     * apply() writes to disk in the background but updates the in-memory map at once, so getApiKey
     * sees the new key right away.
     */
    fun saveApiKey(apiKey: String) = preferences.edit().putString("api_key", apiKey).apply()
}

fun apiKeyChanged(secureStorage: SecureStorage, apiKey: MutableState<String>, value: String) {
    apiKey.value = value
    secureStorage.saveApiKey(value)
}

/**
 * Sends a non-blank message: shows it, clears the field, and adds the reply when it comes, with
 * isTyping set meanwhile.
 */
fun sendChatMessage(
    coroutineScope: CoroutineScope,
    context: MainActivity,
    userMessage: MutableState<String>,
    apiKey: MutableState<String>,
    chatMessages: MutableState<List<Message>>,
    isTyping: MutableState<Boolean>
) {
    val text = userMessage.value
    if (text.isBlank()) return
    chatMessages.value = chatMessages.value + Message("user", text)
    userMessage.value = ""
    isTyping.value = true
    coroutineScope.launch {
        // The key is read when the coroutine runs, and text is the copy taken before the field was
        // cleared.
        val reply = context.sendMessageToChatGPT(text, apiKey.value)
        chatMessages.value = chatMessages.value + reply
        isTyping.value = false
    }
}

/**
 * A null result becomes a placeholder reply, so the chat is never left without an answer.
 */
suspend fun callChatGpt(userMessage: String, apiKey: String): Message =
    sendMessageToChatGPT(userMessage, apiKey) ?: Message("chatgpt", "Sin respuesta")

data class Message(val role: String, val content: String)

data class OpenAIRequest(val model: String, val messages: List<Message>)

data class OpenAIResponse(val choices: List<Choice>)

data class Choice(val message: Message?)

interface OpenAIApiService {
    @POST("v1/chat/completions")
    suspend fun sendMessage(@Header("Authorization") authorization: String, @Body request: OpenAIRequest): OpenAIResponse
}
