package be.brarono.infrastructure

/**
 * Marks an API method whose request needs the user's access token (added by AuthInterceptor).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class Authorized
