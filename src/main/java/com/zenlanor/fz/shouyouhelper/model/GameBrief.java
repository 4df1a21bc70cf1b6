package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

/**
 * A summary of one game. parse fills most fields from JSON keys that share the field names.
 */
public class GameBrief extends JsonModel
{
  private int    gameId;
  private String gameName;
  private String packageName;
  private String packageUrl;
  private String version;
  private int    versionCode;
  /**
   * These zeros hold only until parse runs, which also writes 0 when a key is missing.
   */
  private long   downloadCount = 0;
  private long   gameSize      = 0;
  private String pic;
  private int    scoreLevel    = 0;
  /**
   * extra is never read from JSON, so a value given to setExtra survives parse.
   */
  private String extra;

  public final void setGameSize(long gameSize)
  {
    this.gameSize = gameSize;
  }

  /**
   * @param pic
   *          the pic to set
   */
	public void setPic(String pic) {
		this.pic = pic;
	}

  /**
   * @param extra
   *          the extra to set
   */
	public void setExtra(String extra) {
		this.extra = extra;
	}
  
  /**
   * @param gameId
   *          the gameId to set
   */
  public final void setGameId(int gameId)
  {
    this.gameId = gameId;
  }

  /**
   * @param gameName
   *          the gameName to set
   */
  public final void setGameName(String gameName)
  {
    this.gameName = gameName;
  }

  /**
   * @param versionCode
   *          the versionCode to set
   */
  public final void setVersionCode(int versionCode)
  {
    this.versionCode = versionCode;
  }

  /**
   * @param packageName
   *          the packageName to set
   */
  public final void setPackageName(String packageName)
  {
    this.packageName = packageName;
  }

  /**
   * @return the pic
   */
  public String getPic()
  {
    return pic;
  }

  /**
   * @param scoreLevel
   *          the scoreLevel to set
   */
  public final void setScoreLevel(int scoreLevel)
  {
    this.scoreLevel = scoreLevel;
  }

  /**
   * @param packageUrl
   *          the packageUrl to set
   */
  public final void setPackageUrl(String packageUrl)
  {
    this.packageUrl = packageUrl;
  }

  /**
   * @param version
   *          the version to set
   */
  public final void setVersion(String version)
  {
    this.version = version;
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
   * @return the gameSize
   */
  public final long getGameSize()
  {
    return gameSize;
  }

  /**
   * @return the scoreLevel
   */
  public final int getScoreLevel()
  {
    return scoreLevel;
  }

  /**
   * @return the extra
   */
  public String getExtra() {
	return extra;
  }
  
  /**
   * Missing keys give 0 from optInt and optLong and an empty string from optString. Every listed
   * field is overwritten, even when its key is absent.
   */
  @Override
  public void parse(JSONObject json)
  {
    gameId = json.optInt("gameId");
    gameName = json.optString("gameName");
    downloadCount = json.optLong("downloadCount");
    scoreLevel = json.optInt("scoreLevel");
    packageName = json.optString("packageName");
    packageUrl = json.optString("packageUrl");
    version = json.optString("version");
    versionCode = json.optInt("versionCode");
    gameSize = json.optLong("gameSize");
    pic = json.optString("pic");
  }
}
