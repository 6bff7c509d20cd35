/*
 * Holds four user strings and converts them to and from JSON text using the keys user_id, gender,
 * create_time and yid.
 */
package com.ixnovio.adx.sdk.model;

import java.io.Serializable;

import org.json.JSONException;
import org.json.JSONObject;

public final class UserInfo implements Serializable {

    public String userId = "";
    public String gender = "";
    public String createTime = "";
    private String yid = "";

    /**
     * Malformed JSON is caught and logged, and an object with all fields empty is returned;
     * missing keys also give empty strings.
     */
    public static UserInfo parse(String string) {

        UserInfo userInfo = new UserInfo();
        try {
            JSONObject json = new JSONObject(string);
            userInfo.userId = json.optString("user_id");
            userInfo.gender = json.optString("gender");
            userInfo.createTime = json.optString("create_time");
            userInfo.yid = json.optString("yid");
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return userInfo;
    }

    @Override
    public final String toString() {

        // Uses the same keys as parse, so parse(info.toString()) restores all four fields.
        JSONObject json = new JSONObject();
        try {
            json.put("user_id", userId);
            json.put("gender", gender);
            json.put("create_time", createTime);
            json.put("yid", yid);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json.toString();
    }
}
