package me.gold.day.android.ui.register;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.widget.Button;
import android.widget.EditText;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;

import me.gold.day.android.testing.StandIn;
import me.gold.day.android.ui.MainActivity;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class RegisterTest {
    static final String PHONE = "13912345678";

    @Rule
    public final StandIn server = new StandIn();

    <T extends Activity> T start(Class<T> type, Intent intent) {
        return Robolectric.buildActivity(type, intent.setClass(RuntimeEnvironment.getApplication(), type)).setup().get();
    }

    static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    /** The code screen for PHONE, once its voice code has been sent. */
    ReginputValicodeAct codeScreen() {
        ReginputValicodeAct codeScreen = start(ReginputValicodeAct.class, new Intent().putExtra("phone", PHONE));
        StandIn.waitFor(() -> codeScreen.codeKey != null, 5000);
        return codeScreen;
    }

    /** The code the server sent to PHONE. */
    static String sentCode() {
        return StandIn.get("account", "codes." + PHONE + ".code").replace("\"", "");
    }

    @Test
    public void registersWithTheVoiceCodeAndLogsIn() {
        ReginputPhoneAct phoneScreen = start(ReginputPhoneAct.class, new Intent());
        type(phoneScreen, AppResourceIds.IdRes.et_phonenumber, " " + PHONE + " ");
        phoneScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        Intent next = shadowOf(phoneScreen).getNextStartedActivity();
        assertEquals(PHONE, next.getStringExtra("phone"));

        ReginputValicodeAct codeScreen = start(ReginputValicodeAct.class, next);
        StandIn.waitFor(() -> codeScreen.codeKey != null, 5000);
        assertEquals("true", StandIn.get("account", "codes." + PHONE + ".voice"));
        Button getCode = (Button) codeScreen.findViewById(AppResourceIds.IdRes.get_code);
        assertFalse(getCode.isEnabled());
        assertTrue(getCode.getText().toString().matches("[1-5]?\\d"));
        type(codeScreen, AppResourceIds.IdRes.et_valicode, sentCode());
        codeScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        StandIn.waitFor(() -> codeScreen.isFinishing(), 5000);

        ReginputPwdAct passwordScreen = start(ReginputPwdAct.class, shadowOf(codeScreen).getNextStartedActivity());
        type(passwordScreen, AppResourceIds.IdRes.et_pwd, "secret66");
        passwordScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        StandIn.waitFor(() -> passwordScreen.isFinishing(), 5000);

        assertEquals(MainActivity.class.getName(), shadowOf(passwordScreen).getNextStartedActivity().getComponent().getClassName());
        UserInfo user = new UserDao(passwordScreen).getUserInfo();
        assertEquals("用户5678", user.getNickName());
        assertEquals(PHONE, user.getMobile());
        assertEquals("1002", user.getUserId());
        assertEquals("\"secret66\"", StandIn.get("account", "users.1002.password"));
    }

    @Test
    public void refusesABadPhoneAShortPasswordAndAWrongCode() {
        ReginputPhoneAct phoneScreen = start(ReginputPhoneAct.class, new Intent());
        type(phoneScreen, AppResourceIds.IdRes.et_phonenumber, "1391234");
        phoneScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        assertEquals("请输入正确的手机号！", ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(phoneScreen).getNextStartedActivity());

        ReginputValicodeAct codeScreen = codeScreen();
        type(codeScreen, AppResourceIds.IdRes.et_valicode, "000000".equals(sentCode()) ? "111111" : "000000");
        codeScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertFalse(codeScreen.isFinishing());

        ReginputPwdAct passwordScreen = start(ReginputPwdAct.class, new Intent().putExtra("phone", PHONE));
        type(passwordScreen, AppResourceIds.IdRes.et_pwd, "12345");
        passwordScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        assertEquals("密码必须为6-16个字符！", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void theServerRefusesARegisteredMobileAndACodeItDidNotSend() {
        ReginputPwdAct passwordScreen = start(ReginputPwdAct.class,
                new Intent().putExtra("phone", "13800138000").putExtra("code", "123456").putExtra("codekey", "k"));
        type(passwordScreen, AppResourceIds.IdRes.et_pwd, "secret66");
        passwordScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        StandIn.waitFor(() -> "手机号已存在！".equals(ShadowToast.getTextOfLatestToast()), 5000);

        passwordScreen = start(ReginputPwdAct.class, new Intent().putExtra("phone", PHONE).putExtra("code", "123456").putExtra("codekey", "k"));
        type(passwordScreen, AppResourceIds.IdRes.et_pwd, "secret66");
        passwordScreen.findViewById(AppResourceIds.IdRes.btn_register).performClick();
        StandIn.waitFor(() -> "验证码错误".equals(ShadowToast.getTextOfLatestToast()), 5000);
        assertTrue(passwordScreen.registerButton.isEnabled());
        assertFalse(new UserDao(passwordScreen).isLoggedIn());
    }

    @Test
    public void anSmsFillsInTheCodeAndTheCountdownEndsInAResend() {
        ReginputValicodeAct codeScreen = codeScreen();
        // an SMS-DELIVER PDU: "Your code is 482913, valid 5 minutes"
        String hex = "00040B913121436587F900005110621125000024D9775D0E1ABFC965507A0EA2E164B9D88C05B287D96932A8066AA7DD757A790E";
        byte[] pdu = new byte[hex.length() / 2];
        for (int i = 0; i < pdu.length; i++) {
            pdu[i] = (byte) Integer.parseInt(hex.substring(2 * i, 2 * i + 2), 16);
        }
        codeScreen.sendBroadcast(new Intent("android.provider.Telephony.SMS_RECEIVED")
                .putExtra("pdus", new Object[] {pdu}).putExtra("format", "3gpp"));
        shadowOf(android.os.Looper.getMainLooper()).idle();
        assertEquals("482913", codeScreen.codeInput.getText().toString());

        codeScreen.countdownRemaining = 1;
        shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertTrue(codeScreen.getCodeButton.isEnabled());
        assertEquals("重新获取", codeScreen.getCodeButton.getText().toString());
    }
}
