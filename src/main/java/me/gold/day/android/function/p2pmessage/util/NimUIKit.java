package me.gold.day.android.function.p2pmessage.util;

/**
 * The chat (NIM) account logged in on this device, set after each IM login. Chat screens close
 * while it is empty.
 */
public class NimUIKit {
    private static String account;

    public static String getAccount() {
        return account;
    }

    public static void setAccount(String account) {
        NimUIKit.account = account;
    }
}
