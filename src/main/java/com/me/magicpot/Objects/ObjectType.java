/*
 * Four kinds of game object: ball, platform, loss and profit.
 */
package com.me.magicpot.Objects;

public enum ObjectType
{
	BALL,
	PLATFORM,
	LOSS,
	PROFIT
}
