/*
 * Carries one game's listing and package details between JSON, setters and Android parcels. parse
 * fills the fields from a server object, and the setters let callers build or adjust an instance
 * by hand. writeToParcel and the package-private Parcel constructor pass the same twelve fields in
 * one fixed order, and GameInfoCreator calls that constructor on the receiving side. bShowInfo is
 * a local display flag that is never parsed or parcelled.
 */
package com.zenlanor.fz.shouyouhelper.model;

import android.os.Parcel;
import android.os.Parcelable;

import org.json.JSONObject;

public final class GameInfo extends JsonModel implements Parcelable {

    /**
     * Android looks up this static field by name to rebuild instances from a Parcel, so it must
     * stay public, static and non-null.
     */
    public static final Parcelable.Creator CREATOR;
    static {
        CREATOR = new GameInfoCreator();
    }

    private int gameId;

    private String gameName;

    private String pic;

    private String recommendTitle;

    private String recommendContent;

    private String recommendPic;

    private int serverCount;

    private String packageUrl;

    private String packageName;

    private long gameSize;

    private String version;

    private int versionCode;

    /**
     * Starts true for every new instance. It is not part of the parcel, so an instance rebuilt
     * from a Parcel always has it back at true, whatever the sender held.
     */
    private boolean bShowInfo = true;

    /**
     * Used when an instance is filled later by parse or the setters. Until then, strings are null
     * and numbers are zero.
     */
    public GameInfo() {
    }

    /**
     * Reads fields in exactly the order writeToParcel writes them, with the same int, String and
     * long types. Any reordering or type change on one side must be made on the other, or values
     * shift into the wrong fields.
     */
    GameInfo(Parcel source) {
        this.gameId = source.readInt();
        this.gameName = source.readString();
        this.pic = source.readString();
        this.recommendTitle = source.readString();
        this.recommendContent = source.readString();
        this.recommendPic = source.readString();
        this.serverCount = source.readInt();
        this.packageUrl = source.readString();
        this.packageName = source.readString();
        this.gameSize = source.readLong();
        this.version = source.readString();
        this.versionCode = source.readInt();
    }

    /**
     * Zero tells Android the parcel holds no file descriptors.
     */
    public int describeContents() {
        return 0;
    }

    public int getGameId() {
        return gameId;
    }

    public String getGameName() {
        return gameName;
    }

    public long getGameSize() {
        return gameSize;
    }

    public String getPackageName() {
        return packageName;
    }

    public String getPackageUrl() {
        return packageUrl;
    }

    public String getPic() {
        return pic;
    }

    public String getRecommendContent() {
        return recommendContent;
    }

    public String getRecommendPic() {
        return recommendPic;
    }

    public String getRecommendTitle() {
        return recommendTitle;
    }

    public int getServerCount() {
        return serverCount;
    }

    public String getVersion() {
        return version;
    }

    public int getVersionCode() {
        return versionCode;
    }

    public boolean isbShowInfo() {
        return bShowInfo;
    }

    /**
     * Missing keys yield empty strings and zero numbers rather than exceptions. bShowInfo is left
     * untouched, so parsing does not reset it.
     */
    @Override
    public void parse(JSONObject json) {
        this.gameId = json.optInt("gameId");
        this.gameName = json.optString("gameName");
        this.pic = json.optString("pic");
        this.recommendTitle = json.optString("recommendTitle");
        this.recommendContent = json.optString("recommendContent");
        this.recommendPic = json.optString("recommendPic");
        this.serverCount = json.optInt("serverCount");
        this.packageUrl = json.optString("packageUrl");
        this.packageName = json.optString("packageName");
        this.gameSize = json.optLong("gameSize");
        this.version = json.optString("version");
        this.versionCode = json.optInt("versionCode");
    }

    public void setGameId(int gameId) {
        this.gameId = gameId;
    }

    public void setGameName(String gameName) {
        this.gameName = gameName;
    }

    public void setGameSize(long gameSize) {
        this.gameSize = gameSize;
    }

    public void setPackageName(String packageName) {
        this.packageName = packageName;
    }

    public void setPackageUrl(String packageUrl) {
        this.packageUrl = packageUrl;
    }

    public void setPic(String pic) {
        this.pic = pic;
    }

    public void setRecommendContent(String recommendContent) {
        this.recommendContent = recommendContent;
    }

    public void setRecommendPic(String recommendPic) {
        this.recommendPic = recommendPic;
    }

    public void setRecommendTitle(String recommendTitle) {
        this.recommendTitle = recommendTitle;
    }

    public void setServerCount(int serverCount) {
        this.serverCount = serverCount;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    public void setVersionCode(int versionCode) {
        this.versionCode = versionCode;
    }

    public void setbShowInfo(boolean bShowInfo) {
        this.bShowInfo = bShowInfo;
    }

    /**
     * The write order must match the Parcel constructor field for field; flags is not used.
     */
    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.gameId);
        dest.writeString(this.gameName);
        dest.writeString(this.pic);
        dest.writeString(this.recommendTitle);
        dest.writeString(this.recommendContent);
        dest.writeString(this.recommendPic);
        dest.writeInt(this.serverCount);
        dest.writeString(this.packageUrl);
        dest.writeString(this.packageName);
        dest.writeLong(this.gameSize);
        dest.writeString(this.version);
        dest.writeInt(this.versionCode);
    }
}
