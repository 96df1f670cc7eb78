// Stand-in for Firebase's FirebaseApp, which no registry here serves: the activities only call
// initializeApp, and this one connects to nothing.
package com.google.firebase;

import android.content.Context;

public class FirebaseApp {
	
	public static FirebaseApp initializeApp(Context _context) {
		return new FirebaseApp();
	}
}
