/*
 * Read-only holder of a trading account's code, login password and fund password; with no setters,
 * its fields stay null unless a parser writes them directly.
 */
package cn.calrenor.day.entity;

/**
 * The trading account an open-account form returns (JSON: accountCode, accountPwd, accountFundPwd).
 */
public class AccountInfo {

    private String accountCode;
    private String accountPwd;
    private String accountFundPwd;

    public String getAccountCode() {
        return accountCode;
    }

    public String getAccountPwd() {
        return accountPwd;
    }

    public String getAccountFundPwd() {
        return accountFundPwd;
    }
}
