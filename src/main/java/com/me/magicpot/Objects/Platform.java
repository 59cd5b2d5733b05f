/*
 * Builds one piece of level terrain as a scene2d actor tied to a Box2D body. Which constructor
 * runs decides the piece: a horizontal ground tile, a two-part side wall or a footer strip. Pixel
 * and world units are converted through GameWorld.worldRatio, and draw re-centres the actor on its
 * body every frame. Breakable tiles track the dwarfs standing on them. act drains vitality while
 * those dwarfs dig, drives a dig particle effect through startParticles and stopParticles, and
 * calls breakThis once vitality runs out, which removes the collision fixture and shows the hole
 * image.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.BodyDef.BodyType;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

import java.util.LinkedList;

public class Platform extends Actor {
	/**
	 * Pixel size of a horizontal tile image; collision boxes and hole tiles use a width of 153+7 =
	 * 160.
	 */
	public final static Vector2 platformSize = new Vector2(153, 85);
	public final static Vector2 edgeSize = new Vector2(19, 80);
	/**
	 * Pixel size of a side wall: 1280 high, drawn as two 640-pixel halves.
	 */
	public final static Vector2 wallSize = new Vector2(167, 1280);
	private Texture texture;
	TextureRegion[] region;
	public Body body;
	ParticleEffect effect;
	Array<ParticleEmitter> emitters;
	public boolean breakable = false;
	/**
	 * Created only for breakable tiles and null otherwise; nothing in this class adds to it, and
	 * act reads it each frame to find the dwarfs that dig.
	 */
	public LinkedList<Dwarf> standingDwarfs = null;
	/**
	 * Drained by act while dwarfs dig; at 0 or below the tile breaks.
	 */
	float vitality = 100;
	//0-3: grounds, 4: hole
	int variety;
	public PlatformType platformType;
	public PlatformKind platformKind = PlatformKind.HORIZONTAL;
	
	/**
	 * Only variety 0 gets a collision fixture, so a hole (variety 4) has none for dwarfs to stand
	 * on. Any variety other than 4 gets a random ground image 0-3.
	 */
	public Platform(World world, PlatformType pT, Vector2 position, int variety, boolean breakable){
		TextureAtlas platformAtlas = MyGame.Assets.get("data/textures/platforms.pack", TextureAtlas.class);
		platformType = pT;
		this.breakable = breakable;
		if (this.breakable){
			standingDwarfs = new LinkedList<Dwarf>();
		}
		region = new TextureRegion[6];
		String textName = "";
		switch (platformType){
			case GROUND: textName = "ground"; break;
			case SAND: textName = "sand"; break;
			case STONE: textName = "stone"; break;
			case SLUG: textName = "slug"; break;
			case SALT: textName = "salt"; break;
			case MAGMA: textName = "magma"; break;
		}
		region[0] = platformAtlas.findRegion(textName+"1");
		region[1] = platformAtlas.findRegion(textName+"2");
		region[2] = platformAtlas.findRegion(textName+"3");
		region[3] = platformAtlas.findRegion(textName+"4");
		region[4] = platformAtlas.findRegion(textName+"Hole");
		region[5] = platformAtlas.findRegion("crack");

		BodyDef bodydef = new BodyDef();
		bodydef.active = true;
		bodydef.allowSleep = true;
		bodydef.fixedRotation = true;
		bodydef.type = BodyType.StaticBody;
		bodydef.position.x = position.x;
		bodydef.position.y = position.y;
		
		body = world.createBody(bodydef);
		if (variety == 0){
			FixtureDef fdef = new FixtureDef();
			PolygonShape shape = new PolygonShape();
			// Half-extents in world units are (153+7)/ratio/2 by 85/ratio/2, so the box spans 160
			// by 85 pixels around the body centre.
			shape.setAsBox((platformSize.x+7)/GameWorld.worldRatio.x/2, platformSize.y/GameWorld.worldRatio.y/2);
			fdef.shape = shape;
			fdef.density = 1f;
			fdef.restitution = 0f;
			body.createFixture(fdef);
			shape.dispose();
		}
		body.setUserData(this);

		// These hold the body centre in pixels until the first draw replaces them with the
		// lower-left corner.
		setX(position.x*GameWorld.worldRatio.x);
		setY(position.y*GameWorld.worldRatio.y);
		
		if (variety == 4){
			this.variety = 4;
			this.setWidth(platformSize.x+7);
			this.setHeight(platformSize.y);
		}
		else{
			this.variety = GameWorld.mainRandom.nextInt(4);
			this.setWidth(platformSize.x);
			this.setHeight(platformSize.y);
		}
	}
	
	/**
	 * mirrored picks the horizontally flipped pair (regions 2 and 3) over the plain pair (0 and 1).
	 */
	public Platform(World world, PlatformType pT, Vector2 position, boolean mirrored){
		TextureAtlas platformAtlas = MyGame.Assets.get("data/textures/platforms.pack", TextureAtlas.class);
		platformKind = PlatformKind.VERTICAL;
		platformType = pT;
		region = new TextureRegion[4];
		switch (platformType){
			case GROUND:{
				region[0] = platformAtlas.findRegion("groundWall");
				region[1] = platformAtlas.findRegion("groundWall2");
				region[2] = new TextureRegion(region[0]);
				region[2].flip(true, false);
				region[3] = new TextureRegion(region[1]);
				region[3].flip(true, false);}; break;
			case SAND:{
				region[0] = platformAtlas.findRegion("sandWall");
				region[1] = platformAtlas.findRegion("sandWall2");
				region[2] = new TextureRegion(region[0]);
				region[2].flip(true, false);
				region[3] = new TextureRegion(region[1]);
				region[3].flip(true, false);};break;
			case STONE:{
				region[0] = platformAtlas.findRegion("stoneWall");
				region[1] = platformAtlas.findRegion("stoneWall2");
				region[2] = new TextureRegion(region[0]);
				region[2].flip(true, false);
				region[3] = new TextureRegion(region[1]);
				region[3].flip(true, false);};break;
			case SLUG:{
				region[0] = platformAtlas.findRegion("slugWall");
				region[1] = platformAtlas.findRegion("slugWall2");
				region[2] = new TextureRegion(region[0]);
				region[2].flip(true, false);
				region[3] = new TextureRegion(region[1]);
				region[3].flip(true, false);};break;
			case SALT:{
				region[0] = platformAtlas.findRegion("saltWall");
				region[1] = platformAtlas.findRegion("saltWall2");
				region[2] = new TextureRegion(region[0]);
				region[2].flip(true, false);
				region[3] = new TextureRegion(region[1]);
				region[3].flip(true, false);};break;
			case MAGMA:{
				region[0] = platformAtlas.findRegion("magmaWall");
				region[1] = platformAtlas.findRegion("magmaWall2");
				region[2] = new TextureRegion(region[0]);
				region[2].flip(true, false);
				region[3] = new TextureRegion(region[1]);
				region[3].flip(true, false);};break;
		}

		BodyDef bodydef = new BodyDef();
		bodydef.fixedRotation = true;
		// Kinematic, so collisions do not push the wall.
		bodydef.type = BodyType.KinematicBody;
		bodydef.position.x = position.x;
		bodydef.position.y = position.y;
		body = world.createBody(bodydef);
		
		FixtureDef fdef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		// Half-extents of 35 by 640 pixels give a box 70 wide and the full 1280 wall height,
		// narrower than the 167-pixel image.
		shape.setAsBox(35/GameWorld.worldRatio.x, 640/GameWorld.worldRatio.y);
		fdef.shape = shape;
		fdef.density = 1f;
		fdef.restitution = 0f;
		body.createFixture(fdef);
		shape.dispose();
		body.setUserData(this);

		setX(position.x*GameWorld.worldRatio.x);
		setY(position.y*GameWorld.worldRatio.y);
		// 2 selects the horizontally flipped wall regions
		if (mirrored){
			variety = 2;
		}
		else
			variety = 0;
		setWidth(wallSize.x);
		setHeight(wallSize.y);
	}
	
	public Platform(World world, boolean visible){
		platformKind = PlatformKind.FOOTER;
		if (visible){
			texture = MyGame.Assets.get("data/textures/ground.png", Texture.class);
			region = new TextureRegion[1];
			// Cuts a 167 by 1280 region whose top edge is 1280 pixels down the texture.
			region[0] = new TextureRegion(texture, (int)wallSize.x*0, (int)wallSize.y, (int)wallSize.x, (int)wallSize.y);
			variety = 0;
		}

		// The actor is 768 by 50 pixels, while the fixture below spans 1280 by 20.
		setWidth(768);
		setHeight(50);
		BodyDef bodydef = new BodyDef();
		bodydef.active = true;
		bodydef.allowSleep = true;
		bodydef.fixedRotation = true;
		bodydef.type = BodyType.KinematicBody;
		// The body centre sits at half the stage width and 640 pixels below the origin.
		bodydef.position.x = (MyGame.STAGEWIDTH/2)/GameWorld.worldRatio.x;
		bodydef.position.y = (-640)/GameWorld.worldRatio.y;
		body = world.createBody(bodydef);
		FixtureDef fdef = new FixtureDef();
		PolygonShape shape = new PolygonShape();
		shape.setAsBox(640/GameWorld.worldRatio.x, 10/GameWorld.worldRatio.y);
		fdef.shape = shape;
		fdef.density = 1f;
		fdef.restitution = 0f;
		body.createFixture(fdef);
		shape.dispose();
		setX(body.getPosition().x*GameWorld.worldRatio.x);
		setY(body.getPosition().y*GameWorld.worldRatio.y);
	}
	
	@Override
	public void act(float delta){
		super.act(delta);
		if (effect != null)
			effect.update(delta);
		// Once vitality reaches 0, this calls breakThis every frame; after the first call
		// breakable is false, so later calls do nothing.
		if (vitality <= 0 & variety != 6)
			breakThis(false);
		else if (breakable) {
			// Each digging dwarf adds 30 per second, and any digging at all adds 40 more. One
			// dwarf drains 70/s and breaks 100 vitality in about 1.43 s; two drain 100/s and break
			// it in 1 s.
			float toDestroy =0;
			if (standingDwarfs.size() > 0){
				// digging only while the device is held roughly level
				if (Math.abs(Gdx.input.getAccelerometerX())<4){
					boolean anybodyDigging = false;
					for (Dwarf dwarf : standingDwarfs){
						// A dwarf that died or was kidnapped here ended no contact and stays listed,
						// but it is off the dwarfs' stage and digs no more.
						if (dwarf.getStage() == Director.THIS.world.secondStage && getY()-dwarf.getY()<42){
							dwarf.isDigging(true);
							toDestroy += 30*delta;
							anybodyDigging = true;
						}
					}
					
					// Restarts the effect when none exists, or when stopParticles has made its
					// emitter non-continuous.
					if (anybodyDigging){
						if (effect == null){
							startParticles();
						}
						else if (!effect.getEmitters().get(0).isContinuous()){
							startParticles();
						}
						toDestroy += 40*delta;
					}
				}
				else{
					// Tilting past the threshold halts every listed dwarf and the effect;
					// toDestroy stays 0, so vitality holds.
					for (Dwarf dwarf : standingDwarfs){
						dwarf.isDigging(false);
					}
					stopParticles();
				}
			}
			else if (effect != null){
				if (effect.getEmitters().get(0).isContinuous()){
					stopParticles();
				}
			}
			vitality -= toDestroy;
		}
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		// The body position is the centre, so half the size is subtracted to get the lower-left
		// corner that scene2d draws from.
		setX(body.getPosition().x*GameWorld.worldRatio.x-getWidth()/2);
		setY(body.getPosition().y*GameWorld.worldRatio.y-getHeight()/2);
		if (effect != null)
			effect.draw(batch);
		if (platformKind == PlatformKind.VERTICAL){
			// A wall draws two stacked 640-pixel halves, region variety+1 on top and region
			// variety below, so variety 0 uses regions 0-1 and variety 2 uses the flipped regions
			// 2-3.
			batch.draw(region[variety+1], getX(), getY()+640, 0,0,getWidth(), 640, 1, 1, 0);
			batch.draw(region[variety], getX(), getY(), 0,0,getWidth(), 640, 1, 1, 0);
		}
		else{
			batch.draw(region[variety], getX(), getY(), 0, 0, getWidth(), getHeight(), 1, 1, 0);
			// Breakable tiles overlay the crack image, region 5.
			if (breakable)
				batch.draw(region[5], getX(), getY(), 0, 0, getWidth(), getHeight(), 1, 1, 0);
		}
	}
	
	@Override
	public Actor hit(float x, float y, boolean touchable){
		// Tests in local coordinates, widening the touch area 30 pixels above and below the tile.
		return (x > 0 && x < getWidth() && y > 0-30 && y < getHeight()+30) ? this : null;
	}
	
	/**
	 * With destroy true, the tile is hidden even when it is not breakable; with false, a breakable
	 * tile turns into a hole. Removing the fixture lets dwarfs fall through, and clearing
	 * breakable stops act from draining or digging again.
	 */
	public void breakThis(boolean destroy){
		if (breakable || destroy){
			if (effect != null)
				stopParticles();
			if (body.getFixtureList().size > 0)
				body.destroyFixture(body.getFixtureList().get(0));
			if (destroy)
				setVisible(false);
			else
				variety = 4;
			breakable=false;
			setWidth(getWidth()+2);
			if (standingDwarfs!= null)
				for (Dwarf d : standingDwarfs){
					d.isDigging(false);
				}
		}
	}
	
	public void startParticles(){
		if (effect != null)
			SpecialEffect.dispose(emitters);
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/digParticle.p"), Gdx.files.internal("data/textures/FX"));
		// Keeps all loaded emitters so they can be disposed later, then leaves only the first one
		// in the effect.
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		effect.getEmitters().clear();	
		effect.getEmitters().add(emitters.get(0));
		effect.start();
		// After the first draw, getX and getY hold the corner, so this places the effect at the
		// tile centre, 20 pixels up.
		effect.setPosition(getX()+getWidth()/2, getY()+getHeight()/2+20);
	}
	/**
	 * Off its stage, the platform frees the textures of its effect.
	 */
	@Override
	protected void setStage(Stage stage){
		super.setStage(stage);
		if (stage == null && effect != null){
			SpecialEffect.dispose(emitters);
			effect = null;
		}
	}
	/**
	 * Lets the effect wind down instead of cutting it off, by setting a duration of 1 and a
	 * non-continuous first emitter; act reads that flag to tell a stopped effect from a running
	 * one.
	 */
	public void stopParticles(){
		if (effect != null){
			effect.setDuration(1);
			effect.getEmitters().get(0).setContinuous(false);
		}
	}
}
