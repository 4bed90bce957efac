/*
 * Singleton that reads the app id from the options the default MRGSSettings holds, so its answer
 * follows whichever start last set them.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.settings.MRGSSettings;

public final class MRGSApplication {
    /**
     * Made eagerly when the class loads, so getInstance needs no lock.
     */
    private static final MRGSApplication INSTANCE = new MRGSApplication();

    private MRGSApplication() {
    }

    @NonNull
    public static MRGSApplication getInstance() {
        return INSTANCE;
    }

    /**
     * @return the started options' appId, or null before the library is started
     */
    public String getAppId() {
        final MRGServiceParams options = MRGSSettings.getDefault().getOptions();
        return options == null ? null : options.getAppId();
    }
}
