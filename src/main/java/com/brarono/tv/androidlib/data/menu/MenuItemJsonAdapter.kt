/*
 * Reads and writes MenuItem as a JSON object with Moshi, handing each field to an adapter taken
 * from the Moshi instance. Reading collects fields into locals while tracking which defaulted
 * constructor parameters appeared. If all appeared, the public constructor is called; otherwise a
 * synthetic defaults constructor, found by reflection, fills in the absent ones. Writing emits all
 * eight names in a fixed order.
 */
package com.brarono.tv.androidlib.data.menu

import be.brarono.models.MenuProperty
import com.brarono.tv.androidlib.data.page.PageType
import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuItemJsonAdapter(
  moshi: Moshi
) : JsonAdapter<MenuItem>() {
  /**
   * selectName returns the index into this list, so this order must match the branches in
   * fromJson.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "icon", "pageType", "pageId",
      "isDefault", "title", "properties", "items")

  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(), "tag")

  private val nullableMenuIconTypeAdapter: JsonAdapter<MenuIconType?> =
      moshi.adapter(MenuIconType::class.java, emptySet(), "icon")

  private val pageTypeAdapter: JsonAdapter<PageType> = moshi.adapter(PageType::class.java, emptySet(),
      "pageType")

  private val nullableStringAdapter: JsonAdapter<String?> = moshi.adapter(String::class.java, emptySet(),
      "pageId")

  private val booleanAdapter: JsonAdapter<Boolean> = moshi.adapter(Boolean::class.java, emptySet(),
      "isDefault")

  private val mutableListOfMenuPropertyAdapter: JsonAdapter<List<MenuProperty>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuProperty::class.java), emptySet(),
      "properties")

  private val nullableListOfMenuItemAdapter: JsonAdapter<List<MenuItem>?> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(),
      "items")

  /**
   * Set after the first reflective lookup; Volatile makes the stored reference visible to other
   * threads, and concurrent first calls merely repeat the lookup.
   */
  @Volatile
  private var constructorRef: Constructor<MenuItem>? = null

  override fun toString(): String = buildString(30) { append("GeneratedJsonAdapter(MenuItem)") }

  override fun fromJson(reader: JsonReader): MenuItem {
    // Starts as false, but the value is used only when reading isDefault cleared bit 4 of mask0;
    // otherwise the constructor applies its own default.
    var isDefault: Boolean? = false
    reader.beginObject()
    // bit mask of the properties that still need their default value
    var mask0 = -1
    var tag: String? = null
    var icon: MenuIconType? = null
    var pageType: PageType? = null
    var pageId: String? = null
    var title: String? = null
    var properties: List<MenuProperty>? = null
    var items: List<MenuItem>? = null
    while (reader.hasNext()) {
      when (reader.selectName(options)) {
        // Required fields (tag, title, properties) clear no mask bit; a JSON null for them throws
        // at once, while their absence is reported after the object ends.
        0 -> tag = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("tag", "tag", reader)
        1 -> {
          icon = nullableMenuIconTypeAdapter.fromJson(reader)
          // Each defaulted parameter clears the bit at its constructor position: icon 1, pageType
          // 2, pageId 3, isDefault 4, items 7.
          mask0 = mask0 and 0xfffffffd.toInt()
        }
        2 -> {
          pageType = pageTypeAdapter.fromJson(reader) ?: throw Util.unexpectedNull("pageType",
              "pageType", reader)
          mask0 = mask0 and 0xfffffffb.toInt()
        }
        3 -> {
          pageId = nullableStringAdapter.fromJson(reader)
          mask0 = mask0 and 0xfffffff7.toInt()
        }
        4 -> {
          isDefault = booleanAdapter.fromJson(reader) ?: throw Util.unexpectedNull("isDefault",
              "isDefault", reader)
          mask0 = mask0 and 0xffffffef.toInt()
        }
        5 -> title = stringAdapter.fromJson(reader) ?: throw Util.unexpectedNull("title", "title", reader)
        6 -> properties = mutableListOfMenuPropertyAdapter.fromJson(reader) ?: throw
            Util.unexpectedNull("properties", "properties", reader)
        7 -> {
          items = nullableListOfMenuItemAdapter.fromJson(reader)
          mask0 = mask0 and 0xffffff7f.toInt()
        }
        -1 -> {
          // Unknown names are skipped together with their values, so extra JSON keys are
          // tolerated.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // 0xffffff61 is -1 with bits 1, 2, 3, 4 and 7 cleared (0x9E), meaning all five defaulted
    // fields were present. Example: JSON holding only tag, title and properties leaves mask0 at
    // -1, so the else branch runs and the constructor supplies all five defaults.
    if (mask0 == 0xffffff61.toInt()) {
      return MenuItem(
          tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
          icon = icon,
          pageType = pageType as PageType,
          pageId = pageId,
          isDefault = isDefault as Boolean,
          title = title ?: throw Util.missingProperty("title", "title", reader),
          properties = properties ?: throw Util.missingProperty("properties", "properties", reader),
          items = items
      )
    } else {
      // The synthetic constructor takes the eight parameters plus the mask and a marker, and
      // ignores the passed value for each bit still set, which is why pageType may be passed as
      // null here.
      val localConstructor: Constructor<MenuItem> = this.constructorRef
          ?: MenuItem::class.java.getDeclaredConstructor(String::class.java, MenuIconType::class.java,
          PageType::class.java, String::class.java, Boolean::class.javaPrimitiveType, String::class.java,
          List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { this.constructorRef = it }
      return localConstructor.newInstance(
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          icon,
          pageType,
          pageId,
          isDefault,
          title ?: throw Util.missingProperty("title", "title", reader),
          properties ?: throw Util.missingProperty("properties", "properties", reader),
          items,
          mask0,
          null
      )
    }
  }

  override fun toJson(writer: JsonWriter, value_: MenuItem?) {
    if (value_ == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    // Fields are written in constructor order; null icon, pageId and items are passed through as
    // null to their nullable adapters.
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value_.tag)
    writer.name("icon")
    nullableMenuIconTypeAdapter.toJson(writer, value_.icon)
    writer.name("pageType")
    pageTypeAdapter.toJson(writer, value_.pageType)
    writer.name("pageId")
    nullableStringAdapter.toJson(writer, value_.pageId)
    writer.name("isDefault")
    booleanAdapter.toJson(writer, value_.isDefault)
    writer.name("title")
    stringAdapter.toJson(writer, value_.title)
    writer.name("properties")
    mutableListOfMenuPropertyAdapter.toJson(writer, value_.properties)
    writer.name("items")
    nullableListOfMenuItemAdapter.toJson(writer, value_.items)
    writer.endObject()
  }
}
