/*
 * Holds one game category parsed from JSON: type id and name, intro, item count and picture. intro
 * is stored but has no getter.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

public final class GameCategory extends JsonModel
{
  private String intro;

  private String pic;
  
  private int    typeId;
  private String typeName;

  private int    count;

  /**
   * @return the typeId
   */
  public final int getTypeId()
  {
    return typeId;
  }

  /**
   * @return the typeName
   */
  public final String getTypeName()
  {
    return typeName;
  }

  /**
   * @return the count
   */
  public final int getCount()
  {
    return count;
  }

  /**
   * @return the pic
   */
  public final String getPic()
  {
    return pic;
  }

  @Override
  public final void parse(JSONObject json)
  {
    // optInt and optString turn a missing key into 0 or an empty string, so parse never throws
    // here.
    typeId = json.optInt("typeId");
    
    typeName = json.optString("typeName");
    intro = json.optString("intro");
    count = json.optInt("count");
    pic = json.optString("pic");
  }
}
