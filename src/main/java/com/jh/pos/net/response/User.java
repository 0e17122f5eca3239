/*
 * Models a user account with nested ShopBackup and MoreBackup details. The xUtils HttpResponse
 * annotation on the class makes xUtils parse replies into it with JsonResponseParser. LoginReq
 * types its reply as User, and ChangeMoneyReq sends one.
 */
package com.jh.pos.net.response;

import com.jh.pos.net.request.JsonResponseParser;

import org.xutils.http.annotation.HttpResponse;

/**
 * This class defines a user, which contains sensitive information.
 */
@HttpResponse(parser = JsonResponseParser.class)
public class User {
    public String id;
    public String name;
    public String password;
    public String mobile;
    public String defaultMoney;
    public String avatar;
    public Integer level;
    public Integer status;
    public Long createTime;
    public Long updateTime;
    public String salt;

    public String token;

    public ShopBackup shopBackup;
    public MoreBackup moreBackup;
}
