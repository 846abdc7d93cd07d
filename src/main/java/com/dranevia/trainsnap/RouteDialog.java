/*
 * Shows a searchable list of the station entries passed in "popUpValue", titled with "titleName",
 * and scrolls to the last entry whose bracketed code equals the passed "stationCode". The list,
 * source type and code go to SearchResultAdapter; typing is handled by StationSearchWatcher and
 * item clicks by RouteSelectionListener.
 */
package com.dranevia.trainsnap;

import android.app.Activity;
import android.os.Bundle;
import android.view.Window;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import java.util.List;

public class RouteDialog extends Activity{
	
	/**
	 * Stays 0, the top of the list, when no code is passed or none matches.
	 */
	int selectedIndex = 0;
	String sourceType,stationCode = null,adsFlag = "N";
	SearchResultAdapter stationAdapter;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		 this.requestWindowFeature(Window.FEATURE_NO_TITLE);
		setContentView(R.layout.routedialog);
		
		TextView title = (TextView) findViewById(R.id.title);
		
		String titleName = getIntent().getStringExtra("titleName");
		title.setText(titleName);
		
		List stationList = getIntent().getStringArrayListExtra("popUpValue");
		
		String stationSrcDst = getIntent().getStringExtra("SOURCETYPE");
		String stationCode = getIntent().getStringExtra("stationCode");
		
		sourceType = stationSrcDst;
				
		if(stationCode != null){
		
		// Every entry is scanned and a later match overwrites an earlier one. Each entry must hold
		// "[" before "]", or substring throws.
		for(int i=0;i<stationList.size();i++){
			
			String stationDetails = (String) stationList.get(i);
			// Example: "Foo [ AB ]" gives " AB ", trimmed to "AB" before comparing.
			String stationCode1 = stationDetails.substring(stationDetails.indexOf("[")+1,stationDetails.indexOf("]"));
			String trimResult = stationCode1.trim();
		
			if(trimResult.equals(stationCode)){
				selectedIndex = i;
			}
		}
		
		}
		
		stationAdapter = new SearchResultAdapter(RouteDialog.this, stationList, sourceType, stationCode);
		final ListView listView = (ListView)findViewById(R.id.listView1);
		listView.setAdapter(stationAdapter);
		listView.setSelection(selectedIndex);
		EditText inputSearch = (EditText)findViewById(R.id.editText1);
		
		if(stationSrcDst.equals("")){
			inputSearch.setHint(titleName);
		}else{
			inputSearch.setHint(titleName);
		}
		
		inputSearch.addTextChangedListener(new StationSearchWatcher(this));
		listView.setOnItemClickListener(new RouteSelectionListener(this,listView));
	}

}
