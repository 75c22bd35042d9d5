/*
 * Source of client credentials read by AuthClientInterceptor on each annotated request.
 */
package be.brarono.infrastructure.provider

interface AuthClientProvider {

  val clientId: String
  val clientSecret: String

}
