/*
 * Shows the live channels of one category. onCreate sets up the toolbar, reads encrypted ad unit
 * ids from shared preferences, adds a bottom banner and a Facebook button, then starts
 * ChannelListTask if the network is up. The task's onPreExecute swaps the list for a progress bar,
 * doInBackground fetches JSON from the category URL, and onPostExecute parses the LIVETV array
 * into the shared channels list and binds it through setupAdapter. Tapping a row stores the chosen
 * channel's id and title in static AppConstants fields and opens SingleChannelActivityTi.
 */
package com.obnotra.tv;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.PackageManager;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.AdapterView;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;
import android.widget.Toast;

import com.app.data.model.Channel;
import com.ui.adapter.ChannelAdapter;
import com.google.android.gms.ads.AdListener;
import com.google.android.gms.ads.AdRequest;
import com.google.android.gms.ads.AdSize;
import com.google.android.gms.ads.AdView;
import com.util.AppConstants;
import com.util.DialogHelper;
import com.util.NetworkUtils;

import java.util.ArrayList;
import java.util.List;

import org.crypto.aes.AesCipher;
import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class CategoryItemActivityTi extends android.support.v7.app.AppCompatActivity {

	ListView channelList;
	List<Channel> channels;
	ChannelAdapter adapter;
	ProgressBar progressBar;
	Channel selectedChannel;
	private AdView adView;
	
	private ImageView fbLikeButton;
	
	
	
	
	String popupId, bannerId;

	DialogHelper alertHelper = new DialogHelper();

	public String getFacebookPageUrl(Context context) {
		PackageManager packageManager = context.getPackageManager();
		
		String FACEBOOK_URL = null;

		int versionCode;
		try {
			versionCode = packageManager.getPackageInfo("com.facebook.katana",
					0).versionCode;
			if (versionCode >= 3002850) {
				FACEBOOK_URL = "fb://page/" + MainActivity.facebookPageId;
			} else {
				FACEBOOK_URL = "fb://page/" + MainActivity.facebookPageId;
			}
		} catch (PackageManager.NameNotFoundException e) {
			return MainActivity.facebookPageUrl;
		}
		return FACEBOOK_URL;
	}
	
	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	/**
	 * Must run after channelList is bound in onCreate. Each call wraps the same channels list in a
	 * new ChannelAdapter.
	 */
	public void setupAdapter() {
		adapter = new ChannelAdapter(this, R.layout.list_row, channels);
		channelList.setAdapter(adapter);
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_categoryitem);

		// Initialize the Toolbar and set it as the actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConstants.CATEGORY_TITLE);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		progressBar = (ProgressBar) findViewById(R.id.progressBar1);
		channelList = (ListView) findViewById(R.id.lsv_latest);
		channels = new ArrayList<Channel>();

		// Both ids are stored encrypted; a missing key passes the empty default to decrypt. If the
		// cipher throws, the trace is printed and both fields keep their previous values.
		SharedPreferences settings = getSharedPreferences("DBSTOREKANALETeri",
				0);

		try {
			AesCipher cipher = new AesCipher(
					AppConstants.encryptionKey, 256);
			popupId = cipher.decrypt(settings.getString("popupid", ""));
			bannerId = cipher.decrypt(settings.getString("bannerid", ""));
		} catch (Exception e) {
			e.printStackTrace();
		}

		
		fbLikeButton = (ImageView) findViewById(R.id.fblikebutton);
		fbLikeButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent facebookIntent = new Intent(Intent.ACTION_VIEW);
				String facebookUrl = getFacebookPageUrl(getApplicationContext());
				facebookIntent.setData(Uri.parse(facebookUrl));
				startActivity(facebookIntent);
			}
		});
		
		adView = new AdView(this);
		adView.setAdSize(AdSize.SMART_BANNER);
		adView.setAdUnitId(bannerId);
		final RelativeLayout relativeLayout = (RelativeLayout) findViewById(R.id.relativeLayout);
		relativeLayout.addView(adView);
		// The layout params exist only once addView has attached the banner to the RelativeLayout,
		// so this lookup must follow addView; the rule then pins the banner to the parent's
		// bottom.
		RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) adView
				.getLayoutParams();
		params.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM, RelativeLayout.TRUE);
		adView.setLayoutParams(params);
		// On a failed load the whole relativeLayout is set GONE, not just the banner.
		adView.setAdListener(new AdListener() {
			@Override
			public void onAdFailedToLoad(int errorCode) {
				// Hide the ad.
				relativeLayout.setVisibility(View.GONE);
			}
		});

		AdRequest adRequest = new AdRequest.Builder().build();
		adView.loadAd(adRequest);

		// Without a connection no task starts, so the list stays empty and only the toast and the
		// alert appear.
		if (NetworkUtils.isNetworkAvailable(this)) {
			new ChannelListTask().execute(AppConstants.CATEGORY_ITEM_URL + AppConstants.CATEGORY_ID);
		} else {
			showToast(getString(R.string.conn_msg3));

			// Call alert manager
			alertHelper.showAlertDialog(this,
					getString(R.string.conn_msg4),
					getString(R.string.conn_msg2), false);
		}

		channelList.setOnItemClickListener(new AdapterView.OnItemClickListener() {

			@Override
			public void onItemClick(AdapterView<?> parent, View view, int position,
					long id) {
				// position indexes channels directly because the adapter was built over that same
				// list.
				selectedChannel = channels.get(position);

				// The intent below carries no extras; the selected channel's id and title are left
				// in these static fields instead.
				AppConstants.currentChannelId = selectedChannel.getId();
				AppConstants.currentChannelName = selectedChannel.getTitle();

				Intent intent = new Intent(CategoryItemActivityTi.this,
						SingleChannelActivityTi.class);
				startActivity(intent);

			}

		});
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		// Respond to the action bar's Up/Home button
		case android.R.id.home:
			onBackPressed();
			return true;
		}
		return super.onOptionsItemSelected(item);
	}

	private class ChannelListTask extends AsyncTask<String, Void, String> {
		protected String download(String... urls) {
			return NetworkUtils.getJsonFromUrl(urls[0]);
		}

		/**
		 * Runs on the UI thread through onPostExecute. Each LIVETV element needs id,
		 * channel_title, channel_thumbnail and channel_desc. For example, with three elements
		 * where the second lacks channel_desc, the JSONException ends the loop after the first
		 * channel.
		 */
		protected void parseChannels(String result) {
			super.onPostExecute(result);
			progressBar.setVisibility(View.INVISIBLE);
			channelList.setVisibility(View.VISIBLE);

			// A null or empty body shows the nodata toast and never sets an adapter.
			if (result != null && result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int i;
					JSONArray jsonArray = jsonObject
							.getJSONArray("LIVETV");

					for (i = 0; i < jsonArray.length(); i++) {
						JSONObject innerObj = jsonArray.getJSONObject(i);

						Channel channel = new Channel();
						channel.setId(innerObj.getInt("id"));
						channel.setTitle(innerObj.getString("channel_title"));
						channel.setThumbnail(innerObj.getString("channel_thumbnail"));
						channel.setDescription(innerObj.getString("channel_desc"));

						channels.add(channel);
					}
				} catch (JSONException e) {
					// Channels added before the error stay in the list, and setupAdapter still
					// runs below.
					e.printStackTrace();
				}

				setupAdapter();
			} else {
				showToast(getString(R.string.nodata));
			}
		}

		@Override
		protected String doInBackground(String... urls) {
			return download(urls);
		}

		@Override
		protected void onPostExecute(String result) {
			parseChannels(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressBar.setVisibility(View.VISIBLE);
			channelList.setVisibility(View.GONE);
		}
	}
}
