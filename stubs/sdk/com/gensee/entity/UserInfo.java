// Stand-in for the Gensee live video SDK (com.gensee.entity.UserInfo): a room member as the
// player's roster callbacks name it. The stand-in player has no roster, so none is made.
package com.gensee.entity;

public class UserInfo {
}
