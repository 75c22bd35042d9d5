package com.branovex.android.player;

/**
 * @deprecated use {@link ExternalSourceSelector} instead
 */
@Deprecated
public interface SourceSelector extends ExternalSourceSelector {
}
