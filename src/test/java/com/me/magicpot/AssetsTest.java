/*
 * Starts the game, then checks asset paths, atlas regions and particle files, gathering all misses
 * in one list so a single run reports each missing item. Effect files are loaded on the GL thread,
 * since ParticleEffect.load makes textures.
 */
package com.me.magicpot;

import static org.junit.Assert.assertEquals;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.graphics.g2d.ParticleEffect;
import com.badlogic.gdx.graphics.g2d.TextureAtlas;
import com.me.magicpot.Objects.PlatformType;

import java.util.ArrayList;
import java.util.List;

import org.junit.Test;

/** Every asset, atlas region and particle effect the code loads is there. */
public class AssetsTest {

	static final String T = "data/textures/";

	@Test
	public void everythingTheCodeLoadsIsFound() throws Exception {
		List<String> misses = new ArrayList<String>();
		// When the start fails, the misses already say so and the GL-thread effect check is
		// skipped.
		boolean started = true;
		try {
			TestGame.start();
		} catch (Throwable e) {
			started = false;
			misses.add("game did not start: " + e.getMessage());
		}
		List<String> paths = new ArrayList<String>();
		for (String s : "be-bad cinemascope quake caching pickingsound glassShatter explosion tearing bubble springsound starsound".split(" "))
			paths.add("data/audio/" + s + ".mp3");
		for (String s : "num_font num_48 num_58 num_70 num_100".split(" "))
			paths.add("data/fonts/" + s + ".fnt");
		for (String s : "powerups.png batAnimation.png bombAnimation.png sacAnimation.png trap.png menu_gui.pack gui.pack tutorials.pack platforms.pack dwarfs.pack shop_products.pack".split(" "))
			paths.add(T + s);
		for (String p : paths)
			if (!MyGame.Assets.isLoaded(p))
				misses.add(p);

		List<String> regions = new ArrayList<String>();
		// Each entry reads "pack region"; a #n suffix asks for the indexed region n, as in
		// "menu_gui back#3".
		for (String s : ("logo play_button getMoreApps store_button exit_button settings2_button leaderboard back_blue blank"
				+ " false_checkbox true_checkbox ok_button wannabuy powerups_icon powerups_label dust_icon dust_label"
				+ " headstart_icon headstart_label main_background band_background back_red currency top_background"
				+ " upgrades_btn dwarfs_btn dust_btn shadow bottom_background name_bar buy_btn bought_btn bar_full bar_empty"
				+ " pause gameover resume_button digagain_button back_button score_bar orb").split(" "))
			regions.add("menu_gui " + s);
		for (int i = 1; i <= 16; i++)
			regions.add("menu_gui back#" + i);
		for (String s : "screenControlBtn bar dwarfHead star pause help jumpBar jumpMessage tiltBtn buttonsBtn".split(" "))
			regions.add("gui " + s);
		for (int i = 1; i <= 8; i++)
			regions.add("tutorials tut" + i);
		for (String s : "crack spikes warningBar glue".split(" "))
			regions.add("platforms " + s);
		// Every zone needs twelve regions, e.g. GROUND needs "ground1" and the indexed "groundBG"
		// 1.
		for (PlatformType type : PlatformType.values())
			for (String s : "1 2 3 4 Hole Wall Wall2 Deco BG#1 BG#2 BG2#1 BG2#2".split(" "))
				regions.add("platforms " + type.name().toLowerCase() + s);
		// Seven dwarf skins, each with 26 walk frames, 16 dig frames, a stand and a jump region.
		for (int n = 1; n <= 7; n++) {
			for (int i = 1; i <= 26; i++)
				regions.add("dwarfs " + n + "_walk (" + i + ")");
			for (int i = 1; i <= 16; i++)
				regions.add("dwarfs " + n + "_dig (" + i + ")");
			regions.add("dwarfs " + n + "_stand");
			regions.add("dwarfs " + n + "_jump");
		}
		for (String s : ("magnet shield speed time dwarf_pirate dwarf_disco dwarf_wolf dwarf_old dwarf_lepri dwarf_mole"
				+ " dust5000 dust15000 dust50000 dustFree").split(" "))
			regions.add("shop_products " + s);
		for (String r : regions) {
			// Split at the first space only: "dwarfs 1_walk (3)" gives data/textures/dwarfs.pack
			// and the name "1_walk (3)" with its later spaces kept.
			String pack = T + r.substring(0, r.indexOf(' ')) + ".pack";
			String[] name = r.substring(r.indexOf(' ') + 1).split("#");
			// An unloaded pack counts each of its regions as missing.
			if (!MyGame.Assets.isLoaded(pack))
				misses.add(r);
			else {
				TextureAtlas atlas = MyGame.Assets.get(pack, TextureAtlas.class);
				if ((name.length == 1 ? atlas.findRegion(name[0]) : atlas.findRegion(name[0], Integer.parseInt(name[1]))) == null)
					misses.add(r);
			}
		}

		String[] effects = {"data/effects/speed.p", "data/effects/explosion.p", "data/effects/fireball.p",
				"data/effects/dwarfBlast.p", "data/effects/confetti.p", "data/starparticle.p", "data/digParticle.p"};
		if (started) try {
			TestGame.gl(() -> {
				for (String p : effects) {
					ParticleEffect effect = new ParticleEffect();
					try {
						effect.load(Gdx.files.internal(p), Gdx.files.internal(T + "FX"));
						// The explosion file must hold at least two emitters, the others one.
						if (effect.getEmitters().size < (p.contains("explosion") ? 2 : 1))
							misses.add(p + " emitters " + effect.getEmitters().size);
					} catch (Exception e) {
						misses.add(p + " " + e.getMessage());
					}
					// Disposed in every case, so the check leaves no textures behind.
					effect.dispose();
				}
			});
		} catch (Throwable e) {
			misses.add("effects not checked, GL thread: " + e.getMessage());
		}
		// Comparing with an empty list makes the failure message print every miss.
		assertEquals("missing assets", new ArrayList<String>(), misses);
	}
}
