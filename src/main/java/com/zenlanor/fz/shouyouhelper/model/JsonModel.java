/*
 * Base type whose parse fills a model's fields from one JSONObject, and any subclass may throw
 * JSONException.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONException;
import org.json.JSONObject;

public abstract class JsonModel
{
  public abstract void parse(JSONObject json) throws JSONException;
}
