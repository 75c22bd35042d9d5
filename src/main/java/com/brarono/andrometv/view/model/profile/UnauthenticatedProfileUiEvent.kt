/*
 * User actions on the unauthenticated profile screen: choosing a catalog by id, or pressing login.
 */
package com.brarono.andrometv.view.model.profile

sealed interface UnauthenticatedProfileUiEvent {

    data class CatalogSelected(
        val catalogId: String
    ): UnauthenticatedProfileUiEvent

    data object LoginClicked: UnauthenticatedProfileUiEvent
}
