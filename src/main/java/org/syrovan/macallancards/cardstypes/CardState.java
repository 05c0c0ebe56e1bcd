package org.syrovan.macallancards.cardstypes;

/*
 * Etats des cartes
 */
public enum CardState {
    // Carte cliquer
    CARD_CLICKED,
    // Carte en cours de d\' placement
    CARD_MOVING,
    // Carte normale
    CARD_NORMAL,
    // Couleur carte
    CARD_HINT_1,
    // Couleur y
    CARD_HINT_2,
    // Carte non visible
    CARD_HIDDEN;
}
