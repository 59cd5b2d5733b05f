/*
 * Exercises the shop and the one-time bonus panel on the running game: each test writes a star
 * count to the "saved_game" preferences, rebuilds the menu, taps through the panels and checks
 * stars, saved levels and button images. Private fields of the shop classes are read by reflection
 * through field. Tests run in name order and share the "shop" preferences, so a_ leaves the magnet
 * maxed, and z_ ends on the game screen, which is why it is named to run last.
 */
package com.me.magicpot;

import static com.me.magicpot.TestGame.gl;
import static com.me.magicpot.TestGame.tap;
import static com.me.magicpot.TestGame.waitFor;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.badlogic.gdx.Gdx;
import com.badlogic.gdx.Preferences;
import com.badlogic.gdx.graphics.Color;
import com.badlogic.gdx.graphics.g2d.TextureAtlas.AtlasRegion;
import com.badlogic.gdx.scenes.scene2d.Actor;
import com.badlogic.gdx.scenes.scene2d.Group;
import com.badlogic.gdx.scenes.scene2d.Touchable;
import com.badlogic.gdx.scenes.scene2d.ui.Image;
import com.badlogic.gdx.scenes.scene2d.ui.Label;
import com.badlogic.gdx.scenes.scene2d.ui.ScrollPane;
import com.badlogic.gdx.scenes.scene2d.ui.Table;
import com.badlogic.gdx.scenes.scene2d.utils.TextureRegionDrawable;
import com.badlogic.gdx.utils.Array;
import com.me.magicpot.Objects.ShopUI;

import java.lang.reflect.Field;
import java.util.List;

import org.junit.BeforeClass;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runners.MethodSorters;

/** Jobs 5, 6 and 15: the shop, the one-time bonuses and the purchase stand-in. */
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class ShopTest {

	/**
	 * Indices of the play and store buttons among the main menu group's children.
	 */
	static final int PLAY = 18, STORE = 19;
	/**
	 * The order matches the header buttons, so pane index n in product goes with tab n.
	 */
	static final String[] PANES = {"upgrades", "decoratives", "currency"};
	/**
	 * Tint of a bonus's marker once it has been bought.
	 */
	static final Color GOLD = new Color(1, 0.8f, 0, 1);

	@BeforeClass
	public static void start() throws Exception {
		TestGame.start();
	}

	@Test
	public void a_shopSellsUpgradesAndSkins() throws Exception {
		ShopUI shop = openShop(menu(15000));
		List<Image> tabs = field(shop, "headerButtons");
		// The tabs are tapped from last to first; after each tap, only the matching pane is
		// visible.
		for (int i = 2; i >= 0; i--) {
			tap(tabs.get(i));
			for (int j = 0; j < 3; j++)
				assertEquals(i == j, ((Actor) field(shop, PANES[j])).isVisible());
		}
		Group magnet = product(shop, 0, 0);
		int[] prices = {1000, 2500, 4000, 5500};
		int left = 15000;
		// Each level costs the next listed price, so 15000 − 1000 − 2500 − 4000 − 5500 leaves
		// 2000, and each level adds one full bar.
		for (int level = 1; level <= 4; level++) {
			tap(button(magnet));
			left -= prices[level - 1];
			assertEquals(left, stars());
			assertEquals(level, prefs("shop").getInteger("upgrade_magnet"));
			assertEquals(level, fullBars(magnet));
			// Below the top level, the label shows the next level's price.
			if (level < 4)
				assertEquals("" + prices[level], price(magnet));
		}
		assertEquals("bought_btn", region(button(magnet)));
		tap(button(magnet));
		assertEquals(2000, stars());

		tap(tabs.get(1));
		Group oldest = product(shop, 1, 0);
		tap(button(oldest));
		// The second tap on the bought skin does nothing, so 2000 − 1000 leaves 1000 after both
		// taps.
		tap(button(oldest));
		assertEquals(1000, stars());
		assertEquals(1, prefs("shop").getInteger("dwarf_old"));
		assertEquals("bought_btn", region(button(oldest)));

		tap(tabs.get(2));
		tap(button(product(shop, 2, 0)));
		// The first currency product shows an ad (type 2011) and costs no stars.
		assertTrue(TestGame.handler.calls.contains("showAd 2011"));
		assertEquals(1000, stars());

		// Child 2 of the shop closes it; the test is done when the shop is hidden and the main
		// menu is back at x 0.
		tap(shop.getChildren().get(2));
		MenuScreen m = MenuScreen.THIS;
		waitFor(() -> !shop.isVisible() && m.mainMenuGroup.getX() == 0, 3);
	}

	@Test
	public void b_tooFewStarsOffersTheDustTab() throws Exception {
		ShopUI shop = openShop(menu(999));
		Group shield = product(shop, 0, 1);
		Table answers = (Table) ShopUI.buyStarsWindow.getChildren().get(2);
		// Answer 1 runs first because it leaves the upgrades pane active, so the shield can be
		// tapped again; answer 0 then switches to the currency pane.
		for (int answer = 1; answer >= 0; answer--) {
			tap(button(shield));
			// The window rests at y 530 when shown and 1530 when hidden, and the shop ignores
			// touches while it shows.
			waitFor(() -> ShopUI.buyStarsWindow.getY() == 530, 3);
			assertEquals(Touchable.disabled, shop.getTouchable());
			assertEquals(999, stars());
			assertEquals(0, prefs("shop").getInteger("upgrade_shield"));
			tap(answers.getChildren().get(answer));
			waitFor(() -> ShopUI.buyStarsWindow.getY() == 1530, 3);
			assertEquals(Touchable.enabled, shop.getTouchable());
			assertSame(field(shop, PANES[answer == 0 ? 2 : 0]), shop.activePane);
		}
	}

	/** A shop built from saved levels shows what the shop itself showed after those buys. */
	@Test
	public void c_reopenedShopKeepsLevelsAndChargesItsPrice() throws Exception {
		// Levels are written straight to the preferences before the menu is built, with the magnet
		// at its top level.
		gl(() -> {
			Preferences p = prefs("shop");
			p.putInteger("upgrade_magnet", 4);
			p.putInteger("upgrade_shield", 1);
			p.putInteger("dwarf_old", 1);
			p.flush();
		});
		ShopUI shop = openShop(menu(2500));
		Group magnet = product(shop, 0, 0);
		assertEquals("bought_btn", region(button(magnet)));
		assertEquals(4, fullBars(magnet));
		tap(button(magnet));
		assertEquals(2500, stars());
		assertEquals("bought_btn", region(button(product(shop, 1, 0))));

		Group shield = product(shop, 0, 1);
		assertEquals(1, fullBars(shield));
		// The price is read from the label instead of being fixed, so the test checks that the
		// shop charges for level 2 what it shows.
		int shown = Integer.parseInt(price(shield));
		tap(button(shield));
		assertEquals(2500 - shown, stars());
		assertEquals(2, prefs("shop").getInteger("upgrade_shield"));
	}

	@Test
	public void d_dustPackIsPaidOnlyByTheCompletedPurchase() throws Exception {
		ShopUI shop = openShop(menu(0));
		tap(((List<Image>) field(shop, "headerButtons")).get(2));
		// The second currency product asks the platform to buy the 5000sd item.
		tap(button(product(shop, 2, 1)));
		assertTrue(TestGame.handler.calls.contains("buyItem 5000sd"));
		// Half a second passes with no change, because stars arrive only when completePurchase is
		// called for that item.
		TestGame.sleep(0.5f);
		assertEquals(0, stars());
		// Completing the purchase adds 5000 stars and updates the money label in the shop.
		gl(() -> TestGame.handler.completePurchase("5000sd"));
		assertEquals(5000, stars());
		assertEquals("5000", ((Label) field(shop, "moneyLabel")).getText().toString());
	}

	@Test
	public void y_boughtBonusIsNotSoldAgain() throws Exception {
		// Marked as bought before the menu is built, so the panel shows it gold and does not take
		// the 500 stars.
		gl(() -> prefs("saved_game").putBoolean("OTO_powerups", true));
		Group bonus = openOneTimes(menu(500));
		assertEquals(GOLD, bonus.getChildren().get(3).getColor());
		tap(bonus.getChildren().get(2));
		assertEquals(500, stars());
	}

	@Test
	public void z_oneTimeBonusesThenPlay() throws Exception {
		gl(() -> {
			Preferences p = prefs("saved_game");
			for (String key : new String[] {"OTO_powerups", "OTO_dust", "OTO_headstart"})
				p.putBoolean(key, false);
		});
		// With 499 stars the first bonus cannot be bought: nothing is charged, the flag stays
		// false and the marker stays white.
		Group bonus = openOneTimes(menu(499));
		tap(bonus.getChildren().get(2));
		assertEquals(499, stars());
		assertFalse(prefs("saved_game").getBoolean("OTO_powerups"));
		assertEquals(Color.WHITE, bonus.getChildren().get(3).getColor());

		// Set without rebuilding the menu, so each purchase has to read the count from the
		// preferences.
		gl(() -> prefs("saved_game").putInteger("starsCount", 1500));
		String[] keys = {"OTO_powerups", "OTO_dust", "OTO_headstart"};
		// Bonus i has its button at child 2 + 3i and its marker at 3 + 3i; each costs 500, leaving
		// 1000, 500 and then 0.
		for (int i = 0; i < 3; i++) {
			tap(bonus.getChildren().get(2 + 3 * i));
			assertEquals(1000 - 500 * i, stars());
			assertTrue(prefs("saved_game").getBoolean(keys[i]));
			assertEquals(GOLD, bonus.getChildren().get(3 + 3 * i).getColor());
		}

		// Child 10 is the play button; the screen reached must be the shared MyGame.GAME_SCREEN
		// instance.
		tap(bonus.getChildren().get(10));
		waitFor(() -> TestGame.game.getScreen() instanceof GameScreen
				&& TestGame.game.getScreen() == MyGame.GAME_SCREEN, 10);
	}

	/** Gives the player stars and rebuilds the menu, waiting for its buttons to settle. */
	static MenuScreen menu(int stars) throws Exception {
		MenuScreen m = gl(() -> {
			prefs("saved_game").putInteger("starsCount", stars);
			prefs("saved_game").flush();
			TestGame.game.setScreen(new MenuScreen(TestGame.game));
			return MenuScreen.THIS;
		});
		// Waits for the play and store buttons to finish their actions, so taps land where the
		// buttons rest.
		waitFor(() -> m.mainMenuGroup.getChildren().get(PLAY).getActions().size == 0
				&& m.mainMenuGroup.getChildren().get(STORE).getActions().size == 0, 5);
		return m;
	}

	static ShopUI openShop(MenuScreen m) throws Exception {
		tap(m.mainMenuGroup.getChildren().get(STORE));
		waitFor(() -> m.shop.isVisible() && m.shop.getX() == 0, 3);
		return m.shop;
	}

	static Group openOneTimes(MenuScreen m) throws Exception {
		tap(m.mainMenuGroup.getChildren().get(PLAY));
		waitFor(() -> m.oneTimeBonus.getY() == 0, 3);
		return m.oneTimeBonus;
	}

	static Preferences prefs(String name) {
		return Gdx.app.getPreferences(name);
	}

	static int stars() {
		return prefs("saved_game").getInteger("starsCount");
	}

	static Group product(ShopUI shop, int pane, int i) throws Exception {
		ScrollPane p = field(shop, PANES[pane]);
		// Products are the children of the table inside each pane's scroll pane, in display order.
		return (Group) ((Table) p.getWidget()).getChildren().get(i);
	}

	static Image button(Group product) throws Exception {
		return field(product, "button");
	}

	static String price(Group product) throws Exception {
		return ((Label) field(product, "price")).getText().toString();
	}

	static String region(Image image) {
		// The name of the atlas region the image draws, such as bought_btn or bar_full.
		return ((AtlasRegion) ((TextureRegionDrawable) image.getDrawable()).getRegion()).name;
	}

	static int fullBars(Group product) throws Exception {
		Array<Image> bars = field(product, "upgradeBars");
		int n = 0;
		for (Image bar : bars)
			if (region(bar).equals("bar_full"))
				n++;
		return n;
	}

	/** A package-private field of the shop's classes. */
	@SuppressWarnings("unchecked")
	static <T> T field(Object o, String name) throws Exception {
		// getDeclaredField looks only at the runtime class itself, so the field must be declared
		// there and not inherited; setAccessible opens non-public fields.
		Field f = o.getClass().getDeclaredField(name);
		f.setAccessible(true);
		return (T) f.get(o);
	}
}
