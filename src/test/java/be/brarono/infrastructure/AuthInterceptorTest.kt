/*
 * Tests the auth interceptors through a ServiceFactory whose interceptor list ends with a fake
 * backend. The backend records each request and answers 200 with a fixed JSON body, so no network
 * is used. One test checks which calls get the bearer token. The other checks that the token call
 * carries the client's Basic credentials and a form body, and that its JSON answer is parsed.
 */
package be.brarono.infrastructure

import be.brarono.apis.OAuthApi
import be.brarono.apis.PricingApi
import be.brarono.apis.StreamingApi
import be.brarono.infrastructure.interceptor.AuthClientInterceptor
import be.brarono.infrastructure.interceptor.AuthInterceptor
import be.brarono.infrastructure.provider.AuthClientProvider
import be.brarono.infrastructure.provider.AuthTokenProvider
import be.brarono.models.GrantType
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.MediaType.Companion.toMediaType
import okhttp3.Protocol
import okhttp3.Request
import okhttp3.Response
import okhttp3.ResponseBody.Companion.toResponseBody
import okio.Buffer
import org.junit.Assert.assertEquals
import org.junit.Assert.assertNull
import org.junit.Test

class AuthInterceptorTest {

    /** Answers every request itself, with the given body, and keeps the requests. */
    private class Backend(private val body: String) : Interceptor {
        val requests = mutableListOf<Request>()
        /**
         * Never calls chain.proceed, so it ends the chain itself. The tests place it after the
         * interceptor under test, so the recorded request already carries that interceptor's
         * headers.
         */
        override fun intercept(chain: Interceptor.Chain): Response {
            requests += chain.request()
            return Response.Builder().request(chain.request()).protocol(Protocol.HTTP_1_1).code(200).message("OK")
                .body(body.toResponseBody("application/json".toMediaType())).build()
        }
    }

    private fun factory(vararg interceptors: Interceptor) =
        ServiceFactory(ServiceFactory.Config("http://backend.test/", null, interceptors.toList()))

    @Test
    fun addsTheBearerTokenToAuthorizedCallsOnly() {
        val backend = Backend("[]")
        val tokens = object : AuthTokenProvider {
            override fun provide() = "Bearer abc"
        }
        // The body "[]" is one that both calls below are expected to accept as a response.
        val services = factory(AuthInterceptor(tokens), backend)

        // The same AuthInterceptor handles both calls, so whether the header is added depends on
        // the API method, not on the token provider.
        services.create(PricingApi::class.java).getPurchases().execute()
        services.create(StreamingApi::class.java).stopStream("s1").execute()

        assertEquals("Bearer abc", backend.requests[0].header("Authorization"))
        assertNull(backend.requests[1].header("Authorization"))
    }

    @Test
    fun tokenCallSendsClientCredentialsAndForm() {
        val backend = Backend("""{"token_type":"bearer","access_token":"a1","refresh_token":"r1"}""")
        val client = object : AuthClientProvider {
            override val clientId = "app"
            override val clientSecret = "secret"
        }
        val oauth = factory(AuthClientInterceptor(client), backend).create(OAuthApi::class.java)

        // The two nulls are left out of the form: the body checked below holds only grant_type,
        // username and password.
        val tokens = oauth.token(GrantType.PASSWORD, null, null, "ann", "pw").execute().body()!!

        val request = backend.requests.single()
        // Credentials.basic builds the "Basic" header value from the client id and secret given by
        // the provider.
        assertEquals(Credentials.basic("app", "secret"), request.header("Authorization"))
        assertEquals("grant_type=password&username=ann&password=pw", Buffer().also { request.body!!.writeTo(it) }.readUtf8())
        assertEquals("a1", tokens.accessToken)
    }
}
