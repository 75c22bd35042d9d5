/*
 * A category filter entry that can sit inside a tree of parents and sub-categories.
 */
package com.brarono.andrometv.view.common.dialogs.filterdialog.model

class CategoryFilter(val tag: String, override val type: Filter.Type) : Filter() {
    var title: String = tag
    var parent: CategoryFilter? = null
    var subCategories: List<CategoryFilter> = listOf()
    var adult: Boolean = false

    val tagList: List<String>
        get() = mutableTagList

    /**
     * Builds the list from the root downwards: each ancestor appends its tag to the list its
     * parent returns. For example, child "b" under root "a" gives ["a", "b"]. The root creates a
     * new list on every call.
     */
    private val mutableTagList: MutableList<String>
        get() = parent?.mutableTagList?.apply { add(tag) } ?: mutableListOf(tag)

    val hasSubCategories: Boolean
        get() = subCategories.isNotEmpty()

    override fun toString(): String {
        return "[$tag: $title]"
    }
}
