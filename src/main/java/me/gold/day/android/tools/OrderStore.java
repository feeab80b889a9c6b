/*
 * Stores each guess as JSON in the guess_order preferences file, keyed by its guessId. It also
 * starts the settling task for the logged-in user.
 */
package me.gold.day.android.tools;

import android.content.Context;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GuessOrder;
import cn.calrenor.day.entity.trude.UserInfo;

import com.google.gson.Gson;

/**
 * The user's running guess, kept until it is settled against the K-line: saveOrder keeps it,
 * submitOrder has it settled (GuessLatestTask) once its next candle is there.
 */
public class OrderStore {

    static final String PREFS = "guess_order";

    public static void saveOrder(Context context, GuessOrder order) {
        // A second save with the same guessId replaces the first; commit writes synchronously.
        context.getSharedPreferences(PREFS, Context.MODE_PRIVATE).edit()
                .putString(order.getGuessId(), new Gson().toJson(order)).commit();
    }

    public static void submitOrder(Context context, GuessOrder order) {
        UserInfo user = new UserDao(context).getUserInfo();
        // With no logged-in user, nothing is started.
        if (user != null) {
            // the task casts its params to String[]
            new GuessLatestTask(context.getApplicationContext()).execute(new String[]{user.getUserId()});
        }
    }
}
