/*
 * Holds the privacy settings for captured data: filters for network requests and notification
 * events, and two view registries, one for hidden views and one for masked views. Each filter
 * method runs a record through the configured filter, if any, and isPrivateView checks a view
 * against both registries. The getters return the held objects themselves, so callers change the
 * settings through them.
 */
package com.syvinor.shake.internal;

import android.view.View;

import com.syvinor.shake.internal.domain.models.NetworkRequest;
import com.syvinor.shake.internal.domain.models.NotificationEventResource;
import com.syvinor.shake.internal.view.ViewUtils;
import com.syvinor.shake.privacy.NetworkRequestEditor;
import com.syvinor.shake.privacy.NetworkRequestsFilter;
import com.syvinor.shake.privacy.NotificationEventEditor;
import com.syvinor.shake.privacy.NotificationEventsFilter;

import kotlin.collections.CollectionsKt;

public final class PrivacyManager {

    private final FilterConfig filterConfig;

    private final ViewRegistry hiddenViews;

    private final ViewRegistry maskedViews;

    public PrivacyManager() {
        filterConfig = new FilterConfig();
        hiddenViews = new ViewRegistry();
        maskedViews = new ViewRegistry();
    }

    public final FilterConfig getFilterConfig() {
        return filterConfig;
    }

    public final ViewRegistry getMaskedViews() {
        return maskedViews;
    }

    public final ViewRegistry getHiddenViews() {
        return hiddenViews;
    }

    public final NetworkRequest filterNetworkRequest(NetworkRequest request) {
        NetworkRequestsFilter filter = filterConfig.getNetworkRequestsFilter();
        if (filter != null) {
            // The filter gets an editor wrapping the record; if it returns null the record is
            // dropped and null comes back, otherwise the result of build is returned.
            NetworkRequestEditor editor = filter.filter(new NetworkRequestEditor(request));
            return editor != null ? editor.build() : null;
        }
        // With no filter set, the record is returned as it came in.
        return request;
    }

    public final NotificationEventResource filterNotificationEvent(NotificationEventResource event) {
        NotificationEventsFilter filter = filterConfig.getNotificationEventsFilter();
        if (filter != null) {
            NotificationEventEditor editor = filter.filter(new NotificationEventEditor(event));
            return editor != null ? editor.build() : null;
        }
        return event;
    }

    // A view is private when it is hidden itself or lies inside one of the masked views.
    public final boolean isPrivateView(View view) {
        // Hidden views match only by equality with a registered view, not by being inside one.
        if (CollectionsKt.contains(hiddenViews.getViews(), view)) {
            return true;
        }

        for (View maskedView : maskedViews.getViews()) {
            if (ViewUtils.containsView(maskedView, view)) {
                return true;
            }
        }

        return false;
    }
}
