package com.me.magicpot;

/**
 * Platform calls of the game: ads, toasts, alerts, focus and purchases. Ad ids are in EEvents.
 */
public interface IActivityRequestHandler {

	public void showAd(int adType);

	public void hideAd(int adType);

	public void showToast(String text, int duration);

	public void showAlert(String type, String text);

	public void setGameFocus();

	public void buyItem(String item);
}
