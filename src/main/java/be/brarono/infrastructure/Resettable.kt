/*
 * Declares the single reset operation that ResettableLazy.Manager calls on its delegates.
 */
package be.brarono.infrastructure

interface Resettable {
    fun reset()
}
