package me.gold.day.android.function.p2pmessage.uinfo;

import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.List;

/**
 * Tells the registered observers, on the main thread, which accounts' profiles have changed.
 */
public class UserInfoObservable {

    public interface UserInfoObserver {
        void onUserInfoChanged(List<String> accounts);
    }

    private final List<UserInfoObserver> observers = new ArrayList<UserInfoObserver>();
    private final Handler handler = new Handler(Looper.getMainLooper());

    public synchronized void registerObserver(UserInfoObserver observer) {
        if (observer != null && !observers.contains(observer)) {
            observers.add(observer);
        }
    }

    public synchronized void unregisterObserver(UserInfoObserver observer) {
        observers.remove(observer);
    }

    public void notifyObservers(final List<String> accounts) {
        handler.post(new Runnable() {
            @Override
            public void run() {
                List<UserInfoObserver> current;
                synchronized (UserInfoObservable.this) {
                    current = new ArrayList<UserInfoObserver>(observers);
                }
                for (UserInfoObserver observer : current) {
                    observer.onUserInfoChanged(accounts);
                }
            }
        });
    }
}
