/*
 * Holds a user's shop details: name, location, company and payee account, all as public strings.
 */
package com.jh.pos.net.response;

public class ShopBackup {
    public String id;
    public String name;
    public String country;
    public String city;
    public String companyName;
    public String companyId;
    public String nameOfPayee;
    public String accountOfPayee;
}
