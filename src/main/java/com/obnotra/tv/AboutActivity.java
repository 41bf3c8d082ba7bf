/*
 * Shows a settings screen that fills a text view with the stored aboutpg text and lets the user
 * pick which player plays channels. The radio group is first checked from the server2_player key
 * in the server2_player preferences file. Each later change writes albtv, mxplayer or xmtvplayer
 * back to that key, and playChannel in CategoryItemActivity reads it from there. The save button
 * only shows a toast and goes back, because each choice is already committed when it is made.
 */
package com.obnotra.tv;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v7.app.AppCompatActivity;
import android.support.v7.widget.Toolbar;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.RadioButton;
import android.widget.RadioGroup;
import android.widget.TextView;
import android.widget.Toast;

public class AboutActivity extends AppCompatActivity {
    TextView aboutText;
    private Button saveButton;
    private RadioButton albtvButton, mxPlayerButton, xmtvPlayerButton;
    private RadioGroup serverGroup;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.about);
        Toolbar toolbar = (Toolbar) findViewById(R.id.toolbar);
        toolbar.setTitle("Settings");

        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);

        // Mode 0 is MODE_PRIVATE. An absent aboutpg key gives an empty text view.
        SharedPreferences settings = this.getSharedPreferences("DBSTOREKANALETeri", 0);
        String about = settings.getString("aboutpg", "");

        aboutText = (TextView) findViewById(R.id.abouttxt);
        saveButton = (Button) findViewById(R.id.ruajconfig);
        saveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Toast.makeText(AboutActivity.this, "Konfigurimi u Ruajt!", Toast.LENGTH_LONG).show();
                AboutActivity.this.onBackPressed();
            }
        });


        aboutText.setText(about);

        // The editor and the reader below point at the same preferences file, so a value committed
        // by the listener is what the next read sees.
        final SharedPreferences.Editor editor = this.getSharedPreferences("server2_player", MODE_PRIVATE).edit();
        //
        // select last player used from shared prefs
        //
        final SharedPreferences sharedPreferences = this.getSharedPreferences("server2_player", MODE_PRIVATE);

        serverGroup = (RadioGroup) this.findViewById(R.id.server2_group);
        albtvButton = (RadioButton) this.findViewById(R.id.server2_player_albtv);
        mxPlayerButton = (RadioButton) this.findViewById(R.id.server2_player_mx);
        xmtvPlayerButton = (RadioButton) this.findViewById(R.id.server2_player_xmtv2);

        // With no stored value, or a value outside the three known strings, no button is checked.
        // These checks run before the listener is attached, so restoring the saved choice writes
        // nothing back.
        if (sharedPreferences.getString("server2_player", "").equals("albtv")) {
            albtvButton.setChecked(true);
        }
        if (sharedPreferences.getString("server2_player", "").equals("mxplayer")) {
            mxPlayerButton.setChecked(true);
        }
        if (sharedPreferences.getString("server2_player", "").equals("xmtvplayer")) {
            xmtvPlayerButton.setChecked(true);
        }


        serverGroup.setOnCheckedChangeListener(new RadioGroup.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(RadioGroup group, int checkedId) {
                // commit writes synchronously, so the new choice is stored before the user can
                // return and start a channel.
                if (checkedId == R.id.server2_player_albtv) {
                    editor.putString("server2_player", "albtv");
                    editor.commit();
                } else if (checkedId == R.id.server2_player_mx) {
                    editor.putString("server2_player", "mxplayer");
                    editor.commit();
                } else if (checkedId == R.id.server2_player_xmtv2) {
                    editor.putString("server2_player", "xmtvplayer");
                    editor.commit();
                }


            }
        });


    }

    @Override
    public boolean onOptionsItemSelected(MenuItem item) {
        boolean flag;
        switch (item.getItemId()) {
            // The toolbar's up arrow acts like back. Every other item goes to the default
            // handling.
            case android.R.id.home:
                onBackPressed();
                flag = true;
                break;
            default:
                flag = super.onOptionsItemSelected(item);
                break;
        }
        return flag;
    }
}
