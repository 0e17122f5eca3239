package com.jh.pos.net.response;

/**
 * This class defines backup information of user
 */
public class MoreBackup {
    public String email;
    public String telphone;
    public String sex;
    /**
     * birthDate is a Long, unlike the String fields around it.
     */
    public Long birthDate;
    public String zipCode;
    public String identityCard;
}
