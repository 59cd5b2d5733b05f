/*
 * A pickup actor driven by Box2D: the constructor builds a small hexagonal dynamic body in world
 * units and counts the ball in Director.ballsCount. act mirrors the main frame to follow the sign
 * of the world's horizontal gravity, and draw copies the body position into actor pixels before
 * rendering. Water and acid balls also draw a second region as a trail that stretches with speed
 * and points against the velocity.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.PolygonShape;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class Ball extends Actor
{
	public static final Vector2 ballSize = new Vector2(42, 63);
	TextureRegion[] region;
	boolean fliped = false;
	BallType ballType;
	public Body body;
	
	public Ball(World world, BallType type, Vector2 position)
	{
		switch (type)
		{
		case WATER:
			texture	= MyGame.Assets.get("data/textures/dwarf.png", Texture.class);
			break;
		case ACID:
			texture	= MyGame.Assets.get("data/textures/acid.png", Texture.class);
			break;
		case ROCK:
			texture	= MyGame.Assets.get("data/textures/rock.png", Texture.class);
			break;
		default:
			break;
		}
		
		ballType = type;
		
		region	= new TextureRegion[2];
		region[0] = new TextureRegion(texture, 0, 0, (int)ballSize.x, (int)ballSize.y);
		// The second region starts right after the first frame and is 52 pixels wide; it is drawn
		// only for water and acid.
		region[1] = new TextureRegion(texture, (int)ballSize.x, 0, 52, (int)ballSize.y);
		
		setWidth(ballSize.x);
		setHeight(ballSize.y);
		
		BodyDef bodydef	= new BodyDef();
		bodydef.active		= true;
		bodydef.allowSleep	= false;
		bodydef.fixedRotation = true;
		bodydef.type		= BodyDef.BodyType.DynamicBody;
		bodydef.position.x	= position.x;
		bodydef.position.y	= position.y;
		
		body = world.createBody(bodydef);
		
		FixtureDef fdef		= new FixtureDef();
		PolygonShape polygonShape = new PolygonShape();
		Vector2[] vert		= new Vector2[6];
		vert[0]	= new Vector2(-0.1f, -0.05f);
		vert[1]	= new Vector2(	0f,  -0.1f);
		vert[2]	= new Vector2( 0.1f, -0.05f);
		vert[3]	= new Vector2( 0.1f,  0.05f);
		vert[4]	= new Vector2(	0f,   0.1f);
		// The six vertices form a hexagon reaching about 0.1 world units from the body center.
		vert[5]	= new Vector2(-0.1f,  0.05f);
		polygonShape.set(vert);
		CircleShape shape	= new CircleShape();
		shape.setPosition(new Vector2(0, 0));
		shape.setRadius(0.1f);
		
		fdef.shape		= polygonShape;
		// Density is random in [1, 2), so balls of the same type differ in mass.
		fdef.density	= GameWorld.mainRandom.nextFloat()+1f;
		fdef.restitution= 0.05f;

		body.createFixture(fdef);
		polygonShape.dispose();
		shape.dispose();
		body.setUserData(this);
		
		// Actor pixels are world units times worldRatio; draw recomputes this from the body every
		// frame.
		setX(position.x*GameWorld.worldRatio.x);
		setY(position.y*GameWorld.worldRatio.y);
		
		Director.ballsCount++;
	}
	
	private Texture texture;
	
	@Override
	public void act(float delta)
	{	
		super.act(delta);

		if(Director.THIS.world.world.getGravity().x < 0)
		{
			// The fliped flag records the current mirroring, so the region flips only when gravity
			// changes sign; zero horizontal gravity keeps the last facing.
			if(!fliped)
				region[0].flip(true, false);
			fliped = true;
		}
		else if(Director.THIS.world.world.getGravity().x > 0)
		{
			if(fliped)
				region[0].flip(true, false);
			fliped = false;
		}
	}
	
	@Override
	public void draw (SpriteBatch batch, float parentAlpha)
	{	
		// Subtracting half the size centers the sprite on the body.
		setX(body.getPosition().x * GameWorld.worldRatio.x - getWidth()/2);
		setY(body.getPosition().y * GameWorld.worldRatio.y - getHeight()/2);
		
		// The trail's length is one eighth of the speed in pixels per second, capped at 70, so 560
		// px/s reaches the cap. It pivots at its left middle on the ball center, and 180 minus
		// VectorToAngle points it behind the motion: moving right gives 180 degrees, and moving
		// down gives 180 - atan2(1, 0) = 90 degrees, pointing up.
		if(ballType == BallType.WATER | ballType == BallType.ACID)
			batch.draw(region[1], getX() + getWidth()/2, getY() + getHeight()/2, 0, getHeight()/2,
			Math.min((int)(body.getLinearVelocity().len()*GameWorld.worldRatio.x/8), 70)*getScaleX(), getHeight()*getScaleY(), 1, 1, 180 - (int)Math.toDegrees(VectorToAngle(body.getLinearVelocity())));

		batch.draw(region[0], getX(), getY() + 25, getWidth()*getScaleX(), getHeight()*getScaleY());
	}
	
	/**
	 * Returns the angle in radians with y negated, so downward motion yields a positive angle.
	 */
	public static float VectorToAngle(Vector2 v)
	{
		return (float) Math.atan2(-v.y, v.x);
	}
}
