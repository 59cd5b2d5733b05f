/*
 * Stand-in for the platform's ad, toast, alert and billing services, which a desktop does not
 * have: every call is only logged. Purchases stay unpaid; completePurchase is for a test's own
 * call alone.
 */
package com.me.magicpot.stubs;

import com.badlogic.gdx.Gdx;
import com.me.magicpot.IActivityRequestHandler;
import com.me.magicpot.MenuScreen;
import com.me.magicpot.Global.EEvents;

public class DesktopHandler implements IActivityRequestHandler {

	@Override
	public void showAd(int adType) {
		Gdx.app.log("Handler", "showAd " + adType);
		if (adType == EEvents.LB_WEBWALL)
			MenuScreen.adsWallActive = true;
	}

	@Override
	public void hideAd(int adType) {
		Gdx.app.log("Handler", "hideAd " + adType);
		if (adType == EEvents.LB_WEBWALL)
			MenuScreen.adsWallActive = false;
	}

	@Override
	public void showToast(String text, int duration) {
		Gdx.app.log("Handler", "showToast " + text);
	}

	@Override
	public void showAlert(String type, String text) {
		Gdx.app.log("Handler", "showAlert " + type + " " + text);
	}

	@Override
	public void setGameFocus() {
		Gdx.app.log("Handler", "setGameFocus");
	}

	@Override
	public void buyItem(String item) {
		Gdx.app.log("Handler", "buyItem " + item + ": unpaid");
	}

	/**
	 * Completes a purchase of a star-dust pack: credits the number its name starts with.
	 */
	public void completePurchase(String item) {
		Gdx.app.log("Handler", "purchase completed " + item);
		MenuScreen.addCurrency(Integer.parseInt(item.replaceAll("[^0-9].*", "")));
	}
}
