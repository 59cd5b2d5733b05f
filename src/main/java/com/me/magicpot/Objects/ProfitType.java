/*
 * Lists two profit kinds, a water drop and a flower.
 */
package com.me.magicpot.Objects;

public enum ProfitType {
	WATERDROP,FLOWER;
}
