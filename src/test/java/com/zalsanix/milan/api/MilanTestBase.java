package com.zalsanix.milan.api;

import static org.junit.Assert.assertTrue;

import android.app.Activity;

import com.zalsanix.milan.api.app.MilanApp;
import com.zalsanix.milan.api.taskrunners.MilanTaskRunnerManager;
import com.zalsanix.milan.start.MilanStart;
import com.zalsanix.milan.stubs.DealsApiServer;
import com.zalsanix.milan.ui.R;

import java.util.ArrayList;
import java.util.List;

import org.junit.AfterClass;
import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * MilanApp as its host starts it: created by Robolectric from the manifest, given a fix near the
 * stub data, with the stand-in server answering; each test begins after the start's load.
 */
@RunWith(RobolectricTestRunner.class)
public abstract class MilanTestBase {
	protected static final double LAT = MilanStart.DEFAULT_LAT;
	protected static final double LNG = MilanStart.DEFAULT_LNG;
	protected static DealsApiServer server;

	protected MilanApp app;
	protected String login;
	protected String password;
	protected final List<String> progress = new ArrayList<String>();
	private int logStart;

	@Before
	public void startApp() throws Exception {
		app = (MilanApp) RuntimeEnvironment.getApplication();
		login = app.getString(R.string.configurable_login_name);
		password = app.getString(R.string.configurable_login_password);
		if (server == null) {
			server = MilanStart.startServer(app);
		}
		logStart = server.getLog().size();
		final MilanTaskRunnerManager runner = MilanTaskRunnerManager.getInstance(app);
		runner.setCategoryListener(new MilanTaskRunnerManager.LoadingDataListener() {
			public void onPreExecute() {
			}

			public void onProgressUpdate(String value) {
				progress.add(value);
			}

			public void onPostExecute() {
				progress.add("done");
			}
		});
		MilanStart.deliverFix(app, LAT, LNG);
		assertTrue(MilanStart.idleUntil(() -> !runner.isLoadCategoriesRunning()));
	}

	@AfterClass
	public static void stopServer() {
		if (server != null) {
			server.stop();
			server = null;
		}
	}

	/** Replaces the server by one that refuses the app's password. */
	protected void refuseTheLogin() throws Exception {
		stopServer();
		server = MilanStart.startServer(app, "another password");
	}

	protected Activity activity() {
		return Robolectric.buildActivity(Activity.class).setup().get();
	}

	/** Waits for the server to log a POST to the path in this test, and returns its body. */
	protected String posted(String path) {
		final String prefix = "POST " + path + " ";
		MilanStart.idleUntil(() -> server.getLog().subList(logStart, server.getLog().size()).stream()
				.anyMatch(e -> e.startsWith(prefix)));
		return server.getLog().subList(logStart, server.getLog().size()).stream()
				.filter(e -> e.startsWith(prefix)).findFirst().orElse(prefix).substring(prefix.length());
	}
}
