package com.me.magicpot;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.ScreenAdapter;
import com.badlogic.gdx.graphics.GL10;

/**
 * Plain loading screen: waits for MyGame.Assets, then shows the menu (mode 0) or a new game
 * (mode 1).
 */
public class Splash extends ScreenAdapter {

	MyGame game;
	int mode;

	public Splash(MyGame game, int mode) {
		this.game = game;
		this.mode = mode;
	}

	@Override
	public void render(float delta) {
		GL10 gl = Gdx.graphics.getGL10();
		gl.glClearColor(0, 0, 0, 1);
		gl.glClear(GL10.GL_COLOR_BUFFER_BIT);
		if (!MyGame.Assets.update())
			return;
		if (mode == 0) {
			game.setScreen(new MenuScreen(game));
		} else {
			MyGame.GAME_SCREEN = new GameScreen(game);
			game.setScreen(MyGame.GAME_SCREEN);
		}
	}
}
