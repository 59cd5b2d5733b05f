/*
 * Launches the game in an LWJGL desktop window of 360 by 640, half the 720 by 1280 stage on each
 * side.
 */
package com.me.magicpot;

import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.me.magicpot.stubs.DesktopHandler;

/**
 * Desktop launcher: a portrait window with the stage's 9:16 shape, GL10.
 */
public class Main {

	public static void main(String[] args) {
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.title = "Dwarfs";
		// Screens fetch GL10 to clear the frame, so GL20 stays off.
		cfg.useGL20 = false;
		cfg.width = 360;
		cfg.height = 640;
		new LwjglApplication(new MyGame(new DesktopHandler()), cfg);
	}
}
