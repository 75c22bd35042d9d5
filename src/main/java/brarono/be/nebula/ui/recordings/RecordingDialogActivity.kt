/*
 * Shows a dialog that either creates a recording subscription or edits an existing subscription or
 * single recording. onCreate reads the boxes, recording group and subscription from the intent and
 * decides between create and edit mode. It then hands these values to a composable closure object.
 * getSettings turns intent extras, user preferences and the existing item into a list of settings,
 * and onConfirm launches a coroutine closure. The confirm path ends in one of the three perform
 * methods, which read the chosen values back out of that list by their enum keys, call
 * RecordingRepository and show an alert through dialogHost only when the response is an error.
 */
package brarono.be.nebula.ui.recordings

import android.os.Build
import android.os.Bundle
import androidx.lifecycle.lifecycleScope
import brarono.be.nebula.databinding.ActivityCreateRecordingBinding
import brarono.be.nebula.ui.BraronoTvActivity
import brarono.be.nebula.ui.dialog.DialogHost
import brarono.be.nebula.ui.dialog.DialogHostHolder
import be.brarono.models.RecordingOptions
import be.brarono.models.Subscription
import be.brarono.models.SubscriptionType
import com.brarono.andrometv.view.model.settings.Setting
import com.brarono.andrometv.view.model.settings.getSelectedListOption
import com.brarono.andrometv.view.model.util.extensions.persistentListOfNotNull
import com.brarono.tv.androidlib.business.log.logger.RecordingLogger
import com.brarono.tv.androidlib.core.settings.UserPreferences
import com.brarono.tv.androidlib.core.util.GlobalSettingsManager
import com.brarono.tv.androidlib.core.util.translation.Translation
import com.brarono.tv.androidlib.data.recording.RecordingGroup
import com.brarono.tv.androidlib.data.recording.subscriptionType
import com.brarono.tv.androidlib.data.stb.STBManager
import com.brarono.tv.androidlib.data.util.Response
import com.brarono.tv.androidlib.repository.recording.RecordingRepository
import com.brarono.tv.androidlib.util.extensions.getIntExtraOptional
import com.brarono.tv.util.assertNotNull
import kotlinx.collections.immutable.ImmutableList
import kotlinx.collections.immutable.toImmutableList
import kotlinx.coroutines.launch

class RecordingDialogActivity : BraronoTvActivity(), DialogHostHolder {

    /**
     * A single repository reference is fetched when the activity is constructed and is shared by
     * the three perform methods.
     */
    private val recordingRepository = RecordingRepository.getInstance()

    /**
     * Lazy, so inflation waits until layoutInflater is first needed in onCreate. setContentView
     * and dialogHost use this same instance, so alerts are drawn into the view that is actually on
     * screen.
     */
    private val binding by lazy {
        ActivityCreateRecordingBinding.inflate(layoutInflater)
    }

    /**
     * Satisfies DialogHostHolder; the first access builds the host around dialogComposeView, and
     * inflates the binding if that has not happened yet.
     */
    override val dialogHost: DialogHost by lazy {
        DialogHost(
            binding.dialogComposeView
        )
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        setContentView(binding.root)

        // A missing BOXES extra becomes an empty list, which leaves no default device unless a
        // subscription supplies one, and leaves the device options empty.
        val boxes = intent.getStringArrayListExtra(BOXES) ?: listOf<String>()
        // From API 34 up the typed overload is used. Otherwise the untyped call is used with a
        // safe cast, so an extra of the wrong type also yields null.
        val recordingGroup: RecordingGroup? = if (Build.VERSION.SDK_INT > 33) {
            intent.getSerializableExtra(RECORDING, RecordingGroup::class.java)
        } else {
            intent.getSerializableExtra(RECORDING) as? RecordingGroup
        }
        val subscription: Subscription? = if (Build.VERSION.SDK_INT > 33) {
            intent.getSerializableExtra(SUBSCRIPTION, Subscription::class.java)
        } else {
            intent.getSerializableExtra(SUBSCRIPTION) as? Subscription
        }
        // Edit mode means either extra is present; this flag reaches the content closure and picks
        // the button labels.
        val isEdit: Boolean = (recordingGroup != null) || (subscription != null)

        // Computed once here; it seeds both the device setting's current option and its presence.
        val selectedDevice: String? = getDefaultDeviceId(boxes, subscription)

        // a class implementing a composable function type is called from a lambda
        val content = RecordingDialogActivityOnCreateClosure(
            boxes,
            subscription,
            recordingGroup,
            selectedDevice,
            this,
            isEdit
        )
        // The Compose content is a lambda that simply invokes the closure object.
        binding.composeView.setContent { content() }
    }

    /**
     * Edit mode uses the generic popup OK/Cancel texts, while create mode uses the record-specific
     * texts.
     */
    internal fun getConfirmButtonText(isEdit: Boolean): String =
        if (isEdit) Translation.popupBtnOk else Translation.detailBtnRecordRecord

    internal fun getCancelButtonText(isEdit: Boolean): String =
        if (isEdit) Translation.popupBtnCancel else Translation.detailBtnRecordCancel

    /**
     * The block runs in lifecycleScope, so the request coroutine is cancelled if the activity is
     * destroyed before it finishes.
     */
    internal fun onConfirm(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?,
        settings: ImmutableList<Setting>
    ) {
        lifecycleScope.launch(
            block = RecordingDialogActivityOnConfirmClosure(subscription, this, settings, recordingGroup)
        )
    }

    /**
     * Null settings are dropped, and the order is always device, episode scope, before buffer,
     * after buffer, delete protection. Editing a recording group without a subscription yields at
     * most the device setting plus delete protection, because the three defaults in the middle
     * return null.
     */
    internal fun getSettings(
        boxes: List<String>,
        selectedDevice: String?,
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ): ImmutableList<Setting> {
        return persistentListOfNotNull(
            getDeviceIdSetting(boxes, selectedDevice),
            getRecordingTypeSetting(subscription, recordingGroup),
            getBeforeBufferSetting(subscription, recordingGroup),
            getAfterBufferSetting(subscription, recordingGroup),
            getDeleteProtectedSetting(subscription, recordingGroup)
        )
    }

    /**
     * Yields null, and so no device row, when no device was chosen. Options are the recording
     * boxes whose id is in boxes, kept in STBManager's order and labelled with displayName.
     */
    private fun getDeviceIdSetting(
        boxes: List<String>,
        selectedDeviceId: String?
    ) = selectedDeviceId?.let { selectedDevice ->
        Setting.ListSetting(
            title = Translation.detailRecordingStb,
            key = RecordingSettingsKey.DEVICE_ID.name,
            currentOptionKey = selectedDevice,
            options = STBManager.allRecordingSTBs.filter { it.id in boxes }
                .map { Setting.ListSetting.Companion.ListSettingOption(it.id, it.displayName) }
                .toImmutableList()
        )
    }

    /**
     * Precedence is the subscription's device, then the npvrstb id if it is in boxes, then the
     * first recording box in boxes. With boxes ["a","b"], no subscription and an npvrstb id of
     * "c", the takeIf gives null and the first recording box whose id is "a" or "b" wins.
     */
    private fun getDefaultDeviceId(
        boxes: List<String>,
        subscription: Subscription?
    ): String? = subscription?.device
        ?: STBManager.npvrstb?.id.takeIf { boxes.contains(it) }
        ?: STBManager.allRecordingSTBs.firstOrNull {
            it.id in boxes
        }?.id

    /**
     * The setting exists only when a default type exists, which is create mode only.
     */
    private fun getRecordingTypeSetting(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ) = getDefaultRecordingType(subscription, recordingGroup)?.let { selectedRecordingType ->
        Setting.ListSetting(
            title = Translation.detailRecordingEpisodes,
            key = RecordingSettingsKey.RECORDING_TYPE.name,
            currentOptionKey = selectedRecordingType,
            options = getRecordingTypeOptions()
        )
    }

    /**
     * Create mode falls back to the stored preference; any edit returns null so the episode-scope
     * choice is hidden.
     */
    private fun getDefaultRecordingType(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ): String? = if ((subscription == null) && (recordingGroup == null)) {
        UserPreferences.recordingEpisode
    } else {
        null
    }

    private fun getBeforeBufferSetting(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ) = getDefaultBeforeBuffer(subscription, recordingGroup)?.let { selectedBeforeBuffer ->
        val options = with(GlobalSettingsManager.recordingBeforeTimeData) {
            values.zip(options).map {
                Setting.ListSetting.Companion.ListSettingOption(it.first, it.second)
            }.toImmutableList()
        }
        Setting.ListSetting(
            title = Translation.detailRecordingChangeRecOptionBefore,
            key = RecordingSettingsKey.BEFORE_BUFFER.name,
            currentOptionKey = selectedBeforeBuffer,
            options = options
        )
    }

    /**
     * The subscription's begin buffer wins. If it is absent, a recording group suppresses the
     * setting (null), and only the create case reaches the preference.
     */
    private fun getDefaultBeforeBuffer(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ): String? = subscription?.beginBuffer?.toString()
        ?: if (recordingGroup != null) {
            null
        } else {
            UserPreferences.recordingBeforeTime
        }

    private fun getAfterBufferSetting(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ) = getDefaultAfterBuffer(subscription, recordingGroup)?.let { selectedAfterBuffer ->
        val options = with(GlobalSettingsManager.recordingAfterTimeData) {
            values.zip(options).map {
                Setting.ListSetting.Companion.ListSettingOption(it.first, it.second)
            }.toImmutableList()
        }
        Setting.ListSetting(
            title = Translation.detailRecordingChangeRecOptionAfter,
            key = RecordingSettingsKey.AFTER_BUFFER.name,
            currentOptionKey = selectedAfterBuffer,
            options = options
        )
    }

    /**
     * Mirrors getDefaultBeforeBuffer with the end buffer and the after-time preference.
     */
    private fun getDefaultAfterBuffer(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ): String? = subscription?.endBuffer?.toString()
        ?: if (recordingGroup != null) {
            null
        } else {
            UserPreferences.recordingAfterTime
        }

    /**
     * Built unconditionally, so every settings list carries a delete-protection entry.
     */
    private fun getDeleteProtectedSetting(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ) = Setting.BooleanSetting(
        title = Translation.detailRecordingDeleteProtected,
        key = RecordingSettingsKey.DELETE_PROTECTED.name,
        value = getDefaultDeleteProtected(subscription, recordingGroup)
    )

    /**
     * Falls through from the subscription, to the recording group's recording, to the user
     * preference.
     */
    private fun getDefaultDeleteProtected(
        subscription: Subscription?,
        recordingGroup: RecordingGroup?
    ): Boolean = subscription?.deleteProtected
        ?: recordingGroup?.recording?.deleteProtected
        ?: UserPreferences.recordingDeleteProtected

    /**
     * Adds only the scopes whose id extra is present, in episode, season, series order. The keys
     * must match recordingTypeToSubscriptionType; with no ids present the list is empty.
     */
    private fun getRecordingTypeOptions(): ImmutableList<Setting.ListSetting.Companion.ListSettingOption> =
        buildList {
            if (intent.getStringExtra(PROGRAM_ID) != null) {
                add(
                    Setting.ListSetting.Companion.ListSettingOption(
                        key = "this_episode",
                        label = Translation.detailRecordingThisEpisode
                    )
                )
            }
            if (intent.getStringExtra(SEASON_ID) != null) {
                add(
                    Setting.ListSetting.Companion.ListSettingOption(
                        key = "this_season",
                        label = Translation.detailRecordingThisSeason
                    )
                )
            }
            if (intent.getStringExtra(SERIES_ID) != null) {
                add(
                    Setting.ListSetting.Companion.ListSettingOption(
                        key = "this_series",
                        label = Translation.detailRecordingThisSeries
                    )
                )
            }
        }.toImmutableList()

    /**
     * Requires a TITLE extra and a delete-protection setting and returns silently if either is
     * null. Only deleteProtected changes on the recording, and the request goes to the recording's
     * own device.
     */
    internal suspend fun performUpdateRecordingRequest(
        recordingGroup: RecordingGroup,
        settings: ImmutableList<Setting>
    ) {
        val title = assertNotNull(intent.getStringExtra(TITLE)) ?: return
        val deleteProtected = assertNotNull(getDeleteProtected(settings)) ?: return

        val newRecording = recordingGroup.recording.run {
            copy(
                deleteProtected = deleteProtected
            )
        }
        val newRecordingGroup = recordingGroup.copy(
            recording = newRecording
        )

        // The season number may be null and is passed on only to build the log title.
        val seasonNumber: Int? = intent.getIntExtraOptional(SEASON_NUMBER)
        val logTitle = RecordingLogger.getRecordingLogTitle(
            recordingGroup = recordingGroup,
            title = title,
            seasonNumber = seasonNumber
        )

        // Only an error response produces feedback; on success nothing further happens here.
        recordingRepository.updateRecording(
            deviceId = recordingGroup.recording.device,
            recordingGroup = newRecordingGroup,
            logTitle = logTitle
        ).let { response ->
            if (response is Response.Error) {
                showEditRecordingError()
            }
        }
    }

    /**
     * Every value must be present, or the method returns before any request. A buffer key that
     * does not parse as an Int, such as "abc", gives null from toIntOrNull and aborts the edit.
     */
    internal suspend fun performEditSubscriptionRequest(
        subscription: Subscription,
        settings: ImmutableList<Setting>
    ) {
        val title: String? = intent.getStringExtra(TITLE)
        val assertTitle = assertNotNull(title) ?: return
        val assertSubscriptionType = assertNotNull(subscription.subscriptionType) ?: return
        // The selected device is sent only as the deviceId argument; the copied subscription keeps
        // its own device field.
        val device: String? = assertNotNull(getDeviceId(settings))?.key
        val assertDevice = device ?: return
        val beforeBuffer: Int? = assertNotNull(getBeforeBuffer(settings))?.key?.toIntOrNull()
        val assertBeforeBuffer = beforeBuffer ?: return
        val afterBuffer: Int? = assertNotNull(getAfterBuffer(settings))?.key?.toIntOrNull()
        val assertAfterBuffer = afterBuffer ?: return
        val deleteProtected: Boolean? = assertNotNull(getDeleteProtected(settings))
        val assertDeleteProtected = deleteProtected ?: return

        // copy keeps every other field of the original subscription and replaces only the buffers
        // and delete protection.
        val newSubscription = subscription.copy(
            beginBuffer = assertBeforeBuffer,
            endBuffer = assertAfterBuffer,
            deleteProtected = assertDeleteProtected
        )

        val seasonNumber = intent.getIntExtraOptional(SEASON_NUMBER)
        val logTitle = RecordingLogger.getSubscriptionLogTitle(
            subscriptionType = assertSubscriptionType,
            title = assertTitle,
            seasonNumber = seasonNumber
        )

        recordingRepository.updateSubscription(
            deviceId = assertDevice,
            subscriptionType = assertSubscriptionType,
            body = newSubscription,
            logTitle = logTitle
        ).let { response ->
            if (response is Response.Error) {
                showEditRecordingError()
            }
        }
    }

    /**
     * Shared by both edit paths, so a failed recording update and a failed subscription update
     * show the same message.
     */
    private fun showEditRecordingError() {
        val errorMessage = Translation.errorRecordingEditFailed
        dialogHost.showAlertDialog(
            message = errorMessage
        )
    }

    /**
     * Checks run in a fixed order (channel, device, type, event id, buffers, protection, title),
     * and the first missing value ends the method without a request.
     */
    internal suspend fun performCreateSubscriptionRequest(settings: ImmutableList<Setting>) {
        val channelId: String? = intent.getStringExtra(CHANNEL_ID)
        val assertChannelId = assertNotNull(channelId) ?: return

        val device: String? = assertNotNull(getDeviceId(settings))?.key
        val assertDevice = device ?: return
        val recordingType: String? = assertNotNull(getRecordingType(settings))?.key
        val assertRecordingType = recordingType ?: return

        // An option key outside the three known scopes maps to null and stops here.
        val subscriptionType: SubscriptionType? =
            recordingTypeToSubscriptionType(assertRecordingType)
        val assertSubscriptionType = assertNotNull(subscriptionType) ?: return

        // The chosen scope decides which id extra names the event. For example, "this_season" maps
        // to SEASON, so SEASON_ID is read; if that extra is absent the method returns.
        val eventId: String? = when (assertSubscriptionType) {
            SubscriptionType.SERIES -> intent.getStringExtra(SERIES_ID)
            SubscriptionType.SEASON -> intent.getStringExtra(SEASON_ID)
            SubscriptionType.PROGRAM -> intent.getStringExtra(PROGRAM_ID)
        }
        val assertEventId = assertNotNull(eventId) ?: return

        val beforeBuffer: Int? = getBeforeBuffer(settings)?.key?.toIntOrNull()
        val assertBeforeBuffer = assertNotNull(beforeBuffer) ?: return
        val afterBuffer: Int? = getAfterBuffer(settings)?.key?.toIntOrNull()
        val assertAfterBuffer = assertNotNull(afterBuffer) ?: return
        val bufferProtected: Boolean? = getDeleteProtected(settings)
        val assertBufferProtected = assertNotNull(bufferProtected) ?: return

        val recordingOptions = RecordingOptions(
            beginBuffer = assertBeforeBuffer,
            endBuffer = assertAfterBuffer,
            deleteProtected = assertBufferProtected
        )

        val logName: String? = intent.getStringExtra(TITLE)
        val assertLogName = assertNotNull(logName) ?: return

        val seasonNumber: Int? = intent.getIntExtraOptional(SEASON_NUMBER)
        val logTitle = RecordingLogger.getSubscriptionLogTitle(
            subscriptionType = assertSubscriptionType,
            title = assertLogName,
            seasonNumber = seasonNumber
        )

        // Arguments are positional, so their order must match createSubscription's parameters. The
        // raw scope key is passed as well as the mapped type.
        recordingRepository.createSubscription(
            assertDevice,
            assertSubscriptionType,
            assertEventId,
            assertChannelId,
            recordingOptions,
            logTitle,
            assertRecordingType
        ).let { response ->
            if (response is Response.Error) {
                // The create failure uses its own start-failed message, unlike the edit paths.
                dialogHost.showAlertDialog(
                    message = Translation.errorRecordingStartFailed
                )
            }
        }
    }

    companion object {
        /**
         * Intent extra keys; callers must use these same constants when filling the intent.
         */
        const val SUBSCRIPTION: String = "SUBSCRIPTION"
        const val SERIES_ID = "SERIES"
        const val SEASON_ID = "SEASON"
        const val SEASON_NUMBER = "SEASON_NUMBER"
        const val PROGRAM_ID = "PROGRAM"
        const val CHANNEL_ID = "CHANNEL"
        const val BOXES = "BOXES"
        const val TITLE = "TITLE"
        /**
         * The key string differs from the constant name, so callers must use the constant.
         */
        const val RECORDING = "NPVR"

        /**
         * Internal, unlike the other readers, so it can be used elsewhere in the module. Each
         * reader returns the selected option of the list setting with that key, and the perform
         * methods use its key.
         */
        internal fun getDeviceId(settings: List<Setting>) =
            settings.getSelectedListOption(RecordingSettingsKey.DEVICE_ID.name)

        private fun getRecordingType(settings: List<Setting>) =
            settings.getSelectedListOption(RecordingSettingsKey.RECORDING_TYPE.name)

        private fun getBeforeBuffer(settings: List<Setting>) =
            settings.getSelectedListOption(RecordingSettingsKey.BEFORE_BUFFER.name)

        private fun getAfterBuffer(settings: List<Setting>) =
            settings.getSelectedListOption(RecordingSettingsKey.AFTER_BUFFER.name)

        /**
         * Returns null when the setting is missing or is not a BooleanSetting.
         */
        private fun getDeleteProtected(settings: List<Setting>): Boolean? =
            (settings.find { it.key == RecordingSettingsKey.DELETE_PROTECTED.name } as? Setting.BooleanSetting)?.value

        /**
         * Inverse of the option keys built in getRecordingTypeOptions.
         */
        private fun recordingTypeToSubscriptionType(recordingType: String) = when (recordingType) {
            "this_episode" -> SubscriptionType.PROGRAM
            "this_season" -> SubscriptionType.SEASON
            "this_series" -> SubscriptionType.SERIES
            else -> null
        }

        // Keys identifying the settings shown in the recording dialog
        private enum class RecordingSettingsKey {
            /**
             * Each constant's name is used as the setting key both when building and when reading
             * the list, so renaming a constant changes the two sides together.
             */
            DEVICE_ID,
            RECORDING_TYPE,
            BEFORE_BUFFER,
            AFTER_BUFFER,
            DELETE_PROTECTED
        }
    }
}
