/*
 * Tests of the start screen, with all of the JVM's HTTP and HTTPS traffic sent through a local
 * proxy. By default the proxy is a port where nothing listens, so the strip's download fails. One
 * test uses CatalogServer instead, which answers CONNECT and serves a tab-separated catalog as XML
 * over TLS. The tests cover handing a picked photo to the cropper, listing and opening catalog
 * apps, and staying open with an empty strip when the catalog can't be reached.
 */
package com.example.smartblur;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;

import app.get.API_MoreAps.AppListView;
import catalog.CatalogServer;
import com.photoediting.cartoon_fx.R;

import java.io.ByteArrayInputStream;
import java.io.File;
import java.net.ServerSocket;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.HashMap;

import javax.net.ssl.HttpsURLConnection;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowPausedAsyncTask;

@RunWith(RobolectricTestRunner.class)
public class StartTest {

	@Before
	public void proxyToNothing() throws Exception {
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// Binding port 0 picks a free port. Closing the socket right away leaves that port with
		// nothing listening, so every proxied connection is refused.
		try (ServerSocket free = new ServerSocket(0)) {
			proxy(free.getLocalPort());
		}
	}

	static void proxy(int port) {
		for (String scheme : new String[] { "http", "https" }) {
			// These are the standard proxy properties that java.net URL connections read, so the
			// app's own requests go to this port.
			System.setProperty(scheme + ".proxyHost", "127.0.0.1");
			System.setProperty(scheme + ".proxyPort", String.valueOf(port));
		}
	}

	static StartActivity start() {
		StartActivity activity = Robolectric.buildActivity(StartActivity.class).setup().get();
		// Lets the strip's download task deliver its result before anything is checked.
		shadowOf(Looper.getMainLooper()).idle();
		return activity;
	}

	@Test
	public void picksAPhotoForTheCropper() throws Exception {
		StartActivity activity = start();
		activity.findViewById(R.id.pick).performClick();
		ShadowActivity shadow = shadowOf(activity);
		Intent pick = shadow.getNextStartedActivity();
		assertEquals(Intent.ACTION_GET_CONTENT, pick.getAction());
		shadow.receiveResult(pick, Activity.RESULT_CANCELED, null);
		// A cancelled pick must start nothing.
		assertNull(shadow.getNextStartedActivity());

		byte[] photo = { 1, 2, 3, 4 };
		Uri picked = Uri.parse("content://media/external/images/1");
		// The resolver hands these four bytes back for the picked URI, and the cropper's file must
		// hold exactly them.
		shadowOf(activity.getContentResolver()).registerInputStream(picked, new ByteArrayInputStream(photo));
		shadow.receiveResult(pick, Activity.RESULT_OK, new Intent().setData(picked));
		Intent crop = shadow.getNextStartedActivity();
		assertEquals(NewCropperActivity.class.getName(), crop.getComponent().getClassName());
		assertArrayEquals(photo, Files.readAllBytes(new File(crop.getStringExtra("IMAGE_PATH")).toPath()));
	}

	@Test
	public void showsTheCatalogsAppsAndOpensOne() throws Exception {
		File catalog = File.createTempFile("catalog", ".txt");
		// Only the two Pencil Effect lines are expected in the strip, in file order. Ink & Wash
		// checks that the server's &amp; escaping survives parsing.
		Files.write(catalog.toPath(), ("Pencil Effect\tSketch Pad\thttp://catalog.example/1.png\thttp://apps.example/1\n"
				+ "Photo Frames\tFrames\thttp://catalog.example/2.png\thttp://apps.example/2\n"
				+ "Pencil Effect\tInk & Wash\thttp://catalog.example/3.png\thttp://apps.example/3\n").getBytes("UTF-8"));
		Path keystore = Files.createTempDirectory("catalog").resolve("catalog.p12");
		// Port 0 lets the system choose a port. The keystore path does not exist yet, so tls
		// generates a key with keytool.
		ServerSocket server = CatalogServer.start(0, catalog.toPath(), keystore);
		try {
			// HTTPS connections now trust the generated key, which that context also serves with.
			HttpsURLConnection.setDefaultSSLSocketFactory(CatalogServer.tls(keystore).getSocketFactory());
			// Points the proxy at the catalog server, which takes the CONNECT and then speaks TLS.
			proxy(server.getLocalPort());
			StartActivity activity = start();
			AppListView strip = activity.findViewById(R.id.appList);
			assertEquals(2, strip.getAdapter().getCount());
			assertEquals("Sketch Pad", ((HashMap<?, ?>) strip.getItemAtPosition(0)).get("AppName"));
			assertEquals("Ink & Wash", ((HashMap<?, ?>) strip.getItemAtPosition(1)).get("AppName"));

			strip.performItemClick(null, 1, 1);
			Intent open = shadowOf(activity).getNextStartedActivity();
			assertEquals(Intent.ACTION_VIEW, open.getAction());
			// Item 1 is Ink & Wash, so its own AppURL is the one opened.
			assertEquals("http://apps.example/3", open.getDataString());
		} finally {
			// Closing the server also ends its accept loop, which stops once the socket is closed.
			server.close();
		}
	}

	@Test
	public void staysEmptyWhenTheCatalogIsOutOfReach() {
		StartActivity activity = start();
		// The strip must be empty, and the activity must keep running rather than finish.
		assertEquals(0, ((AppListView) activity.findViewById(R.id.appList)).getAdapter().getCount());
		assertFalse(activity.isFinishing());
	}
}
