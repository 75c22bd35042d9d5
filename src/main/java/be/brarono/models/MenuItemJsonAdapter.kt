/*
 * Converts between JSON objects and MenuItem instances, using one Moshi adapter per field type,
 * and nested menu items are read through the list adapter for MenuItem. fromJson matches each key
 * against a fixed option table, fills a local variable per field and records in a bit mask which
 * fields with defaults were actually read. If all such fields appeared it calls the primary
 * constructor. Otherwise it calls a reflective constructor that takes the mask. toJson always
 * writes all eight keys in one fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class MenuItemJsonAdapter(moshi: Moshi) : JsonAdapter<MenuItem>() {
  /**
   * The position of each name here is the index selectName returns, so the branches in fromJson
   * must keep this order: 0 is tag and 7 is items.
   */
  private val options: JsonReader.Options = JsonReader.Options.of("tag", "icon", "pageType",
      "pageId", "isDefault", "title", "properties", "items")

  /**
   * Both tag and title are read and written through this one non-null String adapter.
   */
  private val stringAdapter: JsonAdapter<String> = moshi.adapter(String::class.java, emptySet(),
      "tag")

  private val nullableMenuIconAdapter: JsonAdapter<MenuIcon?> =
      moshi.adapter(MenuIcon::class.java, emptySet(), "icon")

  private val nullablePageTypeAdapter: JsonAdapter<PageType?> =
      moshi.adapter(PageType::class.java, emptySet(), "pageType")

  private val nullableStringAdapter: JsonAdapter<String?> =
      moshi.adapter(String::class.java, emptySet(), "pageId")

  private val booleanAdapter: JsonAdapter<Boolean> =
      moshi.adapter(Boolean::class.javaPrimitiveType, emptySet(), "isDefault")

  private val listOfMenuPropertyAdapter: JsonAdapter<List<MenuProperty>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuProperty::class.java),
          emptySet(), "properties")

  private val listOfMenuItemAdapter: JsonAdapter<List<MenuItem>> =
      moshi.adapter(Types.newParameterizedType(List::class.java, MenuItem::class.java), emptySet(),
          "items")

  @Volatile
  private var constructorRef: Constructor<MenuItem>? = null

  override fun toString(): String {
    return buildString(capacity = 30) {
      append("GeneratedJsonAdapter(").append("MenuItem").append(')')
    }
  }

  override fun fromJson(reader: JsonReader): MenuItem? {
    var tag: String? = null
    var icon: MenuIcon? = null
    var pageType: PageType? = null
    var pageId: String? = null
    // Starts as false rather than null because it is passed as a primitive boolean to the mask
    // constructor even when the key is absent, and a null could not be unboxed.
    var isDefault: Boolean? = false
    var title: String? = null
    var properties: List<MenuProperty>? = null
    var items: List<MenuItem>? = null
    // All bits start set, and each field that has a default clears its bit when read: bit 0x10 for
    // isDefault, 0x40 for properties and 0x80 for items.
    var mask = -1
    reader.beginObject()
    while (reader.hasNext()) {
      // selectName returns -1 for a key not in options, and the name is not consumed in that case,
      // so that branch skips both the name and its value.
      when (reader.selectName(options)) {
        0 -> {
          tag = stringAdapter.fromJson(reader)
          if (tag == null) {
            throw Util.unexpectedNull("tag", "tag", reader)
          }
        }
        1 -> {
          icon = nullableMenuIconAdapter.fromJson(reader)
        }
        2 -> {
          pageType = nullablePageTypeAdapter.fromJson(reader)
        }
        3 -> {
          pageId = nullableStringAdapter.fromJson(reader)
        }
        4 -> {
          isDefault = booleanAdapter.fromJson(reader)
          if (isDefault == null) {
            throw Util.unexpectedNull("isDefault", "isDefault", reader)
          }
          mask = mask and 0x00000010.inv()
        }
        5 -> {
          title = stringAdapter.fromJson(reader)
          if (title == null) {
            throw Util.unexpectedNull("title", "title", reader)
          }
        }
        6 -> {
          properties = listOfMenuPropertyAdapter.fromJson(reader)
          if (properties == null) {
            throw Util.unexpectedNull("properties", "properties", reader)
          }
          mask = mask and 0x00000040.inv()
        }
        7 -> {
          items = listOfMenuItemAdapter.fromJson(reader)
          if (items == null) {
            throw Util.unexpectedNull("items", "items", reader)
          }
          mask = mask and 0x00000080.inv()
        }
        -1 -> {
          // Unknown name, skip it.
          reader.skipName()
          reader.skipValue()
        }
      }
    }
    reader.endObject()
    // The value 0xd0 is 0x10 + 0x40 + 0x80, so this holds only when all three defaulted fields
    // were read. For example, JSON with only isDefault and items leaves mask at ~0x90, so the else
    // branch runs and bit 0x40 asks the constructor to supply properties itself.
    return if (mask == 0x000000d0.inv()) {
      MenuItem(
          tag = tag ?: throw Util.missingProperty("tag", "tag", reader),
          icon = icon,
          pageType = pageType,
          pageId = pageId,
          isDefault = isDefault!!,
          title = title ?: throw Util.missingProperty("title", "title", reader),
          properties = properties!!,
          items = items!!
      )
    } else {
      // The parameter types match the eight properties, followed by the int mask and the marker,
      // and null is passed for that marker in newInstance.
      val localConstructor: Constructor<MenuItem> = constructorRef ?: MenuItem::class.java.getDeclaredConstructor(String::class.java,
          MenuIcon::class.java, PageType::class.java, String::class.java, Boolean::class.javaPrimitiveType,
          String::class.java, List::class.java, List::class.java, Int::class.javaPrimitiveType,
          Util.DEFAULT_CONSTRUCTOR_MARKER).also { constructorRef = it }
      localConstructor.newInstance(
          tag ?: throw Util.missingProperty("tag", "tag", reader),
          icon,
          pageType,
          pageId,
          isDefault,
          title ?: throw Util.missingProperty("title", "title", reader),
          properties,
          items,
          mask,
          null
      )
    }
  }

  /**
   * A null value is rejected here, and writing a nullable MenuItem requires wrapping the adapter
   * with nullSafe.
   */
  override fun toJson(writer: JsonWriter, value: MenuItem?) {
    if (value == null) {
      throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
    }
    writer.beginObject()
    writer.name("tag")
    stringAdapter.toJson(writer, value.tag)
    writer.name("icon")
    nullableMenuIconAdapter.toJson(writer, value.icon)
    writer.name("pageType")
    nullablePageTypeAdapter.toJson(writer, value.pageType)
    writer.name("pageId")
    nullableStringAdapter.toJson(writer, value.pageId)
    writer.name("isDefault")
    booleanAdapter.toJson(writer, value.isDefault)
    writer.name("title")
    stringAdapter.toJson(writer, value.title)
    writer.name("properties")
    listOfMenuPropertyAdapter.toJson(writer, value.properties)
    writer.name("items")
    listOfMenuItemAdapter.toJson(writer, value.items)
    writer.endObject()
  }
}
