/*
 * Handles the result of a support toggle on one trade call. A failure shows a toast; a success
 * flips the call's support flag, moves its count by one and redraws through the adapter.
 */
package me.gold.day.android.adapter2;

import android.widget.Toast;

import cn.calrenor.day.res.AppResourceIds;
import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.login.ProfileLoader;
import me.gold.day.android.ui.liveroom.common.entity.CallList;

class CallSupportResultListener implements ProfileLoader.ProfileCallback{
    final CallListAdapter owner;
    final CallList callList;
    
    CallSupportResultListener(CallListAdapter owner,CallList callList){
        this.owner = owner;
        this.callList = callList;
    }
    
    @Override
    public void onResult(CommonResponse<Object> result) {
        // A null or unsuccessful response leaves the call unchanged, so its row keeps the old
        // count and check state.
        if(result == null || !result.isSuccess() || callList == null){
            Toast.makeText(owner.context, owner.context.getResources().getString(AppResourceIds.ResString.str_operator_fail),Toast.LENGTH_SHORT).show();
            return;
        }
        
        // Example: flagged with count 5 becomes unflagged with 4, and unflagged with 0 becomes
        // flagged with 1. Flagged with 0 stays at 0 rather than going negative.
        if(callList.isCommentSupportFlag()){
            callList.setCommentSupportFlag(false);
            if(callList.getCommentSupportNum() > 0){
                callList.setCommentSupportNum(callList.getCommentSupportNum() - 1);
            }
        }else {
            callList.setCommentSupportFlag(true);
            callList.setCommentSupportNum(callList.getCommentSupportNum() + 1);
        }
        
        owner.notifyDataSetChanged();
    }
    
}
