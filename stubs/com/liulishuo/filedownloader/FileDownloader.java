/*
 * Stand-in for FileDownloader (served only as an AAR). Not the vendor's code: the project calls
 * only its setup, which here keeps the application; downloads are done by the project's own code.
 */
package com.liulishuo.filedownloader;

import android.app.Application;

public class FileDownloader {

    private static Application application;

    public static void setupOnApplicationOnCreate(Application app) {
        application = app;
    }
}
