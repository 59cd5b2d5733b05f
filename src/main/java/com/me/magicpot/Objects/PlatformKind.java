/*
 * Names the three shapes a Platform takes: ground tile, side wall and footer strip.
 */
package com.me.magicpot.Objects;

public enum PlatformKind {
	HORIZONTAL, VERTICAL, FOOTER;
}
