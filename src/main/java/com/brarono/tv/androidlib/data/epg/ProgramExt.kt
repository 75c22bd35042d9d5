/*
 * Small getters over program data: credit lists filtered by role, a fallback description, and an
 * adult flag.
 */
package com.brarono.tv.androidlib.data.epg

import be.brarono.models.Credit
import be.brarono.models.CreditRole
import be.brarono.models.Program
import be.brarono.models.ProgramTexts

val Program.actors: List<Credit>
    get() = credits.filter { it.role == CreditRole.ACTOR }

val Program.directors: List<Credit>
    get() = credits.filter { it.role == CreditRole.DIRECTOR }

val ProgramTexts.longOrShortDescription: String?
    get() = this.longDescription ?: this.shortDescription

val Program?.adultOrFallback: Boolean
    get() = this?.adult ?: true
