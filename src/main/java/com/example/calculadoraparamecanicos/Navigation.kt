/*
 * Handles navigation between screens and the card grids that trigger it. State is two MutableState
 * values owned by the caller: the shown Screen and a list of earlier screens used as a back stack.
 * Every open* function pushes the current screen and then shows the new one. Going back and the
 * top bar are handled by MainScreenPopAction and MainScreenTopBar, each built and invoked at once.
 * The grid helpers extend LazyGridScope, so they run only inside a lazy grid's content, one card
 * per entry.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.foundation.layout.padding
import androidx.compose.foundation.lazy.grid.LazyGridScope
import androidx.compose.foundation.lazy.grid.items
import androidx.compose.material3.Card
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Text
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.ui.Modifier
import androidx.compose.ui.text.style.TextAlign
import androidx.compose.ui.unit.dp
import com.example.calculadoraparamecanicos.MainActivity.FunctionCategory
import com.example.calculadoraparamecanicos.MainActivity.FunctionItem
import com.example.calculadoraparamecanicos.MainActivity.Screen

@Composable
internal fun TopBar(
    currentScreen: MutableState<Screen>,
    previousScreens: MutableState<List<Screen>>,
    categories: List<FunctionCategory>
) = MainScreenTopBar(currentScreen, previousScreens, categories)()

internal fun navigateBack(previousScreens: MutableState<List<Screen>>, currentScreen: MutableState<Screen>) =
    MainScreenPopAction(previousScreens, currentScreen)()

/** Pushes the current screen on the back stack, then shows the given one. */
private fun show(previousScreens: MutableState<List<Screen>>, currentScreen: MutableState<Screen>, screen: Screen) {
    // Push before replacing: in the other order the new screen would be pushed onto its own stack.
    // A new list is assigned rather than mutated, so Compose sees the change.
    previousScreens.value = previousScreens.value + currentScreen.value
    currentScreen.value = screen
}

internal fun openCategory(previousScreens: MutableState<List<Screen>>, currentScreen: MutableState<Screen>, category: FunctionCategory) =
    show(previousScreens, currentScreen, Screen.Category(category))

internal fun openFunctions(previousScreens: MutableState<List<Screen>>, currentScreen: MutableState<Screen>, category: FunctionCategory) =
    show(previousScreens, currentScreen, Screen.Function(category))

/**
 * Matches on the exact display name; any other name, such as a diagnosis entry, opens the
 * EnDesarrollo placeholder.
 */
internal fun openFunction(previousScreens: MutableState<List<Screen>>, currentScreen: MutableState<Screen>, function: FunctionItem) =
    show(previousScreens, currentScreen, when (function.name) {
        "Presiones" -> Screen.Presiones
        "Torque" -> Screen.Torque
        "Temperatura" -> Screen.Temperatura
        "Longitud" -> Screen.Longitud
        "Volumen" -> Screen.Volumen
        "Velocidad" -> Screen.Velocidad
        "Relación de Compresión" -> Screen.RelacionCompresion
        else -> Screen.EnDesarrollo
    })

/** One clickable card per entry, showing its name and handing the entry to onClick. */
private fun <T> LazyGridScope.cards(entries: List<T>, name: (T) -> String, onClick: (T) -> Unit) =
    items(entries) { entry ->
        Card(onClick = { onClick(entry) }, modifier = Modifier.fillMaxWidth()) {
            Text(name(entry), Modifier.padding(16.dp), style = MaterialTheme.typography.titleMedium)
        }
    }

internal fun LazyGridScope.categoryItems(categories: List<FunctionCategory>, onCategorySelected: (FunctionCategory) -> Unit) =
    cards(categories, { it.name }, onCategorySelected)

internal fun LazyGridScope.functionItems(category: FunctionCategory, onFunctionSelected: (FunctionItem) -> Unit) =
    cards(category.functions, { it.name }, onFunctionSelected)

/**
 * Entries here are plain strings, so each card shows the string itself and hands it back on click.
 */
internal fun LazyGridScope.motorItems(functions: List<String>, onFunctionSelected: (String) -> Unit) =
    cards(functions, { it }, onFunctionSelected)

@Composable
fun Footer() {
    Text(
        text = "© Example Garage",
        style = MaterialTheme.typography.bodySmall,
        textAlign = TextAlign.Center,
        modifier = Modifier.fillMaxWidth()
    )
}
