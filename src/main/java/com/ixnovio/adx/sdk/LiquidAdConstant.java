/*
 * Integer codes shared by the ad API for layout modes, click-through types, screen orientations
 * and which part of a reward video was clicked. Values repeat across groups: AD_MODE_GROUP_IMG and
 * AD_TYPE_DOWNLOAD are both 5, and LANDSCAPE and REWARD_VIDEO_AD_CLICK_BOTTOM are both 0. Compare
 * a value only with constants of its own group.
 */
package com.ixnovio.adx.sdk;

public class LiquidAdConstant {
    public static final int AD_MODE_GROUP_IMG                   = 5;
    public static final int AD_MODE_LARGE_IMG                   = 1;
    public static final int AD_MODE_SMALL_IMG                   = 2;
    public static final int AD_MODE_VIDEO                       = 7;
    public static final int AD_TYPE_DOWNLOAD                    = 5;
    public static final int AD_TYPE_LANDING_PAGE                = 1;
    public static final int LANDSCAPE                           = 0;
    public static final int PORTRAIT                            = 1;
    public static final int REWARD_VIDEO_AD_CLICK_BOTTOM        = 0;
    public static final int REWARD_VIDEO_AD_CLICK_COVER         = 1;
}
