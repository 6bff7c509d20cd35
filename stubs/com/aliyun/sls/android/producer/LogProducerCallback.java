/* Stand-in for the Aliyun SLS producer callback (AAR). */
package com.aliyun.sls.android.producer;

public interface LogProducerCallback {
    void onCall(int resultCode, String reqId, String errorMessage, int logBytes, int compressBytes);
}
