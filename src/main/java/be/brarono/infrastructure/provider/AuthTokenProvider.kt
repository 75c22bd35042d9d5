/*
 * Supplies the token for Authorized requests; null means sending without one.
 */
package be.brarono.infrastructure.provider

interface AuthTokenProvider {

  fun provide(): String?

}
