/*
 * Stand-in for the app's API and statistics server, which cannot be had here. Serves CallService's
 * four paths on 127.0.0.1, at the port of the setting app.api.url, from api-data.json beside this
 * file. The tests and the README's start command run it.
 */
package stubs.api

import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer

import java.io.File
import java.net.InetSocketAddress
import java.net.URI
import java.util.concurrent.CopyOnWriteArrayList

class ApiStandIn {
    private val data = JsonParser.parseString(File("stubs/api-server/api-data.json").readText()).asJsonObject
    private val cities = data.getAsJsonArray("cities")
    private var server: HttpServer? = null

    /** The activations recorded, as the app sent them. */
    val activations = CopyOnWriteArrayList<JsonObject>()

    fun start() {
        val port = URI(System.getProperty("app.api.url")).port
        server = HttpServer.create(InetSocketAddress("127.0.0.1", port), 0).apply {
            createContext("/") { answer(it) }
            start()
        }
    }

    fun stop() {
        server?.stop(0)
    }

    private fun answer(exchange: HttpExchange) {
        val query = exchange.requestURI.query.orEmpty().split('&').associate { it.substringBefore('=') to it.substringAfter('=') }
        // null answers a non-zero code.
        val answer: JsonElement? = when (exchange.requestURI.path) {
            "/api/qd/v1/purestatistics/" -> activate(JsonParser.parseReader(exchange.requestBody.reader()).asJsonObject)
            "/api/app/v1/hf/locate/" -> city(data.getAsJsonObject("locations")[exchange.remoteAddress.address.hostAddress]?.asString)
            "/api/app/v1/hf/weather/" -> data.getAsJsonObject("weather")[query["location"]]
            "/api/app/v1/hf/top/" -> JsonObject().apply {
                add("topCityList", JsonArray().apply { cities.take(query["number"]?.toIntOrNull() ?: 0).forEach(::add) })
            }
            else -> null
        }
        val body = JsonObject()
        body.addProperty("code", if (answer == null) 1 else 0)
        body.add("data", answer)
        val bytes = body.toString().toByteArray()
        exchange.responseHeaders.add("Content-Type", "application/json")
        exchange.sendResponseHeaders(200, bytes.size.toLong())
        exchange.responseBody.use { it.write(bytes) }
    }

    private fun activate(activation: JsonObject): JsonElement? {
        if (activation["uuid"]?.asString.isNullOrEmpty() || activation["packageName"]?.asString.isNullOrEmpty()) {
            return null
        }
        activations.add(activation)
        return JsonNull.INSTANCE
    }

    private fun city(id: String?): JsonElement? = cities.firstOrNull { it.asJsonObject["id"].asString == id }
}
