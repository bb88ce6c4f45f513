/*
 * Runs HttpManager's calls against the ApiStandIn server and checks that each callback gets the
 * server's data, or null on an error code or a stopped server, on the main thread.
 */
package com.valnevex.weather

import android.os.Looper

import com.valnevex.weather.http.base.HttpManager
import com.valnevex.weather.http.entity.weather.WeatheBean
import com.valnevex.weather.http.entity.weather.city.CityBean

import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.BeforeClass
import org.junit.Test
import org.junit.runner.RunWith
import org.robolectric.RobolectricTestRunner

import stubs.api.ApiStandIn

@RunWith(RobolectricTestRunner::class)
class HttpManagerTest {
    companion object {
        /**
         * Kept in the companion, so the error test can stop and restart the same server.
         */
        val api = ApiStandIn()

        @BeforeClass
        @JvmStatic
        fun startApi() = api.start()
    }

    /** What the call hands its callback, which must run on the main thread. */
    private fun <T> answer(call: ((T?) -> Unit) -> Unit): T? {
        // Collects every answer, so a second callback fails the test at single().
        var answers = listOf<T?>()
        call {
            // Fails inside the callback if HttpManager answers off the main looper.
            assertEquals(Looper.getMainLooper(), Looper.myLooper())
            answers = answers + it
        }
        waitFor { answers.isNotEmpty() }
        return answers.single()
    }

    @Test
    fun callsHandTheServersDataToTheMainThread() {
        assertEquals(CityBean("101020100", "Shanghai"), answer(HttpManager::getLocation))
        assertEquals(WeatheBean(2, "Sunny"), answer { HttpManager.getWeatheInfo("101010100", it) })
        assertEquals(listOf("Beijing", "Shanghai"), answer { HttpManager.getTopCity(2, it) }!!.topCityList.map { it.name })
    }

    @Test
    fun callsAnswerNullOnAnErrorCodeOrWhenTheServerIsDown() {
        assertNull(answer { HttpManager.getWeatheInfo("unknown", it) })
        // Restarted in finally, so later tests still find the server even when the assertion
        // fails.
        api.stop()
        try {
            assertNull(answer(HttpManager::getLocation))
        } finally {
            api.start()
        }
    }
}
