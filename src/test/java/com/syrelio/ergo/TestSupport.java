package com.syrelio.ergo;

import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.syrelio.ergo.controller.DataSource;

import java.lang.reflect.Field;
import java.net.URI;
import java.util.concurrent.Callable;

import stubs.BackendStandIn;

/** Shared by the tests: the backend stand-in, a fresh database for each test, and waiting for the app's threads. */
public final class TestSupport {
	private static BackendStandIn backend;

	private TestSupport() {
	}

	/** The stand-in on the port of the ergo.server.url setting, started once; what it holds is cleared. */
	public static synchronized BackendStandIn backend() throws Exception {
		if (backend == null)
			backend = BackendStandIn.start(URI.create(System.getProperty("ergo.server.url")).getPort(), null);
		for (Field f : BackendStandIn.class.getFields())
			if (f.get(backend) instanceof java.util.Map)
				((java.util.Map<?, ?>) f.get(backend)).clear();
			else if (f.get(backend) instanceof java.util.List)
				((java.util.List<?>) f.get(backend)).clear();
		return backend;
	}

	/** Each test runs in a new Robolectric application: the database singleton is dropped, as a new process would have it. */
	public static void newDatabase() throws Exception {
		for (String name : new String[] {"me", "dbHelper", "database"}) {
			Field f = DataSource.class.getDeclaredField(name);
			f.setAccessible(true);
			f.set(null, null);
		}
	}

	/** Runs the main looper until the condition holds (the app's own threads work meanwhile), for at most 15 s. */
	public static void waitFor(Callable<Boolean> condition) throws Exception {
		long end = System.currentTimeMillis() + 15000;
		while (true) {
			shadowOf(Looper.getMainLooper()).idle();
			if (condition.call())
				return;
			if (System.currentTimeMillis() > end)
				throw new AssertionError("timed out waiting");
			Thread.sleep(20);
			shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(100));
		}
	}
}
