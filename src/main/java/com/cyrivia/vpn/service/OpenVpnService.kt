package com.cyrivia.vpn.service

import android.content.Intent
import android.net.VpnService
import android.os.Binder
import android.os.Handler
import android.os.IBinder
import android.os.Looper
import android.os.ParcelFileDescriptor
import android.util.Log
import app.utils.UserDefaults
import java.io.BufferedReader
import java.io.IOException
import java.io.InputStream
import java.io.InputStreamReader
import java.io.OutputStream
import java.net.InetSocketAddress
import java.net.Socket
import java.util.Locale
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicLong

/**
 * The app's VPN service. Each start runs one session to the gateway saved in
 * UserDefaults.anyConnectServer ("host" or "host:port", port 443 when none) on a background
 * thread. The session speaks the gateway's line protocol (TAB-separated UTF-8 lines):
 * AUTH user password -> OK tunnel-ip | FAIL message, then a PING every second, answered by PONG,
 * and BYE when stopped.
 *
 * States: 1 authenticating, 3 authenticated, 4 connecting, 5 connected, 6 disconnected. The
 * session's state changes are applied on the main thread, each followed by a run of the state
 * listeners there, so listeners see every state in order; they also run once a second while
 * connected. stopVPN() sets 6 at once.
 */
class OpenVpnService : VpnService() {

    inner class LocalBinder : Binder() {
        val service: OpenVpnService
            get() = this@OpenVpnService
    }

    private val binder = LocalBinder()
    private val mainHandler = Handler(Looper.getMainLooper())
    private val listeners = CopyOnWriteArrayList<Runnable>()

    // The current session, kept after it ends so its byte counts stay readable.
    @Volatile
    private var session: Session? = null

    @Volatile
    var connectionState: Int = 6
        private set

    /** Bytes received in the current session. */
    val rxBytes: Long
        get() = session?.rxBytes?.get() ?: 0L

    /** Bytes sent in the current session. */
    val txBytes: Long
        get() = session?.txBytes?.get() ?: 0L

    fun addStateListener(listener: Runnable) {
        listeners.add(listener)
    }

    fun removeStateListener(listener: Runnable) {
        listeners.remove(listener)
    }

    override fun onBind(intent: Intent?): IBinder? {
        return if (intent?.action == SERVICE_INTERFACE) super.onBind(intent) else binder
    }

    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        val userDefaults = UserDefaults(this)
        val server = userDefaults.anyConnectServer?.trim() ?: ""
        val host: String
        val port: Int
        val colon = server.lastIndexOf(':')
        if (colon > 0 && server.indexOf(':') == colon) {
            host = server.substring(0, colon)
            port = server.substring(colon + 1).toIntOrNull() ?: DEFAULT_PORT
        } else {
            host = server
            port = DEFAULT_PORT
        }
        startSession(host, port, userDefaults.userName ?: "", userDefaults.password ?: "")
        return START_NOT_STICKY
    }

    override fun onDestroy() {
        stopVPN()
        super.onDestroy()
    }

    /** Closes the session (if any) and reports state 6. */
    fun stopVPN() {
        synchronized(this) {
            session?.stopSession()
            connectionState = 6
        }
        mainHandler.post { runListeners() }
    }

    /** A new start replaces a running session: the old one is closed first. */
    private fun startSession(host: String, port: Int, user: String, password: String) {
        val newSession = Session(host, port, user, password)
        synchronized(this) {
            session?.stopSession()
            session = newSession
        }
        Log.i(TAG, "starting session to $host:$port")
        newSession.start()
    }

    private fun runListeners() {
        for (listener in listeners) {
            listener.run()
        }
    }

    private inner class Session(
        private val host: String,
        private val port: Int,
        private val user: String,
        private val password: String,
    ) : Thread("OpenVpnService-session") {

        val rxBytes = AtomicLong()
        val txBytes = AtomicLong()

        @Volatile
        private var stopped = false
        @Volatile
        private var connected = false
        @Volatile
        private var socket: Socket? = null
        private var tunnel: ParcelFileDescriptor? = null

        /**
         * Called with the service lock held; the thread then ends (BYE when connected) and closes.
         * Before the session is connected the socket is closed at once, so a pending connect or
         * read doesn't wait for its timeout.
         */
        fun stopSession() {
            stopped = true
            if (!connected) close()
            interrupt()
        }

        // Applied on the main thread; a stopped or replaced session reports nothing.
        private fun setState(state: Int) {
            mainHandler.post {
                synchronized(this@OpenVpnService) {
                    if (stopped || session !== this) return@post
                    connectionState = state
                }
                runListeners()
            }
        }

        override fun run() {
            try {
                setState(1)
                if (host.isEmpty()) throw IOException("no server saved")
                val s = Socket()
                socket = s
                s.connect(InetSocketAddress(host, port), CONNECT_TIMEOUT_MS)
                s.soTimeout = READ_TIMEOUT_MS
                protect(s)
                val reader = BufferedReader(InputStreamReader(CountingInput(s.getInputStream()), Charsets.UTF_8))
                val output = CountingOutput(s.getOutputStream())
                fun send(line: String) {
                    output.write((line + "\n").toByteArray(Charsets.UTF_8))
                    output.flush()
                }

                send("AUTH\t$user\t$password")
                val reply = (reader.readLine() ?: throw IOException("gateway closed the connection"))
                    .split("\t")
                if (reply[0] != "OK" || reply.size < 2) {
                    Log.e(TAG, "authentication failed: ${reply.drop(1).joinToString(" ")}")
                    return
                }
                setState(3)
                if (stopped) return

                setState(4)
                tunnel = establishTunnel(reply[1])
                connected = true
                setState(5)

                var n = 0L
                while (!stopped) {
                    send("PING\t$n")
                    val pong = reader.readLine() ?: throw IOException("gateway closed the connection")
                    if (pong != "PONG\t$n") throw IOException("unexpected reply: $pong")
                    n++
                    // Stats tick for the listeners while connected.
                    mainHandler.post {
                        if (!stopped && session === this) runListeners()
                    }
                    try {
                        sleep(PING_INTERVAL_MS)
                    } catch (e: InterruptedException) {
                        break
                    }
                }
                send("BYE")
            } catch (e: IOException) {
                if (!stopped) Log.e(TAG, "session error: $e")
            } finally {
                close()
                setState(6)
                Log.i(TAG, "session to $host:$port ended")
            }
        }

        private fun establishTunnel(address: String): ParcelFileDescriptor? {
            return try {
                this@OpenVpnService.Builder()
                    .addAddress(address, 32)
                    .addRoute("0.0.0.0", 0)
                    .establish()
            } catch (e: Exception) {
                Log.w(TAG, "VPN interface not established: $e")
                null
            } catch (e: LinkageError) {
                // A host without the platform's networking internals (e.g. a JVM test host).
                Log.w(TAG, "VPN interface not available: $e")
                null
            }
        }

        private fun close() {
            try {
                socket?.close()
            } catch (e: IOException) {
                Log.w(TAG, "socket close: $e")
            }
            try {
                tunnel?.close()
            } catch (e: IOException) {
                Log.w(TAG, "tunnel close: $e")
            }
        }

        private inner class CountingInput(private val input: InputStream) : InputStream() {
            override fun read(): Int {
                val b = input.read()
                if (b >= 0) rxBytes.incrementAndGet()
                return b
            }

            override fun read(b: ByteArray, off: Int, len: Int): Int {
                val count = input.read(b, off, len)
                if (count > 0) rxBytes.addAndGet(count.toLong())
                return count
            }
        }

        private inner class CountingOutput(private val output: OutputStream) : OutputStream() {
            override fun write(b: Int) {
                output.write(b)
                txBytes.incrementAndGet()
            }

            override fun write(b: ByteArray, off: Int, len: Int) {
                output.write(b, off, len)
                txBytes.addAndGet(len.toLong())
            }

            override fun flush() {
                output.flush()
            }
        }
    }

    companion object {
        private const val TAG = "OpenVpnService"
        private const val DEFAULT_PORT = 443
        private const val CONNECT_TIMEOUT_MS = 10000
        private const val READ_TIMEOUT_MS = 10000
        private const val PING_INTERVAL_MS = 1000L

        /**
         * With mbit the count is shown in bits with SI units ("0.00 kbit", "1.23 Mbit"); otherwise
         * in bytes ("512 B", "1.50 kB", "2.00 MB").
         */
        @JvmStatic
        fun humanReadableByteCount(bytes: Long, mbit: Boolean): String {
            if (mbit) {
                var value = bytes * 8 / 1000.0
                val units = arrayOf("kbit", "Mbit", "Gbit", "Tbit")
                var i = 0
                while (value >= 1000 && i < units.size - 1) {
                    value /= 1000
                    i++
                }
                return String.format(Locale.US, "%.2f %s", value, units[i])
            }
            if (bytes < 1000) return "$bytes B"
            var value = bytes / 1000.0
            val units = arrayOf("kB", "MB", "GB", "TB")
            var i = 0
            while (value >= 1000 && i < units.size - 1) {
                value /= 1000
                i++
            }
            return String.format(Locale.US, "%.2f %s", value, units[i])
        }
    }
}
