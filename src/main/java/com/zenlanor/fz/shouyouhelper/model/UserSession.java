package com.zenlanor.fz.shouyouhelper.model;

/**
 * A plain holder filled through setters. Nothing here checks the token against expireTime.
 */
public final class UserSession
{
  /**
   * Has a setter but no getter in this class, so it cannot be read back through this type.
   */
  private long   expireTime;
  private String token;
  private String userId;
  private String nickname;
  private String avatarUrl;

  /**
   * @return the token
   */
  public final String getToken()
  {
    return token;
  }

  /**
   * @param expireTime
   *          the expireTime to set
   */
  public final void setExpireTime(long expireTime)
  {
    this.expireTime = expireTime;
  }

  /**
   * @param token
   *          the token to set
   */
  public final void setToken(String token)
  {
    this.token = token;
  }

  /**
   * @return the userId
   */
  public final String getUserId()
  {
    return userId;
  }

  /**
   * @param userId
   *          the userId to set
   */
  public final void setUserId(String userId)
  {
    this.userId = userId;
  }

  /**
   * @return the nickname
   */
  public final String getNickname()
  {
    return nickname;
  }

  /**
   * @param nickname
   *          the nickname to set
   */
  public final void setNickname(String nickname)
  {
    this.nickname = nickname;
  }

  /**
   * @return the avatarUrl
   */
  public final String getAvatarUrl()
  {
    return avatarUrl;
  }

  /**
   * @param avatarUrl
   *          the avatarUrl to set
   */
  public final void setAvatarUrl(String avatarUrl)
  {
    this.avatarUrl = avatarUrl;
  }

}
