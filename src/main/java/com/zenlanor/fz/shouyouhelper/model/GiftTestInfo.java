/*
 * Holds one gift test entry from JSON plus two list positions that callers set separately.
 * Equality and hashing use only gameId and testId, so entries sharing that pair count as one in
 * sets and maps even when other fields differ. parse throws JSONException when a required string
 * key is missing, while numeric keys default to 0.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONException;
import org.json.JSONObject;

public final class GiftTestInfo extends JsonModel
{
  private String categoryName;
  private String gameName;
  private String pic;
  private String time;
  private String status;

  private int    gameId;
  private int    giftId;
  private int    testId;
  private int    scoreLevel;

  /**
   * isNew and serverCount are set by parse but have no getter here.
   */
  private int    isNew;
  private int    serverCount;

  /**
   * groupPosition and childPosition are set only through the setters. parse never touches them.
   */
  private int    groupPosition;
  private int    childPosition;

  /**
   * @return the gameId
   */
  public final int getGameId()
  {
    return gameId;
  }

  /**
   * @param groupPosition
   *          the groupPosition to set
   */
  public final void setGroupPosition(int groupPosition)
  {
    this.groupPosition = groupPosition;
  }

  /**
   * @return the time
   */
  public final String getTime()
  {
    return time;
  }

  /**
   * @param childPosition
   *          the childPosition to set
   */
  public final void setChildPosition(int childPosition)
  {
    this.childPosition = childPosition;
  }

  /**
   * @return the gameName
   */
  public final String getGameName()
  {
    return gameName;
  }

  /**
   * @return the categoryName
   */
  public final String getCategoryName()
  {
    return categoryName;
  }

  /**
   * @return the status
   */
  public final String getStatus()
  {
    return status;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = true;
    if (this != obj)
    {
      if (!(obj instanceof GiftTestInfo))
      {
        result = false;
      }
      else
      {
        GiftTestInfo other = (GiftTestInfo) obj;
        if (this.gameId != other.gameId)
        {
          result = false;
        }
        else if (this.testId != other.testId)
        {
          result = false;
        }
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Combines the same two ids that equals compares, so equal entries hash alike. For example,
    // gameId 2 and testId 5 give 31*2+5 = 67, and overflow just wraps.
    return 31 * gameId + testId;
  }

  /**
   * @return the pic
   */
  public final String getPic()
  {
    return pic;
  }

  /**
   * @return the scoreLevel
   */
  public final int getScoreLevel()
  {
    return scoreLevel;
  }

  /**
   * @return the groupPosition
   */
  public final int getGroupPosition()
  {
    return groupPosition;
  }

  /**
   * @return the childPosition
   */
  public final int getChildPosition()
  {
    return childPosition;
  }

  @Override
  public void parse(JSONObject json) throws JSONException
  {
    // getString throws JSONException when categoryName, gameName, pic, status or time is missing.
    // Fields assigned earlier in this call keep their new values: a missing gameName leaves
    // categoryName and gameId already updated.
    categoryName = json.getString("categoryName");
    gameId = json.optInt("gameId");
    gameName = json.getString("gameName");
    giftId = json.optInt("giftId");
    testId = json.optInt("testId");
    pic = json.getString("pic");
    status = json.getString("status");
    time = json.getString("time");

    // These numeric keys use optInt, so a missing key gives 0 rather than an exception.
    isNew = json.optInt("isNew");
    serverCount = json.optInt("serverCount");
    scoreLevel = json.optInt("scoreLevel");
  }

}
