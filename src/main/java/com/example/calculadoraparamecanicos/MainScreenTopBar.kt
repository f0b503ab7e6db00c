/*
 * Draws the app's top bar and drives screen navigation by writing to two shared Compose states:
 * the current screen and a history list used as a stack. The Categories and Chat buttons push the
 * current screen before replacing it, Back pops the last entry, and Home returns to Home and
 * clears the history. Every write goes through MutableState, so each composable that reads these
 * states recomposes, including this bar.
 */
package com.example.calculadoraparamecanicos

import androidx.compose.foundation.layout.Arrangement
import androidx.compose.foundation.layout.Row
import androidx.compose.foundation.layout.fillMaxWidth
import androidx.compose.material.icons.Icons
import androidx.compose.material.icons.automirrored.filled.ArrowBack
import androidx.compose.material3.Button
import androidx.compose.material3.ButtonDefaults
import androidx.compose.material3.ExperimentalMaterial3Api
import androidx.compose.material3.Icon
import androidx.compose.material3.IconButton
import androidx.compose.material3.Text
import androidx.compose.material3.TopAppBar
import androidx.compose.material3.TopAppBarDefaults
import androidx.compose.runtime.Composable
import androidx.compose.runtime.MutableState
import androidx.compose.runtime.getValue
import androidx.compose.runtime.setValue
import androidx.compose.ui.Modifier
import androidx.compose.ui.graphics.Color
import androidx.compose.ui.res.stringResource
import com.example.calculadoraparamecanicos.MainActivity.FunctionCategory
import com.example.calculadoraparamecanicos.MainActivity.Screen

/**
 * Keeps the same state objects the caller owns, so navigation done here is seen by any other
 * reader of them, such as MainScreenPopAction. categories supplies the screen that the Categories
 * button opens.
 */
internal class MainScreenTopBar(
    private val currentScreenDelegate: MutableState<Screen>,
    private val previousScreensDelegate: MutableState<List<Screen>>,
    private val categories: List<FunctionCategory>
) : @Composable () -> Unit {

    /**
     * TopAppBar is marked experimental in Material3, so this opt-in is required to call it.
     */
    @OptIn(ExperimentalMaterial3Api::class)
    @Composable
    override fun invoke() {
        // Access the delegated properties inside the invoke function
        var currentScreen by currentScreenDelegate
        // Reading these delegates inside the composable subscribes it to both states, so the Back
        // icon appears or disappears as the history changes.
        var previousScreens by previousScreensDelegate

        // Colors of the top bar; only the background is set
        val topBarColors = TopAppBarDefaults.topAppBarColors(
            containerColor = Color(0xFF00A2FC)
        )

        TopAppBar(
            title = {
                Text(stringResource(R.string.app_name))
            },
            navigationIcon = {
                if (previousScreens.isNotEmpty()) {
                    // Pops one entry. The last screen must be read before dropLast shortens the
                    // list. The icon exists only when the list is non-empty, so last() cannot
                    // throw here.
                    IconButton(onClick = {
                        currentScreen = previousScreens.last()
                        previousScreens = previousScreens.dropLast(1)
                    }) {
                        Icon(
                            Icons.AutoMirrored.Filled.ArrowBack,
                            contentDescription = "Back",
                            tint = Color(0xFFB3E5FC)
                        )
                    }
                }
            },
            actions = {
                Row(
                    horizontalArrangement = Arrangement.SpaceEvenly,
                    modifier = Modifier
                        .fillMaxWidth()
                ) {
                    // Home button
                    Button(
                        onClick = {
                            currentScreen = Screen.Home
                            previousScreens = emptyList()
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFCB349),  // Amber color for the background
                        )
                    ) {
                        Text(
                            text = stringResource(R.string.home),
                        )
                    }
                    // Each of the buttons are used to navigate to specific screens
                    Button(
                        onClick = {
                            if (currentScreen !is Screen.Category) {
                                // The push happens only when the current screen is not a category
                                // screen. Repeated taps from a category screen leave the history
                                // unchanged. categories.first() throws if the list is empty.
                                previousScreens = previousScreens + currentScreen
                                currentScreen = Screen.Category(categories.first())
                            }
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFCB349)  // Amber color for the background
                        ),
                    ) {
                        Text(
                            text = stringResource(R.string.categories),
                        )
                    }
                    // Chat pushes without any check. Tapping it twice from Home leaves the history
                    // as [Home, Chat] with Chat current, so Back shows Chat once before reaching
                    // Home.
                    Button(
                        onClick = {
                            previousScreens = previousScreens + currentScreen
                            currentScreen = Screen.Chat
                        },
                        colors = ButtonDefaults.buttonColors(
                            containerColor = Color(0xFFFCB349),
                        ),
                    ) {
                        Text(
                            text = stringResource(R.string.chat),
                        )
                    }
                }
            },
            colors = topBarColors
        )
    }
}
