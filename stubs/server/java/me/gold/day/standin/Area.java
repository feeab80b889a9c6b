/*
 * Part of the stand-in server (StandInServer): one area's endpoints (start, news, user ...), added
 * to the server with one line in StandInServer.AREAS.
 */
package me.gold.day.standin;

public interface Area {
    /** Adds the area's endpoints: routes.on(path, call -> ...). */
    void register(Routes routes);
}
