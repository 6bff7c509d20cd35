/*
 * Callback with a typed success result and a separate finish signal.
 */
package com.fenreria.sdk;

public interface Callback2<T> {
  void onSuccess(T t);

  void onFinish();
}
