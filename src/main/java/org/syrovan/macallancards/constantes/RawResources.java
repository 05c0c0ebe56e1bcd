/*
 * Builds lookup tables that map each playing card to the raw resource id of its SVG image, in four
 * image styles. A static initializer fills sixteen per-suit lists of thirteen ids each, ordered
 * ace, 2 to 10, jack, queen, king to match CARDS_VALUES_NAMES. It then joins the suit lists of
 * each style into a 52-entry list in the order clubs, diamonds, hearts, spades. All tables are
 * filled once, during class initialization, before any field can be read from outside. A card's
 * image is therefore found purely by position, so the order of every add call is part of the
 * contract.
 */
package org.syrovan.macallancards.constantes;

import java.util.ArrayList;
import java.util.List;

import org.syrovan.macallancards.R;

/**
 * Raw resource ids of the card images, per suit and per card style.
 */
public class RawResources {

    private final static String TAG = "RawResources";

    /**
     * The spaces on both sides let it sit between two words when strings are joined. For example,
     * KING + OF + "HEARTS" gives "KING OF HEARTS".
     */
    public static final String OF = " OF ";

    /**
     * These four names equal entries 0, 10, 11 and 12 of CARDS_VALUES_NAMES. They are not final,
     * and the array holds its own literals, so assigning a new value here leaves the array
     * unchanged.
     */
    public static String ACE = "ACE";
    public static String JACK = "JACK";
    public static String QUEEN = "QUEEN";
    public static String KING = "KING";

    /**
     * Thirteen names, where index i names the card whose image sits at index i of every suit list.
     * The numbered cards are written with two digits, "02" to "10". The array reference is final
     * but its elements can still be replaced.
     */
    public static final String[] CARDS_VALUES_NAMES = {"ACE", "02", "03", "04", "05", "06", "07", "08", "09", "10", "JACK", "QUEEN","KING"};

    /**
     * Each suit list holds Integer-boxed Android resource ids from R.raw. The lists are plain,
     * non-final ArrayLists, so any code can add, remove or replace entries. Doing so shifts the
     * value-to-index mapping that lookups rely on.
     */
    public static List<Integer> CLUBS = new ArrayList<>();
    /**
     * Figure style: the same ids as the plain suit list except at the picture-card positions 10 to
     * 12, which use the figure variants. For spades, position 0 also uses a figure variant.
     */
    public static List<Integer> CLUBS_FIGURES = new ArrayList<>();
    /**
     * The FRE and ENG lists for a suit share the same fre_ resources at positions 0 to 9. They
     * differ only at positions 10 to 12, which hold the _fr and _en face-card images respectively.
     */
    public static List<Integer> CLUBS_FRE_FIGURES = new ArrayList<>();
    public static List<Integer> CLUBS_ENG_FIGURES = new ArrayList<>();
    public static List<Integer> DIAMONDS= new ArrayList<>();
    public static List<Integer> DIAMONDS_FIGURES = new ArrayList<>();
    public static List<Integer> DIAMONDS_FRE_FIGURES = new ArrayList<>();
    public static List<Integer> DIAMONDS_ENG_FIGURES = new ArrayList<>();
    public static List<Integer> HEARTS= new ArrayList<>();
    public static List<Integer> HEARTS_FIGURES = new ArrayList<>();
    public static List<Integer> HEARTS_FRE_FIGURES = new ArrayList<>();
    public static List<Integer> HEARTS_ENG_FIGURES = new ArrayList<>();
    public static List<Integer> SPADES= new ArrayList<>();
    public static List<Integer> SPADES_FIGURES = new ArrayList<>();
    public static List<Integer> SPADES_FRE_FIGURES = new ArrayList<>();
    public static List<Integer> SPADES_ENG_FIGURES = new ArrayList<>();
    /**
     * Concatenation of the four plain suit lists, 52 ids in total. The id for suit index s (clubs
     * 0, diamonds 1, hearts 2, spades 3) and value index v is at s * 13 + v. For example, the
     * queen of hearts is at 2 * 13 + 11 = 37.
     */
    public static List<Integer> ALL_CARDS= new ArrayList<>();
    /**
     * The combined figure, French and English lists follow the same 52-entry layout and index
     * formula as ALL_CARDS.
     */
    public static List<Integer> ALL_CARDS_FIGURES = new ArrayList<>();
    public static List<Integer> ALL_CARDS_FRE_FIGURES = new ArrayList<>();
    public static List<Integer> ALL_CARDS_ENG_FIGURES = new ArrayList<>();

    static{

        // The static block runs once, when the class is first initialized, and fills the suit
        // lists before the combined lists are built from them. Within each group of thirteen adds
        // the order must stay ace, 02 to 10, jack, queen, king. Position, not file name, decides
        // which card a lookup returns.
        CLUBS.add(R.raw.clubs_01_svg);
        CLUBS.add(R.raw.clubs_02_svg);
        CLUBS.add(R.raw.clubs_03_svg);
        CLUBS.add(R.raw.clubs_04_svg);
        CLUBS.add(R.raw.clubs_05_svg);
        CLUBS.add(R.raw.clubs_06_svg);
        CLUBS.add(R.raw.clubs_07_svg);
        CLUBS.add(R.raw.clubs_08_svg);
        CLUBS.add(R.raw.clubs_09_svg);
        CLUBS.add(R.raw.clubs_10_svg);
        CLUBS.add(R.raw.clubs_11_jack_svg);
        CLUBS.add(R.raw.clubs_12_queen_svg);
        CLUBS.add(R.raw.clubs_13_king_svg);

        // Positions 0 to 9 reuse the plain clubs resources. Only the jack, queen and king entries
        // switch to the _figure_ files.
        CLUBS_FIGURES.add(R.raw.clubs_01_svg);
        CLUBS_FIGURES.add(R.raw.clubs_02_svg);
        CLUBS_FIGURES.add(R.raw.clubs_03_svg);
        CLUBS_FIGURES.add(R.raw.clubs_04_svg);
        CLUBS_FIGURES.add(R.raw.clubs_05_svg);
        CLUBS_FIGURES.add(R.raw.clubs_06_svg);
        CLUBS_FIGURES.add(R.raw.clubs_07_svg);
        CLUBS_FIGURES.add(R.raw.clubs_08_svg);
        CLUBS_FIGURES.add(R.raw.clubs_09_svg);
        CLUBS_FIGURES.add(R.raw.clubs_10_svg);
        CLUBS_FIGURES.add(R.raw.clubs_11_jack_figure_svg);
        CLUBS_FIGURES.add(R.raw.clubs_12_queen_figure_svg);
        CLUBS_FIGURES.add(R.raw.clubs_13_king_figure_svg);

        // These are all fre_ resources. Positions 10 to 12 are the _fr face cards.
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_01_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_02_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_03_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_04_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_05_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_06_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_07_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_08_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_09_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_10_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_11_jack_fr_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_12_queen_fr_svg);
        CLUBS_FRE_FIGURES.add(R.raw.fre_clubs_13_king_fr_svg);

        // Same numbered-card ids as CLUBS_FRE_FIGURES, so these entries compare equal between the
        // two lists. Only positions 10 to 12 differ, using the _en face cards.
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_01_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_02_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_03_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_04_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_05_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_06_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_07_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_08_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_09_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_10_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_11_jack_en_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_12_queen_en_svg);
        CLUBS_ENG_FIGURES.add(R.raw.fre_clubs_13_king_en_svg);

        // Diamonds repeats the clubs pattern: plain list, figure list with the ace taken from the
        // plain image, then the fre_ lists with _fr and _en face cards.
        DIAMONDS.add(R.raw.diamonds_01_svg);
        DIAMONDS.add(R.raw.diamonds_02_svg);
        DIAMONDS.add(R.raw.diamonds_03_svg);
        DIAMONDS.add(R.raw.diamonds_04_svg);
        DIAMONDS.add(R.raw.diamonds_05_svg);
        DIAMONDS.add(R.raw.diamonds_06_svg);
        DIAMONDS.add(R.raw.diamonds_07_svg);
        DIAMONDS.add(R.raw.diamonds_08_svg);
        DIAMONDS.add(R.raw.diamonds_09_svg);
        DIAMONDS.add(R.raw.diamonds_10_svg);
        DIAMONDS.add(R.raw.diamonds_11_jack_svg);
        DIAMONDS.add(R.raw.diamonds_12_queen_svg);
        DIAMONDS.add(R.raw.diamonds_13_king_svg);

        DIAMONDS_FIGURES.add(R.raw.diamonds_01_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_02_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_03_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_04_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_05_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_06_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_07_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_08_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_09_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_10_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_11_jack_figure_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_12_queen_figure_svg);
        DIAMONDS_FIGURES.add(R.raw.diamonds_13_king_figure_svg);

        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_01_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_02_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_03_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_04_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_05_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_06_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_07_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_08_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_09_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_10_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_11_jack_fr_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_12_queen_fr_svg);
        DIAMONDS_FRE_FIGURES.add(R.raw.fre_diamonds_13_king_fr_svg);

        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_01_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_02_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_03_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_04_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_05_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_06_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_07_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_08_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_09_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_10_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_11_jack_en_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_12_queen_en_svg);
        DIAMONDS_ENG_FIGURES.add(R.raw.fre_diamonds_13_king_en_svg);

        // Hearts follows the same four-list pattern as clubs and diamonds, with thirteen entries
        // per list.
        HEARTS.add(R.raw.hearts_01_svg);
        HEARTS.add(R.raw.hearts_02_svg);
        HEARTS.add(R.raw.hearts_03_svg);
        HEARTS.add(R.raw.hearts_04_svg);
        HEARTS.add(R.raw.hearts_05_svg);
        HEARTS.add(R.raw.hearts_06_svg);
        HEARTS.add(R.raw.hearts_07_svg);
        HEARTS.add(R.raw.hearts_08_svg);
        HEARTS.add(R.raw.hearts_09_svg);
        HEARTS.add(R.raw.hearts_10_svg);
        HEARTS.add(R.raw.hearts_11_jack_svg);
        HEARTS.add(R.raw.hearts_12_queen_svg);
        HEARTS.add(R.raw.hearts_13_king_svg);

        HEARTS_FIGURES.add(R.raw.hearts_01_svg);
        HEARTS_FIGURES.add(R.raw.hearts_02_svg);
        HEARTS_FIGURES.add(R.raw.hearts_03_svg);
        HEARTS_FIGURES.add(R.raw.hearts_04_svg);
        HEARTS_FIGURES.add(R.raw.hearts_05_svg);
        HEARTS_FIGURES.add(R.raw.hearts_06_svg);
        HEARTS_FIGURES.add(R.raw.hearts_07_svg);
        HEARTS_FIGURES.add(R.raw.hearts_08_svg);
        HEARTS_FIGURES.add(R.raw.hearts_09_svg);
        HEARTS_FIGURES.add(R.raw.hearts_10_svg);
        HEARTS_FIGURES.add(R.raw.hearts_11_jack_figure_svg);
        HEARTS_FIGURES.add(R.raw.hearts_12_queen_figure_svg);
        HEARTS_FIGURES.add(R.raw.hearts_13_king_figure_svg);

        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_01_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_02_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_03_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_04_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_05_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_06_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_07_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_08_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_09_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_10_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_11_jack_fr_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_12_queen_fr_svg);
        HEARTS_FRE_FIGURES.add(R.raw.fre_hearts_13_king_fr_svg);

        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_01_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_02_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_03_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_04_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_05_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_06_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_07_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_08_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_09_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_10_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_11_jack_en_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_12_queen_en_svg);
        HEARTS_ENG_FIGURES.add(R.raw.fre_hearts_13_king_en_svg);

        SPADES.add(R.raw.spades_01_svg);
        SPADES.add(R.raw.spades_02_svg);
        SPADES.add(R.raw.spades_03_svg);
        SPADES.add(R.raw.spades_04_svg);
        SPADES.add(R.raw.spades_05_svg);
        SPADES.add(R.raw.spades_06_svg);
        SPADES.add(R.raw.spades_07_svg);
        SPADES.add(R.raw.spades_08_svg);
        SPADES.add(R.raw.spades_09_svg);
        SPADES.add(R.raw.spades_10_svg);
        SPADES.add(R.raw.spades_11_jack_svg);
        SPADES.add(R.raw.spades_12_queen_svg);
        SPADES.add(R.raw.spades_13_king_svg);

        // Unlike the other three suits, the spades figure list takes its ace from a dedicated
        // figure file. That makes position 0 differ from SPADES as well as positions 10 to 12.
        SPADES_FIGURES.add(R.raw.spades_01_figure_svg);
        SPADES_FIGURES.add(R.raw.spades_02_svg);
        SPADES_FIGURES.add(R.raw.spades_03_svg);
        SPADES_FIGURES.add(R.raw.spades_04_svg);
        SPADES_FIGURES.add(R.raw.spades_05_svg);
        SPADES_FIGURES.add(R.raw.spades_06_svg);
        SPADES_FIGURES.add(R.raw.spades_07_svg);
        SPADES_FIGURES.add(R.raw.spades_08_svg);
        SPADES_FIGURES.add(R.raw.spades_09_svg);
        SPADES_FIGURES.add(R.raw.spades_10_svg);
        SPADES_FIGURES.add(R.raw.spades_11_jack_figure_svg);
        SPADES_FIGURES.add(R.raw.spades_12_queen_figure_svg);
        SPADES_FIGURES.add(R.raw.spades_13_king_figure_svg);

        // Spades French and English lists share the fre_ numbered cards and differ only at the
        // three face-card positions, as in the other suits.
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_01_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_02_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_03_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_04_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_05_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_06_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_07_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_08_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_09_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_10_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_11_jack_fr_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_12_queen_fr_svg);
        SPADES_FRE_FIGURES.add(R.raw.fre_spades_13_king_fr_svg);

        SPADES_ENG_FIGURES.add(R.raw.fre_spades_01_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_02_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_03_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_04_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_05_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_06_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_07_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_08_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_09_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_10_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_11_jack_en_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_12_queen_en_svg);
        SPADES_ENG_FIGURES.add(R.raw.fre_spades_13_king_en_svg);

        // addAll copies the ids present at the moment of the call. These joins must therefore stay
        // after every suit list is filled, or the combined list would come out short and every
        // later index would be misplaced. The call order fixes the suit blocks: clubs at 0 to 12,
        // diamonds at 13 to 25, hearts at 26 to 38 and spades at 39 to 51.
        ALL_CARDS.addAll(CLUBS);
        ALL_CARDS.addAll(DIAMONDS);
        ALL_CARDS.addAll(HEARTS);
        ALL_CARDS.addAll(SPADES);

        // Same suit order as ALL_CARDS, so an index taken from one combined list addresses the
        // same card in the figure list. For example, index 39 is the spades ace, which here is the
        // figure ace.
        ALL_CARDS_FIGURES.addAll(CLUBS_FIGURES);
        ALL_CARDS_FIGURES.addAll(DIAMONDS_FIGURES);
        ALL_CARDS_FIGURES.addAll(HEARTS_FIGURES);
        ALL_CARDS_FIGURES.addAll(SPADES_FIGURES);

        // French face-card deck in the same suit order. Index 49 = 3 * 13 + 10 holds the French
        // spades jack.
        ALL_CARDS_FRE_FIGURES.addAll(CLUBS_FRE_FIGURES);
        ALL_CARDS_FRE_FIGURES.addAll(DIAMONDS_FRE_FIGURES);
        ALL_CARDS_FRE_FIGURES.addAll(HEARTS_FRE_FIGURES);
        ALL_CARDS_FRE_FIGURES.addAll(SPADES_FRE_FIGURES);

        // English face-card deck, built last. Its entries at v = 0 to 9 in each suit block are
        // equal to those in ALL_CARDS_FRE_FIGURES. Only indices 10 to 12, 23 to 25, 36 to 38 and
        // 49 to 51 differ.
        ALL_CARDS_ENG_FIGURES.addAll(CLUBS_ENG_FIGURES);
        ALL_CARDS_ENG_FIGURES.addAll(DIAMONDS_ENG_FIGURES);
        ALL_CARDS_ENG_FIGURES.addAll(HEARTS_ENG_FIGURES);
        ALL_CARDS_ENG_FIGURES.addAll(SPADES_ENG_FIGURES);
    }
}
