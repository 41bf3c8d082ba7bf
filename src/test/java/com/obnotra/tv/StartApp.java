package com.obnotra.tv;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ListView;

import com.app.data.model.ChannelSummary;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import stubserver.ApiServer;

/**
 * Starts the app as its host would: the stub API server, then MainActivity under Robolectric.
 * Prints what the main screen shows. Not part of the test run; README names the command.
 */
@RunWith(RobolectricTestRunner.class)
public class StartApp {

    @Test
    public void start() throws Exception {
        ApiServer server = ApiServer.start(8089);
        try {
            MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
            ListView categories = (ListView) activity.findViewById(R.id.lsv_latest);
            for (int i = 0; i < 100 && categories.getAdapter() == null; i++) {
                Thread.sleep(50);
                shadowOf(Looper.getMainLooper()).idle();
            }
            System.out.println("== " + activity.getActionBar().getTitle() + " ==");
            LinearLayout sections = (LinearLayout) activity.findViewById(R.id.btn_list).getParent();
            for (int i = 0; i < sections.getChildCount(); i++) {
                System.out.println("[" + ((Button) sections.getChildAt(i)).getText() + "]");
            }
            for (int i = 0; i < categories.getCount(); i++) {
                System.out.println("  " + ((ChannelSummary) categories.getItemAtPosition(i)).getName());
            }
        } finally {
            server.stop();
        }
    }
}
