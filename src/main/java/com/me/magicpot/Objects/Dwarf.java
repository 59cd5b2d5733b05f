/*
 * A dwarf actor driven by a Box2D dynamic circle body. Its skin is drawn from a static lottery
 * built once from shop preferences. Each act picks the stand, walk or jump animation from the
 * body's velocity, unless isDigging has locked it into digging, which pins the body in place. Draw
 * places the sprite from the body and layers magnet, speed and shield auras taken from Director's
 * bonusManager. Once a Bat kidnaps it, the body is destroyed and the dwarf follows the bat. Death
 * removes it and spawns a blast effect.
 */
package com.me.magicpot.Objects;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.Animation;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.ParticleEmitter;
import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.BodyDef;
import com.badlogic.gdx.physics.box2d.CircleShape;
import com.badlogic.gdx.physics.box2d.FixtureDef;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Global.BonusManager;
import com.me.magicpot.Global.Director;
import com.me.magicpot.Global.GameWorld;
import com.me.magicpot.MyGame;

import java.util.ArrayList;

public class Dwarf extends Actor
{
	public Body		body;
	AnimationType	animationType;
	TextureRegion	currentFrame;
	boolean			fliped			= false;
	float			stateTime		= 0;

	/*
	 * defined sprites animations
	 */
	Animation[]		animations;

	public boolean	isInPlatform	= false;

	// sounds
	float			soundTimer		= 0;

	// last accelerometer X reading
	float			lastAccX		= 0;

	public Dwarf(World world, Vector2 position)
	{
		if (dwarfsLottery == null)// fill lottery
		{
			Preferences pref = Gdx.app.getPreferences("shop");
			// The list is static and filled only while null, so every later dwarf reuses the same
			// odds. Each bought skin is added twice against one default: with only the pirate
			// bought, the list is DEFAULT1, PIRATE, PIRATE, giving the pirate 2/3.
			dwarfsLottery = new ArrayList<DwarfColor>();
			// add default
			dwarfsLottery.add(DwarfColor.DEFAULT1);
			// if user bought - add to lottery
			boolean bought;

			bought = pref.getInteger("dwarf_pirate", 0) > 0;
			if (bought)
			{
				dwarfsLottery.add(DwarfColor.PIRATE);
				dwarfsLottery.add(DwarfColor.PIRATE);
			}
			bought = pref.getInteger("dwarf_disco", 0) > 0;
			if (bought)
			{
				dwarfsLottery.add(DwarfColor.DISCO);
				dwarfsLottery.add(DwarfColor.DISCO);
			}
			bought = pref.getInteger("dwarf_wolf", 0) > 0;
			if (bought)
			{
				dwarfsLottery.add(DwarfColor.WOLF);
				dwarfsLottery.add(DwarfColor.WOLF);
			}
			bought = pref.getInteger("dwarf_old", 0) > 0;
			if (bought)
			{
				dwarfsLottery.add(DwarfColor.OLD);
				dwarfsLottery.add(DwarfColor.OLD);
			}
			bought = pref.getInteger("dwarf_mole", 0) > 0;
			if (bought)
			{
				dwarfsLottery.add(DwarfColor.MOLE);
				dwarfsLottery.add(DwarfColor.MOLE);
			}
			bought = pref.getInteger("dwarf_lepri", 0) > 0;
			if (bought)
			{
				dwarfsLottery.add(DwarfColor.LEPRI);
				dwarfsLottery.add(DwarfColor.LEPRI);
			}
		}

		// choose color for this dwarf
		colorID = dwarfsLottery.get(GameWorld.mainRandom.nextInt(dwarfsLottery.size())).ordinal();
		// load textures for the created dwarf
		importAnimations();

		setWidth(dwarfSize.x);
		setHeight(dwarfSize.y);
		// This scale enlarges both the drawn frame and the aura offsets in draw.
		setScale(1.15f);

		BodyDef bodydef = new BodyDef();
		bodydef.active = true;
		// With sleeping disabled, the body keeps reacting to velocity changes even while at rest.
		bodydef.allowSleep = false;
		bodydef.fixedRotation = false;
		bodydef.type = BodyDef.BodyType.DynamicBody;
		bodydef.position.x = position.x;
		bodydef.position.y = position.y;
		bodydef.bullet = false;
		body = world.createBody(bodydef);

		FixtureDef fdef = new FixtureDef();
		CircleShape shape = new CircleShape();
		// The radius is in world units, not pixels.
		shape.setRadius(0.15f);
		fdef.shape = shape;
		fdef.density = 1.0f;
		fdef.restitution = 0.05f;
		body.createFixture(fdef);
		shape.dispose();
		// A random damping in [0, 0.2) makes dwarfs drift at slightly different speeds.
		body.setLinearDamping(GameWorld.mainRandom.nextFloat() / 5);
		// Lets code that holds the body reach this actor.
		body.setUserData(this);

		// The constructor position is in world units. It is scaled to pixels here, and draw later
		// re-centres the sprite on the body.
		setX(position.x * GameWorld.worldRatio.x);
		setY(position.y * GameWorld.worldRatio.y);

		// increment balls count
		Director.ballsCount++;
	}

	ParticleEffect		effect;

	Array<ParticleEmitter>	emitters;

	void startParticles()
	{
		effect = new ParticleEffect();
		effect.load(Gdx.files.internal("data/effects/speed.p"), Gdx.files.internal("data/textures/FX"));

		// for not displaying all emitters...
		emitters = new Array<ParticleEmitter>(effect.getEmitters());
		// The full emitter list is kept in emitters so setStage can dispose all of them, while
		// only the first is left in the effect to be drawn.
		effect.getEmitters().clear();
		effect.getEmitters().add(emitters.get(0));

		effect.setPosition(getX() + getWidth() / 2, getY() + getHeight());

		effect.start();
	}

	void restartParticles()
	{
		if (effect != null)
		{
			// A continuous emitter keeps spawning. start replays it after stopParticles has let it
			// run out.
			effect.getEmitters().get(0).setContinuous(true);
			effect.start();
		}
	}

	void stopParticles()
	{
		// This assumes startParticles already ran; every caller checks that effect is not null
		// first.
		effect.getEmitters().get(0).setContinuous(false);
	}

	void importAnimations()
	{
		TextureAtlas atlas = MyGame.Assets.get("data/textures/dwarfs.pack", TextureAtlas.class);

		// These counts must match the numbered regions in the atlas.
		final int walkFrames = 26;
		final int digFrames = 16;

		animations = new Animation[4];

		TextureRegion[] walkAnim = new TextureRegion[walkFrames];
		TextureRegion[] standAnim = new TextureRegion[1];
		TextureRegion[] jumpAnim = new TextureRegion[1];
		TextureRegion[] digAnim = new TextureRegion[digFrames];

		int i;
		// Region names are the color ordinal plus one: PIRATE, ordinal 1, reads "2_walk (1)" to
		// "2_walk (26)".
		for (i = 0; i < walkFrames; i++)
			walkAnim[i] = atlas.findRegion((colorID + 1) + "_walk (" + (i + 1) + ")");

		standAnim[0] = atlas.findRegion((colorID + 1) + "_stand");
		jumpAnim[0] = atlas.findRegion((colorID + 1) + "_jump");

		for (i = 0; i < digFrames; i++)
			digAnim[i] = atlas.findRegion((colorID + 1) + "_dig (" + (i + 1) + ")");

		// Array slots follow AnimationType ordinals, so the enum order must match.
		animations[AnimationType.STAND.ordinal()] = new Animation(1 / 30f, standAnim);
		animations[AnimationType.STAND.ordinal()].setPlayMode(Animation.LOOP);

		animations[AnimationType.WALK.ordinal()] = new Animation(1 / 45f, walkAnim);
		animations[AnimationType.WALK.ordinal()].setPlayMode(Animation.LOOP);

		animations[AnimationType.JUMP.ordinal()] = new Animation(1 / 30f, jumpAnim);
		animations[AnimationType.JUMP.ordinal()].setPlayMode(Animation.LOOP);

		animations[AnimationType.DIG.ordinal()] = new Animation(1 / 30f, digAnim);
		animations[AnimationType.DIG.ordinal()].setPlayMode(Animation.LOOP);

		animationType = AnimationType.STAND;

		Texture texture = MyGame.Assets.get("data/textures/powerups.png", Texture.class);

		bonusAuras = new TextureRegion[2];

		// create auras
		bonusAuras[0] = new TextureRegion(texture, 440, 102, 71, 63);
		// The first aura is drawn in front by drawFrontAura, the second behind by drawBackAura.
		bonusAuras[1] = new TextureRegion(texture, 440, 0, 102, 102);
	}

	@Override
	public void act(float delta)
	{
		// A kidnapped dwarf has no body any more: the bat alone moves it.
		if (kidnaper != null)
		{
			// Actions such as a fade still run, but physics-driven state and sounds are skipped.
			super.act(delta);
			if (effect != null)
				effect.update(delta);
			return;
		}
		// The timer keeps growing outside digging, so the first dig frame after a pause plays the
		// sound at once, and then once every 8/15 s.
		soundTimer += delta;
		// picking sound
		if (soundTimer >= 8 / 15f & animationType == AnimationType.DIG)
		{
			// play sounds
			if (MyGame.enableSounds)
				MyGame.Assets.get("data/audio/pickingsound.mp3", Sound.class).play(0.5f);
			// reset time
			soundTimer = 0;
		}

		// This runs before the velocity reads below, so a zeroed x velocity already affects this
		// frame's animation choice.
		fastTurn();

		super.act(delta);
		if (animationType != AnimationType.DIG)
		{
			// The walk clock runs in proportion to speed, capped at full rate: vx 2.5 plays at
			// half speed, and 5 or more at full.
			stateTime += Math.min(Math.abs(body.getLinearVelocity().x) / 5f, 1f) * delta;

			// The dead zone between -0.05 and 0.05 keeps the last facing while nearly still.
			if (body.getLinearVelocity().x < -0.05f)
				fliped = true;
			else if (body.getLinearVelocity().x > 0.05f)
				fliped = false;
		} else
		{
			stateTime += delta;
		}

		if (animationType != AnimationType.DIG)
		{
			// Vertical speed wins over horizontal, so a dwarf falling while moving sideways shows
			// the jump frame.
			if (Math.abs(body.getLinearVelocity().y) > 1)
				animationType = AnimationType.JUMP;
			else
			{
				// Below 1 unit per second sideways, the dwarf stands.
				if (Math.abs(body.getLinearVelocity().x) >= 1)
					animationType = AnimationType.WALK;
				else
					animationType = AnimationType.STAND;
			}
		} else
		{
			// disable moving
			body.setLinearVelocity(new Vector2());
		}
		// update particle effects
		if (effect != null)
			effect.update(delta);

		// Cleared at the end of every act, so it stays true only until the next act.
		isInPlatform = false;
	}

	public enum AnimationType
	{
		STAND, WALK, JUMP, DIG
	}

	TextureRegion[]	bonusAuras;

	@Override
	public void draw(SpriteBatch batch, float parentAlpha)
	{
		// set position, from the bat below when kidnapped
		if (kidnaper == null)
		{
			// The body position is the circle's centre, so half the actor size is subtracted to
			// get the bottom-left corner.
			setX(body.getPosition().x * GameWorld.worldRatio.x - getWidth() / 2);
			setY(body.getPosition().y * GameWorld.worldRatio.y - getHeight() / 2);
		}

		// Atlas regions are shared by all dwarfs of a skin, so the flip before drawing is undone
		// by the matching flip after it.
		currentFrame = animations[animationType.ordinal()].getKeyFrame(stateTime, true);

		if (effect != null)
			effect.setPosition(getX() + getWidth() / 2, getY() + getHeight() / 2 - 15);

		if (fliped)
			currentFrame.flip(true, false);

		// aura modifier
		Vector2 modifier = new Vector2(0, 28);
		// check hand positions
		if (animationType == AnimationType.DIG)
		{
			// The digging frame's hand sits at a different spot depending on facing, so the
			// horizontal offset depends on fliped.
			modifier.y = 12;
			if (fliped)
				modifier.x = -42;
			else
				modifier.x = -21;
		} else if (animationType == AnimationType.STAND)
		{
			modifier.x = 7;
			modifier.y = 25;
		} else if (animationType == AnimationType.JUMP)
		{
			modifier.y = 22;
			modifier.x = 0;
		}

		if (kidnaper != null)
		{
			// A kidnapped dwarf hangs 60 pixels right of and 10 below the bat and always shows the
			// jump frame.
			setPosition(kidnaper.getX() + 60, kidnaper.getY() - 10);
			animationType = AnimationType.JUMP;
		}

		// draw aura
		drawBackAura(batch, new Vector2(modifier.x * this.getScaleX(), modifier.y * this.getScaleY()));

		batch.setColor(getColor());
		TextureRegion frame = animations[animationType.ordinal()].getKeyFrame(stateTime, true);
		// The frame offset uses the raw modifier, while the auras get it scaled by getScaleX and
		// getScaleY.
		batch.draw(frame, getX() + modifier.x, getY() + modifier.y, frame.getRegionWidth() * getScaleX(), frame.getRegionHeight()
				* getScaleY());

		if (fliped)
			currentFrame.flip(true, false);

		drawFrontAura(batch, new Vector2(modifier.x * getScaleX(), modifier.y * getScaleY()));

		batch.setColor(Color.WHITE);
	}

	void drawBackAura(SpriteBatch batch, Vector2 modifier)
	{
		BonusManager manager = Director.THIS.bonusManager;
		// draw magnet over the dwarf if is sticky
		if (manager.magnet.active)
		{
			float alpha;
			// In the last 2 time units the aura blinks: (sin(t*10)+1)/2 spans 0 to 1, so t = 1
			// gives about 0.23.
			if (manager.magnet.getTime() < 2)
				alpha = (float) (Math.sin(manager.magnet.getTime() * 10) + 1) / 2;
			else
				alpha = 0.8f;

			batch.setColor(new Color(1, 1, 1, alpha));
			// The 102 by 102 region is drawn unscaled around its centre (51, 51), slightly left of
			// the actor.
			batch.draw(bonusAuras[1], getX() - 20, 7 + getY(), 51, 51, 102, 102, 1, 1, 0);
		}
		if (manager.speed.active)
		{
			if (effect != null)
			{
				// A non-continuous emitter is not drawn. It is restarted once the dwarf moves
				// faster than 0.5 and is not kidnapped.
				if (effect.getEmitters().get(0).isContinuous())
					effect.draw(batch);
				else
				{
					if (kidnaper == null && body.getLinearVelocity().len() > 0.5f)
					{
						restartParticles();
					} else
					{
						stopParticles();
					}
				}
			} else
			{
				// The effect is created on the first frame the speed bonus is seen, and it is not
				// drawn until the next frame.
				startParticles();
			}
		} else
		{
			if (effect != null)
			{
				// Only the emitter is stopped, and the effect object is kept for the next speed
				// bonus.
				stopParticles();
			}
		}
	}

	void drawFrontAura(SpriteBatch batch, Vector2 modifier)
	{
		BonusManager manager = Director.THIS.bonusManager;
		Color color = new Color();
		float alpha;
		float angle;
		float scale;
		if (manager.magnet.active)
		{
			if (manager.magnet.getTime() < 2)
				alpha = (float) (Math.sin(manager.magnet.getTime() * 10) + 1) / 2;
			else
				alpha = 0.8f;
			color = new Color(0, 1, 0.8f, alpha);
			angle = 0;
			// The scale pulses between 0 and 2 around the region centre (35, 31).
			scale = (float) Math.sin((Director.THIS.elapsedTimeSeconds + 0) / 2 * 7) + 1;

			batch.setColor(color);
			batch.draw(bonusAuras[0], getX(), 27 + getY(), 35, 31, 71, 63, scale, scale, angle);
		}
		if (manager.shield.active)
		{
			if (manager.shield.getTime() < 2)
				alpha = (float) (Math.sin(manager.shield.getTime() * 10) + 1) / 2;
			else
				alpha = 0.8f;

			color = new Color(12f / 255f, 1, 0, alpha);

			// (elapsed + 1) % 0.36 times 1000 spans 0 to 360 degrees, so the shield makes one full
			// turn every 0.36 s.
			angle = ((float) ((Director.THIS.elapsedTimeSeconds + 1) % 0.36f) * 1000);
			scale = 1.25f;

			batch.setColor(color);
			batch.draw(bonusAuras[0], getX(), 27 + getY(), 35, 31, 71, 63, scale, scale, angle);
		}
	}

	public void isDigging(boolean digging)
	{
		// WALK is only a starting value: the next act reselects stand, walk or jump from the
		// velocity.
		if (digging)
			animationType = AnimationType.DIG;
		else
			animationType = AnimationType.WALK;
	}

	/*
	 * prevent turning motion... it is easier to turn instead of going
	 */
	void fastTurn()
	{
		// A negative product means the tilt changed sign since the last frame, for example 2 then
		// -1. Horizontal speed is then dropped so the dwarf turns at once instead of sliding.
		if (Gdx.input.getAccelerometerX() * lastAccX < 0)
			body.setLinearVelocity(0, body.getLinearVelocity().y);
		lastAccX = Gdx.input.getAccelerometerX();
	}

	/**
	 * This size is in pixels and sets the actor's width and height.
	 */
	public static final Vector2			dwarfSize			= new Vector2(73, 90);
	public static final Vector2			dwarfSize2			= new Vector2(104, 122);

	/**
	 * Shared by every dwarf and filled by the first constructor.
	 */
	public static ArrayList<DwarfColor>	dwarfsLottery		= null;

	int									colorID;

	/**
	 * When not null, the body has been destroyed, and act and draw take their position from this
	 * bat.
	 */
	Bat									kidnaper			= null;

	public void death()
	{
		// add special effect
		// dwarf blast
		remove();
		// A kidnapped dwarf already lost its body in kidnaped, so it is destroyed only here for a
		// free dwarf.
		if (kidnaper == null)
		{
			Director.THIS.world.world.destroyBody(body);
		}
		// The blast is centred on the dwarf's last drawn position.
		Director.THIS.world.floatingStage.addActor(new SpecialEffect("dwarfBlast", new Vector2(getX() + getWidth() / 2, getY() + getHeight() / 2)));
		if (MyGame.enableSounds)
			MyGame.Assets.get("data/audio/glassShatter.mp3", Sound.class).play();
	}

	/**
	 * Off its stage, the dwarf frees the textures of its speed effect; drawBackAura loads it
	 * again when needed.
	 */
	@Override
	protected void setStage(Stage stage)
	{
		super.setStage(stage);
		if (stage == null && effect != null)
		{
			// emitters still holds every emitter loaded, including the ones left out of the
			// effect.
			SpecialEffect.dispose(emitters);
			effect = null;
		}
	}

	public void kidnaped(Bat bat)
	{
		// The body is destroyed before the move, so the dwarf no longer collides while carried.
		Director.THIS.world.world.destroyBody(body);
		kidnaper = bat;
		remove();
		// Moving to wallsStage triggers setStage(null) on the old stage, which disposes any speed
		// effect.
		Director.THIS.world.wallsStage.addActor(this);
	}

	public boolean isKidnaped()
	{
		return (kidnaper != null);
	}
}
