/*
 * Converts BootstrapConfig to and from JSON through Moshi, handing string, list and nested
 * settings values to adapters fetched once from the Moshi instance. Reading walks the object's
 * keys in a single pass, keeps each value in a local, and tracks in a bit mask which defaulted
 * lists appeared. When all six lists appeared, the primary constructor is called directly.
 * Otherwise the Kotlin default-argument constructor is looked up reflectively, cached, and given
 * the mask so missing lists become empty. Writing emits all eight keys in a fixed order.
 */
package be.brarono.models

import com.squareup.moshi.JsonAdapter
import com.squareup.moshi.JsonReader
import com.squareup.moshi.JsonWriter
import com.squareup.moshi.Moshi
import com.squareup.moshi.Types
import com.squareup.moshi.internal.Util
import java.lang.reflect.Constructor

class BootstrapConfigJsonAdapter(moshi: Moshi) : JsonAdapter<BootstrapConfig>() {
    /**
     * The key order here defines the indices selectName returns in fromJson, so reordering it
     * requires renumbering the when branches.
     */
    private val options: JsonReader.Options = JsonReader.Options.of(
        "locale", "globalSettings", "appTranslations",
        "genreTranslations", "parentalRatingTranslations", "legalTexts", "externalLinks", "anonymousConfig"
    )

    private val stringAdapter: JsonAdapter<String> =
        moshi.adapter(String::class.java, emptySet(), "locale")

    /**
     * One list adapter is shared by all six NameValuePair list properties.
     */
    private val listOfNameValuePairAdapter: JsonAdapter<List<NameValuePair>> =
        moshi.adapter(
            Types.newParameterizedType(List::class.java, NameValuePair::class.java),
            emptySet(), "globalSettings"
        )

    private val bootstrapAnonymousSettingsAdapter: JsonAdapter<BootstrapAnonymousSettings> =
        moshi.adapter(BootstrapAnonymousSettings::class.java, emptySet(), "anonymousConfig")

    /**
     * Filled on the first read that lacks some list. Volatile so other threads see the cached
     * constructor; a concurrent duplicate lookup only repeats the same reflection.
     */
    @Volatile
    private var constructorRef: Constructor<BootstrapConfig>? = null

    /**
     * The capacity of 37 equals the length of the fixed label.
     */
    override fun toString(): String = buildString(37) { append("GeneratedJsonAdapter(BootstrapConfig)") }

    override fun fromJson(reader: JsonReader): BootstrapConfig {
        var locale: String? = null
        var globalSettings: List<NameValuePair>? = null
        var appTranslations: List<NameValuePair>? = null
        var genreTranslations: List<NameValuePair>? = null
        var parentalRatingTranslations: List<NameValuePair>? = null
        var legalTexts: List<NameValuePair>? = null
        var externalLinks: List<NameValuePair>? = null
        var anonymousConfig: BootstrapAnonymousSettings? = null
        // Each set bit marks a property with a default value that was not found in the JSON
        var mask0 = -1
        reader.beginObject()
        while (reader.hasNext()) {
            // selectName returns the index of a matching key in options, or -1 for any other key.
            // A key seen twice keeps its last value. An explicit JSON null for any known key
            // throws at once instead of falling back to a default.
            when (reader.selectName(options)) {
                0 -> locale = stringAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("locale", "locale", reader)
                1 -> {
                    globalSettings = listOfNameValuePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("globalSettings", "globalSettings", reader)
                    // Clearing bit 1 (value 2) records that globalSettings was present, and the
                    // branches below do the same with bits 2 to 6. Bits 0 and 7, for locale and
                    // anonymousConfig, are never cleared.
                    mask0 = mask0 and 2.inv()
                }
                2 -> {
                    appTranslations = listOfNameValuePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("appTranslations", "appTranslations", reader)
                    mask0 = mask0 and 4.inv()
                }
                3 -> {
                    genreTranslations = listOfNameValuePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("genreTranslations", "genreTranslations", reader)
                    mask0 = mask0 and 8.inv()
                }
                4 -> {
                    parentalRatingTranslations = listOfNameValuePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull(
                            "parentalRatingTranslations",
                            "parentalRatingTranslations", reader
                        )
                    mask0 = mask0 and 0x10.inv()
                }
                5 -> {
                    legalTexts = listOfNameValuePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("legalTexts", "legalTexts", reader)
                    mask0 = mask0 and 0x20.inv()
                }
                6 -> {
                    externalLinks = listOfNameValuePairAdapter.fromJson(reader)
                        ?: throw Util.unexpectedNull("externalLinks", "externalLinks", reader)
                    mask0 = mask0 and 0x40.inv()
                }
                7 -> anonymousConfig = bootstrapAnonymousSettingsAdapter.fromJson(reader)
                    ?: throw Util.unexpectedNull("anonymousConfig", "anonymousConfig", reader)
                -1 -> {
                    // Unknown keys are consumed together with their whole value, nested content
                    // included, so extra fields do not stop parsing.
                    reader.skipName()
                    reader.skipValue()
                }
            }
        }
        reader.endObject()
        // All defaulted properties were present, so the primary constructor can be used
        if (mask0 == -127) {
            // -1 with bits 1 to 6 cleared (2+4+8+16+32+64 = 126) is -127, so this branch runs only
            // when every list was assigned, and the casts merely drop nullability. locale and
            // anonymousConfig still throw missingProperty if absent.
            return BootstrapConfig(
                locale = locale ?: throw Util.missingProperty("locale", "locale", reader),
                globalSettings = globalSettings as List<NameValuePair>,
                appTranslations = appTranslations as List<NameValuePair>,
                genreTranslations = genreTranslations as List<NameValuePair>,
                parentalRatingTranslations = parentalRatingTranslations as List<NameValuePair>,
                legalTexts = legalTexts as List<NameValuePair>,
                externalLinks = externalLinks as List<NameValuePair>,
                anonymousConfig = anonymousConfig
                    ?: throw Util.missingProperty("anonymousConfig", "anonymousConfig", reader)
            )
        } else {
            // The parameter list mirrors the synthetic default-argument constructor: the eight
            // properties, then an Int mask and the default-constructor marker type.
            val localConstructor: Constructor<BootstrapConfig> = this.constructorRef
                ?: BootstrapConfig::class.java.getDeclaredConstructor(
                    String::class.java, List::class.java, List::class.java, List::class.java, List::class.java,
                    List::class.java, List::class.java, BootstrapAnonymousSettings::class.java,
                    Int::class.javaPrimitiveType, Util.DEFAULT_CONSTRUCTOR_MARKER
                ).also { this.constructorRef = it }
            // A set bit makes the constructor use that parameter's default and ignore the null
            // passed. For example, with globalSettings and legalTexts missing, the mask is
            // 0xFFFFFFA3 (-93), so both become empty lists. The trailing null fills the marker
            // slot.
            return localConstructor.newInstance(
                locale ?: throw Util.missingProperty("locale", "locale", reader),
                globalSettings,
                appTranslations,
                genreTranslations,
                parentalRatingTranslations,
                legalTexts,
                externalLinks,
                anonymousConfig ?: throw Util.missingProperty("anonymousConfig", "anonymousConfig", reader),
                mask0,
                null
            )
        }
    }

    /**
     * Every key is written, empty lists included, so the output always holds all eight properties
     * in options order.
     */
    override fun toJson(writer: JsonWriter, value_: BootstrapConfig?) {
        if (value_ == null) {
            throw NullPointerException("value_ was null! Wrap in .nullSafe() to write nullable values.")
        }
        writer.beginObject()
        writer.name("locale")
        stringAdapter.toJson(writer, value_.locale)
        writer.name("globalSettings")
        listOfNameValuePairAdapter.toJson(writer, value_.globalSettings)
        writer.name("appTranslations")
        listOfNameValuePairAdapter.toJson(writer, value_.appTranslations)
        writer.name("genreTranslations")
        listOfNameValuePairAdapter.toJson(writer, value_.genreTranslations)
        writer.name("parentalRatingTranslations")
        listOfNameValuePairAdapter.toJson(writer, value_.parentalRatingTranslations)
        writer.name("legalTexts")
        listOfNameValuePairAdapter.toJson(writer, value_.legalTexts)
        writer.name("externalLinks")
        listOfNameValuePairAdapter.toJson(writer, value_.externalLinks)
        writer.name("anonymousConfig")
        bootstrapAnonymousSettingsAdapter.toJson(writer, value_.anonymousConfig)
        writer.endObject()
    }
}
