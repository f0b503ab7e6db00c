package com.example.calculadoraparamecanicos

import android.content.Context
import android.content.Intent
import android.net.Uri
import androidx.compose.material3.Button
import androidx.compose.material3.Text
import androidx.compose.material3.TextButton
import androidx.compose.runtime.Composable
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import retrofit2.http.GET

/** The update server: the latest version of the app and where to download it. */
interface UpdateApiService {
    @GET("version.json")
    suspend fun getLatestVersion(): UpdateInfo
}

data class UpdateInfo(val latestVersion: String, val updateUrl: String)

/**
 * Asks the server for the latest version; when it is newer than currentVersion (compared part by
 * part as numbers), hands its URL to the activity and asks for the update, on the main thread.
 * A failed request asks nothing, so the app stays usable.
 */
suspend fun fetchUpdate(service: UpdateApiService, currentVersion: String, activity: MainActivity) {
    val info = try {
        service.getLatestVersion()
    } catch (e: Exception) {
        return
    }
    val latest = info.latestVersion.split('.').map { it.toIntOrNull() ?: 0 }
    val current = currentVersion.split('.').map { it.toIntOrNull() ?: 0 }
    val difference = (0 until maxOf(latest.size, current.size))
        .map { latest.getOrElse(it) { 0 } - current.getOrElse(it) { 0 } }
        .firstOrNull { it != 0 } ?: 0
    if (difference > 0) {
        withContext(Dispatchers.Main.immediate) {
            activity.updateUrl = info.updateUrl
            activity.isUpdateRequired = true
        }
    }
}

@Composable
fun UpdateConfirmButton(updateUrl: String, context: Context) {
    Button(onClick = { context.startActivity(Intent(Intent.ACTION_VIEW, Uri.parse(updateUrl))) }) {
        Text("Actualizar")
    }
}

@Composable
fun UpdateDismissButton(context: Context) {
    TextButton(onClick = { closeApp(context) }) {
        Text("Salir")
    }
}
