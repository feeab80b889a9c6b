/*
 * Holds a price and the x, y position of its label, with plain getters and setters and no checks;
 * a price never set is the double default 0, which the class comment treats as none found.
 */
package cn.calrenor.day.view;

/**
 * The highest or lowest price among the visible candles and the point it is drawn at (the
 * candle's centre x and the price's y). A price of 0 means none was found yet.
 */
public class PriceLabel {

    private double price;
    private float x;
    private float y;

    public double getPrice() {
        return price;
    }

    public void setPrice(double price) {
        this.price = price;
    }

    public float getX() {
        return x;
    }

    public void setX(float x) {
        this.x = x;
    }

    public float getY() {
        return y;
    }

    public void setY(float y) {
        this.y = y;
    }
}
