/*
 * Shows a bonus bubble that drifts at a set velocity, drawing a star particle effect and the
 * powerups texture region for its bonus type. The constructor picks one of four bonuses at random.
 * Touching the fully opaque bubble starts that bonus through Director's bonusManager and runs a
 * grow-and-fade action. While Director.PAUSE is set, the bubble neither acts nor can be hit. When
 * it leaves its stage, the emitters of its effect are disposed once.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.scenes.scene2d.Action;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.InputEvent;
import com.badlogic.gdx.scenes.scene2d.InputListener;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.actions.Actions;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

public class FloatingObject extends Actor {
	// types of bonus
	enum BonusType
	{
		/**
		 * Ordinals 0 to 3 index regions in draw and match the random pick in the constructor.
		 */
		MAGNET,
		SHIELD,
		SPEED,
		TIME
	}
	
	/**Object rotation angle*/
	float angle = 0;
	/**Object texture*/
	Texture texture;
	/**Object particle effect*/
	ParticleEffect effect;
	/**Effect emitter */
	Array<ParticleEmitter> emitters;
	/**Star appearance frequency*/
	public static int starFreq = 0;
	/**Current bonus type*/
	BonusType bonusType;
	/**Array of object's textures*/
	TextureRegion [] regions;
	/**Is object on fly*/
	boolean floating;
	/**It's velocity*/
	Vector2 velocity;
	
	
	public FloatingObject(float x, float y)
	{
		//randomly choose bonus
		int bonusV = GameWorld.mainRandom.nextInt(4);
		// Each case returns at once if that bonus is already active, leaving floating false and
		// velocity, regions and effect unset.
		switch (bonusV)
		{
		case 0:
			bonusType = BonusType.MAGNET;		
			if(Director.THIS.bonusManager.magnet.active)
			{
				return;
			}
			break;		
		case 1:
			bonusType = BonusType.SHIELD;
			if(Director.THIS.bonusManager.shield.active)
			{
				return;
			}
			break;
		case 2:
			bonusType = BonusType.SPEED;
			if(Director.THIS.bonusManager.speed.active)
			{
				return;
			}
			break;
		case 3:
			bonusType = BonusType.TIME;
			if(Director.THIS.bonusManager.time .active)
			{
				return;
			}
			break;
			
		default:		
			break;
		}
		// Reached only when the chosen bonus is not yet active.
		floating = true;
		velocity = new Vector2();
		this.setX(x);
		this.setY(y);
		// Full size of one frame in the texture; the 0.5 scale set below halves the drawn size.
		this.setWidth(220);
		this.setHeight(211);
		//load texture
		 texture= MyGame.Assets.get("data/textures/powerups.png", Texture.class);
		 regions = new TextureRegion[4];
		 for(int i = 0; i < 4; i ++)
		 {
			 // Frames form a 2 by 2 grid with odd indexes in the left column: 0 (MAGNET) at x 220
			 // y 0, 1 (SHIELD) at 0,0, 2 (SPEED) at 220,211, 3 (TIME) at 0,211.
			 regions[i] = new TextureRegion(texture, i%2==1?0:(int)getWidth(),i/2* (int)getHeight(),(int)getWidth(),(int)getHeight());
		 }

		 //load effect
		 effect = new ParticleEffect();
		 effect.load(Gdx.files.internal("data/starparticle.p"), Gdx.files.internal("data/textures/FX"));
		 // Copies of all emitters are kept for disposal; the effect keeps only the first one.
		 emitters =new Array<ParticleEmitter>(effect.getEmitters());
		 effect.getEmitters().clear();
		 effect.getEmitters().add(emitters.get(0));
		 effect.start();
		 this.setScale(0.5f);
		 // Centres the effect on the scaled bubble: x plus 220 times 0.5 over 2, that is x + 55,
		 // and y + 52.75.
		 effect.setPosition(this.getX() +this.getWidth()*this.getScaleX()/2, this.getY() + this.getHeight()*this.getScaleY()/2);
		 // add input listener
		 this.addListener(new InputListener(){
				@Override
				public boolean touchDown(InputEvent event, float x, float y, int pointer, int button) {
					// Returning true marks the touch as handled by this bubble.
					DoClick();		
							return true;
				};
			});
	}
	
	public void setVelocity(Vector2 v)
	{
		velocity = v;
	}
	
	@Override
	public void act(float delta)
	{
		// While paused, actions, the effect and movement all stay where they are.
		if(Director.PAUSE) return;
		super.act(delta);
		if(effect != null) effect.update(delta);
		
		if(floating)
		{
			// Velocity is in pixels per second, e.g. 100 in x over a 0.016 s frame moves the
			// bubble 1.6 pixels.
			setPosition(getX()+velocity.x*delta,getY()+velocity.y*delta);	
		}
		else 
		{
			// A bubble that is not floating is taken off the stage root once no actions are left
			// on it.
			if(this.getActions().size==0) this.getStage().getRoot().removeActor(this);
		}
	}
	
	@Override
	public void draw(SpriteBatch batch , float parentAlpha)
	{
		// The effect is hidden once alpha is 0.2 or lower, as during the fade after a click.
		if(this.getColor().a  > 0.2f)
		{
		effect.setPosition(this.getX() +this.getWidth()*this.getScaleX()/2, this.getY() + this.getHeight()*this.getScaleY()/2-25);
		effect.draw(batch);
		}
		batch.setColor(getColor());
		TextureRegion region = regions[bonusType.ordinal()];
		// Size and rotation origin already include the actor scale, so the batch scale stays 1;
		// rotation is by angle about the centre.
		batch.draw(	region, getX(), getY(), getWidth()*getScaleX()/2, getHeight()*getScaleY()/2, getWidth()*getScaleX(), getHeight()*getScaleY(), 1, 1, angle);
		batch.setColor(Color.WHITE);
	}
	
	@Override
	public Actor hit(float x , float y , boolean touchable)
	{
		boolean pause = Director.PAUSE ;
		// A fading bubble, or any bubble during pause, cannot be hit.
		if(this.getColor().a < 1 | pause ) return null;
		if(!touchable || this.getTouchable() == Touchable.enabled) 
		{
			// Local bounds use the unscaled 220 by 211 size, widened by 20 pixels on each side and
			// 30 above and below.
			boolean check =x>=-20 && x<getWidth()+20 && y>=-30 && y<getHeight()+30; 
			return check? this : null;
		}
		return null;
	}
	
	/**
	 * Off its stage, the bubble frees the textures of its effect.
	 */
	@Override
	protected void setStage(Stage stage)
	{
		super.setStage(stage);
		if (stage == null && effect != null)
		{
			SpecialEffect.dispose(emitters);
			// Clearing effect stops a second dispose and makes act skip updating it.
			effect = null;
		}
	}
	
	private void DoClick()
	{
		// Once the click's alpha action has lowered alpha below 1, later touches do nothing.
		if(this.getColor().a < 1 ) return;
		// do bonus
		switch (bonusType)
		{
		case MAGNET:
			Director.THIS.bonusManager.startMagnet();
			break;
		case SHIELD:
			Director.THIS.bonusManager.startShield();
			break;
		case SPEED:
			Director.THIS.bonusManager.startSpeed();
			break;
		case TIME:
			Director.THIS.bonusManager.startTime();
			break;
		
			
		default:		
			break;
		}

		// Over 0.2 s the bubble scales to 5, fades to alpha 0 and moves by minus twice its size,
		// that is -440, -422.
		Action tempAction = Actions.sequence(
				Actions.parallel
				(
						Actions.scaleTo(5, 5, 0.2f),
						Actions.alpha(0, 0.2f)
						,Actions.moveBy(-getWidth()*5/2.5f, -getHeight()*5/2.5f, 0.2f)
				)
			);
			
			this.addAction(tempAction);
			if(MyGame.enableSounds) MyGame.Assets.get("data/audio/bubble.mp3", Sound.class).play(0.5f);
	}
	
}
