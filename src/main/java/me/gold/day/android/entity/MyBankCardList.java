/*
 * Serializable holder of two private strings, with no constructor arguments or accessors.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

/**
 * 
 * ClassName: MyBankCardList 
 * Description:我的银行卡model 
 *
 */
public class MyBankCardList implements Serializable {
    private String cardno;

    private String openbank;
}
