/*
 * Takes the result of a support toggle for one analyst post and either shows a failure toast or
 * flips the post's support flag and count, then has the adapter redraw.
 */
package me.gold.day.android.adapter2;

import android.widget.Toast;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.entity.AnalystView;
import me.gold.day.android.login.ProfileLoader;

class AnalystSupportResultListener implements ProfileLoader.ProfileCallback{
    final AnalystAdapter owner;
    final AnalystView analystView;
    
    AnalystSupportResultListener(AnalystAdapter owner,AnalystView analystView){
        this.owner = owner;
        this.analystView = analystView;
    }
    
    @Override
    public void onResult(CommonResponse<Object> result) {
        // A null or unsuccessful response leaves the bean as it was, so the row keeps its old
        // count and check state.
        if(result == null || !result.isSuccess() || analystView == null){
            Toast.makeText(owner.context, owner.context.getResources().getString(AppResourceIds.ResString.str_operator_fail),Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Example: supported with count 3 becomes unsupported with 2, and unsupported with 3
        // becomes supported with 4. A supported count already at 0 stays at 0 instead of going
        // negative.
        if(analystView.isCurrentUserSupport()){
            analystView.setCurrentUserSupport(false);
            if(analystView.getSupportCount() > 0){
                analystView.setSupportCount(analystView.getSupportCount() - 1);
            }
        }else {
            analystView.setCurrentUserSupport(true);
            analystView.setSupportCount(analystView.getSupportCount() + 1);
        }
        
        owner.notifyDataSetChanged();
    }
    
}
