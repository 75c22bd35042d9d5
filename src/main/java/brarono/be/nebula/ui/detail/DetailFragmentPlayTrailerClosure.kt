/*
 * Builds a callback taking a title and an index that plays one of a VOD's trailers through the
 * fragment.
 */
package brarono.be.nebula.ui.detail

import brarono.be.nebula.ui.dialog.DialogHost
import com.brarono.tv.androidlib.business.vod.VodDetail
import com.brarono.tv.androidlib.business.vod.VodTrailer

internal class DetailFragmentPlayTrailerClosure(
    private val trailers: List<VodTrailer>,
    private val fragment: DetailFragment,
    private val dialogHost: DialogHost,
    private val vod: VodDetail,
) : (String, Int) -> Unit {

    // Plays the trailer at the selected position, ignoring positions outside the list.
    override fun invoke(title: String, index: Int) {
        // getOrNull yields null for a negative or too-large index. For example, index 2 with two
        // trailers returns without playing.
        val trailer = trailers.getOrNull(index) ?: return
        // A new VodTrailer built from the element's stream and price is passed, not the list
        // element itself.
        fragment.startTrailerPlayback(dialogHost, vod, VodTrailer(trailer.stream, trailer.price))
    }
}
