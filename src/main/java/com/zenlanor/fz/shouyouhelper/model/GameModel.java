/*
 * Describes one game from JSON: identity, category, operator, server, scores, package and version
 * data, screenshots and flags. parse fills each field with an opt reader, so absent keys fall back
 * to 0, false or an empty string. It rebuilds the screenshot list on every call. GameServerInfo
 * and GameWithRecommends call this parse first and then read their own keys.
 */
package com.zenlanor.fz.shouyouhelper.model;

import java.io.Serializable;
import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GameModel extends JsonModel implements Serializable
{
  private String    categoryId;
  private String    categoryName;
  private String    developerCompany;
  /**
   * Counters start at 0, and optLong also gives 0 for a missing key, so an unparsed model and one
   * parsed from a key-less object read alike.
   */
  private long      downloadCount = 0;
  private long      expectScore   = 0;
  private long      funScore      = 0;

  private long      notFunScore   = 0;

  private long      gameSize      = 0;
  private int       gameId;
  private String    gameName;
  private String    operatorId;
  private String    operatorName;
  private String    serverId;
  private String    serverName;
  private String    pic;
  private String    introduce;
  private String    reason;

  /**
   * Raw list of strings from the screenshots array. It starts empty, so getScreenshots does not
   * return null even before parse.
   */
  private ArrayList screenshots   = new ArrayList();
  private int       scoreLevel    = 0;
  /**
   * Set by parse and printed by toString, but no getter reads it.
   */
  private int       isNew         = 0;                   // 游戏最新标记

  private String    packageName;
  private String    packageUrl;

  private String    version;
  private int       versionCode;
  private int       serverCount;

  /**
   * Filled from the isAction key, and no getter reads it.
   */
  private boolean   action;
  private String    pubTime;
  private boolean   recommend;

  public final boolean isRecommend()
  {
    return recommend;
  }

  /**
   * @return the packageName
   */
  public final String getPackageName()
  {
    return packageName;
  }

  /**
   * @return the packageUrl
   */
  public final String getPackageUrl()
  {
    return packageUrl;
  }

  /**
   * @return the categoryName
   */
  public final String getCategoryName()
  {
    return categoryName;
  }

  /**
   * @return the downloadCount
   */
  public final long getDownloadCount()
  {
    return downloadCount;
  }

  /**
   * @return the pic
   */
  public final String getPic()
  {
    return pic;
  }

  /**
   * @return the funScore
   */
  public final long getFunScore()
  {
    return funScore;
  }

  /**
   * @return the introduce
   */
  public final String getIntroduce()
  {
    return introduce;
  }

  /**
   * @return the reason
   */
  public final String getReason()
  {
    return reason;
  }

  /**
   * @return the developerCompany
   */
  public final String getDeveloperCompany()
  {
    return developerCompany;
  }

  /**
   * @return the gameSize
   */
  public final long getGameSize()
  {
    return gameSize;
  }

  /**
   * @return the expectScore
   */
  public final long getExpectScore()
  {
    return expectScore;
  }

  /**
   * @return the screenshots
   */
  public final ArrayList getScreenshots()
  {
    // Returns the field itself, so a caller's changes show in this model until the next parse
    // replaces the list.
    return screenshots;
  }

  /**
   * @return the gameId
   */
  public final int getGameId()
  {
    return gameId;
  }

  /**
   * @return the gameName
   */
  public final String getGameName()
  {
    return gameName;
  }

  /**
   * @return the operatorId
   */
  public final String getOperatorId()
  {
    return operatorId;
  }

  /**
   * @return the operatorName
   */
  public final String getOperatorName()
  {
    return operatorName;
  }

  /**
   * @return the serverId
   */
  public final String getServerId()
  {
    return serverId;
  }

  /**
   * @return the scoreLevel
   */
  public final int getScoreLevel()
  {
    return scoreLevel;
  }

  /**
   * @return the notFunScore
   */
  public final long getNotFunScore()
  {
    return notFunScore;
  }

  /**
   * @return the version
   */
  public final String getVersion()
  {
    return version;
  }

  /**
   * @return the versionCode
   */
  public final int getVersionCode()
  {
    return versionCode;
  }

  /**
   * @return the serverCount
   */
  public final int getServerCount()
  {
    return serverCount;
  }

  /**
   * @return the pubTime
   */
  public final String getPubTime()
  {
    return pubTime;
  }

  /**
   * Every scalar field uses an opt reader, so a missing key gives a default instead of an
   * exception.
   */
  @Override
  public void parse(JSONObject json) throws JSONException
  {

    categoryName = json.optString("categoryName");
    developerCompany = json.optString("developerCompany");
    downloadCount = json.optLong("downloadCount");
    expectScore = json.optLong("expectScore");
    funScore = json.optLong("funScore");
    gameSize = json.optLong("gameSize");
    introduce = json.optString("introduce");
    reason = json.optString("reason");
    pic = json.optString("pic");
    isNew = json.optInt("isNew");

    categoryId = json.optString("categoryId");
    gameId = json.optInt("gameId");
    gameName = json.optString("gameName");
    operatorId = json.optString("operatorId");
    operatorName = json.optString("operatorName");
    scoreLevel = json.optInt("scoreLevel");
    serverId = json.optString("serverId");
    serverName = json.optString("serverName");

    packageName = json.optString("packageName");
    packageUrl = json.optString("packageUrl");
    notFunScore = json.optLong("notFunScore");
    version = json.optString("version");
    versionCode = json.optInt("versionCode");
    serverCount = json.optInt("serverCount");

    // optBoolean accepts true or the string "true". Any other value or a missing key gives false.
    action = json.optBoolean("isAction");
    pubTime = json.optString("pubTime");
    // recommend is true only when isrecommend is exactly 1. A value of 0 or 2, or a missing key,
    // gives false.
    recommend = (json.optInt("isrecommend", 0) == 1);

    // optJSONArray gives null for a missing or non-array value, and the loop then treats that as
    // length 0, leaving an empty list.
    JSONArray array = json.optJSONArray("screenshots");
    ArrayList list = new ArrayList();

    for (int i = 0, len = (array == null ? 0 : array.length()); i < len; i++)
    {
      list.add(array.getString(i));
    }

    // The new list replaces the old one, so a second parse drops earlier screenshots instead of
    // appending to them. A list obtained earlier from getScreenshots keeps its old contents.
    screenshots = list;
  }

  @Override
  public String toString()
  {
    // Lists only some fields: package, version, server count, notFunScore, action, pubTime and
    // recommend are left out. Screenshots print through ArrayList.toString.
    return "GameModel [gameId=" + gameId + ", gameName=" + gameName + ", operatorId=" + operatorId + ", operatorName=" + operatorName + ", serverId=" + serverId + ", serverName=" + serverName + ", scoreLevel=" + scoreLevel + ", categoryId=" + categoryId + ", categoryName=" + categoryName + ", downloadCount=" + downloadCount + ", pic=" + pic + ", funScore=" + funScore + ", introduce=" + introduce + ", developerCompany=" + developerCompany + ", gameSize=" + gameSize + ", expectScore=" + expectScore + ", screenshots=" + screenshots + ", isNew=" + isNew + "]";
  }

}
