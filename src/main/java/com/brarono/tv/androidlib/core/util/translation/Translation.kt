/*
 * Serves the app's UI texts from one singleton by passing keys to a TranslationRepository that is
 * created on first use. Fixed texts are custom getters that call repo.get with a TrnKey on every
 * read, so this object keeps no text of its own. Each result reflects whatever translations,
 * genres or locale the repository holds at that moment. Texts with placeholders are functions that
 * convert their arguments to strings and pass them, in order, as a list beside the key. A few
 * getters choose between platform-specific keys through EnvironmentConfig. The end of the object
 * holds generic and error lookups with fallback keys, plus the setters that load translations,
 * genres and locale into the repository.
 */
package com.brarono.tv.androidlib.core.util.translation

import be.brarono.models.NameValuePair
import com.brarono.tv.androidlib.core.config.EnvironmentConfig
import com.brarono.tv.androidlib.core.util.ErrorResponse
import com.brarono.tv.androidlib.repository.translation.TranslationRepository

/**
 * Being a Kotlin object, there is one instance per process. Its only stored state is the lazily
 * built repo. Every other member is a thin wrapper that reads or writes through that repository.
 */
object Translation {

    /**
     * Built on first access by invoking TranslationRepoClosure2 as the lazy initializer. The lazy
     * call has no mode argument, so it uses Kotlin's synchronized mode, and concurrent first
     * readers share one instance. No member touches repo during object initialization, so the
     * repository is created by the first getter, function or setter call, not by loading this
     * object.
     */
    private val repo: TranslationRepository by lazy(TranslationRepoClosure2)

    // Autoplay
    val autoplayStartManually: String get() = repo.get(TrnKey.AUTOPLAY_START_MANUALLY)
    /**
     * The Int goes through toString, so 5 seconds becomes the one-element list ["5"]. Because this
     * is an expression body, the return type is inferred from repo.get rather than declared as
     * String.
     */
    fun autoplayStartInSeconds(seconds: Int) = repo.get(TrnKey.AUTOPLAY_START_IN_SECONDS, listOf(seconds.toString()))

    // Challenge.Detail.Button
    val detailBtnWatchNow: String get() = repo.get(TrnKey.DETAIL_BUTTON_WATCH_NOW)
    /**
     * Like every val in this object, this has a custom getter and no backing field, so each read
     * calls repo.get again. Rewriting it as an initializer (val x = repo.get(...)) would freeze
     * the text at first access of the object. It would also force the repository to be built at
     * that point.
     */
    val detailBtnTrailer: String get() = repo.get(TrnKey.DETAIL_BUTTON_TRAILER)
    val detailBtnSeries: String get() = repo.get(TrnKey.DETAIL_BUTTON_SERIES)
    val detailBtnBundle: String get() = repo.get(TrnKey.DETAIL_BUTTON_BUNDLE)
    val detailBtnRentNow: String get() = repo.get(TrnKey.DETAIL_BUTTON_RENT_NOW)
    val detailBtnShowDetails: String get() = repo.get(TrnKey.DETAIL_BUTTON_SHOW_DETAILS)
    val detailRecordingStart: String get() = repo.get(TrnKey.DETAIL_RECORDING_START)
    val detailRecordingCancel: String get() = repo.get(TrnKey.DETAIL_RECORDING_CANCEL)
    val detailRecordingDelete: String get() = repo.get(TrnKey.DETAIL_RECORDING_DELETE)
    val detailBtnRecordingEdit: String get() = repo.get(TrnKey.DETAIL_BUTTON_RECORDING_EDIT)
    val detailBtnRecordRecord: String get() = repo.get(TrnKey.DETAIL_BUTTON_RECORD_RECORD)
    /**
     * The key constants here mix BUTTON and BTN spellings, so each property must name the exact
     * TrnKey it wants. Nothing maps between the two forms.
     */
    val detailBtnRecordCancel: String get() = repo.get(TrnKey.DETAIL_BTN_RECORD_CANCEL)

    // Challenge.Detail.Recording
    val detailRecordingCancelProgram: String get() = repo.get(TrnKey.DETAIL_RECORDING_CANCEL_PROGRAM)
    val detailRecordingCancelSeason: String get() = repo.get(TrnKey.DETAIL_RECORDING_CANCEL_SEASON)
    val detailRecordingCancelSeries: String get() = repo.get(TrnKey.DETAIL_RECORDING_CANCEL_SERIES)
    /**
     * The repository is called with no parameter list, so any placeholders in this text are not
     * filled here.
     */
    val detailRecordingDeleteConfirm: String get() = repo.get(TrnKey.DETAIL_RECORDING_DELETE_CONFIRM)
    val detailRecordingThisEpisode: String get() = repo.get(TrnKey.DETAIL_RECORDING_THIS_EPISODE)
    val detailRecordingThisSeason: String get() = repo.get(TrnKey.DETAIL_RECORDING_THIS_SEASON)
    val detailRecordingThisSeries: String get() = repo.get(TrnKey.DETAIL_RECORDING_THIS_SERIES)
    val detailRecordingDeleteProtected: String get() = repo.get(TrnKey.DETAIL_RECORDING_DELETE_PROTECTED)
    val detailRecordingEpisodes: String get() = repo.get(TrnKey.DETAIL_RECORDING_EPISODES)
    val detailRecordingEditPopupTitle: String get() = repo.get(TrnKey.DETAIL_RECORDING_EDIT_POPUP_TITLE)
    val detailRecordingRecordPopupTitle: String get() = repo.get(TrnKey.DETAIL_RECORDING_RECORD_POPUP_TITLE)
    val detailRecordingChangeRecOptionBefore: String get() = repo.get(TrnKey.DETAIL_RECORDING_CHANGE_REC_OPTION_BEFORE)
    val detailRecordingChangeRecOptionAfter: String get() = repo.get(TrnKey.DETAIL_RECORDING_CHANGE_REC_OPTION_AFTER)
    /**
     * The repository is called with no parameter list, so any placeholders in this text are not
     * filled here.
     */
    val detailRecordingStb: String get() = repo.get(TrnKey.DETAIL_RECORDING_STB)

    /**
     * The caller supplies the already formatted before/after text. It is passed as a one-element
     * list, so the template has exactly one argument to place.
     */
    fun detailRecordingBeforeAfterTemplate(beforeAfter: String): String {
        return repo.get(TrnKey.DETAIL_RECORDING_BEFORE_AFTER_TEMPLATE, listOf(beforeAfter))
    }

    // Challenge.Detail.Share
    val detailShareUsing: String get() = repo.get(TrnKey.DETAIL_SHARE_USING)
    /**
     * The title is forwarded unchanged as the only parameter. Any trimming or escaping must happen
     * before this call.
     */
    fun detailShareText(title: String): String {
        return repo.get(TrnKey.DETAIL_SHARE_TEXT, listOf(title))
    }
    /**
     * Same shape as detailShareText but with a separate key, so VOD content can get its own
     * wording.
     */
    fun detailShareTextVod(title: String): String {
        return repo.get(TrnKey.DETAIL_SHARE_TEXT_VOD, listOf(title))
    }
    /**
     * Parameter order matters: the title is first and the channel second, giving ["Title",
     * "Channel"]. Swapping the arguments swaps which value fills each slot of the template.
     */
    fun detailShareTextEpg(title: String, channel: String): String {
        return repo.get(TrnKey.DETAIL_SHARE_TEXT_EPG, listOf(title, channel))
    }

    // Challenge.Detail.Tabs
    val detailTabEpisodes: String get() = repo.get(TrnKey.DETAIL_TAB_EPISODES)
    val detailTabIncluded: String get() = repo.get(TrnKey.DETAIL_TAB_INCLUDED)
    val detailTabMoreInfo: String get() = repo.get(TrnKey.DETAIL_TAB_MORE_INFO)
    val detailTabRecordings: String get() = repo.get(TrnKey.DETAIL_TAB_RECORDINGS)
    /**
     * These tab labels take no arguments.
     */
    val detailTabRelated: String get() = repo.get(TrnKey.DETAIL_TAB_RELATED)

    /**
     * The name is passed as the single template parameter. This object applies no formatting or
     * date conversion to it.
     */
    fun detailPlannedOn(name: String): String {
        return repo.get(TrnKey.DETAIL_PLANNED_ON, listOf(name))
    }
    /**
     * Mirrors detailPlannedOn with its own key, again passing the name as the only parameter.
     */
    fun detailRecordedOn(name: String): String {
        return repo.get(TrnKey.DETAIL_RECORDED_ON, listOf(name))
    }
    /**
     * The content string is forwarded as the one parameter, unchanged.
     */
    fun detailReminderText(content: String): String {
        return repo.get(TrnKey.DETAIL_REMINDER_TEXT, listOf(content))
    }

    // Challenge.Detail.Remaining
    val detailDirectors: String get() = repo.get(TrnKey.DETAIL_DIRECTORS)
    val detailActors: String get() = repo.get(TrnKey.DETAIL_ACTORS)
    val detailDurationMin: String get() = repo.get(TrnKey.DETAIL_DURATION_MIN)
    val detailImdbRating: String get() = repo.get(TrnKey.DETAIL_IMDB_RATING)
    /**
     * The price arrives as a preformatted string. No currency or number formatting happens here;
     * it is placed in a one-element list.
     */
    fun detailPrice(price: String): String {
        return repo.get(TrnKey.DETAIL_PRICE, listOf(price))
    }

    /**
     * The name is forwarded as the single parameter of the STB fallback text.
     */
    fun detailStbFallbackName(name: String): String {
        return repo.get(TrnKey.DETAIL_STB_FALLBACK_NAME, listOf(name))
    }

    /**
     * The same single-parameter shape as detailStbFallbackName, using the Android TV key instead.
     */
    fun detailAndroidtvFallbackName(name: String): String {
        return repo.get(TrnKey.DETAIL_ANDROIDTV_FALLBACK_NAME, listOf(name))
    }

    /**
     * The bundle title is the sole parameter.
     */
    fun detailIncludedInBundle(title: String): String {
        return repo.get(TrnKey.DETAIL_INCLUDED_IN_BUNDLE, listOf(title))
    }

    val detailReminderTitle: String get() = repo.get(TrnKey.DETAIL_REMINDER_TITLE)
    val detailAdultWarning: String get() = repo.get(TrnKey.DETAIL_ADULT_WARNING)
    val detailSuccessRentBundle: String get() = repo.get(TrnKey.DETAIL_SUCCESS_RENT_BUNDLE)
    val detailWatchLiveAndroidTv: String get() = repo.get(TrnKey.DETAIL_WATCH_LIVE_ANDROID_TV)
    /**
     * Split across lines only for length. It behaves exactly like the one-line getters: a fresh
     * lookup on each read.
     */
    val detailWatchFromBookmarkAndroidTv: String
        get() = repo.get(
            TrnKey.DETAIL_WATCH_FROM_BOOKMARK_ANDROID_TV
        )
    val detailWatchFromBeginningAndroidTv: String
        get() = repo.get(
            TrnKey.DETAIL_WATCH_FROM_BEGINNING_ANDROID_TV
        )
    /**
     * The channel and asset variants of favorite/unfavorite use separate keys, so callers pick the
     * pair that matches what is being favorited.
     */
    val detailUnfavoriteChannel: String get() = repo.get(TrnKey.DETAIL_UNFAVORITE_CHANNEL)
    val detailFavoriteChannel: String get() = repo.get(TrnKey.DETAIL_FAVORITE_CHANNEL)
    val detailUnfavorite: String get() = repo.get(TrnKey.DETAIL_UNFAVORITE)
    val detailFavorite: String get() = repo.get(TrnKey.DETAIL_FAVORITE)
    val detailBtnRemoveReminderAndroidTv: String
        get() = repo.get(
            TrnKey.DETAIL_BUTTON_REMOVE_REMINDER_ANDROID_TV
        )
    val detailBtnSetReminderAndroidTv: String
        get() = repo.get(
            TrnKey.DETAIL_BUTTON_SET_REMINDER_ANDROID_TV
        )
    val detailWatchPopupTitleAndroidTv: String
        get() = repo.get(
            TrnKey.DETAIL_WATCH_POPUP_TITLE_ANDROID_TV
        )
    val detailBtnShowSubscriptionsAndroidTv: String
        get() = repo.get(
            TrnKey.DETAIL_BUTTON_SHOW_SUBSCRIPTIONS_ANDROID_TV
        )
    val detailVoucherCoupon: String get() = repo.get(TrnKey.DETAIL_VOUCHER_COUPON)

    //Challenge.Detail.Claim
    val detailClaimVoucherTitle: String get() = repo.get(TrnKey.DETAIL_CLAIM_VOUCHER_TITLE)
    /**
     * These are plain lookups. PIN entry or validation logic is not part of this object.
     */
    val detailEnterPinCode: String get() = repo.get(TrnKey.DETAIL_ENTER_PINCODE)

    val detailBtnPurchase: String get() = repo.get(TrnKey.DETAIL_BTN_PURCHASE)
    val detailBtnChangeAudioStb: String get() = repo.get(TrnKey.DETAIL_BTN_CHANGE_AUDIO_STB)
    val detailBtnChangeQuality: String get() = repo.get(TrnKey.DETAIL_BTN_CHANGE_QUALITY)
    val detailBtnChangeSubtitlesStb: String get() = repo.get(TrnKey.DETAIL_BTN_CHANGE_SUBTITLES_STB)
    /**
     * Short and long season/episode labels are separate keys with no arguments. The numbered forms
     * are ribbonSeason and ribbonEpisode further down.
     */
    val detailSeasonShort: String get() = repo.get(TrnKey.DETAIL_SEASON_SHORT)
    val detailSeason: String get() = repo.get(TrnKey.DETAIL_SEASON)
    val detailEpisode: String get() = repo.get(TrnKey.DETAIL_EPISODE)
    val detailEpisodeShort: String get() = repo.get(TrnKey.DETAIL_EPISODE_SHORT)
    val detailRecordingDeletePopupTitle: String get() = repo.get(TrnKey.DETAIL_RECORDING_DELETE_POPUP_TITLE)
    val detailRecordingCancelPopupTitle: String get() = repo.get(TrnKey.DETAIL_RECORDING_CANCEL_POPUP_TITLE)
    /**
     * The subscription texts with and without the STB suffix are distinct keys. Choosing between
     * them is left to the caller here, unlike the blackout getters below.
     */
    val detailIncludedInSubscriptions: String get() = repo.get(TrnKey.DETAIL_INCLUDED_IN_SUBSCRIPTIONS)
    val detailIncludedInSubscriptionsOnStb: String get() = repo.get(TrnKey.DETAIL_INCLUDED_IN_SUBSCRIPTIONS_ON_STB)
    val detailAvailableInSubscriptions: String get() = repo.get(TrnKey.DETAIL_AVAILABLE_IN_SUBSCRIPTIONS)
    val detailBundleVod: String get() = repo.get(TrnKey.DETAIL_BUNDLE_VOD)
    val detailGratis: String get() = repo.get(TrnKey.DETAIL_GRATIS)
    val detailFreeToWatch: String get() = repo.get(TrnKey.DETAIL_FREE_TO_WATCH)
    val detailAvailableUntil: String get() = repo.get(TrnKey.DETAIL_AVAILABLE_UNTIL)
    val detailRecommendedOthersWatched: String get() = repo.get(TrnKey.DETAIL_RECOMMENDED_OTHERS_WATCHED)
    val detailRecommendedMoreLikeThis: String get() = repo.get(TrnKey.DETAIL_RECOMMENDED_MORE_LIKE_THIS)

    // Challenge.Detail.Dialog.Base
    val popupBtnOk: String get() = repo.get(TrnKey.POPUP_BUTTON_OK)
    /**
     * These button labels are looked up on every read, like the other properties.
     */
    val popupBtnCancel: String get() = repo.get(TrnKey.POPUP_BUTTON_CANCEL)
    val popupBtnClose: String get() = repo.get(TrnKey.POPUP_BUTTON_CLOSE)
    //Challenge.Popup
    val popUpErrorProvisionNetwork: String
        get() = repo.get(
            TrnKey.POPUP_ERROR_PROVISION_NETWORK
        )
    /**
     * The title and body of each permission prompt are separate keys, fetched by separate reads.
     */
    val popUpRequestAlarmPermissionBody: String
        get() = repo.get(
            TrnKey.POPUP_REQUEST_ALARM_PERMISSION_BODY
        )
    val popUpRequestAlarmPermissionTitle: String
        get() = repo.get(
            TrnKey.POPUP_REQUEST_ALARM_PERMISSION_TITLE
        )
    val popUpRequestNotificationPermissionBody: String
        get() = repo.get(
            TrnKey.POPUP_REQUEST_NOTIFICATION_PERMISSION_BODY
        )
    val popUpRequestNotificationPermissionTitle: String
        get() = repo.get(
            TrnKey.POPUP_REQUEST_NOTIFICATION_PERMISSION_TITLE
        )
    val popupReminderOptionDetails: String get() = repo.get(TrnKey.POPUP_REMINDER_OPTION_DETAILS)
    /**
     * The initiator string is the single parameter. The return type is inferred from repo.get.
     */
    fun popupSwiped(initiator: String) = repo.get(TrnKey.POPUP_SWIPED, listOf(initiator))
    val popupAppExitConfirmation: String get() = repo.get(TrnKey.POPUP_APP_EXIT_CONFIRMATION)
    val popupStillWatchingBody: String get() = repo.get(TrnKey.POPUP_STILL_WATCHING_BODY)
    /**
     * This button label is a plain lookup with no arguments.
     */
    val popupStillWatchingBtnContinue: String get() = repo.get(TrnKey.POPUP_STILL_WATCHING_BTN_CONTINUE)
    val popupRecordingNotPossibleTitle: String get() = repo.get(TrnKey.POPUP_RECORDING_NOT_POSSIBLE_TITLE)
    val popUpRecordingNoRights: String get() = repo.get(TrnKey.POPUP_RECORDING_NO_RIGHTS)
    val popUpRecordingNotLive: String get() = repo.get(TrnKey.POPUP_RECORDING_NOT_LIVE)

    // Challenge.Catalogue
    val catalogSwitch: String get() = repo.get(TrnKey.CATALOG_SWITCH)
    /**
     * Catalogue texts take no parameters.
     */
    val catalogSelectTitle: String get() = repo.get(TrnKey.CATALOG_SELECT_TITLE)

    // Challenge.Profile
    val profileSwitch: String get() = repo.get(TrnKey.PROFILE_SWITCH)
    /**
     * The profile editor's field and button labels are each a plain lookup.
     */
    val profilePropertyCatalog: String get() = repo.get(TrnKey.PROFILE_PROPERTY_CATALOG)
    val profilePropertyName: String get() = repo.get(TrnKey.PROFILE_PROPERTY_NAME)
    val profilePropertyNamePlaceholder: String get() = repo.get(TrnKey.PROFILE_PROPERTY_NAME_PLACEHOLDER)
    val profileCreateBtn: String get() = repo.get(TrnKey.PROFILE_CREATE_BTN)
    val profileDeleteBtn: String get() = repo.get(TrnKey.PROFILE_DELETE_BTN)
    val profileSaveBtn: String get() = repo.get(TrnKey.PROFILE_SAVE_BTN)
    val profileCancelBtn: String get() = repo.get(TrnKey.PROFILE_CANCEL_BTN)
    val profileDoneBtn: String get() = repo.get(TrnKey.PROFILE_DONE_BTN)
    val profileDeleteConfirm: String get() = repo.get(TrnKey.PROFILE_DELETE_CONFIRM)

    // Challenge.Profile
    val profileNew: String get() = repo.get(TrnKey.PROFILE_NEW)
    /**
     * These profile screen titles take no parameters.
     */
    val profileAddTitle: String get() = repo.get(TrnKey.PROFILE_ADD_TITLE)
    val profileManage: String get() = repo.get(TrnKey.PROFILE_MANAGE)
    val profileLoginRequestPopupTitle: String get() = repo.get(TrnKey.PROFILE_LOGIN_REQUEST_POPUP_TITLE)
    val profileLogoutRequestPopupTitle: String get() = repo.get(TrnKey.PROFILE_LOGOUT_REQUEST_POPUP_TITLE)
    val profileEditTitle: String get() = repo.get(TrnKey.PROFILE_EDIT_TITLE)
    val profileSelectTitle: String get() = repo.get(TrnKey.PROFILE_SELECT_TITLE)

    // Challenge.Login
    val loginLogin: String get() = repo.get(TrnKey.LOGIN_LOGIN)
    /**
     * Login texts take no parameters.
     */
    val loginLogout: String get() = repo.get(TrnKey.LOGIN_LOGOUT)
    val loginName: String get() = repo.get(TrnKey.LOGIN_NAME)
    val loginPassword: String get() = repo.get(TrnKey.LOGIN_PASSWORD)
    val loginReconnect: String get() = repo.get(TrnKey.LOGIN_RECONNECT)
    val loginExtraInformation: String get() = repo.get(TrnKey.LOGIN_EXTRA_INFORMATION)

    // Error
    val errorStreaming: String get() = repo.get(TrnKey.ERROR_STREAMING)
    /**
     * The error texts below are plain lookups by fixed key. For lookups with a fallback key, use
     * the getError overloads near the end of this object.
     */
    val errorTitle: String get() = repo.get(TrnKey.ERROR_TITLE)
    val errorBlackout: String get() = repo.get(TrnKey.ERROR_BLACKOUT)
    val errorBlackoutDvbcStb: String get() = repo.get(TrnKey.ERROR_BLACKOUT_DVBC_STB)
    val errorBlackoutLinearOtt: String get() = repo.get(TrnKey.ERROR_BLACKOUT_LINEAR_OTT)
    val errorBlackoutLinearStb: String get() = repo.get(TrnKey.ERROR_BLACKOUT_LINEAR_STB)
    /**
     * EnvironmentConfig.isOtt is read on every access and then the chosen property is read, which
     * itself calls repo.get. When isOtt is true the result is the LINEAR_OTT text; otherwise it is
     * the LINEAR_STB text.
     */
    val errorBlackoutLinearOttOrStb: String
        get() = if (EnvironmentConfig.isOtt) errorBlackoutLinearOtt else errorBlackoutLinearStb
    val errorBlackoutReplayOtt: String get() = repo.get(TrnKey.ERROR_BLACKOUT_REPLAY_OTT)
    val errorBlackoutReplayStb: String get() = repo.get(TrnKey.ERROR_BLACKOUT_REPLAY_STB)
    /**
     * Same selection as the linear case: isOtt true yields the REPLAY_OTT text, and anything else
     * yields REPLAY_STB.
     */
    val errorBlackoutReplayOttOrStb: String
        get() = if (EnvironmentConfig.isOtt) errorBlackoutReplayOtt else errorBlackoutReplayStb
    val errorBlackoutNpvrOtt: String get() = repo.get(TrnKey.ERROR_BLACKOUT_NPVR_OTT)
    val errorBlackoutNpvrStb: String get() = repo.get(TrnKey.ERROR_BLACKOUT_NPVR_STB)
    /**
     * Same selection again for NPVR. The choice is re-evaluated on each read, so it follows any
     * change in EnvironmentConfig.isOtt.
     */
    val errorBlackoutNpvrOttOrStb: String
        get() = if (EnvironmentConfig.isOtt) errorBlackoutNpvrOtt else errorBlackoutNpvrStb
    val errorNoRightsDetailDescription: String get() = repo.get(TrnKey.ERROR_NO_RIGHTS_DETAIL_DESCRIPTION)
    /**
     * The three recording-failure texts are separate keys, one per operation (start, edit,
     * delete).
     */
    val errorRecordingStartFailed: String get() = repo.get(TrnKey.ERROR_RECORDING_START_FAILED)
    val errorRecordingEditFailed: String get() = repo.get(TrnKey.ERROR_RECORDING_EDIT_FAILED)
    val errorRecordingDeleteFailed: String get() = repo.get(TrnKey.ERROR_RECORDING_DELETE_FAILED)
    val errorNoPricingInfo: String get() = repo.get(TrnKey.ERROR_NO_PRICING_INFO)
    val errorDeviceTime: String get() = repo.get(TrnKey.ERROR_DEVICE_TIME)
    val errorUser: String get() = repo.get(TrnKey.ERROR_USER)
    val errorServer: String get() = repo.get(TrnKey.ERROR_SERVER)
    val errorVodExpired: String get() = repo.get(TrnKey.ERROR_VOD_EXPIRED)
    val errorLoadDetails: String get() = repo.get(TrnKey.ERROR_LOAD_DETAILS)
    val errorInFuture: String get() = repo.get(TrnKey.ERROR_IN_FUTURE)
    val errorGeneral: String get() = repo.get(TrnKey.ERROR_GENERAL)
    val errorStbNameEmpty: String get() = repo.get(TrnKey.ERROR_STB_NAME_EMPTY)
    val errorFilterNoResults: String get() = repo.get(TrnKey.ERROR_FILTER_NO_RESULTS)
    val errorSearchNoResults: String get() = repo.get(TrnKey.ERROR_SEARCH_NO_RESULTS)
    val errorOpenWifiMenu: String get() = repo.get(TrnKey.ERROR_OPEN_WIFI_MENU)
    val errorInvalidPin: String get() = repo.get(TrnKey.ERROR_INVALID_PIN)
    val errorNonExistingChannelNumber: String get() = repo.get(TrnKey.ERROR_NON_EXISTING_CHANNEL_NUMBER)
    val errorBundleExpired: String get() = repo.get(TrnKey.ERROR_BUNDLE_EXPIRED)
    val errorJumpPageNotAvailable: String get() = repo.get(TrnKey.ERROR_JUMP_PAGE_NOT_AVAILABLE)
    val errorAdultModeRequired: String get() = repo.get(TrnKey.ERROR_ADULT_MODE_REQUIRED)
    val errorStreamingVideoDecryption: String get() = repo.get(TrnKey.ERROR_STREAMING_VIDEO_DECRYPTION)
    /**
     * The app-version and OS-version texts are separate keys. Neither takes the actual version as
     * a parameter.
     */
    val errorUnsupportedAppVersion: String get() = repo.get(TrnKey.ERROR_UNSUPPORTED_APP_VERSION)
    val errorUnsupportedOSVersion: String get() = repo.get(TrnKey.ERROR_UNSUPPORTED_OS_VERSION)
    val errorNoPlayServices: String get() = repo.get(TrnKey.ERROR_NO_PLAY_SERVICES)

    // Challenge.Swipe.Device
    val swipeThisDevice: String get() = repo.get(TrnKey.SWIPE_THIS_DEVICE)
    /**
     * Device selection texts take no arguments.
     */
    val swipeTitleDeviceSelection: String get() = repo.get(TrnKey.SWIPE_TITLE_DEVICE_SELECTION)

    // Challenge.Device.List
    val deviceListChromecastIndicator: String get() = repo.get(TrnKey.DEVICE_LIST_CHROMECAST_INDICATOR)

    // Challenge.Settings.Account
    val settingsLogout: String get() = repo.get(TrnKey.SETTINGS_LOGOUT)

    // Challenge.Settings.Recording
    val settingsRecordingDevice: String get() = repo.get(TrnKey.SETTINGS_RECORDING_DEVICE)
    /**
     * The recording settings titles, including the Android TV variant at 283, are independent keys
     * with no platform switch applied here.
     */
    val settingsRecordingDeviceTitle: String get() = repo.get(TrnKey.SETTINGS_RECORDING_DEVICE_TITLE)
    val settingsRecordingNpvrTitle: String get() = repo.get(TrnKey.SETTINGS_RECORDING_NPVR_TITLE)
    val settingsRecordingNpvrTitleAndroidTv: String
        get() = repo.get(
            TrnKey.SETTINGS_RECORDING_NPVR_TITLE_ANDROID_TV
        )
    // Challenge.Settings.BuildInfo
    val settingsBuildInfoTitle: String get() = repo.get(TrnKey.SETTINGS_BUILD_INFO_TITLE)
    /**
     * The build info labels are only captions. The version, hash and timestamp values themselves
     * are not produced by this object.
     */
    val settingsBuildInfoTitleAndroidTv: String get() = repo.get(TrnKey.SETTINGS_BUILD_INFO_TITLE_ANDROID_TV)
    val settingsBuildInfoVersionName: String get() = repo.get(TrnKey.SETTINGS_BUILD_INFO_VERSION_NAME)
    val settingsBuildInfoVersionCode: String get() = repo.get(TrnKey.SETTINGS_BUILD_INFO_VERSION_CODE)
    val settingsBuildInfoGitHash: String get() = repo.get(TrnKey.SETTINGS_BUILD_INFO_GIT_HASH)
    val settingsBuildInfoTimestamp: String get() = repo.get(TrnKey.SETTINGS_BUILD_INFO_TIMESTAMP)

    // Challenge.Settings.ADULT
    val settingsTitleAdultModeDuration: String get() = repo.get(TrnKey.SETTINGS_TITLE_ADULT_MODE_DURATION)
    /**
     * The turn-on value has a separate STB key. As with the other STB/non-STB pairs in settings,
     * the caller chooses between them.
     */
    val settingsTitleAdultTurnOnValue: String get() = repo.get(TrnKey.SETTINGS_TITLE_ADULT_MODE_TURN_ON_VALUE)
    val settingsTitleAdultTurnOnValueStb: String get() = repo.get(TrnKey.SETTINGS_TITLE_ADULT_MODE_TURN_ON_VALUE_STB)
    val settingsTitleAdultTurnOffValue: String get() = repo.get(TrnKey.SETTINGS_TITLE_ADULT_MODE_TURN_OFF_VALUE)
    val settingsTitleAdult: String get() = repo.get(TrnKey.SETTINGS_TITLE_ADULT)
    val settingsTitleAdultModeTurnOnOff: String get() = repo.get(TrnKey.SETTINGS_TITLE_ADULT_MODE_TURN_ON_OFF)

    // Challenge.Settings.Audio
    val settingsTitleAudio: String get() = repo.get(TrnKey.SETTINGS_TITLE_AUDIO)
    /**
     * The audio language slots 1 and 2 have distinct keys.
     */
    val settingsLanguageAudio1: String get() = repo.get(TrnKey.SETTINGS_LANGUAGE_AUDIO_1)
    val settingsLanguageAudio2: String get() = repo.get(TrnKey.SETTINGS_LANGUAGE_AUDIO_2)
    val settingsAudioOutputType: String get() = repo.get(TrnKey.SETTINGS_AUDIO_OUTPUT_TYPE)

    // Challenge.Settings.Box
    val settingsBoxNamePopupTitleAndroidTv: String
        get() = repo.get(
            TrnKey.SETTINGS_BOX_NAME_POPUP_TITLE_ANDROIDTV
        )
    /**
     * The box settings labels for Android TV take no parameters.
     */
    val settingsBoxTitleAndroidTv: String get() = repo.get(TrnKey.SETTINGS_BOX_TITLE_ANDROIDTV)
    val settingsBoxNameAndroidTv: String get() = repo.get(TrnKey.SETTINGS_BOX_NAME_ANDROIDTV)

    // Challenge.Settings.PinCode
    val settingsTitlePincode: String get() = repo.get(TrnKey.SETTINGS_TITLE_PINCODE)

    // Challenge.Settings.Player
    val settingsTitlePlayer: String get() = repo.get(TrnKey.SETTINGS_TITLE_PLAYER)
    /**
     * Split across lines for length only. It is a single lookup with no arguments.
     */
    val settingPlayerLinearSessionMaxDuration: String
        get() =
            repo.get(TrnKey.SETTINGS_PLAYER_LINEAR_SESSION_MAX_DURATION)

    // Challenge.Settings.REMINDER
    val settingsTitleReminder: String get() = repo.get(TrnKey.SETTINGS_TITLE_REMINDER)
    /**
     * The reminder settings texts take no parameters.
     */
    val settingsReminderBeforeTime: String get() = repo.get(TrnKey.SETTINGS_REMINDER_BEFORE_TIME)

    // Challenge.Settings.Application
    val settingsApplicationCustomerStb: String get() = repo.get(TrnKey.SETTINGS_APPLICATION_CUSTOMER_STB)
    /**
     * The STB info labels are captions. The serial, model and chip id values come from elsewhere.
     */
    val settingsTitleStbInfoAndroidTv: String get() = repo.get(TrnKey.SETTINGS_TITLE_STB_INFO_ANDROIDTV)
    val settingsStbInfoSerial: String get() = repo.get(TrnKey.SETTINGS_STB_INFO_SERIAL)
    val settingsStbInfoModel: String get() = repo.get(TrnKey.SETTINGS_STB_INFO_MODEL)
    val settingsStbInfoChipid: String get() = repo.get(TrnKey.SETTINGS_STB_INFO_CHIPID)
    val settingsLanguageSub: String get() = repo.get(TrnKey.SETTINGS_LANGUAGE_SUB)
    /**
     * Subtitle language slots 1 and 2 mirror the audio ones, each with its own key.
     */
    val settingsLanguageSub1: String get() = repo.get(TrnKey.SETTINGS_LANGUAGE_SUB_1)
    val settingsLanguageSub2: String get() = repo.get(TrnKey.SETTINGS_LANGUAGE_SUB_2)
    val settingsTitleTvinput: String get() = repo.get(TrnKey.SETTINGS_TITLE_TVINPUT)
    val settingsStbScanChannels: String get() = repo.get(TrnKey.SETTINGS_STB_SCAN_CHANNELS)
    val settingsApplicationBackendEnv: String get() = repo.get(TrnKey.SETTINGS_APPLICATION_BACKEND_ENV)
    val settingsAutoplay: String get() = repo.get(TrnKey.SETTINGS_AUTOPLAY)
    val settingsAutoplayTitle: String get() = repo.get(TrnKey.SETTINGS_AUTOPLAY_TITLE)

    /**
     * The hour count arrives as a string and is passed as the single parameter.
     */
    fun settingsPmValueNumberHourStb(numberHour: String): String {
        return repo.get(TrnKey.SETTINGS_PM_VALUE_NUMBER_HOUR_STB, listOf(numberHour))
    }

    /**
     * Takes the same string argument as the multi-hour variant and forwards it the same way. Only
     * the key differs.
     */
    fun settingsPmValue1HourStb(numberHour: String): String {
        return repo.get(TrnKey.SETTINGS_PM_VALUE_1_HOUR_STB, listOf(numberHour))
    }

    // Challenge.Ribbon.Filters
    val ribbonFilterTitle: String get() = repo.get(TrnKey.RIBBON_FILTER_TITLE)
    /**
     * The filter button labels and the filter titles in the following group are separate keys.
     */
    val ribbonBtnFilterCategory: String get() = repo.get(TrnKey.RIBBON_BTN_FILTER_CATEGORY)
    val ribbonBtnFilterYear: String get() = repo.get(TrnKey.RIBBON_BTN_FILTER_YEAR)
    val ribbonBtnFilterRating: String get() = repo.get(TrnKey.RIBBON_BTN_FILTER_RATING)
    val ribbonBtnFilterDate: String get() = repo.get(TrnKey.RIBBON_BTN_FILTER_DATE)
    val ribbonBtnFilterChannel: String get() = repo.get(TrnKey.RIBBON_BTN_FILTER_CHANNEL)
    /**
     * Private; it is read only by ribbonNoContentForPlatform.
     */
    private val ribbonNoContentStb: String get() = repo.get(TrnKey.RIBBON_NO_CONTENT_STB)
    private val ribbonNoContentOTT: String get() = repo.get(TrnKey.RIBBON_NO_CONTENT_OTT)
    /**
     * The choice checks EnvironmentConfig.isStb, unlike the blackout getters, which check isOtt.
     * Whenever isStb is false, the OTT text is returned.
     */
    val ribbonNoContentForPlatform: String get() = if (EnvironmentConfig.isStb) ribbonNoContentStb else ribbonNoContentOTT

    // Challenge.Ribbon.Filter
    val ribbonFilterCategory: String get() = repo.get(TrnKey.RIBBON_FILTER_CATEGORY)
    /**
     * These filter titles take no parameters.
     */
    val ribbonFilterRating: String get() = repo.get(TrnKey.RIBBON_FILTER_RATING)
    val ribbonFilterYear: String get() = repo.get(TrnKey.RIBBON_FILTER_YEAR)
    /**
     * Both numbers become decimal strings in order, season first. For example, season 2, episode 5
     * gives ["2", "5"].
     */
    fun ribbonSeasonEpisode(season: Int, episode: Int): String {
        return repo.get(TrnKey.RIBBON_SEASON_EPISODE, listOf(season.toString(), episode.toString()))
    }

    /**
     * A single number is converted with toString, so episode 12 gives ["12"].
     */
    fun ribbonEpisode(episode: Int) =
        repo.get(TrnKey.RIBBON_EPISODE, listOf(episode.toString()))

    /**
     * The same conversion for the season number: season 3 gives ["3"].
     */
    fun ribbonSeason(season: Int) =
        repo.get(TrnKey.RIBBON_SEASON, listOf(season.toString()))

    // Challenge.Search
    val searchPlaceholder: String get() = repo.get(TrnKey.SEARCH_PLACEHOLDER)

    // Challenge.Guide
    val guideNowBar: String get() = repo.get(TrnKey.GUIDE_NOW_BAR)
    /**
     * Guide texts take no parameters.
     */
    val guideAdultTitle: String get() = repo.get(TrnKey.GUIDE_ADULT_TITLE)
    val guideNoInformation: String get() = repo.get(TrnKey.GUIDE_NO_INFORMATION)
    val guideNoInformationAvailable: String get() = repo.get(TrnKey.GUIDE_NO_INFORMATION_AVAILABLE)

    // Challenge.Menu
    val menuReloadButtonTitle: String get() = repo.get(TrnKey.MENU_RELOAD_BUTTON_TITLE)
    /**
     * Menu labels take no parameters.
     */
    val menuItemMoreInfoTitle: String get() = repo.get(TrnKey.MENU_ITEM_MORE_INFO_TITLE)

    // Challenge.Player
    val playerLiveIndicatorText: String get() = repo.get(TrnKey.PLAYER_LIVE_INDICATOR_TEXT)
    /**
     * The ad action labels are separate keys per action (detail, play, play trailer).
     */
    val playerAdActionMethodDetail: String get() = repo.get(TrnKey.PLAYER_AD_ACTION_METHOD_DETAIL)
    val playerAdActionMethodPlay: String get() = repo.get(TrnKey.PLAYER_AD_ACTION_METHOD_PLAY)
    val playerAdActionMethodPlayTrailer: String get() = repo.get(TrnKey.PLAYER_AD_ACTION_METHOD_PLAY_TRAILER)
    val playerAdSkipNow: String get() = repo.get(TrnKey.PLAYER_AD_SKIP_NOW)
    val playerAdTitle: String get() = repo.get(TrnKey.PLAYER_AD_TITLE)
    val playerBtnMoreDetails: String get() = repo.get(TrnKey.PLAYER_BTN_MORE_DETAILS)
    val playerBtnSettingsAtv: String get() = repo.get(TrnKey.PLAYER_BTN_SETTINGS_ATV)
    /**
     * The automatic quality label is a fixed text. Numbered quality labels come from
     * playerQualityUnit.
     */
    val playerQualityAuto: String get() = repo.get(TrnKey.PLAYER_QUALITY_AUTO)
    val playerAudioLanguageUnkown: String get() = repo.get(TrnKey.PLAYER_AUDIO_LANGUAGE_UNKOWN)
    val playerSubtitleNone: String get() = repo.get(TrnKey.PLAYER_SUBTITLE_NONE)
    /**
     * The fallback texts for unknown audio and subtitle languages are plain lookups. The
     * prefix-based overrides further down are another path.
     */
    val playerSubtitleLanguageUnknown: String get() = repo.get(TrnKey.PLAYER_SUBTITLE_LANGUAGE_UNKNOWN)
    val playerToLinearConfirmationTitle: String get() = repo.get(TrnKey.PLAYER_TO_LINEAR_CONFIRMATION_TITLE)
    val playerToLinearConfirmationBody: String get() = repo.get(TrnKey.PLAYER_TO_LINEAR_CONFIRMATION_BODY)
    /**
     * Fixed labels exist only for 2 and 6 channels. For any other count, see playerAudioChannels.
     */
    val playerAudioChannels2: String get() = repo.get(TrnKey.PLAYER_AUDIO_CHANNELS_2)
    val playerAudioChannels6: String get() = repo.get(TrnKey.PLAYER_AUDIO_CHANNELS_6)

    // Challenge.Player
    fun playerControlsSkipButtonSeconds(seconds: String): String {
        // The seconds value arrives already as a string and is passed as the only parameter.
        return repo.get(TrnKey.PLAYER_CONTROLS_SKIP_BUTTON_SECONDS, listOf(seconds))
    }

    /**
     * The Long is converted with toString, so 2 minutes gives ["2"].
     */
    fun playerControlsSkipButtonMinutes(minutes: Long): String {
        return repo.get(TrnKey.PLAYER_CONTROLS_SKIP_BUTTON_MINUTES, listOf(minutes.toString()))
    }

    /**
     * Minutes come first, then seconds, which arrive preformatted. For example, (1, "30") gives
     * ["1", "30"].
     */
    fun playerControlsSkipButtonMinutesSeconds(minutes: Long, seconds: String): String {
        return repo.get(TrnKey.PLAYER_CONTROLS_SKIP_BUTTON_MINUTES_AND_SECONDS, listOf(minutes.toString(), seconds))
    }

    /**
     * The remaining seconds become a one-element list. For example, 7 gives ["7"].
     */
    fun playerAdSkipSeconds(seconds: Int): String {
        return repo.get(TrnKey.PLAYER_AD_SKIP_SECONDS, listOf(seconds.toString()))
    }

    /**
     * The current index precedes the total. For example, ad 1 of 3 gives ["1", "3"].
     */
    fun playerAdAdvertisementCount(count: Int, total: Int): String {
        return repo.get(TrnKey.PLAYER_AD_ADVERTISEMENT_COUNT, listOf(count.toString(), total.toString()))
    }

    /**
     * The height value is forwarded as the single parameter, unchanged.
     */
    fun playerQualityUnit(rowHeight: String): String {
        return repo.get(TrnKey.PLAYER_QUALITY_UNIT, listOf(rowHeight))
    }

    /**
     * Uses the prefix lookup rather than a fixed key. audioTrackNumber is passed both as the
     * postfix and as the third argument, which the public wrapper below names default.
     */
    fun playerAudioChannels(audioTrackNumber: String): String {
        return repo.getPrefixTranslation(
            TrnKey.PLAYER_AUDIO_CHANNELS_PREFIX,
            audioTrackNumber,
            audioTrackNumber
        )
    }

    /**
     * Calls the two-argument form of repo.getPrefixTranslation, which is a different overload from
     * the three-argument one used by playerAudioChannels. No third argument is supplied.
     */
    fun playerSettingsAudioLabelOverride(language: String) =
        repo.getPrefixTranslation(TrnKey.PLAYER_AUDIO_LANGUAGE_PREFIX, language)

    /**
     * Same two-argument prefix lookup, using the subtitle language prefix.
     */
    fun playerSettingsSubtitleLabelOverride(language: String) =
        repo.getPrefixTranslation(TrnKey.PLAYER_SUBTITLE_LANGUAGE_PREFIX, language)

    /**
     * Each of these three settings labels wraps its single string argument in a one-element list.
     * Their return types are inferred.
     */
    fun playerSettingsSubtitle(language: String) = repo.get(TrnKey.PLAYER_SETTINGS_SUBTITLE, listOf(language))
    fun playerSettingsAudio(language: String) = repo.get(TrnKey.PLAYER_SETTINGS_AUDIO, listOf(language))
    fun playerSettingsQuality(resolution: String) = repo.get(TrnKey.PLAYER_SETTINGS_QUALITY, listOf(resolution))

    // Challenge.Recordings
    val recordingsCancelAllConfirm: String get() = repo.get(TrnKey.RECORDINGS_CANCEL_ALL_CONFIRM)
    /**
     * The recording confirmation and label texts take no parameters.
     */
    val recordingsDeleteAllConfirm: String get() = repo.get(TrnKey.RECORDINGS_DELETE_ALL_CONFIRM)
    val recordingsBtnFilterStb: String get() = repo.get(TrnKey.RECORDINGS_BTN_FILTER_STB)
    val recordingsNvprSettopboxName: String get() = repo.get(TrnKey.RECORDINGS_NVPR_SETTOPBOX_NAME)
    val recordingsDeleteAll: String get() = repo.get(TrnKey.RECORDINGS_DELETE_ALL)
    /**
     * The available hours are passed first and the maximum second, both as preformatted strings.
     */
    fun recordingsHoursAvailable(availableHours: String, maxHours: String): String {
        return repo.get(TrnKey.RECORDINGS_HOURS_AVAILABLE, listOf(availableHours, maxHours))
    }

    /**
     * Passes availableMinutes first and the parameter named maxHours second, in that order.
     */
    fun recordingsMinutesAvailable(availableMinutes: String, maxHours: String): String {
        return repo.get(TrnKey.RECORDINGS_MINUTES_AVAILABLE, listOf(availableMinutes, maxHours))
    }

    /**
     * The free space value arrives as a formatted string and is the sole parameter.
     */
    fun recordingsFreeSpaceStb(freeSpace: String): String {
        return repo.get(TrnKey.RECORDINGS_FREE_SPACE_STB, listOf(freeSpace))
    }

    /**
     * The date is passed as text. Any date formatting or locale handling must happen before this
     * call.
     */
    fun recordingsWillExpire(date: String): String {
        return repo.get(TrnKey.RECORDINGS_WILL_EXPIRE, listOf(date))
    }

    // Challenge.Apps
    val appsRadio: String get() = repo.get(TrnKey.APPS_RADIO)

    // Challenge.Time
    val timeYesterday: String get() = repo.get(TrnKey.TIME_YESTERDAY)
    /**
     * The relative day names take no parameters.
     */
    val timeToday: String get() = repo.get(TrnKey.TIME_TODAY)
    val timeTomorrow: String get() = repo.get(TrnKey.TIME_TOMORROW)
    /**
     * Each weekday has its own key. Mapping a calendar day to one of these properties is done by
     * the caller.
     */
    val timeDaySunday: String get() = repo.get(TrnKey.TIME_DAY_SUNDAY)
    val timeDayMonday: String get() = repo.get(TrnKey.TIME_DAY_MONDAY)
    val timeDayTuesday: String get() = repo.get(TrnKey.TIME_DAY_TUESDAY)
    val timeDayWednesday: String get() = repo.get(TrnKey.TIME_DAY_WEDNESDAY)
    val timeDayThursday: String get() = repo.get(TrnKey.TIME_DAY_THURSDAY)
    val timeDayFriday: String get() = repo.get(TrnKey.TIME_DAY_FRIDAY)
    val timeDaySaturday: String get() = repo.get(TrnKey.TIME_DAY_SATURDAY)

    /**
     * The hour count becomes a decimal string, so 1 gives ["1"].
     */
    fun timeDuration1Hour(time: Int) = repo.get(TrnKey.TIME_DURATION_1_HOUR, listOf(time.toString()))
    /**
     * The same conversion as the single-hour form: 3 gives ["3"].
     */
    fun timeDurationHours(time: Int) = repo.get(TrnKey.TIME_DURATION_HOURS, listOf(time.toString()))

    // Challenge.Popup
    val stbPopupBackToClose: String get() = repo.get(TrnKey.STB_POPUP_BACK_TO_CLOSE)
    /**
     * The STB popup texts take no parameters. The scan-count texts in this group are also fetched
     * without a count argument.
     */
    val stbPopupVeriMatrixErrorTitle: String get() = repo.get(TrnKey.STB_POPUP_VERIMATRIX_ERROR_TITLE)
    val stbPopupDvbScanTitle: String get() = repo.get(TrnKey.STB_POPUP_DVB_SCAN_TITLE)
    val stbPopupDvbScanNumTvsFound: String get() = repo.get(TrnKey.STB_POPUP_DVB_SCAN_NUM_TVS_FOUND)
    val stbPopupDvbScanNumRadiosFound: String get() = repo.get(TrnKey.STB_POPUP_DVB_SCAN_NUM_RADIOS_FOUND)

    // Challenge.Radio.App
    val stbRadioAppSelectChannel: String get() = repo.get(TrnKey.STB_RADIO_APP_SELECT_CHANNEL)
    /**
     * Split across lines for length only. The radio name is the single parameter.
     */
    fun stbRadioAppListeningTo(
        radioName: String
    ): String {
        return repo.get(
            TrnKey.STB_RADIO_APP_LISTENING_TO, listOf(
                radioName
            )
        )
    }

    // Challenge.Subscriptions
    val subscriptionsPinToSubscribe: String get() = repo.get(TrnKey.SUBSCRIPTIONS_PIN_TO_SUBSCRIBE)
    /**
     * The subscription texts take no parameters, except the functions at the end of this group.
     */
    val subscriptionsShowchannelSubscriptions: String get() = repo.get(TrnKey.SUBSCRIPTIONS_SHOW_CHANNEL_SUBSCRIPTIONS)
    val subscriptionsShowchannelSubscriptionsButton: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_SHOW_CHANNEL_SUBSCRIPTIONS_BUTTON
        )
    val subscriptionsChannelNotIncludedHelptext: String
        get() =
            repo.get(TrnKey.SUBSCRIPTIONS_CHANNEL_NOT_INCLUDED_HELPTEXT)
    /**
     * A plain lookup of the product-not-found text.
     */
    val subscriptionsErrorProductNotFound: String
        get() = repo.get(TrnKey.SUBSCRIPTIONS_ERROR_PRODUCT_NOT_FOUND)
    val subscriptionsSubscribeNow: String get() = repo.get(TrnKey.SUBSCRIPTIONS_SUBSCRIBE_NOW)
    val subscriptionsNotSelfSubscribableText: String
        get() = repo.get(TrnKey.SUBSCRIPTIONS_NOT_SELF_SUBSCRIBABLE_TEXT)
    val subscriptionsAvailableSubscriptions: String get() = repo.get(TrnKey.SUBSCRIPTIONS_AVAILABLE_SUBSCRIPTIONS)
    val subscriptionsActiveSubscriptions: String get() = repo.get(TrnKey.SUBSCRIPTIONS_ACTIVE_SUBSCRIPTIONS)
    val subscriptionsIncludedInFollowing: String get() = repo.get(TrnKey.SUBSCRIPTIONS_INCLUDED_IN_FOLLOWING)
    val subscriptionsSubscriptionsEmpty: String get() = repo.get(TrnKey.SUBSCRIPTIONS_SUBSCRIPTIONS_EMPTY)
    val subscriptionsActiveSubscriptionsEmpty: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_ACTIVE_SUBSCRIPTIONS_EMPTY
        )
    /**
     * The getter references the TrnKey constant exactly as that type declares it.
     */
    val subscriptionsChannelNotSelfSubscribableText: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_CHANNEL_NOT_SELF_SUBSCRIBALBE_TEXT
        )
    val subscriptionsVodRibbonsEmpty: String get() = repo.get(TrnKey.SUBSCRIPTIONS_VOD_RIBBONS_EMPTY)
    val subscriptionsVodRibbonNoMatch: String get() = repo.get(TrnKey.SUBSCRIPTIONS_VOD_RIBBON_NO_MATCH)
    val subscriptionsNotSubscribed: String get() = repo.get(TrnKey.SUBSCRIPTIONS_NOT_SUBSCRIBED)
    val subscriptionsErrorOtherSubscriptionPending: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_ERROR_OTHER_SUBSCRIPTION_PENDING
        )
    val subscriptionsErrorGeneralSubscribe: String
        get() = repo.get(TrnKey.SUBSCRIPTIONS_ERROR_GENERAL_SUBSCRIBE)
    /**
     * There is one key per product status (available, pending, subscribed). The caller picks which
     * status to show.
     */
    val subscriptionsProductStatusAvailable: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_PRODUCT_STATUS_AVAILABLE
        )
    val subscriptionsProductStatusPending: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_PRODUCT_STATUS_PENDING
        )
    val subscriptionsProductStatusSubscribed: String
        get() = repo.get(
            TrnKey.SUBSCRIPTIONS_PRODUCT_STATUS_SUBSCRIBED
        )
    /**
     * The hint text is forwarded as the one parameter.
     */
    fun subscriptionsShowChannelSubscriptionsHint(text: String): String {
        return repo.get(
            TrnKey.SUBSCRIPTIONS_SHOW_CHANNEL_SUBSCRIPTIONS_HINT, listOf(
                text
            )
        )
    }

    /**
     * The price arrives as a preformatted string and becomes the one parameter.
     */
    fun subscriptionsPricing(price: String): String {
        return repo.get(
            TrnKey.SUBSCRIPTIONS_PRICING, listOf(
                price
            )
        )
    }

    /**
     * Forwards its single argument, named price, as the only parameter.
     */
    fun subscriptionsPackagesContainingTitle(price: String): String {
        return repo.get(TrnKey.SUBSCRIPTIONS_PACKAGES_CONTAINING_TITLE, listOf(price))
    }

    // TifUnlockFragment
    val tifUnlockButton: String get() = repo.get(TrnKey.TIF_UNLOCK_BUTTON)
    /**
     * The channel-locked and program-locked texts are separate keys, like the matching hint
     * functions below.
     */
    val tifChannelLocked: String
        get() = repo.get(
            TrnKey.TIF_CHANNEL_LOCKED
        )
    val tifProgramLocked: String
        get() = repo.get(
            TrnKey.TIF_PROGRAM_LOCKED
        )
    /**
     * The hint string is the only parameter. The program variant on the next line has the same
     * shape with its own key.
     */
    fun tifChannelUnlockHint(hint: String) = repo.get(TrnKey.TIF_CHANNEL_UNLOCK_HINT, listOf(hint))
    fun tifProgramUnlockHint(hint: String) = repo.get(TrnKey.TIF_PROGRAM_UNLOCK_HINT, listOf(hint))
    /**
     * The rating name is forwarded as the single parameter, unchanged.
     */
    fun tifProgramLockedRated(ratingName: String) = repo.get(TrnKey.TIF_PROGRAM_LOCKED_RATED, listOf(ratingName))

    // MyStuff
    val mystuffHideAdultRecordings: String get() = repo.get(TrnKey.MYSTUFF_HIDE_ADULT_RECORDINGS)
    /**
     * These texts take no parameters.
     */
    val mystuffShowAdultRecordings: String get() = repo.get(TrnKey.MYSTUFF_SHOW_ADULT_RECORDINGS)
    val mystuffChangePincode: String get() = repo.get(TrnKey.MYSTUFF_CHANGE_PINCODE)
    val mystuffPincodesMustMatch: String get() = repo.get(TrnKey.MYSTUFF_PINCODES_MUST_MATCH)
    /**
     * A plain lookup of the PIN change success text.
     */
    val mystuffPincodeChangeSuccess: String get() = repo.get(TrnKey.MYSTUFF_PINCODECHANGE_SUCCESS)
    val mystuffOldPincode: String get() = repo.get(TrnKey.MYSTUFF_OLD_PINCODE)
    val mystuffNewPincode: String get() = repo.get(TrnKey.MYSTUFF_NEW_PINCODE)
    val mystuffConfirmPincode: String get() = repo.get(TrnKey.MYSTUFF_CONFIRM_PINCODE)
    val mystuffChangeAdultPincode: String get() = repo.get(TrnKey.MYSTUFF_CHANGE_ADULT_PINCODE)
    val mystuffChangeVodPincode: String get() = repo.get(TrnKey.MYSTUFF_CHANGE_VOD_PINCODE)
    val mystuffPrivacy: String get() = repo.get(TrnKey.MYSTUFF_PRIVACY)
    val mystuffRecNoConflicts: String get() = repo.get(TrnKey.MYSTUFF_REC_NO_CONFLICTS)
    /**
     * The empty-list texts differ by recording category, each with its own key.
     */
    val mystuffRecNoExpired: String get() = repo.get(TrnKey.MYSTUFF_REC_NO_EXPIRED)
    val mystuffRecNoPlannedRecordings: String get() = repo.get(TrnKey.MYSTUFF_REC_NO_PLANNED_RECORDINGS)
    val mystuffRecNoRecordings: String get() = repo.get(TrnKey.MYSTUFF_REC_NO_RECORDINGS)

    // MyStuff
    fun myStuffAdultModeNever(value: String) = repo.get(TrnKey.MYSTUFF_ADULTMODE_NEVER, listOf(value))

    // Challenge.Lists
    val listsBtnClearfiltersAndroidTv: String get() = repo.get(TrnKey.LISTS_BTN_CLEARFILTERS_ANDROID_TV)
    /**
     * The filter labels take no parameters.
     */
    val listsFilterChannel: String get() = repo.get(TrnKey.LISTS_FILTER_CHANNEL)
    val listsFilterDay: String get() = repo.get(TrnKey.LISTS_FILTER_DAY)
    val listsFilterAccessibility: String get() = repo.get(TrnKey.LISTS_FILTER_ACCESSIBILITY)

    // Challenge.Androidtv
    val androidtvEmptySystemRecommendationsTitle: String
        get() = repo.get(
            TrnKey.ANDROIDTV_EMPTY_SYSTEM_RECOMMENDATIONS_TITLE
        )
    /**
     * Split across lines for length only. It is a single lookup with no arguments.
     */
    val androidtvPlayerHintOverlayOpenChannelBar: String
        get() =
            repo.get(TrnKey.ANDROID_TV_PLAYER_HINT_OVERLAY_OPEN_CHANNEL_BAR)
    val androidtvPlayerHintOverlayOpenVideoControls: String
        get() = repo.get(
            TrnKey.ANDROID_TV_PLAYER_HINT_OVERLAY_OPEN_VIDEO_CONTROLS
        )
    val androidtvPlayerHintOverlayOpenMiniGuide: String
        get() =
            repo.get(TrnKey.ANDROID_TV_PLAYER_HINT_OVERLAY_OPEN_MINI_GUIDE)
    /**
     * The update popups use separate keys for title and body, with no parameters.
     */
    val androidtvPopupUpdateDownloadTitle: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_UPDATE_DOWNLOAD_TITLE
        )
    val androidtvPopupUpdateDownloadBody: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_UPDATE_DOWNLOAD_BODY
        )
    /**
     * A plain lookup for the background button label.
     */
    val androidtvPopupButtonBackground: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_BUTTON_BACKGROUND
        )
    val androidtvPopupUpdatePermissionTitle: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_UPDATE_PERMISSION_TITLE
        )
    val androidtvPopupUpdatePermissionBody: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_UPDATE_PERMISSION_BODY
        )
    val androidtvPopupNotifyUpdateTitle: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_NOTIFY_UPDATE_TITLE
        )
    val androidtvPopupNotifyUpdateBody: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_NOTIFY_UPDATE_BODY
        )
    val androidtvPopupUpdateFailed: String
        get() = repo.get(
            TrnKey.ANDROIDTV_POPUP_UPDATE_FAILED
        )

    //  Common.Contentdescriptions
    val cdShareButton: String get() = repo.get(TrnKey.CD_SHARE_BUTTON)
    /**
     * These texts take no parameters.
     */
    val cdAutoplayPoster: String get() = repo.get(TrnKey.CD_AUTOPLAY_POSTER)
    val cdDetailFavoriteAsset: String get() = repo.get(TrnKey.CD_DETAIL_FAVORITE_ASSET)
    val cdDetailUnfavoriteAsset: String get() = repo.get(TrnKey.CD_DETAIL_UNFAVORITE_ASSET)
    val cdDetailSetReminderAsset: String get() = repo.get(TrnKey.CD_DETAIL_SET_REMINDER_ASSET)
    val cdDetailRemoveReminderAsset: String get() = repo.get(TrnKey.CD_DETAIL_REMOVE_REMINDER_ASSET)

    // Challenge.Common.Contentdescriptions
    val cdCreateProfile: String get() = repo.get(TrnKey.CD_PROFILE_CREATE)
    /**
     * The profile name is the single parameter.
     */
    fun cdProfileIcon(profileName: String): String {
        return repo.get(TrnKey.CD_PROFILE_ICON, listOf(profileName))
    }

    /**
     * The profile name is again the single parameter, under the switch key.
     */
    fun cdSwitchProfile(profileName: String): String {
        return repo.get(TrnKey.CD_PROFILE_SWITCH, listOf(profileName))
    }

    /**
     * The profile name is again the single parameter, under the edit key.
     */
    fun cdEditProfile(profileName: String): String {
        return repo.get(TrnKey.CD_PROFILE_EDIT, listOf(profileName))
    }

    //  Common.Accessibility
    val accessibilityOptionSubtitles: String get() = repo.get(TrnKey.ACCESSIBILITY_SUBTITLES)
    /**
     * Split across lines for length only. It is a single lookup with no arguments.
     */
    val accessibilityOptionAudioDescription: String
        get() =
            repo.get(TrnKey.ACCESSIBILITY_AUDIO_DESCRIPTION)
    /**
     * A plain lookup of the sign language option label.
     */
    val accessibilityOptionSignLanguage: String get() = repo.get(TrnKey.ACCESSIBILITY_SIGN_LANGUAGE)

    //  Common.ClientArea
    val clientAreaChangePassword: String get() = repo.get(TrnKey.CLIENT_AREA_CHANGE_PASSWORD)
    /**
     * The client area labels take no parameters.
     */
    val clientAreaCustomerInvoices: String get() = repo.get(TrnKey.CLIENT_AREA_CUSTOMER_INVOICES)
    val clientAreaFaq: String get() = repo.get(TrnKey.CLIENT_AREA_FAQ)

    // Default
    fun getTranslation(trnKey: TrnKey): String {
        // A generic lookup by TrnKey for keys that have no dedicated member above. It calls
        // repo.get without a parameter list.
        return repo.get(trnKey)
    }

    /**
     * Takes the raw key string. This lets callers reach names that have no TrnKey constant.
     */
    fun getTranslation(translationName: String): String {
        return repo.get(translationName)
    }

    /**
     * A raw string key plus ordered parameters, forwarded unchanged to repo.get.
     */
    fun getTranslation(name: String, parameters: List<String>): String {
        return repo.get(name, parameters)
    }

    /**
     * A TrnKey plus parameters. This is the same call the dedicated functions above make
     * internally.
     */
    fun getTranslation(name: TrnKey, parameters: List<String>): String {
        return repo.get(name, parameters)
    }

    /**
     * Converts the fallback TrnKey to its value and delegates to the String, String overload
     * below. All string-based error lookups end in that overload.
     */
    fun getError(name: String?, defaultError: TrnKey) = getError(name, defaultError.value)

    /**
     * The fallback defaults to ERROR_GENERAL. Both keys are reduced to their values and resolved
     * through the String?, String overload.
     */
    fun getError(name: TrnKey, defaultError: TrnKey = TrnKey.ERROR_GENERAL): String {
        return getError(name.value, defaultError.value)
    }

    /**
     * The only overload that hands the TrnKey itself to the repository instead of its value. A
     * bare null first argument matches both this and the String? overload, which is ambiguous in
     * Kotlin, so callers pass a typed variable.
     */
    fun getError(error: ErrorResponse?, defaultError: TrnKey = TrnKey.ERROR_GENERAL): String {
        return repo.getError(error, defaultError)
    }

    /**
     * Reduces the key to its value, then uses the String overload on the next line.
     */
    fun getError(name: TrnKey, defaultError: String) = getError(name.value, defaultError)
    /**
     * The single call into repo.getError for name-based lookups. The name may be null; what that
     * yields is decided by the repository.
     */
    fun getError(name: String?, defaultError: String): String {
        return repo.getError(name, defaultError)
    }

    /**
     * Returns null when hasTranslation reports the key as missing. Otherwise it returns the result
     * of getError, which reaches repo.getError through the two String overloads.
     */
    fun getErrorOrNull(name: TrnKey) = if (hasTranslation(name)) getError(name, "") else null

    /**
     * A public pass-through of the three-argument prefix lookup, with arguments in the same order.
     */
    fun getPrefixTranslation(keyPrefix: TrnKey, postfix: String, default: String): String {
        return repo.getPrefixTranslation(keyPrefix, postfix, default)
    }

    /**
     * Delegates through the key's value, so a TrnKey and its raw string give the same answer.
     */
    fun hasTranslation(key: TrnKey) = hasTranslation(key.value)
    /**
     * The result comes from the repository's current data. It can change after setTranslations or
     * setLocale.
     */
    fun hasTranslation(key: String): Boolean {
        return repo.hasTranslation(key)
    }

    /**
     * The nullable list is forwarded unchanged. Since every getter reads repo on each access,
     * texts read after this call come from whatever the repository now holds.
     */
    fun setTranslations(translations: List<NameValuePair>?) {
        repo.setTranslations(translations)
    }

    /**
     * Converts the key to its value before the lookup. The default string goes to the repository
     * as given.
     */
    fun getTranslationWithDefaultValue(name: TrnKey, defaultValue: String): String {
        return repo.getTranslationWithDefaultValue(name.value, defaultValue)
    }

    /**
     * Genres are stored through the repository, separately from translations. A null list is
     * forwarded as is.
     */
    fun setGenres(genres: List<NameValuePair>?) {
        repo.setGenres(genres)
    }

    /**
     * Looks up a genre by name through the repository.
     */
    fun getGenre(name: String): String {
        return repo.getGenre(name)
    }

    /**
     * The locale string is forwarded unchanged. Later reads of any text in this object reflect
     * whatever the repository does with it.
     */
    fun setLocale(locale: String) {
        repo.setLocale(locale)
    }

    /**
     * Returns the repository's locale. The return type is inferred.
     */
    fun getLocale() = repo.getLocale()
}
