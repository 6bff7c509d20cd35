/*
 * Passes messages from an Android Handler to a listener that is held only through a weak
 * reference, so the handler does not keep the listener reachable.
 */
package org.cocos2dx.javascript.ad;

import android.os.Handler;
import android.os.Message;

import java.lang.ref.WeakReference;

public class WeakHandler extends Handler {

    private WeakReference<MessageListener> listenerRef;

    public WeakHandler(MessageListener listener) {
        this.listenerRef = new WeakReference<>(listener);
    }

    @Override
    public void handleMessage(Message msg) {
        MessageListener mListener = listenerRef.get();
        // If the listener has been collected or the message is null, the message is dropped
        // without any notice.
        if (null != mListener && msg != null) {
            mListener.handleMsg(msg);
        }
    }


    public interface MessageListener {
        void handleMsg(Message msg);
    }

}
