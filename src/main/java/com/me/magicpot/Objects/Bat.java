/*
 * A bat actor that climbs the screen on a sine path and, unless the shield bonus is active, grabs
 * any dwarf that comes within reach. After a grab it flies off under a random move action and
 * stops checking for dwarfs.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class Bat extends Actor
{
	float radius = 0.8f;
	float stateTime = 0;
	float velocity = 150;
	/**
	 * Between 150 and 249; larger values stretch the sine wave vertically.
	 */
	float randomX = GameWorld.mainRandom.nextInt(100) + 150;
	
	Animation[] animations;
	boolean finished = false;
	
	public Bat(float x, float y)
	{
		Texture  texture				= MyGame.Assets.get("data/textures/batAnimation.png", Texture.class);
		
		Array<TextureRegion> regions	= new Array<TextureRegion>();
		int n = 0;
		// Reads the 3×5 grid of 192×156 cells row by row and keeps only the first 11 frames.
		for(int i = 0; i < 3; i++)
			for(int j = 0; j < 5; j++)
			{
				if(n < 11)
					regions.add(new TextureRegion(texture, j*192, i*156, 192, 156));
				n++;
			}
		
		animations = new Animation[1];
		animations[0]					= new Animation(1/30f, regions, Animation.LOOP);

		setSize(192, 156);
		setPosition(x, y - 78);
	}
	
	@Override
	public void act(float delta)
	{		
		if(!finished)
			setPosition((float) Math.sin(getY()/randomX) * 720/2 + 360 - 96, getY() + velocity*delta);
			
		stateTime += delta;
		super.act(delta);
	
		if (!Director.THIS.bonusManager.shield.active & !finished)
		{	
			Array<Actor> actorsList = Director.THIS.world.secondStage.getActors();
			for (Actor actor : actorsList)
				if (actor.getClass() == Dwarf.class)
				{
					Dwarf tempDwarf	= (Dwarf) actor;
					// Distance is measured in world units between the dwarf body offset by (-1,
					// -1) and the bat's corner converted back to world units; within 0.8 the dwarf
					// is taken and the ball count drops by one.
					if (!finished & Math.sqrt(Math.pow(tempDwarf.body.getPosition().x - 1 - getX()/GameWorld.worldRatio.x, 2) + Math.pow(tempDwarf.body.getPosition().y - 1 - getY()/GameWorld.worldRatio.y, 2)) <= radius)
					{
						tempDwarf.kidnaped(this);
						Director.ballsCount--;
						// Moves the bat between -500 and 499 pixels sideways and 1280 up over 2 s;
						// setting finished stops the sine path from overriding this move.
						addAction(Actions.moveBy(GameWorld.mainRandom.nextInt(1000) - 500, 1280, 2));
						finished = true;
					}
				}
		}
	}

	public void draw(SpriteBatch batch, float parentAlpha)
	{
		batch.setColor(getColor());
		batch.draw(animations[0].getKeyFrame(stateTime), getX(), getY(), getWidth(), getHeight());
	}

}
