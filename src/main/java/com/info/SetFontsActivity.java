/*
 * Lets the user pick a big, middle or small font size and saves it as a string under setFontsSize
 * in the data preferences. onCreate reads the saved size to pre-check a radio button. The group
 * listener maps the chosen label to 25, 16 or 12 in getFontSize, and the OK button writes
 * getFontSize back. Choosing a button changes nothing stored; only OK commits.
 */
package com.info;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.Toast;

import com.sybelor.seeyou.R;

public class SetFontsActivity extends Activity {

	private String getFontSize;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.info_setfonts);

		SharedPreferences sharedata = getSharedPreferences("data",
				Context.MODE_PRIVATE);

		float ffontSize;
		// No saved size means 16, the middle option; a saved value that parseFloat cannot read
		// throws NumberFormatException here.
		if (sharedata.getString("setFontsSize", null) == null) {
			ffontSize = 16;
		} else {
			ffontSize = Float.parseFloat(sharedata.getString("setFontsSize", null));
		}
		// Holds the raw saved string, or null, so pressing OK without touching the selection
		// writes back the same value.
		getFontSize = sharedata.getString("setFontsSize", null);
		
		RadioButton rbBig = (RadioButton) findViewById(R.id.radioBig);
		RadioButton rbMiddle = (RadioButton) findViewById(R.id.radioMiddle);
		RadioButton rbSmall = (RadioButton) findViewById(R.id.radioSmall);
		
		// Only 25, 16 and 12 select a button, so any other saved size leaves all unchecked. This
		// runs before the listener is attached; getFontSize already holds the saved size.
		if(ffontSize == 25){
			rbBig.setChecked(true);
		}
		if(ffontSize == 16){
			rbMiddle.setChecked(true);
		}
		if(ffontSize == 12){
			rbSmall.setChecked(true);
		}
		
		RadioGroup group = (RadioGroup) findViewById(R.id.radioGroup);
		group.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {

			@Override
			public void onCheckedChanged(RadioGroup group, int checkedId) {
				// Reads the group's checked id and that button's label; a label other than 大, 中 or
				// 小 leaves getFontSize as it was.
				int radioButtonId = group.getCheckedRadioButtonId();
                RadioButton rb = (RadioButton)SetFontsActivity.this.findViewById(radioButtonId);
                String selectFontSize = (String) rb.getText();
                
                
                if(selectFontSize.equals("大")){
                	getFontSize = "25";
                }
                if(selectFontSize.equals("中")){
                	getFontSize = "16";
                }
                if(selectFontSize.equals("小")){
                	getFontSize = "12";
                }
                
                
			}
		});

		Button btnOK = (Button) findViewById(R.id.btnOK);
		btnOK.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				SharedPreferences.Editor sharedata = getSharedPreferences(
						"data", Context.MODE_PRIVATE).edit();

				// getFontSize keeps the saved size until the user changes the selection; with none
				// saved, putString with null removes the key, so the next read falls back to 16.
				sharedata.putString("setFontsSize", getFontSize);
				// commit writes synchronously before the toast shows, so a reopened screen reads
				// the new size.
				sharedata.commit();
				Toast.makeText(SetFontsActivity.this, "保存成功！",
						Toast.LENGTH_SHORT).show();
			}
		});
		Button btnBack = (Button) findViewById(R.id.btnBack);
		btnBack.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});

	}

}
