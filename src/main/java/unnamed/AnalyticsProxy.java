/*
 * Wraps one delegate object from the measurement library and exposes named methods, each of which
 * passes its arguments unchanged to a single delegate call and returns that call's result where
 * there is one. Instances come from the constructor or from the static create factory, which
 * builds the delegate from a context, origin, app identifier, GMP app id and parameter bundle. The
 * annotations record permission, thread, nullability and length expectations for lint, but the
 * class checks none of them at run time.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.os.Bundle;
import android.support.annotation.NonNull;
import android.support.annotation.Nullable;
import android.support.annotation.RequiresPermission;
import android.support.annotation.Size;
import android.support.annotation.WorkerThread;

import java.util.List;
import java.util.Map;

public class AnalyticsProxy {
    /**
     * The only state: it is set once in the constructor and read by every instance method.
     */
    private final com.google.android.gms.internal.measurement.b delegate;

    public AnalyticsProxy(com.google.android.gms.internal.measurement.b impl) {
        delegate = impl;
    }

    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    public static AnalyticsProxy create(@NonNull Context context, @NonNull String origin, @NonNull String appIdentifier, @NonNull String gmpAppId, Bundle parameters) {
        // Construction goes through a static factory on the delegate class, and the proxy is taken
        // from f() on its result; callers must hold the three permissions listed above.
        return com.google.android.gms.internal.measurement.b.a(context, origin, appIdentifier, gmpAppId, parameters).f();
    }

    public long getCurrentTimeMillis() {
        return delegate.a();
    }

    @WorkerThread
    public List<Bundle> getConditionalUserPropertyList(@Nullable String origin, @Nullable @Size(max = 23, min = 1) String namePrefix) {
        return delegate.a(origin, namePrefix);
    }

    @WorkerThread
    public Map<String, Object> getUserProperties(@Nullable String origin, @Nullable @Size(max = 24, min = 1) String namePrefix, boolean includeInternal) {
        return delegate.a(origin, namePrefix, includeInternal);
    }

    public void setCurrentScreen(@NonNull Activity activity, @Nullable @Size(max = 36, min = 1) String screenName, @Nullable @Size(max = 36, min = 1) String screenClass) {
        delegate.a(activity, screenName, screenClass);
    }

    public void setConditionalUserPropertyDefaults(Bundle bundle) {
        // This method and getConditionalUserProperties reach the same two-argument delegate call:
        // here the flag is false and the result is discarded, while there it is true and the
        // result is returned.
        delegate.a(bundle, false);
    }

    public void setUserId(@NonNull @Size(min = 1) String id) {
        delegate.a(id);
    }

    public void logEvent(@NonNull @Size(max = 24, min = 1) String name, @Nullable String origin, @Nullable Bundle bundle) {
        // The event name should be 1 to 24 characters long; origin and bundle may be null.
        delegate.a(name, origin, bundle);
    }

    public void setUserProperty(String origin, String name, Object value) {
        delegate.a(origin, name, value);
    }

    public Bundle getConditionalUserProperties(Bundle bundle) {
        return delegate.a(bundle, true);
    }

    public String getAppInstanceId() {
        return delegate.b();
    }

    public void endAdUnitExposure(@NonNull @Size(min = 1) String adUnitId) {
        delegate.b(adUnitId);
    }

    public void clearConditionalUserProperty(String name, String origin, Bundle bundle) {
        delegate.b(name, origin, bundle);
    }

    @WorkerThread
    public int getMaxUserProperties(@NonNull @Size(min = 1) String origin) {
        return delegate.c(origin);
    }

    @Nullable
    public String getAppIdentifier() {
        return delegate.g();
    }

    public void setDefaultEventParameters(@NonNull Bundle bundle) {
        delegate.a(bundle);
    }

    @Nullable
    public String getGmpAppId() {
        return delegate.c();
    }

    @Nullable
    public String getCurrentScreenName() {
        return delegate.d();
    }

    @Nullable
    public String getCurrentScreenClass() {
        return delegate.e();
    }
}
