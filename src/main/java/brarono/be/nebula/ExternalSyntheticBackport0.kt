/*
 * Declares an empty, final, public class with no members and no behaviour.
 */
package brarono.be.nebula

public final /* synthetic */ class ExternalSyntheticBackport0
