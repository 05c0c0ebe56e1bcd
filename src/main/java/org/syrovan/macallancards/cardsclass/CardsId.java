/*
 * Describes a card's identity: its resource id, a readable name built as a value name plus " OF "
 * plus the suit, a value index, a suit and a color. The static lookups take a resource id and scan
 * the per-suit resource lists of each card set, and the position where the id is found becomes the
 * value and selects the value name. cardInfo tries the set chosen in GlobalSettings first and then
 * every set, returning null on a miss. cardName tries the sets in a fixed order and returns an
 * empty string on a miss.
 */
package org.syrovan.macallancards.cardsclass;

import java.util.List;

import org.syrovan.macallancards.cardstypes.CardsColor;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsSet;
import org.syrovan.macallancards.constantes.RawResources;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.Utils;

public class CardsId implements Cloneable {
    /**
     * Values run from ACE at 0 to KING at 12; cardInfo stores a card's position in its suit list
     * as its value, so a card found at position 10 gets the value JACK.
     */
    public static final int ACE = 0;
    public static final int TWO = 1;
    public static final int THREE = 2;
    public static final int FOUR = 3;
    public static final int FIVE = 4;
    public static final int SIX = 5;
    public static final int SEVEN = 6;
    public static final int EIGHT = 7;
    public static final int NINE = 8;
    public static final int TEN = 9;
    public static final int JACK = 10;
    public static final int QUEEN = 11;
    public static final int KING = 12;

    /**
     * Eight ranks are listed, one order for the trump suit and one for the others; TWO through SIX
     * appear in neither array.
     */
    public static final int[] ATOUT_ORDER = {
            JACK, NINE, ACE, TEN, KING, QUEEN, EIGHT, SEVEN
    };
    public static final int[] NORMAL_ORDER = {
            ACE, TEN, KING, QUEEN, JACK, NINE, EIGHT, SEVEN
    };


    private int cardResource;
    private String name;
    private int value;
    private CardsFace face;
    private CardsColor color;

    private final static String TAG = CardsId.class.getSimpleName();

    /**
     * Looks the identity up from the resource alone and copies its fields. When no set contains
     * the resource, cardInfo returns null and reading its fields throws NullPointerException.
     */
    @Deprecated
    public CardsId(int cardResource) {
        this.cardResource = cardResource;
        CardsId cardsId = cardInfo(cardResource);
        this.name = cardsId.name;
        this.value = cardsId.value;
        this.face = cardsId.face;
        this.color = cardsId.color;
    }

    /**
     * Derives value, face and color from the card's name through Utils rather than by searching
     * the resource lists, so neither GlobalSettings nor any set lookup is involved.
     */
    public CardsId(Card card) {
        this.cardResource = card.getCardResource();
        this.name = card.getCardName();
        this.value = Utils.nameToValue(this.name);
        this.face = Utils.nameToFace(this.name);
        this.color = Utils.nameToColor(this.name);
    }

    public CardsId(int cardResource, String cardName, int cardValue, CardsFace cardFace, CardsColor cardColor) {
        this.cardResource = cardResource;
        this.name = cardName;
        this.value = cardValue;
        this.face = cardFace;
        this.color = cardColor;
    }

    /**
     * Utilisé dans le clone()
     */
    private CardsId(){

    }

    /**
     * search for the card corresponding to card resource
     *
     * @param cardResource the card resource (id)
     * @param cardsList    the list of cards
     * @param cardFace     the card face : CLUB, DIAMOND, HEART, SPADE
     * @return the cards Identity
     */
    public static CardsId cardInfo(int cardResource, List<Integer> cardsList, CardsFace cardFace) {
        // Linear scan in list order: the first matching position wins, so a resource listed twice
        // gets the lower index.
        for (int i = 0; i < cardsList.size(); i++) {
            Integer currentCard = cardsList.get(i);
            if (currentCard.intValue() == cardResource) {
                // Positions past the end of CARDS_VALUES_NAMES get an empty value name, so the
                // resulting name starts directly with " OF ".
                String cardRawName = (i >= 0 && i < RawResources.CARDS_VALUES_NAMES.length) ?
                        RawResources.CARDS_VALUES_NAMES[i] :
                        "";
                String cardName = cardRawName + " OF " + cardFace.name();
                // CLUB and SPADE map to BLACK, DIAMOND and HEART to RED; any other face keeps
                // NONE.
                CardsColor cardColor = CardsColor.NONE;
                switch (cardFace) {
                    case CLUB:
                    case SPADE:
                        cardColor = CardsColor.BLACK;
                        break;
                    case DIAMOND:
                    case HEART:
                        cardColor = CardsColor.RED;
                        break;
                }
                // The list position i becomes the card value; for example, a match at position 0
                // of the CLUB list yields value 0 and the name CARDS_VALUES_NAMES[0] + " OF CLUB".
                return new CardsId(cardResource, cardName, i, cardFace, cardColor);
            }
        }
        // null means the resource is not in this suit's list, and the callers go on to the next
        // suit.
        return null;
    }

    /**
     * Tries clubs, diamonds, hearts and then spades of this one set, and returns the first match
     * or null; the three helpers below follow the same order for their own sets.
     */
    private static CardsId cardInfoFigure(int cardResource) {
        CardsId cardInfo = null;
        cardInfo = cardInfo(cardResource, RawResources.CLUBS_FIGURES, CardsFace.CLUB);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.DIAMONDS_FIGURES, CardsFace.DIAMOND);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.HEARTS_FIGURES, CardsFace.HEART);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.SPADES_FIGURES, CardsFace.SPADE);
        if (cardInfo != null) {
            return cardInfo;
        }
        return null;
    }

    private static CardsId cardInfoFrench(int cardResource) {
        CardsId cardInfo = null;
        cardInfo = cardInfo(cardResource, RawResources.CLUBS_FRE_FIGURES, CardsFace.CLUB);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.DIAMONDS_FRE_FIGURES, CardsFace.DIAMOND);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.HEARTS_FRE_FIGURES, CardsFace.HEART);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.SPADES_FRE_FIGURES, CardsFace.SPADE);
        if (cardInfo != null) {
            return cardInfo;
        }
        return null;
    }

    private static CardsId cardInfoEnglish(int cardResource) {
        CardsId cardInfo = null;
        cardInfo = cardInfo(cardResource, RawResources.CLUBS_ENG_FIGURES, CardsFace.CLUB);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.DIAMONDS_ENG_FIGURES, CardsFace.DIAMOND);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.HEARTS_ENG_FIGURES, CardsFace.HEART);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.SPADES_ENG_FIGURES, CardsFace.SPADE);
        if (cardInfo != null) {
            return cardInfo;
        }
        return null;
    }

    private static CardsId cardInfoNormal(int cardResource) {
        CardsId cardInfo = null;
        cardInfo = cardInfo(cardResource, RawResources.CLUBS, CardsFace.CLUB);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.DIAMONDS, CardsFace.DIAMOND);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.HEARTS, CardsFace.HEART);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfo(cardResource, RawResources.SPADES, CardsFace.SPADE);
        if (cardInfo != null) {
            return cardInfo;
        }
        return null;
    }

    /**
     * The set selected in GlobalSettings.cardsSet is searched first. A miss there, or a setting
     * that matches none of the four branches, falls through to the full search below.
     */
    public static CardsId cardInfo(int cardResource) {
        CardsId cardInfo = null;

        if (GlobalSettings.cardsSet.equals(CardsSet.FRENCH_CARDS)) {
            cardInfo = cardInfoFrench(cardResource);
            if (cardInfo != null) {
                return cardInfo;
            }
        } else if (GlobalSettings.cardsSet.equals(CardsSet.ENGLISH_CARDS)) {
            cardInfo = cardInfoEnglish(cardResource);
            if (cardInfo != null) {
                return cardInfo;
            }
        } else if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS_FIGURE)) {
            cardInfo = cardInfoFigure(cardResource);
            if (cardInfo != null) {
                return cardInfo;
            }
        } else if (GlobalSettings.cardsSet.equals(CardsSet.US_CARDS)) {
            cardInfo = cardInfoNormal(cardResource);
            if (cardInfo != null) {
                return cardInfo;
            }
        }

        // Not found in the current set: search every set
        cardInfo = cardInfoFigure(cardResource);
        // The full search also scans the selected set again; a resource found nowhere reaches the
        // log line and null.
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfoFrench(cardResource);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfoEnglish(cardResource);
        if (cardInfo != null) {
            return cardInfo;
        }
        cardInfo = cardInfoNormal(cardResource);
        if (cardInfo != null) {
            return cardInfo;
        }
        // Callers get null here and must check for it before reading any field.
        Logger.debug(TAG, "Card Resource Not Found :" + cardResource);
        return null;
    }

    /**
     * Recherche le nom de la carte correspondant à la resource cardResource
     */
    public static String cardName(int cardResource, List<Integer> cardsList, CardsFace currentFace) {
        // Same scan as cardInfo, but it returns only the name; an empty string, not null, signals
        // no match.
        for (int i = 0; i < cardsList.size(); i++) {
            Integer card = cardsList.get(i);
            if (card.intValue() == cardResource) {
                String valeur = (i >= 0 && i < RawResources.CARDS_VALUES_NAMES.length) ?
                        RawResources.CARDS_VALUES_NAMES[i] :
                        "";
                // For example, a match at position 2 in the HEART list gives CARDS_VALUES_NAMES[2]
                // + " OF HEART".
                return valeur + " OF " + currentFace.name();
            }
        }
        return "";
    }

    private static String cardNameFigure(int cardResource) {
        // Starting from an empty name, each suit is tried only while the result is still empty, so
        // the first suit containing the resource decides the name; the three helpers below use the
        // same pattern.
        String cardName = "";
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.CLUBS_FIGURES, CardsFace.CLUB);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.DIAMONDS_FIGURES, CardsFace.DIAMOND);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.HEARTS_FIGURES, CardsFace.HEART);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.SPADES_FIGURES, CardsFace.SPADE);
        }
        return cardName;
    }

    private static String cardNameNormal(int cardResource) {
        String cardName = "";
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.CLUBS, CardsFace.CLUB);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.DIAMONDS, CardsFace.DIAMOND);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.HEARTS, CardsFace.HEART);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.SPADES, CardsFace.SPADE);
        }
        return cardName;
    }

    private static String cardNameFrench(int cardResource) {
        String cardName = "";
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.CLUBS_FRE_FIGURES, CardsFace.CLUB);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.DIAMONDS_FRE_FIGURES, CardsFace.DIAMOND);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.HEARTS_FRE_FIGURES, CardsFace.HEART);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.SPADES_FRE_FIGURES, CardsFace.SPADE);
        }
        return cardName;
    }

    private static String cardNameEnglish(int cardResource) {
        String cardName = "";
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.CLUBS_ENG_FIGURES, CardsFace.CLUB);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.DIAMONDS_ENG_FIGURES, CardsFace.DIAMOND);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.HEARTS_ENG_FIGURES, CardsFace.HEART);
        }
        if ("".equals(cardName)) {
            cardName = cardName(cardResource, RawResources.SPADES_ENG_FIGURES, CardsFace.SPADE);
        }
        return cardName;
    }

    /**
     * Unlike cardInfo, this ignores GlobalSettings and always tries the figure, normal, French and
     * English sets in that order. The last result is returned even when it is empty, so "" means
     * the resource is in no set.
     */
    public static String cardName(int cardResource) {
        String cardName = "";
        cardName = cardNameFigure(cardResource);
        if (!"".equals(cardName)) {
            return cardName;
        }
        cardName = cardNameNormal(cardResource);
        if (!"".equals(cardName)) {
            return cardName;
        }
        cardName = cardNameFrench(cardResource);
        if (!"".equals(cardName)) {
            return cardName;
        }
        cardName = cardNameEnglish(cardResource);
        if (!"".equals(cardName)) {
            return cardName;
        }
        return cardName;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + "={name=" + name + ",color=" + color.name() + ",cardResource=" + cardResource + "}";
    }

    /**
     * Gives the same value as getName.
     */
    public String simpleName() {
        return this.name;
    }


    public int getCardResource() {
        return cardResource;
    }

    public void setCardResource(int cardResource) {
        this.cardResource = cardResource;
    }

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public int getValue() {
        return value;
    }

    public void setValue(int value) {
        this.value = value;
    }

    public CardsFace getFace() {
        return face;
    }

    public void setFace(CardsFace face) {
        this.face = face;
    }

    public CardsColor getColor() {
        return color;
    }

    public void setColor(CardsColor color) {
        this.color = color;
    }

    @Override
    public CardsId clone(){
        // Copies every field into an instance built by the private no-argument constructor; the
        // name string and the face and color references are shared rather than duplicated.
        CardsId newCardsId = new CardsId();
        newCardsId.cardResource = cardResource;
        newCardsId.name = name;
        newCardsId.value = value;
        newCardsId.face = face;
        newCardsId.color = color;
        return newCardsId;
    }

}
