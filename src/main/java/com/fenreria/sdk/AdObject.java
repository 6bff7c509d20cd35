/*
 * Models one ad as a click link plus an array of assets, and moves it through JSON with Gson and
 * through Android Parcels. fromJson parses the text and passes the tree and the ad type to
 * GsonHelper.parse, which returns the concrete object; toJson turns an object back into a JSON
 * string. Parcel writing and reading must keep the same order: the link first as a Parcelable,
 * then the assets as one JSON string. Subclasses narrow isValid and end by calling this base
 * version, which accepts every object.
 */
package com.fenreria.sdk;

import android.os.Parcel;
import android.os.Parcelable;

import com.google.gson.FieldNamingPolicy;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonParser;
import com.google.gson.annotations.SerializedName;

import java.util.Arrays;

public class AdObject implements Parcelable {

  @SerializedName("link")
  private AdLink link;

  @SerializedName("assets")
  private AdAsset[] assets;

  public AdObject() {
  }

  public static AdObject fromJson(String json, String adType) {
    try {
      Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
      JsonElement jsonElement = JsonParser.parseString(json);

      return GsonHelper.parse(gson, jsonElement, adType);
    } catch (Exception e) {
      e.printStackTrace();
      return null;
    }
  }

  /**
   * Null input gives null; a serialization exception is printed and also gives null.
   */
  public static String toJson(AdObject object) {
    if (object == null) {
      return null;
    }
    Gson gson = new GsonBuilder().setFieldNamingPolicy(FieldNamingPolicy.LOWER_CASE_WITH_UNDERSCORES).create();
    try {
      return gson.toJsonTree(object).toString();
    } catch (Exception e) {
      e.printStackTrace();
    }
    return null;
  }

  /**
   * check if AdObject is valid
   */
  public boolean isValid() {
    // The base rule adds no constraint, so an object passes unless a subclass returns false first,
    // such as for missing media.
    return true;
  }

  @Override
  public int describeContents() {
    return 0;
  }

  @Override
  public String toString() {
    // deepToString prints "null" for a null assets array instead of throwing.
    return "AdObject(assets=" + Arrays.deepToString(this.getAssets()) + ", link=" + this.getLink() + ")";
  }

  @Override
  public void writeToParcel(Parcel dest, int flags) {
    dest.writeParcelable(this.link, flags);
    // The assets travel as one plain Gson JSON string, not as Parcelables; the Parcel constructor
    // reads them back from this same position.
    dest.writeString(new Gson().toJson(this.assets));
  }

  public AdAsset[] getAssets() {
    return assets;
  }

  public AdLink getLink() {
    return this.link;
  }

  protected AdObject(Parcel in) {
    this.link = in.readParcelable(AdLink.class.getClassLoader());
    // If assets was null when written, the string holds "null", and Gson turns it back into a null
    // array.
    this.assets = new Gson().fromJson(in.readString(), AdAsset[].class);
  }

  public static final Parcelable.Creator<AdObject> CREATOR = new Creator<AdObject>() {
    @Override
    public AdObject createFromParcel(Parcel source) {
      return new AdObject(source);
    }

    @Override
    public AdObject[] newArray(int size) {
      return new AdObject[size];
    }
  };



  public static class AdLink implements Parcelable {

    @SerializedName("url")
    private String url;

    @SerializedName("landingtype")
    private int landingType;

    @SerializedName("trusted")
    private boolean trusted;

    @SerializedName("check_install")
    private CheckInstall checkInstall;

    @SerializedName("analytic")
    private boolean analytic = true;

    @SerializedName("market_url")
    private String marketUrl;

    @SerializedName("open_type")
    private int openType;

    protected AdLink(Parcel in) {
      this.url = in.readString();
      this.landingType = in.readInt();
      // Each boolean travels as one byte: any nonzero byte reads back as true, which matches the 1
      // or 0 written in writeToParcel.
      this.trusted = in.readByte() != 0;
      this.checkInstall = in.readParcelable(CheckInstall.class.getClassLoader());
      this.analytic = in.readByte() != 0;
      this.marketUrl = in.readString();
      this.openType = in.readInt();
    }

    @Override
    public int describeContents() {
      return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
      dest.writeString(this.url);
      dest.writeInt(this.landingType);
      dest.writeByte((byte) (this.trusted ? 1 : 0));
      // Any change to this sequence must be mirrored in the Parcel constructor, or the fields
      // after it read back shifted.
      dest.writeParcelable(this.checkInstall, flags);
      dest.writeByte((byte) (this.analytic ? 1 : 0));
      dest.writeString(this.marketUrl);
      dest.writeInt(this.openType);
    }

    public static final Parcelable.Creator<AdLink> CREATOR = new Creator<AdLink>() {
      @Override
      public AdLink createFromParcel(Parcel source) {
        return new AdLink(source);
      }

      @Override
      public AdLink[] newArray(int size) {
        return new AdLink[size];
      }
    };

    public int getOpenType() {
      return openType;
    }

    public String getUrl() {
      return url;
    }

    public String getMarketUrl() {
      return marketUrl;
    }

    /**
     * Holds install-check settings nested in a link. It parcels packageName, timeout, freq in that
     * order, which differs from the declaration order but is the same on both sides.
     */
    public static class CheckInstall implements Parcelable {

      @SerializedName("freq")
      private int freq;

      @SerializedName("timeout")
      private int timeout;

      @SerializedName("package_name")
      private String packageName;

      protected CheckInstall(Parcel in) {
        this.packageName = in.readString();
        this.timeout = in.readInt();
        this.freq = in.readInt();
      }

      @Override
      public int describeContents() {
        return 0;
      }

      @Override
      public void writeToParcel(Parcel dest, int flags) {
        dest.writeString(this.packageName);
        dest.writeInt(this.timeout);
        dest.writeInt(this.freq);
      }

      public static final Parcelable.Creator<CheckInstall> CREATOR = new Creator<CheckInstall>() {
        @Override
        public CheckInstall createFromParcel(Parcel source) {
          return new CheckInstall(source);
        }

        @Override
        public CheckInstall[] newArray(int size) {
          return new CheckInstall[size];
        }
      };

    }

    /**
     * This is the only setter on AdLink; it replaces the URL after parsing.
     */
    public void setUrl(String url) {
      this.url = url;
    }
    
  }
}
