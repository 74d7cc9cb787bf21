/*
 * Minimal activity: onCreate only runs the superclass setup, and the options menu is shown without
 * adding any items.
 */
package com.example.okhttptest;

import android.app.Activity;
import android.os.Bundle;
import android.view.Menu;

public class MainActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		return true;
	}
}
