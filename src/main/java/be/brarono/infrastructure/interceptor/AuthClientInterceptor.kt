/*
 * Intercepts each OkHttp request, checks the Retrofit method behind it for BasicClientAuth, and
 * only then rebuilds the request with client credentials read fresh from the provider.
 */
package be.brarono.infrastructure.interceptor

import be.brarono.infrastructure.BasicClientAuth
import be.brarono.infrastructure.provider.AuthClientProvider
import okhttp3.Credentials
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * Adds a Basic Authorization header with the client credentials to methods annotated with [BasicClientAuth].
 */
class AuthClientInterceptor(private val clientProvider: AuthClientProvider) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val invocation = request.tag(Invocation::class.java)
    // Retrofit tags requests with an Invocation; without the tag or the annotation the elvis
    // branch forwards the request untouched.
    invocation?.method()?.getAnnotation(BasicClientAuth::class.java) ?: run {
      return chain.proceed(request)
    }

    return chain.proceed(
      request.newBuilder()
        .addHeader(
          "Authorization", Credentials.basic(
            clientProvider.clientId,
            clientProvider.clientSecret
          )
        )
        .build()
    )
  }

}
