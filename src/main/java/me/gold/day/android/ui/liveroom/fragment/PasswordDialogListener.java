/*
 * Handles the confirm button of the room password dialog. It reads the text typed into the dialog
 * view and compares it with the room's attendee token, passed in as Password. On a match it opens
 * the room the way openRoom does for rooms without a token, except that the player intent carries
 * only the room and no image URL.
 */
package me.gold.day.android.ui.liveroom.fragment;

import android.content.DialogInterface;
import android.content.Intent;
import android.view.View;
import android.widget.EditText;
import android.widget.Toast;

import cn.calrenor.day.entity.GVideoRoom;
import cn.calrenor.day.res.AppResourceIds.IdRes;

import me.gold.day.android.ui.VideoPlayerActivity;

// 房间密码查看
class PasswordDialogListener implements DialogInterface.OnClickListener {
    final LiveAudioFragment owner;
    /**
     * mainView is the dialog's inflated content holding the password field, and room is the one
     * tapped in the list.
     */
    View mainView;String Password;GVideoRoom room;
    PasswordDialogListener(LiveAudioFragment owner, View mainView, String Password,GVideoRoom room){
        this.owner = owner;
        this.mainView =mainView;
        this.Password=Password;
        this.room = room;
    }
        @Override
        public void onClick(android.content.DialogInterface dialog,
                int which) {
            EditText pswEt = (EditText) mainView.findViewById(IdRes.edit_pwd);
            String psw = pswEt.getText().toString();
            // Blank or whitespace-only input gets an empty-password toast.
            if(psw.trim().length() == 0){
                Toast.makeText(owner.getActivity(), "密码不能为空！", Toast.LENGTH_SHORT).show();
            }else{
                // The comparison uses the untrimmed input, and trimming only guards emptiness.
                // With token "abc", typing " abc" fails and shows the wrong-password toast.
                if(psw.trim().length() > 0 && psw.equals(Password)){
                    // Mode 2 hands the room to the fragment's RoomClickListener instead of
                    // starting the player.
                    if(owner.mode == 2)
                    {
                        if(owner.roomClickListener != null)
                        {
                            owner.roomClickListener.onRoomClick(room);
                        }
                        
                    }else
                    {                        
                        Intent intent = new Intent();
                        intent.setClass(owner.context, VideoPlayerActivity.class);
                        intent.putExtra("object", room);
                        owner.startActivity(intent);
                        
                    }
                    
                    
                }else{
                    Toast.makeText(owner.getActivity(), "密码错误！", Toast.LENGTH_SHORT).show();
                }
            }
        }

    }
