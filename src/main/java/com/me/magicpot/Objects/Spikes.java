/*
 * A static spike hazard: a possibly mirrored sprite drawn where a static Box2D sensor body sits,
 * plus KillDwarf, which removes a dwarf that reaches it unless the shield bonus is active. The
 * body's user data points back at this actor.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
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
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class Spikes extends Actor{

	TextureRegion region;
	public Body body;
	

	public Spikes(Vector2 position, World worldToCreate,boolean isMirrored) {
		TextureAtlas atlas  = MyGame.Assets.get("data/textures/platforms.pack",TextureAtlas.class);
		// Copying the atlas region lets the flip mirror only this spike, and only horizontally.
		region = new TextureRegion(atlas.findRegion("spikes"));
		region.flip(isMirrored, false);
		
		BodyDef bDef = new BodyDef();
		bDef.type = BodyDef.BodyType.StaticBody;
		// Stage coordinates divided by GameWorld.worldRatio give physics units; act multiplies
		// back to place the actor.
		bDef.position.x = position.x/ GameWorld.worldRatio.x;
		bDef.position.y =position.y/GameWorld.worldRatio.y;
		body = worldToCreate.createBody(bDef);
		
		

		//Make body sensor
		FixtureDef fDef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// Half-extents are a quarter of the region size and the centre is at half of it, so the
		// sensor covers the sprite's middle half; a 128-wide region at ratio 32 spans 1 to 3
		// units.
		shape.setAsBox((region.getRegionWidth()/ GameWorld.worldRatio.x)/4, (region.getRegionHeight()/GameWorld.worldRatio.y)/4, new Vector2(region.getRegionWidth()/ GameWorld.worldRatio.x/2,region.getRegionHeight()/GameWorld.worldRatio.y/2),0);
		fDef.isSensor=true;
		fDef.shape=shape;
		body.createFixture(fDef);
		shape.dispose();
		
		
		body.setUserData(this);
	}	
	@Override
	public void act(float delta) {
		super.act(delta);
		setPosition(body.getPosition().x*GameWorld.worldRatio.x,body.getPosition().y*GameWorld.worldRatio.y);
	}
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {
		batch.setColor(getColor());
		batch.draw(region, this.getX(), this.getY());
		batch.setColor(Color.WHITE);
	}
	
	public void KillDwarf(Dwarf toKill){
		// With the shield active nothing happens. Otherwise the dwarf's body is queued rather than
		// destroyed here, since Box2D forbids destroying bodies during a world step.
		if(!Director.THIS.bonusManager.shield.active){
			Director.THIS.world.secondStage.getRoot().removeActor(toKill);
			if(toKill.body!=null){
				GameWorld.bodiesToDestroy.add(toKill.body);
			}
			Director.THIS.world.floatingStage.addActor(new SpecialEffect("dwarfBlast",new Vector2(toKill.getX() + toKill.getWidth()/2,toKill.getY() + toKill.getHeight()/2)));
			if(MyGame.enableSounds)MyGame.Assets.get("data/audio/glassShatter.mp3", Sound.class).play();
			Director.ballsCount--;
		}
	}
	
}
