package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Hardwarei
 * @classDescription: 硬件表
 */
public class Hardwarei implements Serializable {
    /* 硬件编号 */
    private Integer hardwareid;

    public Integer getHardwareid() {
        return hardwareid;
    }

    public void setHardwareid(Integer hardwareid) {
        this.hardwareid = hardwareid;
    }
}
