/*
 * Sets the title from the peer's display name and hosts one MessageFragment, which does the
 * chatting.
 */
package me.gold.day.android.function.p2pmessage.activity;

import android.os.Bundle;
import android.text.TextUtils;

import com.netease.nimlib.sdk.msg.constant.SessionTypeEnum;

import cn.calrenor.day.res.AppResourceIds;
import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.function.p2pmessage.fragment.MessageFragment;
import me.gold.day.android.function.p2pmessage.uinfo.UserInfoHelper;
import me.gold.day.android.function.p2pmessage.util.NimUIKit;

/**
 * The conversation with one account (extra "account"), e.g. customer service. Without a logged-in
 * chat account it closes at once.
 */
public class P2PMessageActivity extends BaseActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Checked before any layout is set, so a screen that closes here never builds its views.
        if (TextUtils.isEmpty(NimUIKit.getAccount())) {
            finish();
            return;
        }
        setContentView(AppResourceIds.LayoutRes.nim_message_activity);
        String account = getIntent().getStringExtra("account");
        setAppCommonTitle(UserInfoHelper.getUserTitleName(account, SessionTypeEnum.P2P));
        // After recreation the fragment manager restores the fragment itself; adding it again here
        // would stack a second one.
        if (savedInstanceState == null) {
            // A copy of all extras, so the fragment gets "account" plus the session type P2P that
            // it reads in onCreate.
            Bundle arguments = new Bundle(getIntent().getExtras());
            arguments.putSerializable("type", SessionTypeEnum.P2P);
            MessageFragment fragment = new MessageFragment();
            fragment.setArguments(arguments);
            getSupportFragmentManager().beginTransaction()
                    .add(AppResourceIds.IdRes.message_fragment_container, fragment).commit();
        }
    }
}
