package com.me.magicpot;

import com.badlogic.gdx.Application;
import com.badlogic.gdx.Game;
import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.assets.AssetManager;
import com.badlogic.gdx.audio.Music;
import com.badlogic.gdx.audio.Sound;
import com.badlogic.gdx.graphics.Texture;
import com.badlogic.gdx.graphics.g2d.BitmapFont;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;

import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Holds what every screen shares: the assets, the stage size, the platform handler and the
 * sound settings. Starts on the loading screen, which then shows the menu.
 */
public class MyGame extends Game {

	public static final float STAGEWIDTH = 720;
	public static final float STAGEHEIGHT = 1280;

	public static AssetManager Assets;
	public static IActivityRequestHandler handler;
	public static Application activity;
	public static boolean enableSounds = true;
	public static boolean enableMusic = true;
	public static GameScreen GAME_SCREEN;

	public MyGame(IActivityRequestHandler handler) {
		MyGame.handler = handler;
	}

	@Override
	public void create() {
		activity = Gdx.app;
		refreshSettings();
		Assets = new AssetManager();
		Assets.load("data/audio/be-bad.mp3", Music.class);
		Assets.load("data/audio/cinemascope.mp3", Music.class);
		String[] sounds = {"quake", "caching", "pickingsound", "glassShatter", "explosion", "tearing", "bubble",
				"springsound", "starsound"};
		for (String sound : sounds)
			Assets.load("data/audio/" + sound + ".mp3", Sound.class);
		String[] fonts = {"num_font", "num_48", "num_58", "num_70", "num_100"};
		for (String font : fonts)
			Assets.load("data/fonts/" + font + ".fnt", BitmapFont.class);
		String[] textures = {"powerups", "batAnimation", "bombAnimation", "sacAnimation", "trap"};
		for (String texture : textures)
			Assets.load("data/textures/" + texture + ".png", Texture.class);
		String[] atlases = {"menu_gui", "gui", "tutorials", "platforms", "dwarfs", "shop_products"};
		for (String atlas : atlases)
			Assets.load("data/textures/" + atlas + ".pack", TextureAtlas.class);
		setScreen(new Splash(this, 0));
	}

	/**
	 * Reads the sound and music switches of the settings window; both are on when unset.
	 */
	public static void refreshSettings() {
		Preferences prefs = Gdx.app.getPreferences("saved_game");
		enableSounds = prefs.getBoolean("settings_sounds", true);
		enableMusic = prefs.getBoolean("settings_music", true);
	}

	/**
	 * Whether the score service answers at all, within a short timeout.
	 */
	public static boolean isOnline() {
		try {
			HttpURLConnection connection = (HttpURLConnection) new URL(ScoreoidHelper.baseUrl()).openConnection();
			connection.setConnectTimeout(1500);
			connection.setReadTimeout(1500);
			connection.getResponseCode();
			connection.disconnect();
			return true;
		} catch (Exception e) {
			return false;
		}
	}
}
