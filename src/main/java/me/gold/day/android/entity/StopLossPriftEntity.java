/*
 * Serializable holder pairing a string hid with int sloss and sprofit. An unset limit reads as 0,
 * which cannot be told apart from an explicit 0.
 */
package me.gold.day.android.entity;

import java.io.Serializable;

/**
 * 更新止盈止损
 *
 */

public class StopLossPriftEntity implements Serializable {
private String hid;//记录id
    private int sloss;//止损
    private int sprofit;//止盈

    public String getHid() {
        return hid;
    }

    public void setHid(String hid) {
        this.hid = hid;
    }

    public int getSloss() {
        return sloss;
    }

    public void setSloss(int sloss) {
        this.sloss = sloss;
    }

    public int getSprofit() {
        return sprofit;
    }

    public void setSprofit(int sprofit) {
        this.sprofit = sprofit;
    }
}
