/*
 * Dwarf skins: each ordinal plus one prefixes that skin's atlas region names.
 */
package com.me.magicpot.Objects;

enum DwarfColor
{
	DEFAULT1, PIRATE, DISCO, WOLF, OLD, MOLE, LEPRI
}
