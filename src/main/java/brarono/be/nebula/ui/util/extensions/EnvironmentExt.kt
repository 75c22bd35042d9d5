package brarono.be.nebula.ui.util.extensions

import com.brarono.tv.androidlib.data.librarysettings.Environment

fun Environment.Companion.getCurrent(): Environment {
    return getEnvironmentFromBuildFlavor("melita")
}

fun Environment.Customer.Companion.getCurrent(): Environment.Customer {
    return Environment.getCurrent().customer
}

fun Environment.Customer.Companion.isNowo(): Boolean {
    return Environment.getCurrent().customer == Environment.Customer.NOWO
}

fun Environment.Customer.Companion.isMelita(): Boolean {
    return Environment.getCurrent().customer == Environment.Customer.MELITA
}
