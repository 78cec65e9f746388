/*
 * Search form for users by nickname and for groups by name. Each button trims its own field; empty
 * input shows a toast and refocuses that field, while a non-empty keyword opens the matching
 * results screen with the keyword as an extra. The two searches share no state.
 */
package com.activity;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.Toast;

import com.baidu.mobstat.StatService;
import com.sybelor.seeyou.R;

public class FindFriendsActivity extends Activity {
	private EditText mKeywordsFriends;
	private EditText mKeywordsGroups;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.findfriends);
		mKeywordsFriends = (EditText) findViewById(R.id.txtKeywordsFriends);
		mKeywordsGroups = (EditText) findViewById(R.id.txtKeywordsGroups);

		//按昵称查找C友
		Button mBtnSearchFriends = (Button) findViewById(R.id.btnSearchFriends);
		mBtnSearchFriends.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Trimming makes input of only spaces count as empty, and the trimmed text is the
				// keyword that gets sent.
				String strKeywords = mKeywordsFriends.getText().toString().trim();
				if (strKeywords.length() == 0) {
					Toast.makeText(FindFriendsActivity.this, "请输入昵称！", Toast.LENGTH_SHORT).show();
					mKeywordsFriends.requestFocus();
				} else {
					Intent intent = new Intent(FindFriendsActivity.this, SearchFriendsActivity.class);
					// The user search also receives CID "0"; the group search below is given only
					// the keyword.
					intent.putExtra("CID", "0");
					intent.putExtra("Keywords", strKeywords);
					startActivity(intent);
				}
			}
		});

		//按名称查找群组
		Button mBtnSearchGroups = (Button) findViewById(R.id.btnSearchGroups);
		mBtnSearchGroups.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				String strKeywords = mKeywordsGroups.getText().toString().trim();
				if (strKeywords.length() == 0) {
					Toast.makeText(FindFriendsActivity.this, "请输入群组名称！", Toast.LENGTH_SHORT).show();
					mKeywordsGroups.requestFocus();
				} else {
					Intent intent = new Intent(FindFriendsActivity.this, SearchGroupsActivity.class);
					intent.putExtra("Keywords", strKeywords);
					startActivity(intent);
				}
			}
		});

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
