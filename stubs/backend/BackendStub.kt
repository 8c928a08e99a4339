// Stand-in for the app's backend API (the URLs that APIService posts to, which the config document
// names): a small HTTP server on loopback built on the JDK's com.sun.net.httpserver. Accounts,
// servers, banners, plans and the custom token are seeded from the JSON file named by the system
// property stub.backend.data (default stubs/data/backend.json); accounts are then created, verified,
// reset and paid for in memory only, a payment only for a purchase the billing stand-in reported.
// The banner images come from stubs/data/banners/. Port: system property stub.backend.port
// (default 18080).
package backend

import com.android.billingclient.api.BillingClient
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.security.SecureRandom
import java.time.LocalDate
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.Locale
import java.util.concurrent.ExecutorService
import java.util.concurrent.Executors
import org.json.JSONArray
import org.json.JSONObject

/**
 * Serves requests on a four-thread daemon pool through handle, which answers GET /verify-email and
 * GET /banners/ without the lock and answers any other non-POST method with 405. It parses each
 * POST body as a URL-encoded form and dispatches on the path while synchronized on this object, so
 * account changes happen one at a time. The three /api/v2/phone routes first need a "Bearer "
 * header holding a token that /api/v2/auth/token issued for the custom token. A thrown exception
 * becomes a 500. start reloads the seed data; stop drops the store, which the gateway checks load
 * again through store().
 */
object BackendStub {

    private class Account(
        val username: String,
        var password: String,
        var verified: Boolean,
        var userType: String,
        var validUntil: LocalDate?
    ) {
        var verifyToken: String? = null
        var resetToken: String? = null
    }

    private class Store(data: JSONObject) {
        val customToken: String = data.getString("custom_token")
        val plans: JSONObject = data.getJSONObject("plans")
        val servers: JSONArray = data.getJSONArray("servers")
        val bannerData: JSONObject? = data.optJSONObject("banner_data")
        val accounts = HashMap<String, Account>()
        val bearerTokens = HashSet<String>()
        val transactions = HashSet<String>()

        init {
            val users = data.getJSONArray("users")
            for (i in 0 until users.length()) {
                val u = users.getJSONObject(i)
                val validUntil = u.optString("valid_until")
                accounts[key(u.getString("username"))] = Account(
                    u.getString("username"), u.getString("password"), u.optBoolean("verified", true),
                    u.getString("user_type"), if (validUntil.isEmpty()) null else LocalDate.parse(validUntil)
                )
            }
        }
    }

    private val random = SecureRandom()
    private val dateFormat = DateTimeFormatter.ofPattern("dd-MMM-yyyy", Locale.US)
    private var store: Store? = null
    private var server: HttpServer? = null
    private var executor: ExecutorService? = null

    /** Loads the seed data afresh and starts serving; does nothing while already running. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (server != null) return
        store = load()
        val http = HttpServer.create(
            InetSocketAddress(InetAddress.getLoopbackAddress(), Integer.getInteger("stub.backend.port", 18080)), 0
        )
        val pool = Executors.newFixedThreadPool(4) { r -> Thread(r, "BackendStub").apply { isDaemon = true } }
        http.executor = pool
        http.createContext("/") { exchange -> handle(exchange) }
        http.start()
        server = http
        executor = pool
    }

    /** Stops serving and drops everything the run added to the seed data. */
    @JvmStatic
    @Synchronized
    fun stop() {
        server?.stop(0)
        executor?.shutdownNow()
        server = null
        executor = null
        store = null
    }

    /**
     * The link the verification mail of an unverified e-mail account would carry, or null when the
     * account does not exist or is verified. A GET on it verifies the account.
     */
    @JvmStatic
    @Synchronized
    fun verificationLink(username: String): String? {
        val account = store?.accounts?.get(key(username))
        return if (account?.verifyToken == null) null else verificationLinkOf(account)
    }

    /** null when the gateway may let this user in, otherwise the reason it may not. */
    @Synchronized
    internal fun checkGatewayLogin(username: String, password: String): String? {
        val account = store()?.accounts?.get(key(username))
        return when {
            account == null || account.password != password -> "Invalid username or password."
            !account.verified -> "Please verify your e-mail address first."
            else -> null
        }
    }

    /** The "ip" and "ssl_ip" values of the servers in the data ("host" or "host:port"). */
    @Synchronized
    internal fun serverAddresses(): List<String> {
        val servers = store()?.servers ?: return emptyList()
        return (0 until servers.length()).flatMap {
            val s = servers.getJSONObject(it)
            listOf(s.optString("ip"), s.optString("ssl_ip"))
        }.filter { it.isNotEmpty() }
    }

    /** The running store, or else the seed data, so that the gateway can check users on its own. */
    private fun store(): Store? {
        if (store == null) store = load()
        return store
    }

    private fun load(): Store {
        val file = File(System.getProperty("stub.backend.data", "stubs/data/backend.json"))
        return Store(JSONObject(file.readText()))
    }

    private fun port(): Int = server?.address?.port ?: Integer.getInteger("stub.backend.port", 18080)

    private fun key(username: String) = username.trim().lowercase(Locale.ROOT)

    private fun newToken(): String = ByteArray(20).also { random.nextBytes(it) }.joinToString("") { "%02x".format(it) }

    private fun handle(exchange: HttpExchange) {
        try {
            val path = exchange.requestURI.path
            val reply = if (exchange.requestMethod == "GET" && path == "/verify-email") {
                verifyEmail(exchange.requestURI.rawQuery ?: "")
            } else if (exchange.requestMethod == "GET" && path.startsWith("/banners/")) {
                banner(path.removePrefix("/banners/"))
            } else if (exchange.requestMethod != "POST") {
                Reply(405, JSONObject().put("message", "Method not allowed"))
            } else {
                val form = parseForm(String(exchange.requestBody.readBytes(), Charsets.UTF_8))
                val auth = exchange.requestHeaders.getFirst("Authorization")
                synchronized(this) {
                    val s = checkNotNull(store)
                    when (path) {
                        "/api/login" -> login(s, form)
                        "/api/signup" -> signUp(s, form)
                        "/api/resend-verification" -> resendVerification(s, form)
                        "/api/forgot-password" -> forgotPassword(s, form)
                        "/api/payment" -> payment(s, form)
                        "/api/v2/auth/token" -> bearerToken(s, form)
                        "/api/v2/phone/signup" -> withBearer(s, auth) { phoneSignUp(s, form) }
                        "/api/v2/phone/forgot-password-token" -> withBearer(s, auth) { phoneResetToken(s, form) }
                        "/api/v2/phone/reset-password" -> withBearer(s, auth) { phoneResetPassword(s, form) }
                        else -> Reply(404, JSONObject().put("message", "Not found"))
                    }
                }
            }
            exchange.responseHeaders.add("Content-Type", reply.contentType)
            exchange.sendResponseHeaders(reply.status, reply.body.size.toLong())
            exchange.responseBody.use { it.write(reply.body) }
        } catch (e: Exception) {
            e.printStackTrace()
            runCatching { exchange.sendResponseHeaders(500, -1) }
        } finally {
            exchange.close()
        }
    }

    private class Reply(val status: Int, val body: ByteArray, val contentType: String) {
        constructor(status: Int, text: String, contentType: String) : this(status, text.toByteArray(Charsets.UTF_8), contentType)
        constructor(status: Int, json: JSONObject) : this(status, json.toString(), "application/json; charset=utf-8")
    }

    /** The banner images that banner_data names, from stubs/data/banners/. */
    private fun banner(name: String): Reply {
        val file = File("stubs/data/banners", name)
        return if (Regex("[a-z0-9_-]+\\.png").matches(name) && file.isFile) {
            Reply(200, file.readBytes(), "image/png")
        } else {
            Reply(404, JSONObject().put("message", "Not found"))
        }
    }

    private fun parseForm(body: String): Map<String, String> =
        body.split('&').filter { it.isNotEmpty() }.associate {
            val parts = it.split('=', limit = 2)
            URLDecoder.decode(parts[0], "UTF-8") to URLDecoder.decode(parts.getOrElse(1) { "" }, "UTF-8")
        }

    private fun answer(code: String, message: String) =
        Reply(200, JSONObject().put("response_code", code).put("message", message))

    // ----- e-mail accounts, login and payment: always HTTP 200 with response_code "1" or "0" -----

    private fun login(s: Store, form: Map<String, String>): Reply {
        val account = s.accounts[key(form["username"] ?: "")]
        if (account == null || account.password != form["pass"]) {
            return answer("0", "Invalid username or password.")
        }
        if (!account.verified) {
            return Reply(200, JSONObject().put("response_code", "0")
                .put("message", "Please verify your e-mail address before logging in.")
                .put("is_required_email_verified", true))
        }
        val today = LocalDate.now()
        val validUntil = account.validUntil
        val reply = JSONObject()
            .put("response_code", "1")
            .put("message", "Login successful.")
            .put("expire_in_days", (if (validUntil == null) 0 else maxOf(0, ChronoUnit.DAYS.between(today, validUntil))).toString())
            .put("validity_date", validUntil?.format(dateFormat) ?: "")
            .put("user_type", account.userType)
            .put("user_status", when {
                validUntil == null -> "0"
                validUntil.isBefore(today) -> "3"
                else -> "1"
            })
            .put("is_required_email_verified", false)
            .put("ip_bundle", s.servers)
        s.bannerData?.let { reply.put("banner_data", it) }
        return Reply(200, reply)
    }

    private fun signUp(s: Store, form: Map<String, String>): Reply {
        val username = (form["username"] ?: "").trim()
        val password = form["password"] ?: ""
        return when {
            !Regex("[^@\\s]+@[^@\\s]+\\.[^@\\s]+").matches(username) -> answer("0", "Please enter a valid e-mail address.")
            password.length < 6 -> answer("0", "The password must be at least 6 characters.")
            s.accounts.containsKey(key(username)) -> answer("0", "This e-mail address is already registered.")
            else -> {
                val account = Account(username, password, false, "3", null)
                account.verifyToken = newToken()
                s.accounts[key(username)] = account
                println("BackendStub: verification link for $username: ${verificationLinkOf(account)}")
                answer("1", "Registration successful. Please check your e-mail to verify your account.")
            }
        }
    }

    private fun resendVerification(s: Store, form: Map<String, String>): Reply {
        val account = s.accounts[key(form["username"] ?: "")]
        return when {
            account == null -> answer("0", "No account found for this e-mail address.")
            account.verified -> answer("0", "This account is already verified.")
            else -> {
                account.verifyToken = newToken()
                println("BackendStub: verification link for ${account.username}: ${verificationLinkOf(account)}")
                answer("1", "A new verification link has been sent to your e-mail address.")
            }
        }
    }

    private fun verificationLinkOf(account: Account) = "http://127.0.0.1:${port()}/verify-email?token=${account.verifyToken}"

    private fun forgotPassword(s: Store, form: Map<String, String>): Reply =
        if (s.accounts.containsKey(key(form["username"] ?: ""))) {
            answer("1", "Password reset instructions have been sent to your e-mail address.")
        } else {
            answer("0", "No account found for this e-mail address.")
        }

    private fun verifyEmail(query: String): Reply {
        val token = parseForm(query)["token"] ?: ""
        val verified = synchronized(this) {
            val account = store?.accounts?.values?.firstOrNull { token.isNotEmpty() && it.verifyToken == token }
            account?.apply { this.verified = true; verifyToken = null }
        }
        return if (verified != null) {
            Reply(200, "<html><body><p>Your e-mail address has been verified. You can log in now.</p></body></html>", "text/html; charset=utf-8")
        } else {
            Reply(404, "<html><body><p>This verification link is invalid or has expired.</p></body></html>", "text/html; charset=utf-8")
        }
    }

    /**
     * The plan is the productId of the purchase record that the app sends in "price"; its
     * purchaseToken must be one the billing stand-in reported as purchased.
     */
    private fun payment(s: Store, form: Map<String, String>): Reply {
        val account = s.accounts[key(form["username"] ?: "")] ?: return answer("0", "No account found for this user name.")
        val transactionId = form["tran_id"] ?: ""
        if (transactionId.isEmpty()) return answer("0", "Missing transaction id.")
        if (transactionId in s.transactions) return answer("1", "This payment is already recorded.")
        val purchase = try {
            JSONObject(form["price"] ?: "")
        } catch (e: Exception) {
            JSONObject()
        }
        // as a real backend verifies a purchase with the store, this asks the billing stand-in
        if (!BillingClient.reportedPurchase(purchase.optString("purchaseToken"))) {
            return answer("0", "The store has no record of this purchase.")
        }
        val productId = purchase.optString("productId")
        val days = s.plans.optLong(productId, 0)
        if (days <= 0) return answer("0", "Unknown product.")
        val today = LocalDate.now()
        val from = account.validUntil?.takeIf { !it.isBefore(today) } ?: today
        account.validUntil = from.plusDays(days)
        account.userType = "2"
        s.transactions.add(transactionId)
        return answer("1", "Payment recorded. Your subscription is valid until ${account.validUntil!!.format(dateFormat)}.")
    }

    // ----- token-based phone calls: HTTP 201 with status_code "201", HTTP 4xx with "errors" -----

    private fun created(message: String, token: String? = null): Reply {
        val json = JSONObject().put("status_code", "201").put("message", message)
        if (token != null) json.put("result", JSONObject().put("token", token))
        return Reply(201, json)
    }

    private fun fieldError(status: Int, field: String, message: String) =
        Reply(status, JSONObject().put("errors", JSONObject().put(field, JSONArray().put(message))))

    private fun bearerToken(s: Store, form: Map<String, String>): Reply {
        if (form["custom_token"] != s.customToken) {
            return Reply(401, JSONObject().put("errors", "Invalid custom token."))
        }
        val token = newToken()
        s.bearerTokens.add(token)
        return created("Token issued.", token)
    }

    private fun withBearer(s: Store, authorization: String?, call: () -> Reply): Reply {
        val token = authorization?.removePrefix("Bearer ")?.trim()
        return if (authorization != null && authorization.startsWith("Bearer ") && token in s.bearerTokens) {
            call()
        } else {
            Reply(401, JSONObject().put("errors", "Unauthenticated."))
        }
    }

    private fun phoneSignUp(s: Store, form: Map<String, String>): Reply {
        val username = (form["username"] ?: "").trim()
        val password = form["password"] ?: ""
        return when {
            !Regex("[0-9]{7,15}").matches(username) -> fieldError(422, "username", "The username must be a phone number.")
            password.length < 6 -> fieldError(422, "password", "The password must be at least 6 characters.")
            s.accounts.containsKey(key(username)) -> fieldError(422, "username", "The username has already been taken.")
            else -> {
                s.accounts[key(username)] = Account(username, password, true, "3", null)
                created("Account created.")
            }
        }
    }

    private fun phoneResetToken(s: Store, form: Map<String, String>): Reply {
        val account = s.accounts[key(form["username"] ?: "")]
        return when {
            form["type"] != "2" -> fieldError(422, "type", "The selected type is invalid.")
            account == null -> fieldError(422, "username", "No account found for this phone number.")
            else -> {
                account.resetToken = newToken()
                created("Reset token issued.", account.resetToken)
            }
        }
    }

    private fun phoneResetPassword(s: Store, form: Map<String, String>): Reply {
        val account = s.accounts[key(form["username"] ?: "")]
        val password = form["password"] ?: ""
        return when {
            form["type"] != "2" -> fieldError(422, "type", "The selected type is invalid.")
            account == null || account.resetToken == null || account.resetToken != form["token"] ->
                fieldError(422, "token", "The reset token is invalid.")
            password.length < 6 -> fieldError(422, "password", "The password must be at least 6 characters.")
            password != form["password_confirmation"] -> fieldError(422, "password", "The password confirmation does not match.")
            else -> {
                account.password = password
                account.resetToken = null
                created("Password has been reset.")
            }
        }
    }
}
