/*
 * Plain name-value pair for one module parameter, with public, mutable fields.
 */
package com.quaralia.mobileoa.model;

/**
 * 模块参数的一项
 */
public class ParamBean {
    public String name;
    public String value;

    public ParamBean(String name, String value) {
        this.name = name;
        this.value = value;
    }
}
