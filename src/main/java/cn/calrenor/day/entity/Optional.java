/*
 * Holds a product's identifiers and latest quote, with every price kept as text. OptionalDao
 * converts it to and from table rows through Gson, so its field names are the column names. It is
 * Serializable, so it can be written to a stream or an Intent extra.
 */
package cn.calrenor.day.entity;

import java.io.Serializable;

/**
 * A product on the user's optional (watch) list with its latest quote, kept by OptionalDao.
 */
public class Optional implements Serializable {

    private static final long serialVersionUID = 1L;

    /**
     * Assigned by the table's AUTOINCREMENT; OptionalDao.save never writes it, so it is 0 in an
     * object until read back.
     */
    private int localId;
    private String treaty;
    private String productCode;
    private String type;
    private String title;
    /**
     * Lower-case to match the goodsid column; renaming any field here breaks its column mapping.
     */
    private int goodsid;
    private String newest;
    private String opening;
    private String closed;
    private String highest;
    private String lowest;
    private String lastClear;
    private String add_time;
    private String baksourceStart;
    private String baksourceMiddle;
    private String baksourceEnd;

    public int getLocalId() {
        return localId;
    }

    public String getTreaty() {
        return treaty;
    }

    public String getProductCode() {
        return productCode;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getTitle() {
        return title;
    }

    public int getGoodsid() {
        return goodsid;
    }

    public String getNewest() {
        return newest;
    }

    public String getOpening() {
        return opening;
    }

    public String getClosed() {
        return closed;
    }

    public String getHighest() {
        return highest;
    }

    public String getLowest() {
        return lowest;
    }

    public String getLastClear() {
        return lastClear;
    }

    public String getAdd_time() {
        return add_time;
    }

    public String getBaksourceStart() {
        return baksourceStart;
    }

    public String getBaksourceMiddle() {
        return baksourceMiddle;
    }

    public String getBaksourceEnd() {
        return baksourceEnd;
    }

    public Optional() {
    }

    /**
     * Sets only the treaty, type and product code and leaves the quote fields null. Saving this
     * object alone therefore leaves a stored row's prices untouched.
     */
    public Optional(String treaty, String type, String productCode) {
        this.treaty = treaty;
        this.type = type;
        this.productCode = productCode;
    }
}
