package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;

/**
 * Plays data/effects/name.p once at a pixel position, then removes itself.
 */
public class SpecialEffect extends Actor {

	ParticleEffect effect;

	public SpecialEffect(String name, Vector2 position) {
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/effects/" + name + ".p"), Gdx.files.internal("data/textures/FX"));
		setPosition(position.x, position.y);
		effect.setPosition(position.x, position.y);
		effect.start();
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		effect.update(delta);
		if (effect.isComplete()) {
			remove();
			effect.dispose();
		}
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		effect.draw(batch);
	}
}
