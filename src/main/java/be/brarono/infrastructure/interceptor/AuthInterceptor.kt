/*
 * Forwards each request, adding the provider's token as the Authorization header only when the
 * Retrofit method is annotated Authorized and the provider returns a non-null token.
 */
package be.brarono.infrastructure.interceptor

import be.brarono.infrastructure.Authorized
import be.brarono.infrastructure.provider.AuthTokenProvider
import okhttp3.Interceptor
import okhttp3.Response
import retrofit2.Invocation

/**
 * A HTTP interceptor for authorized method invocations.
 */
class AuthInterceptor(private val tokenProvider: AuthTokenProvider) : Interceptor {

  override fun intercept(chain: Interceptor.Chain): Response {
    val request = chain.request()
    val invocation = request.tag(Invocation::class.java)
    invocation?.method()?.getAnnotation(Authorized::class.java) ?: run {
      return chain.proceed(request)
    }

    // The token becomes the header value verbatim, so any scheme prefix must already be in the
    // string.
    tokenProvider.provide() ?.let { accessToken ->
      return chain.proceed(
        request.newBuilder()
          .addHeader("Authorization", accessToken)
          .build()
      )
    } ?: run {
      return chain.proceed(request)
    }
  }

}
