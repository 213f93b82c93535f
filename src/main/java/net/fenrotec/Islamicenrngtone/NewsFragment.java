/*
 * Shows a searchable list of track names in one of three modes (all tracks, favorites,
 * downloaded), chosen by three image buttons, and opens the player for a tapped row. Each mode
 * builds a new SpecialAdapter from a static array held by the matching data source. The mode is
 * recorded both in the field type and in the shared static MediaPlayerHolderValues.typeID as 1, 2
 * or 3, with catID kept at 1. Text typed in the filter box goes to the current adapter's filter. A
 * row tap runs MyTask, which maps the filtered row back to its unfiltered index and starts
 * MediaPlayerActivity.
 */
package net.fenrotec.Islamicenrngtone;

import android.app.Activity;
import android.app.ProgressDialog;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.text.Editable;
import android.text.TextWatcher;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.BaseAdapter;
import android.widget.EditText;
import android.widget.Filter;
import android.widget.Filterable;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;
import android.widget.Toast;

import java.util.ArrayList;

import net.fenrotec.Islamicenrngtone.db.DownloadedDataSource;
import net.fenrotec.Islamicenrngtone.db.FavoriteDataSource;
import net.fenrotec.Islamicenrngtone.db.TracksDataSource;
import net.fenrotec.Islamicenrngtone.helperclasses.MediaPlayerHolderValues;

import org.json.JSONArray;

public final  class NewsFragment extends Fragment
{

	static int ind;
	private ListView list;

	// array that holds news articles (text) 
	private String[] news = new String[0];

	// array that holds news articles (categories)
	private Integer[] newsTypes = new Integer[0];

	// this variable will hold the index of the selected article (from the currently displayed list)
	int mCurCheckPosition = 0;

	/**
	 * Mode of the displayed list: 1 = all tracks, 2 = favorites, 3 = downloaded. getView reads it
	 * to choose the track-ID array, onResume reads it to rebuild the favorites list, and MyTask
	 * passes it to initCurrentTrackInfo.
	 */
	int type = 1;
	
	private ArrayList<String> arr;
	private FavoriteDataSource favdatasource; 
	private DownloadedDataSource downloaddatasource;
	
	private EditText filterText;
	MyTask task;
	SpecialAdapter adapter;
	private View fragView=null;
	private Activity activity ;
	private ImageButton btnalst;
	private ImageButton btnfavlist;
	private ImageButton btndost;
	private ImageButton btnstst;
	 TextView emptytext;

	public static NewsFragment newInstance(String content) {
		return new NewsFragment();
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
 

	}

	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		// save the currently selected position so it can be restored after rotation.
		outState.putInt("curChoice", mCurCheckPosition);
	}



	/**
	 * Inflates the layout, resets to the all-tracks mode in both type and MediaPlayerHolderValues,
	 * binds an adapter over TracksDataSource.media and marks the all-list button as pressed. The
	 * activity is kept in a field because MyTask uses it later for its dialog and toast.
	 */
	public View onCreateView(LayoutInflater inflater, ViewGroup container,Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		 fragView = inflater.inflate(R.layout.mainlist, container, false);
			favdatasource  =new FavoriteDataSource(getActivity());
			
			downloaddatasource =new DownloadedDataSource(getActivity());
			MediaPlayerHolderValues.catID=1;
			MediaPlayerHolderValues.typeID=1;
			type=1;
			 emptytext = (TextView) (fragView.findViewById(android.R.id.empty));
			 emptytext.setText(R.string.emptynamenote);
		    filterText = (EditText) fragView.findViewById(R.id.filter); 
		    filterText.setHint("Search All");
		    filterText.setText("");
		    filterText.setGravity(Gravity.CENTER_VERTICAL | Gravity.LEFT);
			list = (ListView) fragView.findViewById(R.id.list);
			// The empty view shows only while the adapter has zero rows, for example when a filter
			// matches nothing.
			list.setEmptyView(fragView.findViewById(android.R.id.empty));
			adapter = new SpecialAdapter(getActivity(),TracksDataSource.media);
			list.setAdapter(adapter);
			
			 favdatasource.open();
			 favdatasource.getAllFavorites(1);
			 favdatasource.close();
			 btnalst = (ImageButton) fragView.findViewById(R.id.allist);
			 btnstst= (ImageButton) fragView.findViewById(R.id.staredlist); 
			 btndost= (ImageButton) fragView.findViewById(R.id.downList);
			 btnalst.setImageResource(R.drawable.btn_list_pressed);
			 btndost.setImageResource(R.drawable.btn_dload_list);
			 btnstst.setImageResource(R.drawable.btn_staredlist);
			 activity = getActivity();
		
			// Must run after the views and adapter are assigned, because the listeners it installs
			// read filterText, the buttons, emptytext and adapter.
			initialization();
			return fragView;

	}

	/**
	 * Each mode button clears the filter, swaps the pressed and unpressed images, updates type and
	 * typeID, and replaces adapter with a new one. The text watcher reads the adapter field on
	 * every change, so it always filters the latest adapter.
	 */
	private void initialization(){

		list.setTextFilterEnabled(true);
		filterText.addTextChangedListener(new TextWatcher() {
			@Override
			public void onTextChanged(CharSequence s, int start, int before, int count) 
			{
				
				
				  // While searching, the empty view shows the no-match message; it keeps that text
				  // until a mode button sets it again.
				  emptytext.setText(R.string.emptynamenote3);
				  
				// Filter.filter runs performFiltering on a worker thread and publishResults later
				// on the UI thread, so the list updates after this call returns.
				adapter.getFilter().filter(s);
			}
			

			@Override
			public void beforeTextChanged(CharSequence s, int start, int count,int after) 
			{
	
			}

			@Override
			public void afterTextChanged(Editable s) 
			{
			
			}

		}); 	 
		btnalst.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				// Clearing the text fires onTextChanged, which sets the no-match message;
				// emptytext is therefore set again afterwards to restore the normal empty message.
				filterText.setText("");
				btnalst.setImageResource(R.drawable.btn_list_pressed);
				 btndost.setImageResource(R.drawable.btn_dload_list);
				 btnstst.setImageResource(R.drawable.btn_staredlist);
				 MediaPlayerHolderValues.catID=1;
				  MediaPlayerHolderValues.typeID=1;
				adapter =new SpecialAdapter(getActivity(),TracksDataSource.media);
				 emptytext.setText(R.string.emptynamenote);
				
				 emptytext.setText(R.string.emptynamenote);
				list.setEmptyView(emptytext);
				list.setAdapter(adapter);
				filterText.setHint("Search All");
				type=1;
		}

		});
		btnstst.setOnClickListener(new View.OnClickListener() {


			@Override
			public void onClick(View v) {
				
				
	
				filterText.setText("");
				btnalst.setImageResource(R.drawable.btn_list);
				 btndost.setImageResource(R.drawable.btn_dload_list);
				 btnstst.setImageResource(R.drawable.btn_staredlist_pressed);
				   MediaPlayerHolderValues.catID=1;
				  MediaPlayerHolderValues.typeID=2;
				  type=2;
				  Toast.makeText(getActivity(),"List of Faivorite File", Toast.LENGTH_SHORT).show();
				
				favdatasource.open();
				favdatasource.getAllFavorites(1);

				if (FavoriteDataSource.favMedia != null) {
					adapter =new SpecialAdapter(getActivity(),FavoriteDataSource.favMedia);
					list.setAdapter(adapter);
					// A zero-length favorites array gives a zero-count adapter, so the empty view
					// appears with emptynamenote2.
					if(FavoriteDataSource.favMedia.length==0)
					{	
					
						emptytext.setText(R.string.emptynamenote2);
						list.setEmptyView(emptytext);
					}
					filterText.setHint("Search Faivorite");
					favdatasource.close();
					
				}
				
		}

		});
		btndost.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				
						filterText.setText("");
					btnalst.setImageResource(R.drawable.btn_list);
					 btndost.setImageResource(R.drawable.btn_dloadlist_pressed);
					 btnstst.setImageResource(R.drawable.btn_staredlist);
					 MediaPlayerHolderValues.catID=1;
						 MediaPlayerHolderValues.typeID=3;
						 type=3;
					Toast.makeText(getActivity(),"List of Downloaded File", Toast.LENGTH_SHORT).show();
				
						
						downloaddatasource.open();
						downloaddatasource.getAllDownloaded(1);

						if (DownloadedDataSource.downldMedia != null) {
							adapter =new SpecialAdapter(getActivity(),DownloadedDataSource.downldMedia);
							list.setAdapter(adapter);
							// Same as the favorites mode: no downloaded entries means the empty
							// view shows emptynamenote2.
							if(DownloadedDataSource.downldMedia.length==0)
							{	
							
								emptytext.setText(R.string.emptynamenote2);
								list.setEmptyView(emptytext);
							}							}
						filterText.setHint("Search Downloaded");
						downloaddatasource.close();
					
			}

			});
	}
	/**
	 * Expects a JSON array of [text, type] pairs and fills news and newsTypes at matching indexes.
	 * A random number is appended so each request URL differs. If an element fails to parse, the
	 * exception is printed and both arrays keep their new length, with null slots from the failing
	 * index on.
	 */
	private void fetch_news() {
		try {

			// Variable that will hold the url address of the script
			String web_address = "http://news.example/android/app/fetch_news.php?" + Math.random();


			// this variable will hold the data received from the server
			JSONArray jsonArray = RestJsonClient.connect(web_address);
			news = new String[jsonArray.length()];
			newsTypes = new Integer[jsonArray.length()];

			// loop over every retrieved item
			for (int i = 0; i < jsonArray.length(); i++)
			{
				JSONArray temp = jsonArray.getJSONArray(i);

				String newsArticle = String.valueOf(temp.get(0));

				// The second element is parsed from its string form, so both a JSON number and a
				// numeric string work; anything else throws and ends the loop.
				Integer newsType = Integer.valueOf(temp.get(1).toString());

				// Fill the two arrays with the data that was retrieved from the server
				news[i] = newsArticle;

				newsTypes[i] = newsType;

			}
		}
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}
	@Override
	public void onResume() {
	super.onResume();
	// list is null until onCreateView has run, so a resume before that skips the refresh.
	if (list != null){
		if (type == 2)
		{
			// In favorites mode the adapter is rebuilt so it reflects the current
			// FavoriteDataSource.favMedia; building a new adapter also drops any active filter.
			adapter =new SpecialAdapter(getActivity(),FavoriteDataSource.favMedia);
			list.setAdapter(adapter);
			
		}
		adapter.notifyDataSetChanged();
	}
	}
	/**
	 * Opens the player for row pos of the filtered list. onPreExecute shows a cancellable progress
	 * dialog, doInBackground resolves the track and starts MediaPlayerActivity, and onPostExecute
	 * dismisses the dialog and shows a toast when the result is false.
	 */
	public class MyTask extends AsyncTask<Void, Void, Boolean> {
		  
		  int pos=1;
		  
		  public MyTask (int position) {
			  pos=position;
		  } 
		  ProgressDialog progress;

		  @Override
		  protected void onPostExecute(Boolean result) 
		  {
		
			  progress.dismiss();
			  if (!result)
				  Toast.makeText(activity, "The track could not be opened", Toast.LENGTH_SHORT).show();
		  }

		  @Override
		  protected void onPreExecute() 
		  { 
			  progress  = ProgressDialog.show(activity, "", " Processing Please Wait ..", true,true);
		  }

		@Override
		protected Boolean doInBackground(Void... params) {
			try

			{    
				MediaPlayerHolderValues.catID=1;
				// pos indexes the filtered list, so it is turned into the name and then into its
				// index in the unfiltered data. Example: names [A, B, C] filtered to [C]; pos 0
				// gives "C" and ind 2. With duplicate names, indexOf returns the first match.
				String str = adapter.getItem(pos).toString();
				int ind = adapter.getIndex(str);

					// Favorites and downloads are reloaded before initCurrentTrackInfo is called,
					// so their data sources hold current contents.
					favdatasource.open();
					favdatasource.getAllFavorites(1);
					favdatasource.close();
				
					downloaddatasource.open();
					downloaddatasource.getAllDownloaded(1);
					downloaddatasource.close();
					MediaPlayerActivity.initCurrentTrackInfo(ind, false, MediaPlayerHolderValues.catID, type);
					Intent myIntent = new Intent(getActivity(), MediaPlayerActivity.class);
					startActivity(myIntent);
				


			}           
			catch(Exception e)
			{
				// Any exception, such as pos lying outside the filtered list, yields false and the
				// failure toast.
				return false;
			}

			return true;
		}
		/**
		 * True only when an active network exists and reports itself connected; a missing network
		 * or any exception gives false.
		 */
		boolean isOnline() {
			boolean flag=false;
			try{
				ConnectivityManager cm =
						(ConnectivityManager) activity.getSystemService(Context.CONNECTIVITY_SERVICE);

				NetworkInfo netInfo = cm.getActiveNetworkInfo();
				if (netInfo != null && netInfo.isConnected())
				{
					flag= true;
				}
			}catch(Exception e)
			{

			}
			
			return  flag;
		}

	}



	//---------Special Adapter----------------------------------
	private class SpecialAdapter extends BaseAdapter implements Filterable {


		/**
		 * The adapter keeps two lists: originalData holds every name passed in, and filteredData
		 * holds what is shown. getCount, getItem and getView read filteredData, while getIndex
		 * searches originalData.
		 */
		private String[] sin_na;
		private int[] colors = {871100918, 864666603};

		private LayoutInflater mInflater;

		private ArrayList<String> filteredData;
		private ArrayList<String> originalData;




		/**
		 * The two lists are built separately from data, so filtering can replace filteredData
		 * without touching originalData. An empty array gives zero rows.
		 */
		public SpecialAdapter(Context context, String[] data) {
			mInflater = LayoutInflater.from(context);
			filteredData =toList(data);
			originalData=toList(data);


		}

		public ArrayList<String> toList(String[] data)
		{
			ArrayList<String> arr=new ArrayList<String>();
			for(int i=0;i<data.length;i++)
				arr.add(data[i]);

			return arr;
		}
		public void setOriginal(String[] data)
		{
			// Only the unfiltered list changes; the rows shown stay the same until the next filter
			// pass.
			originalData=toList(data);
		}

		@Override
		public int getCount() {
			return filteredData.size();
		}
		public int getIndex(String val)
		{
			return originalData.indexOf(val);
		}
		@Override
		public Object getItem(int position) {
			return filteredData.get(position);
		}

		@Override
		public long getItemId(int position) {
			// The id is simply the row position in the filtered list.
			return position;
		}


		private filter_here mFilter;

		@Override
		public Filter getFilter() {
			// Created lazily, once per adapter, so each new adapter filters its own data.
			if (mFilter == null) {
				mFilter = new filter_here();
			}
			return mFilter;
		}

		public class filter_here extends Filter {


			@Override
			protected FilterResults performFiltering(CharSequence constraint) 
			{
				FilterResults Result = new FilterResults();

				if (constraint == null || constraint.length()  == 0) 
				{

					// An empty constraint returns originalData itself, so afterwards filteredData
					// and originalData are the same list object.
					Result.values = originalData;
					Result.count = originalData.size();
					return Result;
				} 				
				else 
				{
					ArrayList<String> Filtered_Names = new ArrayList<String>();
					// Matching is a case-insensitive substring test. Example: constraint "ONE"
					// becomes "one" and matches "Track One" but not "Tone".
					String filterString = constraint.toString().toLowerCase();
					String filterableString ;
					for (int i = 0; i < originalData.size(); i++) 
					{

						filterableString = originalData.get(i);

						if (filterableString.toLowerCase().contains(filterString)) 
						{
							Filtered_Names.add(filterableString);


						}
					}

					Result.values = Filtered_Names;
					Result.count = Filtered_Names.size();
					return Result;
				}

			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) 
			{
				if (results.count == 0) {
					// The unchecked cast holds because performFiltering always stores an
					// ArrayList<String>.
					filteredData = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				} else {
					filteredData = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				}
			}

		}


        /**
         * Recycles row views through the ViewHolder tag. The singer is found by mapping row → name
         * → unfiltered index ind → track ID from the array for the current type →
         * TracksDataSource.singer. Example: type 3 and ind 2 read downldTrackID[2]; if that is 7,
         * the singer is singer[7].
         */
        public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mainlist_item, null);

				holder = new ViewHolder();

				holder.text = (TextView) convertView.findViewById(R.id.headline);
				holder.itemindex = (TextView) convertView.findViewById(R.id.itemindex);
				holder.singer = (TextView) convertView.findViewById(R.id.ayatotal);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}

	
			holder.text.setText(filteredData.get(position));
			holder.itemindex .setText(String.valueOf((position+1)));
			String str = adapter.getItem(position).toString();
			 int ind =adapter.getIndex(str);
             try{
            	 if (type == 2) 
            				holder.singer.setText(String.valueOf(TracksDataSource.singer[FavoriteDataSource.favTrackID[ind]]));
            	else if (type == 3)
            				holder.singer.setText(String.valueOf(TracksDataSource.singer[DownloadedDataSource.downldTrackID[ind]]));
            	else 
            			holder.singer.setText(String.valueOf(TracksDataSource.singer[TracksDataSource.trackID[ind]]));

             }catch (Exception e) {
				// Any exception here, such as an index outside one of those arrays, leaves the
				// singer text unchanged, which for a recycled row is the previous row's value.
				MediaPlayerHolderValues.catID=1;
			}

			
             // The click listener is installed again on every getView call, and each call replaces
             // the previous one. A click starts MyTask with the tapped filtered position.
             list.setOnItemClickListener(new AdapterView.OnItemClickListener() { 


     			public void onItemClick(AdapterView<?> parent, View v,int position, long id) 
     			{
					MediaPlayerHolderValues.catID=1;
     				 task  = new MyTask(position);
						task.execute();
						adapter.notifyDataSetChanged();
						list.setAdapter(adapter);
			
     			}});
		
			return convertView;
		}


	}


	/**
	 * Caches the row's child views so getView skips findViewById when a row is recycled.
	 */
	static class ViewHolder {
		TextView text;
		TextView itemindex;
		TextView singer;

		ImageView imageView;

	}

}
