/*
 * Callback that receives a loaded CommonResponse of TeacherBean entries in one call.
 */
package me.gold.day.android.callback;

import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.entity.TeacherBean;

public interface TeacherListListener {
	void onTeachersLoaded(CommonResponse<TeacherBean> response);
}
