/*
 * Drives the running game's menu with simulated taps to check that settings are saved and
 * reapplied, that the leaderboard lists the fifty best scores and slides in and out, and that
 * queued scores are sent when a menu is built. All tests share one game, its preferences, the
 * local score server and the queue file, so they run in name order and build on earlier state.
 * Most of them create a fresh MenuScreen so that it reads the saved state again.
 */
package com.me.magicpot;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Button;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 2-4: settings window, leaderboard and queued scores, through touches on the menu. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class MenuTest {

	/**
	 * The entry the recording handler adds when the menu reports that the whole queue went out;
	 * the "showToast " prefix comes from that handler.
	 */
	static final String TOAST = "showToast Outstanding scores sent";
	/**
	 * Relative to the working directory; TestGame.start deletes it, so each JVM starts with no
	 * queued scores.
	 */
	static final File QUEUE = new File("queuedScores");

	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
	}

	@Test
	public void a_settingsAreSavedAndApplied() throws Exception {
		// menu children: 16 tiles, orbs, logo, play, store, exit (20), settings (21); window: back, table, OK (2);
		// table: sounds (0), label, music (2), label, tilt (4), buttons (5)
		MenuScreen menu = menu();
		Group table = (Group) menu.settingsWindow.getChildren().get(1);
		// Child 21 is the settings button; the window rests at y 420 when open and 1420 when
		// closed, so each check waits for the slide to end.
		TestGame.tap(menu.mainMenuGroup.getChildren().get(21));
		settle(menu.settingsWindow);
		assertEquals(420, menu.settingsWindow.getY(), 0.5f);
		String[] after = {"true false true true false 0.0 true", "false false true false false 0.0 true",
				"false false false false false 0.0 true"};
		int[] taps = {2, 0, 5};
		for (int i = 0; i < 3; i++) {
			TestGame.tap(table.getChildren().get(taps[i]));
			// After the first tap, on music, the volume is 0.0 while isPlaying stays true, so
			// muting lowers the volume instead of stopping the track; the third tap, on the
			// buttons control (5), saves tilt as false.
			assertEquals(after[i], TestGame.gl(() -> settings(menu)));
		}
		TestGame.tap(menu.settingsWindow.getChildren().get(2));
		settle(menu.settingsWindow);
		assertEquals(1420, menu.settingsWindow.getY(), 0.5f);
		assertEquals(Touchable.enabled, menu.mainMenuGroup.getTouchable());

		// a new menu starts from the saved choices; then music and tilt are chosen again
		MenuScreen next = newMenu();
		Group t = (Group) next.settingsWindow.getChildren().get(1);
		// Reads both toggles, then the alpha of tilt (0.7) and buttons (1.0): the chosen control
		// is drawn opaque and the other dimmed, and the muted music starts at volume 0.0.
		assertEquals("false false 0.7 1.0 0.0", TestGame.gl(() -> ((Button) t.getChildren().get(0)).isChecked()
				+ " " + ((Button) t.getChildren().get(2)).isChecked() + " " + t.getChildren().get(4).getColor().a
				+ " " + t.getChildren().get(5).getColor().a + " " + next.musicInstance.getVolume()));
		TestGame.tap(next.mainMenuGroup.getChildren().get(21));
		settle(next.settingsWindow);
		TestGame.tap(t.getChildren().get(2));
		TestGame.tap(t.getChildren().get(4));
		// Sounds stay off from before; music comes back at volume 0.5 with enableMusic true, and
		// tilt is saved as chosen.
		assertEquals("false true true false true 0.5 true", TestGame.gl(() -> settings(next)));
	}

	@Test
	public void b_leaderboardShowsFiftyBestAndSlidesAway() throws Exception {
		// Fifty-one scores, p1 with 10 up to p51 with 510, one more than the list holds, so p1
		// drops out and row 50 shows 20.
		for (int i = 1; i <= 51; i++)
			assertEquals("The score has been created", ScoreoidHelper.submitScore("p" + i, i * 10));
		TestGame.gl(() -> prefs().putInteger("best_score", 777));
		MenuScreen menu = newMenu();
		Group lb = menu.leaderboard; // back (0), tab (1), scores pane (2), best score (3)
		Group rows = TestGame.gl(() -> (Group) ((ScrollPane) lb.getChildren().get(2)).getWidget());
		assertEquals(50, (int) TestGame.gl(() -> rows.getChildren().size));
		Color[] colours = {Color.YELLOW, Color.LIGHT_GRAY, Color.ORANGE, Color.WHITE};
		for (int i = 0; i < 4; i++) {
			Label score = label(rows.getChildren().get(i), 0);
			// Row i reads rank, then score, counting down from 510 in steps of 10, so row 0 is "1.
			// 510" for p51; the first three rows are yellow, light grey and orange, and later rows
			// white.
			assertEquals((i + 1) + ". " + (510 - 10 * i), score.getText().toString());
			assertEquals("p" + (51 - i), label(rows.getChildren().get(i), 1).getText().toString());
			assertEquals(colours[i], score.getStyle().fontColor);
		}
		assertEquals("50. 20", label(rows.getChildren().get(49), 0).getText().toString());
		assertEquals("My best score: 777", label(lb.getChildren().get(3), 0).getText().toString());

		// The leaderboard sits mostly off screen; (100, 550) in background coordinates hits the
		// part of the tab that shows.
		tapAt(lb.findActor("background"), 100, 550); // on the visible strip of the tab
		settle(lb);
		assertEquals(-100, lb.getX(), 0);
		assertEquals(Touchable.disabled, menu.mainMenuGroup.getTouchable());
		TestGame.tap(lb.getChildren().get(0));
		settle(lb);
		// After back, the scores pane's stage x is at or past STAGEWIDTH, so it has slid off the
		// right edge.
		assertTrue(TestGame.gl(() -> lb.getX() + lb.getChildren().get(2).getX() >= MyGame.STAGEWIDTH
				&& menu.mainMenuGroup.getTouchable() == Touchable.enabled));
	}

	@Test
	public void c_queuedScoresAreSent() throws Exception {
		// Two lines in name:score form; the second name has an underscore suffix that is expected
		// to be cut off before it reaches the server.
		Files.writeString(QUEUE.toPath(), "ann:120\nbernadette_x:130\n");
		newMenu();
		assertTrue(TestGame.gl(() -> TestGame.handler.calls.contains(TOAST)));
		assertFalse(QUEUE.exists());
		assertTrue(served("ann", 120) && served("bernadette", 130));
	}

	@Test
	public void d_failingQueuedScoreIsKeptWithoutToast() throws Exception {
		TestGame.gl(() -> TestGame.handler.calls.clear());
		// The middle line has an empty name and is expected to fail; the lines around it are still
		// sent, and only the failing line is written back to the file.
		Files.writeString(QUEUE.toPath(), "cy:140\n:7\ndan:150\n");
		newMenu();
		assertFalse(TestGame.gl(() -> TestGame.handler.calls.contains(TOAST)));
		assertEquals(":7\n", Files.readString(QUEUE.toPath()));
		assertTrue(served("cy", 140) && served("dan", 150));
	}

	@Test
	public void e_connectionErrorRowWithServerDown() throws Exception {
		// The server is never restarted, so this test must stay last in name order.
		TestGame.server.stop();
		Group lb = newMenu().leaderboard;
		Group rows = TestGame.gl(() -> (Group) ((ScrollPane) lb.getChildren().get(2)).getWidget());
		assertEquals(1, (int) TestGame.gl(() -> rows.getChildren().size));
		assertEquals("Connection error", label(rows.getChildren().get(0), 0).getText().toString());
	}

	static Preferences prefs() {
		return Gdx.app.getPreferences("saved_game");
	}

	static MenuScreen menu() {
		return (MenuScreen) TestGame.game.getScreen();
	}

	static MenuScreen newMenu() throws Exception {
		TestGame.gl(() -> TestGame.game.setScreen(new MenuScreen(TestGame.game)));
		return menu();
	}

	static Label label(Actor row, int i) {
		// Child 0 of a row holds the rank and score text, and child 1 holds the player name.
		return (Label) ((Group) row).getChildren().get(i);
	}

	static boolean served(String name, int score) {
		ArrayList<String> players = new ArrayList<String>();
		ArrayList<Integer> scores = new ArrayList<Integer>();
		// Fetches up to 1000 entries and looks for one that matches both name and score.
		ScoreoidHelper.getScores(players, scores, 1000);
		for (int i = 0; i < players.size(); i++)
			if (players.get(i).equals(name) && scores.get(i) == score)
				return true;
		return false;
	}

	/** Saved sounds, music, tilt (unset counts as on), the switches in MyGame, music volume and playing. */
	static String settings(MenuScreen m) {
		Preferences p = prefs();
		return p.getBoolean("settings_sounds", true) + " " + p.getBoolean("settings_music", true) + " "
				+ p.getBoolean("tilt_control", true) + " " + MyGame.enableSounds + " " + MyGame.enableMusic + " "
				+ m.musicInstance.getVolume() + " " + m.musicInstance.isPlaying();
	}

	/** Waits until the actor's slide is over. */
	static void settle(Actor a) throws Exception {
		// Polls on the GL thread for up to 3 s and fails if actions still remain.
		TestGame.waitFor(() -> a.getActions().size == 0, 3);
	}

	/** A finger down and up on the given point of the actor, where only part of it is on screen. */
	static void tapAt(Actor actor, float x, float y) throws Exception {
		TestGame.gl(() -> {
			// Local point to stage, then stage to screen pixels, so the processor receives it as a
			// real touch.
			Vector2 p = actor.getStage().stageToScreenCoordinates(actor.localToStageCoordinates(new Vector2(x, y)));
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown((int) p.x, (int) p.y, 0, 0);
			input.touchUp((int) p.x, (int) p.y, 0, 0);
		});
	}
}
