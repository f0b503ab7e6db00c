/*
 * Tests the no-connection dialog, the update dialog and its buttons, and fetchUpdate's version
 * comparison with a stub service.
 */
package com.example.calculadoraparamecanicos

import android.content.Intent
import android.net.ConnectivityManager
import kotlinx.coroutines.runBlocking
import org.junit.Assert.assertEquals
import org.junit.Assert.assertFalse
import org.junit.Assert.assertTrue
import org.junit.Test
import org.robolectric.Shadows.shadowOf
import org.robolectric.shadows.ShadowNetworkCapabilities
import java.io.IOException

class UpdateTest : RunningApp() {
    @Test
    fun noConnectionShowsDialogThatClosesApp() {
        val connectivity = composeRule.activity.getSystemService(ConnectivityManager::class.java)!!
        // Capabilities with nothing set, so the connection check after the splash finds no
        // Internet.
        shadowOf(connectivity).setNetworkCapabilities(connectivity.activeNetwork, ShadowNetworkCapabilities.newInstance())
        passSplash()
        shows("Sin conexión a Internet")
        click("Cerrar App")
        assertTrue(composeRule.activity.isFinishing)
    }

    @Test
    fun newerVersionAsksUpdateThatOpensUrl() {
        passSplash()
        shows("Bienvenido a la Calculadora para Mecánicos")
        // TestServer reports 1.3.0, which is newer than 1.2.0; the flag is set asynchronously on
        // the main thread, hence the wait.
        composeRule.activity.checkForUpdate("1.2.0")
        composeRule.waitUntil(5_000) { composeRule.activity.isUpdateRequired }
        shows("Actualización Requerida")
        click("Actualizar")
        val intent = shadowOf(composeRule.activity).nextStartedActivity
        assertEquals(Intent.ACTION_VIEW, intent.action)
        assertEquals("http://localhost/app.apk", intent.dataString)
        click("Salir")
        assertTrue(composeRule.activity.isFinishing)
    }

    @Test
    fun updateIsAskedOnlyForANewerVersion() {
        val activity = composeRule.activity
        fun asks(latest: String?, current: String): Boolean {
            activity.isUpdateRequired = false
            val service = object : UpdateApiService {
                // A null latest throws IOException, exercising fetchUpdate's catch, which must
                // leave the flag false.
                override suspend fun getLatestVersion() = UpdateInfo(latest ?: throw IOException(), "u")
            }
            runBlocking { fetchUpdate(service, current, activity) }
            return activity.isUpdateRequired
        }
        // Parts compare as numbers, so 10 > 9, even though "1.10.0" sorts before "1.9.0" as text.
        assertTrue(asks("1.10.0", "1.9.0"))
        assertTrue(asks("2.0", "1.3.0"))
        // The shorter version is padded with zeros: [1,3,1] against [1,3,0] differs by 1.
        assertTrue(asks("1.3.1", "1.3"))
        assertFalse(asks("1.3.0", "1.3.0"))
        assertFalse(asks("1.3", "1.3.0"))
        // The first differing part decides: 2 − 3 = −1 at the minor part, so the 10 never counts.
        assertFalse(asks("1.2.10", "1.3.0"))
        assertFalse(asks(null, "1.0"))
    }
}
