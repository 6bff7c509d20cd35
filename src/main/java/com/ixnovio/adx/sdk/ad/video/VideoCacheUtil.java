/*
 * Keeps a disk cache of ad videos keyed by their URL. cacheVideo downloads a URL on a new
 * background thread into a file named from the URL's hashCode and extension. resolveCachedPath
 * later returns that file's absolute path if it exists, or the URL itself otherwise. Both methods
 * use cacheFileName, so the same directory and URL always map to the same file. The download is
 * written to a .tmp file and renamed only after the whole stream was copied.
 */
package com.ixnovio.adx.sdk.ad.video;

import android.text.TextUtils;

import com.ixnovio.adx.sdk.tracker.util.log.TrackerLog;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.net.URL;
import java.net.URLConnection;

public final class VideoCacheUtil {

    /**
     * 查找响应的视频
     *
     * @param path directory目录
     * @param url  url广告视频链接
     * @return 缓存文件的路径，未缓存时返回原链接
     */
    public static String resolveCachedPath(File path, String url) {
        // An empty or null URL yields an empty string rather than the URL.
        if (TextUtils.isEmpty(url)) return "";
        String fileName = cacheFileName(url);
        File cacheFile = new File(path, fileName);
        if (cacheFile.exists()) {
            TrackerLog.info("VideoCacheUtil", "use " + url + " : " + cacheFile.getAbsolutePath());
            return cacheFile.getAbsolutePath();
        } else {
            TrackerLog.info("VideoCacheUtil", "use " + url);
            return url;
        }
    }

    /**
     * 缓存视频
     *
     * @param url       广告视频链接
     * @param directory 存储的目录
     */
    public static void cacheVideo(final File directory, final String url) {
        // Each call with a URL starts a new thread, even when the file is already cached.
        if (TextUtils.isEmpty(url)) return;
        new Thread(new Runnable() {
            @Override
            public void run() {
                // The directory is checked inside the thread; a null directory ends the task
                // without downloading.
                if (directory == null || TextUtils.isEmpty(url)) return;
                if (!directory.exists())
                    directory.mkdirs();
                String fileName = cacheFileName(url);
                //先判断要下载的文件是否存在
                File sourceFile = new File(directory, fileName);
                // An existing final file means the video is already cached, so nothing is
                // downloaded.
                if (sourceFile.exists()) {
                    return;
                }
                TrackerLog.info("VideoCacheUtil", "cache " + url + " : " + sourceFile.getAbsolutePath());
                File tmpFile = new File(directory, url.hashCode() + ".tmp");
                InputStream input = null;
                FileOutputStream output = null;
                try {
                    URL remoteUrl = new URL(url);
                    URLConnection connection = remoteUrl.openConnection();
                    // getting file length
                    connection.connect();
                    connection.getContentLength();
                    // input stream to read file - with 8k buffer
                    input = new BufferedInputStream(remoteUrl.openStream(), 8192);
                    // Output stream to write file
                    output = new FileOutputStream(tmpFile);
                    // Copies the stream in 1024-byte chunks until read returns -1 at end of
                    // stream.
                    byte[] buffer = new byte[1024];
                    int count;
                    while ((count = input.read(buffer)) != -1) {
                        output.write(buffer, 0, count);
                    }
                    output.flush();
                    // Only a fully copied file gets the final name that resolveCachedPath looks
                    // for.
                    tmpFile.renameTo(sourceFile);
                } catch (Exception e) {
                    TrackerLog.info("VideoCacheUtil", "cache video url failed:");
                    e.printStackTrace();
                } finally {
                    try {
                        if (output != null) output.close();
                        if (input != null) input.close();
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
        }).start();
    }

    private static String cacheFileName(String url) {
        String suffix = url.substring(url.lastIndexOf("."));
        suffix = suffix.replace('/', '_').replace('\\', '_').replace(File.separatorChar, '_');
        return url.hashCode() + suffix;
    }

}
