/*
 * Shows and edits the logged-in user's profile. LoadTask fetches the profile center and the bean
 * log and fills the views. UpdateTask changes the nickname, password or avatar, and updates the
 * shared user object before the request. On success it saves the user through UserDao and reloads;
 * on failure it reloads the user from UserDao. Avatar changes first go through an image picker and
 * a copy into the cache directory.
 */
package me.gold.day.android.ui;

import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Bundle;
import android.text.InputType;
import android.view.View;
import android.widget.ArrayAdapter;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.response.CommonApiResult;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.trude.PersonCenterEntity;
import cn.calrenor.day.entity.trude.UserGlodBean;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds;

import com.nostra13.universalimageloader.core.ImageLoader;

import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

import me.gold.day.android.base.BaseActivity;
import me.gold.day.android.service.UserService;
import me.gold.day.android.ui.liveroom.util.ContentHelper;

/**
 * The logged-in user's center: avatar (picked and uploaded), nickname, mobile, password change,
 * beans and their log.
 */
public class PersonalCenterActivity extends BaseActivity implements View.OnClickListener {
    /**
     * Request code for the image picker.
     */
    static final int PICK_AVATAR = 1;
    /**
     * Kinds of UpdateTask; PASSWORD shares the value 1 with PICK_AVATAR, but the two are never
     * compared with each other.
     */
    static final int NICKNAME = 0;
    static final int PASSWORD = 1;
    static final int AVATAR = 2;

    /**
     * Read from UserDao, changed in place by UpdateTask, saved on success and read again on
     * failure.
     */
    UserInfo user;
    ImageView avatarView;
    TextView nickNameView;
    TextView mobileView;
    TextView beansView;
    /**
     * The bean log rows, replaced on each successful load.
     */
    ArrayAdapter<UserGlodBean> pointsAdapter;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(AppResourceIds.LayoutRes.activity_personal_center);
        setAppCommonTitle("个人中心");
        user = new UserDao(this).getUserInfo();
        avatarView = (ImageView) findViewById(AppResourceIds.IdRes.img_person);
        nickNameView = (TextView) findViewById(AppResourceIds.IdRes.tv_nickname);
        mobileView = (TextView) findViewById(AppResourceIds.IdRes.tv_mobile);
        beansView = (TextView) findViewById(AppResourceIds.IdRes.tv_beans);
        pointsAdapter = new ArrayAdapter<UserGlodBean>(this, android.R.layout.simple_list_item_1, new ArrayList<UserGlodBean>());
        ((ListView) findViewById(AppResourceIds.IdRes.list_view)).setAdapter(pointsAdapter);
        findViewById(AppResourceIds.IdRes.ll_avatar).setOnClickListener(this);
        findViewById(AppResourceIds.IdRes.ll_nickname).setOnClickListener(this);
        findViewById(AppResourceIds.IdRes.ll_password).setOnClickListener(this);
        // Loads the profile and the log on open.
        new LoadTask().execute();
    }

    @Override
    public void onClick(View v) {
        int id = v.getId();
        if (id == AppResourceIds.IdRes.ll_avatar) {
            // Any image source; the pick comes back in onActivityResult.
            startActivityForResult(new Intent(Intent.ACTION_GET_CONTENT).setType("image/*"), PICK_AVATAR);
        } else if (id == AppResourceIds.IdRes.ll_nickname) {
            final EditText input = new EditText(this);
            input.setText(nickNameView.getText());
            new AlertDialog.Builder(this).setTitle("修改昵称").setView(input)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            String name = input.getText().toString().trim();
                            // A blank name gets a toast, and the dialog closes anyway as
                            // AlertDialog buttons do.
                            if (name.length() == 0) {
                                showCusToast("昵称不能为空");
                            } else {
                                new UpdateTask(NICKNAME).execute(name);
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        } else if (id == AppResourceIds.IdRes.ll_password) {
            final EditText oldInput = passwordInput("原密码");
            final EditText newInput = passwordInput("新密码(6-16位)");
            LinearLayout inputs = new LinearLayout(this);
            inputs.setOrientation(LinearLayout.VERTICAL);
            inputs.addView(oldInput);
            inputs.addView(newInput);
            new AlertDialog.Builder(this).setTitle("修改密码").setView(inputs)
                    .setPositiveButton("确定", new DialogInterface.OnClickListener() {
                        @Override
                        public void onClick(DialogInterface dialog, int which) {
                            // Only the new password is checked; the old one goes as typed.
                            if (!ContentHelper.isValidPassword(newInput.getText().toString())) {
                                showCusToast("密码必须为6-16个字符！");
                            } else {
                                // Passed as values[0] old and values[1] new, which UpdateTask
                                // relies on.
                                new UpdateTask(PASSWORD).execute(oldInput.getText().toString(), newInput.getText().toString());
                            }
                        }
                    }).setNegativeButton("取消", null).show();
        }
    }

    EditText passwordInput(String hint) {
        EditText input = new EditText(this);
        input.setHint(hint);
        // Text input with masked characters.
        input.setInputType(InputType.TYPE_CLASS_TEXT | InputType.TYPE_TEXT_VARIATION_PASSWORD);
        return input;
    }

    /** The picked picture is copied to a file, which is uploaded. */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        if (requestCode != PICK_AVATAR || resultCode != RESULT_OK || data == null || data.getData() == null) {
            return;
        }
        // A fixed name in the cache directory, overwritten by each pick.
        File file = new File(getCacheDir(), "avatar.png");
        try {
            InputStream in = getContentResolver().openInputStream(data.getData());
            OutputStream out = new FileOutputStream(file);
            byte[] buffer = new byte[8192];
            // Copies in 8 KB chunks until read returns no more bytes.
            for (int n; (n = in.read(buffer)) > 0; ) {
                out.write(buffer, 0, n);
            }
            in.close();
            out.close();
            // Uploads only after the whole copy succeeded.
            new UpdateTask(AVATAR).execute(file.getPath());
        } catch (Exception e) {
            // Any open, read or write failure gives a toast and skips the upload.
            showCusToast("读取图片失败");
        }
    }

    class LoadTask extends AsyncTask<Void, Void, Object[]> {
        @Override
        protected Object[] doInBackground(Void... params) {
            UserService service = new UserService(PersonalCenterActivity.this);
            // Both calls run on the background thread and come back as {center, points}.
            return new Object[] {service.getPersonCenter(user), service.getPointList(user, 1)};
        }

        @SuppressWarnings("unchecked")
        @Override
        protected void onPostExecute(Object[] result) {
            // The casts rely on the element order built in doInBackground.
            CommonResponse<PersonCenterEntity> center = (CommonResponse<PersonCenterEntity>) result[0];
            // A failed center call leaves every view, the log included, unchanged.
            if (center == null || !center.isSuccess() || center.getData() == null) {
                showCusToast(center == null ? "网络异常，请重试！" : center.getErrorInfo());
                return;
            }
            nickNameView.setText(center.getData().getNickName());
            mobileView.setText(center.getData().getMobileNum());
            beansView.setText(center.getData().getPoint() + "金豆");
            // An empty or missing avatar URL keeps the current image.
            if (center.getData().getAvatarPic() != null && center.getData().getAvatarPic().length() > 0) {
                ImageLoader.getInstance().displayImage(center.getData().getAvatarPic(), avatarView);
            }
            // A null log keeps the old rows; otherwise they are replaced.
            if (result[1] != null) {
                pointsAdapter.clear();
                pointsAdapter.addAll((List<UserGlodBean>) result[1]);
            }
        }
    }

    /** Changes the nickname (value), the password (old, new) or the avatar (file path). */
    class UpdateTask extends AsyncTask<String, Void, CommonApiResult> {
        /**
         * NICKNAME or PASSWORD pick their branch; any other value uploads an avatar.
         */
        final int what;
        /**
         * Kept so onPostExecute can read the new password.
         */
        String[] values;

        UpdateTask(int what) {
            this.what = what;
        }

        @Override
        protected void onPreExecute() {
            // Hidden again at the start of onPostExecute.
            showNetLoadingProgressDialog("正在提交...");
        }

        @Override
        protected CommonApiResult doInBackground(String... values) {
            this.values = values;
            UserService service = new UserService(PersonalCenterActivity.this);
            if (what == NICKNAME) {
                // Changes the shared user before the request; a failure undoes it by reloading.
                user.setNickName(values[0]);
                return service.updateNickName(user);
            } else if (what == PASSWORD) {
                // the service sends the user's password as the old one
                user.setPassword(values[0]);
                return service.modifyPassword(user, values[1]);
            }
            // values[0] is the cached file path from onActivityResult.
            return service.uploadAvatar(values[0], user);
        }

        @Override
        protected void onPostExecute(CommonApiResult result) {
            hideNetLoadingProgressDialog();
            if (result != null && result.isSuccess()) {
                if (what == PASSWORD) {
                    // On success the user switches to the new password before it is saved.
                    user.setPassword(values[1]);
                }
                new UserDao(PersonalCenterActivity.this).saveUser(user);
                showCusToast("修改成功");
                // Reloads so the screen shows the server's values.
                new LoadTask().execute();
            } else {
                // the stored user stays as it was
                user = new UserDao(PersonalCenterActivity.this).getUserInfo();
                showCusToast(result == null || result.getErrorInfo() == null ? "修改失败" : result.getErrorInfo());
            }
        }
    }
}
