/*
 * Read-only record of a bank from an open-account reply: name and code strings, an image, and an
 * int value that is 0 when absent.
 */
package cn.calrenor.day.entity;

/**
 * A bank or bank branch of the open-account forms, as the servers send it.
 */
public class BankInfo {

    private String bankName;
    /**
     * A separate field from bankName with its own getter, so a reply that fills one leaves the
     * other null.
     */
    private String bank_name;
    private String bankCode;
    private String cusBank;
    private String custBankDesc;
    private String text;
    private String image;
    private int value;

    public String getBankName() {
        return bankName;
    }

    public String getBank_name() {
        return bank_name;
    }

    public String getBankCode() {
        return bankCode;
    }

    public String getCusBank() {
        return cusBank;
    }

    public String getCustBankDesc() {
        return custBankDesc;
    }

    public String getText() {
        return text;
    }

    public String getImage() {
        return image;
    }

    public int getValue() {
        return value;
    }
}
