/*
 * Declares callbacks for new DSP event lists, an active flag, and coded errors.
 */
package com.ixnovio.adx.sdk;

import java.util.List;

public interface KeyBehaviorCallback {

    void onNewCallbackEvents(List<String> dspList);

    void isActive(boolean isActiveCall);

    void onException(int code, String msg);
}
