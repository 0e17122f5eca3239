/*
 * Three lowercase constants, all, success and failed, carrying no codes or descriptions.
 */
package com.jh.pos.utils.enums;

/**
 * 账单状态查询枚举类
 */
public enum BillStatusReqEnum {

    all,
    success,
    failed
}
