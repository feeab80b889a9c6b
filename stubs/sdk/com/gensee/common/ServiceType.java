// Stand-in for the Gensee live video SDK (com.gensee.common.ServiceType): the kind of room.
package com.gensee.common;

public enum ServiceType {
    ST_CASTLINE
}
