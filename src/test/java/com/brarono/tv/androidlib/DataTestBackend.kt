package com.brarono.tv.androidlib

import android.content.Context
import com.brarono.tv.androidlib.core.util.ApplicationContextProvider
import com.brarono.tv.androidlib.services.util.RetrofitServiceGenerator
import com.brarono.tv.androidlib.services.util.ServiceSupplier
import com.sun.net.httpserver.HttpServer
import java.lang.ref.WeakReference
import java.net.InetSocketAddress
import java.util.Collections

/**
 * A local HTTP server for the data layer tests: answers each request with what [answer] returns
 * (status and JSON body) for its path, and keeps the paths (with query) it was asked for.
 * [start] points the app's services at it.
 */
class DataTestBackend(private val answer: (path: String) -> Pair<Int, String>) : AutoCloseable {

    val requests: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * Port 0 takes a free port; the server is bound to loopback only.
     */
    private val server = HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0).apply {
        createContext("/") { exchange ->
            val uri = exchange.requestURI
            // The full URI with its query is recorded before answering, so assertions can check
            // parameters.
            requests += uri.toString()
            // answer gets the path without the query.
            val (status, body) = answer(uri.path)
            val bytes = body.toByteArray()
            exchange.responseHeaders.add("Content-Type", "application/json")
            // For HttpExchange, -1 means no body, while 0 would mean a chunked body of unknown
            // length.
            exchange.sendResponseHeaders(status, if (bytes.isEmpty()) -1 else bytes.size.toLong())
            if (bytes.isNotEmpty()) exchange.responseBody.use { it.write(bytes) }
            exchange.close()
        }
        start()
    }

    /** The address of this server, ending in "/". */
    val url: String = "http://127.0.0.1:${server.address.port}/"

    /** Gives the library its application context and points every service at this server. */
    fun start(context: Context): DataTestBackend {
        useContext(context)
        // The base URL is set before the reset, so whatever the reset rebuilds sees this server.
        RetrofitServiceGenerator.apiBaseUrl = url
        ServiceSupplier.reset()
        return this
    }

    /**
     * A delay of 0 stops at once, without waiting for open exchanges.
     */
    override fun close() = server.stop(0)

    companion object {
        /** Gives the library its application context, as the Application's onCreate would. */
        fun useContext(context: Context) {
            // A private static field holding a WeakReference; the application context passed in
            // stays referenced by the test runner.
            ApplicationContextProvider::class.java.getDeclaredField("appContext").apply { isAccessible = true }
                .set(null, WeakReference(context))
        }
    }
}
