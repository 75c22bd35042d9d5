package tv.zenmetor.smartlib.ad;

/**
 * Why a view over the ad is allowed there (passed to the engine by ordinal).
 */
public enum AdFriendlyObstructionPurpose {
    VIDEO_CONTROLS,
    CLOSE_AD,
    NOT_VISIBLE,
    OTHER
}
