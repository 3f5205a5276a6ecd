/*
 * Displays the help screen by inflating help_layout in onCreate; it keeps no state and never reads
 * its intent.
 */
package com.peltenor.tisimes;

import android.app.Activity;
import android.os.Bundle;

import com.peltenor.tifaces.R;

/**
 * Shows the help text.
 */
public class HelpActivity extends Activity {

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.help_layout);
	}
}
