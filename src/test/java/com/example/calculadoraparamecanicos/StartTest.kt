package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.onNodeWithText
import org.junit.Test

class StartTest : RunningApp() {
    @Test
    fun splashThenHome() {
        composeRule.onNodeWithText("Created By Example Garage").assertExists()
        passSplash()
        composeRule.onNodeWithText("Bienvenido a la Calculadora para Mecánicos").assertExists()
        composeRule.onNodeWithText("Created By Example Garage").assertDoesNotExist()
    }
}
