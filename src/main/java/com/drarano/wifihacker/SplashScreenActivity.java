/*
 * Shows no layout of its own: onCreate at once hands off to HomeActivity through a task run on a
 * static single-thread scheduler. The task then finishes the splash activity so back does not
 * return to it.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

public class SplashScreenActivity extends Activity{
	
	 	private final static ScheduledExecutorService worker = Executors.newSingleThreadScheduledExecutor();
	    
	 	/** Called when the activity is first created. */
	    @Override
	    protected void onCreate(Bundle savedInstanceState) {
	        super.onCreate(savedInstanceState);
	        redirectToMainView();
	        
	    }
	    
	    void redirectToMainView() {
	        Runnable task = new Runnable() {
	            public void run() {
	                Intent i = new Intent(SplashScreenActivity.this,HomeActivity.class);
	                startActivity(i);
	                finish(); 
	            }
	        };
	        // A zero delay runs the task at once on the worker thread rather than the main thread.
	        worker.schedule(task, 0, TimeUnit.MILLISECONDS);
	    }


}
