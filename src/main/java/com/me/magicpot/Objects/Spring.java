/*
 * A spring trap that plays a one-shot 12-frame animation and launches nearby dwarfs upward. Its
 * position arrives in physics units, unlike Spikes, and the actor is placed by multiplying by
 * GameWorld.worldRatio. The hited flag starts the animation clock in act and makes knockUp act
 * only on its first call.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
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

public class Spring extends Actor{
	
	float stateTime=0;
	static Vector2 springSize = new Vector2(160,148);
	
	TextureRegion currectFrame;
	Body body;
	
	boolean hited = false;
	
	Animation anim;
	
	public Spring(Vector2 position, World worldToCreate) {		
		Texture text = MyGame.Assets.get("data/textures/trap.png",Texture.class);
		TextureRegion[] reg = new TextureRegion[12];
		int it=0;
		// Frames are cut row by row from a 3-by-4 grid of 160x148 cells, so frame 5 is row 1,
		// column 1, at (160,148).
		for(int i=0;i<3;i++)
		for(int j=0;j<4;j++)
		{
			reg[it++] = new TextureRegion(text, (int)(j*springSize.x), (int)(i*springSize.y), (int)springSize.x, (int)springSize.y);
		}
		anim = new Animation(1f/60f, reg);
		// NORMAL mode plays once: 12 frames at 1/60 s each finish in 0.2 s, then the last frame
		// holds.
		anim.setPlayMode(Animation.NORMAL);
		setWidth(springSize.x);
		setHeight(springSize.y);
		
		
		BodyDef bDef = new BodyDef();
		bDef.fixedRotation =true;
		bDef.position.x = position.x;
		bDef.position.y = position.y;
		bDef.type = BodyDef.BodyType.StaticBody;
		body = worldToCreate.createBody(bDef);
		
		//Make body sensor
		FixtureDef fDef = new FixtureDef();
		fDef.isSensor=true;		
		
		PolygonShape shape = new PolygonShape();
		Vector2[] vert = new Vector2[4];
		// A 0.6-wide, 1-tall sensor rising from the body origin.
		vert[0]=new Vector2(-0.3f,0);
		vert[1]=new Vector2(0.3f,0);
		vert[2]=new Vector2(0.3f,1);
		vert[3]=new Vector2(-0.3f,1);
		shape.set(vert);
		fDef.shape=shape;
		body.createFixture(fDef);
		shape.dispose();
		
		body.setUserData(this);
		// Centred horizontally on the body, with its bottom edge at the body's height.
		setX(position.x*GameWorld.worldRatio.x- springSize.x/2);
		setY(position.y*GameWorld.worldRatio.y);
		}
	
	@Override
	public void act(float delta) {
		if(hited)stateTime+=delta;
		super.act(delta);
	}
	
	
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha) {		
		
		currectFrame = anim.getKeyFrame(stateTime);
		batch.draw(currectFrame, getX(), getY(), getWidth(), getHeight());
	}
	
	public void knockUp(){
		if(!hited){
		if(MyGame.enableSounds)MyGame.Assets.get("data/audio/springsound.mp3", Sound.class).play(0.3f);
		// With the shield active the sound still plays but no dwarf is launched.
		if(!Director.THIS.bonusManager.shield.active)
		for(Actor a: Director.THIS.world.secondStage.getActors()){
			if(a.getClass() == Dwarf.class){
				Dwarf d = ((Dwarf)a);
				// A dwarf qualifies when its x is within 80 of the spring's x and its y within 50;
				// its horizontal speed is zeroed.
				if(Math.abs(d.getX() - this.getX()) < springSize.x/2 && Math.abs(d.getY() - this.getY()) < 50 ){
				d.body.setLinearVelocity(0, 13);
				}
			}
		}
		}
		hited = true;	
	}

}
