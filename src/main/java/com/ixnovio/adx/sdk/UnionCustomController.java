/*
 * Base class for host-supplied overrides; both getters return null unless a subclass overrides
 * them.
 */
package com.ixnovio.adx.sdk;

public abstract class UnionCustomController {
    public String getDevAppsCountry() {
        return null;
    }

    public String getDevAppsflyId() {
        return null;
    }
}
