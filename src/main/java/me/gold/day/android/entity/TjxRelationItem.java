/*
 * Plain holder of four related code and name strings, stored and returned unchanged. Unlike its
 * siblings, it implements neither Serializable nor Parcelable, so it cannot be put into an Intent
 * extra or a Bundle as is.
 */
package me.gold.day.android.entity;

public class TjxRelationItem {

    private String source_Code;//关联品种
    private String jump_Code; //关联跳转品种代码
    private String jump_Excode;//关联跳转品种交易所代码
    private String jump_Code_Name;//关联跳转品种名称

    public String getSource_Code() {
        return source_Code;
    }

    public void setSource_Code(String source_Code) {
        this.source_Code = source_Code;
    }

    public String getJump_Code() {
        return jump_Code;
    }

    public void setJump_Code(String jump_Code) {
        this.jump_Code = jump_Code;
    }

    public String getJump_Excode() {
        return jump_Excode;
    }

    public void setJump_Excode(String jump_Excode) {
        this.jump_Excode = jump_Excode;
    }

    public String getJump_Code_Name() {
        return jump_Code_Name;
    }

    public void setJump_Code_Name(String jump_Code_Name) {
        this.jump_Code_Name = jump_Code_Name;
    }
}
