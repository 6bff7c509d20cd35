/*
 * Holds the metadata for one loaded ad as a mutable record that the ad wrappers read for validity,
 * price and tracking. toString turns a subset of the fields into JSON for logging. fromPangle
 * builds a record for a Pangle app-open ad by reading private fields of the ad object through
 * reflection. Most field groups are read inside their own try block, so a missing field only
 * leaves that group at its defaults. The last group is read outside those blocks, so its failure
 * goes to the outer catch and is logged as an error.
 */
package com.ixnovio.union.sdk.ads;

import android.text.TextUtils;

import com.bytedance.sdk.openadsdk.TTAppOpenAd;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.UUID;

import org.json.JSONObject;

import com.ixnovio.union.sdk.util.FileLogger;

public final class AdInfo {
    public String category;
    public int adType; //广告类型
    public int sequence;
    public int sortOrder;
    /**
     * SplashAdWrapper.isValid reads this as milliseconds; zero or a negative value there falls
     * back to ten minutes.
     */
    public long validTime; //有效时长
    public int retryCount;
    public long loadTime;
    public String origin = "";
    public String tag = "";
    public String slotName;
    public String appInfo = "";
    public String webInfo = "";
    public String packageName = "";
    public String appName = "";
    public String link = "";
    public String title = "";
    public String subtitle;
    public String video = "";
    public String img = "";
    public String extra;
    public String placement;
    public String source;
    public int quality;
    public float ratio;
    public float scale;
    public String remark = "";
    public long slotId;
    public String unitId;
    public String uuid;
    public boolean isApp;
    /**
     * SplashAdWrapper.getCpm returns this as a string, so an unset value is reported as "0.0".
     */
    public double cpm;
    public String bidPrice = "0";
    public String cacheTime = "0";
    public String appId;
    public boolean isForce;
    public double price;
    public double videoDuration; //广告中视频的时长，单位：毫秒
    /**
     * Returned as-is by SplashAdWrapper.getWfSort when a record is attached.
     */
    public String wfSort = "-1";

    public AdInfo() {
    }

    @Override
    public String toString() {
        // org.json drops a key whose value is null, so unset strings such as source or appId do
        // not appear in the output; if a put throws, the keys added before it are still returned.
        JSONObject jo = new JSONObject();
        try {
            jo.put("slotId", slotId);
            jo.put("source", source);
            jo.put("appId", appId);
            jo.put("unitId", unitId);
            jo.put("uuid", uuid);
            jo.put("origin", origin);
            jo.put("appInfo", appInfo);
            jo.put("webInfo", webInfo);
            jo.put("title", title);
            jo.put("link", link);
            jo.put("packageName", packageName);
            jo.put("appName", appName);
            jo.put("isApp", isApp);
            jo.put("img", img);
            jo.put("video", video);
            jo.put("videoDuration", videoDuration);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return jo.toString();
    }

    /**
     * Each instance gets a fresh random uuid, so two records for the same slot and unit still
     * differ.
     */
    public AdInfo(long slotId, String unitId) {
        this.slotId = slotId;
        this.unitId = unitId;
        this.uuid = UUID.randomUUID().toString();
    }

    /**
     * The source tag and adType 2 are set before any reflection, so they are present even when ad
     * is null or every read fails.
     */
    public static AdInfo fromPangle(long slotId, String unitId, TTAppOpenAd ad) {
        AdInfo adInfo = new AdInfo(slotId, unitId);
        adInfo.source = "pgl";
        adInfo.adType = 2;
        if (ad != null) {
            try {
                // getDeclaredField only looks at fields declared on the concrete class, not its
                // superclasses; if this lookup fails, the outer catch logs it and only ids, source
                // and adType are filled.
                Field fldB = ad.getClass().getDeclaredField("b");
                fldB.setAccessible(true);
                Object objB = fldB.get(ad);
                if (objB != null) {
                    try {
                        Field fldN = objB.getClass().getDeclaredField("n");
                        fldN.setAccessible(true);
                        Object objN = fldN.get(objB);
                        // A null value becomes a null title, replacing the empty-string default.
                        adInfo.title = (String) objN;
                        Field fldO = objB.getClass().getDeclaredField("o");
                        fldO.setAccessible(true);
                        Object objO = fldO.get(objB);
                        String o = (String) objO;
                    } catch (Exception e2) {
                    }
                    // Package name, app name and link come from one nested object; if it is null,
                    // these fields keep their empty defaults.
                    try {
                        Field fldQ = objB.getClass().getDeclaredField("q");
                        fldQ.setAccessible(true);
                        Object objQ = fldQ.get(objB);
                        if (objQ != null) {
                            Field fldC = objQ.getClass().getDeclaredField("c");
                            fldC.setAccessible(true);
                            Object objC = fldC.get(objQ);
                            adInfo.packageName = (String) objC;
                            Field fldB2 = objQ.getClass().getDeclaredField("b");
                            fldB2.setAccessible(true);
                            Object objB2 = fldB2.get(objQ);
                            adInfo.appName = (String) objB2;
                            Field fldA = objQ.getClass().getDeclaredField("a");
                            fldA.setAccessible(true);
                            Object objA = fldA.get(objQ);
                            adInfo.link = (String) objA;
                            // The ad counts as an app only when a package name was found:
                            // "com.x.y" gives true, while null or "" gives false.
                            adInfo.isApp = !TextUtils.isEmpty(adInfo.packageName);
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        Field fldBd = objB.getClass().getDeclaredField("bd");
                        fldBd.setAccessible(true);
                        Object objBd = fldBd.get(objB);
                        if (objBd != null) {
                            Field fldA = objBd.getClass().getDeclaredField("a");
                            fldA.setAccessible(true);
                            Object objA = fldA.get(objBd);
                            String a = (String) objA;

                            Field fldC = objBd.getClass().getDeclaredField("c");
                            fldC.setAccessible(true);
                            Object objC = fldC.get(objBd);
                            String c = (String) objC;
                        }
                    } catch (Exception e2) {
                    }
                    // Joins each list element's string with ";" between items and none after the
                    // last, e.g. three elements give "u1;u2;u3" and one gives "u1".
                    try {
                        Field fldH = objB.getClass().getDeclaredField("h");
                        fldH.setAccessible(true);
                        Object objH = fldH.get(objB);
                        ArrayList objHs = (ArrayList) objH;
                        if (objHs != null) {
                            StringBuilder sb = new StringBuilder();
                            for (int i = 0; i < objHs.size(); i++) {
                                Object objH2 = objHs.get(i);
                                Field fldA = objH2.getClass().getDeclaredField("a");
                                fldA.setAccessible(true);
                                Object objA = fldA.get(objH2);
                                sb.append((String) objA);
                                if (objHs.size() == 1) {

                                } else if (i != objHs.size() - 1) {
                                    sb.append(";");
                                }
                            }
                            // img is assigned only after the whole loop, so a failure on any
                            // element leaves it at its previous value.
                            adInfo.img = sb.toString();
                        }
                    } catch (Exception e2) {
                    }
                    try {
                        Field fldE = objB.getClass().getDeclaredField("e");
                        fldE.setAccessible(true);
                        Object objE = fldE.get(objB);
                        if (objE != null) {
                            Field fldA = objE.getClass().getDeclaredField("a");
                            fldA.setAccessible(true);
                            Object objA = fldA.get(objE);
                            String a = (String) objA;
                        }
                    } catch (Exception e2) {
                    }
                    // Not wrapped in its own try, so a failure here reaches the outer catch;
                    // values already assigned above are kept.
                    Field fldE = objB.getClass().getDeclaredField("E");
                    fldE.setAccessible(true);
                    Object objE = fldE.get(objB);
                    if (objE != null) {
                        Field fldG = objE.getClass().getDeclaredField("g");
                        fldG.setAccessible(true);
                        Object objG = fldG.get(objE);
                        adInfo.video = (String) objG;
                        Field fldh = objE.getClass().getDeclaredField("h");
                        fldh.setAccessible(true);
                        Object objh = fldh.get(objE);
                        String h = (String) objh;
                        Field fldD = objE.getClass().getDeclaredField("d");
                        fldD.setAccessible(true);
                        Object objD = fldD.get(objE);
                        // Unboxing a null here throws and is caught by the outer catch, leaving
                        // videoDuration at 0.
                        double d = (Double) objD;
                        // Scaled by 1000 to match the millisecond unit of videoDuration, e.g. 15.0
                        // becomes 15000.0.
                        adInfo.videoDuration = d * 1000;
                    }
                }
            } catch (Exception e) {
                FileLogger.logError("UAD_LOG", "反射获取pangle开屏广告信息错误: ");
                e.printStackTrace();
            }
        }
        // Logged whether or not the reflection succeeded, so the record shows which fields were
        // filled.
        FileLogger.logDebug("UAD_LOG", "反射获取pangle开屏广告信息: " + adInfo.toString());
        return adInfo;
    }
}
