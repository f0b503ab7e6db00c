/*
 * Checks each conversion table against expected results, and checks the compression ratio screen,
 * driving the app from the home screen through the menus.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.onNodeWithContentDescription
import androidx.compose.ui.test.onNodeWithText
import androidx.compose.ui.test.performClick
import androidx.compose.ui.test.performTextReplacement
import org.junit.Before
import org.junit.Test

class ConversionTest : RunningApp() {
    @Before
    fun openHome() = passSplash()

    /**
     * Replacement rather than input, so each value overwrites the field instead of being appended.
     */
    private fun type(field: String, value: String) =
        composeRule.onNodeWithText(field).performTextReplacement(value)

    @Test
    fun eachScreenConvertsToTheOtherUnits() {
        click("Funciones")
        click("Conversiones")
        // Each case holds a screen name, a value typed in the default first unit, and the other
        // units' lines; for example, 100 mm is 10 cm, 0.1 m, 3.937 in and 0.3281 ft.
        val cases = listOf(
            Triple("Presiones", "100", arrayOf("6.8948 bar", "689.4757 kPa", "6.8046 atm", "7.0307 kg/cm2")),
            Triple("Torque", "100", arrayOf("73.7562 lb-ft", "885.0746 lb-in", "10.1972 kgf-m")),
            Triple("Temperatura", "0", arrayOf("32 °F", "273.15 K")),
            Triple("Longitud", "100", arrayOf("10 cm", "0.1 m", "3.937 in", "0.3281 ft")),
            Triple("Volumen", "1000", arrayOf("1 L", "0.2642 gal US", "61.0237 in3")),
            Triple("Velocidad", "100", arrayOf("62.1371 mph", "27.7778 m/s"))
        )
        for ((screen, value, results) in cases) {
            click(screen)
            shows("Ingresa un número válido")
            type("Valor", value)
            shows(*results)
            // Only temperature also switches the source unit and checks that invalid text brings
            // back the prompt.
            if (screen == "Temperatura") {
                click("°F")
                type("Valor", "212")
                shows("100 °C", "373.15 K")
                type("Valor", "abc")
                shows("Ingresa un número válido")
            }
            // Back returns to the conversions list so the next case can click its screen.
            composeRule.onNodeWithContentDescription("Back").performClick()
        }
    }

    @Test
    fun compressionRatioNeedsANonZeroChamber() {
        click("Funciones")
        click("Cálculos de Motor")
        click("Relación de Compresión")
        type("Volumen del cilindro (cc)", "500")
        type("Volumen de la cámara de combustión (cc)", "50")
        shows("Relación: 11.0:1")
        type("Volumen de la cámara de combustión (cc)", "0")
        shows("Ingresa ambos volúmenes; la cámara no puede ser 0")
    }
}
