package com.me.magicpot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL10;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.me.magicpot.Global.Director;

/**
 * One run: hands the bought one-time bonuses to the Director once, starts the game, and updates
 * and draws it every frame.
 */
public class GameScreen extends ScreenAdapter {

	MyGame game;
	SpriteBatch spriteBatch;
	public Director director;

	public GameScreen(MyGame game) {
		this.game = game;
		spriteBatch = new SpriteBatch();
	}

	@Override
	public void show() {
		director = new Director(spriteBatch);
		// The one-time bonuses apply to this run only, so they are cleared as they are handed on.
		Preferences prefs = Gdx.app.getPreferences("saved_game");
		director.bonusManager.setOneTimes(prefs.getBoolean("OTO_powerups"), prefs.getBoolean("OTO_dust"),
				prefs.getBoolean("OTO_headstart"));
		prefs.putBoolean("OTO_powerups", false);
		prefs.putBoolean("OTO_dust", false);
		prefs.putBoolean("OTO_headstart", false);
		prefs.flush();
		director.StartGame();
	}

	@Override
	public void render(float delta) {
		GL10 gl = Gdx.graphics.getGL10();
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		director.Update(delta);
		director.world.draw();
	}

	@Override
	public void resize(int width, int height) {
		for (Stage stage : director.world.stages())
			stage.setViewport(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true);
	}

	@Override
	public void dispose() {
		director.world.world.dispose();
		spriteBatch.dispose();
	}

	public static void backToMenu() {
		final GameScreen old = MyGame.GAME_SCREEN;
		old.game.setScreen(new MenuScreen(old.game));
		MyGame.GAME_SCREEN = null;
		disposeLater(old);
	}

	public static void playAgain() {
		final GameScreen old = MyGame.GAME_SCREEN;
		MyGame.GAME_SCREEN = new GameScreen(old.game);
		old.game.setScreen(MyGame.GAME_SCREEN);
		disposeLater(old);
	}

	/**
	 * The old run is freed after the current frame, since the touch that ends it is still
	 * being handled by its stage.
	 */
	static void disposeLater(final GameScreen old) {
		Gdx.app.postRunnable(new Runnable() {
			@Override
			public void run() {
				old.dispose();
			}
		});
	}
}
