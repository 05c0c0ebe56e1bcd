package org.syrovan.macallancards.cardstypes;

/*
 * Design des cartes
 */
public enum CardsSet {
	/**
	 * Unlike the other card enums here, this one has no NONE value.
	 */
	US_CARDS_FIGURE,
	US_CARDS,
	FRENCH_CARDS,
	ENGLISH_CARDS
}
