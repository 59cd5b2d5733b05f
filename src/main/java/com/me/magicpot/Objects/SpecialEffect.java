package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;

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
		if (effect.isComplete())
			remove();
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		effect.draw(batch);
	}

	/**
	 * Off its stage, also before the effect is complete, the effect's textures are freed.
	 */
	@Override
	protected void setStage(Stage stage) {
		super.setStage(stage);
		if (stage == null)
			effect.dispose();
	}

	/**
	 * Frees the textures that ParticleEffect.load made for the emitters of a file, also those
	 * that an actor dropped from its effect.
	 */
	static void dispose(Array<ParticleEmitter> emitters) {
		for (ParticleEmitter emitter : emitters)
			emitter.getSprite().getTexture().dispose();
	}
}
