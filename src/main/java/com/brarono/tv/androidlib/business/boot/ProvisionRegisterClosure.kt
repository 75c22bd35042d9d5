/*
 * Registers the set-top box with the API using the current model (empty if unset) and the fixed
 * device identifiers, then hands the outcome to the given Provision. A successful registration
 * counts only when the provision's OAuth client secret is non-empty and the response carries a
 * token, and then provision.refresh receives that token.
 */
package com.brarono.tv.androidlib.business.boot

import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.api.ApiRepository

import java.util.concurrent.atomic.AtomicReference

import kotlinx.coroutines.CoroutineScope

internal class ProvisionRegisterClosure(
    private val model: AtomicReference<String?>,
    private val serial: String,
    private val chipId: String,
    private val clientId: String,
    private val hash: String,
    private val provision: Provision
) : suspend (CoroutineScope) -> Unit {

    override suspend fun invoke(scope: CoroutineScope) {
        val repository = ApiRepository.getInstance()
        val body = ApiRepository.createStbRegistrationBody(model.get().orEmpty(), serial, chipId, clientId, hash)
        val registrationResponse = repository.registerStb(body)
        when (registrationResponse) {
            is Response.Success -> {
                //Authorized
                val secret = provision.oAuthInfo?.clientSecret
                val token = registrationResponse.data.token
                // A missing secret or token is reported as a default ErrorResponse rather than the
                // registration result.
                if (secret == null || secret.isEmpty() || token == null)
                    provision.handleError(ErrorResponse())
                else
                    provision.refresh(token)
            }
            is Response.Error -> {
                //Not registered
                provision.handleError(registrationResponse.error)
            }
        }
    }

}
