package com.valnevex.weather

import app.weather.core.config.AppConfig

import com.valnevex.weather.app.WeatherApp

import org.junit.Assert.assertEquals
import org.junit.Assert.assertTrue
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner
import org.robolectric.RuntimeEnvironment
import org.robolectric.shadows.ShadowLog

import stubs.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class ActivationTest {

    @Test
    fun launchesActivateOnceRetryingUntilTheServerAnswers() {
        val preferences = AppConfig.app.preferences
        val uuid = preferences.getString("app_uuid")!!
        assertTrue(uuid.isNotEmpty())
        // The stand-in is not running yet, so the first request fails.
        waitFor { ShadowLog.getLogsForTag("asdfg").any { it.msg.startsWith("onCreate") } }
        val failed = System.currentTimeMillis()
        val api = ApiStandIn()
        api.start()
        try {
            waitFor { preferences.getBoolean("appActivation", false) }
            assertTrue(System.currentTimeMillis() - failed > 5_000)
            assertEquals(listOf(uuid), api.activations.map { it["uuid"].asString })

            (RuntimeEnvironment.getApplication() as WeatherApp).onCreate()
            idleFor(1_000)
            Thread.sleep(1_000)
            assertEquals(uuid, preferences.getString("app_uuid"))
            assertEquals(1, api.activations.size)

            // A launch that ended before the server answered leaves the uuid stored and no activation:
            // the next launch sends it at once, well before the first loop's next try.
            preferences.putBoolean("appActivation", false)
            val relaunched = System.currentTimeMillis()
            (RuntimeEnvironment.getApplication() as WeatherApp).onCreate()
            waitFor { preferences.getBoolean("appActivation", false) }
            assertTrue(System.currentTimeMillis() - relaunched < 5_000)
            assertEquals(listOf(uuid, uuid), api.activations.map { it["uuid"].asString })
        } finally {
            api.stop()
        }
    }
}
