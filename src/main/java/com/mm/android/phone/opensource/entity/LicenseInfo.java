/*
 * Holds one open-source entry: its name, license type, license URL and homepage. All are set once
 * in the constructor and read only through getters. Status has no setter and is not set by the
 * constructor, so it stays 0.
 */
package com.mm.android.phone.opensource.entity;

public class LicenseInfo  {

    // 作者主页
    private String homepage ;
    // 许可证名字
    private String licenseType ;
    // 许可证链接
    private String licenseUrl ;
    // 是否有改变 0没变，1改变
    private int status ;
    private String name ;

    /**
     * The parameter order (name, licenseType, licenseUrl, homepage) differs from the field order,
     * and since all four are Strings, swapped arguments still compile.
     */
    public LicenseInfo(String name, String licenseType, String licenseUrl, String  homepage){

        this.name = name ;
        this.homepage = homepage ;
        this.licenseType = licenseType ;
        this.licenseUrl = licenseUrl ;
    }

    public String getLicenseType() {
        return licenseType;
    }


    public String getLicenseUrl() {
        return licenseUrl;
    }


    public int getStatus() {
        return status;
    }


    public String getName() {
        return name;
    }

    public String getHomepage() {
        return homepage;
    }
}
