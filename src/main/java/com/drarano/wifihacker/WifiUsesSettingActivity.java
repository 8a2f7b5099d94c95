/*
 * Presents a settings list built by the inner BaseAdapter from a list of strings, two of whose
 * positions are marked as section headers. Row 1 is a toggle backed by the private WifiSettingPref
 * preferences: the click listener flips it and stores "show" or "hide", and getView reads the same
 * key to draw it. Rows 3 to 5 open a publisher search in the store, the about screen and this
 * app's store listing. Both click handling and drawing rely on the fixed order in which onCreate
 * adds items. onResume moves a shared ad view into the layout.
 */
package com.drarano.wifihacker;

import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.text.Html;
import android.view.LayoutInflater;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.Switch;
import android.widget.TextView;

import com.drarano.wifihacker.AdmobView.AdMobAdView;

import java.util.ArrayList;
import java.util.TreeSet;

public class WifiUsesSettingActivity extends Activity{
	
	private CustomSettingListAdapter listAdapter;
	/**
	 * Owned by the activity but filled and read through the adapter; indices in it are the list
	 * positions tested in getView and onItemClick.
	 */
	private ArrayList<String> settingitemList = new ArrayList<String>();
	private ListView settingListView;	
	/**
	 * Static, so it holds the layout of the most recently created instance; the delayed ad task in
	 * onResume reads it.
	 */
	private static LinearLayout mainLayout;
	private static int currentSdk;
	
	
	SharedPreferences settingPreference;
	SharedPreferences.Editor settingEditor;

	@SuppressWarnings("deprecation")
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		
		
		setTitle(Html.fromHtml("<font color=#ffffff>" + getString(R.string.settings_title) + "</font>"));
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
		
		setContentView(R.layout.wifisetting_activity);
		
		// The key "wifidetail" holds "show" or "hide"; when it is absent,
		// getView treats it as "show".
		settingPreference = getSharedPreferences("WifiSettingPref", MODE_PRIVATE);
		// One editor is kept for the activity's life and reused for every toggle; changes reach
		// storage only on commit.
		settingEditor = settingPreference.edit();
		mainLayout = (LinearLayout)findViewById(R.id.mainLayout);
		
		settingListView = (ListView)findViewById(R.id.settingListView);
        settingListView.setOnItemClickListener(newItemClickListener);
		
        listAdapter = new CustomSettingListAdapter();
        // Order matters: this yields 0 header, 1 details toggle, 2 header, 3 more apps, 4 about, 5
        // rate, the positions checked in getView and onItemClick.
        listAdapter.addSectionHeaderItem(getString(R.string.setting_header_wifi_details));
        listAdapter.addItem(getString(R.string.settings_show_wifi_details));
        // getView never writes header strings into a view; this entry only makes index 2 a header.
        listAdapter.addSectionHeaderItem("hi");
        listAdapter.addItem(getString(R.string.settings_more_apps));
        listAdapter.addItem(getString(R.string.settings_about_app));
        listAdapter.addItem(getString(R.string.settings_rate_this_app));
		
        settingListView.setAdapter(listAdapter);
		
	}
	
	AdapterView.OnItemClickListener newItemClickListener = new AdapterView.OnItemClickListener()  
 	{ 
 		 @SuppressWarnings("deprecation")
		 @Override  
  		 public void onItemClick(AdapterView<?> listView, View view, 
  				 								 int position, long id)  
  		{
 			 
 			 CheckBox wifiDetailCheckBox = null;
 			 Switch wifiDetailSwitch = null;
 			 
 			 // The clicked row is looked up again by child index: with position 1 and first
 			 // visible 0, child 1 is used; if the list were scrolled so the first visible were 1,
 			 // child 0.
 			 int firstListItemPosition = settingListView.getFirstVisiblePosition(); 
			 final int viewPosition = position - firstListItemPosition;
			 view = listView.getChildAt(viewPosition);
			 
			 // Header positions 0 and 2 match none of the branches, so clicking them does nothing.
			 if(position ==1)
			 {
				 // From Ice Cream Sandwich on the row holds a Switch, earlier a CheckBox, under
				 // the same id; this check mirrors the one in getView so the cast matches.
				 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
					 wifiDetailSwitch = (Switch)view.findViewById(R.id.settingSwitch);
				 else
					 wifiDetailCheckBox = (CheckBox)view.findViewById(R.id.settingSwitch);
				
				 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				 {
						if(wifiDetailSwitch.isChecked())
						{
							wifiDetailSwitch.setChecked(false);
							settingEditor.putString("wifidetail", "hide"); 
						}
						else
						{
							wifiDetailSwitch.setChecked(true);
							settingEditor.putString("wifidetail", "show");
						}
				  }
				 else
				 {
					 	if(wifiDetailCheckBox.isChecked())
						{
					 		wifiDetailCheckBox.setChecked(false);
							settingEditor.putString("wifidetail", "hide"); 
						}
						else
						{
							wifiDetailCheckBox.setChecked(true);
							settingEditor.putString("wifidetail", "show");
						}
				 }
			 
				 // commit writes synchronously, so getView sees the new value when the row is next
				 // drawn.
				 settingEditor.commit();
			 }
			 
			 if(position ==3)
			 {
				 // Store app search first, then the web search page if no activity handles the
				 // market scheme.
				 try {
					 startActivity(new Intent(Intent.ACTION_VIEW,
								Uri.parse("market://search?q=pub:Example+Publisher")));
			    } catch (android.content.ActivityNotFoundException e) {
			    	startActivity(new Intent(Intent.ACTION_VIEW,
				    Uri.parse
				    ("https://play.google.com/store/search?q=pub:Example+Publisher")));
				}
			 }
			 
			 if(position ==4)
			 {
				startActivity(new Intent(WifiUsesSettingActivity.this, WifiUtilsAboutAppActivity.class));
				overridePendingTransition(R.anim.fadein, R.anim.fadeout);
			 }
			 
			 if(position ==5)
			 {
				 // The package name comes from getPackageName, so the listing follows whatever
				 // package this build runs as.
				 Uri uri = Uri.parse("market://details?id=" +getPackageName());
				 Intent goToMarket = new Intent(Intent.ACTION_VIEW, uri);
				try {
					startActivity(goToMarket);
				} catch (android.content.ActivityNotFoundException e) {
					startActivity(new Intent(Intent.ACTION_VIEW, 
					Uri.parse("http://play.google.com/store/apps/details?id="+getPackageName())));
				}
			 }
			 
 		}
 	};
	
	@Override
	protected void onResume() {
		currentSdk = Build.VERSION.SDK_INT;
		
		Handler adHandler = new Handler();
        // After a 200 ms delay the ad view is moved on the main thread; a view can have only one
        // parent, so it is removed from any earlier parent first, and any exception from addView
        // is ignored.
        adHandler.postDelayed(new Runnable()
        {
	        public void run() 
	        {  
	            if (AdMobAdView.adView != null) 
	            {
	                if (AdMobAdView.adView.getParent() != null)
	                {
	                    ViewGroup tempVg = (ViewGroup) AdMobAdView.adView.getParent();
	                    tempVg.removeView(AdMobAdView.adView);
	                }
	                try {
	                	mainLayout.addView(AdMobAdView.adView);
					} catch (Exception e) {
						
					}
	                
	            }
	        }
        }, 200);
		
		super.onResume();
	}
	
	//RespondToClicks for ActionBar app_logo
    public boolean onOptionsItemSelected(MenuItem item) {
        int id = item.getItemId();
        switch (id) {
        case android.R.id.home:     
            // finish closes the screen, yet the item is still passed on and the superclass result
            // returned.
            finish();         
            break;
        }
        return super.onOptionsItemSelected(item);
    }
	

	
	class CustomSettingListAdapter extends BaseAdapter {

	    private LayoutInflater mInflater = null;

	    /**
	     * Sorted set of list indices added as headers; addSectionHeaderItem records size minus
	     * one, the index it just appended.
	     */
	    private TreeSet<Integer> sectionHeader = new TreeSet<Integer>();

	     public CustomSettingListAdapter() 
	     {
	            mInflater = (LayoutInflater)getSystemService(Activity.LAYOUT_INFLATER_SERVICE);
	     }

	     public int getCount() {
	            return settingitemList.size();
	     }
	     public int getViewTypeCount() {
	            // ListView requires each type returned below to lie from 0 to this count minus
	            // one; the types used are 1 and 2, so 3 covers them and type 0 is never produced.
	            return 3;
	     }

	     public int getItemViewType(int position) {
	            // Headers get type 1 and other rows 2, so a recycled convertView is only handed
	            // back for a row of the same layout.
	            return sectionHeader.contains(position) ? 1:2;
	    }

	     public String getItem(int position) {
	            return settingitemList.get(position);
	     }

	     public long getItemId(int position) {
	             return position;
	    }

	     /**
	      * notifyDataSetChanged tells an attached ListView to redraw; calls made before setAdapter
	      * only change the list.
	      */
	     public void addItem(final String item) {
	    	 settingitemList.add(item);
	            notifyDataSetChanged();
	     }

	     public void addSectionHeaderItem(final String header) {
	    	 settingitemList.add(header);
	            sectionHeader.add(settingitemList.size()-1);
	            notifyDataSetChanged();
	     }

	     public View getView(final int position, View convertView, ViewGroup parent)
	     {
		            int type = getItemViewType(position);
		            
		            final ViewHolder holder;
		            // A row is inflated only when nothing is recycled; the holder stored as the
		            // tag spares repeated findViewById calls on reuse.
		            if (convertView == null) {
		            	holder = new ViewHolder();
		                if(type ==1)
		                {	
		                	convertView = mInflater.inflate(R.layout.setting_list_section, parent,false);
		                	holder.titleText = (TextView)convertView.findViewById(R.id.first_textseperator);
		                	holder.secondSectionText = (TextView)convertView.findViewById(R.id.second_textseperator);
		                	
		                }
		                else
		                {
		                	convertView = mInflater.inflate(R.layout.setting_list_item, parent,false);
		                	holder.titleText = (TextView) convertView.findViewById(R.id.itemName);
 		                	// Only one of the Switch or CheckBox fields is filled, matching the
 		                	// platform check, so the other stays null.
 		                	if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
 		                	holder.wifiDetailSwitch = (Switch)convertView.findViewById(R.id.settingSwitch);
 		                	else
		                	holder.wifiDetailCheckBox = (CheckBox)convertView.findViewById(R.id.settingSwitch);
		                }
		                
		                convertView.setTag(holder);
		            } else {
		                holder =(ViewHolder)convertView.getTag();
		            }
		            
		            // Rows 3 to 5 hide the toggle but keep its space with INVISIBLE; any exception
		            // is printed and the row returned as it is.
		            if(position == 3 || position == 4 || position == 5)
		            	try {
		            		if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
		            			holder.wifiDetailSwitch.setVisibility(View.INVISIBLE);
		            		else
		            			holder.wifiDetailCheckBox.setVisibility(View.INVISIBLE);
			                holder.titleText.setText(getItem(position));
						} catch (Exception e) {
							e.printStackTrace();
						}
		             else if(position ==1)
				             try {
				            	 // The toggle for this platform is made visible and checked only
				            	 // when the stored value equals "show"; any other value draws it
				            	 // unchecked.
				            	 String state = settingPreference.getString("wifidetail", "show");
				            	 
				            	 if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH)
				            	 {
				            		 holder.wifiDetailSwitch.setVisibility(View.VISIBLE);
				            		 if(state.equals("show"))
				            			 holder.wifiDetailSwitch.setChecked(true);
				            		 else
				            		 holder.wifiDetailSwitch.setChecked(false);
				            	 }
				            	 else
				            	 {
				            		 holder.wifiDetailCheckBox.setVisibility(View.VISIBLE);
				            		 if(state.equals("show"))
				            			 holder.wifiDetailCheckBox.setChecked(true);
				            		 else
				            		 holder.wifiDetailCheckBox.setChecked(false);
				            	 }
				            	 holder.titleText.setText(getItem(position));					
							} catch (Exception e) {
								e.printStackTrace();
							}
						 else
							if(position ==0)
							{
								holder.titleText.setVisibility(View.VISIBLE);
								holder.secondSectionText.setVisibility(View.GONE);
							}
							else if(position ==2)
							{
								holder.titleText.setVisibility(View.GONE);
								holder.secondSectionText.setVisibility(View.VISIBLE);
							}
					
		            return convertView;
	   	}

		/**
		 * Holds the views of one row; header rows fill the two text fields, item rows fill
		 * titleText and one toggle.
		 */
		public class ViewHolder
		{		
			TextView titleText,secondSectionText;
		
			Switch wifiDetailSwitch;
			CheckBox wifiDetailCheckBox;
		}
	}
}
