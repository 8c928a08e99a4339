// Stand-in for the VPN gateways that the backend's server list names: a TCP listener on loopback
// speaking the line protocol OpenVpnService uses (UTF-8 lines, TAB-separated fields):
//   AUTH<TAB>user<TAB>password -> OK<TAB>tunnel ip | FAIL<TAB>message   (checked against BackendStub's users)
//   PING<TAB>n -> PONG<TAB>n      BYE -> the gateway closes the connection
// It listens on 127.0.0.1 at the port of the system property stub.gateway.port (default 18443) and
// on every other loopback "host:port" that the servers' "ip" and "ssl_ip" entries name.
package backend

import java.io.BufferedReader
import java.io.InputStreamReader
import java.io.OutputStreamWriter
import java.net.InetAddress
import java.net.InetSocketAddress
import java.net.ServerSocket
import java.net.Socket
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

object VpnGatewayStub {

    private val listeners = CopyOnWriteArrayList<ServerSocket>()
    private val sessions = CopyOnWriteArrayList<Socket>()
    private val nextHost = AtomicInteger(0)

    /** Starts listening; does nothing while already running. */
    @JvmStatic
    @Synchronized
    fun start() {
        if (listeners.isNotEmpty()) return
        val port = Integer.getInteger("stub.gateway.port", 18443)
        val endpoints = linkedSetOf(InetSocketAddress(InetAddress.getLoopbackAddress(), port))
        for (address in BackendStub.serverAddresses()) {
            val host = address.substringBefore(':')
            val endpoint = InetSocketAddress(InetAddress.getByName(host), address.substringAfter(':', "443").toInt())
            if (endpoint.address.isLoopbackAddress) endpoints.add(endpoint)
        }
        try {
            for (endpoint in endpoints) {
                val socket = ServerSocket()
                socket.reuseAddress = true
                socket.bind(endpoint)
                listeners.add(socket)
                Thread({ accept(socket) }, "VpnGatewayStub ${endpoint.address.hostAddress}:${endpoint.port}")
                    .apply { isDaemon = true }.start()
            }
        } catch (e: Exception) {
            stop()
            throw e
        }
    }

    /** Closes the listeners and every open session. */
    @JvmStatic
    @Synchronized
    fun stop() {
        listeners.forEach { runCatching { it.close() } }
        listeners.clear()
        sessions.forEach { runCatching { it.close() } }
        sessions.clear()
    }

    private fun accept(listener: ServerSocket) {
        while (!listener.isClosed) {
            val socket = try {
                listener.accept()
            } catch (e: Exception) {
                return
            }
            sessions.add(socket)
            Thread({ serve(socket) }, "VpnGatewayStub session").apply { isDaemon = true }.start()
        }
    }

    private fun serve(socket: Socket) {
        try {
            val input = BufferedReader(InputStreamReader(socket.getInputStream(), Charsets.UTF_8))
            val output = OutputStreamWriter(socket.getOutputStream(), Charsets.UTF_8)
            fun send(vararg fields: String) {
                output.write(fields.joinToString("\t") + "\n")
                output.flush()
            }
            var authenticated = false
            while (true) {
                val fields = (input.readLine() ?: break).split('\t')
                when {
                    fields[0] == "AUTH" && fields.size == 3 -> {
                        val failure = BackendStub.checkGatewayLogin(fields[1], fields[2])
                        if (failure == null) {
                            authenticated = true
                            send("OK", "10.8.0." + (2 + nextHost.getAndIncrement() % 250))
                        } else {
                            send("FAIL", failure)
                            break
                        }
                    }
                    fields[0] == "PING" && fields.size == 2 && authenticated -> send("PONG", fields[1])
                    fields[0] == "PING" -> {
                        send("FAIL", "Not authenticated.")
                        break
                    }
                    fields[0] == "BYE" -> break
                    else -> {
                        send("FAIL", "Unknown command.")
                        break
                    }
                }
            }
        } catch (e: Exception) {
            // The client went away; nothing to clean up but the socket.
        } finally {
            runCatching { socket.close() }
            sessions.remove(socket)
        }
    }
}
