/*
 * Holds the account, password, expire and help strings from one JSON object, and only account and
 * password have getters.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

/**
 * 账号信息
 */
public final class AccountCredentials extends JsonModel
{
  private String account;
  private String password;
  private String expire;
  private String help;

  /**
   * @return the account
   */
  public final String getAccount()
  {
    return account;
  }

  /**
   * @return the password
   */
  public final String getPassword()
  {
    return password;
  }

  @Override
  public final void parse(JSONObject json)
  {
    // optString returns an empty string for a missing key, so these fields are never null after
    // parse.
    account = json.optString("account");
    password = json.optString("password");
    expire = json.optString("expire");
    help = json.optString("help");
  }

}
