/*
 * Maps integer bill status codes 0 to 5 to constants with a display description; valuesBy turns a
 * code back into its constant.
 */
package com.jh.pos.utils.enums;

/**
 * 账单状态枚举类
 */
public enum BillStatusEnum {

    UN_PAY(0, "未支付"),
    PAY_SUCCESS(1, "已支付"),
    PAY_FAILED(2, "支付失败"),
    APPLY_REFUND(3, "申请退款"),
    REFUND_SUCCESS(4, "退款成功"),
    REFUND_FAILED(5, "退款失败");


    private int code;
    private String desc;

    BillStatusEnum(int code, String desc) {
        this.code = code;
        this.desc = desc;
    }

    /**
     * Scans the constants in order and returns null for a code with no match, such as 6 or -1,
     * which callers must handle.
     */
    public static BillStatusEnum valuesBy(int value) {
        BillStatusEnum ret = null;
        for (BillStatusEnum billStatus : values()) {
            if (billStatus.getCode() == value) {
                ret = billStatus;
                break;
            }
        }
        return ret;
    }

    public int getCode() {
        return code;
    }

    public String getDesc() {
        return desc;
    }

    @Override
    public String toString() {
        return "BillStatusEnum{" +
                "code=" + code +
                ", desc='" + desc + '\'' +
                '}';
    }
}
