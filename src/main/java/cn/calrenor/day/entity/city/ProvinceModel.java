/*
 * Read-only province id and name; the id is kept as a string, not a number, and both stay null
 * until filled from outside.
 */
package cn.calrenor.day.entity.city;

/**
 * A province of the open-account forms.
 */
public class ProvinceModel {

    private String provinceId;
    private String provinceName;

    public String getProvinceId() {
        return provinceId;
    }

    public String getProvinceName() {
        return provinceName;
    }
}
