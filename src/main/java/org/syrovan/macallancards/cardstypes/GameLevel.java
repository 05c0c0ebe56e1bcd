package org.syrovan.macallancards.cardstypes;

/*
 * Le niveau du jeu
 */
public enum GameLevel {
    // normal (tous les types, toutes les couleurs)
    STANDARD,
    // Une seule couleur
    ONE_COLOR,
    // Deux couleurs
    TWO_COLORS,
    // Toutes les couleurs
    FOUR_COLORS;
}
