package org.cocos2dx.javascript;

import android.app.Application;
import android.content.Context;

/**
 * The game's Application: it keeps itself so the ad layer can reach the application context.
 */
public class BaseApplication extends Application {

    private static BaseApplication instance;

    @Override
    public void onCreate() {
        super.onCreate();
        instance = this;
    }

    public static Context getContext() {
        return instance;
    }
}
