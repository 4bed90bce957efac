/*
 * Maps each supported platform to a display name and a billing name; from() resolves either of the
 * two strings back to its constant.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;

@SuppressWarnings("WeakerAccess")
public enum MRGSPlatform {
    AMAZON("Amazon", "amazon"),
    ANDROID("Android", "google"),
    HUAWEI("Huawei", "huawei"),
    SAMSUNG("Samsung", "samsung"),
    FACEBOOK_CLOUD("FacebookCloud", "facebook-cloud");
    
    public final String platformName;
    public final String billingName;
    
    MRGSPlatform(final String platformName, final String billingName) {
        this.platformName = platformName;
        this.billingName = billingName;
    }
    
    @NonNull
    public static MRGSPlatform from(@NonNull final String name) throws IllegalArgumentException {
        // Search is exact and case-sensitive: "google" and "Android" both return ANDROID, while
        // "android" throws.
        for (final MRGSPlatform platform : values()) {
            if (platform.platformName.equals(name) || platform.billingName.equals(name)) {
                return platform;
            }
        }
        
        throw new IllegalArgumentException("Unknown platform/billing name: " + name);
    }
}
