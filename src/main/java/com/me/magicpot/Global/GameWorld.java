/*
 * Owns a run's Box2D world and six stages that share one batch and one 720 by 1280 virtual size.
 * act steps the physics, destroys the bodies queued in the static bodiesToDestroy, then lets each
 * stage act; draw paints the stages in the order stages() gives. Each Add method builds an actor,
 * several with a body in this world, and picks its layer by the stage it joins. Positions go on as
 * callers give them; Glue, for one, takes pixels and divides them by worldRatio itself.
 */
package com.me.magicpot.Global;

import com.badlogic.gdx.graphics.g2d.SpriteBatch;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.badlogic.gdx.graphics.g2d.TextureRegion;
import com.badlogic.gdx.math.Vector2;
import com.badlogic.gdx.physics.box2d.Body;
import com.badlogic.gdx.physics.box2d.World;
import com.badlogic.gdx.scenes.scene2d.Stage;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.MyGame;
import com.me.magicpot.Objects.Background;
import com.me.magicpot.Objects.Bomb;
import com.me.magicpot.Objects.ClickableProfit;
import com.me.magicpot.Objects.Dwarf;
import com.me.magicpot.Objects.Fireball;
import com.me.magicpot.Objects.Glue;
import com.me.magicpot.Objects.Platform;
import com.me.magicpot.Objects.PlatformType;
import com.me.magicpot.Objects.SpecialEffect;
import com.me.magicpot.Objects.Spikes;
import com.me.magicpot.Objects.Spring;
import com.me.magicpot.Objects.StarCollectable;

import java.util.Random;

/**
 * The Box2D world of a run and the six stages its actors live on, drawn back to front:
 * backgrounds, slabs, dwarfs and traps, walls, floating objects, HUD.
 */
public class GameWorld {

	/**
	 * Pixels per Box2D unit on both axes.
	 */
	public static final Vector2 worldRatio = new Vector2(64, 64);
	/**
	 * Static, so one sequence runs on across runs instead of being reseeded with each GameWorld.
	 */
	public static Random mainRandom = new Random();
	/**
	 * Bodies that contact callbacks could not destroy mid-step; destroyed right after the step.
	 */
	public static Array<Body> bodiesToDestroy = new Array<Body>();

	public World world;
	public Stage UIStage;
	public Stage floatingStage;
	public Stage wallsStage;
	public Stage mainStage;
	public Stage secondStage;
	public Stage thirdStage;

	public GameWorld(SpriteBatch spriteBatch) {
		// Starts pulling 15 units per second squared downward; the true flag lets resting bodies
		// sleep.
		world = new World(new Vector2(0, -15), true);
		// The static queue outlives a run, so it is emptied here; otherwise bodies of a disposed
		// world could be destroyed through this one.
		bodiesToDestroy.clear();
		thirdStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true, spriteBatch);
		mainStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true, spriteBatch);
		secondStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true, spriteBatch);
		wallsStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true, spriteBatch);
		floatingStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true, spriteBatch);
		UIStage = new Stage(MyGame.STAGEWIDTH, MyGame.STAGEHEIGHT, true, spriteBatch);
	}

	/**
	 * The stages in drawing order, back to front.
	 */
	public Stage[] stages() {
		// A fresh array on each call; thirdStage first and UIStage last puts backgrounds behind
		// and the HUD on top, and act and resize follow the same order.
		return new Stage[] {thirdStage, mainStage, secondStage, wallsStage, floatingStage, UIStage};
	}

	public void act(float delta) {
		// Six velocity and two position iterations; bodies are destroyed only after the step
		// because Box2D locks the world while stepping, which is why contact code queues them.
		world.step(delta, 6, 2);
		for (Body body : bodiesToDestroy)
			world.destroyBody(body);
		// Emptied so no body is destroyed a second time on the next frame.
		bodiesToDestroy.clear();
		// Actors act after the step, so they read positions from this frame.
		for (Stage stage : stages())
			stage.act(delta);
	}

	public void draw() {
		for (Stage stage : stages())
			stage.draw();
	}

	public Dwarf AddDwarf(Vector2 position) {
		Dwarf dwarf = new Dwarf(world, position);
		secondStage.addActor(dwarf);
		return dwarf;
	}

	public Bomb addBomb(Vector2 position) {
		Bomb bomb = new Bomb(position);
		secondStage.addActor(bomb);
		return bomb;
	}

	public void AddPlatform(PlatformType type, Vector2 position, int variety, boolean breakable) {
		mainStage.addActor(new Platform(world, type, position, variety, breakable));
	}

	public Platform AddWall(PlatformType type, Vector2 position, boolean mirrored) {
		Platform wall = new Platform(world, type, position, mirrored);
		wallsStage.addActor(wall);
		return wall;
	}

	public void AddBackGround(PlatformType type, Vector2 position) {
		thirdStage.addActor(new Background(type, position));
	}

	/**
	 * A decoration of the zone hung on the left wall, or on the right one when mirrored.
	 */
	public void AddDecoration(Vector2 position, PlatformType type, boolean mirrored, int hole) {
		TextureAtlas atlas = MyGame.Assets.get("data/textures/platforms.pack", TextureAtlas.class);
		// The region is named from the zone, e.g. SAND gives "sandDeco", and is copied so the flip
		// below leaves the atlas's shared region as it is.
		TextureRegion region = new TextureRegion(atlas.findRegion(type.name().toLowerCase() + "Deco"));
		region.flip(mirrored, false);
		Image decoration = new Image(region);
		// A mirrored decoration is pinned to the right edge, x = 720 minus its width, and
		// position.x is ignored; otherwise it sits at position.x.
		decoration.setPosition(mirrored ? MyGame.STAGEWIDTH - decoration.getWidth() : position.x, position.y);
		wallsStage.addActor(decoration);
	}

	/**
	 * Confetti where the new zone begins.
	 */
	public void showConfetti(int lines) {
		// Centred across the stage at y = -lines * layersInterval, that many layer intervals below
		// 0.
		floatingStage.addActor(new SpecialEffect("confetti", new Vector2(MyGame.STAGEWIDTH / 2, -lines
				* Director.THIS.layersInterval)));
	}

	public void AddClickableProfit(Vector2 position) {
		secondStage.addActor(new ClickableProfit(position, this));
	}

	public void AddSpikes(Vector2 position, boolean mirrored) {
		secondStage.addActor(new Spikes(position, world, mirrored));
	}

	public void AddSpring(Vector2 position) {
		secondStage.addActor(new Spring(position, world));
	}

	public void AddGlue(Vector2 position) {
		secondStage.addActor(new Glue(position, world));
	}

	public void AddStar(Vector2 position) {
		secondStage.addActor(new StarCollectable(world, position));
	}

	public void AddFireball(Vector2 position, Vector2 velocity) {
		floatingStage.addActor(new Fireball(position, velocity, world));
	}
}
