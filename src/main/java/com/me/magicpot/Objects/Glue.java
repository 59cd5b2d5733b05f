package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

import java.util.HashMap;

/**
 * A patch of glue on a slab of the SLUG zone: a sensor centred on its pixel position. A dwarf
 * inside it is slowed almost to a stop until it leaves.
 */
public class Glue extends Actor {

	static final float stickyDamping = 20;

	TextureRegion region;
	Body body;
	/**
	 * The damping each stuck dwarf had before, given back when it leaves.
	 */
	HashMap<Dwarf, Float> stuckDwarfs = new HashMap<Dwarf, Float>();

	public Glue(Vector2 position, World worldToCreate) {
		region = MyGame.Assets.get("data/textures/platforms.pack", TextureAtlas.class).findRegion("glue");
		setSize(region.getRegionWidth(), region.getRegionHeight());
		setPosition(position.x - getWidth() / 2, position.y - getHeight() / 2);

		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.StaticBody;
		bDef.position.set(position.x / GameWorld.worldRatio.x, position.y / GameWorld.worldRatio.y);
		body = worldToCreate.createBody(bDef);

		FixtureDef fDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(getWidth() / GameWorld.worldRatio.x / 2, getHeight() / GameWorld.worldRatio.y / 2);
		fDef.shape = shape;
		fDef.isSensor = true;
		body.createFixture(fDef);
		shape.dispose();
		body.setUserData(this);
	}

	public void enter(Dwarf dwarf) {
		if (!stuckDwarfs.containsKey(dwarf))
			stuckDwarfs.put(dwarf, dwarf.body.getLinearDamping());
		dwarf.body.setLinearDamping(stickyDamping);
	}

	public void leave(Dwarf dwarf) {
		Float damping = stuckDwarfs.remove(dwarf);
		if (damping != null)
			dwarf.body.setLinearDamping(damping);
	}

	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(region, getX(), getY(), getWidth(), getHeight());
	}
}
