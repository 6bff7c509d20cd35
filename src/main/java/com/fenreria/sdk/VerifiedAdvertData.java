/*
 * Extends AdvertData with a stricter isReady that needs a non-null, valid AdObject before it falls
 * back to the base check. It repeats the base class's Parcel layout field for field and has its
 * own CREATOR, so unparcelling yields this subclass; the two layouts must stay in step because
 * each class reads what its own writeToParcel wrote.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;

public class VerifiedAdvertData extends AdvertData implements Parcelable {

    public VerifiedAdvertData() {

    }

    /**
     * The implicit super() call runs AdvertData's no-argument constructor, and the package-private
     * fields are then filled in the same order writeToParcel below writes them.
     */
    protected VerifiedAdvertData(Parcel in) {
        impId = in.readString();
        styleId = in.readString();
        type = in.readString();
        orderId = in.readString();
        sid = in.readString();
        crid = in.readString();
        clickId = in.readString();
        source = in.readString();
        billType = in.readString();
        landingPageVersion = in.readLong();
        String extraStr = in.readString();
        if (null != extraStr) {
            Gson gson = new GsonBuilder().create();
            extra = gson.fromJson(extraStr, JsonObject.class);
        }
        impTrackers = in.createTypedArray(AdvertData.AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        config = in.readParcelable(AdvertData.Config.class.getClassLoader());
        appExt = in.readParcelable(AdvertData.AppExt.class.getClassLoader());
        entryStat = in.readParcelable(AdvertData.EntryStat.class.getClassLoader());
        // Uses styleId, already read above, to rebuild the AdObject; a null string leaves adObject
        // null, which makes isReady false.
        String adObjectStr = in.readString();
        if (null != adObjectStr) {
            adObject = AdObject.fromJson(adObjectStr, styleId);
        }
    }

    /**
     * Declaring CREATOR here makes readParcelable build a VerifiedAdvertData; otherwise the
     * CREATOR inherited from AdvertData would produce a plain AdvertData.
     */
    public static final Creator<VerifiedAdvertData> CREATOR = new Creator<VerifiedAdvertData>() {
        @Override
        public VerifiedAdvertData createFromParcel(Parcel in) {
            return new VerifiedAdvertData(in);
        }

        @Override
        public VerifiedAdvertData[] newArray(int size) {
            return new VerifiedAdvertData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(impId);
        dest.writeString(styleId);
        dest.writeString(type);
        dest.writeString(orderId);
        dest.writeString(sid);
        dest.writeString(crid);
        dest.writeString(clickId);
        dest.writeString(source);
        dest.writeString(billType);
        dest.writeLong(landingPageVersion);
        dest.writeString((null != extra) ? extra.toString() : null);
        dest.writeTypedArray(impTrackers, flags);
        dest.writeStringArray(clickTrackers);
        dest.writeParcelable(config, flags);
        dest.writeParcelable(appExt, flags);
        dest.writeParcelable(entryStat, flags);
        String adObjectStr = null;
        if (null != adObject) {
            adObjectStr = AdObject.toJson(adObject);
        }
        dest.writeString(adObjectStr);
    }

    /**
     * For example, a null adObject returns false, a non-null one whose isValid is false returns
     * false, and otherwise the base method returns true.
     */
    @Override
    public boolean isReady() {
        if (adObject == null) {
            return false;
        }

        if (!adObject.isValid()) {
            return false;
        }

        return super.isReady();
    }
}
