/*
 * Plain data holder for one app entry, with eleven public string fields that are set directly by
 * whoever fills the object: module id and name, category, launch targets (class, package, web and
 * app address), icon, parameters, tips and a config value; toString prints them all.
 */
package com.quaralia.mobileoa.model;

/**
 * 功能描述
 *
 */
public class MOAAppConfigModel {

    /**
     * moduleid	模块ID标识符
     */
    public String moduleId;
    /**
     * modulename	功能模块名称
     */
    public String moduleName;
    /**
     * type	功能使用类别
     */
    public String type;
    /**
     * MainActivity	应用失败时的降级处理
     */
    public String className;
    /**
     * packagename	应用包名/类
     */
    public String packageName;
    /**
     * ioic	功能显示图标
     */
    public String imageUrl;
    /**
     * 用于h5应用的配置参数
     * url	h5应用地址
     */
    public String webUrl;
    /**
     * appuri	Android应用链接地址
     */
    public String appUrl;
    /**
     * params	应用参数，多个应用可以用逗号分隔
     */
    public String params;
    /**
     * tips	功能标识：
     */
    public String tips;
    /**
     * configvalue 点击应用后是弹回，还是留在当前应用中的标志
     */
    public String configValue;

    /**
     * Prints all eleven fields in declaration order, each wrapped in single quotes; a null field
     * shows as 'null', since string concatenation turns null into that text.
     */
    @Override
    public String toString() {
        return "MOAAppConfigModel{" +
                "moduleId='" + moduleId + '\'' +
                ", moduleName='" + moduleName + '\'' +
                ", type='" + type + '\'' +
                ", className='" + className + '\'' +
                ", packageName='" + packageName + '\'' +
                ", imageUrl='" + imageUrl + '\'' +
                ", webUrl='" + webUrl + '\'' +
                ", appUrl='" + appUrl + '\'' +
                ", params='" + params + '\'' +
                ", tips='" + tips + '\'' +
                ", configValue='" + configValue + '\'' +
                '}';
    }
}
