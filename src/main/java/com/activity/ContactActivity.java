/*
 * Lists the phone's contacts and marks which numbers belong to registered users. onCreate reads
 * every phone number sorted by display name, shows the list through ContactAdapter, and then
 * starts one worker thread that asks the server about each number in turn. Each answer comes back
 * on the main thread, sets the contact's status and tells the adapter to redraw, so rows change
 * from unknown to "1" or "2" while the screen is open.
 */
package com.activity;

import android.app.Activity;
import android.database.Cursor;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.provider.ContactsContract;
import android.view.View;
import android.widget.Button;
import android.widget.ListView;

import com.adapter.ContactAdapter;
import com.baidu.mobstat.StatService;
import com.data.ContactData;
import com.net.HttpTask;
import com.sybelor.seeyou.R;
import com.util.ParseJson;

import java.util.ArrayList;

public class ContactActivity extends Activity {
	private ArrayList<ContactData> listContact = new ArrayList<ContactData>();
	private ContactAdapter adapter;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.contact);

		//读取手机通讯录
		Cursor cursor = getContentResolver().query(ContactsContract.CommonDataKinds.Phone.CONTENT_URI,
				new String[] { ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME, ContactsContract.CommonDataKinds.Phone.NUMBER },
				null, null, ContactsContract.CommonDataKinds.Phone.DISPLAY_NAME);
		if (cursor != null) {
			while (cursor.moveToNext()) {
				ContactData contact = new ContactData();
				contact.setContactName(cursor.getString(0));
				// Every character other than a digit or '+' is removed, so "+1 (23) 4-5" becomes
				// "+12345" before it is shown and sent.
				contact.setContactPhone(cursor.getString(1).replaceAll("[^0-9+]", ""));
				listContact.add(contact);
			}
			cursor.close();
		}
		adapter = new ContactAdapter(this, listContact);
		ListView lsContact = (ListView) findViewById(R.id.listView);
		lsContact.setAdapter(adapter);

		//逐个查询是否已注册：已注册的可加为好友，未注册的（状态2）可短信邀请
		new Thread() {
			public void run() {
				for (final ContactData contact : listContact) {
					// The number goes into the query unencoded; the cleaning above leaves only
					// digits and '+'.
					new HttpTask("http://203.0.113.10/GetMobilePhone.aspx?platform=Android&mobile=" + contact.getContactPhone(),
							new Handler(Looper.getMainLooper()) {
						public void handleMessage(Message msg) {
							// A failed request leaves the status unset, so that contact stays in
							// its unknown state.
							if (msg.arg1 == 1) {
								String strUserID = ParseJson.parseGetMobile(((StringBuffer) msg.obj).toString());
								// A null, empty or "0" user ID from the reply all count as not
								// registered.
								boolean registered = strUserID != null && strUserID.length() != 0 && !"0".equals(strUserID);
								contact.setContactStatus(registered ? "1" : "2");
								adapter.notifyDataSetChanged();
							}
						}
					}).run();
				}
			}
		}.start();

		Button mBtnBack = (Button) findViewById(R.id.btnBack);
		mBtnBack.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				finish();
			}
		});
	}

	@Override
	public void onResume() {
		super.onResume();
		StatService.onResume(this);
	}

	@Override
	public void onPause() {
		super.onPause();
		StatService.onPause(this);
	}
}
