/*
 * Checks the first menu after loading: sixteen tiles, the orbs, the menu music, the start-up ad
 * call and a run counter of one.
 */
package com.me.magicpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Music;
import com.me.magicpot.Objects.Orbs;

import org.junit.BeforeClass;
import org.junit.Test;

public class StartTest {

	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
	}

	@Test
	public void menuShowsAfterLoadingWithMusic() throws Exception {
		MenuScreen menu = (MenuScreen) TestGame.game.getScreen();
		// Waits until more than 16 children exist; a tile is counted as an image 225 wide at y 0
		// or above.
		TestGame.waitFor(() -> menu.mainMenuGroup.getChildren().size > 16, 5);
		int tiles = TestGame.gl(() -> {
			int n = 0;
			for (int i = 0; i < menu.mainMenuGroup.getChildren().size; i++)
				if (menu.mainMenuGroup.getChildren().get(i) instanceof com.badlogic.gdx.scenes.scene2d.ui.Image
						&& menu.mainMenuGroup.getChildren().get(i).getY() >= 0
						&& menu.mainMenuGroup.getChildren().get(i).getWidth() == 225)
					n++;
			return n;
		});
		assertEquals(16, tiles);
		assertTrue(TestGame.gl(() -> menu.mainMenuGroup.getChildren().get(16) instanceof Orbs));
		assertTrue(TestGame.gl(() -> MyGame.Assets.get("data/audio/cinemascope.mp3", Music.class).isPlaying()));
		assertTrue(TestGame.handler.calls.contains("showAd 2015"));
		// TestGame.start wipes the preferences, so this first launch counts as run 1.
		assertEquals(1, Gdx.app.getPreferences("saved_game").getInteger("game_runs"));
	}
}
