/*
 * Eight orbs start at random spots with random speeds and fade phases; act moves each up by its
 * speed and wraps it, and draw fades each by a sine of the shared clock.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.MathUtils;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.magicpot.MyGame;

/**
 * Background of the menu: a few orbs drifting upward inside a rectangle, fading in and out.
 * One that leaves the top comes back at the bottom.
 */
public class Orbs extends Actor {

	static final int count = 8;

	TextureRegion region;
	Vector2[] orbs = new Vector2[count];
	float[] speeds = new float[count];
	float[] phases = new float[count];
	float stateTime = 0;

	public Orbs(Vector2 position, Vector2 size) {
		region = MyGame.Assets.get("data/textures/menu_gui.pack", TextureAtlas.class).findRegion("orb");
		setPosition(position.x, position.y);
		setSize(size.x, size.y);
		for (int i = 0; i < count; i++) {
			// x stays below width minus orb width so no orb sticks out on the right; y may be
			// anywhere in the height.
			orbs[i] = new Vector2(MathUtils.random(size.x - region.getRegionWidth()), MathUtils.random(size.y));
			speeds[i] = MathUtils.random(20f, 60f);
			phases[i] = MathUtils.random(MathUtils.PI2);
		}
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		stateTime += delta;
		for (int i = 0; i < count; i++) {
			orbs[i].y += speeds[i] * delta;
			// Restarting one orb height below the bottom lets it slide in rather than pop up.
			if (orbs[i].y > getHeight())
				orbs[i].y = -region.getRegionHeight();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		for (int i = 0; i < count; i++) {
			// The sine is mapped from -1..1 to 0..1; with time in seconds each orb fades over
			// about 6.3 s, offset by its phase.
			float alpha = (MathUtils.sin(stateTime + phases[i]) + 1) / 2;
			batch.setColor(1, 1, 1, alpha * parentAlpha);
			batch.draw(region, getX() + orbs[i].x, getY() + orbs[i].y);
		}
		// Resets the tint so later actors on the batch are not faded.
		batch.setColor(Color.WHITE);
	}
}
