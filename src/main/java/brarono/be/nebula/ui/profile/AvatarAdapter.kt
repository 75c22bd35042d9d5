/*
 * Shows avatars in a RecyclerView. setData replaces the list; a tap on a card sets
 * mSelectedAvatar, whose setter rebinds every card so only the matching card shows its border.
 * setFocusedItemIndex makes the card at that position ask for focus when it is next bound.
 */
package brarono.be.nebula.ui.profile

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup

import androidx.recyclerview.widget.RecyclerView

import brarono.be.nebula.databinding.CardAvatarBinding

import com.brarono.tv.androidlib.data.profile.Avatar
import com.brarono.tv.androidlib.ui.images.ImageManager

/**
 * The avatars a profile can choose from; a tap selects one (its border is shown).
 */
class AvatarAdapter : RecyclerView.Adapter<AvatarAdapter.ViewHolder>() {

    class ViewHolder(val binding: CardAvatarBinding) : RecyclerView.ViewHolder(binding.root)

    private var avatars: List<Avatar> = emptyList()

    var mSelectedAvatar: Avatar? = null
        set(value) {
            field = value
            notifyDataSetChanged()
        }

    private var focusedItemIndex = 0

    fun setData(avatars: List<Avatar>) {
        this.avatars = avatars
        notifyDataSetChanged()
    }

    fun setFocusedItemIndex(index: Int) {
        focusedItemIndex = index
        notifyItemChanged(index)
    }

    override fun onCreateViewHolder(parent: ViewGroup, viewType: Int) =
        ViewHolder(CardAvatarBinding.inflate(LayoutInflater.from(parent.context), parent, false))

    override fun getItemCount() = avatars.size

    override fun onBindViewHolder(holder: ViewHolder, position: Int) {
        val avatar = avatars[position]
        ImageManager.createRequest().load(avatar.image).into(holder.binding.avatar)
        // The card matches by equals on Avatar; a null selection shows no border anywhere.
        holder.binding.profileBorder.visibility = if (avatar == mSelectedAvatar) View.VISIBLE else View.INVISIBLE
        // Focus is requested while binding, so it takes effect only once that position is bound on
        // screen.
        if (position == focusedItemIndex) holder.binding.root.requestFocus()
        holder.binding.root.setOnClickListener { mSelectedAvatar = avatar }
    }
}
