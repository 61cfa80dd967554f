/*
 * Joins one Goods to one ExtendedAttributes under its own geaId, a link row between goods and
 * attributes. setExtendedAttributes does not add this link to that attribute's list.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:GoodsExtendedAttributes
 * @classDescription: 商品扩展属性表
 */
public class GoodsExtendedAttributes implements Serializable{
	/*商品属性中间表编号*/
	private Integer geaId;
	/*商品*/
	private Goods goods;
	/*扩展属性*/
	private ExtendedAttributes extendedAttributes;
	
	public Integer getGeaId() {
		return geaId;
	}
	public void setGeaId(Integer geaId) {
		this.geaId = geaId;
	}
	public Goods getGoods() {
		return goods;
	}
	public void setGoods(Goods goods) {
		this.goods = goods;
	}
	public ExtendedAttributes getExtendedAttributes() {
		return extendedAttributes;
	}
	public void setExtendedAttributes(ExtendedAttributes extendedAttributes) {
		this.extendedAttributes = extendedAttributes;
	}
	
}
