/*
 * Parcelable record of seven int readings, each with a getter and setter, which Android can pass
 * between components through CREATOR and writeToParcel. The protected constructor reads the ints
 * back in the exact order writeToParcel writes them, so both must change together. Moving or
 * adding a field on only one side shifts every later value into the wrong field.
 */
package me.gold.day.android.entity;

import android.os.Parcel;
import android.os.Parcelable;

public class TjxCycleItem implements Parcelable {

    // 做多、做空、蓝色
    public final static int TYPE_TJX_CYCLE_UP = 0;

	private int min5;
    private int min15;
    private int min30;
    private int min60;
    private int hr4;
    private int day;
    private int longandshort;

    /**
     * This is the only constructor, used by CREATOR. For example, writing min5=3 and min15=7 puts
     * 3 and then 7 in the parcel, and reading them in the same order restores both.
     */
    protected TjxCycleItem(Parcel in) {
        min5 = in.readInt();
        min15 = in.readInt();
        min30 = in.readInt();
        min60 = in.readInt();
        hr4 = in.readInt();
        day = in.readInt();
        longandshort = in.readInt();
    }

    public static final Creator<TjxCycleItem> CREATOR = new Creator<TjxCycleItem>() {
        @Override
        public TjxCycleItem createFromParcel(Parcel in) {
            return new TjxCycleItem(in);
        }

        @Override
        public TjxCycleItem[] newArray(int size) {
            // Returns an array whose slots are all null; the framework fills it.
            return new TjxCycleItem[size];
        }
    };

    public int getMin5() {
        return min5;
    }

    public void setMin5(int min5) {
        this.min5 = min5;
    }

    public int getMin15() {
        return min15;
    }

    public void setMin15(int min15) {
        this.min15 = min15;
    }

    public int getMin30() {
        return min30;
    }

    public void setMin30(int min30) {
        this.min30 = min30;
    }

    public int getMin60() {
        return min60;
    }

    public void setMin60(int min60) {
        this.min60 = min60;
    }

    public int getHr4() {
        return hr4;
    }

    public void setHr4(int hr4) {
        this.hr4 = hr4;
    }

    public int getDay() {
        return day;
    }

    public void setDay(int day) {
        this.day = day;
    }

    public int getLongandshort() {
        return longandshort;
    }

    public void setLongandshort(int longandshort) {
        this.longandshort = longandshort;
    }

    @Override
    public int describeContents() {
        // 0 declares that no file descriptors are among the written values, which holds because
        // only ints are written.
        return 0;
    }

    @Override
    public void writeToParcel(Parcel parcel, int i) {

        parcel.writeInt(min5);
        parcel.writeInt(min15);
        parcel.writeInt(min30);
        parcel.writeInt(min60);
        parcel.writeInt(hr4);
        parcel.writeInt(day);
        parcel.writeInt(longandshort);
    }
}
