/*
 * No setters or getters, so the fields are filled only from outside this class's code and read
 * only through toString, as "nickName  time" with "null" for an unset field.
 */
package cn.calrenor.day.entity.trude;

/**
 * One follower of the user: the follower's nickname and since when.
 */
public class UserPopularity {
    private String nickName;
    private String time;

    @Override
    public String toString() {
        return nickName + "  " + time;
    }
}
