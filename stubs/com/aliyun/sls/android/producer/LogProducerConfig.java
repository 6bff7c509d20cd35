/*
 * Stand-in for the Aliyun SLS log producer's configuration (served only as an AAR with native
 * code). Not the vendor's code: only the members this project calls. It keeps what the stand-in
 * client uses (the persistent file path and the target names); the tuning values are accepted and
 * have no effect here.
 */
package com.aliyun.sls.android.producer;

import android.content.Context;

import java.io.File;

public class LogProducerConfig {

    String endpoint;
    String project;
    String logstore;
    String persistentFilePath;
    boolean callbackFromSenderThread;

    public LogProducerConfig(Context context, String endpoint, String project, String logstore,
                             String accessKeyId, String accessKeySecret) throws LogProducerException {
        if (context == null) {
            throw new LogProducerException("context is null");
        }
        this.endpoint = endpoint;
        this.project = project;
        this.logstore = logstore;
        this.persistentFilePath = new File(context.getFilesDir(), logstore + ".dat").getPath();
    }

    public void setPacketLogBytes(int value) {
    }

    public void setPacketLogCount(int value) {
    }

    public void setPacketTimeout(int value) {
    }

    public void setMaxBufferLimit(int value) {
    }

    public void setSendThreadCount(int value) {
    }

    public void setConnectTimeoutSec(int value) {
    }

    public void setSendTimeoutSec(int value) {
    }

    public void setDestroyFlusherWaitSec(int value) {
    }

    public void setDestroySenderWaitSec(int value) {
    }

    public void setCompressType(int value) {
    }

    public void setNtpTimeOffset(int value) {
    }

    public void setMaxLogDelayTime(int value) {
    }

    public void setDropDelayLog(int value) {
    }

    public void setDropUnauthorizedLog(int value) {
    }

    public void setPersistent(int value) {
    }

    public void setPersistentForceFlush(int value) {
    }

    public void setPersistentMaxFileCount(int value) {
    }

    public void setPersistentMaxFileSize(int value) {
    }

    public void setPersistentMaxLogCount(int value) {
    }

    public void setCallbackFromSenderThread(boolean value) {
        callbackFromSenderThread = value;
    }

    public void setPersistentFilePath(String path) {
        persistentFilePath = path;
    }

    public void setEndpoint(String endpoint) {
        this.endpoint = endpoint;
    }

    public void setProject(String project) {
        this.project = project;
    }

    public void setLogstore(String logstore) {
        this.logstore = logstore;
    }
}
