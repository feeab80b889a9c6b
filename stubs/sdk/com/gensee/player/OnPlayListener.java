// Stand-in for the Gensee live video SDK (com.gensee.player.OnPlayListener): the player's
// callbacks. Join codes: 6 joined, 7 joining, 8 failed, 10 server unreachable, 11 not started,
// 12 room full. Leave codes: 1 left (leave/release), 2 kicked, 3 time over, 4 room closed.
package com.gensee.player;

import com.gensee.entity.UserInfo;

public interface OnPlayListener {

    void onJoin(int result);

    void onUserJoin(UserInfo user);

    void onUserLeave(UserInfo user);

    void onUserUpdate(UserInfo user);

    void onRosterTotal(int total);

    void onReconnecting();

    void onLeave(int reason);

    void onCaching(boolean caching);

    void onErr(int errCode);

    void onDocSwitch(int docType, String docName);

    void onVideoBegin();

    void onVideoEnd();

    void onVideoSize(int width, int height, boolean isAs);

    void onAudioLevel(int level);

    void onPublish(boolean isPlaying);

    void onSubject(String subject);

    void onPageSize(int pos, int width, int height);

    void onPublicMsg(long userId, String msg);

    void onLiveText(String language, String text);

    void onRollcall(int timeout);

    void onLottery(int cmd, String info);

    void onFileShare(int cmd, String fileName, String fileUrl);

    void onFileShareDl(int ret, String fileUrl, String fileSavePath);

    void onInvite(int type, boolean isOpen);

    void onMicNotify(int notify);
}
