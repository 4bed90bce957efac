/*
 * Contract for reading the AppsFlyer id and setting its customer user id.
 */
package games.my.mrgs.internal.appsflyer;

import androidx.annotation.NonNull;

public interface AppsFlyerProvider {
    @NonNull
    String getAppsFlyerId();

    void setCustomerUserId(@NonNull String customerUserId);
}
