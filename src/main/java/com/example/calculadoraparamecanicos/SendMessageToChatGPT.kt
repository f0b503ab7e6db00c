package com.example.calculadoraparamecanicos

import kotlinx.coroutines.CancellationException
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

// Función para enviar mensaje a ChatGPT
suspend fun sendMessageToChatGPT(userMessage: String, apiKey: String): Message? {
    val retrofit = Retrofit.Builder()
        .baseUrl(System.getProperty("chat.base.url", "https://api.openai.com/"))
        .addConverterFactory(GsonConverterFactory.create())
        .client(OkHttpClient.Builder().addInterceptor(HttpLoggingInterceptor().apply {
            level = HttpLoggingInterceptor.Level.BODY
            // BODY level logs headers too, so the bearer key is masked in the log.
            redactHeader("Authorization")
        }).build())
        .build()

    val service = retrofit.create(OpenAIApiService::class.java)

    val request = OpenAIRequest(
        model = "gpt-3.5-turbo",
        messages = listOf(
            Message("system", "You are a helpful assistant."),
            Message("user", userMessage)
        )
    )

    // Failures other than cancellation come back as a "chatgpt" message, never thrown; null
    // means only an empty choices list or a choice without a message.
    return try {
        val response = service.sendMessage("Bearer $apiKey", request)
        // Only the first choice is used.
        response.choices.firstOrNull()?.message
    } catch (e: CancellationException) {
        throw e
    } catch (e: Exception) {
        // Cualquier error se devuelve como mensaje de "chatgpt"
        Message("chatgpt", "Error: ${e.message}")
    }
}
