// Stand-in for Umeng's push SDK (com.umeng.message.PushAgent): it keeps the settings the app
// gives it (enabled, debug mode, display number, the push intent service, aliases) in memory.
// There is no push server here: a push reaches the app the way the SDK's service hands it over,
// as an intent to getPushIntentServiceClass() with extra "body" (the message JSON, see UMessage);
// a test or the start command plays that part.
package com.umeng.message;

import android.content.Context;

import java.util.HashMap;
import java.util.Map;

public class PushAgent {

    private static PushAgent instance;

    private final Context context;
    private boolean enabled;
    private boolean debugMode;
    private int displayNotificationNumber;
    private Class<? extends UmengBaseIntentService> pushIntentServiceClass;
    // alias type -> alias
    private final Map<String, String> aliases = new HashMap<String, String>();

    private PushAgent(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static synchronized PushAgent getInstance(Context context) {
        // one per application, as the SDK's is one per process (a test starts a new application)
        Context app = context.getApplicationContext() != null ? context.getApplicationContext() : context;
        if (instance == null || instance.context != app) {
            instance = new PushAgent(context);
        }
        return instance;
    }

    public void enable() {
        enabled = true;
        UmengRegistrar.register(context);
    }

    public boolean isEnabled() {
        return enabled;
    }

    /**
     * Empty in this stub, so calling it has no effect; Umeng's own onAppStart reports the app's
     * start to its push service, which uses it for how active the device counts as when pushes are
     * aimed by recent use.
     */
    public void onAppStart() {
    }

    public void setDebugMode(boolean debugMode) {
        this.debugMode = debugMode;
    }

    public void setDisplayNotificationNumber(int number) {
        displayNotificationNumber = number;
    }

    public int getDisplayNotificationNumber() {
        return displayNotificationNumber;
    }

    public void setPushIntentServiceClass(Class<? extends UmengBaseIntentService> serviceClass) {
        pushIntentServiceClass = serviceClass;
    }

    public Class<? extends UmengBaseIntentService> getPushIntentServiceClass() {
        return pushIntentServiceClass;
    }

    /** Binds the alias under its type, replacing the type's earlier alias. */
    public synchronized boolean addAlias(String alias, String type) {
        if (alias == null || type == null) {
            return false;
        }
        aliases.put(type, alias);
        return true;
    }

    /** True when the alias was bound under the type. */
    public synchronized boolean removeAlias(String alias, String type) {
        if (alias == null || !alias.equals(aliases.get(type))) {
            return false;
        }
        aliases.remove(type);
        return true;
    }
}
