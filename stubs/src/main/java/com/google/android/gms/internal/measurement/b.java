// Stand-in for the outside measurement library (its names are obfuscated; no served package holds
// it): keeps the events, user properties and screen it is given in memory and logs each event
// with android.util.Log under the tag "Measurement". Nothing is sent anywhere.
package com.google.android.gms.internal.measurement;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import unnamed.AnalyticsProxy;

/**
 * In-memory measurement: one instance per {@link #a(Context, String, String, String, Bundle)}.
 */
public class b {

    /**
     * Names of every event logged by any instance, oldest first.
     */
    public static final List<String> EVENTS = Collections.synchronizedList(new ArrayList<String>());

    private final String origin;
    private final String appIdentifier;
    private final String gmpAppId;
    private final String appInstanceId = UUID.randomUUID().toString();
    private final Bundle defaultParameters = new Bundle();
    private final Map<String, Object> userProperties = new HashMap<>();
    private final List<Bundle> conditionalProperties = new ArrayList<>();
    private String userId;
    private String screenName;
    private String screenClass;

    private b(String origin, String appIdentifier, String gmpAppId, Bundle parameters) {
        this.origin = origin;
        this.appIdentifier = appIdentifier;
        this.gmpAppId = gmpAppId;
        if (parameters != null) {
            defaultParameters.putAll(parameters);
        }
    }

    public static b a(Context context, String origin, String appIdentifier, String gmpAppId,
                      Bundle parameters) {
        Log.i("Measurement", "started for " + context.getPackageName() + " (" + appIdentifier + ")");
        return new b(origin, appIdentifier, gmpAppId, parameters);
    }

    public AnalyticsProxy f() {
        return new AnalyticsProxy(this);
    }

    /**
     * Keeps and logs one event.
     */
    public void a(String name, String eventOrigin, Bundle parameters) {
        Bundle all = new Bundle(defaultParameters);
        if (parameters != null) {
            all.putAll(parameters);
        }
        EVENTS.add(name);
        Log.i("Measurement", "event " + name + " from " + (eventOrigin != null ? eventOrigin : origin)
                + (userId != null ? " user " + userId : "") + " " + all);
    }

    public long a() {
        return System.currentTimeMillis();
    }

    public List<Bundle> a(String origin, String namePrefix) {
        synchronized (conditionalProperties) {
            return new ArrayList<>(conditionalProperties);
        }
    }

    public Map<String, Object> a(String origin, String namePrefix, boolean includeInternal) {
        synchronized (userProperties) {
            return new HashMap<>(userProperties);
        }
    }

    public void a(Activity activity, String name, String className) {
        screenName = name;
        screenClass = className != null ? className : activity.getClass().getSimpleName();
    }

    /**
     * Stores a conditional user property; with {@code withResult} returns it as stored.
     */
    public Bundle a(Bundle property, boolean withResult) {
        Bundle stored = new Bundle(property);
        synchronized (conditionalProperties) {
            conditionalProperties.add(stored);
        }
        return withResult ? stored : null;
    }

    public void a(String id) {
        userId = id;
    }

    public void a(String origin, String name, Object value) {
        synchronized (userProperties) {
            userProperties.put(name, value);
        }
    }

    public void a(Bundle parameters) {
        defaultParameters.putAll(parameters);
    }

    public String b() {
        return appInstanceId;
    }

    public void b(String adUnitId) {
        Log.i("Measurement", "ad exposure ended for " + adUnitId);
    }

    public void b(String name, String origin, Bundle parameters) {
        synchronized (conditionalProperties) {
            for (int i = conditionalProperties.size() - 1; i >= 0; i--) {
                if (name.equals(conditionalProperties.get(i).getString("name"))) {
                    conditionalProperties.remove(i);
                }
            }
        }
    }

    public int c(String origin) {
        return 25;
    }

    public String c() {
        return gmpAppId;
    }

    public String d() {
        return screenName;
    }

    public String e() {
        return screenClass;
    }

    public String g() {
        return appIdentifier;
    }
}
