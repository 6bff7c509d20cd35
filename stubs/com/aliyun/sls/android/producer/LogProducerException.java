/* Stand-in for the Aliyun SLS producer's checked exception (AAR). */
package com.aliyun.sls.android.producer;

public class LogProducerException extends Exception {
    public LogProducerException(String message) {
        super(message);
    }
}
