package com.example.calculadoraparamecanicos

import androidx.compose.ui.test.isRoot
import androidx.compose.ui.test.junit4.createAndroidComposeRule
import androidx.compose.ui.test.printToString
import org.junit.Rule
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

/**
 * The app's start in its host here (README): launches MainActivity in Robolectric, passes the splash,
 * lets the update check answer and prints what the screen shows. Run by name only (mvn test -Dtest=Start).
 */
@RunWith(RobolectricTestRunner::class)
class Start {
    @get:Rule
    val composeRule = createAndroidComposeRule<MainActivity>()

    @Test
    fun start() {
        composeRule.mainClock.advanceTimeBy(3_500)
        Thread.sleep(2_000)
        composeRule.waitForIdle()
        println(composeRule.onAllNodes(isRoot()).printToString(Int.MAX_VALUE))
    }
}
