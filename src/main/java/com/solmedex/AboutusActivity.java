/*
 * Shows a fixed about page with a back arrow and a tappable link. onCreate sets the layout and
 * initializes Firebase, then initialize binds the views and installs the click handlers, and
 * initializeLogic fills both text views with fixed text. That order matters because the text is
 * written through fields that initialize sets. Tapping the second text view opens a web address
 * through a view intent. The methods marked deprecated are self-contained helpers over views,
 * screen metrics and random numbers.
 */
package com.solmedex;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.util.SparseBooleanArray;
import android.util.TypedValue;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.ScrollView;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.appcompat.widget.Toolbar;

import com.google.firebase.FirebaseApp;

import java.util.ArrayList;
import java.util.Random;

public class AboutusActivity extends AppCompatActivity {
	
	private Toolbar _toolbar;
	
	private ScrollView vscroll1;
	private LinearLayout linear1;
	private TextView textview1;
	private TextView textview2;
	
	/**
	 * One intent object is reused for every tap; its action and data are set again just before
	 * each launch.
	 */
	private Intent linkIntent = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.aboutus);
		FirebaseApp.initializeApp(this);
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		_toolbar = (Toolbar) findViewById(R.id._toolbar);
		setSupportActionBar(_toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		_toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				// Sends the toolbar's up arrow down the same path as the system back key, so this
				// page simply closes.
				onBackPressed();
			}
		});
		
		vscroll1 = (ScrollView) findViewById(R.id.vscroll1);
		linear1 = (LinearLayout) findViewById(R.id.linear1);
		textview1 = (TextView) findViewById(R.id.textview1);
		textview2 = (TextView) findViewById(R.id.textview2);
		
		textview2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				// ACTION_VIEW with an https address lets the system choose a handler such as a
				// browser; if none exists, startActivity throws ActivityNotFoundException.
				linkIntent.setAction(Intent.ACTION_VIEW);
				linkIntent.setData(Uri.parse("https://channel.example/videos"));
				startActivity(linkIntent);
			}
		});
	}
	
	private void initializeLogic() {
		textview1.setText("About Me :- Hello guys my name is Ravi Sharma, and i am a YouTuber...\n\nAbout This Application :- application modify developer Ravi Sharma\n\nCreator - Ravi Sharma\nDesigner - Ravi Sharma\nProgramming developer - Ravi\nApplication modify developer Ravi\n\nBaalveer Flying Game this application made with sketchware\n\nyou can enjoying yourself gaming this application\n\nkeep the details of application off completely secure\n\nthis application is designed to serial updates\n\nanyone can use this application easily you must be at least 15 year old to use this variety\n\nyou can use it comfortably your privacy has been taken care of, anyone can be used it easily.");
		textview2.setText("My YouTube Channel Link - Ravi Sharma");
	}
	
	@Override
	protected void onActivityResult(int _requestCode, int _resultCode, Intent _data) {
		super.onActivityResult(_requestCode, _resultCode, _data);
		
	}
	
	@Deprecated
	public void showMessage(String _s) {
		Toast.makeText(getApplicationContext(), _s, Toast.LENGTH_SHORT).show();
	}
	
	@Deprecated
	public int getLocationX(View _v) {
		// getLocationInWindow fills the array with x then y, measured from the window's top-left
		// corner rather than the screen's.
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[0];
	}
	
	@Deprecated
	public int getLocationY(View _v) {
		int _location[] = new int[2];
		_v.getLocationInWindow(_location);
		return _location[1];
	}
	
	@Deprecated
	public int getRandom(int _min, int _max) {
		Random random = new Random();
		// Both ends are inclusive: for 1 and 6, nextInt(6) yields 0 to 5 and adding 1 gives 1 to
		// 6. If _max is below _min the bound is not positive and nextInt throws.
		return random.nextInt(_max - _min + 1) + _min;
	}
	
	@Deprecated
	public ArrayList<Double> getCheckedItemPositionsToArray(ListView _list) {
		ArrayList<Double> _result = new ArrayList<Double>();
		SparseBooleanArray _arr = _list.getCheckedItemPositions();
		for (int _iIdx = 0; _iIdx < _arr.size(); _iIdx++) {
			if (_arr.valueAt(_iIdx)) {
				// Only positions whose checked flag is true are kept, each widened to a double.
				_result.add((double)_arr.keyAt(_iIdx));
			}
		}
		return _result;
	}
	
	@Deprecated
	public float getDip(int _input) {
		// Converts density-independent units to pixels: 40 at a display density of 2.0 gives 80.0.
		return TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, _input, getResources().getDisplayMetrics());
	}
	
	@Deprecated
	public int getDisplayWidthPixels() {
		return getResources().getDisplayMetrics().widthPixels;
	}
	
	@Deprecated
	public int getDisplayHeightPixels() {
		return getResources().getDisplayMetrics().heightPixels;
	}
}
