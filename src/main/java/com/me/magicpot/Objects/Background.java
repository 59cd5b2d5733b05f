/*
 * Draws one 800×1280 backdrop tile for a platform type from four atlas regions laid out in two
 * columns and two rows, and dims it to gray while the time bonus is active.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.me.magicpot.Global.Director;
import com.me.magicpot.MyGame;

public class Background extends Actor
{
	TextureRegion[] region;
	
	public Background(PlatformType type, Vector2 position) 
	{
		TextureAtlas atlas = MyGame.Assets.get("data/textures/platforms.pack", TextureAtlas.class);
		
		region = new TextureRegion[4];
		
		String name = "";
		
		// Any type without its own case falls back to groundBG.
		switch (type)
		{
		case SAND:
			name = "sandBG";
			break;
		case STONE:
			name = "stoneBG";
			break;
		case SLUG:
			name = "slugBG";
			break;
		case SALT:
			name = "saltBG";
			break;
		case MAGMA:
			name = "magmaBG";
			break;
		default:
			name = "groundBG";
			break;
		}
		
		// Regions named with a trailing 2 form the upper row and the plain name the lower row;
		// index 1 is the left column and index 2 the right.
		region[0] = atlas.findRegion(name + "2", 1);
		region[1] = atlas.findRegion(name + "2", 2);
		region[2] = atlas.findRegion(name, 1);
		region[3] = atlas.findRegion(name, 2);
		
		setWidth(800);
		setHeight(1280);
		setX(position.x);
		// The actor sits 640 below the given y, so position.y marks the seam between the two rows.
		setY(position.y - 640);
	}
	
	public void act(float delta)
	{
		if(Director.THIS.bonusManager.time.active)
			setColor(new Color(0.4f, 0.4f, 0.4f, 1));
		else
			setColor(new Color(1, 1, 1, 1));
		
		super.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{	
		batch.setColor(getColor());
		
		batch.draw(region[0], getX(), getY() + 640);
		batch.draw(region[1], getX() + 360, getY() + 640);
		batch.draw(region[2], getX(), getY());
		batch.draw(region[3], getX() + 360, getY());
		
		// Resetting to white keeps the dimming from tinting later draws in the same batch.
		batch.setColor(Color.WHITE);
	}
	
	
	public Actor hit(float x, float y, boolean touchable)
	{ 
		return super.hit(x, y, touchable);
	}
}
