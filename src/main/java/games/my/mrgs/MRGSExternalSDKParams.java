/*
 * Holds optional configuration for each external SDK integration: one nullable public field per
 * provider, each filled with its own nested params class. Each nested class is built through a
 * static init factory that validates its required value before calling a package-private
 * constructor, and optional settings are then changed through setters. Each nested class
 * implements MRGSModuleParams and returns from copy() a new instance carrying the current field
 * values. Because every field copied is a String, enum or boolean, a copy can be changed through
 * its setters without affecting the original. toString spells out the fields for logging.
 */
package games.my.mrgs;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import games.my.mrgs.internal.utils.Preconditions;

public final class MRGSExternalSDKParams {
    @Nullable
    public MyGamesAuthParams myGamesAuthParams;
    @Nullable
    public FacebookParams facebookParams;
    @Nullable
    public AppsFlyerParams appsFlyerParams;
    @Nullable
    public GooglePlayGamesParams googlePlayGamesParams;
    @Nullable
    public GameCenterParams gameCenterParams;
    @Nullable
    public SamsungBillingParams samsungBillingParams;
    @Nullable
    public AmazonAuthParams amazonAuthParams;
    
    /**
     * Leaves all seven provider fields null; callers assign only the providers they need.
     */
    public MRGSExternalSDKParams() {
    }
    
    /**
     * Immutable once built: the single operation mode is final and has no setter.
     */
    public static final class SamsungBillingParams implements MRGSModuleParams {
        @NonNull
        private final OperationMode operationMode;
    
        /**
         * Operation mode for Samsung IAP.
         */
        public enum OperationMode {
            /**
             * Each constant carries a separate modeName string, so TEST_FAILURE has the name()
             * "TEST_FAILURE" but the modeName "testFailure"; code that needs the lowercase form
             * must read modeName rather than name() or toString().
             */
            TEST_FAILURE("testFailure"), PRODUCTION("production"), TEST("test");
            public final String modeName;
        
            OperationMode(@NonNull final String name) {
                modeName = name;
            }
        }
    
        SamsungBillingParams(@NonNull final OperationMode operationMode) {
            this.operationMode = operationMode;
        }
    
        @NonNull
        public static SamsungBillingParams init(@NonNull final OperationMode operationMode) {
            // Null is rejected here because the constructor it calls does no checking of its own.
            Preconditions.checkNotNull(operationMode, "Samsung operationMode cannot be null");
        
            return new SamsungBillingParams(operationMode);
        }
    
        @NonNull
        public OperationMode getOperationMode() {
            return operationMode;
        }
    
        @NonNull
        @Override
        public String toString() {
            // The enum's default toString is used, so this prints the constant name, e.g.
            // "SamsungBillingParams{operationMode=TEST_FAILURE}", not the modeName.
            return "SamsungBillingParams{" + "operationMode=" + operationMode + '}';
        }
    
        @NonNull
        @Override
        public SamsungBillingParams copy() {
            // With one final enum field, the copy matches the original in content.
            return new SamsungBillingParams(this);
        }
    
        /**
         * Copy constructor
         *
         * @param param instance for copy
         */
        SamsungBillingParams(@NonNull final SamsungBillingParams param) {
            this.operationMode = param.operationMode;
        }
    }
    
    /**
     * The client id is fixed at creation, while the host and the dev-environment flag can be
     * changed afterwards through setters.
     */
    public static final class MyGamesAuthParams implements MRGSModuleParams {
        @NonNull
        private final String clientId;
        /**
         * Defaults to false until setDevEnvironment is called.
         */
        private boolean isDevEnvironment;
        /**
         * Package-private rather than private, so other classes in this package can read or assign
         * it without the setter; it stays null until set.
         */
        @Nullable
        String host;
    
        MyGamesAuthParams(@NonNull final String clientId) {
            this.clientId = clientId;
        }
    
        @NonNull
        public static MyGamesAuthParams init(@NonNull final String clientId) {
            // The check runs before construction because the constructor accepts any value,
            // including null.
            Preconditions.checkStringNotEmpty(clientId, "MyGames clientId cannot be null or empty.");
        
            return new MyGamesAuthParams(clientId);
        }
    
        @NonNull
        public String getClientId() {
            return clientId;
        }
    
        @Nullable
        public String getHost() {
            return host;
        }
    
        public boolean isDevEnvironment() {
            return isDevEnvironment;
        }
    
        public void setDevEnvironment(final boolean isDevEnvironment) {
            this.isDevEnvironment = isDevEnvironment;
        }
    
        /**
         * Passing null clears a previously set host.
         */
        public void setHost(@Nullable final String host) {
            this.host = host;
        }
    
        @NonNull
        @Override
        public String toString() {
            return "MyGamesAuthParams{"
                    + "clientId='"
                    + clientId
                    + '\''
                    + ", host="
                    + host
                    + ", isDevEnvironment="
                    + isDevEnvironment
                    + '}';
        }
    
        @NonNull
        @Override
        public MyGamesAuthParams copy() {
            return new MyGamesAuthParams(this);
        }
    
        /**
         * Carries over all three fields, including a host set after init, so the copy reflects the
         * current state and not the defaults.
         */
        MyGamesAuthParams(@NonNull final MyGamesAuthParams params) {
            this.clientId = params.clientId;
            this.host = params.host;
            this.isDevEnvironment = params.isDevEnvironment;
        }
    }
    
    /**
     * The client id is fixed at creation; login type and sign-in options start at TOKEN and
     * GAMES_SIGN_IN and can be changed through setters.
     */
    public static final class GooglePlayGamesParams implements MRGSModuleParams {
        @NonNull
        private final String clientId;
        /**
         * Used when setLoginType is never called.
         */
        @NonNull
        private LoginType loginType = LoginType.TOKEN;
        @NonNull
        private SignInOptions signInOptions = SignInOptions.GAMES_SIGN_IN;
    
        public enum LoginType {
            TOKEN, SERVER_AUTH_CODE;
        }
    
        public enum SignInOptions {
            SIGN_IN, GAMES_SIGN_IN;
        }
    
        GooglePlayGamesParams(@NonNull final String clientId) {
            this.clientId = clientId;
        }
    
        @NonNull
        public static GooglePlayGamesParams init(@NonNull final String clientId) {
            Preconditions.checkStringNotEmpty(clientId, "GooglePlayGames clientId cannot be null or empty");
        
            return new GooglePlayGamesParams(clientId);
        }
    
        @NonNull
        public String getClientId() {
            return clientId;
        }
    
        @NonNull
        public LoginType getLoginType() {
            return loginType;
        }
    
        @NonNull
        public SignInOptions getSignInOptions() {
            return signInOptions;
        }
    
        public void setLoginType(@NonNull final LoginType loginType) {
            Preconditions.checkNotNull(loginType, "LoginType cannot be null");
        
            this.loginType = loginType;
        }
    
        /**
         * Same rule as setLoginType: null is rejected so getSignInOptions never returns null.
         */
        public void setSignInOptions(@NonNull final SignInOptions signInOptions) {
            Preconditions.checkNotNull(signInOptions, "SignInOptions cannot be null");
        
            this.signInOptions = signInOptions;
        }
    
        @NonNull
        @Override
        public String toString() {
            return "GooglePlayGamesParams{"
                    + "clientId='"
                    + clientId
                    + '\''
                    + ", loginType="
                    + loginType
                    + ", signInOptions="
                    + signInOptions
                    + '}';
        }
    
        @NonNull
        @Override
        public GooglePlayGamesParams copy() {
            return new GooglePlayGamesParams(this);
        }
    
        /**
         * Copy constructor
         *
         * @param params instance for copy
         */
        GooglePlayGamesParams(@NonNull final GooglePlayGamesParams params) {
            // Copies the current login type and sign-in options, so a copy made after
            // setLoginType(SERVER_AUTH_CODE) keeps SERVER_AUTH_CODE instead of falling back to
            // TOKEN.
            this.clientId = params.clientId;
            this.loginType = params.loginType;
            this.signInOptions = params.signInOptions;
        }
    }
    
    /**
     * Holds only a test-mode flag, which defaults to false; init takes no arguments because
     * nothing is required.
     */
    public static final class GameCenterParams implements MRGSModuleParams {
        private boolean isTestMode = false;
    
        GameCenterParams() {
        }
    
        @NonNull
        public static GameCenterParams init() {
            return new GameCenterParams();
        }
    
        public boolean isTestMode() {
            return isTestMode;
        }
    
        public void setTestMode(final boolean testMode) {
            this.isTestMode = testMode;
        }
    
        @NonNull
        @Override
        public String toString() {
            return "GameCenterParams{" + "isTestMode=" + isTestMode + '}';
        }
    
        @NonNull
        @Override
        public GameCenterParams copy() {
            return new GameCenterParams(this);
        }
    
        /**
         * Copy constructor
         *
         * @param params instance for copy
         */
        GameCenterParams(@NonNull final GameCenterParams params) {
            // The flag is the only state, so the copy matches the original.
            this.isTestMode = params.isTestMode;
        }
    }
    
    /**
     * Holds only the app id, which is final, so instances never change after init.
     */
    public static final class FacebookParams implements MRGSModuleParams {
        @NonNull
        private final String appId;
    
        FacebookParams(@NonNull final String appId) {
            this.appId = appId;
        }
    
        @NonNull
        public static FacebookParams init(@NonNull final String appId) {
            // Validated here because the constructor stores whatever it is given.
            Preconditions.checkStringNotEmpty(appId, "Facebook appId cannot be null or empty.");
        
            return new FacebookParams(appId);
        }
    
        @NonNull
        public String getAppId() {
            return appId;
        }
    
        @NonNull
        @Override
        public String toString() {
            return "FacebookParams{" + "appId='" + appId + '\'' + '}';
        }
    
        @NonNull
        @Override
        public FacebookParams copy() {
            return new FacebookParams(this);
        }
    
        /**
         * Copy constructor
         *
         * @param params instance for copy
         */
        FacebookParams(@NonNull final FacebookParams params) {
            this.appId = params.appId;
        }
    }
    
    /**
     * The dev key is required and fixed. Among the five flags, payment forwarding starts enabled
     * and the other four start disabled. The invite link starts null.
     */
    public static final class AppsFlyerParams implements MRGSModuleParams {
        @NonNull
        private final String devKey;
        @Nullable
        private String appInviteOneLink;
        private boolean isDebuggable = false;
        private boolean isForwardMetricsEnabled = false;
        /**
         * The only flag that defaults to true, so payment forwarding stays on unless
         * setForwardPaymentsEnabled(false) is called.
         */
        private boolean isForwardPaymentsEnabled = true;
        private boolean forwardUserIdEnabled = false;
        private boolean waitForCustomerUserIdEnabled = false;
    
        AppsFlyerParams(@NonNull final String devKey) {
            this.devKey = devKey;
        }
    
        @NonNull
        public static AppsFlyerParams init(@NonNull final String devKey) {
            Preconditions.checkStringNotEmpty(devKey, "AppsFlyer devKey cannot be null or empty.");
        
            return new AppsFlyerParams(devKey);
        }
    
        @Nullable
        public String getAppInviteOneLink() {
            return appInviteOneLink;
        }
    
        @NonNull
        public String getDevKey() {
            return devKey;
        }
    
        /**
         * Uses a get prefix rather than is, unlike the other boolean getters; callers must use
         * this exact name.
         */
        public boolean getForwardUserIdEnabled() {
            return forwardUserIdEnabled;
        }
    
        public boolean getWaitForCustomerUserIdEnabled() {
            return waitForCustomerUserIdEnabled;
        }
    
        public boolean isDebuggable() {
            return isDebuggable;
        }
    
        /**
         * @return is metrics events forwarding to AppsFlyer enabled
         */
        public boolean isForwardMetricsEnabled() {
            return isForwardMetricsEnabled;
        }
    
        public boolean isForwardPaymentsEnabled() {
            return isForwardPaymentsEnabled;
        }
    
        /**
         * Null clears the link.
         */
        public void setAppInviteOneLink(@Nullable final String appInviteOneLink) {
            this.appInviteOneLink = appInviteOneLink;
        }
    
        public void setDebuggable(boolean debuggable) {
            isDebuggable = debuggable;
        }
    
        /**
         * Enables or disables forwarding of metrics events to AppsFlyer.
         *
         * @param forwardMetricsEnabled whether metrics forwarding is enabled
         */
        public void setForwardMetricsEnabled(boolean forwardMetricsEnabled) {
            isForwardMetricsEnabled = forwardMetricsEnabled;
        }
    
        public void setForwardPaymentsEnabled(final boolean isForwardPaymentsEnabled) {
            this.isForwardPaymentsEnabled = isForwardPaymentsEnabled;
        }
    
        public void setForwardUserIdEnabled(@SuppressWarnings("SameParameterValue") boolean forwardUserIdEnabled) {
            this.forwardUserIdEnabled = forwardUserIdEnabled;
        }
    
        public void setWaitForCustomerUserIdEnabled(@SuppressWarnings("SameParameterValue") boolean waitForCustomerUserIdEnabled) {
            this.waitForCustomerUserIdEnabled = waitForCustomerUserIdEnabled;
        }
    
        @NonNull
        @Override
        public String toString() {
            // The invite link is quoted even when unset, so it shows up as
            // appInviteOneLink='null'.
            return "AppsFlyerParams{"
                    + "devKey='"
                    + devKey
                    + '\''
                    + ", appInviteOneLink='"
                    + appInviteOneLink
                    + '\''
                    + ", isDebuggable="
                    + isDebuggable
                    + ", isForwardMetricsEnabled="
                    + isForwardMetricsEnabled
                    + ", isForwardPaymentsEnabled="
                    + isForwardPaymentsEnabled
                    + ", forwardUserIdEnabled="
                    + forwardUserIdEnabled
                    + ", waitForCustomerUserIdEnabled="
                    + waitForCustomerUserIdEnabled
                    + '}';
        }
    
        @NonNull
        @Override
        public AppsFlyerParams copy() {
            return new AppsFlyerParams(this);
        }
    
        /**
         * Copy constructor
         *
         * @param params instance for copy
         */
        AppsFlyerParams(@NonNull final AppsFlyerParams params) {
            // Transfers all seven fields. A field added to this class must also be copied here, or
            // copies will silently carry its default value instead of the configured one.
            this.devKey = params.devKey;
            this.appInviteOneLink = params.appInviteOneLink;
            this.isDebuggable = params.isDebuggable;
            this.isForwardMetricsEnabled = params.isForwardMetricsEnabled;
            this.isForwardPaymentsEnabled = params.isForwardPaymentsEnabled;
            this.forwardUserIdEnabled = params.forwardUserIdEnabled;
            this.waitForCustomerUserIdEnabled = params.waitForCustomerUserIdEnabled;
        }
    }
    
    /**
     * Has no state, so copy() builds a fresh instance directly instead of going through a copy
     * constructor.
     */
    public static final class AmazonAuthParams implements MRGSModuleParams {
        AmazonAuthParams() {
        }
    
        @NonNull
        public static AmazonAuthParams init() {
            return new AmazonAuthParams();
        }
    
        @NonNull
        @Override
        public AmazonAuthParams copy() {
            return new AmazonAuthParams();
        }
    
        @NonNull
        @Override
        public String toString() {
            return "AmazonAuthParams{}";
        }
    }
}
