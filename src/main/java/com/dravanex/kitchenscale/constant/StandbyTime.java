/*
 * Maps the three standby durations of 120, 210 and 300 seconds to the codes 1, 2 and 3 returned by
 * getCode.
 */
package com.dravanex.kitchenscale.constant;

/**
 * 待机时间
 */
public enum StandbyTime {

    /**
     * 120秒
     */
    SECOND_120(1),
    /**
     * 210秒
     */
    SECOND_210(2),
    /**
     * 300秒
     */
    SECOND_300(3),

    ;

    private final int code;

    StandbyTime(int code) {
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
