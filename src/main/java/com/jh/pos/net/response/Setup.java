/*
 * Holds one grouped setup entry: group and subgroup type and name, a string-to-string data map, a
 * sort number, a status, a version and a creation time.
 */
package com.jh.pos.net.response;

import java.util.Map;

/**
 * This class defines setup information
 */
public class Setup {
    public String id;
    public String groupType;
    public String groupName;
    public String subGroupType;
    public String subGroupName;
    public Map<String, String> data;
    public Integer sortNum;
    public String status;
    public String version;
    public Long createTime;
}
