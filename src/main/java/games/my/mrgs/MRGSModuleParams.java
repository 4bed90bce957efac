/*
 * Contract for per-SDK settings, which the library collects keyed by their class.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

/**
 * Settings of one external SDK, kept by MRGSSettings as a copy.
 */
public interface MRGSModuleParams {
    @NonNull
    MRGSModuleParams copy();
}
