/*
 * Decides what happens when a row of the live-room list is tapped; header rows are ignored. It
 * first blocks a logged-in user who was forced out within the last seven days. It then applies
 * level and login rules. Anonymous users are sent to the login screen for rooms with a positive
 * level, and may open free rooms only when the stored last-viewing day is earlier than today.
 * Logged-in users open free rooms directly, while higher-level rooms are checked first by the
 * fragment's EnterRoomTask. Every path that opens a room ends in LiveAudioFragment.openRoom.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;
import android.widget.Toast;

import cn.calrenor.day.dao.UserDao;
import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.entity.trude.UserInfo;
import cn.calrenor.day.res.AppResourceIds.ResString;

import com.prinono.gensee.video.util.ForceOutRecorder;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.HashMap;

import me.gold.day.android.tools.UmengStats;
import me.gold.day.android.ui.LoginFloatActivity;
import me.gold.day.android.ui.liveroom.common.PrefsUtils;
import me.gold.day.android.ui.liveroom.util.StringUtils;

class ItemClickListener implements AdapterView.OnItemClickListener {

		final LiveAudioFragment owner;

		ItemClickListener(LiveAudioFragment owner) {
			this.owner = owner;
		}

		@Override
		public void onItemClick(AdapterView<?> parent, View v, int position, long id) {
			// Header views take the first positions in the list's numbering, so any position below
			// the header count is a header row and is deliberately left without an action.
			if(position < owner.listView.getHeaderViewsCount())
			{
				//header处理
			}else
			{
			    UserDao userDao = new UserDao(owner.context);
				// The adapter reached through parent is the list's header-wrapping adapter, so the
				// raw position maps straight to the room without subtracting the header count.
				GVideoRoom room = (GVideoRoom)parent.getAdapter().getItem(position);
				UmengStats.onEventWithLabel(owner.context, owner.context.getResources().getString(ResString.umeng_click_video_list), StringUtils.valueOrDefault(room.getSubject(), ""));			    
			    if (userDao.isLoggedIn()) {
			        UserInfo _userInfo = userDao.getUserInfo();
			        if (_userInfo != null) {
			            // Force-out count and time are kept per user id.
			            int _out_force_count = ForceOutRecorder.getForceOutCount(owner.context, _userInfo.getUserId());
			            long _out_force_time = ForceOutRecorder.getForceOutTime(owner.context, _userInfo.getUserId());
			            // The window is 24*60*60*1000*7 = 604,800,000 ms, seven days, which still
			            // fits in an int. A user with at least one force-out inside that window
			            // gets a toast, and the method returns before any login or level handling.
			            if ((_out_force_count >= 1) && ((System.currentTimeMillis() - _out_force_time) <= (24*60*60*1000*7))) {
			                Toast.makeText(owner.context, owner.context.getResources().getString(ResString.video_out_force), Toast.LENGTH_SHORT).show();
			                return;
			            }
			        }
			    }
			    
				// A null room or a room without an id does nothing.
				if(room != null && room.getId() != null)
				{
					String token = room.getAttendeeToken();
					if(!userDao.isLoggedIn())
					{
						//未登录
					    HashMap<String, String> _params = new HashMap<String, String>();
					    _params.put("attendeeJoinUrl", room.getAttendeeJoinUrl());
					    _params.put("number", room.getNumber());
					    _params.put("id", room.getId());
					    _params.put("attendeeToken", token);
					    _params.put("status", room.getStatus() + "");
					    _params.put("roomId", room.getRoomId() + "");
					    _params.put("subject", room.getSubject());
					    UmengStats.onEventWithLabel(owner.context, owner.context.getResources().getString(ResString.umeng_click_video_list_unlogin), StringUtils.valueOrDefault(room.getSubject(), ""));

					    // A positive level means an anonymous user must log in first, so the login
					    // screen is shown instead of the room.
					    if(room.getLevel() > 0)
					    {
					        Intent intent = new Intent(owner.getActivity(), LoginFloatActivity.class);
					        owner.getActivity().startActivity(intent);
					    }else
					    {
					        // Reads the last anonymous viewing time in milliseconds; 0 is returned
					        // when nothing is stored.
					        long time = PrefsUtils.getLong(owner.context,
					                "user_info", "unlogin_look_video",0L);
					        if(time >= 0){
					            
					            try {
					                // Formatting as yyyyMMdd turns a day into an eight-digit
					                // number whose numeric order matches calendar order. So now -
					                // lastDay > 0 means a later calendar day, whatever the hour. A
					                // visit earlier the same day gives zero and leads to the login
					                // screen.
					                SimpleDateFormat df = new SimpleDateFormat("yyyyMMdd");//设置日期格式
					                long lastDay = Long.parseLong(df.format(new Date(time)));
					                long now =  Long.parseLong(df.format(new Date(System.currentTimeMillis())));
					                if(now - lastDay > 0){
					                    owner.openRoom(room);
					                }else
					                {
					                    Intent intent = new Intent(owner.getActivity(), LoginFloatActivity.class);
					                    owner.getActivity().startActivity(intent);
					                }
					            } catch (NumberFormatException e) {
					                e.printStackTrace();
					            }
					            
					        }
					    }
					    
					    
					}else
					{
					    // For logged-in users, a positive level needs a server check before the
					    // room opens; level 0 or below opens directly.
					    if(room.getLevel() > 0)
					    {
					        // The task runs on a fresh inner instance bound to this fragment; on
					        // success it calls openRoom itself.
					        owner.new EnterRoomTask(userDao.getUserInfo(), room).execute(new Void[0]);
					    }else
					    {					        
					        owner.openRoom(room);
					    }
					}
				}
			}
			
		}
	}
