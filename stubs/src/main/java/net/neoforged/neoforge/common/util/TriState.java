// Stand-in for NeoForge: an answer that is false or left to the default.
package net.neoforged.neoforge.common.util;

/**
 * No TRUE constant here, unlike NeoForge's TriState, which has TRUE, FALSE and DEFAULT.
 */
public enum TriState {
    FALSE,
    DEFAULT;

    public boolean isFalse() { return this == FALSE; }
}
