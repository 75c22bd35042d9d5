/*
 * Adds detail fields and a credits list to the program response, and filters those credits by role
 * on request.
 */
package com.brarono.tv.androidlib.data.epg

import com.brarono.tv.androidlib.data.asset.Credit
import com.brarono.tv.androidlib.data.asset.CreditType
import com.squareup.moshi.JsonClass
import java.io.Serializable

@JsonClass(generateAdapter = true)
class TVShowDetailProgram : TVProgramResponse(), Serializable {
    var mediumSynopsis: String? = null
    var minimumAge = 0
    var productionYear: Int? = null
    var credits: List<Credit>? = null

    /**
     * Builds a new list of the credits whose role equals creditType, keeping their order; a null
     * type or a null credits list gives an empty list.
     */
    fun getCredits(creditType: CreditType?): ArrayList<Credit> =
        ArrayList<Credit>().also { credits ->
            creditType?.let {
                this.credits?.forEach {
                    if (creditType == it.role) {
                        credits.add(it)
                    }
                }
            }
        }
}
