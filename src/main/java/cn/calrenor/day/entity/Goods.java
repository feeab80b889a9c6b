/*
 * Plain record of one product of the goods list, with a getter and setter for each value. GoodsDao
 * writes every field to its own column and reads it back the same way.
 */
package cn.calrenor.day.entity;

/**
 * A product of the goods list (JSON keys id, code, sourceCode, name, customCode, source), kept by GoodsDao.
 */
public class Goods {

    /**
     * The table's primary key, so saving a second Goods with the same id replaces the first row.
     */
    private int goodsId;
    private String code;
    private String sourceCode;
    private String name;
    private String customCode;
    private String source;

    public int getGoodsId() {
        return goodsId;
    }

    public void setGoodsId(int goodsId) {
        this.goodsId = goodsId;
    }

    public String getCode() {
        return code;
    }

    public void setCode(String code) {
        this.code = code;
    }

    public String getSourceCode() {
        return sourceCode;
    }

    public void setSourceCode(String sourceCode) {
        this.sourceCode = sourceCode;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getCustomCode() {
        return customCode;
    }

    public void setCustomCode(String customCode) {
        this.customCode = customCode;
    }

    public String getSource() {
        return source;
    }

    public void setSource(String source) {
        this.source = source;
    }
}
