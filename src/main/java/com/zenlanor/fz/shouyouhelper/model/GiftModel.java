/*
 * Holds one gift package record from JSON: its game, operator and server, counts, the received
 * account, password and code, timing, and status flags. parse overwrites every field with an opt
 * reader, so absent keys give 0, NaN, false or an empty string. The initial isBegin of 1 therefore
 * holds only before parse. status, total, holdTime, canReceive, operatorId, serverId and
 * serverName are stored but have no getter.
 */
package com.zenlanor.fz.shouyouhelper.model;

import org.json.JSONObject;

public final class GiftModel extends JsonModel
{
  private boolean captcha;

  private int     canReceive;

  /**
   * 礼包的时间是多久
   */
  private String  holdTime;
  
  /**
   * 礼包来源类型
   */
  private int     fromType;

  /**
   * 礼包游戏id
   */
  private int     gameId;
  /**
   * 礼包游戏名字
   */
  private String  gameName;
  /**
   * 礼包运营商id
   */
  private String  operatorId;
  /**
   * 礼包运营商名字
   */
  private String  operatorName;
  /**
   * 礼包区服id
   */
  private String  serverId;
  /**
   * 礼包区服名字
   */
  private String  serverName;
  /**
   * 礼包id
   */
  private int     giftId;
  /**
   * 礼包名字
   */
  private String  giftName;
  /**
   * 剩余数量
   */
  private long    residue    = 0;    // 剩余数量
  /**
   * 总数量
   */
  private long    total      = 0;
  /**
   * 是否已经领取
   */
  private int     status     = 0;    // 是否已领取
  /**
   * 时间
   */
  private String  expire;
  /**
   * 领取到的激活码（账号）
   */
  private String  account;
  /**
   * 领取到的激活码（密码）
   */
  private String  password;
  /**
   * 激活码
   */
  private String  manual;
  /**
   * 图标连接
   */
  private String  pic;
  /**
   * 礼包描述
   */
  private String  content;
  /**
   * 礼包类型
   */
  private int     kind;

  /**
   * 个人中心礼包类型
   */
  private int     giftType;

  /**
   * 礼包到期状态
   */
  private int     endStatus;

  /**
   * 折扣
   */
  private double  rate;

  /**
   * 发送时间
   */
  private String  sendTime;

  /**
   * 是否还在等待开始发送
   */
  private int     isBegin    = 1;

  /**
   * 距离可以发送的间隔
   */
  private long    sendInterval;

  /**
   * @return the sendTime
   */
  public final String getSendTime()
  {
    return sendTime;
  }

  /**
   * @return the rate
   */
  public final double getRate()
  {
    return rate;
  }

  /**
   * @return the endStatus
   */
  public final int getEndStatus()
  {
    return endStatus;
  }

  /**
   * @return the giftType
   */
  public final int getGiftType()
  {
    return giftType;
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
   * @return the operatorName
   */
  public final String getOperatorName()
  {
    return operatorName;
  }

  /**
   * @return the giftId
   */
  public final int getGiftId()
  {
    return giftId;
  }

  /**
   * @return the giftName
   */
  public final String getGiftName()
  {
    return giftName;
  }

  /**
   * @return the residue
   */
  public final long getResidue()
  {
    return residue;
  }

  /**
   * @return the expire
   */
  public final String getExpire()
  {
    return expire;
  }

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

  /**
   * @return the manual
   */
  public final String getManual()
  {
    return manual;
  }

  /**
   * @return the pic
   */
  public final String getPic()
  {
    return pic;
  }

  /**
   * @return the content
   */
  public final String getContent()
  {
    return content;
  }

  /**
   * @return the kind
   */
  public final int getKind()
  {
    return kind;
  }

  /**
   * @return the isBegin
   */
  public final int getIsBegin()
  {
    return isBegin;
  }

  /**
   * @return the sendInterval
   */
  public final long getSendInterval()
  {
    return sendInterval;
  }

  /**
   * Read from the key end_time and kept separate from expire.
   */
  private String endTime;

  /**
   * @return the endTime
   */
  public final String getEndTime()
  {
    return endTime;
  }

  @Override
  public final void parse(JSONObject json)
  {
    // optString gives an empty string for a missing key, so account, password and manual are never
    // null after parse.
    account = json.optString("account");
    expire = json.optString("expire");
    endTime = json.optString("end_time");
    gameId = json.optInt("gameId");
    gameName = json.optString("gameName");

    giftId = json.optInt("giftId");
    giftName = json.optString("giftName");
    manual = json.optString("manual");
    operatorId = json.optString("operatorId");
    operatorName = json.optString("operatorName");
    password = json.optString("password");
    pic = json.optString("pic");
    // residue and total fall back to 0 when absent.
    residue = json.optLong("residue");
    serverId = json.optString("serverId");
    serverName = json.optString("serverName");
    status = json.optInt("status");
    total = json.optLong("total");
    content = json.optString("content");

    // These keys (gifttype, endstatus, fromtype) are all lower case, unlike the field names, so
    // renaming either side breaks the mapping.
    giftType = json.optInt("gifttype");
    endStatus = json.optInt("endstatus");
    // optDouble gives NaN, not 0, for a missing rate, and any comparison on getRate is then false.
    rate = json.optDouble("rate");
    sendTime = json.optString("sendTime");
    // A missing isBegin key gives 0, which replaces the initial 1.
    isBegin = json.optInt("isBegin");
    sendInterval = json.optLong("sendInterval");
    fromType = json.optInt("fromtype");
    // A missing canReceive key gives 0.
    canReceive = json.optInt("canReceive", 0);
    holdTime = json.optString("holdTime");
    // captcha is true only for the integer 1. A value of 0 or 2, or a missing key, gives false.
    captcha = 1 == json.optInt("captcha");
    // The -1 fallback detects a missing kind. With {"gift_kind": 3} and no kind, kind becomes 3,
    // and with {"kind": 2} it becomes 2. A kind key that holds -1, or a non-numeric value, also
    // falls through to gift_kind.
    int temp = json.optInt("kind", -1);
    if (temp == -1)
    {
      kind = json.optInt("gift_kind");
    }
    else
    {
      kind = json.optInt("kind");
    }
  }

  /**
   * @return the fromType
   */
  public final int getFromType()
  {
    return fromType;
  }

  public final boolean isCaptcha()
  {
    return captcha;
  }

  @Override
  public final String toString()
  {
    // Covers most fields, but not kind, content, fromType, isBegin, sendInterval, captcha,
    // canReceive, holdTime or endTime. The gifttype and endstatus labels match the JSON keys.
    return "GiftModel [gameId=" + gameId + ", gameName=" + gameName + ", operatorId=" + operatorId + ", operatorName=" + operatorName + ", serverId=" + serverId + ", serverName=" + serverName + ", giftId=" + giftId + ", giftName=" + giftName + ", residue=" + residue + ", total=" + total + ", status=" + status + ", expire=" + expire + ", account=" + account + ", password=" + password + ", manual=" + manual + ", pic=" + pic + ", gifttype=" + giftType + ", endstatus=" + endStatus + ", rate=" + rate + ", sendTime=" + sendTime + "]";
  }
}
