// Stand-in for Umeng's update SDK (com.umeng.update.UmengUpdateListener): the answer to
// UmengUpdateAgent.update, on the main thread. Status: 0 update, 1 no update, 3 time out.
package com.umeng.update;

public interface UmengUpdateListener {

    void onUpdateReturned(int updateStatus, UpdateResponse updateInfo);
}
