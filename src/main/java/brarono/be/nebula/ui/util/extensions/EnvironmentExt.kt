package brarono.be.nebula.ui.util.extensions

import com.brarono.tv.androidlib.data.librarysettings.Environment

/**
 * Always resolves with the "melita" flavor name, whatever flavor was actually built.
 */
fun Environment.Companion.getCurrent(): Environment {
    return getEnvironmentFromBuildFlavor("melita")
}

// Environment.Customer has no companion object, so these read the customer of the current environment
fun Environment.Customer.isNowo(): Boolean {
    return this == Environment.Customer.NOWO
}

fun Environment.Customer.isMelita(): Boolean {
    return this == Environment.Customer.MELITA
}
