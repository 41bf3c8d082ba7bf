/*
 * Lets the user send a comment about one channel. onCreate reads the channel's ID, NAME, DESC and
 * IMAGE strings from the launching intent, shows the name, a shortened description and the image,
 * and wires the submit button. Submitting URL-encodes the comment, appends it and the channel id
 * to AppConstants.REPORT_URL, and runs SubmitCommentTask. That task shows a modal progress dialog,
 * fetches the response off the UI thread, then toasts the messages from its LIVETV array and
 * closes the screen.
 */
package com.obnotra.tv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.imageloader.ImageLoader;
import com.util.AppConstants;
import com.util.NetworkUtils;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class ReportChannelActivity extends android.support.v7.app.AppCompatActivity {

	EditText commentInput;
	Button submitButton;

	TextView channelNameText;
	TextView channelDescText;
	ImageView channelImage;

	String channelId, channelName, channelDesc, imageUrl;
	ImageLoader imageLoader;

	public void showToast(String message) {
		Toast.makeText(this, message, Toast.LENGTH_LONG).show();
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_reportchannel);

		// Initialize the Toolbar and set it as the actionbar
		Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
		toolbar.setTitle(AppConstants.CATEGORY_TITLE);
		setSupportActionBar(toolbar);

		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);

		channelImage = (ImageView) findViewById(R.id.img_channel);
		channelNameText = (TextView) findViewById(R.id.txt_channelname);
		channelDescText = (TextView) findViewById(R.id.txt_channeldesc);
		commentInput = (EditText) findViewById(R.id.edt_comment);
		submitButton = (Button) findViewById(R.id.btn_submit);

		imageLoader = new ImageLoader(this);

		Intent intent = getIntent();
		// DESC is read with length() below without a null check, so the launching intent has to
		// supply it.
		channelId = intent.getStringExtra("ID");
		channelName = intent.getStringExtra("NAME");
		channelDesc = intent.getStringExtra("DESC");
		imageUrl = intent.getStringExtra("IMAGE");

		channelNameText.setText(channelName);

		// Descriptions of 35 characters or more have the literal text u201C replaced by a double
		// quote and u200C by an apostrophe, then are cut to the first 35 characters plus " ...". A
		// 34-character description is shown whole and unchanged.
		if (channelDesc.length() >= 35) {
			channelDescText.setText(channelDesc.replace("u201C", "\"")
					.replace("u200C", "'").substring(0, 35)
					+ " ...");
		} else {
			channelDescText.setText(channelDesc);
		}

		imageLoader.displayImage(imageUrl, channelImage);

		submitButton.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// URL-encode the comment so it stays a single query value
				String comment = Uri.encode(commentInput.getText().toString());

				// The check runs on the encoded text. An empty box gives an empty string and shows
				// the comment_area toast, while a single space encodes to %20 and is sent.
				if (comment.length() > 0) {
					if (NetworkUtils.isNetworkAvailable(ReportChannelActivity.this)) {
						// The encoded comment is appended directly after REPORT_URL, followed by a
						// channel_id parameter that carries the channelId extra as received.
						new SubmitCommentTask().execute(AppConstants.REPORT_URL
								+ comment + "&channel_id=" + channelId);
					} else {
						showToast(getString(R.string.conn_msg3));
					}
				} else {
					showToast(getString(R.string.comment_area));
				}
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

	private class SubmitCommentTask extends AsyncTask<String, Void, String> {

		/**
		 * Created and shown in onPreExecute and dismissed in handleResponse. It is not cancelable,
		 * so the user waits for the response.
		 */
		ProgressDialog progressDialog;

		protected String download(String... urls) {
			return NetworkUtils.getJsonFromUrl(urls[0]);
		}

		/**
		 * Runs on the UI thread through onPostExecute. Each LIVETV element must have a msg; its
		 * text is toasted and finish is called, so one message is enough to close the screen. An
		 * empty array leaves the screen open with no toast. A JSON error, or a null or empty body,
		 * shows the nodata toast instead.
		 */
		protected void handleResponse(String result) {
			super.onPostExecute(result);
			if (progressDialog != null && progressDialog.isShowing()) {
				progressDialog.dismiss();
			}

			if (result != null && result.length() != 0) {
				try {
					JSONObject jsonObject = new JSONObject(result);
					int i;
					JSONArray jsonArray = jsonObject
							.getJSONArray("LIVETV");

					for (i = 0; i < jsonArray.length(); i++) {
						JSONObject innerObj = jsonArray.getJSONObject(i);

						String msg = innerObj.getString("msg");

						showToast(msg);
						finish();
					}
				} catch (JSONException e) {
					e.printStackTrace();
					showToast(getString(R.string.nodata));
				}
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
			handleResponse(result);
		}

		@Override
		protected void onPreExecute() {
			super.onPreExecute();
			progressDialog = new ProgressDialog(ReportChannelActivity.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
