/*
 * Singleton that keeps the current user id and pushes each new one to started modules that
 * implement AppsFlyerProvider.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

import games.my.mrgs.internal.MRGSLifecycleModule;
import games.my.mrgs.internal.MRGServiceImpl;
import games.my.mrgs.internal.appsflyer.AppsFlyerProvider;

public final class MRGSUsers {
    private static final MRGSUsers INSTANCE = new MRGSUsers();

    /**
     * volatile so a getCurrentUserId on another thread sees the latest set.
     */
    private volatile String currentUserId;

    private MRGSUsers() {
    }

    @NonNull
    public static MRGSUsers getInstance() {
        return INSTANCE;
    }

    public String getCurrentUserId() {
        return currentUserId;
    }

    /**
     * Sets the current user and hands the id to each started module that is an AppsFlyerProvider.
     */
    public void setUserId(String userId) {
        currentUserId = userId;
        final MRGServiceImpl service = MRGServiceImpl.getInstance();
        // Before the library starts there are no modules to reach. The id is still kept, but
        // nothing here passes it to modules started later.
        if (service == null) {
            return;
        }
        // getModules gives a copy, so modules added meanwhile don't disturb the loop.
        for (MRGSLifecycleModule module : service.getModules()) {
            if (module instanceof AppsFlyerProvider) {
                ((AppsFlyerProvider) module).setCustomerUserId(userId);
            }
        }
    }
}
