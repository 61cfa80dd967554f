package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Merchant
 * @classDescription: 商户表
 */
public class Merchant implements Serializable {
    /* 商户编号 */
    private Integer merchantid;

    public Integer getMerchantid() {
        return merchantid;
    }

    public void setMerchantid(Integer merchantid) {
        this.merchantid = merchantid;
    }
}
