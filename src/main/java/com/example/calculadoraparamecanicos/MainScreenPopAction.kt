/*
 * Undoes one navigation step as a plain callable action: it restores the newest saved screen and
 * removes that screen from the shared history list.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import com.example.calculadoraparamecanicos.MainActivity.Screen

internal class MainScreenPopAction(
    private val previousScreensDelegate: MutableState<List<Screen>>,
    private val currentScreenDelegate: MutableState<Screen>
) : () -> Unit {
    // Access the delegated properties inside the action
    private var previousScreens by previousScreensDelegate
    private var currentScreen by currentScreenDelegate

    override fun invoke() {
        // Needs a non-empty history, because last() throws on an empty list.
        currentScreen = previousScreens.last()
        previousScreens = previousScreens.dropLast(1)
    }
}
