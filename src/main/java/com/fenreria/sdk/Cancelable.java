/*
 * Contract for objects whose pending work can be cancelled.
 */
package com.fenreria.sdk;

public interface Cancelable {
    void cancel();
}
