/*
 * Stands in for the operator's backend (discover, bootstrap, OAuth, aa, cms, epg, vod, history, price,
 * recording, search, srs, stream, swipe and log services) on this machine, for the start command and the tests.
 * It answers the paths of the Retrofit interfaces in be/brarono/apis and CustomUrlApi from data.json, in the JSON shapes the
 * models' adapters read, and keeps what the app changes while it runs. Nothing here is the real service:
 * sign-in issues made-up tokens, rentals stay unpaid (only recordPurchase, called by a test, adds one),
 * ad breaks carry no ad and manifests point at this server.
 */
package backend

import com.squareup.moshi.Moshi
import com.sun.net.httpserver.HttpExchange
import com.sun.net.httpserver.HttpServer
import java.io.File
import java.net.InetSocketAddress
import java.net.URLDecoder
import java.time.Instant
import java.time.LocalDateTime
import java.time.ZoneOffset
import java.time.format.DateTimeFormatter
import java.time.temporal.ChronoUnit
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.atomic.AtomicInteger

@Suppress("UNCHECKED_CAST")
class BackendServer(private val dataFile: File = defaultDataFile(), private val port: Int = 0) {

    class Request(val method: String, val path: String, val query: Map<String, List<String>>, val body: String, val auth: String?) {
        fun q(name: String) = query[name]?.firstOrNull()
        fun qs(name: String) = query[name].orEmpty().flatMap { it.split(',') }.filter { it.isNotEmpty() }
    }

    class Reply(val code: Int, val body: Any?) { val headers = HashMap<String, String>() }

    private class Route(val method: String, pattern: String, val handle: (Request, Map<String, String>) -> Reply) {
        val parts = pattern.trim('/').split('/')
        fun match(method: String, path: String): Map<String, String>? {
            if (method != this.method) return null
            val segs = path.trim('/').split('/')
            if (segs.size != parts.size) return null
            val params = HashMap<String, String>()
            for (i in parts.indices) when {
                parts[i].startsWith("{") -> params[parts[i].trim('{', '}')] = segs[i]
                parts[i] != segs[i] -> return null
            }
            return params
        }
    }

    private val json = Moshi.Builder().build().adapter(Any::class.java).serializeNulls()
    private var server: HttpServer? = null
    private val routes = ArrayList<Route>()
    private val ids = AtomicInteger(100)
    private lateinit var data: Map<String, Any?>
    private val started: Instant = Instant.now().truncatedTo(ChronoUnit.HOURS)

    /** Every request seen, as "METHOD path?query" (tests read it). */
    val requests: MutableList<String> = CopyOnWriteArrayList()
    /** Bodies of the analytics and debug-log uploads. */
    val logUploads: MutableList<Map<String, Any?>> = CopyOnWriteArrayList()

    // What the app changes while the server runs
    private val profiles = ArrayList<MutableMap<String, Any?>>()
    private var deviceProfileId = "profile-1"
    private val favorites = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val bookmarks = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val watchlist = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val reminders = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val deviceSettings = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val customerSettings = LinkedHashMap<String, MutableMap<String, Any?>>()
    private val recordings = ArrayList<MutableMap<String, Any?>>()
    private val subscriptions = mapOf("series" to ArrayList<MutableMap<String, Any?>>(),
        "season" to ArrayList(), "program" to ArrayList())
    private val purchases = ArrayList<Map<String, Any?>>()
    private val refreshTokens = HashSet<String>()
    private val codes = HashSet<String>()
    private val streams = HashSet<String>()

    val url: String get() = "http://127.0.0.1:${server!!.address.port}/"
    /** The value for DeviceProperties.backendSwitchedURL: the app appends v1/bootstrap/discover. */
    val discoverUrl: String get() = url + "api"

    fun start(): BackendServer {
        val http = try {
            HttpServer.create(InetSocketAddress("127.0.0.1", port), 0)
        } catch (e: java.net.BindException) {
            HttpServer.create(InetSocketAddress("127.0.0.1", 0), 0)
        }
        server = http
        data = normalize(json.fromJson(dataFile.readText().replace("{base}", url))) as Map<String, Any?>
        // the app's texts have one copy, its bundled bootstrap's; data.json's own texts come after them
        (data["bootstrap"] as MutableMap<String, Any?>).let { it["appTranslations"] = appTexts() + (it["appTranslations"] as List<*>? ?: emptyList<Any>()) }
        (data["profiles"] as List<Map<String, Any?>>).forEach { profiles += deep(it) }
        defineRoutes()
        http.createContext("/") { ex -> serve(ex) }
        http.start()
        return this
    }

    /** Ends the run: the app's windows are closed (see AppStart.closeWindows), then the server. */
    fun stop() {
        if (AppStart.server === this) AppStart.closeWindows()
        server?.stop(0)
        server = null
    }

    /** A purchase the test itself records (the stand-in never takes a payment). */
    fun recordPurchase(type: String, resourceId: String, hours: Long = 48): String {
        val id = "purchase-${ids.incrementAndGet()}"
        val now = Instant.now()
        purchases += mapOf("purchaseId" to id, "purchaseType" to type, "purchaseStatus" to "COMPLETED",
            "resourceId" to resourceId, "deviceId" to "dev-1", "validFrom" to now.toString(),
            "validUntil" to now.plus(hours, ChronoUnit.HOURS).toString(), "items" to emptyList<Any>())
        return id
    }

    private fun serve(ex: HttpExchange) {
        val reply = try {
            val path = ex.requestURI.rawPath
            val query = parseQuery(ex.requestURI.rawQuery)
            val body = ex.requestBody.readBytes().toString(Charsets.UTF_8)
            val req = Request(ex.requestMethod, path, query, body, ex.requestHeaders.getFirst("Authorization"))
            requests += "${ex.requestMethod} $path" + (ex.requestURI.rawQuery?.let { "?$it" } ?: "")
            synchronized(this) {
                // missing art has a stand-in: each image address the discover hands out gets one solid shape of its own colour
                if (req.method == "GET" && path.trim('/').substringBefore('/') in listOf("img", "thumb")) Reply(200, picture(path, req.q("form")))
                else routes.firstNotNullOfOrNull { r -> r.match(req.method, path)?.let { r to it } }
                    ?.let { (r, p) -> r.handle(req, p.mapValues { URLDecoder.decode(it.value, "UTF-8") }) }
                    ?: error(404, "NOT_FOUND", "No such path: ${req.method} $path")
            }
        } catch (e: Exception) {
            error(400, "BAD_REQUEST", e.toString())
        }
        val bytes = reply.body as? ByteArray ?: if (reply.body == null) ByteArray(0) else json.toJson(reply.body).toByteArray()
        ex.responseHeaders.add("Content-Type", if (reply.body is ByteArray) "image/png" else "application/json")
        ex.responseHeaders.add("Cache-Control", "no-store")
        reply.headers.forEach { (k, v) -> ex.responseHeaders.add(k, v) }
        ex.sendResponseHeaders(reply.code, if (bytes.isEmpty()) -1 else bytes.size.toLong())
        if (bytes.isNotEmpty()) ex.responseBody.use { it.write(bytes) } else ex.close()
    }

    // ---------------------------------------------------------------- routes

    private fun get(p: String, h: (Request, Map<String, String>) -> Reply) { routes += Route("GET", p, h) }
    private fun post(p: String, h: (Request, Map<String, String>) -> Reply) { routes += Route("POST", p, h) }
    private fun put(p: String, h: (Request, Map<String, String>) -> Reply) { routes += Route("PUT", p, h) }
    private fun delete(p: String, h: (Request, Map<String, String>) -> Reply) { routes += Route("DELETE", p, h) }

    private fun ok(body: Any?) = Reply(200, body)
    /** A reply with an ETag of its body, which changes exactly when the body does. */
    private fun tagged(body: Any?) = ok(body).also { r ->
        r.headers["ETag"] = "\"" + java.security.MessageDigest.getInstance("SHA-256").digest(json.toJson(body).toByteArray())
            .joinToString("") { "%02x".format(it) } + "\""
    }
    private val done = Reply(200, null)
    private fun error(code: Int, id: String, message: String) = Reply(code,
        mapOf("errorId" to id, "server" to "stand-in", "system" to "stand-in", "code" to id, "message" to message))

    private fun list(name: String) = data[name] as List<Map<String, Any?>>

    /** The texts of the app's bundled bootstrap config, src/main/assets/bootstrap.json. */
    private fun appTexts() = (json.fromJson(projectFile("src/main/assets/bootstrap.json").readText()) as Map<String, Any?>)["appTranslations"] as List<*>

    private fun find(name: String, key: String, id: String?) = list(name).firstOrNull { it[key] == id }
    private fun notFound(what: String, id: String) = error(404, "NOT_FOUND", "$what $id does not exist")

    private fun defineRoutes() {
        // bootstrap, session, time (api)
        get("api/v1/bootstrap/discover") { _, _ ->
            // the location without its final "/": the app adds one for its services and one before oauth/v1/auth/authorize
            ok(mapOf("location" to url.removeSuffix("/"), "enviroment" to "STAND-IN", "imageLocation" to url + "img/", "thumbnailLocation" to url + "thumb/"))
        }
        get("api/v2/bootstrap/config/{platform}") { _, _ -> ok(data["bootstrap"]) }
        get("api/v1/time") { _, _ -> ok(mapOf("time" to Instant.now().toString())) }
        get("api/v3/session") { r, _ -> if (r.auth.isNullOrBlank()) error(401, "UNAUTHORIZED", "no token") else ok(data["session"]) }
        delete("api/v3/session") { _, _ -> refreshTokens.clear(); done }
        post("api/v1/pincode") { r, _ ->
            if (parse(r.body)["pinCode"] == data["pinCode"]) done else error(403, "INVALID_PINCODE", "Wrong PIN")
        }
        put("api/v1/pincode") { r, _ ->
            val b = parse(r.body)
            if (b["oldPincode"] != data["pinCode"]) error(403, "INVALID_PINCODE", "Wrong PIN")
            else { (data as MutableMap<String, Any?>)["pinCode"] = b["newPincode"]; done }
        }
        post("api/v1/log") { r, _ -> logUploads += parse(r.body); done }
        post("api/v1/log/debug") { r, _ -> logUploads += parse(r.body); done }
        post("api/v1/register/stb") { r, _ ->
            // the token is the box's first refresh token
            ok(mapOf("device" to "stb-" + parse(r.body)["serial"], "token" to newToken("refresh").also { refreshTokens += it }))
        }
        get("api/v2/upgrade") { r, _ ->
            ok(mapOf("version" to (r.q("appVersion") ?: "1.0"), "url" to url + "upgrade/app.apk", "sha256Checksum" to null,
                "startTime" to started.toString(), "finalTime" to started.plus(30, ChronoUnit.DAYS).toString()))
        }
        post("api/v1/swipe/action/{deviceId}") { r, p ->
            val known = (data["session"] as Map<String, Any?>)["stbs"].let { it as List<Map<String, Any?>> }.any { it["id"] == p["deviceId"] }
            if (!known) notFound("device", p["deviceId"]!!) else ok(mapOf("id" to "cmd-${ids.incrementAndGet()}"))
        }
        get("api/v1/swipe/response/{commandId}") { _, _ -> ok(mapOf("status" to "SUCCESS", "errorCode" to null)) }

        // sign-in: a plain stand-in that issues tokens for a grant
        post("oauth/v1/token") { r, _ ->
            val f = parseQuery(r.body).mapValues { it.value.first() }
            when (f["grant_type"]) {
                "password" -> if (list("users").any { it["username"] == f["username"] && it["password"] == f["password"] })
                    ok(tokens()) else Reply(400, mapOf("error" to "invalid_grant", "error_hint" to "Wrong username or password"))
                "refresh_token" -> if (refreshTokens.remove(f["refresh_token"])) ok(tokens())
                    else Reply(400, mapOf("error" to "invalid_grant", "error_hint" to "Unknown refresh token"))
                "authorization_code" -> if (codes.remove(f["code"])) ok(tokens())
                    else Reply(400, mapOf("error" to "invalid_grant", "error_hint" to "Unknown authorization code"))
                else -> Reply(400, mapOf("error" to "unsupported_grant_type"))
            }
        }

        // the operator's sign-in page, as if the user "demo" signed in there: back to the app with a code
        get("oauth/v1/auth/authorize") { r, _ ->
            val code = newToken("code"); codes += code
            val back = r.q("redirect_uri").orEmpty()
            Reply(302, null).also { it.headers["Location"] = back + (if ('?' in back) "&" else "?") +
                "code=$code&state=" + java.net.URLEncoder.encode(r.q("state").orEmpty(), "UTF-8") }
        }

        // aa: profiles, avatars, catalogs, device profile
        get("aa/v1/avatar") { _, _ -> ok(data["avatars"]) }
        get("aa/v1/catalog") { _, _ -> ok(data["catalogs"]) }
        get("aa/v1/profile") { _, _ -> ok(profiles) }
        post("aa/v1/profile") { r, _ ->
            val d = parse(r.body)
            if ((d["name"] as String?).isNullOrBlank()) error(400, "INVALID_NAME", "A profile needs a name")
            else ok(mutableMapOf<String, Any?>("id" to "profile-${ids.incrementAndGet()}", "profile" to d,
                "image" to avatarImage(d["avatar"]), "master" to false).also { profiles += it })
        }
        put("aa/v1/profile/{id}") { r, p ->
            val prof = profiles.firstOrNull { it["id"] == p["id"] } ?: return@put notFound("profile", p["id"]!!)
            val d = parse(r.body)
            if ((d["name"] as String?).isNullOrBlank()) error(400, "INVALID_NAME", "A profile needs a name")
            else { prof["profile"] = d; prof["image"] = avatarImage(d["avatar"]); ok(prof) }
        }
        delete("aa/v1/profile/{id}") { _, p ->
            val prof = profiles.firstOrNull { it["id"] == p["id"] } ?: return@delete notFound("profile", p["id"]!!)
            if (prof["master"] == true) error(400, "MASTER_PROFILE", "The master profile cannot be deleted")
            else { profiles.remove(prof); if (deviceProfileId == p["id"]) deviceProfileId = masterId(); done }
        }
        get("aa/v1/device/{deviceId}/profile") { _, _ -> ok(deviceProfile()) }
        put("aa/v1/device/{deviceId}/profile/{id}") { _, p ->
            if (profiles.none { it["id"] == p["id"] }) notFound("profile", p["id"]!!) else { deviceProfileId = p["id"]!!; ok(deviceProfile()) }
        }
        post("aa/v1/cast-device") { r, _ -> ok(parse(r.body) + ("id" to "cast-${ids.incrementAndGet()}")) }

        // cms
        get("cms/v1/menu") { _, _ -> tagged(data["menu"]) }
        get("cms/v2/custom-page/{pageId}") { _, p ->
            (data["pages"] as Map<String, Any?>)[p["pageId"]]?.let { ok(it) } ?: notFound("page", p["pageId"]!!)
        }
        get("cms/v1/article/{articleId}") { _, p -> find("articles", "id", p["articleId"])?.let { ok(it) } ?: notFound("article", p["articleId"]!!) }
        get("cms/v1/urlmapping/open") { r, _ ->
            find("urlMappings", "url", r.q("url"))?.let { ok(it) } ?: notFound("url", r.q("url").orEmpty())
        }

        // epg
        get("epg/v5/channel") { _, _ -> ok(list("channels").map { channelJson(it) }) }
        get("epg/v5/channel-right") { _, _ ->
            ok(list("channels").map { mapOf("channelId" to it["channelId"]) + (data["channelRights"] as Map<String, Any?>) })
        }
        get("epg/v5/category") { _, _ -> ok(data["epgCategories"]) }
        get("epg/v5/channel-filter") { r, _ ->
            val tags = r.qs("categoryTag"); val acc = r.qs("accessibilityOption")
            ok(channelsIn(r.q("catalogId")).filter { c ->
                (tags.isEmpty() || tags.last() in (c["categoryTags"] as List<*>)) &&
                    (c["accessibilityOptions"] as List<*>).containsAll(acc)
            }.map { it["channelId"] })
        }
        get("epg/v5/lineup") { r, _ ->
            val s = schedules(r.q("channelId"), r.q("catalogId"), time(r.q("from")), time(r.q("until")))
            ok(lineup(s, withSeries = true))
        }
        get("epg/v5/cms/channel/{id}/lineup") { r, p ->
            val from = time(r.q("from")); val until = maxOf(time(r.q("until")), from.plusSeconds(1))
            val s = schedules(p["id"].takeIf { it != "all" }, r.q("catalogId"), from, until)
            ok(ribbon(s.map { scheduleItem(it) }, r.q("page")))
        }
        get("epg/v5/program/{id}") { _, p ->
            val prog = find("programs", "programId", p["id"]) ?: return@get notFound("program", p["id"]!!)
            val season = find("epgSeasons", "seasonId", prog["seasonId"] as String?)
            ok(mapOf("program" to programJson(prog), "season" to season,
                "series" to find("epgSeries", "seriesId", season?.get("seriesId") as String?)))
        }
        get("epg/v5/program/{id}/lineup") { r, p ->
            ok(mapOf("schedules" to schedules(r.q("channelId"), r.q("catalogId"), time(r.q("from")), time(r.q("until")))
                .filter { it["programId"] == p["id"] }))
        }
        get("epg/v5/schedule/{id}") { _, p ->
            val s = allSchedules().firstOrNull { it["scheduleId"] == p["id"] } ?: return@get notFound("schedule", p["id"]!!)
            val prog = find("programs", "programId", s["programId"] as String)!!
            val season = find("epgSeasons", "seasonId", prog["seasonId"] as String?)
            ok(mapOf("schedule" to s, "program" to programJson(prog), "season" to season,
                "series" to find("epgSeries", "seriesId", season?.get("seriesId") as String?)))
        }
        get("epg/v5/series/{id}") { _, p -> find("epgSeries", "seriesId", p["id"])?.let { ok(mapOf("series" to it)) } ?: notFound("series", p["id"]!!) }
        get("epg/v5/series/{id}/lineup") { r, p ->
            val seasons = list("epgSeasons").filter { it["seriesId"] == p["id"] }.map { it["seasonId"] }
            val s = schedules(r.q("channelId"), r.q("catalogId"), time(r.q("from")), time(r.q("until")))
                .filter { find("programs", "programId", it["programId"] as String)!!["seasonId"] in seasons }
            ok(lineup(s, withSeries = false))
        }

        // vod
        get("vod/v1/vod/{vodId}") { _, p -> vod(p["vodId"])?.let { ok(vodJson(it)) } ?: notFound("vod", p["vodId"]!!) }
        get("vod/v1/vod/{vodId}/seasons") { _, p -> ok(list("vod").filter { it["assetType"] == "SEASON" && it["seriesId"] == p["vodId"] }.map { vodJson(it) }) }
        get("vod/v1/season/{seasonId}/episodes") { _, p -> ok(episodes(p["seasonId"]).map { vodJson(it) }) }
        get("vod/v1/vod/{vodId}/next-asset") { _, p ->
            val cur = vod(p["vodId"]) ?: return@get notFound("vod", p["vodId"]!!)
            episodes(cur["seasonId"] as String?).firstOrNull { num(it["episodeNumber"]) > num(cur["episodeNumber"]) }
                ?.let { ok(vodJson(it)) } ?: error(404, "NO_NEXT_ASSET", "No next asset")
        }
        get("vod/v1/bundle/{bundleId}") { _, p -> find("bundles", "bundleId", p["bundleId"])?.let { ok(it - listOf("assets", "price")) } ?: notFound("bundle", p["bundleId"]!!) }
        get("vod/v1/category") { _, _ -> ok(data["vodCategories"]) }
        get("vod/v1/production-year") { r, _ ->
            ok(vodFiltered(r.qs("categoryTag"), r.q("adult")).mapNotNull { it["productionYear"] }.distinct().sortedByDescending { num(it) })
        }
        get("vod/v1/cms/vod") { r, _ ->
            val year = r.q("productionYear")?.toLong()
            val min = r.q("minOperatorScore")?.toLong(); val max = r.q("maxOperatorScore")?.toLong()
            val items = vodFiltered(r.qs("categoryTag"), r.q("adult")).filter {
                (year == null || num(it["productionYear"]) == year) &&
                    (min == null || num(it["operatorScore"]) >= min) && (max == null || num(it["operatorScore"]) <= max)
            }.sortedBy { (it["text"] as Map<*, *>)["title"] as String }
            ok(ribbon(items.map { vodItem(it) }, r.q("page")))
        }
        get("vod/v1/cms/season/{seasonId}/episodes") { r, p -> ok(ribbon(episodes(p["seasonId"]).map { vodItem(it) }, r.q("page"))) }
        get("vod/v1/cms/bundle/{bundleId}") { r, p ->
            val b = find("bundles", "bundleId", p["bundleId"]) ?: return@get notFound("bundle", p["bundleId"]!!)
            ok(ribbon((b["assets"] as List<String>).mapNotNull { vod(it) }.map { vodItem(it) }, r.q("page")))
        }

        // recommendations: the other assets of the same kind
        get("srs/v2/recommendations/vod/{kind}/{vodType}/{vodId}") { r, p ->
            ok(ribbon(list("vod").filter { it["assetType"] == p["vodType"] && it["assetId"] != p["vodId"] }.map { vodItem(it) }, r.q("page")))
        }
        get("srs/v2/recommendations/epg/{kind}/{assetType}/{assetId}") { r, _ ->
            val now = Instant.now()
            ok(ribbon(schedules(null, r.q("catalogId"), now, now.plusSeconds(1)).map { scheduleItem(it) }, r.q("page")))
        }

        // search
        get("search/v3/search") { r, _ ->
            val term = r.q("term").orEmpty().trim().lowercase()
            if (term.isEmpty()) return@get error(400, "INVALID_TERM", "A search needs a term")
            val types = r.qs("type").ifEmpty { listOf("VOD", "LINEAR", "REPLAY", "BUNDLE", "ARTICLE") }
            val now = Instant.now()
            val results = types.mapNotNull { t ->
                val items: List<Map<String, Any?>> = when (t) {
                    "VOD" -> vodFiltered(emptyList(), r.q("adult")).filter { title(it).contains(term) }.map { vodItem(it) }
                    "LINEAR" -> schedules(null, r.q("catalogId"), now, now.plusSeconds(1)).filter { progTitle(it).contains(term) }.map { scheduleItem(it) }
                    "REPLAY" -> schedules(null, r.q("catalogId"), now.minus(24, ChronoUnit.HOURS), now)
                        .filter { time(it["published"], "end") <= now && progTitle(it).contains(term) }.map { scheduleItem(it) }
                    "BUNDLE" -> list("bundles").filter { title(it).contains(term) }.map { bundleItem(it) }
                    else -> emptyList()
                }
                if (items.isEmpty()) null else mapOf("type" to t, "elements" to ribbon(items, r.q("page")))
            }
            val completions = (list("vod").map { title(it) } + list("programs").map { title(it) })
                .filter { it.startsWith(term) }.distinct()
            ok(mapOf("results" to results, "completions" to completions))
        }

        // history: favourites, bookmarks, watchlist, reminders, settings
        get("history/v2/favorite") { r, _ -> ok(favorites.filterKeys { it.startsWith(r.q("profileId") + "/") }.values.toList()) }
        put("history/v1/favorite/{type}/{id}") { r, p ->
            favorites[key(r, p)] = mutableMapOf("assetType" to p["type"], "assetId" to p["id"], "updatedAt" to Instant.now().toString()); done
        }
        delete("history/v1/favorite/{type}/{id}") { r, p -> favorites.remove(key(r, p)); done }
        get("history/v2/bookmark") { r, _ -> ok(bookmarks.filterKeys { it.startsWith(r.q("profileId") + "/") }.values.toList()) }
        get("history/v2/bookmark/{type}/{id}") { r, p -> bookmarks[key(r, p)]?.let { ok(it) } ?: notFound("bookmark", p["id"]!!) }
        put("history/v1/bookmark/{type}/{id}") { r, p ->
            val b = parse(r.body)
            bookmarks[key(r, p)] = mutableMapOf("assetType" to p["type"], "assetId" to p["id"], "seriesId" to b["series"],
                "position" to b["position"], "size" to b["size"], "updatedAt" to Instant.now().toString()); done
        }
        put("history/v1/watchlist/{type}/{id}") { r, p ->
            watchlist[key(r, p)] = mutableMapOf("assetType" to p["type"], "assetId" to p["id"], "updatedAt" to Instant.now().toString()); done
        }
        get("history/v1/reminder") { r, _ -> ok(reminders.filterKeys { it.startsWith(r.q("profileId") + "/") }.values.toList()) }
        put("history/v1/reminder/{type}/{id}") { r, p ->
            reminders[key(r, p)] = mutableMapOf("type" to p["type"], "id" to p["id"], "minutes" to parse(r.body)["minutes"]); done
        }
        delete("history/v1/reminder/{type}/{id}") { r, p -> reminders.remove(key(r, p)); done }
        get("history/v1/settings/{device}") { _, p -> ok(deviceSettings.filterKeys { it.startsWith(p["device"] + "/") }.values.toList()) }
        put("history/v1/settings/{device}/{name}") { r, p ->
            deviceSettings[p["device"] + "/" + p["name"]] = mutableMapOf("name" to p["name"], "value" to parse(r.body)["value"],
                "lastUpdate" to Instant.now().toString()); done
        }
        get("history/v1/customer/settings/{name}") { _, p -> customerSettings[p["name"]]?.let { ok(it) } ?: notFound("setting", p["name"]!!) }
        put("history/v1/customer/settings/{name}") { r, p ->
            customerSettings[p["name"]!!] = mutableMapOf("value" to parse(r.body)["value"], "lastUpdate" to Instant.now().toString()); done
        }

        // price: proposed prices; rentals stay unpaid
        get("price/v5/purchase") { r, _ ->
            val types = r.qs("purchaseType"); ok(purchases.filter { types.isEmpty() || it["purchaseType"] in types })
        }
        get("price/v5/vod/{vodId}") { _, p ->
            val v = vod(p["vodId"]) ?: return@get notFound("vod", p["vodId"]!!)
            val price = num(v["price"])
            ok(mapOf("streams" to (v["streams"] as List<Map<String, Any?>>).filter { it["streamType"] == "FULL" }.map {
                mapOf("streamId" to it["streamId"], "streamType" to "FULL", "resolution" to it["resolution"],
                    "contentType" to if (price > 0) "TVOD" else "FVOD", "options" to emptyList<Any>(),
                    "price" to if (price > 0) mapOf("original" to price, "customer" to price, "validity" to 48 * 3600) else null)
            } + (v["streams"] as List<Map<String, Any?>>).filter { it["streamType"] == "TRAILER" }.map {
                // trailers are free
                it + mapOf("contentType" to "FVOD", "options" to emptyList<Any>(), "price" to null)
            }, "upsell" to null))
        }
        get("price/v5/bundle/{bundleId}") { _, p ->
            val b = find("bundles", "bundleId", p["bundleId"]) ?: return@get notFound("bundle", p["bundleId"]!!)
            val price = num(b["price"])
            ok(mapOf("resolutions" to (b["resolutions"] as List<Map<String, Any?>>).map {
                it + mapOf("contentType" to "TVOD", "price" to mapOf("original" to price, "customer" to price, "validity" to 48 * 3600))
            }))
        }
        post("price/v5/vod/{vodId}/rent") { _, p -> rental("TVOD", p["vodId"]!!) }
        post("price/v5/bundle/{bundleId}/rent") { _, p -> rental("BUNDLE", p["bundleId"]!!) }
        post("price/v5/purchase/{purchaseId}/commit") { _, _ -> error(402, "PAYMENT_REQUIRED", "Payments are not taken by the stand-in backend") }
        post("price/v5/purchase/{purchaseId}/update") { _, _ -> error(402, "PAYMENT_REQUIRED", "Payments are not taken by the stand-in backend") }
        delete("price/v5/purchase/{purchaseId}") { _, _ -> done }

        // recordings and subscriptions
        get("recording/v1/device/{deviceId}") { _, p ->
            tagged(mapOf("subscriptions" to subscriptionContainer(), "recordings" to recordings.filter { it["device"] == p["deviceId"] },
                "status" to mapOf("npvr" to mapOf("maximumHours" to 100, "usedHours" to recordings.size.toDouble()), "stb" to null)))
        }
        post("recording/v1/device/{deviceId}/subscription/{subscriptionType}/{assetId}/channel/{channelId}") { r, p ->
            val type = p["subscriptionType"]!!
            val opts = parse(r.body)
            val sub = mutableMapOf<String, Any?>("identifier" to "sub-${ids.incrementAndGet()}", "device" to p["deviceId"], "version" to 1,
                "program" to p["assetId"].takeIf { type == "program" }, "season" to p["assetId"].takeIf { type == "season" },
                "series" to p["assetId"].takeIf { type == "series" }, "channel" to p["channelId"],
                "beginBuffer" to (opts["beginBuffer"] ?: 0), "endBuffer" to (opts["endBuffer"] ?: 0), "deleteProtected" to (opts["deleteProtected"] ?: false))
            subscriptions[type]!! += sub
            allSchedules().filter { s -> s["channelId"] == p["channelId"] && matches(type, p["assetId"]!!, s) }
                .forEach { recordings += recordingOf(it, sub) }
            ok(subscriptionContainer())
        }
        delete("recording/v1/device/{deviceId}/subscription/{subscriptionType}/{assetId}/channel/{channelId}") { _, p ->
            val type = p["subscriptionType"]!!
            val gone = subscriptions[type]!!.filter { it[type] == p["assetId"] && it["channel"] == p["channelId"] }
            subscriptions[type]!!.removeAll(gone)
            recordings.removeAll { r -> gone.any { it["identifier"] == r["${type}Subscription"] } && r["end"].let { time(it) } > Instant.now() }
            ok(subscriptionContainer())
        }
        put("recording/v1/device/{deviceId}/subscription/{subscriptionType}/{subscriptionId}") { r, p ->
            val sub = subscriptions[p["subscriptionType"]]?.firstOrNull { it["identifier"] == p["subscriptionId"] }
                ?: return@put notFound("subscription", p["subscriptionId"]!!)
            sub.putAll(parse(r.body)); ok(sub)
        }
        delete("recording/v1/device/{deviceId}/recording/{recordingId}") { _, p ->
            val rec = recordings.firstOrNull { it["identifier"] == p["recordingId"] } ?: return@delete notFound("recording", p["recordingId"]!!)
            recordings.remove(rec); ok(rec)
        }
        delete("recording/v1/device/{deviceId}/recording") { r, p ->
            val gone = recordings.filter { rec ->
                rec["device"] == p["deviceId"] && (r.qs("programs").isEmpty() || rec["program"] in r.qs("programs")) &&
                    (r.qs("seasons").isEmpty() || rec["season"] in r.qs("seasons")) && (r.qs("series").isEmpty() || rec["series"] in r.qs("series")) &&
                    (r.qs("channels").isEmpty() || rec["channel"] in r.qs("channels")) && (r.qs("states").isEmpty() || state(rec) in r.qs("states"))
            }
            recordings.removeAll(gone); ok(gone)
        }
        put("recording/v1/device/{deviceId}/recording/{recordingId}") { r, p ->
            val rec = recordings.firstOrNull { it["identifier"] == p["recordingId"] } ?: return@put notFound("recording", p["recordingId"]!!)
            val b = parse(r.body)
            listOf("beginBuffer", "endBuffer", "deleteProtected").forEach { k -> if (k in b) rec[k] = b[k] }
            ok(rec)
        }

        // streams
        post("stream/v2/stream") { r, _ ->
            val sid = "stream-${ids.incrementAndGet()}"; streams += sid
            val asset = parse(r.body)["asset"] as Map<String, Any?>?
            ok(mapOf("sid" to sid, "keepalive" to 60, "lifetime" to 3_600_000, "asset" to asset?.let { streamAsset(it) }))
        }
        post("stream/v2/stream/{streamId}/asset") { r, p ->
            if (p["streamId"] !in streams) notFound("stream", p["streamId"]!!) else ok(streamAsset(parse(r.body)))
        }
        get("stream/v3/stream/{streamId}/asset/{manifestId}/manifest") { _, p ->
            if (p["streamId"] !in streams) notFound("stream", p["streamId"]!!)
            else ok(mapOf("url" to url + "media/${p["manifestId"]}/manifest.mpd", "drm" to false, "assetId" to p["manifestId"],
                "drmSessionId" to null, "drmAuthToken" to null, "playerPolicy" to null))
        }
        put("stream/v2/stream/{streamId}/asset/{manifestId}/commit") { _, p -> if (p["streamId"] in streams) done else notFound("stream", p["streamId"]!!) }
        put("stream/v2/stream/{streamId}/keepalive") { _, p -> if (p["streamId"] in streams) done else error(410, "STREAM_GONE", "Stream stopped") }
        put("stream/v2/stream/{streamId}/asset/{manifestId}/bookmark") { _, _ -> done }
        put("stream/v2/stream/{streamId}/asset/{manifestId}/watchlist") { _, _ -> done }
        put("stream/v2/stream/{streamId}/asset/{manifestId}/option") { _, _ -> done }
        get("stream/v2/stream/{streamId}/asset/{manifestId}/break") { _, _ -> ok(emptyList<Any>()) }
        get("stream/v3/stream/{streamId}/asset/{manifestId}/next-asset") { _, p ->
            val cur = vod(p["manifestId"]!!.substringAfter("mid-").substringBefore("~"))
            val next = episodes(cur?.get("seasonId") as String?).firstOrNull { num(it["episodeNumber"]) > num(cur?.get("episodeNumber")) }
                ?: return@get error(404, "NO_NEXT_ASSET", "No next asset")
            ok(mapOf("play" to mapOf("streamType" to "SVOD", "resourceId" to (next["streams"] as List<Map<String, Any?>>).first()["streamId"], "quoteId" to null),
                "detail" to mapOf("assetType" to "VOD", "assetId" to next["assetId"])))
        }
        delete("stream/v2/stream/{streamId}") { _, p -> streams.remove(p["streamId"]); done }

        // shop: nothing on sale
        get("shop/v1/product") { _, _ -> ok(mapOf("products" to emptyList<Any>())) }
        get("shop/v1/channel/{channelId}/product") { _, _ -> ok(mapOf("products" to emptyList<Any>())) }
        post("shop/v1/subscribe") { _, _ -> error(402, "PAYMENT_REQUIRED", "Subscriptions are not taken by the stand-in backend") }
    }

    // ---------------------------------------------------------------- helpers

    /** Tokens for a session stored on the device before the app starts (UserPreferences.sessionId, refreshToken). */
    @Synchronized
    fun storedSession(): Pair<String, String> = tokens().let { it["access_token"] as String to it["refresh_token"] as String }

    private fun tokens(): Map<String, Any?> {
        val refresh = newToken("refresh"); refreshTokens += refresh
        return mapOf("token_type" to "Bearer", "access_token" to newToken("access"), "refresh_token" to refresh)
    }

    private fun newToken(kind: String) = "$kind-${ids.incrementAndGet()}-${System.nanoTime().toString(36)}"

    private fun masterId() = profiles.first { it["master"] == true }["id"] as String

    private fun avatarImage(avatarId: Any?) = find("avatars", "id", avatarId as String?)?.get("image") ?: list("avatars").first()["image"]

    private fun deviceProfile(): Map<String, Any?> {
        val prof = profiles.firstOrNull { it["id"] == deviceProfileId } ?: profiles.first { it["master"] == true }
        return prof + ("fallback" to (prof["id"] != deviceProfileId))
    }

    private fun key(r: Request, p: Map<String, String>) = "${r.q("profileId")}/${p["type"]}/${p["id"]}"

    private fun channelJson(c: Map<String, Any?>) = c - listOf("categoryTags", "accessibilityOptions", "programs")

    private fun channelsIn(catalogId: String?) = list("channels").filter { c ->
        catalogId == null || (c["catalogs"] as List<Map<String, Any?>>).any { it["catalogId"] == catalogId }
    }

    private fun programJson(p: Map<String, Any?>) = p - "minutes"

    /** A day of schedules (12 hours each side of the hour the server started), cycling each channel's programmes. */
    private val scheduleCache by lazy {
        list("channels").flatMap { c ->
            val progs = (c["programs"] as List<String>).map { find("programs", "programId", it)!! }
            val out = ArrayList<Map<String, Any?>>()
            var t = started.minus(12, ChronoUnit.HOURS)
            var i = 0
            while (t < started.plus(12, ChronoUnit.HOURS)) {
                val prog = progs[i++ % progs.size]
                val end = t.plus(num(prog["minutes"]), ChronoUnit.MINUTES)
                out += mapOf("scheduleId" to "${c["channelId"]}-${t.epochSecond}", "channelId" to c["channelId"], "programId" to prog["programId"],
                    "published" to mapOf("start" to t.toString(), "end" to end.toString()), "blackouts" to emptyList<Any>(),
                    "accessibilityOptions" to c["accessibilityOptions"])
                t = end
            }
            out
        }
    }

    private fun allSchedules(): List<Map<String, Any?>> = scheduleCache

    private fun schedules(channelId: String?, catalogId: String?, from: Instant, until: Instant): List<Map<String, Any?>> {
        val channels = channelsIn(catalogId).map { it["channelId"] }
        return allSchedules().filter { s ->
            (channelId == null || s["channelId"] == channelId) && s["channelId"] in channels &&
                time(s["published"], "start") < until && time(s["published"], "end") > from
        }
    }

    private fun lineup(s: List<Map<String, Any?>>, withSeries: Boolean): Map<String, Any?> {
        val progs = s.map { it["programId"] }.distinct().map { programJson(find("programs", "programId", it as String)!!) }
        val seasons = progs.mapNotNull { find("epgSeasons", "seasonId", it["seasonId"] as String?) }.distinct()
        val out = mutableMapOf<String, Any?>("schedules" to s, "programs" to progs, "seasons" to seasons)
        if (withSeries) out["series"] = seasons.mapNotNull { find("epgSeries", "seriesId", it["seriesId"] as String?) }.distinct()
        return out
    }

    private fun matches(type: String, assetId: String, s: Map<String, Any?>): Boolean {
        val prog = find("programs", "programId", s["programId"] as String)!!
        val season = find("epgSeasons", "seasonId", prog["seasonId"] as String?)
        return when (type) {
            "program" -> s["scheduleId"] == assetId || prog["programId"] == assetId
            "season" -> prog["seasonId"] == assetId
            else -> season?.get("seriesId") == assetId
        }
    }

    private fun recordingOf(s: Map<String, Any?>, sub: Map<String, Any?>): MutableMap<String, Any?> {
        val prog = find("programs", "programId", s["programId"] as String)!!
        val season = find("epgSeasons", "seasonId", prog["seasonId"] as String?)
        val pub = s["published"] as Map<String, Any?>
        val type = listOf("program", "season", "series").first { sub[it] != null }
        return mutableMapOf("identifier" to "rec-${ids.incrementAndGet()}", "device" to sub["device"], "version" to 1,
            "schedule" to s["scheduleId"], "program" to s["programId"], "programOrdinal" to prog["episodeNumber"],
            "season" to prog["seasonId"], "seasonOrdinal" to (season?.get("seasonNumber") ?: 0), "series" to season?.get("seriesId"),
            "channel" to s["channelId"], "start" to pub["start"], "end" to pub["end"], "plannedStart" to pub["start"], "plannedEnd" to pub["end"],
            "effectiveStart" to null, "effectiveEnd" to null, "beginBuffer" to sub["beginBuffer"], "endBuffer" to sub["endBuffer"],
            "deleteProtected" to sub["deleteProtected"], "infernoIdentifier" to null, "infernoState" to null, "infernoFailureReason" to null,
            "infernoSize" to null, "programSubscription" to null, "seasonSubscription" to null, "seriesSubscription" to null,
            "conflicts" to emptyList<Any>(), "adult" to prog["adult"], "expiration" to time(pub["end"]).plus(90, ChronoUnit.DAYS).toString())
            .also { it["${type}Subscription"] = sub["identifier"] }
    }

    private fun state(rec: Map<String, Any?>): String {
        val now = Instant.now()
        return when {
            time(rec["end"]) <= now -> "RECORDED"
            time(rec["start"]) <= now -> "RECORDING"
            else -> "SCHEDULED"
        }
    }

    private fun subscriptionContainer() = mapOf("seriesSubscriptions" to subscriptions["series"], "seasonSubscriptions" to subscriptions["season"],
        "programSubscriptions" to subscriptions["program"])

    private fun rental(type: String, resourceId: String): Reply {
        val price = (vod(resourceId) ?: find("bundles", "bundleId", resourceId) ?: return notFound("asset", resourceId))["price"]
        val now = Instant.now()
        return ok(mapOf("purchaseId" to "purchase-${ids.incrementAndGet()}", "purchaseType" to type, "purchaseStatus" to "PENDING",
            "resourceId" to resourceId, "deviceId" to "dev-1", "validFrom" to now.toString(), "validUntil" to now.plus(48, ChronoUnit.HOURS).toString(),
            "items" to listOf(mapOf("itemId" to "$resourceId-item", "price" to mapOf("original" to price, "customer" to price, "validity" to 48 * 3600)))))
    }

    private fun streamAsset(body: Map<String, Any?>): Map<String, Any?> {
        val resource = body["resource"] as String? ?: ""
        val sched = allSchedules().firstOrNull { it["scheduleId"] == resource }
        val offset = vod(resource.substringBeforeLast('-'))?.let { v ->
            bookmarks.values.firstOrNull { it["assetId"] == v["assetId"] }?.get("position")
        }
        return mapOf("mid" to "mid-$resource~${ids.incrementAndGet()}", "bookmarkOffset" to offset, "event" to sched?.get("published"),
            "advertisements" to emptyList<Any>(), "streamEndTime" to null, "sessionLifetime" to 3_600_000)
    }

    private fun vod(id: String?) = find("vod", "assetId", id)

    private fun episodes(seasonId: String?) = list("vod").filter { it["seasonId"] == seasonId && seasonId != null }
        .sortedBy { num(it["episodeNumber"]) }

    /** The assets of the last category of [tags] (a category path, as the filters send it). */
    private fun vodFiltered(tags: List<String>, adult: String?) = list("vod").filter { v ->
        v["assetType"] != "SEASON" && (v["seasonId"] == null) &&
            (tags.isEmpty() || tags.last() in (v["categoryTags"] as List<*>? ?: emptyList<Any>())) &&
            (adult == null || adult == "ANY" || (v["adult"] == true) == (adult == "TRUE"))
    }

    private fun vodJson(v: Map<String, Any?>) = v - "price"

    private fun title(m: Map<String, Any?>) = ((m["text"] as Map<*, *>)["title"] as String).lowercase()
    private fun progTitle(s: Map<String, Any?>) = title(find("programs", "programId", s["programId"] as String)!!)

    private fun ribbon(items: List<Map<String, Any?>>, page: String?): Map<String, Any?> {
        val p = page?.toIntOrNull() ?: 0
        val slice = items.drop(p * PAGE_SIZE).take(PAGE_SIZE)
        return mapOf("type" to "PORTRAIT", "nextPage" to (items.size > (p + 1) * PAGE_SIZE), "items" to slice)
    }

    private fun vodItem(v: Map<String, Any?>): Map<String, Any?> {
        val text = v["text"] as Map<*, *>; val img = v["image"] as Map<*, *>
        return mapOf("asset" to mapOf("type" to "VOD", "subType" to v["assetType"], "id" to v["assetId"], "season" to v["seasonNumber"],
            "episode" to v["episodeNumber"], "image" to img["poster"], "title" to text["title"], "adult" to v["adult"], "seriesId" to v["seriesId"],
            "episodeTitle" to null, "synopsis" to text["shortDescription"], "productionYear" to v["productionYear"], "minimumAge" to v["minimumAge"],
            "score" to v["score"], "operatorScore" to v["operatorScore"], "resolution" to "HD", "duration" to v["duration"],
            "detailImage" to img["detail"], "genres" to (v["genres"] ?: emptyList<Any>()), "actionExtra" to null),
            "method" to "DETAIL", "channels" to emptyList<Any>(), "resources" to emptyList<Any>())
    }

    private fun bundleItem(b: Map<String, Any?>): Map<String, Any?> {
        val text = b["text"] as Map<*, *>; val img = b["image"] as Map<*, *>
        return mapOf("asset" to mapOf("type" to "BUNDLE", "subType" to null, "id" to b["bundleId"], "image" to img["poster"], "title" to text["title"],
            "adult" to b["adult"], "synopsis" to text["description"], "minimumAge" to b["minimumAge"], "detailImage" to img["detail"]),
            "method" to "DETAIL", "channels" to emptyList<Any>(), "resources" to emptyList<Any>())
    }

    private fun scheduleItem(s: Map<String, Any?>): Map<String, Any?> {
        val prog = find("programs", "programId", s["programId"] as String)!!
        val text = prog["text"] as Map<*, *>; val img = prog["image"] as Map<*, *>
        val season = find("epgSeasons", "seasonId", prog["seasonId"] as String?)
        val pub = s["published"] as Map<*, *>
        return mapOf("asset" to mapOf("type" to "PROGRAM", "subType" to null, "id" to prog["programId"], "season" to season?.get("seasonNumber"),
            "episode" to prog["episodeNumber"].takeIf { num(it) > 0 }, "image" to img["poster"], "title" to text["title"], "adult" to prog["adult"],
            "seriesId" to season?.get("seriesId"), "episodeTitle" to text["episodeTitle"], "synopsis" to text["shortDescription"],
            "productionYear" to prog["productionYear"], "minimumAge" to prog["minimumAge"], "duration" to
                (time(pub["end"]).epochSecond - time(pub["start"]).epochSecond), "detailImage" to img["detail"], "genres" to prog["genres"]),
            "method" to "PLAY",
            "channels" to listOf(mapOf("id" to s["channelId"], "schedules" to listOf(mapOf("id" to s["scheduleId"], "programId" to s["programId"],
                "published" to pub, "blackouts" to emptyList<Any>(), "accessibilityOptions" to s["accessibilityOptions"])))),
            "resources" to emptyList<Any>())
    }

    private fun parse(body: String): Map<String, Any?> =
        if (body.isBlank()) emptyMap() else normalize(json.fromJson(body)) as Map<String, Any?>

    private fun time(v: Any?, field: String) = time((v as Map<*, *>)[field])

    /** Epoch seconds or milliseconds, ISO-8601, or the "yyyy-MM-dd HH:mm" (UTC) of the ribbon URL templates. */
    private fun time(v: Any?): Instant {
        val s = v?.toString() ?: return Instant.now()
        return when {
            s.all { it.isDigit() } -> s.toLong().let { if (it > 100_000_000_000L) Instant.ofEpochMilli(it) else Instant.ofEpochSecond(it) }
            s.length == 16 && s[10] == ' ' -> LocalDateTime.parse(s, MINUTES).toInstant(ZoneOffset.UTC)
            else -> Instant.parse(s)
        }
    }

    companion object {
        private const val PAGE_SIZE = 20
        private val MINUTES = DateTimeFormatter.ofPattern("yyyy-MM-dd HH:mm")
        /** The stand-in pictures made so far, by address (path and form). */
        private val pictures = java.util.concurrent.ConcurrentHashMap<String, ByteArray>()

        /**
         * The stand-in for a missing picture, in PNG: one solid shape in the aspect and a modest size of the form the app asks for
         * (an ImageRecipe, most with a density 1-4 at the end): 16:9 cards, banners and backdrops, 2:3 portrait cards, 7:n banners,
         * a wide rectangle for a channel logo, a filled circle on clear for an avatar. Its colour comes from the path, so that
         * different pictures tell apart, in a mid tone, so that the white texts laid over it stay readable.
         */
        private fun picture(path: String, form: String?): ByteArray = pictures.getOrPut("$path?${form.orEmpty()}") {
            val f = form.orEmpty()
            val d = f.substringAfterLast('-').toIntOrNull()?.coerceIn(1, 4) ?: 2
            val wide = listOf("banner", "detail-backdrop", "custom-background", "autoplay-background", "article-wallpaper", "breakvertising")
            val (w, h) = when {
                f.startsWith("avatar") -> 64 * d to 64 * d
                f.startsWith("channel") -> 96 to 48
                f.startsWith("ribbon-icon") -> 48 to 48
                f.startsWith("card-portrait") -> 120 * d to 180 * d
                f.startsWith("banner-7x") -> minOf(320 * d, 640).let { it to it * f.removePrefix("banner-7x").substringBefore('-').toInt() / 7 }
                wide.any { f.startsWith(it) } -> minOf(320 * d, 640).let { it to it * 9 / 16 }
                else -> minOf(160 * d, 640).let { it to it * 9 / 16 }
            }
            val hash = java.security.MessageDigest.getInstance("SHA-256").digest(path.filter { !it.isDigit() }.toByteArray())
            fun part(i: Int) = (hash[i].toInt() and 0xff) / 255f
            // the number in the name turns the hue by the golden angle, so that the pictures of a row (1, 2, 3, ...) differ the most
            val hue = part(0) + 0.618034f * ((path.filter { it.isDigit() }.takeLast(6).toIntOrNull() ?: 0) % 1000)
            // the brightest tone of the hue whose luminance is at most 0.10-0.17: white text on it has a contrast of 4.5:1 or more
            val limit = 0.10 + 0.07 * part(2)
            val colour = generateSequence(1f) { it - 0.01f }.map { java.awt.Color.getHSBColor(hue, 0.45f + 0.3f * part(1), it) }
                .first { luminance(it) <= limit }
            val image = java.awt.image.BufferedImage(w, h, java.awt.image.BufferedImage.TYPE_INT_ARGB)
            image.createGraphics().apply {
                setRenderingHint(java.awt.RenderingHints.KEY_ANTIALIASING, java.awt.RenderingHints.VALUE_ANTIALIAS_ON)
                color = colour
                if (f.startsWith("avatar")) fillOval(0, 0, w, h) else fillRect(0, 0, w, h)
                dispose()
            }
            java.io.ByteArrayOutputStream().also { javax.imageio.ImageIO.write(image, "png", it) }.toByteArray()
        }

        /** The relative luminance of [c] (WCAG 2), from 0 (black) to 1 (white). */
        private fun luminance(c: java.awt.Color) = listOf(c.red, c.green, c.blue).map { it / 255.0 }
            .map { if (it <= 0.03928) it / 12.92 else Math.pow((it + 0.055) / 1.055, 2.4) }.let { (r, g, b) -> 0.2126 * r + 0.7152 * g + 0.0722 * b }

        fun defaultDataFile(): File = System.getProperty("backend.data")?.let { File(it) }.takeIf { it?.exists() == true }
            ?: projectFile("stubs/backend/backend/data.json")

        /** A file of the project, from the working directory or else from user.dir. */
        private fun projectFile(path: String) = File(path).let { if (it.exists()) it else File(System.getProperty("user.dir"), path) }

        private fun num(v: Any?): Long = (v as? Number)?.toLong() ?: 0L

        /** Moshi reads every number as Double: whole numbers become Long so that they are written back without ".0". */
        private fun normalize(v: Any?): Any? = when (v) {
            is Map<*, *> -> LinkedHashMap<String, Any?>().also { m -> v.forEach { (k, x) -> m[k as String] = normalize(x) } }
            is List<*> -> v.map { normalize(it) }
            is Double -> if (v == Math.floor(v) && !v.isInfinite()) v.toLong() else v
            else -> v
        }

        private fun deep(m: Map<String, Any?>): MutableMap<String, Any?> = normalize(m) as MutableMap<String, Any?>

        private fun parseQuery(raw: String?): Map<String, List<String>> =
            raw.orEmpty().split('&').filter { it.isNotEmpty() }.groupBy(
                { URLDecoder.decode(it.substringBefore('='), "UTF-8") },
                { URLDecoder.decode(it.substringAfter('=', ""), "UTF-8") })
    }
}
