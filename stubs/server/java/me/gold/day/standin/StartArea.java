/*
 * Part of the stand-in server (StandInServer): the endpoints the splash and the guide call, on
 * the data of start.json: the feature switches, the startup image and its event, the login-check
 * sources, click statistics and the devices of logged-in users.
 */
package me.gold.day.standin;

import com.google.gson.JsonElement;
import com.google.gson.JsonObject;

final class StartArea implements Area {
    @Override
    public void register(Routes routes) {
        // GuessMarketSwitchThread, InvestmentAdviserSwitchThread, NewsSwitchThread ...: "true"/"false"
        routes.on("/news/enable/*", call -> {
            JsonElement on = call.store().get("start", "switches." + call.wildcard(0));
            if (on == null) {
                call.status(404, "no switch " + call.wildcard(0));
            } else {
                call.text(String.valueOf(on.getAsBoolean()));
            }
        });
        // NewsDataHelper.loadStartupImage: the source's startup event (a MyEventInfo)
        routes.on("/news/enable/startup/image", call -> {
            JsonObject event = startupImage(call);
            if (event == null) {
                call.fail("404", "no startup image");
            } else {
                call.ok(event);
            }
        });
        // LoadingActivity.loadStartupImage: the image URL alone, empty when there is none
        routes.on("/news/enable/startup/pic", call -> {
            JsonObject event = startupImage(call);
            call.text(event == null ? "" : event.get("imageUrl").getAsString());
        });
        // UserLoginCheckThread: success where the app's source must log in before going on
        routes.on("/news/app/module/checkAppSourceAuth", call -> {
            boolean check = false;
            for (JsonElement source : call.store().list("start", "loginCheckSources")) {
                check |= source.getAsString().equals(call.param("sourceId"));
            }
            if (check) {
                call.ok(new JsonObject());
            } else {
                call.fail("0", "no login check for this source");
            }
        });
        // ClickStatisticsTask
        routes.on("/user/operation/click", call -> {
            if (!call.signedOrFail()) {
                return;
            }
            JsonObject click = new JsonObject();
            for (String name : new String[] {"udid", "sourceId", "device", "code", "subName", "t"}) {
                click.addProperty(name, call.param(name));
            }
            call.store().list("start", "clicks").add(click);
            call.ok(null);
        });
        // UdidUpdateTask: the device (udid, push token) of a logged-in user, one per user
        routes.on("/user/updateUdid", call -> {
            if (!call.signed(Call.APP_KEY) || call.param("userId") == null) {
                call.fail("403", "bad auth");
                return;
            }
            JsonObject device = new JsonObject();
            for (String name : new String[] {"userId", "udid", "deviceToken", "sourceId"}) {
                device.addProperty(name, call.param(name));
            }
            call.store().set("start", "devices." + call.param("userId"), device);
            call.ok(null);
        });
    }

    private static JsonObject startupImage(Call call) {
        for (JsonElement image : call.store().list("start", "startupImages")) {
            if (image.getAsJsonObject().get("sourceId").getAsString().equals(call.param("sourceId"))) {
                return image.getAsJsonObject();
            }
        }
        return null;
    }
}
