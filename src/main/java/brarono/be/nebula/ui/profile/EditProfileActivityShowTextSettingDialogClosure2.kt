/*
 * Singleton no-argument function object whose invoke does nothing and returns Unit.
 */
package brarono.be.nebula.ui.profile

internal object EditProfileActivityShowTextSettingDialogClosure2 : () -> Unit {
    override fun invoke() {}
}
