/*
 * Plays one game through in a fixed name order, each test picking up the state the previous one
 * left, such as the dwarf count or a game-over screen. Game state is read and changed on the GL
 * thread through TestGame.gl, while taps, sleeps and waits run on the test thread. HUD buttons are
 * found by their exact positions, and Director.THIS with its static counters is the shared state
 * checked throughout.
 */
package com.me.magicpot.Global;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input.Keys;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.me.magicpot.MenuScreen;
import com.me.magicpot.MyGame;
import com.me.magicpot.TestGame;
import com.me.magicpot.Objects.Background;
import com.me.magicpot.Objects.Bomb;
import com.me.magicpot.Objects.Dwarf;
import com.me.magicpot.Objects.Fireball;
import com.me.magicpot.Objects.FloatingObject;
import com.me.magicpot.Objects.Platform;
import com.me.magicpot.Objects.PlatformKind;
import com.me.magicpot.Objects.PlatformType;
import com.me.magicpot.Objects.SpecialEffect;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/**
 * A player's runs, one after another in the same game: jobs 7 to 13.
 */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameTest {

	/**
	 * Run once for the class, so every test works in the same game.
	 */
	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
		TestGame.play();
	}

	static Director d() {
		return Director.THIS;
	}

	static Preferences prefs() {
		return Gdx.app.getPreferences("saved_game");
	}

	/** The HUD actor placed at (x, y); on the GL thread, as the helpers below. */
	static Actor hud(float x, float y) {
		for (Actor a : d().world.UIStage.getActors())
			if (a.getX() == x && a.getY() == y)
				return a;
		return null;
	}

	static void tapHud(float x, float y) throws Exception {
		// The actor is looked up on the GL thread, then tapped from the test thread.
		TestGame.tap(TestGame.gl(() -> hud(x, y)));
	}

	static void tapPages() throws Exception {
		// Eight pages, tut1 to tut8; each is the topmost UIStage actor and the game stays paused
		// while it shows.
		for (int i = 1; i <= 8; i++) {
			assertTrue(TestGame.gl(() -> Director.PAUSE));
			Actor page = TestGame.gl(() -> d().world.UIStage.getActors().peek());
			assertEquals("tut" + i, page.getName());
			TestGame.tap(page);
		}
	}

	static List<Dwarf> dwarfs() {
		List<Dwarf> list = new ArrayList<Dwarf>();
		// secondStage also holds bombs, traps, stars and sacks, so dwarfs are picked by type.
		for (Actor a : d().world.secondStage.getActors())
			if (a instanceof Dwarf)
				list.add((Dwarf) a);
		return list;
	}

	static Vector2 pixels(Dwarf dwarf) {
		// Units to pixels with the x ratio, which equals the y one.
		return dwarf.body.getPosition().cpy().scl(GameWorld.worldRatio.x);
	}

	/** A standing fireball on every dwarf for a moment: without the shield each costs a dwarf. */
	static void burnAll() throws Exception {
		TestGame.gl(() -> {
			for (Dwarf dwarf : dwarfs())
				d().world.AddFireball(pixels(dwarf), new Vector2());
			return null;
		});
		// 0.3 s gives the contacts time to happen.
		TestGame.sleep(0.3f);
		TestGame.gl(() -> {
			for (Actor a : d().world.floatingStage.getActors())
				if (a instanceof Fireball)
					GameWorld.bodiesToDestroy.add(((Fireball) a).body);
			d().world.floatingStage.clear();
		});
	}

	@Test
	public void a_firstGameShowsTheTutorialThenRuns() throws Exception {
		// Unset counts as a first game, which shows the tutorial.
		assertTrue(prefs().getBoolean("first_game", true));
		tapPages();
		assertFalse(TestGame.gl(() -> Director.PAUSE));
		assertFalse(prefs().getBoolean("first_game", true));
		assertEquals(1, TestGame.gl(() -> dwarfs().size()).intValue());
		// The static count agrees with the one dwarf on the stage.
		assertEquals(1, Director.ballsCount);
	}

	@Test
	public void b_layersWallsScrollingAndControls() throws Exception {
		double start = TestGame.gl(() -> d().distance);
		// Sixteen slabs are four layers of four, waited for up to 12 s.
		TestGame.waitFor(() -> d().world.mainStage.getActors().size >= 16, 12);
		assertTrue(TestGame.gl(() -> d().distance) > start + 100);
		TestGame.gl(() -> {
			Map<Float, int[]> layers = new HashMap<Float, int[]>();
			for (Actor a : d().world.mainStage.getActors()) {
				Platform p = (Platform) a;
				// Slabs are grouped by body y, one group per layer; a slab without fixtures or a
				// breakable one counts as the layer's hole.
				int[] counts = layers.computeIfAbsent(p.body.getPosition().y, y -> new int[2]);
				counts[0]++;
				if (p.body.getFixtureList().size == 0 || p.breakable)
					counts[1]++;
			}
			for (int[] counts : layers.values())
				assertEquals("4 slabs, one hole", "4 1", counts[0] + " " + counts[1]);
			int walls = 0;
			for (Actor a : d().world.wallsStage.getActors())
				if (a instanceof Platform && ((Platform) a).platformKind == PlatformKind.VERTICAL)
					walls++;
			// Walls come in left and right pairs.
			assertTrue(walls >= 2 && walls % 2 == 0);
			assertTrue(d().world.thirdStage.getActors().first() instanceof Background);
			return null;
		});
		TestGame.keys.add(Keys.LEFT);
		TestGame.sleep(0.2f);
		// Holding LEFT tilts gravity to -13 on x.
		assertEquals(-13, TestGame.gl(() -> d().world.world.getGravity().x), 0);
		TestGame.keys.clear();
		TestGame.keys.add(Keys.UP);
		TestGame.sleep(0.2f);
		assertTrue(TestGame.gl(() -> d().world.world.getGravity().y) > 0);
		TestGame.keys.clear();
		TestGame.sleep(0.2f);
		// Releasing UP turns gravity back downward.
		assertTrue(TestGame.gl(() -> d().world.world.getGravity().y) < 0);
		// an upward swipe jumps only with full stamina, and spends it
		Dwarf dwarf = TestGame.gl(() -> dwarfs().get(0));
		TestGame.gl(() -> {
			d().stamina = 100;
			dwarf.body.setLinearVelocity(0, 0);
			// Screen y grows downward, so dragging from 500 to 440 is a 60-pixel upward swipe.
			Gdx.input.getInputProcessor().touchDown(180, 500, 0, 0);
			Gdx.input.getInputProcessor().touchDragged(180, 440, 0);
			Gdx.input.getInputProcessor().touchUp(180, 440, 0, 0);
		});
		assertTrue(TestGame.gl(() -> dwarf.body.getLinearVelocity().y) > 2);
		assertTrue(TestGame.gl(() -> d().stamina) < 1);
	}

	@Test
	public void c_hazardsAndPickups() throws Exception {
		float cameraY = TestGame.gl(() -> d().camera.position.y);
		Vector2 center = new Vector2(360, cameraY);
		// stars count by depth, x1 here and x4 from 300 m on
		int stars = TestGame.gl(() -> {
			// Pixels back to units, the form AddStar is given here.
			Vector2 at = pixels(dwarfs().get(0)).scl(1 / GameWorld.worldRatio.x);
			d().world.AddStar(at);
			// meters of 500 makes the second star worth 4, so starsCount must rise by 1 + 4 = 5.
			d().meters = 500;
			d().world.AddStar(at);
			return Director.starsCount;
		});
		TestGame.waitFor(() -> Director.starsCount == stars + 5, 2);
		// a fireball costs a dwarf, unless the shield is on
		TestGame.gl(() -> d().world.AddDwarf(center.cpy().scl(1 / 64f)));
		assertEquals(2, Director.ballsCount);
		TestGame.gl(() -> d().bonusManager.startShield());
		burnAll();
		assertEquals(2, TestGame.gl(() -> dwarfs().size()).intValue());
		// Shield off, the same fire takes both dwarfs and ballsCount falls to 0.
		TestGame.gl(() -> d().bonusManager.shield.active = false);
		burnAll();
		TestGame.waitFor(() -> Director.ballsCount == 0, 2);
		assertEquals(0, TestGame.gl(() -> dwarfs().size()).intValue());
		// a cracked slab breaks under a digging dwarf
		Platform slab = TestGame.gl(() -> {
			// A breakable slab 200 px below the camera centre and a dwarf 80 px above it; the
			// dwarf lands and digs until the slab loses its fixture and is no longer breakable.
			d().world.AddPlatform(PlatformType.GROUND, new Vector2(2.3f, (cameraY - 200) / 64), 0, true);
			d().world.AddDwarf(new Vector2(2.3f, (cameraY - 120) / 64));
			return (Platform) d().world.mainStage.getActors().peek();
		});
		TestGame.waitFor(() -> slab.body.getFixtureList().size == 0 && !slab.breakable, 4);
		// a digger that a fireball kills leaves its slab whole
		Object[] dig = TestGame.gl(() -> {
			float y = d().camera.position.y;
			d().world.AddPlatform(PlatformType.GROUND, new Vector2(8.3f, (y - 200) / 64), 0, true);
			return new Object[] {d().world.mainStage.getActors().peek(), d().world.AddDwarf(new Vector2(8.3f, (y - 120) / 64))};
		});
		Platform dug = (Platform) dig[0];
		// The fireball is added only once the dwarf stands on the slab, so it dies while digging.
		TestGame.waitFor(() -> dug.standingDwarfs.contains(dig[1]), 3);
		TestGame.gl(() -> d().world.AddFireball(pixels((Dwarf) dig[1]), new Vector2()));
		TestGame.waitFor(() -> ((Dwarf) dig[1]).getStage() == null, 1);
		TestGame.gl(() -> {
			for (Actor a : d().world.floatingStage.getActors())
				if (a instanceof Fireball) {
					GameWorld.bodiesToDestroy.add(((Fireball) a).body);
					a.remove();
				}
		});
		// After 1.6 s the slab still has its one fixture and stays breakable: digging ended with
		// the digger.
		TestGame.sleep(1.6f);
		assertTrue(TestGame.gl(() -> dug.breakable && dug.body.getFixtureList().size == 1));
		// the speed trail of a dwarf and the effects of a bomb, a fireball, a bubble and a blast
		// free their textures when they go
		Dwarf fast = TestGame.gl(() -> {
			d().bonusManager.startSpeed();
			return d().world.AddDwarf(new Vector2(center.x / 64, d().camera.position.y / 64));
		});
		TestGame.sleep(0.2f);
		// The count is taken while the fast dwarf's speed trail already holds its texture, and
		// every effect made inside the block also goes inside it, so -1 means the trail and all
		// new effects freed theirs.
		assertEquals(-1, TestGame.gl(() -> {
			BonusManager b = d().bonusManager;
			b.magnet.active = b.shield.active = b.speed.active = b.time.active = false;
			int textures = Texture.getNumManagedTextures();
			Bomb bomb = d().world.addBomb(new Vector2(3, d().camera.position.y / 64));
			GameWorld.bodiesToDestroy.add(bomb.body);
			bomb.remove();
			d().world.AddFireball(new Vector2(200, d().camera.position.y), new Vector2());
			Fireball fireball = (Fireball) d().world.floatingStage.getActors().peek();
			GameWorld.bodiesToDestroy.add(fireball.body);
			fireball.remove();
			FloatingObject bubble = new FloatingObject(300, d().camera.position.y);
			d().world.floatingStage.addActor(bubble);
			bubble.remove();
			fast.death();
			Director.ballsCount--;
			// The newest floating actor is removed as well, so its effect is freed within the
			// count.
			d().world.floatingStage.getActors().peek().remove();
			return Texture.getNumManagedTextures() - textures;
		}).intValue());
		// a tapped sack gives a dwarf or a bomb
		int before = TestGame.gl(() -> dwarfs().size() + count(Bomb.class));
		TestGame.gl(() -> d().world.AddClickableProfit(new Vector2(center.x / 64, (d().camera.position.y + 100) / 64)));
		// The sack is the newest secondStage actor.
		TestGame.tap(TestGame.gl(() -> d().world.secondStage.getActors().peek()));
		TestGame.waitFor(() -> dwarfs().size() + count(Bomb.class) == before + 1, 2);
		// a tapped bubble starts its bonus
		FloatingObject bubble = TestGame.gl(() -> {
			BonusManager b = d().bonusManager;
			b.magnet.active = b.shield.active = b.speed.active = b.time.active = false;
			FloatingObject f = new FloatingObject(300, d().camera.position.y);
			d().world.floatingStage.addActor(f);
			return f;
		});
		TestGame.tap(bubble);
		assertTrue(TestGame.gl(() -> {
			BonusManager b = d().bonusManager;
			// Non-short-circuit OR; any bonus started passes.
			return b.magnet.active | b.shield.active | b.speed.active | b.time.active;
		}));
		// the bonus ends, and a bomb from the sack goes, before the next job
		TestGame.gl(() -> {
			BonusManager b = d().bonusManager;
			b.magnet.active = b.shield.active = b.speed.active = b.time.active = false;
			for (Actor a : d().world.secondStage.getActors())
				if (a instanceof Bomb)
					((Bomb) a).remove();
		});
		// Waited on so no time-bonus aura is left for the next test.
		TestGame.waitFor(() -> d().bonusManager.timeBonusAura == null, 1);
	}

	static int count(Class<?> type) {
		int n = 0;
		for (Actor a : d().world.secondStage.getActors())
			if (a.getClass() == type)
				n++;
		return n;
	}

	@Test
	public void d_helpShowsThePagesAgain() throws Exception {
		// The help button at (625, 5) replays the eight pages.
		tapHud(625, 5);
		tapPages();
		assertFalse(TestGame.gl(() -> Director.PAUSE));
		assertNotNull(TestGame.gl(() -> hud(625, 5)));
		// one HUD, not a second over the first
		assertEquals(1, TestGame.gl(() -> {
			int helps = 0;
			for (Actor a : d().world.UIStage.getActors())
				if (a.getX() == 625 && a.getY() == 5)
					helps++;
			return helps;
		}).intValue());
	}

	@Test
	public void e_pauseResumeAndSettings() throws Exception {
		Music music = MyGame.Assets.get("data/audio/be-bad.mp3", Music.class);
		tapHud(5, 5);
		assertTrue(TestGame.gl(() -> Director.PAUSE));
		assertFalse(TestGame.gl(() -> music.isPlaying()));
		double distance = TestGame.gl(() -> d().distance);
		TestGame.sleep(0.3f);
		// The distance stays fixed while paused.
		assertEquals(distance, TestGame.gl(() -> d().distance), 0);
		// (478, 150) opens the settings window; its second child is a table whose first child
		// switches sounds, and its last child closes it.
		tapHud(478, 150);
		Group window = TestGame.gl(() -> (Group) d().world.UIStage.getActors().peek());
		Group table = TestGame.gl(() -> (Group) window.getChildren().get(1));
		TestGame.tap(TestGame.gl(() -> table.getChildren().get(0)));
		assertFalse(prefs().getBoolean("settings_sounds", true));
		assertFalse(MyGame.enableSounds);
		TestGame.tap(TestGame.gl(() -> window.getChildren().peek()));
		// (138, 271) resumes, and the music and pause button come back.
		tapHud(138, 271);
		assertFalse(TestGame.gl(() -> Director.PAUSE));
		assertTrue(TestGame.gl(() -> music.isPlaying()));
		assertNotNull(TestGame.gl(() -> hud(5, 5)));
	}

	@Test
	public void f_gameOverSavesStarsAndSubmitsTheScore() throws Exception {
		// 0 when unset; the run's stars must be added to it at game over.
		int saved = prefs().getInteger("starsCount");
		int stars = TestGame.gl(() -> Director.starsCount);
		// Burning the last dwarfs ends the run.
		burnAll();
		TestGame.waitFor(() -> hud(138, 271) != null && Director.PAUSE, 4);
		assertEquals(saved + stars, prefs().getInteger("starsCount"));
		int distance = TestGame.gl(() -> d().realDistance);
		List<String> texts = TestGame.gl(() -> {
			List<String> list = new ArrayList<String>();
			for (Actor a : d().world.UIStage.getActors())
				if (a instanceof Label)
					list.add(((Label) a).getText().toString());
			return list;
		});
		// Labels in stage order: score, new-best note, then the star count fourth.
		assertEquals("YOUR SCORE: " + distance + "m", texts.get(0));
		assertEquals("NEW PERSONAL BEST", texts.get(1));
		assertEquals(distance, prefs().getInteger("best_score"));
		assertEquals("" + stars, texts.get(3));
		// Entering a name submits the score to the test server; its success text comes back as a
		// toast and the name is saved.
		TestGame.gl(() -> TestGame.textInput.input("Digger"));
		assertTrue(TestGame.handler.calls.contains("showToast The score has been created"));
		assertEquals("Digger", prefs().getString("player_name"));
	}

	@Test
	public void g_digAgainStartsAtOnceWithTheBoughtBonuses() throws Exception {
		Preferences prefs = prefs();
		prefs.putBoolean("OTO_headstart", true);
		prefs.putBoolean("OTO_dust", true);
		prefs.flush();
		Preferences shop = Gdx.app.getPreferences("shop");
		shop.putInteger("upgrade_magnet", 2);
		shop.flush();
		// The same spot on the game-over screen digs again.
		tapHud(138, 271);
		TestGame.waitFor(() -> Director.THIS.bonusManager.oneTimeHeadstart.active, 2);
		assertFalse(TestGame.gl(() -> Director.PAUSE));
		// The headstart puts distance near 256 * 96 = 24576, within 300.
		assertEquals(256 * 96, TestGame.gl(() -> d().distance), 300);
		assertTrue(TestGame.gl(() -> d().bonusManager.oneTimeDust.active));
		// Both one-time bonuses were cleared when the new run took them.
		assertFalse(prefs.getBoolean("OTO_headstart") | prefs.getBoolean("OTO_dust"));
		TestGame.gl(() -> d().bonusManager.startMagnet());
		// Magnet upgrade level 2 gives a 13 s magnet.
		assertEquals(13, TestGame.gl(() -> d().bonusManager.magnet.getTime()), 0.1f);
		// the headstart begins in the SAND zone, confetti marks the next hundred
		TestGame.waitFor(() -> ((Platform) d().world.mainStage.getActors().first()).platformType == PlatformType.SAND, 2);
		TestGame.waitFor(() -> d().lines >= 100, 5);
		assertTrue(TestGame.gl(() -> {
			for (Actor a : d().world.floatingStage.getActors())
				if (a instanceof SpecialEffect)
					return true;
			return false;
		}));
	}

	@Test
	public void h_lostScoreIsQueuedAndBackGoesToTheMenu() throws Exception {
		// With the server down the submission fails.
		TestGame.server.stop();
		burnAll();
		TestGame.waitFor(() -> hud(138, 120) != null && Director.PAUSE, 4);
		TestGame.gl(() -> TestGame.textInput.input("Offline"));
		int distance = TestGame.gl(() -> d().realDistance);
		// The lost score is written to queuedScores as name:distance and a newline.
		assertEquals("Offline:" + distance + "\n", new String(Files.readAllBytes(new File("queuedScores").toPath())));
		// (138, 120) on this screen leads back to the menu.
		tapHud(138, 120);
		assertTrue(TestGame.game.getScreen() instanceof MenuScreen);
	}
}
