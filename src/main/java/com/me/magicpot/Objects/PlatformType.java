/*
 * Terrain materials, from which Platform builds its atlas image names.
 */
package com.me.magicpot.Objects;

public enum PlatformType {
	GROUND, SAND, STONE, SLUG, SALT, MAGMA;
}
