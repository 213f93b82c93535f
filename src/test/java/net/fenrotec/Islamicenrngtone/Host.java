package net.fenrotec.Islamicenrngtone;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import catalogue.CatalogueServer;

import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.time.Duration;

import org.junit.After;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlertDialog;

/** The host's part, as Robolectric plays it: the catalogue server, the looper, started activities. */
@RunWith(RobolectricTestRunner.class)
public abstract class Host {
	HttpServer server;

	@Before
	public void freshStart() {
		// The field is static, so it keeps its value from the previous test unless it is reset
		// here.
		Splash.isFromUpdate = false;
	}

	@After
	public void stopServer() {
		if (server != null) {
			// Stopping with a delay of 0 returns at once and frees the port for the next test.
			server.stop(0);
		}
	}

	// the catalogue server of stubs/ (or of another folder) on a free loopback port, as the proxy
	void serve(File dir) throws Exception {
		// Port 0 lets the system pick a free port.
		server = CatalogueServer.start(0, dir);
		proxy(server.getAddress().getPort());
	}

	static void proxy(int port) {
		// The app's absolute urls go through this proxy, so they reach the local server without
		// being changed.
		System.setProperty("http.proxyHost", "127.0.0.1");
		System.setProperty("http.proxyPort", String.valueOf(port));
	}

	// lets background tasks and the main looper finish what they started
	static void settle() throws InterruptedException {
		// Five rounds advance the looper 500 ms in total and sleep 100 ms of real time, which
		// gives background threads time to post their results.
		for (int i = 0; i < 5; i++) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
			Thread.sleep(20);
		}
	}

	static Intent nextIntent() throws InterruptedException {
		Intent intent;
		// This gives up after 50 settle rounds, about 30 seconds of looper time.
		for (int i = 0; (intent = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) == null; i++) {
			assertTrue("no activity was started", i < 50);
			settle();
		}
		return intent;
	}

	// runs the looper until an activity start is recorded and builds that activity from the intent
	@SuppressWarnings("unchecked")
	static <T extends Activity> T next() throws Exception {
		Intent intent = nextIntent();
		// setup() takes the activity through create, start and resume.
		T activity = (T) Robolectric.buildActivity(Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class), intent).setup().get();
		settle();
		return activity;
	}

	// a first run against the catalogue of stubs/: Splash syncs and opens the main screen
	MainActivity startApp() throws Exception {
		serve(new File("stubs"));
		Robolectric.buildActivity(Splash.class).setup();
		return next();
	}

	// the texts a person reads in a view, in order, split by "|"
	static String texts(View view) {
		if (view instanceof TextView) {
			return ((TextView) view).getText().toString();
		}
		String all = "";
		for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
			String text = texts(((ViewGroup) view).getChildAt(i));
			// A separator goes only between two non-empty texts. For example, "1", "" and "Dawn"
			// give "1|Dawn".
			all += all.isEmpty() || text.isEmpty() ? text : "|" + text;
		}
		return all;
	}

	// a list's rows as shown, one line each
	static String rows(ListView list) {
		String all = "";
		// Only rows that are currently laid out as children are read.
		for (int i = 0; i < list.getChildCount(); i++) {
			all += texts(list.getChildAt(i)) + "\n";
		}
		return all;
	}

	static AlertDialog dialog() {
		return (AlertDialog) ShadowAlertDialog.getLatestDialog();
	}
}
