/*
 * Single shared instance that keeps a list of observers under the friend-data interface.
 */
package me.gold.day.android.function.p2pmessage.cache;

import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Observers of the friend list and black list. The chat here is with the accounts the app's server
 * assigns (adviser, analyst, service), not with friends, so no change is ever reported.
 */
public class FriendDataCache {
    private static final FriendDataCache instance = new FriendDataCache();

    public interface FriendDataChangedObserver {
        void onAddedOrUpdatedFriends(List<String> accounts);

        void onDeletedFriends(List<String> accounts);

        void onAddUserToBlackList(List<String> accounts);

        void onRemoveUserFromBlackList(List<String> accounts);
    }

    /**
     * CopyOnWriteArrayList lets observers be added or removed while another thread walks the list.
     */
    private final List<FriendDataChangedObserver> observers = new CopyOnWriteArrayList<FriendDataChangedObserver>();

    public static FriendDataCache getInstance() {
        return instance;
    }

    public void registerFriendDataChangedObserver(FriendDataChangedObserver observer, boolean register) {
        // Unregistering removes the observer if present. Registering ignores null and any observer
        // already in the list, so each is kept once.
        if (!register) {
            observers.remove(observer);
        } else if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }
}
