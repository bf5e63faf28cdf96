package com.torvivo.fly;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Starts Fly as Android does when its icon is tapped: mvn -q test -Dtest=FlyLauncher */
@RunWith(RobolectricTestRunner.class)
public class FlyLauncher {
	@Test
	public void launch() {
		// Passes only if the whole startup sequence runs without throwing.
		Robolectric.buildActivity(Fly.class).create().start().resume().visible();
	}
}
