/*
 * Checks that the splash text shows first, and that after 3.5 s of a frozen compose clock only the
 * home screen remains.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : RunningApp() {
    @Test
    fun splashThenHome() {
        composeRule.mainClock.autoAdvance = false
        shows("Created By Example Garage")
        passSplash()
        shows("Bienvenido a la Calculadora para Mecánicos")
        composeRule.onNodeWithText("Created By Example Garage").assertDoesNotExist()
    }
}
