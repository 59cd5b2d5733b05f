/*
 * A physics bomb with an 8-second fuse. act counts the fuse down while the game is not paused and
 * switches to faster flicker animations as it burns. Once the fuse reaches zero, explosion shakes
 * the screen, plays the blast effect and sound, and calls death on each dwarf within 2 world units
 * unless the shield is on. draw follows the Box2D body and rotates with it, and the particle
 * textures are released when the bomb leaves its stage.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class Bomb extends Actor
{
	public static Vector2 bombSize	= new Vector2(63, 75);
	final float		bombRadius		= 2;
	float			ignitionTime	= 8;
	float			stateTime		= 0;
	boolean			finished		= false;	
	int 			killedDwarfs	= 0;
	
	Animation[]			animations;
	
	AnimationType		animationType;// Animation type
	
	public	Body			body;
	ParticleEffect	effect;
	Array<ParticleEmitter>	emitters;
	
	public Bomb(Vector2 position)
	{
		Texture  texture				= MyGame.Assets.get("data/textures/bombAnimation.png", Texture.class);
		
		Array<TextureRegion> regions	= new Array<TextureRegion>();
		// Array order matches the AnimationType ordinals: 0 is the still first frame, and 1 to 3
		// play the same 11 frames ping-ponged at 20, 50 and 90 frames per second.
		animations = new Animation[4];
		regions.add(new TextureRegion(texture, 0, 0, (int)bombSize.x, (int)bombSize.y));
		animations[0]					= new Animation(1/20f, regions, Animation.NORMAL);
		regions	= new Array<TextureRegion>();
		for(int i = 0; i < 11; i++)
			regions.add(new TextureRegion(texture, (int)bombSize.x*i, 0, (int)bombSize.x, (int)bombSize.y));
		animations[1]					= new Animation(1/20f, regions, Animation.LOOP_PINGPONG);
		animations[2]					= new Animation(1/50f, regions, Animation.LOOP_PINGPONG);
		animations[3]					= new Animation(1/90f, regions, Animation.LOOP_PINGPONG);
		
		this.animationType				= AnimationType.NONE;	
		
		BodyDef bodydef	= new BodyDef();
		bodydef.active				= true;
		bodydef.allowSleep			= false;
		bodydef.fixedRotation		= false;
		bodydef.type				= BodyDef.BodyType.DynamicBody;
		bodydef.position.x			= position.x;
		bodydef.position.y			= position.y;
		// Bullet mode gives the body continuous collision checks, and rotation is left free so
		// draw can turn the sprite with the body.
		bodydef.bullet				= true;
		
		body = Director.THIS.world.world.createBody(bodydef);
		
		FixtureDef fdef				= new FixtureDef();
		CircleShape shape			= new CircleShape();
		shape.setRadius(0.2f);
		
		fdef.shape					= shape;
		fdef.density				= 1.5f;
		fdef.restitution			= 0.5f;

		body.createFixture(fdef);
		shape.dispose();
		body.setLinearDamping(0);
		body.setUserData(this);
		
		setX(position.x*GameWorld.worldRatio.x);
		setY(position.y*GameWorld.worldRatio.y);
		setWidth(bombSize.x);
		setHeight(bombSize.y);
		
		effect						= new ParticleEffect();
		effect.load(Gdx.files.internal("data/effects/explosion.p"), Gdx.files.internal("data/textures/FX"));
		// emitters keeps every loaded emitter for disposal, while the effect itself plays only the
		// first two.
		emitters					= new Array<ParticleEmitter>(effect.getEmitters());
		effect.getEmitters().clear();
		effect.getEmitters().add(emitters.get(0));
		effect.getEmitters().add(emitters.get(1));
	}
	
	enum AnimationType
	{
		NONE,
		SLOW,
		MEDIUM,
		FAST
	}

	@Override
	public void act(float delta)
	{
		if(!Director.PAUSE)
		{
			// The fuse and animation clock stop while paused, but the particle effect keeps
			// updating.
			stateTime += delta;
			ignitionTime -= delta;
		}
		
		if(effect != null)
			effect.update(delta);

		// The checks run in order, so the fastest matching stage wins: with 4 s left the type is
		// MEDIUM, and with 1 s left it is FAST.
		if(ignitionTime < 6.5f)
			animationType = AnimationType.SLOW;
		if(ignitionTime < 5)
			animationType = AnimationType.MEDIUM;
		if(ignitionTime < 1.5f)
			animationType = AnimationType.FAST;
		// explosion runs on every frame from here on; its own checks make the blast and the
		// cleanup each happen once.
		if(ignitionTime <= 0)
			explosion(bombRadius);
		
		super.act(delta);
	}

	
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		if(effect != null)
		{
			effect.setPosition(getX() + getWidth()*getScaleX()/2, getY() + getHeight()*getScaleY()/2 + 10);
			effect.draw(batch);
		}
		
		batch.setColor(getColor().r, getColor().g, getColor().b, getColor().a);
		
		setX(body.getPosition().x * GameWorld.worldRatio.x - getWidth()/2);
		// The sprite is raised 10 pixels, matching the effect's offset.
		setY(body.getPosition().y * GameWorld.worldRatio.y - getHeight()/2 + 10);
		batch.draw(animations[this.animationType.ordinal()].getKeyFrame(stateTime), getX(), getY(), getWidth()/2, getHeight()/2, getWidth(), getHeight(), 1, 1, (float)Math.toDegrees(body.getAngle()));
		
		batch.setColor(Color.WHITE);
	}
	
	/**
	 * Off its stage, the bomb frees the textures of its effect.
	 */
	@Override
	protected void setStage(Stage stage)
	{
		super.setStage(stage);
		if (stage == null && effect != null)
		{
			SpecialEffect.dispose(emitters);
			effect = null;
		}
	}
	
	void explosion(float radius)
	{
		// Full alpha means the blast has not happened yet; the fade started here drops alpha below
		// 1, so later calls skip this block.
		if(getColor().a == 1)
		{
			Director.THIS.setEarthquake(1, 7);
			addAction(Actions.alpha(0, 0.1f));
			effect.start();
			
			if(MyGame.enableSounds)
				MyGame.Assets.get("data/audio/explosion.mp3", Sound.class).play(0.5f);
			
			if(!Director.THIS.bonusManager.shield.active)
			{
				Array<Actor> actorsList = Director.THIS.world.secondStage.getActors();
				for(Actor actor : actorsList)
					if(actor.getClass() == Dwarf.class)
					{
						Dwarf tempDwarf			= (Dwarf) actor;					
						// Distance between the two body centers in world units, compared with
						// bombRadius (2).
						if(Math.sqrt(Math.pow(tempDwarf.body.getPosition().x - body.getPosition().x, 2) + Math.pow(tempDwarf.body.getPosition().y - body.getPosition().y, 2)) <= radius)
						{
							tempDwarf.death();
							killedDwarfs++;
						}
					}
			}	
		}
		
		// About 0.2 s after the blast the body stops colliding and the killed dwarfs are taken off
		// the ball count, which finished limits to once.
		if(ignitionTime < -0.2f & !finished)
		{
			finished = true;
			if(body != null)
				body.setActive(false);
			Director.ballsCount -= killedDwarfs;
		}
	}
}
