/*
 * Shows a static guide screen: onCreate styles the action bar, inflates the how_to_block layout,
 * fills eight text views from string resources, and wires two image buttons that each open a store
 * listing. Most paragraphs are built by joining resource strings with spaces and passing the
 * result through Html.fromHtml. The second paragraph also embeds the gateway value held in
 * HomeActivity.MyDefaultGateWay. The up arrow in the action bar goes through onOptionsItemSelected
 * to the normal back behaviour.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Bundle;
import android.text.Html;
import android.view.MenuItem;
import android.view.View;
import android.view.Window;
import android.widget.ImageButton;
import android.widget.TextView;

public class HowToBlockActivity  extends Activity{
	
		/**
		 * Bound once in onCreate after setContentView; each maps to the view with the same id in
		 * the how_to_block layout.
		 */
		private TextView htb_Text1,htb_Text2,htb_Text3,htb_Text4,htb_Text5,htb_Text6,htb_Text7,htb_Text8;
		private ImageButton htb_imgBtn1,htb_imgBtn2;
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		// The title is parsed as HTML so the font tag draws the name in white on the green bar set
		// below.
		setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.htb_activityName) + "</font>"));
        
        //This will display the appicon in actionbar
        if(android.os.Build.VERSION.SDK_INT >= android.os.Build.VERSION_CODES.ICE_CREAM_SANDWICH)
        getActionBar().setHomeButtonEnabled(true);
        
        //Enable the action bar on older platforms
        if(android.os.Build.VERSION.SDK_INT < android.os.Build.VERSION_CODES.HONEYCOMB_MR2)
        getWindow().requestFeature(Window.FEATURE_ACTION_BAR);
        
        //This will add back arrow in actionbar
        getActionBar().setDisplayHomeAsUpEnabled(true);
        
        //Set ActionBar background color
        getActionBar().setBackgroundDrawable(new ColorDrawable(Color.parseColor("#0bd318")));
        
        setContentView(R.layout.how_to_block);
        
        // These lookups must follow setContentView, since findViewById searches the layout
        // inflated there; before it they would return null.
        htb_Text1 = (TextView)findViewById(R.id.htb_Text1);
        htb_Text2 = (TextView)findViewById(R.id.htb_Text2);
        htb_Text3 = (TextView)findViewById(R.id.htb_Text3);
        htb_Text4 = (TextView)findViewById(R.id.htb_Text4);
        htb_Text5 = (TextView)findViewById(R.id.htb_Text5);
        htb_Text6 = (TextView)findViewById(R.id.htb_Text6);
        htb_Text7 = (TextView)findViewById(R.id.htb_Text7);
        htb_Text8 = (TextView)findViewById(R.id.htb_Text8);
        htb_imgBtn1 = (ImageButton)findViewById(R.id.htb_imgBtn1);
        htb_imgBtn2 = (ImageButton)findViewById(R.id.htb_imgBtn2);
        
        
        htb_Text1.setText(getString(R.string.htb_firstParagraph));
        // HomeActivity.MyDefaultGateWay is a static field read once here, so a value changed after
        // this screen opens is not shown until the screen is recreated; it is wrapped in a red
        // font tag.
        htb_Text2.setText(Html.fromHtml(getString(R.string.htb_secondParagraph_firstLine) +" <font color=red>"+ HomeActivity.MyDefaultGateWay+"</font>"+getString(R.string.htb_secondParagraph_secondLine)));
        htb_Text3.setText(Html.fromHtml(getString(R.string.htb_thirdParagraph_firstLine) +" "+ getString(R.string.htb_boldedText1)+" "+ getString(R.string.htb_thirdParagraph_secondLine)));
        htb_Text4.setText(Html.fromHtml(getString(R.string.htb_fourthParagraph_firstLine) +" "+ getString(R.string.htb_boldedText2)+" "+ getString(R.string.htb_fourthParagraph_secondLine)));
       
        htb_Text5.setText(Html.fromHtml(getString(R.string.htb_fifthParagraph_firstLine) +" "+ getString(R.string.htb_boldedText3)+" "+ getString(R.string.htb_fifthParagraph_secondLine)
        		                        +" "+ getString(R.string.htb_boldedText4)));
        
        // The three bolded resources are joined with a literal space and " or ", so that
        // connecting word comes from code rather than from resources.
        htb_Text6.setText(Html.fromHtml(getString(R.string.htb_sixthParagraph) +" "+ getString(R.string.htb_boldedText5)+" "+ 
        		                         getString(R.string.htb_boldedText6)+" or "+ getString(R.string.htb_boldedText7)));
        
        htb_Text7.setText(getString(R.string.htb_seventhParagraph));
        
        
        htb_Text8.setText(Html.fromHtml(getString(R.string.htb_eightParagraph_firstLine) +" "+ getString(R.string.htb_boldedText8)+" "+
        		                        getString(R.string.htb_eightParagraph_secondLine)));
        
        
        htb_imgBtn1.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				// The market scheme opens the store app directly; if no activity handles it, the
				// ActivityNotFoundException branch opens the same listing as a web URL instead.
				Uri uri = Uri.parse("market://details?id=com.example.offlinewifipass");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (android.content.ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id=com.example.offlinewifipass")));
					
				}
				
			}
		});
        
        
        htb_imgBtn2.setOnClickListener(new View.OnClickListener() {
			
			@Override
			public void onClick(View v) {
				Uri uri = Uri.parse("market://details?id=com.example.wifipass");
				Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (android.content.ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id=com.example.wifipass")));
					
				}
				
			}
		});
		
	}
	
	//RespondToClicks for ActionBar app_logo
		    public boolean onOptionsItemSelected(MenuItem item) {
		        // The home (up) item is consumed by returning true after acting as back; any other
		        // item gets the superclass result.
		        boolean result;
		        switch (item.getItemId()) {
		        case android.R.id.home:
		        	
		            onBackPressed();
		            result = true;
		            break;
		        default:
		            result = super.onOptionsItemSelected(item);
		            break;
		        }
		        return result;
		    }
	
	
	@Override
	public void onBackPressed() {
		
		// Only delegates to the default behaviour, which finishes this activity.
		super.onBackPressed();
	}

}
