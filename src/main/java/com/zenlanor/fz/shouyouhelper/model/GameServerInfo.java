/*
 * Adds a serverInfo string to GameModel and makes equality depend on game id plus server id. Thus
 * one game on two servers gives distinct entries in sets and map keys.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.Arrays;

public final class GameServerInfo extends GameModel
{
  private String serverInfo;

  /**
   * @return the serverInfo
   */
  public final String getServerInfo()
  {
    return serverInfo;
  }

  @Override
  public boolean equals(Object obj)
  {
    boolean result = true;
    if (this != obj)
    {
      if (!(obj instanceof GameServerInfo))
      {
        result = false;
      }
      else
      {
        GameServerInfo other = (GameServerInfo) obj;
        if (getGameId() != other.getGameId())
        {
          result = false;
        }
        else
        {
          // A null server id equals only another null; after parse it is an empty string, never
          // null. For example, game 5 with server "s1" matches any other GameServerInfo with 5 and
          // "s1".
          if (getServerId() == null)
          {
            if (other.getServerId() != null)
            {
              result = false;
            }
          }
          else if (!getServerId().equals(other.getServerId()))
          {

            result = false;
          }
        }
      }
    }
    return result;
  }

  @Override
  public int hashCode()
  {
    // Hashes the two values that equals compares. Arrays.hashCode counts a null server id as 0.
    return Arrays.hashCode(new Object[] { getGameId(), getServerId() });
  }

  @Override
  public void parse(JSONObject json) throws JSONException
  {
    super.parse(json);
    serverInfo = json.optString("serverInfo");
  }

}
