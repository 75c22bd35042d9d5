/*
 * Gives a QuickJS script blocking HTTP GET and POST calls backed by OkHttp. createJSObject binds
 * the script-facing get and post methods by reflection. Each call turns the JS header object into
 * a string map and builds a Call on a client cached per timeout value. It then runs the call
 * synchronously and hands a RequestResult, converted to a JS object, to the script's callback.
 * Every client shares the companion connection pool and an interceptor that reads this handler's
 * userAgent when each request is sent.
 */
package tv.zenmetor.smartlib.engine.system

import android.content.Context
import com.hippo.quickjs.android.JSFunction
import com.hippo.quickjs.android.JSObject
import com.hippo.quickjs.android.JSValue
import com.hippo.quickjs.android.Method
import okhttp3.Call
import okhttp3.ConnectionPool
import okhttp3.Headers
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaTypeOrNull
import okhttp3.OkHttpClient
import okhttp3.Request
import okhttp3.RequestBody.Companion.toRequestBody
import okhttp3.Response
import okhttp3.ResponseBody
import tv.zenmetor.motorjs.JSContext
import tv.zenmetor.motorjs.QuickJSUtils
import tv.zenmetor.smartlib.SmartLib
import tv.zenmetor.smartlib.engine.executor.CoreWorker
import tv.zenmetor.smartlib.engine.manager.LoggerManager
import java.util.Locale
import java.util.concurrent.TimeUnit

class RequestHandler(context : Context, jsContext : JSContext){
    /**
     * Context used to convert incoming JS headers and to build result objects for callbacks.
     */
    val jsContext = jsContext
    // One client per timeout value, all sharing the same connection pool
    val UL_GETRequests : MutableMap<Int, OkHttpClient> = mutableMapOf<Int, OkHttpClient>()
    /**
     * Only a starting value: getClient overwrites it on every call unless setUserAgent has run.
     */
    private var userAgent = System.getProperty("http.agent") + " OkHttp/4.9.3"
    /**
     * Set by setUserAgent; once true, getClient stops rebuilding userAgent.
     */
    private var customUserAgent = false

    /**
     * The Void return type and parameter classes passed to Method.create and getMethod must match
     * the Kotlin signatures below exactly. Both registrations share one try, so a
     * NoSuchMethodException for get also skips post, and the object is returned with whatever was
     * set.
     */
    fun createJSObject() : JSObject {
        val jsHandler = this.jsContext.createJSObject()
        try {
            // Script signature: get(url, headersObject, timeoutMs, callback).
            jsHandler.setProperty("get", jsContext.createJSFunction(
                this,
                Method.create(
                    Void::class.java, RequestHandler::class.java.getMethod("get",
                        String::class.java, JSValue::class.java, Int::class.java, JSValue::class.java
                    )
                )
            ))
            // Script signature: post(url, headersObject, bodyString, timeoutMs, callback), with
            // the body before the timeout.
            jsHandler.setProperty("post", jsContext.createJSFunction(
                this,
                Method.create(
                    Void::class.java, RequestHandler::class.java.getMethod("post",
                        String::class.java, JSValue::class.java, String::class.java, Int::class.java, JSValue::class.java
                    )
                )
            ))

        } catch (e: NoSuchMethodException) {
            e.printStackTrace()
        }
        return jsHandler
    }

    /**
     * Wraps one Call so CoreWorker can cancel it while execute blocks.
     */
    class GetRequest(call: Call):CoreWorker.WorkerTask {
        val call: Call = call

        override fun cancel() {
            try{
                // OkHttp allows cancel from another thread; a blocked execute then fails with an
                // IOException, which execute's catch absorbs.
                this.call.cancel()
            }catch (e : Exception){
                e.printStackTrace()
            }

        }

        /**
         * Never throws for network failures: the result keeps whatever was filled in before the
         * exception, so a connect timeout yields body "", no headers, status 0 and message "".
         */
        fun execute(): RequestResult {
            var resultMsg = ""
            val responseheaders: MutableMap<String, String> = HashMap()
            var statusCode = 0
            var response: Response? = null
            var responseBody: ResponseBody? = null
            var responseMessage: String = ""
            try {
                response = this.call.execute()

                for (headerKey in response.headers.names()) {
                    // Names are lowercased and only the first value per name is kept, so two
                    // Set-Cookie headers become one entry.
                    responseheaders[headerKey.lowercase(Locale.getDefault())] = response.headers(headerKey).get(0)
                }

                statusCode = response.code
                responseMessage = response.message
                responseBody = response.body
                if (responseBody != null) {
                    // Reads the whole body into memory; if this read fails, status, message and
                    // headers are still set but the body stays "".
                    resultMsg = responseBody.string()
                }

            } catch (e: Exception) {
                if (e.message != null) LoggerManager.getInstance().printErrorLogs("BpkRequestHandler", e.message as String)
                e.printStackTrace()
            }

            // Both locals are null-checked because the exception may occur before they are
            // assigned; each close has its own catch so one failure cannot skip the other.
            if (responseBody != null) {
                try {
                    responseBody.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (response != null) {
                try {
                    response.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return RequestResult(resultMsg, responseheaders, statusCode, responseMessage)
        }
    }

    /**
     * Same flow and failure handling as GetRequest; only the Call it wraps differs.
     */
    class PostRequest(call : Call):CoreWorker.WorkerTask {
        val call: Call = call

        override fun cancel() {
            try{
                this.call.cancel()
            }catch (e : Exception){
                e.printStackTrace()
            }
        }

        fun execute(): RequestResult {
            var resultMsg = ""
            val responseheaders: MutableMap<String, String> = HashMap()
            var statusCode = 0
            var response: Response? = null
            var responseBody: ResponseBody? = null
            var responseMessage: String = ""
            try {
                response = this.call.execute()

                for (headerKey in response.headers.names()) {
                    responseheaders[headerKey.lowercase(Locale.getDefault())] = response.headers(headerKey).get(0)
                }

                statusCode = response.code
                responseMessage = response.message
                responseBody = response.body
                if (responseBody != null) {
                    resultMsg = responseBody.string()
                }

            } catch (e: Exception) {
                if (e.message != null) LoggerManager.getInstance().printErrorLogs("BpkRequestHandler", e.message as String)
                e.printStackTrace()
            }

            if (responseBody != null) {
                try {
                    responseBody.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }
            if (response != null) {
                try {
                    response.close()
                } catch (e: Exception) {
                    e.printStackTrace()
                }
            }

            return RequestResult(resultMsg, responseheaders, statusCode, responseMessage)
        }
    }

    /**
     * toJSObject hands the script an object with body, headers, statusCode and message.
     */
    class RequestResult(body:String?, headers: Map<String, String>?, statusCode : Int, message : String):CoreWorker.WorkerResult{
        val mBody : String? = body
        val mHeaders : Map<String, String>? = headers
        val mStatusCode : Int = statusCode
        val mMessage : String = message

        override fun toJSObject(context: JSContext): JSObject {
            val jsResult = context.createJSObject()
            val jsHeaders = context.createJSObject()

            if (mHeaders != null) {
                for(header in mHeaders){
                    jsHeaders.setProperty(header.key, context.createJSString(header.value))
                }
            }

            // mBody is nullable, so it goes through QuickJSUtils.toJS, while the non-null message
            // uses createJSString.
            jsResult.setProperty("body", QuickJSUtils.toJS(context, mBody))
            jsResult.setProperty("headers", jsHeaders)
            jsResult.setProperty("statusCode", context.createJSNumber(mStatusCode))
            jsResult.setProperty("message", context.createJSString(mMessage))

            return jsResult
        }

        override fun toString(): String {
            return "RequestResult{mBody='$mBody', mHeaders=$mHeaders, mStatusCode=$mStatusCode, mMessage='$mMessage'}"
        }

    }

    /**
     * Rebuilds userAgent before the lookup: with agent A and library version V it becomes "A
     * SmartLib/V OkHttp/4.9.3", and with no http.agent it starts with a single space.
     */
    fun getClient(downloadTimeout: Int) : OkHttpClient{
        if(!customUserAgent) userAgent = (if(System.getProperty("http.agent") != null) (System.getProperty("http.agent") + " ") else " ") + "SmartLib/" + SmartLib.getInstance().getVersion() + " OkHttp/4.9.3"

        val ulCall = UL_GETRequests.get(downloadTimeout)
        var client = ulCall
        // One client per timeout value: 5000 gives a client with 5-second connect, write and read
        // timeouts, reused for every later request with 5000.
        if(client == null) {
            // The interceptor reads handler.userAgent at send time, so cached clients pick up
            // later changes.
            client = OkHttpClient().newBuilder()
                .connectTimeout(downloadTimeout.toLong(), TimeUnit.MILLISECONDS)
                .writeTimeout(downloadTimeout.toLong(), TimeUnit.MILLISECONDS)
                .readTimeout(downloadTimeout.toLong(), TimeUnit.MILLISECONDS)
                .connectionPool(connectionPool)
                .addInterceptor{chain -> userAgentInterceptor(this, chain)}.build()
            UL_GETRequests.put(downloadTimeout, client)
        }


        return client
    }

    /**
     * header() replaces any User-Agent the script passed in its headers.
     */
    private fun userAgentInterceptor(handler :RequestHandler, chain: Interceptor.Chain) : Response{
        return chain.proceed(chain.request().newBuilder()
            .header("User-Agent",  handler.userAgent).build()
        )
    }


    fun createGetRequest(url: String, requestHeaders: Map<String, String>, downloadTimeout : Int): GetRequest {


        // url() throws on a malformed URL; this is outside execute's catch, so the error reaches
        // the script's get call.
        val request: Request.Builder = Request.Builder().url(url)
        val headers: okhttp3.Headers.Builder = Headers.Builder()
        for (entry in requestHeaders.entries) {
            // add() keeps duplicate names and throws on characters not allowed in headers.
            headers.add(entry.key, entry.value)
        }
        request.headers(headers.build())

        return GetRequest(this.getClient(downloadTimeout).newCall(request.build()))
    }

    fun createPostRequest(url: String, requestHeaders: Map<String, String>, body : String, downloadTimeout : Int): PostRequest {
        // "text" has no subtype, so toMediaTypeOrNull returns null and the body carries no content
        // type of its own.
        val request: Request.Builder = Request.Builder().url(url).post(body.toRequestBody("text".toMediaTypeOrNull()))
        val headers: okhttp3.Headers.Builder = Headers.Builder()
        for (entry in requestHeaders.entries) {
            headers.add(entry.key, entry.value)
        }
        request.headers(headers.build())

        return PostRequest(this.getClient(downloadTimeout).newCall(request.build()))
    }

    fun get(url : String, jsRequestHeaders: JSValue, downloadTimeout: Int, callBack:JSValue){
        // Only String values survive the filter below: {"Accept":"x","X-N":5} sends just Accept.
        val javaRequestHeaders = QuickJSUtils.toMap(jsContext, jsRequestHeaders.cast(JSObject::class.java))

        val headers: MutableMap<String, String> = HashMap()

        for(headerKey in javaRequestHeaders.keys){
            val headerValue = javaRequestHeaders.get(headerKey)
            if(headerValue is String){
                headers.put(headerKey, headerValue)
            }
        }

        // Blocks the calling thread until the response or failure. The callback then receives one
        // argument, the result object, with a null this.
        val requestResult = createGetRequest(url, headers, downloadTimeout).execute()
        callBack.cast(JSFunction::class.java).invoke(null, requestResult.toJSObject(this.jsContext))
    }

    fun post(url : String, jsRequestHeaders: JSValue, body : String, downloadTimeout: Int, callBack:JSValue){
        val javaRequestHeaders = QuickJSUtils.toMap(jsContext, jsRequestHeaders.cast(JSObject::class.java))

        val headers: MutableMap<String, String> = HashMap()

        for(headerKey in javaRequestHeaders.keys){
            val headerValue = javaRequestHeaders.get(headerKey)
            if(headerValue is String){
                headers.put(headerKey, headerValue)
            }
        }

        val requestResult = createPostRequest(url, headers, body, downloadTimeout).execute()
        // Same completion path as get, after the POST finishes.
        callBack.cast(JSFunction::class.java).invoke(null, requestResult.toJSObject(this.jsContext))
    }

    /**
     * Takes effect on already cached clients, since the interceptor reads the field per request.
     */
    fun setUserAgent(userAgent : String){
        this.userAgent = userAgent
        this.customUserAgent = true
    }

    companion object{
        /**
         * Companion-level, so every RequestHandler and timeout client shares up to 15 idle
         * connections, each kept for 5 minutes.
         */
        val connectionPool = ConnectionPool(15, 5, TimeUnit.MINUTES)
    }

}
