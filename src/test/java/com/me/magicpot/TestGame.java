package com.me.magicpot;

import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Input;
import com.badlogic.gdx.InputProcessor;
import com.badlogic.gdx.backends.lwjgl.LwjglApplication;
import com.badlogic.gdx.backends.lwjgl.LwjglApplicationConfiguration;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.magicpot.stubs.DesktopHandler;
import com.me.magicpot.stubs.ScoreServer;

import java.io.File;
import java.lang.reflect.Proxy;
import java.util.ArrayList;
import java.util.List;
import java.util.Set;
import java.util.concurrent.Callable;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.TimeUnit;
import java.util.function.BooleanSupplier;

/**
 * The real game in one LwjglApplication for the test JVM (surefire forks one JVM per test class),
 * with fresh preferences, the stand-in score server on a free port, and ways to run code and
 * touches on the GL thread.
 */
public class TestGame {

	/** The platform stand-in, recording every call. */
	public static class RecordingHandler extends DesktopHandler {
		public final List<String> calls = new ArrayList<String>();

		@Override
		public void showAd(int adType) {
			calls.add("showAd " + adType);
			super.showAd(adType);
		}

		@Override
		public void showToast(String text, int duration) {
			calls.add("showToast " + text);
			super.showToast(text, duration);
		}

		@Override
		public void buyItem(String item) {
			calls.add("buyItem " + item);
			super.buyItem(item);
		}
	}

	public static MyGame game;
	public static RecordingHandler handler;
	public static ScoreServer server;
	/** Keys held down, as Gdx.input reports them to the game. */
	public static final Set<Integer> keys = ConcurrentHashMap.newKeySet();
	/** The last prompt the game asked for with Gdx.input.getTextInput, answered by the test. */
	public static volatile Input.TextInputListener textInput;

	/** Starts the game once per JVM and waits for the menu. */
	public static synchronized void start() throws Exception {
		if (game != null)
			return;
		deleteAll(new File(System.getProperty("user.home"), ".prefs"));
		new File("queuedScores").delete();
		server = ScoreServer.start("127.0.0.1", 0);
		System.setProperty("scoreservice.url", "http://127.0.0.1:" + server.port());
		LwjglApplicationConfiguration cfg = new LwjglApplicationConfiguration();
		cfg.useGL20 = false;
		cfg.width = 360;
		cfg.height = 640;
		cfg.forceExit = false;
		handler = new RecordingHandler();
		game = new MyGame(handler);
		new LwjglApplication(game, cfg);
		waitFor(() -> game.getScreen() instanceof MenuScreen, 30);
		gl(() -> {
			final Input real = Gdx.input;
			Gdx.input = (Input) Proxy.newProxyInstance(Input.class.getClassLoader(), new Class<?>[] {Input.class},
					(proxy, method, args) -> {
						if (method.getName().equals("isKeyPressed"))
							return keys.contains(args[0]);
						if (method.getName().equals("getTextInput")) {
							textInput = (Input.TextInputListener) args[0];
							return null;
						}
						return method.invoke(real, args);
					});
		});
	}

	static void deleteAll(File file) {
		File[] children = file.listFiles();
		if (children != null)
			for (File child : children)
				deleteAll(child);
		file.delete();
	}

	/** Runs c on the GL thread and returns its result. */
	public static <T> T gl(Callable<T> c) throws Exception {
		final Object[] result = new Object[2];
		final CountDownLatch done = new CountDownLatch(1);
		Gdx.app.postRunnable(() -> {
			try {
				result[0] = c.call();
			} catch (Throwable t) {
				result[1] = t;
			}
			done.countDown();
		});
		assertTrue("GL thread did not answer", done.await(60, TimeUnit.SECONDS));
		if (result[1] instanceof Exception)
			throw (Exception) result[1];
		if (result[1] != null)
			throw new RuntimeException((Throwable) result[1]);
		@SuppressWarnings("unchecked")
		T t = (T) result[0];
		return t;
	}

	public static void gl(Runnable r) throws Exception {
		gl(() -> {
			r.run();
			return null;
		});
	}

	/** Waits until the condition, checked on the GL thread, holds. */
	public static void waitFor(BooleanSupplier condition, float seconds) throws Exception {
		long end = System.currentTimeMillis() + (long) (seconds * 1000);
		while (System.currentTimeMillis() < end) {
			if (Gdx.app != null && gl(() -> condition.getAsBoolean()))
				return;
			Thread.sleep(50);
		}
		throw new AssertionError("condition not met in " + seconds + " s");
	}

	public static void sleep(float seconds) throws InterruptedException {
		Thread.sleep((long) (seconds * 1000));
	}

	/** From the menu: the play button, then the big play button of the one-time bonus panel. */
	public static void play() throws Exception {
		MenuScreen menu = (MenuScreen) game.getScreen();
		sleep(1.6f);
		tap(menu.mainMenuGroup.getChildren().get(18));
		sleep(0.7f);
		tap(menu.oneTimeBonus.getChildren().peek());
		waitFor(() -> game.getScreen() instanceof GameScreen, 5);
	}

	/** A finger down and up on the middle of the actor, through the screen's input processor. */
	public static void tap(Actor actor) throws Exception {
		gl(() -> {
			Vector2 p = actor.localToStageCoordinates(new Vector2(actor.getWidth() / 2, actor.getHeight() / 2));
			actor.getStage().stageToScreenCoordinates(p);
			InputProcessor input = Gdx.input.getInputProcessor();
			input.touchDown((int) p.x, (int) p.y, 0, 0);
			input.touchUp((int) p.x, (int) p.y, 0, 0);
		});
	}
}
