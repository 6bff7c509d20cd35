/*
 * Stand-in for the Aliyun SLS log producer client (AAR with native code). Not the vendor's code:
 * each added log is appended as one JSON line to the configured persistent file, and the callback
 * is told of the success.
 */
package com.aliyun.sls.android.producer;

import org.json.JSONObject;

import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.util.UUID;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class LogProducerClient {

    private final LogProducerConfig config;
    private final LogProducerCallback callback;
    private final ExecutorService sender = Executors.newSingleThreadExecutor();

    public LogProducerClient(LogProducerConfig config, LogProducerCallback callback) throws LogProducerException {
        if (config == null) {
            throw new LogProducerException("config is null");
        }
        this.config = config;
        this.callback = callback;
    }

    public LogProducerResult addLog(Log log) {
        if (log == null) {
            return LogProducerResult.LOG_PRODUCER_INVALID;
        }
        final byte[] line = (new JSONObject(log.getContent()) + "\n").getBytes(StandardCharsets.UTF_8);
        sender.execute(() -> {
            int code = LogProducerResult.LOG_PRODUCER_OK.ordinal();
            String error = "";
            synchronized (LogProducerClient.class) {
                try (FileOutputStream out = new FileOutputStream(config.persistentFilePath, true)) {
                    out.write(line);
                } catch (IOException e) {
                    code = LogProducerResult.LOG_PRODUCER_PERSISTENT_ERROR.ordinal();
                    error = e.getMessage();
                }
            }
            if (callback != null) {
                callback.onCall(code, UUID.randomUUID().toString(), error, line.length, line.length);
            }
        });
        return LogProducerResult.LOG_PRODUCER_OK;
    }
}
