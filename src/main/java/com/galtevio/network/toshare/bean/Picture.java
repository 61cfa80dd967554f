/*
 * Holds one stored image path, purl, with optional links to a Goods, a Merchant and a Comments
 * entry. Nothing enforces that exactly one link is set; each reference is independent and may be
 * null.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:Picture
 * @classDescription: 图片表
 */
public class Picture implements Serializable{
	private Integer pictureid;
	/*商品*/
	private Goods goods;
	/*商户*/
	private Merchant merchant;
	/*评论*/
	private Comments comments;
	/*图片路径*/
	private String purl;
	/*状态*/
	private Integer state;
	
	public Integer getPictureid() {
		return pictureid;
	}
	public void setPictureid(Integer pictureid) {
		this.pictureid = pictureid;
	}
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public Merchant getMerchant() {
		return merchant;
	}
	public void setMerchant(Merchant merchant) {
		this.merchant = merchant;
	}
	
	public Comments getComments() {
		return comments;
	}
	public void setComments(Comments comments) {
		this.comments = comments;
	}
	public String getPurl() {
		return purl;
	}
	public void setPurl(String purl) {
		this.purl = purl;
	}
	public Integer getState() {
		return state;
	}
	/**
	 * state has no documented values; the setter stores any Integer, including null.
	 */
	public void setState(Integer state) {
		this.state = state;
	}

}
