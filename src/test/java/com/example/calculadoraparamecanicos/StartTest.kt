package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithText
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

@RunWith(RobolectricTestRunner::class)
class StartTest {
    init {
        TestServer
    }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun splashThenHome() {
        composeRule.onNodeWithText("Created By Example Garage").assertExists()
        composeRule.mainClock.advanceTimeBy(3_500)
        composeRule.onNodeWithText("Bienvenido a la Calculadora para Mecánicos").assertExists()
        composeRule.onNodeWithText("Created By Example Garage").assertDoesNotExist()
    }
}
