package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Hardwarei
 * @classDescription: 硬件表
 */
public class Hardwarei implements Serializable {
}
