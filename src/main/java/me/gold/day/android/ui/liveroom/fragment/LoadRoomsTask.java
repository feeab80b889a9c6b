/*
 * Loads the room list in the background from the URL passed to execute, then on the UI thread
 * replaces the adapter contents. It also fills the header with any room whose level is -1. It
 * reads and writes the owner's package-visible views and fields directly, so it may only run after
 * the owner's views exist. onPreExecute refreshes the banner before the network call starts.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.os.AsyncTask;
import android.text.TextUtils;
import android.view.View;

import cn.calrenor.day.entity.GVideoRoom;

import java.util.ArrayList;
import java.util.Date;
import java.util.List;

import me.gold.day.android.ui.liveroom.common.LiveDataHelper;
import me.gold.day.android.ui.liveroom.util.StringUtils;

// 加载直播间接口
class LoadRoomsTask extends AsyncTask<String, Integer, List<GVideoRoom>> {

	final LiveAudioFragment owner;
	final boolean isRefresh;

		LoadRoomsTask(LiveAudioFragment owner, boolean isRefresh) {
			this.owner = owner;
			this.isRefresh = isRefresh;
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			// Runs on the UI thread before doInBackground, so the banner request starts alongside
			// the list request.
			owner.loadBanner(isRefresh);
			
		}
		
		@Override
		protected List<GVideoRoom> doInBackground(String... params) {
			return requestRooms(params);
		}

		@Override
		protected void onPostExecute(List<GVideoRoom> result) {			
			showRooms(result);
		}
		
		protected List<GVideoRoom> requestRooms(String... params)
		{
			// params[0] is the list URL built by loadRooms.
			return LiveDataHelper.parseVideoRooms(owner.context, params[0]);
		}
		
		protected void showRooms(List<GVideoRoom> rooms)
		{
			// Results that arrive after the fragment is detached are dropped.
			if (owner.isAdded()) {
				// The refresh spinner stops even when loading failed.
				owner.refreshListView.onPullDownRefreshComplete();				
				// A null result keeps the previous list and header untouched.
				if (rooms != null) {
					owner.refreshListView.setLastUpdatedLabel(owner.dateFormat.format(new Date()));
					owner.adapter.clear();
					//设置头部填充view显示
					if(owner.headerView != null)
					{
						owner.headerView.setVisibility(View.VISIBLE);
					}
				    // Index i below refers to this copy, which is also the list given to
				    // JoinRoomClickListener, so the header tag and that list stay aligned.
				    List<GVideoRoom> _temps = new ArrayList<GVideoRoom>();
					for (GVideoRoom room : rooms) {
						owner.adapter.add(room);
						_temps.add(room);
					}
					owner.adapter.notifyDataSetChanged();
				
					// If several rooms have level -1, the last one wins, because each overwrites
					// the header text, tag and listener. For example, rooms [level 3, -1, -1]
					// leave the header showing the third room with tag 2. With no such room, the
					// header keeps what an earlier load set.
					for (int i = 0; i < _temps.size(); i++) {
					 if (_temps.get(i).getLevel()==(-1)) {
					     if (owner.headerTime != null) {
	                            owner.headerTime.setText(StringUtils
	                                    .valueOrDefault(_temps.get(i).getLiveTime(), ""));
					     }
		                    if (owner.headerTitle != null) {
		                        owner.headerTitle.setText(StringUtils
		                                .valueOrDefault(_temps.get(i).getSubject(), ""));
		                    }
		                    if (owner.headerImage != null) {
		                        String url = _temps.get(i).getLiveLogoV2();
		                        // Both branches hand the URL to the loader; only a non-empty URL
		                        // also forces the image visible.
		                        if (!TextUtils.isEmpty(url)) {
		                            owner.headerImage.setVisibility(View.VISIBLE);
		                            owner.imageLoader.displayImage(url, owner.headerImage,
		                                    owner.displayOptions);
		                        } else {
		                            owner.imageLoader.displayImage(url, owner.headerImage,
		                                    owner.displayOptions);
		                        }
		                    }
	                        // The tag holds the featured room's index into _temps for the click
	                        // listener.
	                        owner.headerView.setTag(i);
	                        owner.headerView.setOnClickListener(new JoinRoomClickListener(this, _temps));
                    
                }
				}

			}

          
			}
		}
	}
