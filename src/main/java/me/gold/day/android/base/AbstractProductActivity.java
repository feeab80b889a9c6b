/*
 * Base for product screens that derives indicator cycle values and runs a remote permission check.
 * loadCycleValues picks, from the first two cycle items, the value for a period string into
 * mainCycleValue or subCycleValue. PermissionCheckTask asks NewsDataHelper for authorization in
 * the background and records the outcome in the public fields permitted, checkFinished, errorCode
 * and errorInfo. showPermissionError later reads errorCode and errorInfo to choose between a retry
 * dialog and a toast. The hook methods return defaults: no permission check, no Optional and no
 * action.
 */
package me.gold.day.android.base;

import android.os.AsyncTask;

import cn.calrenor.day.api.AppConfig;
import cn.calrenor.day.entity.Optional;
import cn.calrenor.day.entity.TempObject;
import cn.calrenor.day.entity.response.CommonResponse;
import cn.calrenor.day.entity.response.CommonResponse4List;
import cn.calrenor.day.view.Candle;

import java.util.List;

import me.gold.day.android.entity.TjxCycleItem;
import me.gold.day.android.service.NewsDataHelper;
import me.gold.day.android.tools.DialogHelper;

public abstract class AbstractProductActivity extends BaseActivity {

    /**
     * Cycle items read by loadCycleValues; only the first two entries are used.
     */
    public List<TjxCycleItem> cycleItems;

    protected int mainCycleValue = 0;

    protected int subCycleValue = 0;

    /**
     * Outcome of PermissionCheckTask: permitted is set only on success, and checkFinished only
     * when a response arrived.
     */
    public boolean checkFinished = false;

    public boolean permitted = false;

    public String errorInfo = null;

    public String errorCode = null;

    public boolean needsPermissionCheck() {
        return false;
    }

    public Optional getOptional() {
        return null;
    }

    public void onAction(Candle candle, String id) {

    }

    public void showPermissionError() {
        AppConfig config = AppConfig.getInstance(this);
        // The retry dialog appears only when the "isInvestmentAdviser" flag (default true) is set
        // and the stored error code is "120002". Any other case shows errorInfo as a toast.
        if (config.getBoolean("isInvestmentAdviser", true) && "120002".equals(errorCode)) {
            DialogHelper.createConfirmDialog(this, errorInfo, new RetryLoadingListener(this), null).show();
        } else {
            showCusToast(errorInfo);
        }
    }

    public void loadCycleValues(String cycleId) {
        String period = cycleId;
        // Fewer than two items leaves both values unchanged, and items past the second are
        // ignored. A null cycleId throws NullPointerException here once at least two items exist.
        if (cycleItems != null && cycleItems.size() >= 2) {
            for (int i = 0; i < 2; i++) {
                TjxCycleItem cycleItem = cycleItems.get(i);
                // A longandshort of 0 fills mainCycleValue; any other value fills subCycleValue.
                // Example: for "min15" with items (0, min15=3) and (1, min15=-2), main becomes 3
                // and sub becomes -2. An unknown period string changes neither value, and two
                // items both marked 0 leave the second one's value.
                if (cycleItem.getLongandshort() == 0) {
                    if (period.equals("min5"))
                        mainCycleValue = cycleItem.getMin5();
                    else if (period.equals("min15"))
                        mainCycleValue = cycleItem.getMin15();
                    else if (period.equals("min30"))
                        mainCycleValue = cycleItem.getMin30();
                    else if (period.equals("min60"))
                        mainCycleValue = cycleItem.getMin60();
                    else if (period.equals("hr4"))
                        mainCycleValue = cycleItem.getHr4();
                    else if (period.equals("day"))
                        mainCycleValue = cycleItem.getDay();
                } else {
                    if (period.equals("min5"))
                        subCycleValue = cycleItem.getMin5();
                    else if (period.equals("min15"))
                        subCycleValue = cycleItem.getMin15();
                    else if (period.equals("min30"))
                        subCycleValue = cycleItem.getMin30();
                    else if (period.equals("min60"))
                        subCycleValue = cycleItem.getMin60();
                    else if (period.equals("hr4"))
                        subCycleValue = cycleItem.getHr4();
                    else if (period.equals("day"))
                        subCycleValue = cycleItem.getDay();
                }
            }
        }
    }

    public class PermissionCheckTask extends AsyncTask<String, Integer, CommonResponse4List<TjxCycleItem>> {

        // 可变长的输入参数，与AsyncTask.execute()对应
        @Override
        protected CommonResponse4List<TjxCycleItem> doInBackground(String... params) {
            // The params passed to execute are handed on, but checkPermission does not read them.
            return checkPermission(params);
        }

        protected CommonResponse4List<TjxCycleItem> checkPermission(String... params) {
            // Every path returns null, so the result reaches the caller only through the
            // activity's fields.
            CommonResponse<TempObject> result = NewsDataHelper.loadTjxAuth(AbstractProductActivity.this);
            if (result != null && result.isSuccess()) {
                permitted = true;
                checkFinished = true;
                NewsDataHelper.cacheRelationItems(AbstractProductActivity.this);
                return null;
            } else {
                // A failed response still counts as a finished check and keeps the server's code
                // and message. No response at all leaves checkFinished false and stores a fixed
                // message, leaving errorCode unchanged.
                if (result != null) {
                    checkFinished = true;
                    errorCode = result.getErrorCode();
                    errorInfo = result.getErrorInfo();
                } else {
                    checkFinished = false;
                    errorInfo = "\u5929\u7391\u7ebf\u6743\u9650\u68c0\u67e5\u5931\u8d25\uff0c\u8bf7\u7a0d\u5019\u518d\u8bd5\uff01";
                }
                return null;
            }
        }
    }
}
