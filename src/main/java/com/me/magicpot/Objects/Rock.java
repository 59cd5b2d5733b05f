/*
 * Runs a falling-rock trap as a group of an exclamation image and a rock image. Each frame before
 * it fires, act scans the dwarf stage for any Dwarf body within 2 world units horizontally and 0.7
 * vertically. trigger then plays the warning and starts a 1.5 s countdown. When the countdown
 * ends, execute drops the rock, and in that same frame only, every Dwarf within 0.7 units both
 * ways dies and Director.ballsCount falls by one for each.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class Rock extends Group{
	Image rock;
	Image exclamationMark;
	
	/**
	 * Horizontal trigger half-width in world units; the kill zone uses 0.7 instead.
	 */
	float range = 2;
	boolean finished = false;
	boolean triggered = false;
	/**
	 * Seconds between trigger and drop, about 90 frames at 60 frames per second.
	 */
	float executionTime = 1.5f;
	/**
	 * Kept in world units to compare against dwarf body positions, while the group's own position
	 * is in pixels.
	 */
	Vector2 bodyPosition;
	
	public Rock(Vector2 position){
		bodyPosition = position;
		this.setPosition(position.x*GameWorld.worldRatio.x, position.y*GameWorld.worldRatio.y);
		
		Texture texture = MyGame.Assets.get("data/textures/trap.png", Texture.class);
		TextureRegion exclamationRegion = new TextureRegion(texture, 692, 0, 37, 117);
		this.exclamationMark = new Image(exclamationRegion);
		
		this.exclamationMark.setPosition(getX(), getY()+220);
		// Starts at zero size, so the warning stays invisible until trigger grows it.
		this.exclamationMark.setSize(0, 0);
		addActor(exclamationMark);
		
		
		TextureRegion rockRegion = new TextureRegion(texture, 729, 0, 159, 157);
		this.rock = new Image(rockRegion);
		this.rock.setPosition(getX(), getY()+140);
		this.rock.setSize(159, 157);
		// Drawn at 30 percent scale around its lower-left corner.
		rock.setScale(0.3f);
		addActor(rock);
		
	}
	
	@Override
	public void act(float delta){
		if(!finished){
			if(!triggered){
				for (Actor actor : Director.THIS.world.secondStage.getActors()) {
					// Exact class match, so only Dwarf itself counts, not its subclasses.
					if (actor.getClass() == Dwarf.class) {
						Dwarf tempDwarf = (Dwarf)actor;
						if(tempDwarf.body.getPosition().x > bodyPosition.x - range &
							tempDwarf.body.getPosition().x < bodyPosition.x + range &
							tempDwarf.body.getPosition().y > bodyPosition.y - 0.7f &
							tempDwarf.body.getPosition().y < bodyPosition.y + 0.7f )
						{
							trigger();
						}
					}
				}
			}
			
			if(executionTime > 0 & triggered){
				executionTime -= delta;
			}
			else if(executionTime <= 0 & triggered){
				execute();
				for (Actor actor : Director.THIS.world.secondStage.getActors()) {
					if (actor.getClass() == Dwarf.class) {
						Dwarf tempDwarf = (Dwarf)actor;
						if(tempDwarf.body.getPosition().x > bodyPosition.x - 0.7f &
							tempDwarf.body.getPosition().x < bodyPosition.x + 0.7f &
							tempDwarf.body.getPosition().y > bodyPosition.y - 0.7f &
							tempDwarf.body.getPosition().y < bodyPosition.y + 0.7f )
						{
							tempDwarf.death();
							Director.ballsCount --;
						}
					}
				}
			}
		}
		super.act(delta);
	}
	
	@Override
	public void draw(SpriteBatch batch, float parentAlpha){
		// Children are drawn without the group transform, which is why their positions were set
		// with the group's pixel position added.
		batch.setColor(getColor());
		exclamationMark.draw(batch, parentAlpha);
		rock.draw(batch, parentAlpha);
		batch.setColor(Color.WHITE);
	}
	
	void trigger(){
		// Grows to 37x200, settles to 97 and then 117, holds 0.5 s and fades over 0.3 s: 1.18 s in
		// all, ending before the 1.5 s countdown does.
		exclamationMark.addAction(Actions.sequence(
				Actions.sizeTo(37, 200, 0.2f),
				Actions.sizeTo(37, 97, 0.1f),
				Actions.sizeTo(37, 117, 0.08f),
				Actions.delay(0.5f),
				Actions.alpha(0, 0.3f)));
		triggered = true;
	}
	
	void execute(){
		// Slides the rock 150 pixels down over 0.3 s, from 140 above the trap to 10 below it.
		rock.addAction(Actions.moveBy(0, -150, 0.3f));
		finished = true;
	}
}
