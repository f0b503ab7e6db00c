/*
 * Picks which screen the activity shows from two remembered states and the activity's update
 * fields. A LaunchedEffect keyed on Unit runs VersionCheckEffect once when this content enters
 * composition, and hands it both states and the current version.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import androidx.compose.runtime.Composable
import androidx.compose.runtime.LaunchedEffect
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier

class OnCreateContent (
    private val activity: MainActivity,
    private val currentVersion: String
) {
    @Composable
    operator fun invoke() {
        // Estados
        val showSplashScreen = remember { mutableStateOf(true) }
        // Starts true, so the no-internet dialog only appears once something sets this to false.
        val isInternetAvailable = remember { mutableStateOf(true) }

        // Lógica de verificación de versión al iniciar la actividad
        LaunchedEffect(Unit, VersionCheckEffect(activity, currentVersion, showSplashScreen, isInternetAvailable))

        Surface(
            modifier = Modifier.fillMaxSize(),
            color = MaterialTheme.colorScheme.background
        ) {
            // Branch order sets priority: with the splash off and no internet, the dialog shows
            // even when an update is required.
            when {
                showSplashScreen.value -> activity.SplashScreen()
                !isInternetAvailable.value -> activity.NoInternetDialog(onCloseApp = NoInternetCloseAppAction(activity))
                activity.isUpdateRequired -> activity.UpdateScreen(activity.updateUrl)
                else -> activity.MainScreen()
            }
        }
    }
}
