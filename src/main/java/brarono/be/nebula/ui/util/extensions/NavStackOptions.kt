/*
 * Back-stack policies that navigateWithOptions applies when it navigates.
 */
package brarono.be.nebula.ui.util.extensions

enum class NavStackOptions {
    POP_TO_HOME,
    CLEAR_STACK,
    NONE
}
