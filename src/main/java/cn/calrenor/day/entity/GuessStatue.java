/*
 * Both rates are kept as the text the server sends, not as numbers.
 */
package cn.calrenor.day.entity;

/**
 * The share of up and down guesses for a product.
 */
public class GuessStatue {

    private String upRate;
    private String downRate;

    public String getUpRate() {
        return upRate;
    }

    public String getDownRate() {
        return downRate;
    }
}
