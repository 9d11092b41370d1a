/*
 * Runs the Host test once through JUnitCore as a plain program and ends the JVM with 0 if it
 * passes or 1 if it fails. Host starts a ShopServer and puts its URL in the "server" system
 * property. It then launches the app to MainActivity and waits for the news list to fill. It
 * prints the screen's text and the time and content of every NewsModel row in the feed.
 */
package com.alderia.brotherjade;

import android.widget.ListView;

import com.alderia.brotherjade.model.NewsModel;
import com.alderia.brotherjade.ui.MainActivity;
import com.alderia.xdfc.R;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import stubserver.ShopServer;

/**
 * The start: runs the app in its host, Robolectric. Starts the stand-in server, points the app at
 * it, starts App and FlashActivity, lets the splash pass, follows to MainActivity and prints what
 * it shows. `mvn -q test-compile exec:java` runs it.
 */
public class StartApp {

	public static void main(String[] args) throws Exception {
		// On a daemon thread, so the JVM ends when the run does (Robolectric's looper thread stays).
		Thread run = new Thread(() -> System.exit(JUnitCore.runClasses(Host.class).wasSuccessful() ? 0 : 1));
		run.setDaemon(true);
		run.start();
		// main waits here, but the run's System.exit ends the JVM, so join returns only if that
		// thread dies without reaching the exit.
		run.join();
	}

	@RunWith(RobolectricTestRunner.class)
	public static class Host {
		@Test
		public void run() {
			ShopServer server = ShopServer.start(0);
			// Set before launch so the app started next sees this server's URL.
			System.setProperty("server", server.url());
			MainActivity main = AppTest.launch();
			ListView feed = main.findViewById(R.id.newsListView);
			// More than three adapter rows shows the served feed has filled the list; some rows
			// may not be NewsModel, and the loop below skips those.
			AppTest.waitUntil(() -> feed.getAdapter().getCount() > 3);
			System.out.println("MainActivity shows: " + AppTest.screen(main));
			System.out.println("The feed, as served by " + server.url() + ":");
			for (int i = 0; i < feed.getAdapter().getCount(); i++) {
				if (feed.getAdapter().getItem(i) instanceof NewsModel) {
					NewsModel post = (NewsModel) feed.getAdapter().getItem(i);
					System.out.println("  " + post.getAddTime() + "  " + post.getContent());
				}
			}
			// This line is not reached when the wait above throws.
			server.stop();
		}
	}
}
