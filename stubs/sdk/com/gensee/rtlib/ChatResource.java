// Stand-in for the Gensee live video SDK (com.gensee.rtlib.ChatResource): the SDK's chat
// resources (emotions). The stand-in has none to load.
package com.gensee.rtlib;

import android.content.Context;

public class ChatResource {

    public static void initChatResource(Context context) {
    }
}
