package org.cocos2dx.javascript.box.utils;

/**
 * The AppLovin MAX SDK key. The tree holds none, so it is empty and MAX is not initialised.
 */
public class MxAppKeyProvider {

    private static final MxAppKeyProvider INSTANCE = new MxAppKeyProvider();

    public static MxAppKeyProvider getInstance() {
        return INSTANCE;
    }

    public String buildString() {
        return "";
    }
}
