/*
 * Part of the stand-in server (StandInServer): the table from request paths to endpoints.
 */
package me.gold.day.standin;

import java.io.IOException;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public final class Routes {
    public interface Handler {
        void handle(Call call) throws IOException;
    }

    private final Map<String, Handler> exact = new LinkedHashMap<>();
    private final List<Pattern> patterns = new ArrayList<>();
    private final List<Handler> patternHandlers = new ArrayList<>();

    /**
     * Adds an endpoint for a path, whatever the host and method (the handler reads call.method
     * where it matters). In the path, "*" stands for one segment and a last "**" for the rest;
     * call.wildcard(i) gives what they matched. A path written with its host in front
     * ("mobile.app.example/live/list") is only for that host, where two hosts share a path.
     */
    public void on(String path, Handler handler) {
        if (path.contains("*")) {
            StringBuilder regex = new StringBuilder();
            for (String part : path.split("(?=\\*)|(?<=\\*)")) {
                regex.append(part.equals("*") ? "([^/]+)" : Pattern.quote(part));
            }
            patterns.add(Pattern.compile(regex.toString().replace("([^/]+)([^/]+)", "(.*)")));
            patternHandlers.add(handler);
        } else {
            exact.put(path, handler);
        }
    }

    Handler find(Call call) {
        Handler handler = exact.get(call.host + call.path);
        if (handler == null) {
            handler = exact.get(call.path);
        }
        if (handler != null) {
            return handler;
        }
        for (String key : new String[] {call.host + call.path, call.path}) {
            for (int i = 0; i < patterns.size(); i++) {
                Matcher m = patterns.get(i).matcher(key);
                if (m.matches()) {
                    for (int g = 1; g <= m.groupCount(); g++) {
                        call.wildcards.add(m.group(g));
                    }
                    return patternHandlers.get(i);
                }
            }
        }
        return null;
    }
}
