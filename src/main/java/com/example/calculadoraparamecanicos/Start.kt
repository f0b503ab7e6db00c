package com.example.calculadoraparamecanicos

import android.app.Activity
import android.content.Context
import androidx.compose.material3.MaterialTheme
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.delay

/** The app's theme: Material 3 with its defaults. */
@Composable
fun CalculadoraMecanicosTheme(content: @Composable () -> Unit) {
    MaterialTheme(content = content)
}

/** The content MainActivity sets: the composable entry point OnCreateContent. */
@Composable
fun MainActivityContent(activity: MainActivity, currentVersion: String) {
    OnCreateContent(activity, currentVersion)()
}

/**
 * Run once by OnCreateContent's LaunchedEffect: starts the update check, keeps the splash for 3 s,
 * then samples the connection and ends the splash.
 */
class VersionCheckEffect(
    private val activity: MainActivity,
    private val currentVersion: String,
    private val showSplashScreen: MutableState<Boolean>,
    private val isInternetAvailable: MutableState<Boolean>
) : suspend (CoroutineScope) -> Unit {
    override suspend fun invoke(scope: CoroutineScope) {
        activity.checkForUpdate(currentVersion)
        delay(3000)
        isInternetAvailable.value = activity.isInternetAvailable()
        showSplashScreen.value = false
    }
}

/** The no-connection dialog's only action: close the app. */
class NoInternetCloseAppAction(private val activity: MainActivity) : () -> Unit {
    override fun invoke() = closeApp(activity)
}

fun closeApp(context: Context) {
    (context as? Activity)?.finishAffinity()
}
