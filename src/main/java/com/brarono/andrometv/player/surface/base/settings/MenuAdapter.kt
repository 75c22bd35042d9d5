/*
 * Feeds a list view from labelled settings entries. Each row is the stock single-line layout
 * showing the pair's string. Rows take StyleManager's list selector as background when both exist.
 * The PlayerSettingsType half of each pair is never shown here.
 */
package com.brarono.andrometv.player.surface.base.settings

import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.widget.BaseAdapter
import android.widget.TextView
import com.brarono.tv.androidlib.ui.style.StyleManager

class MenuAdapter(private val mData: List<Pair<String, PlayerSettingsType>>) : BaseAdapter() {
    override fun getCount(): Int {
        return mData.size
    }

    override fun getItem(position: Int): Any {
        return mData[position]
    }

    override fun getItemId(position: Int): Long {
        // Positions double as ids, so ids are stable only while the list is unchanged.
        return position.toLong()
    }

    override fun getView(position: Int, convertView: View?, parent: ViewGroup): View {
        val data = getItem(position)
        // Recycled rows are reused as is, so the background and text below must be set again on
        // every call.
        val view = convertView ?: LayoutInflater.from(parent.context).inflate(
            android.R.layout.simple_list_item_1, parent, false
        )
        val styleManager: StyleManager? = StyleManager.getInstance()
        if (styleManager != null) {
            val listSelector = styleManager.getListSelector(parent.context)
            if (listSelector != null && view != null) view.background = listSelector
        }
        val listView = view!!.findViewById<TextView>(android.R.id.text1)
        // getItem returns Any, so the pair is cast back; a null label leaves the row text empty.
        listView.text = (data as Pair<String?, PlayerSettingsType>).first
        return view
    }
}
