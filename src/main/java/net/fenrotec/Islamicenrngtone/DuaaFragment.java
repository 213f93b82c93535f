/*
 * Shows a searchable list of track names and opens the player for a tapped row. onCreateView
 * builds the views and starts in the all-tracks mode, and initialization wires the search box to
 * the adapter's filter and the three mode buttons. Each button builds a new SpecialAdapter over a
 * different static array loaded by the data source classes. SpecialAdapter keeps a filtered list
 * for display and the full list for lookup, and maps each shown name back to its full-list index.
 * A tap runs MyTask, which reloads favourites and downloads, hands that index to
 * MediaPlayerActivity and starts it.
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

/**
 * List screen with three modes: all tracks, favourites and downloads. The mode is kept in type,
 * which getView, onResume and MyTask read, since the other tab's buttons also set the static
 * MediaPlayerHolderValues.catID and typeID. Every button sets all three before it swaps adapters.
 */
public class DuaaFragment extends Fragment{
	static int ind;
	private FavoriteDataSource favdatasource;
	private DownloadedDataSource downloaddatasource;
	private ImageButton btnalst;
	private ImageButton btnstst;
	private ImageButton btndost;
	private EditText filterText=null;
	private Activity activity;
	private ListView list;
	private String[] news={};
	private Integer[] newsTypes={};
	int mCurCheckPosition = 0;
	/**
	 * 1 means all tracks, 2 favourites and 3 downloaded; it picks the track-ID array getView uses
	 * and is passed as the mode argument to MediaPlayerActivity.initCurrentTrackInfo.
	 */
	int type=1;
	private View fragView=null;
	/**
	 * Replaced rather than updated whenever the mode changes; the search listener, getView and
	 * MyTask read this field when they run, so they act on whichever adapter is current.
	 */
	SpecialAdapter adapter;
	MyTask task;
	private ArrayList<String> arr;
	TextView emptytext;
	/**
	 * The argument is not stored; each instance starts in the all-tracks mode set in onCreateView.
	 */
	public static DuaaFragment newInstance(String content) {

		return new DuaaFragment();
	}
	@Override
	public void onResume() {
		super.onResume();
		if(list!=null){
			// type 2 is the favourites mode set by the star button. The adapter is
			// rebuilt from the static favourites array because that array may have been reloaded
			// elsewhere while this screen was paused.
			if(type==2){			
				adapter = new SpecialAdapter(getActivity(), FavoriteDataSource.favMedia);
				list.setAdapter(adapter);
			}
			// In modes 1 and 3 the existing adapter is only redrawn; since it holds copies of its
			// array, a list changed elsewhere shows only after its button is pressed again.
			adapter.notifyDataSetChanged();
		}	
	}
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
	}
	@Override
	public void onSaveInstanceState(Bundle outState) {
		super.onSaveInstanceState(outState);
		outState.putInt("curChoice", mCurCheckPosition);
	}	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		fragView = inflater.inflate(R.layout.mainlist2, container, false);	
		favdatasource = new FavoriteDataSource(getActivity());
		downloaddatasource = new DownloadedDataSource(getActivity());
		// These statics are shared with other screens, so they are reset here to category 2, mode
		// 1, to match the all-tracks adapter built below.
		MediaPlayerHolderValues.catID=2;
		MediaPlayerHolderValues.typeID =1;
		type=1;
		emptytext = (TextView)fragView.findViewById(android.R.id.empty);
		filterText = (EditText) fragView.findViewById(R.id.filter2);
		filterText.setHint("Search All");
		filterText.setText("");
		filterText.setGravity(Gravity.LEFT | Gravity.CENTER_VERTICAL);
		list = (ListView) fragView.findViewById(R.id.list2);
		TextView emptyText = (TextView) fragView.findViewById(android.R.id.empty);
		// ListView shows this view instead of the rows whenever the adapter's count is zero,
		// including after a search that matches nothing.
		list.setEmptyView(emptyText);
		// media_tab2 must already be filled; toList reads its length, so a null array would throw
		// here.
		adapter = new SpecialAdapter(getActivity(), TracksDataSource.media_tab2);
		list.setAdapter(adapter);
		btnalst = (ImageButton) fragView.findViewById(R.id.allist2);
		btnstst= (ImageButton) fragView.findViewById(R.id.staredlist2);
		btndost = (ImageButton) fragView.findViewById(R.id.downList2);
		btnalst.setImageResource(R.drawable.btn_list_pressed);
		btndost.setImageResource(R.drawable.btn_dload_list);
		btnstst.setImageResource(R.drawable.btn_staredlist);
		favdatasource.open();
		// Loads the favourites before any button is pressed, for the catID this fragment uses.
		favdatasource.getAllFavorites(2);
		favdatasource.close();
		emptytext .setText(R.string.emptynamenote); 
		activity =getActivity();
		initialization();
		
		return fragView;
	}
	private void initialization() {
		list.setTextFilterEnabled(true);
		filterText.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
				// Switched to the no-match message before filtering, so an empty list after a
				// search reads as no result rather than as an empty category.
				emptytext .setText(R.string.emptynamenote3);
				// Filter matches on a worker thread and publishResults then swaps the rows on the
				// UI thread, so the list lags the keystroke slightly.
				adapter.getFilter().filter(s);	
			}

			public void beforeTextChanged(CharSequence s, int arg1, int arg2, int arg3) {
			}

			public void afterTextChanged(Editable arg0) {
			}});
		btnalst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				// Clearing the search runs onTextChanged, which filters the old adapter and
				// switches the empty text; the new adapter below starts unfiltered.
				filterText.setText("");
				MediaPlayerHolderValues.catID=2;
				MediaPlayerHolderValues.typeID =1;
				type=1;
				btnalst.setImageResource(R.drawable.btn_list_pressed);
				btndost.setImageResource(R.drawable.btn_dload_list);
				btnstst.setImageResource(R.drawable.btn_staredlist);
				adapter = new SpecialAdapter(getActivity(), TracksDataSource.media_tab2);
				// Must come after setText(""), which had replaced this message with the search one
				// through onTextChanged.
				emptytext .setText(R.string.emptynamenote); 
				list.setEmptyView(emptytext);
				list.setAdapter(adapter);
				filterText.setHint("Search All");
			}
		});
		btnstst.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v){
				filterText.setText("");
				btnalst.setImageResource(R.drawable.btn_list);
				btndost.setImageResource(R.drawable.btn_dload_list);
				btnstst.setImageResource(R.drawable.btn_staredlist_pressed);
				MediaPlayerHolderValues.catID=2;
				MediaPlayerHolderValues.typeID =2;
				type=2;
				Toast.makeText(getActivity(),  "List of Faivorite File", Toast.LENGTH_SHORT).show();
				favdatasource.open();
				// Refills FavoriteDataSource.favMedia and favTrackID for category 2, which the new
				// adapter and getView then read.
				favdatasource.getAllFavorites(2);
				if(FavoriteDataSource.favMedia!=null){
				adapter = new SpecialAdapter(getActivity(), FavoriteDataSource.favMedia);
				list.setAdapter(adapter);
					// With no favourites the empty view shows the empty-category message instead
					// of the all-tracks one.
					if(FavoriteDataSource.favMedia.length==0){ emptytext .setText(R.string.emptynamenote2); 
					list.setEmptyView(emptytext);}
					filterText.setHint("Search Faivorite");
				favdatasource.close();
			}}
		});
		btndost.setOnClickListener(new View.OnClickListener() {
			public void onClick(View v) {
				filterText.setText("");
				btnalst.setImageResource(R.drawable.btn_list);
				btndost.setImageResource(R.drawable.btn_dloadlist_pressed);
				btnstst.setImageResource(R.drawable.btn_staredlist);
				MediaPlayerHolderValues.catID=2;
				MediaPlayerHolderValues.typeID =3;
				type=3;
				Toast.makeText(getActivity(),  "List of Downloaded File", Toast.LENGTH_SHORT).show();
				downloaddatasource.open();
				// Refills DownloadedDataSource.downldMedia and downldTrackID for category 2 before
				// the adapter is built from them.
				downloaddatasource.getAllDownloaded(2);
				if(DownloadedDataSource.downldMedia!=null){
					adapter = new SpecialAdapter(getActivity(), DownloadedDataSource.downldMedia);
					list.setAdapter(adapter);
					if(DownloadedDataSource.downldMedia.length==0){		emptytext .setText(R.string.emptynamenote2); 
					list.setEmptyView(emptytext);}}
				filterText.setHint("Search Downloaded");
				downloaddatasource.close();
			}	
		});

	}


	private class SpecialAdapter extends BaseAdapter implements Filterable{
		private int[] colors = new int[] { 0x33EBF1F6, 0x3389C3EB };

		private String[] sin_na;
		private LayoutInflater mInflater;
		private ArrayList<String> filteredData;
		private ArrayList<String> originalData;
		public SpecialAdapter(){

		}
		public SpecialAdapter(Context context, String[] items) {
			mInflater = LayoutInflater.from(context);
			// Two separate copies are made: filteredData is replaced by filter results, and
			// originalData stays complete for searching and index lookup.
			filteredData = toList(items);
			originalData=toList(items);
		}
		public ArrayList<String> toList (String[] items){
			ArrayList<String> data=new ArrayList<String>();
			for ( int i=0;i<items.length;i++){
				data.add(items[i]);
			}
			return data;	
		}
		public void setOriginal (String[] items){
			originalData=toList (items);
		}
		public int getCount(){
			return filteredData.size();
		}
		/**
		 * Returns the position in the unfiltered list, which lines up with the static track-ID
		 * arrays; with duplicate names indexOf gives the first, so a later duplicate maps to the
		 * first one's track.
		 */
		public int getIndex(String name){
			return originalData.indexOf(name);
		}
		public Object getItem(int position){
			// Positions here are rows of the filtered list, not indexes into the static arrays.
			return filteredData.get(position);
		}
		public long getItemId(int position){
			// Row ids are just positions, so they change whenever the filter changes.
			return position;   }
		public View getView(int position, View convertView, ViewGroup parent) {
			ViewHolder holder;
			// A recycled row reuses its ViewHolder, so findViewById runs only when a row is first
			// inflated.
			if (convertView == null) {
				convertView = mInflater.inflate(R.layout.mainlist2_item, null);
				holder = new ViewHolder();
				holder.text = (TextView) convertView.findViewById(R.id.headline2);
				holder.itemindex = (TextView) convertView.findViewById(R.id.itemindex2);
				holder.singer = (TextView) convertView.findViewById(R.id.ayatotal2);
				convertView.setTag(holder);
			} else {
				holder = (ViewHolder) convertView.getTag();
			}
			holder.text.setText(filteredData.get(position));
			// Numbers are shown from 1 and count filtered rows, so a search leaving three rows
			// shows 1, 2, 3.
			holder.itemindex.setText(position + 1 + "");
			String s = adapter.getItem(position).toString();
			// Maps the shown row back to the full list: if a search leaves only the fifth track at
			// row 0, ind is 4, and the singer comes from that track's ID.
			int ind = adapter.getIndex(s);
			// Any exception, such as ind being -1 or an ID array not loaded yet, is ignored and
			// the singer text is left as it was.
			try{
			// The mode's ID array turns the list index into a track ID, which then indexes
			// singer_tab2.
			if(type==2)
				holder.singer.setText(TracksDataSource.singer_tab2[FavoriteDataSource.favTrackID[ind]] +"");
			else if(type==3)
				holder.singer.setText(TracksDataSource.singer_tab2[DownloadedDataSource.downldTrackID[ind]] +"");
			else
				holder.singer.setText(TracksDataSource.singer_tab2[TracksDataSource.trackID2[ind]] +"");
			}catch (Exception e){

			}
			// The clicked position is a filtered row; MyTask turns it into a full-list index.
			list.setOnItemClickListener(new AdapterView.OnItemClickListener(){
				public void onItemClick(AdapterView<?> arg0, View v,int position, long arg3) {
					MediaPlayerHolderValues.catID=2;
					task= new MyTask(position);
					task.execute();
					adapter.notifyDataSetChanged();
					list.setAdapter(adapter);
				}});
			return convertView;
		}
		public Filter getFilter() {
			// Created once per adapter and reused for every keystroke.
			if (mFilter== null) {
				mFilter = new filter_here();
			}
			return mFilter;

		}
		private filter_here mFilter;

		public class filter_here extends Filter {
			@Override
			protected FilterResults performFiltering(CharSequence constraint) {
				FilterResults Result = new FilterResults();
				// An empty query restores the full list, so deleting the search text shows every
				// row again.
				if (constraint.length() == 0 || constraint == null) {
					Result.values = originalData;
					Result.count = originalData.size();
					return Result;
				}
				else {
					ArrayList<String> Filtered_Names = new ArrayList<String>();
					String filterString = constraint.toString().toLowerCase();
					String filterableString ;
					// search the full list so that shortening the query widens the results again
					for (int i = 0; i<originalData.size(); i++) {
						filterableString = originalData.get(i);
						// Case-insensitive substring match: the query "Dua" keeps a name such as
						// "my duaa".
						if (filterableString.toLowerCase().contains(filterString)) {
							Filtered_Names.add(filterableString);
						}
					}
					Result.values=Filtered_Names;	
					Result.count=Filtered_Names.size();
					return Result;

				}

			}
			@Override
			protected void publishResults(CharSequence constraint, FilterResults results) {
				if (results.count ==0){
					// For an empty query filteredData becomes the same list object as
					// originalData.
					filteredData = (ArrayList<String>) results.values;
					notifyDataSetChanged();
				}
				else {
					filteredData = (ArrayList<String>) results.values; 
					notifyDataSetChanged();
				}
			}
		}
	}
	/**
	 * Caches a row's views in the row's tag so getView can refill them without searching the
	 * layout again.
	 */
	static class ViewHolder {
		TextView itemindex;
		ImageView imageView;
		TextView text;
		TextView singer;

	}

	private void fetch_news() {
		try{
			String url = "http://news.example/android/arefe/fetch_news.php?"+Math.random();
			JSONArray list = RestJsonClient.connect(url);
			news=new String[list.length()];
			newsTypes=new Integer[list.length()];
			for (int i = 0; i < list.length(); i++) {
				JSONArray parameter = list.getJSONArray(i);
				String newsDescription = String.valueOf(parameter.get(0));
				Integer newsType =Integer.valueOf( parameter.get(1).toString());
				news[i]=newsDescription;
				newsTypes[i]=newsType;
			}
		}
		catch (Exception e) {
			e.printStackTrace();
		}
	}
	/**
	 * Opens the player for one tapped row, showing a progress dialog while it prepares and a toast
	 * if preparation fails.
	 */
	public class MyTask extends AsyncTask<Void, Void, Boolean> {
		ProgressDialog progress ;
		/**
		 * Row position in the filtered list at the time of the tap.
		 */
		int pos =1; 
		public MyTask(int position){
			pos = position;
		}
		protected void onPostExecute(Boolean result) {
			progress.dismiss();
			if(!result)
				Toast.makeText(activity, "The track could not be opened", Toast.LENGTH_SHORT).show();
		}
		protected void onPreExecute() {
			// Indeterminate and cancelable; shown on the UI thread before doInBackground starts.
			progress=ProgressDialog.show(activity, "", " Processing Please Wait ..", true,true);
		}
		protected Boolean doInBackground(Void... params) {
			try{
				MediaPlayerHolderValues.catID=2;
				// Resolved through the current adapter, the same way getView does, so the player
				// gets the full-list index.
				String s = adapter.getItem(pos).toString();
				int ind = adapter.getIndex(s);
				// Reloads favourites and downloads so their track-ID arrays are current before the
				// player is set up from them.
				favdatasource.open();
				favdatasource.getAllFavorites(2);
				favdatasource.close();
				downloaddatasource.open();
				downloaddatasource.getAllDownloaded(2);
				downloaddatasource.close();
				// Passes the full-list index, category 2 and this screen's mode, so the player
				// resolves the track in the same list the user tapped.
				MediaPlayerActivity.initCurrentTrackInfo(ind, false,MediaPlayerHolderValues.catID,type);
				Intent intent = new Intent(getActivity(), MediaPlayerActivity.class);
				startActivity(intent);
			}
			catch(Exception e){
				// Any failure here, including a bad index, ends in false, and onPostExecute shows
				// the could-not-open toast.
				return false;
			}
			return true;
		}
		boolean isOnline(){
			boolean s=false;
			try{
				ConnectivityManager cm = (ConnectivityManager)activity.getSystemService(Context.CONNECTIVITY_SERVICE);
				NetworkInfo ni = cm.getActiveNetworkInfo();
				if (ni == null || !ni.isConnected()) 
					s=false;
				else
					s=true;
			}
			catch(Exception e){

			}
			return s;}
	}

}
