package brarono.be.nebula.ui.dialog

/**
 * A class that wishes to support showing dialogs has to implement [DialogHostHolder].
 * All provided functionality and defaults are provided in DialogHost's extension functions
 * and not within this interface's declaration.
 */
interface DialogHostHolder {
    /**
     * Implementers supply the host that all DialogHost extension functions act on.
     */
    val dialogHost: DialogHost
}
