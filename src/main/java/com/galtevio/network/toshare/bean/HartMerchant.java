package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:HartMerchant
 * @classDescription: 商户硬件中间表
 */
public class HartMerchant implements Serializable {
	/**
	 * Links one merchant to one piece of hardware; each field stays null until its setter is
	 * called.
	 */
	private Integer hmid;
	private Merchant merchant;
	private Hardwarei hardwarei;

	/**
	 * @return the hmid
	 */
	public Integer getHmid() {
		return hmid;
	}

	/**
	 * @param hmid the hmid to set
	 */
	public void setHmid(Integer hmid) {
		this.hmid = hmid;
	}

	/**
	 * @return the merchant
	 */
	public Merchant getMerchant() {
		return merchant;
	}

	/**
	 * @param merchant the merchant to set
	 */
	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}

	/**
	 * @return the hardwarei
	 */
	public Hardwarei getHardwarei() {
		return hardwarei;
	}

	/**
	 * @param hardwarei the hardwarei to set
	 */
	public void setHardwarei(Hardwarei hardwarei) {
		this.hardwarei = hardwarei;
	}
	
}
