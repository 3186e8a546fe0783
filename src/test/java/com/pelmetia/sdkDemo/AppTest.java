/*
 * Checks under Robolectric that the app's Application keeps the framework ContextImpl as its base
 * context, passes launch and lifecycle calls to RePlugin, and blocks base contexts that point back
 * to themselves. Each test reads messages that ShadowLog captured for the RePlugin and DownjoyApp
 * tags, so the assertions depend on the order in which entries were logged.
 */
package com.pelmetia.sdkDemo;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.List;
import java.util.stream.Collectors;

@RunWith(RobolectricTestRunner.class)
public class AppTest {

	/** The messages logged under a tag, in order. */
	private static List<String> logs(String tag) {
		// Keeps only each entry's message text, in the order it was logged.
		return ShadowLog.getLogsForTag(tag).stream().map(l -> l.msg).collect(Collectors.toList());
	}

	@Test
	public void launchKeepsContextImplAndStartsRePlugin() {
		App app = (App) RuntimeEnvironment.getApplication();
		assertEquals("android.app.ContextImpl", app.getBaseContext().getClass().getName());
		List<String> log = logs("RePlugin");
		// Launch must log exactly two RePlugin entries, attachBaseContext first and then onCreate,
		// with RePluginConfig's two flags set to false and true.
		assertEquals(2, log.size());
		assertTrue(log.get(0), log.get(0).matches("attachBaseContext .* base=android.app.ContextImpl@\\S+"
				+ " moveFileWhenInstalling=false useHostClassIfNotFound=true"));
		assertEquals("onCreate", log.get(1));
		assertTrue(logs("DownjoyApp").isEmpty());
	}

	@Test
	public void lifecycleReachesRePlugin() {
		App app = (App) RuntimeEnvironment.getApplication();
		Configuration config = new Configuration();
		config.fontScale = 2f;
		app.onLowMemory();
		app.onTrimMemory(15);
		app.onConfigurationChanged(config);
		List<String> log = logs("RePlugin");
		// subList(2, size) skips the two launch entries, so only the three lifecycle calls are
		// compared, with trim level 15 passed through unchanged.
		assertEquals(List.of("onLowMemory", "onTrimMemory 15", "onConfigurationChanged " + config),
				log.subList(2, log.size()));
	}

	@Test
	public void wrappedOrMissingBaseBecomesContextImpl() {
		Context impl = RuntimeEnvironment.getApplication().getBaseContext();
		App wrapped = new App();
		// Both wrapper layers must be peeled off to reach the very same ContextImpl instance.
		wrapped.attachBaseContext(new ContextWrapper(new ContextWrapper(impl)));
		assertSame(impl, wrapped.getBaseContext());
		App bare = new App();
		App.onAttachBaseContext(bare, impl);
		assertSame(impl, bare.getBaseContext());
	}

	@Test
	public void guardsStopSelfReferences() {
		App app = new App();
		App.onAttachBaseContext(app, app);
		// An app given itself as its base ends with no base at all, and a guard message is logged
		// instead.
		assertNull(app.getBaseContext());
		assertTrue(logs("DownjoyApp").get(2).startsWith("R U Kidding Me!"));

		// This wrapper returns itself as its base, so unwrapping it naively would never end; the
		// message at index 5 shows that the loop is detected.
		ContextWrapper self = new ContextWrapper(null) {
			@Override
			public Context getBaseContext() {
				return this;
			}
		};
		App.onAttachBaseContext(new App(), self);
		assertTrue(logs("DownjoyApp").get(5).startsWith("getContextImpl endless loop!"));
	}
}
