/*
 * Moves a fireball as a kinematic Box2D sensor body and draws a particle effect where that body
 * is. Positions are in pixels on the actor and in physics units on the body: divided by
 * GameWorld.worldRatio going in, multiplied coming out. Each act re-applies the stored velocity
 * and copies the body position back to the actor, and draw places the effect from it. killDwarf
 * removes a dwarf unless the shield bonus is active.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class Fireball extends Actor{
	/**Physic body*/
	public Body body;
	/**Fireball particle effect */
	ParticleEffect effect;
	/**Fireball emitters */
	Array<ParticleEmitter>emitters;
	/**Linear velocity, must be set on creation*/
	Vector2 velocity;
	/**First fireball created*/
	static Fireball firstFireball;
	
	public Fireball (Vector2 position, Vector2 _velocity , World world)
	{
		// Only the instance built while firstFireball is still null is stored here; later
		// fireballs leave it as it is.
		if(firstFireball == null) 
		{
			firstFireball = this;
		}
		
		BodyDef bDef = new BodyDef();
		// Kinematic, so gravity and contacts do not move the body; its motion comes only from the
		// velocity set in act.
		bDef.type = BodyDef.BodyType.KinematicBody;
		bDef.fixedRotation = true;
		
		bDef.position.x = position.x/GameWorld.worldRatio.x;
		bDef.position.y =  position.y/GameWorld.worldRatio.y;
		
		body = world.createBody(bDef);
		
		
		FixtureDef fDef = new FixtureDef();
		// A sensor reports contacts without pushing other bodies; the 48 pixel radius is scaled by
		// the x ratio only.
		fDef.isSensor = true;
		CircleShape shape = new CircleShape();
		shape.setRadius(48/GameWorld.worldRatio.x);
		fDef.shape = shape;	
		body.createFixture(fDef);
		// createFixture copies the shape, so the shape can be freed straight after.
		shape.dispose();
		// Lets contact handling get from the body back to this fireball.
		body.setUserData(this);
		
		velocity = _velocity;
		
		this.setPosition(position.x, position.y);
		
		
		//load effect
		 effect = new ParticleEffect();
		 effect.load(Gdx.files.internal("data/effects/fireball.p"), Gdx.files.internal("data/textures/FX"));
		 // Copies of all loaded emitters are kept for disposal when leaving the stage; only the
		 // first one stays in the effect, so only it is updated and drawn.
		 emitters =new Array<ParticleEmitter>(effect.getEmitters());
		 effect.getEmitters().clear();
		 effect.getEmitters().add(emitters.get(0));
		 this.effect.setPosition(getX() , getY());

		 effect.start();
	}
	

	
	@Override
	public void act (float delta)
	{
		// Set on every step; this is the vector passed to the constructor, not a copy, so later
		// changes to it take effect here.
		this.body.setLinearVelocity(velocity);
		
		// Body position is in physics units, e.g. a body at x 2 with a ratio of 32 puts the actor
		// at x 64.
		setPosition(body.getPosition().x * GameWorld.worldRatio.x,body.getPosition().y * GameWorld.worldRatio.y);
		
		
		effect.update(delta);

		super.act(delta);
	}
	
	@Override
	public void draw (SpriteBatch batch , float parentAlpha)
	{		
		// Drawn 20 pixels above the actor position; parentAlpha is not used.
		effect.setPosition(getX() , getY() + 20);
		effect.draw(batch);
	}
	
	/**
	 * Off its stage, the fireball frees the textures of its effect.
	 */
	@Override
	protected void setStage(Stage stage)
	{
		super.setStage(stage);
		if (stage == null)
			SpecialEffect.dispose(emitters);
	}
	

	// kill dwarf
	public void killDwarf(Dwarf toKill)
	{	
		// With the shield active the call has no effect at all.
		if(!Director.THIS.bonusManager.shield.active)
		{
			// The body is queued in bodiesToDestroy rather than destroyed here.
			GameWorld.bodiesToDestroy.add(toKill.body);
			toKill.remove();
			// The blast is centred on the dwarf, at its position plus half its width and height.
			Director.THIS.world.floatingStage.addActor(new SpecialEffect("dwarfBlast", new Vector2(toKill.getX()+toKill.getWidth()/2, toKill.getY()+ toKill.getHeight()/2)));
			if(MyGame.enableSounds) MyGame.Assets.get("data/audio/explosion.mp3", Sound.class).play();
			if(MyGame.enableSounds) MyGame.Assets.get("data/audio/glassShatter.mp3", Sound.class).play();
			
			// Each killed dwarf lowers Director.ballsCount by one.
			Director.ballsCount--;
		}
	}
}
