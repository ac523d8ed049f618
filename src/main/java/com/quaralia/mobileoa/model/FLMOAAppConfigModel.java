/*
 * Groups one category of app entries: a category number, a category name and the list of
 * MOAAppConfigModel entries in it, all set by the constructor, which stores the given list without
 * copying it.
 */
package com.quaralia.mobileoa.model;

import java.util.List;

/**
 * 功能：分类首页
 */
public class FLMOAAppConfigModel {


    /**
     * typenumber	功能使用大类别
     */
    public String typenumber;

    /**
     * typename	分类名字
     */
    public String typename;
    /**
     * 某一类别下面的所有功能
     */
    public List<MOAAppConfigModel> list;

    public FLMOAAppConfigModel(String typenumber, String typename, List<MOAAppConfigModel> list) {
        this.typenumber = typenumber;
        this.typename = typename;
        this.list = list;
    }
}
