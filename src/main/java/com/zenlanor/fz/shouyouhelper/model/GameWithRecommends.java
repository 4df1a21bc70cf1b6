/*
 * Extends GameModel with a list of recommended games, each parsed as a plain GameModel after the
 * base fields.
 */
package com.zenlanor.fz.shouyouhelper.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class GameWithRecommends extends GameModel
{
  private ArrayList recommends = new ArrayList();

  public final ArrayList getRecommends()
  {
    return recommends;
  }

  @Override
  public final void parse(JSONObject json) throws JSONException
  {
    super.parse(json);
    JSONArray array = json.optJSONArray("recommends");
    ArrayList list = new ArrayList();
    // A missing recommends key gives an empty list. getJSONObject throws JSONException on a
    // non-object element, which keeps the old recommends list.
    int len = array == null ? 0 : array.length();
    for (int i = 0; i < len; i++)
    {
      GameModel game = new GameModel();
      game.parse(array.getJSONObject(i));
      list.add(game);
    }
    this.recommends = list;
  }
}
