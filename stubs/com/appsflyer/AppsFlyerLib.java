/*
 * Stand-in for the AppsFlyer SDK, an ad-attribution service that is not served here. It has only the
 * members that the analytics module calls: it keeps and logs the events it is given, holds the start
 * back while it waits for a customer user id, and makes an AppsFlyer id once.
 */
package com.appsflyer;

import android.content.Context;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class AppsFlyerLib {
    private static final String TAG = "AppsFlyerStandIn";
    private static final AppsFlyerLib INSTANCE = new AppsFlyerLib();

    private final List<Event> events = Collections.synchronizedList(new ArrayList<Event>());
    private String devKey;
    private String appsFlyerId;
    private String customerUserId;
    private boolean waitForCustomerUserId;
    private boolean startRequested;
    private boolean started;

    public static AppsFlyerLib getInstance() {
        return INSTANCE;
    }

    /**
     * Each init begins a new session: nothing is started and no customer user id is set.
     */
    public synchronized AppsFlyerLib init(String devKey, Object conversionDataListener, Context context) {
        Log.d(TAG, "init " + devKey);
        this.devKey = devKey;
        customerUserId = null;
        waitForCustomerUserId = false;
        startRequested = false;
        started = false;
        return this;
    }

    /**
     * Only logs here; in the AppsFlyer SDK this call turns the SDK's debug logging on or off.
     */
    public void setDebugLog(boolean debug) {
        Log.d(TAG, "setDebugLog " + debug);
    }

    public void setAppInviteOneLink(String oneLinkId) {
        Log.d(TAG, "setAppInviteOneLink " + oneLinkId);
    }

    public synchronized void waitForCustomerUserId(boolean wait) {
        waitForCustomerUserId = wait;
    }

    public synchronized void setCustomerUserId(String id) {
        Log.d(TAG, "setCustomerUserId " + id);
        customerUserId = id;
    }

    /**
     * Sets the customer user id and lets a start that waited for it go on.
     */
    public synchronized void setCustomerIdAndLogSession(String id, Context context) {
        setCustomerUserId(id);
        if (startRequested) {
            started = true;
        }
    }

    public synchronized void start(Context context) {
        startRequested = true;
        started = !waitForCustomerUserId || customerUserId != null;
        Log.d(TAG, started ? "started with " + devKey : "start waits for the customer user id");
    }

    public synchronized String getAppsFlyerUID(Context context) {
        if (appsFlyerId == null) {
            appsFlyerId = System.currentTimeMillis() + "-" + UUID.randomUUID().getMostSignificantBits();
        }
        return appsFlyerId;
    }

    /**
     * Only keeps and logs the event; the AppsFlyer SDK sends events to AppsFlyer's servers.
     */
    public void logEvent(Context context, String eventName, Map<String, Object> eventValues) {
        Log.d(TAG, "logEvent " + eventName + " " + eventValues);
        events.add(new Event(eventName, eventValues));
    }

    public synchronized boolean isStarted() {
        return started;
    }

    public synchronized String getCustomerUserId() {
        return customerUserId;
    }

    /**
     * @return the events logged so far, live: clearing it forgets them
     */
    public List<Event> getEvents() {
        return events;
    }

    public static final class Event {
        public final String name;
        public final Map<String, Object> values;

        Event(String name, Map<String, Object> values) {
            this.name = name;
            this.values = values;
        }

        @Override
        public String toString() {
            return name + " " + values;
        }
    }
}
