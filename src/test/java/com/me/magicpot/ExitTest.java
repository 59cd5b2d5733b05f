package com.me.magicpot;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;

import org.junit.Test;

/** Job 14: the menu's exit button ends the program (its own JVM: nothing runs after it). */
public class ExitTest {

	@Test
	public void exitButtonEndsTheProgram() throws Exception {
		TestGame.start();
		Thread loop = null;
		for (Thread t : Thread.getAllStackTraces().keySet())
			if (t.getName().equals("LWJGL Application"))
				loop = t;
		Throwable[] crash = new Throwable[1];
		loop.setUncaughtExceptionHandler((t, e) -> crash[0] = e);
		MenuScreen menu = (MenuScreen) TestGame.game.getScreen();
		TestGame.tap(menu.mainMenuGroup.getChildren().get(20)); // exit button
		loop.join(10000);
		assertFalse("main loop still running", loop.isAlive());
		assertNull(crash[0]);
	}
}
