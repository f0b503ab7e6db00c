package com.example.calculadoraparamecanicos

import android.content.Intent
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.Shadows.shadowOf

@RunWith(RobolectricTestRunner::class)
class NavigationTest {
    init {
        TestServer
    }

    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Before
    fun passSplash() = composeRule.mainClock.advanceTimeBy(3_500)

    private fun click(text: String) = composeRule.onNodeWithText(text).performClick()

    private fun shows(text: String) = composeRule.onNodeWithText(text).assertExists()

    @Test
    fun menusOpenFunctionsAndBackReturnsStepByStep() {
        click("Funciones")
        click("Diagnóstico")
        click("Diagnóstico de Baterías")
        shows("Funcionalidad en Desarrollo")
        composeRule.onNodeWithContentDescription("Back").performClick()
        shows("Códigos de Error OBD-II")
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Conversiones")
        click("Presiones")
        shows("Valor")
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        shows("Torque")
        click("Inicio")
        shows("Bienvenido a la Calculadora para Mecánicos")
        composeRule.onNodeWithContentDescription("Back").assertDoesNotExist()
    }

    @Test
    fun socialButtonOpensItsPage() {
        composeRule.onNodeWithContentDescription("Síguenos en YouTube").performScrollTo().performClick()
        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.youtube.com/@example", intent.dataString)
    }
}
