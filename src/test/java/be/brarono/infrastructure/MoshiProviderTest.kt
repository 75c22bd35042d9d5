/*
 * Checks the Moshi setup from MoshiProvider against app models. Bootstrap JSON may leave fields
 * out, and nulls are left out when a request body is written. ISO-8601 times with offsets become
 * UTC Instants. Unknown enum values are dropped from lists instead of failing the parse.
 */
package be.brarono.infrastructure

import be.brarono.models.BootstrapConfig
import be.brarono.models.NameValuePair
import be.brarono.models.PlatformType
import be.brarono.models.ScheduleTime
import be.brarono.models.StreamDrmType
import be.brarono.models.StreamGroupType
import be.brarono.models.StreamPackageType
import be.brarono.models.StreamStartRequestBody
import com.squareup.moshi.Types
import java.time.Instant
import org.junit.Assert.assertEquals
import org.junit.Test

class MoshiProviderTest {

    @Test
    fun readsBootstrapConfigAndWritesStartStreamBody() {
        val json = """{"locale":"nl","globalSettings":[{"name":"maxProfiles","value":"5"}],
            "anonymousConfig":{"catalogs":[{"id":"c1","name":"Kids","avatar":"kids.png"}],
            "defaultProfileId":"p1","defaultEntitlementId":"e1"}}"""

        val config = MoshiProvider.provideAdapter(BootstrapConfig::class.java).fromJson(json)!!

        assertEquals(listOf(NameValuePair("maxProfiles", "5")), config.globalSettings)
        // appTranslations is absent from the JSON yet reads as an empty list. The absent
        // defaultCatalogId, checked two lines down, reads as null instead.
        assertEquals(emptyList<NameValuePair>(), config.appTranslations)
        assertEquals("Kids", config.anonymousConfig.catalogs.single().name)
        assertEquals(null, config.anonymousConfig.defaultCatalogId)

        val body = StreamStartRequestBody("p1", StreamGroupType.MAIN, null, PlatformType.ANDROIDTV,
            StreamPackageType.DASH, StreamDrmType.WIDEVINE, null, "c1")
        // The two null constructor arguments (third and seventh) are omitted from the output
        // rather than written as null, and enums are written by name.
        assertEquals(
            """{"profileId":"p1","group":"MAIN","deviceType":"ANDROIDTV","packageType":"DASH","drmType":"WIDEVINE","catalogId":"c1"}""",
            MoshiProvider.provideAdapter(StreamStartRequestBody::class.java).toJson(body)
        )
    }

    @Test
    fun readsIsoTimestampsAndDropsUnknownEnumValuesFromLists() {
        val time = MoshiProvider.provideAdapter(ScheduleTime::class.java)
            .fromJson("""{"start":"2024-03-01T20:00:00+01:00","end":"2024-03-01T20:30:00Z"}""")!!
        // The +01:00 offset is converted to UTC, one hour earlier, while the "Z" time stays as
        // written.
        assertEquals(Instant.parse("2024-03-01T19:00:00Z"), time.start)
        assertEquals(Instant.parse("2024-03-01T20:30:00Z"), time.end)

        val platforms = MoshiProvider.provideAdapter<List<PlatformType>>(
            Types.newParameterizedType(List::class.java, PlatformType::class.java)
        ).fromJson("""["ANDROIDTV","FRIDGE","STB"]""")
        // "FRIDGE" is not a PlatformType, so the list keeps only the two known values, in their
        // original order.
        assertEquals(listOf(PlatformType.ANDROIDTV, PlatformType.STB), platforms)
    }
}
