/*
 * Holds one advert's metadata as Gson binds it from JSON, with nested Parcelable parts for
 * impression trackers, display config, app info and entry stats, plus a transient AdObject.
 * Parcelable is implemented by hand: writeToParcel and the Parcel constructor walk the fields in
 * one fixed order, so adding or moving a field means changing both. The extra JsonObject and the
 * AdObject are not parcelled as objects; they become JSON strings on write and are parsed back on
 * read, with a null string standing for an absent value. isReady returns true here and is
 * overridden by subclasses that add checks.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonObject;
import com.google.gson.annotations.SerializedName;

import lombok.Getter;
import lombok.Setter;
import lombok.ToString;

@Getter
public class AdvertData implements Parcelable {
    /**
     * These fields are package-private so that a subclass in the same package can assign them
     * directly in its own Parcel constructor.
     */
    @SerializedName("impid")
    String impId;
    @SerializedName("styleid")
    String styleId;
    @SerializedName("type")
    String type;
    @SerializedName("order_id")
    String orderId;
    @SerializedName("sid")
    String sid;
    @SerializedName("crid")
    String crid;
    @SerializedName("click_id")
    String clickId;
    @SerializedName("source")
    String source;
    @SerializedName("bill_type")
    String billType;
    @SerializedName("landing_page_version")
    long landingPageVersion;
    /**
     * Parcelled as its JSON text rather than as an object.
     */
    @SerializedName("extra")
    JsonObject extra;

    /**
     * Only entryPlay has a getter and setter; Lombok generates toString.
     */
    @ToString
    public static class EntryStat implements Parcelable {
        @SerializedName("entry_play")
        @Getter
        @Setter
        private String entryPlay;

        public EntryStat() {

        }

        protected EntryStat(Parcel in) {
            entryPlay = in.readString();
        }

        public static final Creator<EntryStat> CREATOR = new Creator<EntryStat>() {
            @Override
            public EntryStat createFromParcel(Parcel in) {
                return new EntryStat(in);
            }

            @Override
            public EntryStat[] newArray(int size) {
                return new EntryStat[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(entryPlay);
        }
    }

    @Getter
    @ToString
    public static class AdImpTracker implements Parcelable {
        /**
         * The rate is a float and the two times are ints; writeToParcel writes them in that order,
         * followed by the urls.
         */
        @SerializedName("imp_min_rate")
        private float impMinRate;
        @SerializedName("imp_min_time")
        private int impMinTime;
        @SerializedName("imp_dup_time")
        private int impDupTime;
        @SerializedName("urls")
        @Getter
        private String[] urls;

        public AdImpTracker() {

        }

        /**
         * Reads float, int, int, then the string array, mirroring writeToParcel; a null urls array
         * comes back as null.
         */
        protected AdImpTracker(Parcel in) {
            impMinRate = in.readFloat();
            impMinTime = in.readInt();
            impDupTime = in.readInt();
            urls = in.createStringArray();
        }

        public static final Creator<AdImpTracker> CREATOR = new Creator<AdImpTracker>() {
            @Override
            public AdImpTracker createFromParcel(Parcel in) {
                return new AdImpTracker(in);
            }

            @Override
            public AdImpTracker[] newArray(int size) {
                return new AdImpTracker[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeFloat(impMinRate);
            dest.writeInt(impMinTime);
            dest.writeInt(impDupTime);
            dest.writeStringArray(urls);
        }
    }

    /**
     * Parcelled as a typed array through AdImpTracker.CREATOR.
     */
    @SerializedName("imptrackers")
    AdImpTracker[] impTrackers;
    @SerializedName("clicktrackers")
    String[] clickTrackers;
    @SerializedName("config")
    Config config;
    @SerializedName("app_ext")
    AppExt appExt;
    @SerializedName("entry_stat")
    EntryStat entryStat;

    /**
     * Holds one int; the Parcel form is just that int.
     */
    public static class Config implements Parcelable {
        @SerializedName("show_time")
        private int showTime;

        public Config() {

        }

        protected Config(Parcel in) {
            showTime = in.readInt();
        }

        public static final Creator<Config> CREATOR = new Creator<Config>() {
            @Override
            public Config createFromParcel(Parcel in) {
                return new Config(in);
            }

            @Override
            public Config[] newArray(int size) {
                return new Config[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeInt(showTime);
        }
    }

    public static class AppExt implements Parcelable {
        @SerializedName("bundle")
        private String bundle;
        @SerializedName("app_name")
        private String appName;
        @SerializedName("icon")
        private String icon;

        public AppExt() {

        }

        /**
         * Reads bundle, appName, then icon, the order writeToParcel writes them.
         */
        protected AppExt(Parcel in) {
            bundle = in.readString();
            appName = in.readString();
            icon = in.readString();
        }

        public static final Creator<AppExt> CREATOR = new Creator<AppExt>() {
            @Override
            public AppExt createFromParcel(Parcel in) {
                return new AppExt(in);
            }

            @Override
            public AppExt[] newArray(int size) {
                return new AppExt[size];
            }
        };

        @Override
        public int describeContents() {
            return 0;
        }

        @Override
        public void writeToParcel(Parcel dest, int flags) {
            dest.writeString(bundle);
            dest.writeString(appName);
            dest.writeString(icon);
        }
    }

    /**
     * Gson skips transient fields, so adObject is never read from the ad JSON; it is set through
     * the setter and carried through a Parcel as its own JSON string.
     */
    @Setter
    transient AdObject adObject;


    public AdvertData() {

    }

    /**
     * Every read here must match the position of the same field in writeToParcel; one read out of
     * place shifts all later fields.
     */
    protected AdvertData(Parcel in) {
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
        // A null string means extra was null when written; otherwise the JSON text is parsed back
        // into a JsonObject.
        String extraStr = in.readString();
        if (null != extraStr) {
            Gson gson = new GsonBuilder().create();
            extra = gson.fromJson(extraStr, JsonObject.class);
        }
        impTrackers = in.createTypedArray(AdImpTracker.CREATOR);
        clickTrackers = in.createStringArray();
        // readParcelable uses the nested class's loader to find its CREATOR; a null written by
        // writeParcelable comes back as null.
        config = in.readParcelable(Config.class.getClassLoader());
        appExt = in.readParcelable(AppExt.class.getClassLoader());
        entryStat = in.readParcelable(EntryStat.class.getClassLoader());
        // styleId has already been read above, so it can be passed to AdObject.fromJson; reading
        // adObject before styleId would pass null.
        String adObjectStr = in.readString();
        if (null != adObjectStr) {
            adObject = AdObject.fromJson(adObjectStr, styleId);
        }
    }

    public static final Creator<AdvertData> CREATOR = new Creator<AdvertData>() {
        @Override
        public AdvertData createFromParcel(Parcel in) {
            return new AdvertData(in);
        }

        @Override
        public AdvertData[] newArray(int size) {
            return new AdvertData[size];
        }
    };

    @Override
    public int describeContents() {
        return 0;
    }

    /**
     * Arrays go through deepToString so each tracker's own toString appears instead of the array's
     * identity.
     */
    @Override
    public String toString() {
        return "AdvertData(impid=" + this.getImpId() + ", styleId=" + this.getStyleId() + ", type=" + this.getType() + ", orderId=" + this.getOrderId() + ", sid=" + this.getSid() + ", crid=" + this.getCrid() + ", clickId=" + this.getClickId() + ", source=" + this.getSource() + ", billType=" + this.getBillType() + ", landingPageVersion=" + this.getLandingPageVersion() + ", extra=" + this.getExtra() + ", imptrackers=" + java.util.Arrays.deepToString(this.getImpTrackers()) + ", clickTrackers=" + java.util.Arrays.deepToString(this.getClickTrackers()) + ", config=" + this.getConfig() + ", appExt=" + this.getAppExt() + ", entryStat=" + this.getEntryStat() + ", adObject=" + this.getAdObject() + ")";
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
        // Writes null rather than text when extra is absent, which is the case the constructor
        // checks for.
        dest.writeString((null != extra) ? extra.toString() : null);
        dest.writeTypedArray(impTrackers, flags);
        dest.writeStringArray(clickTrackers);
        dest.writeParcelable(config, flags);
        dest.writeParcelable(appExt, flags);
        dest.writeParcelable(entryStat, flags);
        // AdObject.toJson gives the string form; the constructor turns it back with
        // AdObject.fromJson and the parcelled styleId.
        String adObjectStr = null;
        if (null != adObject) {
            adObjectStr = AdObject.toJson(adObject);
        }
        dest.writeString(adObjectStr);
    }

    /**
     * Always true here; VerifiedAdvertData first requires a valid AdObject and then returns this
     * result.
     */
    public boolean isReady() {
        return true;
    }
}
