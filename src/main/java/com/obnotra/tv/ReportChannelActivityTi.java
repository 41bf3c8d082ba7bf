/*
 * Same comment-report screen as ReportChannelActivity, but it posts to AppConstants.REPORT_URL_TI.
 * onCreate takes the channel's ID, NAME, DESC and IMAGE strings from the intent, fills the header
 * views and wires the submit button. SubmitCommentTask then fetches the server reply in the
 * background behind a modal progress dialog, toasts the returned messages and finishes the
 * activity.
 */
package com.obnotra.tv;

import android.app.ProgressDialog;
import android.content.Intent;
import android.net.Uri;
import android.os.AsyncTask;
import android.os.Bundle;
import android.support.v7.widget.Toolbar;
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

public class ReportChannelActivityTi extends android.support.v7.app.AppCompatActivity {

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
		// These extras are read as strings. DESC has length() called on it directly, so a caller
		// must always include it.
		channelId = intent.getStringExtra("ID");
		channelName = intent.getStringExtra("NAME");
		channelDesc = intent.getStringExtra("DESC");
		imageUrl = intent.getStringExtra("IMAGE");

		channelNameText.setText(channelName);

		// For example, a 50-character description shows its first 35 characters plus " ...", after
		// the literal u201C and u200C text is replaced by a double quote and an apostrophe.
		// Shorter descriptions are shown unchanged.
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

				// An empty box encodes to an empty string and only shows the comment_area toast;
				// whitespace still encodes to a non-empty value and is sent.
				if (comment.length() > 0) {
					if (NetworkUtils.isNetworkAvailable(ReportChannelActivityTi.this)) {
						// The encoded comment follows REPORT_URL_TI directly, then channel_id is
						// added with the raw channelId extra.
						new SubmitCommentTask().execute(AppConstants.REPORT_URL_TI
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

	private class SubmitCommentTask extends AsyncTask<String, Void, String> {

		ProgressDialog progressDialog;

		protected String download(String... urls) {
			return NetworkUtils.getJsonFromUrl(urls[0]);
		}

		/**
		 * Dismisses the dialog opened in onPreExecute, then toasts each LIVETV element's msg and
		 * calls finish, so any message closes the screen. A missing key, malformed JSON, or a null
		 * or empty body shows the nodata toast and leaves the screen open.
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
			progressDialog = new ProgressDialog(ReportChannelActivityTi.this);
			progressDialog.setMessage("Loading...");
			progressDialog.setCancelable(false);
			progressDialog.show();
		}
	}
}
