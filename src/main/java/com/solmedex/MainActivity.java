/*
 * Shows the home layout and wires its two buttons so that each one starts another screen: the
 * first opens FlappyActivity and the second opens AboutusActivity. Both listeners share one Intent
 * field, and each click sets that field's target class before starting it.
 */
package com.solmedex;

import android.content.Intent;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

import androidx.appcompat.app.AppCompatActivity;

/**
 * Launcher home screen: one button opens the game, the other the about screen.
 */
public class MainActivity extends AppCompatActivity {
	
	private Button button1;
	private Button button2;
	
	/**
	 * One Intent serves both buttons, and setClass overwrites its component on every click, so the
	 * button tapped last decides where it points.
	 */
	private Intent i = new Intent();
	
	@Override
	protected void onCreate(Bundle _savedInstanceState) {
		super.onCreate(_savedInstanceState);
		setContentView(R.layout.main);
		// This call must come after setContentView, because initialize looks up the buttons in
		// that layout.
		initialize(_savedInstanceState);
		initializeLogic();
	}
	
	private void initialize(Bundle _savedInstanceState) {
		button1 = (Button) findViewById(R.id.button1);
		button2 = (Button) findViewById(R.id.button2);
		
		button1.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), FlappyActivity.class);
				startActivity(i);
			}
		});
		button2.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View _view) {
				i.setClass(getApplicationContext(), AboutusActivity.class);
				startActivity(i);
			}
		});
	}
	
	private void initializeLogic() {
	}
}
