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
     * Every public method forwards directly to this delegate.
     */
    private final com.google.android.gms.internal.measurement.b delegate;

    public AnalyticsProxy(com.google.android.gms.internal.measurement.b impl) {
        delegate = impl;
    }

    /**
     * Lint expects the app to declare these permissions before create() is called.
     */
    @RequiresPermission(allOf = {"android.permission.INTERNET", "android.permission.ACCESS_NETWORK_STATE", "android.permission.WAKE_LOCK"})
    public static AnalyticsProxy create(@NonNull Context context, @NonNull String str, @NonNull String str2, @NonNull String str3, Bundle bundle) {
        return com.google.android.gms.internal.measurement.b.a(context, str, str2, str3, bundle).f();
    }

    public long getCurrentTimeMillis() {
        return delegate.a();
    }

    @WorkerThread
    public List<Bundle> getConditionalUserPropertyList(@Nullable String str, @Nullable @Size(max = 23, min = 1) String str2) {
        return delegate.a(str, str2);
    }

    @WorkerThread
    public Map<String, Object> getUserProperties(@Nullable String str, @Nullable @Size(max = 24, min = 1) String str2, boolean z) {
        return delegate.a(str, str2, z);
    }

    public void setCurrentScreen(@NonNull Activity activity, @Nullable @Size(max = 36, min = 1) String str, @Nullable @Size(max = 36, min = 1) String str2) {
        delegate.a(activity, str, str2);
    }

    public void setConditionalUserPropertyDefaults(Bundle bundle) {
        // Uses the same delegate call as getConditionalUserProperties, differing only in the
        // boolean flag, false here.
        delegate.a(bundle, false);
    }

    public void setUserId(@NonNull @Size(min = 1) String str) {
        delegate.a(str);
    }

    public void logEvent(@NonNull @Size(max = 24, min = 1) String str, @Nullable String str2, @Nullable Bundle bundle) {
        delegate.a(str, str2, bundle);
    }

    public void setUserProperty(String str, String str2, Object obj) {
        delegate.a(str, str2, obj);
    }

    public Bundle getConditionalUserProperties(Bundle bundle) {
        // Same delegate call as setConditionalUserPropertyDefaults, but with the flag set to true,
        // and it returns the resulting Bundle.
        return delegate.a(bundle, true);
    }

    public String getAppInstanceId() {
        return delegate.b();
    }

    public void endAdUnitExposure(@NonNull @Size(min = 1) String str) {
        delegate.b(str);
    }

    public void clearConditionalUserProperty(String str, String str2, Bundle bundle) {
        // Forwards all three arguments unchanged. None of these parameters carry nullness or size
        // annotations.
        delegate.b(str, str2, bundle);
    }

    @WorkerThread
    public int getMaxUserProperties(@NonNull @Size(min = 1) String str) {
        return delegate.c(str);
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
