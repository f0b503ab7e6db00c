/*
 * Defines the unit conversion screens and the compression ratio calculator. Every quantity
 * converts through one base unit: the typed value goes to base with the selected unit's toBase,
 * then out through each other unit's fromBase, so each unit needs only its own pair of functions.
 * ConversionScreen keeps the text and the selected unit in remembered state and recomputes every
 * result on each recomposition. Text that doesn't parse shows a prompt instead of results.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Column
import androidx.compose.foundation.layout.ExperimentalLayoutApi
import androidx.compose.foundation.layout.FlowRow
import androidx.compose.foundation.layout.fillMaxSize
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.rememberScrollState
import androidx.compose.foundation.text.KeyboardOptions
import androidx.compose.foundation.verticalScroll
import androidx.compose.material3.FilterChip
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.OutlinedTextField
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.mutableStateOf
import androidx.compose.runtime.remember
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.text.input.KeyboardType
import androidx.compose.ui.unit.dp
import java.util.Locale

/** A unit of a quantity: how a value in it goes to the quantity's base unit and back. */
class ConversionUnit(val name: String, val toBase: (Double) -> Double, val fromBase: (Double) -> Double)

/** A unit worth `factor` base units. */
private fun linear(name: String, factor: Double) = ConversionUnit(name, { it * factor }, { it / factor })

/**
 * Rounds to four decimals with a dot whatever the device locale, then drops trailing zeros and a
 * bare dot: 6.894757 prints as 6.8948, 10.0000 as 10, 3.9370 as 3.937.
 */
private fun format(value: Double) = String.format(Locale.US, "%.4f", value).trimEnd('0').trimEnd('.')

/**
 * The base is kPa, and each factor is kPa per unit: 100 psi → 689.4757 kPa → 689.4757 / 100 =
 * 6.8948 bar.
 */
@Composable
fun PresionesScreen() = ConversionScreen("Presiones", listOf(
    linear("psi", 6.894757), linear("bar", 100.0), linear("kPa", 1.0), linear("atm", 101.325), linear("kg/cm2", 98.0665)
))

@Composable
fun TorqueScreen() = ConversionScreen("Torque", listOf(
    linear("N-m", 1.0), linear("lb-ft", 1.3558179), linear("lb-in", 0.11298483), linear("kgf-m", 9.80665)
))

/**
 * The base is °C, and only this table needs offsets, so it can't use linear: 212 °F → (212 − 32) ×
 * 5/9 = 100 °C → 100 + 273.15 = 373.15 K.
 */
@Composable
fun TemperaturaScreen() = ConversionScreen("Temperatura", listOf(
    ConversionUnit("°C", { it }, { it }),
    ConversionUnit("°F", { (it - 32) * 5 / 9 }, { it * 9 / 5 + 32 }),
    ConversionUnit("K", { it - 273.15 }, { it + 273.15 })
))

@Composable
fun LongitudScreen() = ConversionScreen("Longitud", listOf(
    linear("mm", 0.001), linear("cm", 0.01), linear("m", 1.0), linear("in", 0.0254), linear("ft", 0.3048)
))

@Composable
fun VolumenScreen() = ConversionScreen("Volumen", listOf(
    linear("mL (cc)", 1.0), linear("L", 1000.0), linear("gal US", 3785.411784), linear("in3", 16.387064)
))

/**
 * The base is m/s: 100 km/h → 100 / 3.6 = 27.7778 m/s → 27.7778 / 0.44704 = 62.1371 mph.
 */
@Composable
fun VelocidadScreen() = ConversionScreen("Velocidad", listOf(
    linear("km/h", 1 / 3.6), linear("mph", 0.44704), linear("m/s", 1.0)
))

/** A number field, the unit it is in, and the value in each other unit of the table. */
@OptIn(ExperimentalLayoutApi::class)
@Composable
fun ConversionScreen(title: String, units: List<ConversionUnit>) {
    val input = remember { mutableStateOf("") }
    // units.first() throws on an empty list, so every table needs at least one unit; the first one
    // is the default source.
    val from = remember { mutableStateOf(units.first()) }
    Column(
        modifier = Modifier.fillMaxSize().verticalScroll(rememberScrollState()).padding(16.dp),
        verticalArrangement = Arrangement.spacedBy(12.dp)
    ) {
        Text(title, style = MaterialTheme.typography.headlineMedium, color = Color(0xFF00A2FC))
        NumberField(input.value, "Valor") { input.value = it }
        FlowRow(horizontalArrangement = Arrangement.spacedBy(8.dp)) {
            units.forEach { unit ->
                FilterChip(selected = unit == from.value, onClick = { from.value = unit }, label = { Text(unit.name) })
            }
        }
        val base = input.value.toDoubleOrNull()?.let { from.value.toBase(it) }
        if (base == null) {
            Text("Ingresa un número válido")
        } else {
            units.filter { it != from.value }.forEach {
                Text("${format(it.fromBase(base))} ${it.name}", style = MaterialTheme.typography.bodyLarge)
            }
        }
        Footer()
    }
}

/**
 * The decimal keyboard is only a hint; the field still accepts any text, hence the parse checks in
 * the callers.
 */
@Composable
private fun NumberField(value: String, label: String, onValueChange: (String) -> Unit) = OutlinedTextField(
    value = value,
    onValueChange = onValueChange,
    label = { Text(label) },
    modifier = Modifier.fillMaxWidth(),
    keyboardOptions = KeyboardOptions(keyboardType = KeyboardType.Decimal)
)

/** Compression ratio (swept + chamber) / chamber from the two volumes in cc. */
@Composable
fun RelacionCompresionScreen() {
    val swept = remember { mutableStateOf("") }
    val chamber = remember { mutableStateOf("") }
    Column(modifier = Modifier.fillMaxSize().padding(16.dp), verticalArrangement = Arrangement.spacedBy(12.dp)) {
        Text("Relación de Compresión", style = MaterialTheme.typography.headlineMedium, color = Color(0xFF00A2FC))
        NumberField(swept.value, "Volumen del cilindro (cc)") { swept.value = it }
        NumberField(chamber.value, "Volumen de la cámara de combustión (cc)") { chamber.value = it }
        val sweptVolume = swept.value.toDoubleOrNull()
        val chamberVolume = chamber.value.toDoubleOrNull()
        // A zero chamber would divide by zero, so it is caught here along with fields that don't
        // parse.
        if (sweptVolume == null || chamberVolume == null || chamberVolume == 0.0) {
            Text("Ingresa ambos volúmenes; la cámara no puede ser 0")
        } else {
            // Example: swept 500 and chamber 50 give (500 + 50) / 50 = 11.0:1.
            Text(
                "Relación: " + String.format(Locale.US, "%.1f:1", (sweptVolume + chamberVolume) / chamberVolume),
                style = MaterialTheme.typography.titleLarge
            )
        }
        Footer()
    }
}
