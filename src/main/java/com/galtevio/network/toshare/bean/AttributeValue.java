/*
 * Holds one value of an extended attribute: its atvId, its atvName and a reference to the
 * ExtendedAttributes it belongs to. setExtendedAttributes does not add this value to that object's
 * attributeValues list, so both sides have to be linked separately.
 */
package com.galtevio.network.toshare.bean;

import java.io.Serializable;

/**
 * @className:AttributeValue
 * @classDescription: 属性值表
 */
public class AttributeValue implements Serializable {
    /* 属性值编号 */
    private Integer atvId;
    /* 属性值名 */
    private String atvName;
    /* 属性名 */
    private ExtendedAttributes extendedAttributes;

    /**
     * This is a primitive int, unlike the Integer fields, so it reads 0 until setSelect runs and
     * can never be null.
     */
    private int select = 0;

    public int getSelect() {
        return select;
    }

    public void setSelect(int select) {
        this.select = select;
    }

    public Integer getAtvId() {
        return atvId;
    }

    public void setAtvId(Integer atvId) {
        this.atvId = atvId;
    }

    public String getAtvName() {
        return atvName;
    }

    public void setAtvName(String atvName) {
        this.atvName = atvName;
    }


    public ExtendedAttributes getExtendedAttributes() {
        return extendedAttributes;
    }

    public void setExtendedAttributes(ExtendedAttributes extendedAttributes) {
        this.extendedAttributes = extendedAttributes;
    }
}
