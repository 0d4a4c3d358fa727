/*
 * Serves the app's HTTP calls from memory: start installs a dispatcher that hands each request to
 * answer, which records it before any check, serves files/ paths from the bytes given to setFile,
 * and gives 404 for an unknown path or 405 for a wrong method. A body that is not a JSON object
 * counts as an empty one, so each required key of its route is then missing and the first is
 * reported. Route answers run under one lock and change the shared user and rest settings; a
 * setData override replaces only the data they return, so those changes still happen. stop shuts
 * the server down and clears the requests, overrides, files, user and settings.
 */
package com.ralbetec.jalnoren.stub.server

import com.google.gson.Gson
import com.google.gson.JsonArray
import com.google.gson.JsonElement
import com.google.gson.JsonNull
import com.google.gson.JsonObject
import com.google.gson.JsonParser
import com.ralbetec.jalnoren.network.BBNetwork
import okhttp3.mockwebserver.Dispatcher
import okhttp3.mockwebserver.MockResponse
import okhttp3.mockwebserver.MockWebServer
import okhttp3.mockwebserver.RecordedRequest
import okio.Buffer
import java.util.UUID
import java.util.concurrent.ConcurrentHashMap
import java.util.concurrent.CopyOnWriteArrayList

/**
 * A plain stand-in for the app's servers (account API, feedback API, remote config, image files),
 * which are not part of this program. An okhttp MockWebServer on localhost whose dispatcher
 * answers by path with the wire shape {"status", "message", "data"}: status 1 unless the request
 * lacks what the path needs (an empty captcha, email, phone...), then status 0 with a message.
 * [start] points the app's host setting at it.
 */
object StubServer {
    class Request(val path: String, val method: String, val body: String)

    private class Route(val method: String, val required: List<String>, val answer: (JsonObject) -> JsonElement)

    private const val CONFIG = "Config/GetAppConfig"

    /** Every request received, in order. */
    val requests: MutableList<Request> = CopyOnWriteArrayList()

    private val lock = Any()
    private var server: MockWebServer? = null
    private var baseUrl = ""
    private val dataOverrides = ConcurrentHashMap<String, String>()
    private val files = ConcurrentHashMap<String, ByteArray>()
    private var user = JsonObject()
    private var restSettings: JsonElement = JsonObject()

    private val routes: Map<String, Route> = mapOf(
        "OAuthApi/Loginout" to Route("GET", emptyList()) { JsonNull.INSTANCE },
        "OAuthApi/DeleteAccount" to Route("POST", listOf("CaptchaNo")) { JsonNull.INSTANCE },
        "OAuthApi/ChangePassword" to Route("POST", listOf("OldPassword", "NewPassword")) { token() },
        "OAuthApi/forgetPassword" to Route("POST", listOf("phone", "password", "captchaNo")) { token() },
        "OAuthApi/SetPassword" to Route("POST", listOf("Password")) { token() },
        "OAuthApi/ForgetPasswordByEmail" to Route("POST", listOf("Email", "Password", "CaptchaNo")) { token() },
        "OAuthApi/ChangeNickName" to Route("POST", listOf("NickName")) { body ->
            user.add("NickName", body.get("NickName"))
            JsonObject().apply { add("NickName", body.get("NickName")) }
        },
        "OAuthApi/ChangePhone" to Route("POST", listOf("Phone", "CaptchaNo")) { body ->
            user.add("Phone", body.get("Phone")); JsonNull.INSTANCE
        },
        "OAuthApi/ChangeAccountPhone" to Route("POST", listOf("Phone", "OldCaptchaNo", "CaptchaNo")) { body ->
            user.add("Phone", body.get("Phone")); JsonNull.INSTANCE
        },
        "OAuthApi/LoginRefresh" to Route("GET", emptyList()) { user.deepCopy() },
        "OAuthApi/registerPhone" to Route("POST", listOf("Phone", "Password", "CaptchaNo")) { body ->
            user.add("Phone", body.get("Phone")); user.deepCopy()
        },
        "OAuthApi/RegisterEmail" to Route("POST", listOf("Email", "Password")) { body ->
            user.add("Email", body.get("Email")); user.deepCopy()
        },
        "OAuthApi/RegisterActivity" to Route("POST", listOf("ActivityID")) { body -> body.get("ActivityID") },
        "RestSettings/GetRestSettings" to Route("GET", emptyList()) { restSettings.deepCopy() },
        "RestSettings/SetRestSettings" to Route("POST", emptyList()) { body -> restSettings = body; JsonNull.INSTANCE },
        "OAuthApi/SendSmsCaptcha" to Route("POST", listOf("Phone")) { JsonNull.INSTANCE },
        "OAuthApi/SendUpdatePhoneCaptcha" to Route("POST", listOf("Phone")) { JsonNull.INSTANCE },
        "OAuthApi/SendAccountCaptcha" to Route("GET", emptyList()) { JsonNull.INSTANCE },
        "OAuthApi/CheckAccountCaptcha" to Route("POST", listOf("CaptchaNo")) { JsonNull.INSTANCE },
        "OAuthApi/CheckAccountUseCaptcha" to Route("POST", listOf("CaptchaNo")) { JsonNull.INSTANCE },
        "OAuthApi/SendEmailCaptcha" to Route("POST", listOf("Email")) { JsonNull.INSTANCE },
        "OAuthApi/SendLoginEmailCaptcha" to Route("POST", listOf("Email")) { JsonNull.INSTANCE },
        "OAuthApi/SendRegisterEmailCaptcha" to Route("POST", listOf("Email")) { JsonNull.INSTANCE },
        "OAuthApi/SendAccountEmailCaptcha" to Route("POST", emptyList()) { JsonNull.INSTANCE },
        "OAuthApi/ForgetPasswordEmailCaptcha" to Route("POST", listOf("Email")) { JsonNull.INSTANCE },
        "OAuthApi/ApplyDeleteAccountEmailCaptcha" to Route("POST", listOf("Email")) { JsonNull.INSTANCE },
        "OAuthApi/SendVoiceCaptcha" to Route("POST", listOf("Phone")) { JsonNull.INSTANCE },
        "InAppApi/GetInAppUserEquity" to Route("GET", emptyList()) {
            JsonObject().apply { add("GoodsList", JsonArray()) }
        },
        "Feedback/PostFeedback" to Route("POST", listOf("discription")) { JsonArray() },
        CONFIG to Route("GET", emptyList()) { JsonObject() }
    )

    /** Starts the server (once) and points the host setting at it; returns its base url ending in "/". */
    @Synchronized
    fun start(): String {
        if (server == null) {
            val s = MockWebServer()
            s.dispatcher = object : Dispatcher() {
                override fun dispatch(request: RecordedRequest): MockResponse = answer(request)
            }
            s.start()
            server = s
            baseUrl = s.url("/").toString()
        }
        BBNetwork.setHost(baseUrl)
        return baseUrl
    }

    /** Stops the server and forgets every request and every value set. */
    @Synchronized
    fun stop() {
        server?.shutdown()
        server = null
        requests.clear()
        dataOverrides.clear()
        files.clear()
        synchronized(lock) { user = JsonObject(); restSettings = JsonObject() }
    }

    /** The remote config's data object (default "{}"). */
    fun setConfig(json: String) = setData(CONFIG, json)

    /** The data a path answers on success instead of its own, e.g. the account's goods or user. */
    fun setData(path: String, json: String) {
        dataOverrides[path.trimStart('/')] = json
    }

    /** The bytes GET files/<name> answers. */
    fun setFile(name: String, bytes: ByteArray) {
        files[name] = bytes
    }

    private fun token(): JsonElement = JsonObject().apply { addProperty("Token", UUID.randomUUID().toString()) }

    private fun answer(request: RecordedRequest): MockResponse {
        val path = (request.path ?: "").substringBefore('?').trimStart('/')
        val method = request.method ?: ""
        val bodyText = request.body.clone().readUtf8()
        requests.add(Request(path, method, bodyText))

        if (path.startsWith("files/")) {
            val bytes = files[path.removePrefix("files/")]
            if (method != "GET" || bytes == null) return MockResponse().setResponseCode(404)
            return MockResponse().setHeader("Content-Type", "application/octet-stream").setBody(Buffer().write(bytes))
        }
        val route = routes[path] ?: return MockResponse().setResponseCode(404)
        if (route.method != method) return MockResponse().setResponseCode(405)

        val body = try {
            JsonParser.parseString(bodyText).takeIf { it.isJsonObject }?.asJsonObject
        } catch (e: Exception) {
            null
        } ?: JsonObject()
        val missing = route.required.firstOrNull { key ->
            val v = body.get(key)
            v == null || v.isJsonNull || (v.isJsonPrimitive && v.asString.isEmpty())
        }
        val reply = JsonObject()
        if (missing != null) {
            reply.addProperty("status", 0)
            reply.addProperty("message", "$missing is required")
            reply.add("data", JsonNull.INSTANCE)
        } else {
            val data = synchronized(lock) { route.answer(body) }
            reply.addProperty("status", 1)
            reply.addProperty("message", "ok")
            reply.add("data", dataOverrides[path]?.let { JsonParser.parseString(it) } ?: data)
        }
        return MockResponse().setHeader("Content-Type", "application/json").setBody(Gson().toJson(reply))
    }
}
