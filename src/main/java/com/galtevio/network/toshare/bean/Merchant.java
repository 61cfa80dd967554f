package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Merchant
 * @classDescription: 商户表
 */
public class Merchant implements Serializable {
}
