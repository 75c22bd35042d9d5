/*
 * An empty class with no state or behaviour, so only its type tells instances apart.
 */
package brarono.be.nebula.ui.events

class UpdateProfiles()
