/*
 * A collectable star whose value grows with Director.THIS.meters. The constructor picks a
 * multiplier and tint, creates a kinematic sensor body and starts an endless pulse; while the
 * magnet bonus is active act steers the body toward a nearby dwarf, and draw places the sprite
 * from the body. collect fades the star out, after which act removes it and destroys its body.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.me.magicpot.Global.BonusManager;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class StarCollectable extends Actor {

	Body magnetTarget;

	public boolean collected = false;
	static Vector2 starSize = new Vector2(64, 62);
	boolean magnetSpoted = false;
	Body body;
	int multiplier = 1;

	TextureRegion region;

	public StarCollectable(World worldToCreate, Vector2 position) {
		// Integer division gives one step per 100 meters, capped at 4: 250 gives 3, drawn red.
		multiplier = Math.min(Director.THIS.meters / 100 + 1, 4);
		switch (multiplier) {
		case 1:
			setColor(Color.YELLOW);
			break;
		case 2:
			setColor(1, 144f / 255f, 0, 1);
			break;
		case 3:
			setColor(Color.RED);
			break;
		case 4:
			setColor(Color.WHITE);
			break;
		}

		Texture text = MyGame.Assets.get("data/textures/trap.png",
				Texture.class);
		region = new TextureRegion(text, 650, 0, (int) starSize.x,
				(int) starSize.y);

		BodyDef bdef = new BodyDef();
		bdef.type = BodyDef.BodyType.KinematicBody;
		bdef.fixedRotation = true;
		bdef.position.x = position.x;
		bdef.position.y = position.y;

		FixtureDef fdef = new FixtureDef();
		CircleShape shape = new CircleShape();
		shape.setPosition(new Vector2(0, 0));
		shape.setRadius(0.35f);
		fdef.shape = shape;
		fdef.isSensor = true;

		body = worldToCreate.createBody(bdef);
		body.createFixture(fdef);
		shape.dispose();

		setWidth(starSize.x);
		setHeight(starSize.y);

		setX(position.x * GameWorld.worldRatio.x - starSize.x / 2);
		setY(position.y * GameWorld.worldRatio.y - starSize.y / 2);

		setScale(0.7f);

		body.setUserData(this);

		// A random delay of up to 0.5 s keeps stars out of step; scale swings between 0.7 and 0.4.
		Action tempAction = Actions
				.forever(Actions.sequence(
						Actions.delay(GameWorld.mainRandom.nextFloat() / 2),
						Actions.scaleTo(0.7f, 0.7f, 0.4f),
						Actions.scaleTo(0.4f, 0.4f, 0.4f)));
		addAction(tempAction);
	}

	@Override
	public void act(float delta) {
		super.act(delta);
		// Alpha falls to 0 at the end of collect's fade; act returns so the magnet code never uses
		// the destroyed body.
		if (this.getColor().a == 0) {
			getStage().getRoot().removeActor(this);
			body.getWorld().destroyBody(body);
			return;
		}

		// The loop does not break, so the last dwarf in range becomes the target, and it stays the
		// target after the magnet ends.
		if (magnetTarget == null & Director.THIS.bonusManager.magnet.active) {

			for (Actor a : Director.THIS.world.secondStage.getActors())
				if (a.getClass() == Dwarf.class) {
					Dwarf tempDwarf = ((Dwarf) a);
					if (Math.sqrt(Math.pow(
							(tempDwarf.body.getPosition().x - body
									.getPosition().x), 2)
							+ Math.pow((tempDwarf.body.getPosition().y - body
									.getPosition().y), 2)) < BonusManager.magnetRadius)
						magnetTarget = tempDwarf.body;
				}
		}
		if (magnetTarget != null) {
			// Only direction matters: nor scales the vector to unit length, so the star moves at
			// 10 units per second at any distance.
			Vector2 tempVector = new Vector2(
					(magnetTarget.getPosition().x - body.getPosition().x) * 4,
					(magnetTarget.getPosition().y - body.getPosition().y) * 4);

			body.setLinearVelocity(tempVector.nor().x * 10, tempVector.nor().y
					* 10);
		}

	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		// With the default zero origin, scaling grows from the bottom-left corner, so subtracting
		// half the scaled size centres the sprite on the body; at scale 0.7 a 64-wide star shifts
		// by 22.4.
		setPosition(body.getPosition().x * GameWorld.worldRatio.x
				- getWidth() * getScaleX() / 2, body.getPosition().y
				* GameWorld.worldRatio.y - getHeight() * getScaleY() / 2);
		batch.setColor(getColor());
		batch.draw(region, getX(), getY(), getOriginX(), getOriginY(),
				getWidth(), getHeight(), getScaleX(), getScaleY(), getRotation());
		batch.setColor(1, 1, 1, 1);
	}

	public void collect() {
		if (MyGame.enableSounds)
			MyGame.Assets.get("data/audio/starsound.mp3", Sound.class).play(
					0.2f);
		clearActions();
		// Flash white and swell to 1.1, then shrink to 0 over 0.3 s while alpha fades over 0.5 s,
		// which lets act remove the star.
		Action tempAction = Actions.sequence(
				Actions.parallel(Actions.color(Color.WHITE, 0.2f),
						Actions.scaleTo(1.1f, 1.1f, 0.1f)),
				Actions.parallel(Actions.scaleTo(0, 0, 0.3f),
						Actions.alpha(0, 0.5f)));
		this.addAction(tempAction);
		collected = true;
		Director.starsCount+=multiplier;

	}
}
