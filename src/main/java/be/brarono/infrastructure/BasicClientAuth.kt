package be.brarono.infrastructure

/**
 * Marks an API method whose request needs the client's Basic credentials (added by AuthClientInterceptor).
 */
@Target(AnnotationTarget.FUNCTION)
@Retention(AnnotationRetention.RUNTIME)
annotation class BasicClientAuth
