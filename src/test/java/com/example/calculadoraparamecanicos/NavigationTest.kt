/*
 * Checks that menus open the right screens, that the top bar's back arrow and the system back each
 * step back one screen, and that a social button starts a view intent for its page.
 */
package com.example.calculadoraparamecanicos

import android.content.Intent
import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performScrollTo
import org.junit.Assert.assertEquals
import org.junit.Before
import org.junit.Test
import org.robolectric.Shadows.shadowOf

class NavigationTest : RunningApp() {
    @Before
    fun openHome() = passSplash()

    @Test
    fun menusOpenFunctionsAndBackReturnsStepByStep() {
        click("Funciones")
        click("Diagnóstico")
        click("Diagnóstico de Baterías")
        shows("Funcionalidad en Desarrollo")
        composeRule.onNodeWithContentDescription("Back").performClick()
        shows("Códigos de Error OBD-II")
        // System back from the Diagnóstico list returns to the categories, where Conversiones can
        // be clicked.
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        click("Conversiones")
        click("Presiones")
        shows("Valor")
        composeRule.runOnUiThread { composeRule.activity.onBackPressedDispatcher.onBackPressed() }
        shows("Torque")
        // Inicio returns home, where the stack is expected to be empty and no back arrow is shown.
        click("Inicio")
        shows("Bienvenido a la Calculadora para Mecánicos")
        composeRule.onNodeWithContentDescription("Back").assertDoesNotExist()
    }

    @Test
    fun socialButtonOpensItsPage() {
        composeRule.onNodeWithContentDescription("Síguenos en YouTube").performScrollTo().performClick()
        // Robolectric records the started intent instead of launching it.
        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("https://www.youtube.com/@example", intent.dataString)
    }
}
