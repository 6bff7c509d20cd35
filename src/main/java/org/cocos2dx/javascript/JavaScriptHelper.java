package org.cocos2dx.javascript;

import com.ixnovio.adx.sdk.a.LocaleUtil;
import com.ixnovio.union.sdk.KeyBehaviorReport;

/**
 * The game's bridge to its JavaScript: what the ad SDK asks the game for.
 */
public class JavaScriptHelper {

    public static String getAppsFlyerId() {
        return KeyBehaviorReport.getAppsFlyerId();
    }

    /**
     * The device's country (LocaleUtil.getCustomCountry would ask the SDK's controller, which asks
     * here again).
     */
    public static String getCurrentCountry() {
        return LocaleUtil.getCountry(BaseApplication.getContext());
    }
}
