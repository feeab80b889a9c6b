/*
 * Part of the stand-in server (StandInServer): the image host of its data. Each image URL answers
 * a placeholder PNG (Png), sized by a "<width>x<height>" in its name (96x96 without).
 */
package me.gold.day.standin;

import java.util.regex.Matcher;
import java.util.regex.Pattern;

final class Images implements Area {
    private static final Pattern SIZE = Pattern.compile("(\\d+)x(\\d+)[^/]*$");

    @Override
    public void register(Routes routes) {
        routes.on("image.newsapp.example/upload/**", call -> {
            Matcher size = SIZE.matcher(call.path);
            boolean sized = size.find();
            call.png(sized ? Integer.parseInt(size.group(1)) : 96, sized ? Integer.parseInt(size.group(2)) : 96, call.path);
        });
    }
}
