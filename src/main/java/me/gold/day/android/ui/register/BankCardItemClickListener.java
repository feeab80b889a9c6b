/*
 * Turns a tap on a bank card row into an in-app broadcast carrying that card's number and bank
 * name, then closes the list screen.
 */
package me.gold.day.android.ui.register;

import android.content.Intent;
import android.view.View;
import android.widget.AdapterView;

import cn.calrenor.day.entity.response.CommonResponse;

import me.gold.day.android.entity.MyBankCardEntity;

class BankCardItemClickListener implements AdapterView.OnItemClickListener
{

	final MyBankCardActivity.LoadBankCardTask holder;
	final CommonResponse<MyBankCardEntity> response;
	
	BankCardItemClickListener(MyBankCardActivity.LoadBankCardTask holder, CommonResponse<MyBankCardEntity> response)
	{
		this.holder = holder;
		this.response = response;
	}
	
	@Override
	public void onItemClick(AdapterView<?> parent, View view, int position, long id)
	{
		// position indexes straight into the response's bank list, so the rows must be that list
		// in the same order.
		String openbank = response.getData().getListBank().get(position).getOpenbank();
		String cardno = response.getData().getListBank().get(position).getCardno();
		
	    Intent intent = new Intent();
	    intent.setAction("MYBANKCARD");
	    // Setting the package limits delivery of the broadcast to receivers inside this app.
	    intent.setPackage(holder.activity.getPackageName());
	    intent.putExtra("bankNumber", cardno);
	    intent.putExtra("name", openbank);
        holder.activity.sendBroadcast(intent);
        
		holder.activity.doMyfinish();
		
	}
}
