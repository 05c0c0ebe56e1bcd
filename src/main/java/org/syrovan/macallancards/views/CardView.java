/*
 * Draws one playing card as an SVG image view that keeps a front image and a back image, each a
 * CardSvgBmp obtained from CardSvgBmpList.add. The usual path is draw with layout sizes: it loads
 * or resets both SVGs, scales them with adjustSize to fit one column of the screen, then calls
 * draw with a state. That second draw renders each SVG into a cached bitmap and composes a
 * bordered bitmap whose border depends on the CardState, showing the back or the front as the Card
 * says. Touches go to a CardListener, created only when a deck is given, which also holds the
 * position that resetPosition restores.
 */
package org.syrovan.macallancards.views;

import android.app.Activity;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.util.AttributeSet;
import android.view.MotionEvent;

import com.caverock.androidsvg.SVG;
import com.caverock.androidsvg.SVGImageView;
import com.caverock.androidsvg.SVGParseException;

import org.syrovan.macallancards.R;
import org.syrovan.macallancards.cardsclass.Card;
import org.syrovan.macallancards.cardsclass.CardSvgBmp;
import org.syrovan.macallancards.cardsclass.CardsId;
import org.syrovan.macallancards.cardstypes.CardState;
import org.syrovan.macallancards.cardstypes.CardsFace;
import org.syrovan.macallancards.cardstypes.CardsPlace;
import org.syrovan.macallancards.exceptions.runtime.CardsCatchableException;
import org.syrovan.macallancards.exceptions.runtime.CardsRuntimeException;
import org.syrovan.macallancards.games.IDeck0Base;
import org.syrovan.macallancards.global.CardSvgBmpList;
import org.syrovan.macallancards.global.GlobalSettings;
import org.syrovan.macallancards.listeners.CardListener;
import org.syrovan.macallancards.runonui.UIRunnableWait;
import org.syrovan.macallancards.threads.BaseThreadDelay;
import org.syrovan.macallancards.utilities.Logger;
import org.syrovan.macallancards.utilities.ToastUtils;
import org.syrovan.macallancards.utilities.Utils;

public class CardView extends SVGImageView implements Cloneable {
    private static final String TAG = "CardView";
    /**
     * Border width added on every side of the composed card bitmap; hint states use three times
     * this value.
     */
    private static final float MARGIN_TOP_LEFT = 2f;
    
    /**
     * Delay handed to BaseThreadDelay before a card still in a hint state is redrawn as
     * CARD_NORMAL.
     */
    private static final int REDRAW_DELAY = 750;

    private CardsPlace cardsPlace;
    private Card card;
    /**
     * Column index within the card's place; the deck-less constructor sets -1 for no column.
     */
    private int column;
    private CardsId cardId;
    private Activity activity;
    private IDeck0Base deck0Base;
    private CardListener cardListener;
    
    /**
     * Drives both visibility (INVISIBLE only for CARD_HIDDEN) and the border colour chosen in
     * draw.
     */
    private CardState cardState;
    
    /**
     * Holders kept exactly as returned by CardSvgBmpList.add; draw sizes these objects and caches
     * their rendered bitmaps on them.
     */
    private CardSvgBmp cardSvgBmpFront;
    private CardSvgBmp cardSvgBmpBack;
    
    /**
     * Last place accepted by Utils.isPlayer in setCardsPlace or setPlaceColumn, so it keeps that
     * value after the card moves to a place that is not a player.
     */
    private CardsPlace player;
    private int trickNumber;
      
    /**
     * Binds the card to a place and column in CARD_NORMAL; touch handling is installed only when
     * deck0Base is not null.
     */
    public CardView(Activity activity, IDeck0Base deck0Base, Card card, CardsPlace place, int column) {
        super(activity);
        
        this.activity = activity;
        this.deck0Base = deck0Base;
        this.card = card;
        this.cardId = new CardsId(card);
        
        this.cardSvgBmpFront = CardSvgBmpList.add(new CardSvgBmp(card.getCardResource()));
        this.cardSvgBmpBack = CardSvgBmpList.add(new CardSvgBmp(R.raw.card_back_16));
                
        this.cardsPlace = place;
        this.column = column;
        this.cardState = CardState.CARD_NORMAL;
        
        setListeners(activity, this, deck0Base);           
    }

    /**
     * Builds a view with no deck, so no touch listener, place NONE, column -1 and state
     * CARD_HIDDEN, which makes draw set it INVISIBLE.
     */
    public CardView(Activity activity, Card card) {
        super(activity);
        
        this.activity = activity;
        this.card = card;
        this.deck0Base = null;
        this.cardId = new CardsId(card);
        
        this.cardSvgBmpFront = CardSvgBmpList.add(new CardSvgBmp(card.getCardResource()));
        this.cardSvgBmpBack = CardSvgBmpList.add(new CardSvgBmp(R.raw.card_back_16));
                
        this.cardsPlace = CardsPlace.NONE;
        this.column = -1;
        this.cardState = CardState.CARD_HIDDEN;
        
        setListeners(activity, this, deck0Base);           
    }
    
    /**
     * Same setup as the first constructor, but passes layout attributes to the SVGImageView.
     */
    public CardView(Activity activity, IDeck0Base deck0Base, AttributeSet attrs, Card card, CardsPlace place, int column) {
        super(activity, attrs);
        
        this.activity = activity;
        this.deck0Base = deck0Base;
        this.card = card;
        this.cardId = new CardsId(card);
        
        this.cardSvgBmpFront = CardSvgBmpList.add(new CardSvgBmp(card.getCardResource()));
        this.cardSvgBmpBack = CardSvgBmpList.add(new CardSvgBmp(R.raw.card_back_16));
                
        this.cardsPlace = place;
        this.column = column;
        this.cardState = CardState.CARD_NORMAL;

        setListeners(activity, this, deck0Base);           
    }

    /**
     * Same setup as the first constructor, with both layout attributes and a default style passed
     * on.
     */
    public CardView(Activity activity, IDeck0Base deck0Base, AttributeSet attrs, int defStyle, Card card, CardsPlace place, int column) {
        super(activity, attrs, defStyle);
        
        this.activity = activity;
        this.deck0Base = deck0Base;
        this.card = card;
        this.cardId = new CardsId(card);
        
        this.cardSvgBmpFront = CardSvgBmpList.add(new CardSvgBmp(card.getCardResource()));
        this.cardSvgBmpBack = CardSvgBmpList.add(new CardSvgBmp(R.raw.card_back_16));
                
        this.cardsPlace = place;
        this.column = column;
        this.cardState = CardState.CARD_NORMAL;

        setListeners(activity, this, deck0Base);           
    }

    /**
     * Leaves every field unset; clone fills in the fields it needs itself.
     */
    private CardView(Context context) {
        super(context);
    }

    /**
     * Resizes the given holder in place through setDocumentDimension and returns that same object.
     * Example: screenWidth 1080, original 200x300, 8 columns, margin ratio 0.9, maxHeight 150:
     * width ratio 1080/200/8*0.9 = 0.6075, height ratio 150/300 = 0.5, common ratio 0.5, giving
     * 100x150. With anIsoMorphic set, both ratios are clamped to 0.3..0.7 and stay as they are,
     * giving 121.5x150.
     */
    public static CardSvgBmp adjustSize(CardSvgBmp cardSvgBmp, int screenWidth, int screenHeight, int numberOfColumnMax, float screenMarginRatio, float maxHeight) {
        Logger.debugView(TAG, "adjustSize : " + cardSvgBmp.toString());
        float widthOriginal = cardSvgBmp.getSvgOriginalWidth();
        float heightOriginal = cardSvgBmp.getSvgOriginalHeight();
        
        // Float division, since widthOriginal is a float; this is the scale at which one card
        // fills the whole screen width.
        float screenRatio = screenWidth / widthOriginal;
        Logger.debugView(TAG, "adjustSize Screen Ratio : " + screenRatio + " (" + screenWidth + "/" + widthOriginal + ")");
        
        screenRatio = screenRatio / numberOfColumnMax;
        
        Logger.debugView(TAG, "adjustSize Column Ratio : " + screenRatio + "(" + numberOfColumnMax + ")");
        
        screenRatio = screenRatio * screenMarginRatio;

        float ratioW = screenRatio;
        // Stays 1 unless the card is taller than maxHeight, so the common ratio never exceeds 1
        // and the isomorphic path never enlarges a card.
        float ratioH = 1f;
        
        float ratio;
        
        if (heightOriginal > maxHeight) {
            ratioH = ratioH * (maxHeight / heightOriginal);
        }

        // Uses the smaller ratio so that both the column width and the maximum height are
        // respected.
        if (ratioH < ratioW) {
            ratio = ratioH;
        } else {
            ratio = ratioW;
        }

        Logger.debugView(TAG, "adjustSize Ratio : " + ratio + " - ratio W/H : " + ratioW + "/" + ratioH);

        // Scales width and height separately, but each stays within 60% to 140% of the common
        // ratio, which limits how far the card's aspect can be stretched.
        if (GlobalSettings.anIsoMorphic) {
            float maxZoom = ratio * 1.4f;
            if (ratioW > maxZoom) ratioW = maxZoom; 
            float minZoom = ratio * 0.6f;
            if (ratioW < minZoom) ratioW = minZoom;
        
            if (ratioH > maxZoom) ratioH = maxZoom; 
            if (ratioH < minZoom) ratioH = minZoom;
            
            Logger.debugView(TAG, "adjustSize Ratio : " + ratio + " - ratio W/H : " + ratioW + "/" + ratioH);
            
            widthOriginal = ratioW * widthOriginal;
            heightOriginal = ratioH * heightOriginal;
        } else {
            widthOriginal = ratio * widthOriginal;
            heightOriginal = ratio * heightOriginal;
            
        }

        Logger.debugView(TAG, "adjustSize W/H : " + widthOriginal + "/" + heightOriginal);
        
        cardSvgBmp.setDocumentDimension(widthOriginal, heightOriginal);

        Logger.debugView(TAG, "adjustSize Document : " + cardSvgBmp.getSvg().getDocumentWidth() + "/" + cardSvgBmp.getSvg().getDocumentHeight());

        return (cardSvgBmp);
    }
    
    /**
     * Returns a sized holder for a resource: it reuses the holder found in CardSvgBmpList unless
     * force is set; otherwise it parses the SVG from resources, wraps it with no bitmap, and keeps
     * whatever add returns. If parsing or the list fails, it logs the error and returns null, so
     * callers must check the result.
     */
    public static CardSvgBmp computeSize(Context context, int cardResource, int screenWidth, int screenHeight, int numberOfColumnMax, float screenMarginRatio, float maxHeight, boolean force) {
        CardSvgBmp computeCardSvgBmp;
        
        Logger.trace(TAG, "computeSize");
        
        try {
            computeCardSvgBmp = CardSvgBmpList.search(cardResource);
    
            if ((computeCardSvgBmp != null) && (force == false)) {
                adjustSize(computeCardSvgBmp, screenWidth, screenHeight, numberOfColumnMax, screenMarginRatio, maxHeight);
            } else {
                SVG computeSVG = SVG.getFromResource(context.getResources(), cardResource);
                
                computeCardSvgBmp = new CardSvgBmp(cardResource, computeSVG, null);
                
                computeCardSvgBmp = CardSvgBmpList.add(computeCardSvgBmp);
                
                adjustSize(computeCardSvgBmp, screenWidth, screenHeight, numberOfColumnMax, screenMarginRatio, maxHeight);
            }
        } catch (CardsCatchableException | SVGParseException ex) {
            Logger.error(TAG, "Exception : ", ex);
            computeCardSvgBmp = null;
        }
        
        return(computeCardSvgBmp);
    }

    /**
     * Rebinds an existing view to another card, deck and place without reconstructing it;
     * cardState is left unchanged. The listener is replaced, so draw (which records the initial
     * position) should run before resetPosition.
     */
    public void useView(Activity activity, IDeck0Base deck0Base, Card card,  CardsPlace place, int column) {
        
        Logger.trace(TAG, "useView");

        this.activity = activity;
        this.deck0Base = deck0Base;
        this.card = card;
        this.cardId = new CardsId(card);
        
        this.cardSvgBmpFront = CardSvgBmpList.add(new CardSvgBmp(card.getCardResource()));
        this.cardSvgBmpBack = CardSvgBmpList.add(new CardSvgBmp(R.raw.card_back_16));
                
        this.cardsPlace = place;
        this.column = column;

        setListeners(activity, this, deck0Base);
    }

    /**
     * The listener is always built on this view, and is removed entirely when no deck is given.
     */
    public void setListeners(Context context, CardView cardView, IDeck0Base deck0Base) {
        if (deck0Base != null) {
            cardListener = new CardListener(context, this, deck0Base);
            setOnTouchListener(cardListener);
        } else {
            cardListener = null;
            setOnTouchListener(null);
        }
    }
    
    /**
     * Forwards the event to the card listener but always returns false, whatever the listener does
     * with it.
     */
    @Override
    public boolean onTouchEvent(MotionEvent ev) {
        
        Logger.debugView(TAG, "onTouchEvent");

        if (cardListener != null) {
            Logger.debugView(TAG, "onTouchEvent use cardListener");
            cardListener.onTouch(this, ev);
        }
        return(false);
    }
    
    @Override
    public void setX(float x) {
        super.setX(x);
    }

    @Override
    public void setY(float y) {
        super.setY(y);
    }
    
    /**
     * Needs a non-null cardListener, so it works only on views bound to a deck.
     */
    public void setInitialPosition(float initialX, float initialY) {
        cardListener.setInitialPosition(initialX, initialY);
    }
    
    /**
     * Parses the resource only on the first call; later calls ignore cardResource and only restore
     * the front holder's original document size. Parse and list failures are rethrown as
     * CardsRuntimeException.
     */
    public void createSVG(int cardResource) throws CardsRuntimeException {
        
        Logger.debugView(TAG, "createSVG : " + this.toString()); 

        try {
            if (cardSvgBmpFront.getSvg() == null) {
                Logger.trace(TAG, "createSVG SVG currently null: " + this.toString());
                SVG svg = SVG.getFromResource(activity.getResources(), cardResource);
                cardSvgBmpFront.setSvg(svg);
            } else {
                // Revert to original size
                cardSvgBmpFront.setDocumentDimension(cardSvgBmpFront.getSvgOriginalWidth(), cardSvgBmpFront.getSvgOriginalHeight());
                Logger.debugView(TAG, "createSVG SVG Restoring original size: " + this.toString());
            }                
        } catch (CardsCatchableException | SVGParseException ex) {
            Logger.error(TAG, "Exception : ", ex);
            throw(new CardsRuntimeException(ex));
        }
    }

    /**
     * Same as createSVG for the back holder, which always uses R.raw.card_back_16.
     */
    public void createSVGBack() throws CardsRuntimeException {
        
        Logger.debugView(TAG, "createSVG : " + this.toString()); 
        
        try {
            if (cardSvgBmpBack.getSvg() == null) {
                Logger.debugView(TAG, "createSVGBack SVG currently null: " + this.toString());
                SVG svg = SVG.getFromResource(activity.getResources(), R.raw.card_back_16);
                cardSvgBmpBack.setSvg(svg);
            } else {
                // Revert to original size
                cardSvgBmpBack.setDocumentDimension(cardSvgBmpBack.getSvgOriginalWidth(), cardSvgBmpBack.getSvgOriginalHeight());
                Logger.debugView(TAG, "createSVGBack SVG Restoring original size: " + this.toString());                
            }                
        } catch (CardsCatchableException | SVGParseException ex) {
            Logger.error(TAG, "Exception : ", ex);
            throw(new CardsRuntimeException(ex));
        }
    }
     
     /**
      * Full layout pass: sets visibility, makes sure both SVGs exist, scales front and back with
      * the same layout parameters, renders the current state, then places the view and records
      * that position so resetPosition can return to it.
      */
     public synchronized void draw(int cardResource, int displayWidth, int displayHeight, float x, float y, int numberOfColumnMax, float screenMarginRatio, float maxHeight) {
        
        Logger.debugView(TAG, "Draw 1 : " + this.toString()); 
        
        try {        
            if (this.cardState.equals(CardState.CARD_HIDDEN)) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }

            createSVG(cardResource);
            createSVGBack();
            
            cardSvgBmpFront = adjustSize(cardSvgBmpFront, displayWidth, displayHeight, numberOfColumnMax, screenMarginRatio, maxHeight);
            
            Logger.debugView(TAG, "cardSvgBmpFront : " + cardSvgBmpFront.toString());
            
            cardSvgBmpBack = adjustSize(cardSvgBmpBack, displayWidth, displayHeight, numberOfColumnMax, screenMarginRatio, maxHeight);
            
            Logger.debugView(TAG, "cardSvgBmpBack : " + cardSvgBmpBack.toString());
            
            // Forced, because the state passed equals the stored one and an unforced call would
            // render nothing.
            draw(cardState, true);
            
            // Position is set after rendering; the same coordinates are stored in the listener as
            // the initial position.
            setX(x);
            setY(y);
            setInitialPosition(x, y);
            
        } catch (CardsCatchableException ex) {
            Logger.error(TAG, "Exception : ", ex);
            ToastUtils.showLong(activity, deck0Base, ex);
        }            
    }
    
    /**
     * True when no bitmap is cached yet or its size differs from the document size truncated to
     * ints; for example a 121.5x150 document needs a 121x150 bitmap, so a cached 100x150 bitmap
     * counts as changed.
     */
    private boolean bitmapSizeChanged(CardSvgBmp cardSvgBmp) {
        boolean result = true;
        
        if (cardSvgBmp.getBitmap() == null) {
            result = true;
        } else {
            result = (
                        (cardSvgBmp.getBitmap().getWidth() != (int) (cardSvgBmp.getSvg().getDocumentWidth())) ||
                        (cardSvgBmp.getBitmap().getHeight() != (int) (cardSvgBmp.getSvg().getDocumentHeight()))
                    );
        }
        
        return(result);
    }
           
    
    /**
     * Visibility is updated even when nothing is redrawn. The SVGs are re-rendered only when their
     * size changed, but the bordered bitmap is recomposed on every redraw. Requires both holders
     * to have SVGs, as set up by createSVG and createSVGBack.
     */
    public synchronized void draw(CardState cardState, boolean forceRedraw) {
        
        Logger.debugView(TAG, "Draw 2 : " + this.toString()); 
        
        try {
            if (cardState.equals(CardState.CARD_HIDDEN)) {
                setVisibility(INVISIBLE);
            } else {
                setVisibility(VISIBLE);
            }
        
            if (cardState.equals(this.cardState) && (forceRedraw == false)) {
                // nothing to do
            } else {
                // Stored before rendering so that the delayed hint callbacks can compare against
                // the current state.
                this.cardState = cardState; 
                
                // computes Front
                
                if (bitmapSizeChanged(cardSvgBmpFront)) {
                    // A fresh ARGB_8888 bitmap cleared to fully transparent, so the SVG's
                    // transparent areas stay see-through.
                    cardSvgBmpFront.setBitmap(Bitmap.createBitmap(
                            (int) cardSvgBmpFront.getSvg().getDocumentWidth(), 
                            (int) cardSvgBmpFront.getSvg().getDocumentHeight(), 
                            Bitmap.Config.ARGB_8888));
                    Canvas canvasFront = new Canvas(cardSvgBmpFront.getBitmap());
                    canvasFront.drawARGB(0, 0, 0, 0);
                    cardSvgBmpFront.getSvg().renderToCanvas(canvasFront);                    
                } 

                
                // computes Back
                
                if (bitmapSizeChanged(cardSvgBmpBack)) {                    
                    // Same cached rendering for the back image.
                    cardSvgBmpBack.setBitmap(Bitmap.createBitmap((int) cardSvgBmpBack.getSvg().getDocumentWidth(), (int) cardSvgBmpBack.getSvg().getDocumentHeight(), Bitmap.Config.ARGB_8888));
                    Canvas canvasBack = new Canvas(cardSvgBmpBack.getBitmap());
                    canvasBack.drawARGB(0, 0, 0, 0);
                    cardSvgBmpBack.getSvg().renderToCanvas(canvasBack);
                }

                float customizeBackWidth;
                float customizeBackHeight;
                float customizeMargin;
                
                // Allow for border
                if (cardState.equals(CardState.CARD_NORMAL) || cardState.equals(CardState.CARD_CLICKED)) {
                    customizeMargin = MARGIN_TOP_LEFT;
                } else if (cardState.equals(CardState.CARD_HINT_1) || cardState.equals(CardState.CARD_HINT_2)) {
                    customizeMargin = MARGIN_TOP_LEFT * 3f;
                } else if (cardState.equals(CardState.CARD_MOVING)) {
                    customizeMargin = MARGIN_TOP_LEFT;
                } else {
                    customizeMargin = MARGIN_TOP_LEFT;
                }
                
                // The composed size comes from the back document plus a margin on each side; for
                // example, a 100x150 back in a hint state gives 112x162.
                customizeBackWidth = cardSvgBmpBack.getSvg().getDocumentWidth() + customizeMargin * 2f;
                customizeBackHeight = cardSvgBmpBack.getSvg().getDocumentHeight() + customizeMargin * 2f;
                Bitmap bitmap = Bitmap.createBitmap((int) customizeBackWidth, (int) customizeBackHeight, Bitmap.Config.ARGB_8888);
                Canvas canvas = new Canvas(bitmap);
                
                // The fill becomes the visible border, because the card image is later drawn inset
                // by the margin: grey for hidden, red for clicked, blue for moving. CARD_NORMAL
                // leaves a transparent border.
                if (cardState.equals(CardState.CARD_HIDDEN)) {
                    canvas.drawRGB(127,127,127);
                } else if (cardState.equals(CardState.CARD_HIDDEN)) {
                    canvas.drawRGB(127,127,127);
                } else if (cardState.equals(CardState.CARD_CLICKED)) {
                    canvas.drawRGB(255,0,0);
                } else if (cardState.equals(CardState.CARD_HINT_1)) {
                    // Magenta stroke as wide as the margin, outlining the edge instead of filling
                    // the background.
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.rgb(255, 0, 255));
                    paint.setStrokeWidth(customizeMargin);
                    canvas.drawRect(0, 0, customizeBackWidth, customizeBackHeight, paint);
                    // redraw as normal after a delay
                    try {
                        // After REDRAW_DELAY a card still in this hint is drawn back as
                        // CARD_NORMAL on the UI thread, so the hint border shows only briefly. A
                        // state drawn since then is kept.
                        new BaseThreadDelay(activity, deck0Base, TAG + ".", REDRAW_DELAY) {
                            @Override
                            public void process(Activity activity) {
                                new UIRunnableWait(activity, deck0Base, CardView.TAG+".") {
                                    @Override
                                    public void process(Activity activity) {
                                        Logger.debugView(CardView.TAG, "Redraw Delayed : "+CardState.CARD_HINT_2.name());
                                        if (CardState.CARD_HINT_1.equals(CardView.this.cardState)) {
                                            CardView.this.draw(CardState.CARD_NORMAL, true);
                                        }
                                    }
                                }.runnableOnUi(activity, deck0Base);
                            }

                        }.startThread();
                    } catch (IllegalStateException ex) {
                        Logger.error(TAG, "Exception : ", ex);
                        ToastUtils.showLong(activity, deck0Base, ex);
                    } catch (CardsCatchableException ex) {
                        Logger.error(TAG, "Exception : ", ex);
                        ToastUtils.showLong(activity, deck0Base, ex);
                    }
                } else if (cardState.equals(CardState.CARD_HINT_2)) {
                    Paint paint = new Paint();
                    paint.setStyle(Paint.Style.STROKE);
                    paint.setColor(Color.rgb(255, 255, 0));
                    paint.setStrokeWidth(customizeMargin);
                    canvas.drawRect(0, 0, customizeBackWidth, customizeBackHeight, paint);
                    // redraw as normal after a delay
                    try {
                        new BaseThreadDelay(activity, deck0Base, TAG + ".", REDRAW_DELAY) {
                            @Override
                            public void process(Activity activity) {
                                new UIRunnableWait(activity, deck0Base, CardView.TAG+".") {
                                    @Override
                                    public void process(Activity activity) {
                                        Logger.debugView(CardView.TAG, "Redraw Delayed : "+CardState.CARD_HINT_1.name());
                                        if (CardState.CARD_HINT_2.equals(CardView.this.cardState)) {
                                            CardView.this.draw(CardState.CARD_NORMAL, true);
                                        }
                                    }
                                }.runnableOnUi(activity, deck0Base);
                            }

                        }.startThread();
                    } catch (IllegalStateException ex) {
                        Logger.error(TAG, "Exception : ", ex);
                        ToastUtils.showLong(activity, deck0Base, ex);
                    } catch (CardsCatchableException ex) {
                        Logger.error(TAG, "Exception : ", ex);
                        ToastUtils.showLong(activity, deck0Base, ex);
                    }
                } else if (cardState.equals(CardState.CARD_MOVING)) {
                    canvas.drawRGB(0,0,255);
                }

                // The Card decides which face is shown; either face is drawn at (margin, margin)
                // so the background shows around it.
                if (card.isShowBack()) {
                    canvas.drawBitmap(cardSvgBmpBack.getBitmap(), customizeMargin, customizeMargin, null);                   
                } else {
                    canvas.drawBitmap(cardSvgBmpFront.getBitmap(), customizeMargin, customizeMargin, null); 
                }
                
                // draw on View 
                setImageBitmap(bitmap);
            }
        } catch (CardsCatchableException ex) {
            Logger.error(TAG, "Exception : ", ex);
            ToastUtils.showLong(activity, deck0Base, ex);
        }
    }

    public int getCardResource() {
        return card.getCardResource();
    }
    
    public void setCardResource(int cardResource) {
        card.setCardResource(cardResource);
    }
    
    /**
     * Restores the coordinates that draw recorded through setInitialPosition; needs a listener, as
     * setInitialPosition does.
     */
    public void resetPosition() {
           this.setX(cardListener.getInitialX());
           this.setY(cardListener.getInitialY());
    }
    
    public int getColumn() {
        return column;
    }
    
    public void setColumn(int column) {
        this.column = column;
    }
    
    @Override
    public String toString() {
        String svg = "";
        
        if (cardSvgBmpFront != null) {
            svg = cardSvgBmpFront.toString();
        } 
        
        String svgBack = "";
        
        if (cardSvgBmpBack != null) {
            svgBack = cardSvgBmpBack.toString();
        } 
        
        // card and cardId must be set; the SVG parts print empty when a holder is null, as in a
        // clone.
        return (this.getClass().getSimpleName() + "=" + "{" + card.toString() + "," + cardId.toString() + "," + svg +
                            "," + svgBack + 
                            ","+"Column:"+column+",X=" + this.getX() + ",Y=" + this.getY() +
                            ","+"cardsPlace="+cardsPlace.name()+"}");
    }
    
    public String simpleName() {
        return(cardId.simpleName());
    }

    public CardsId getCardId() {
        return cardId;
    }

    public CardsPlace getCardsPlace() {
        return cardsPlace;
    }

    /**
     * player changes only when the new place is a player place.
     */
    public void setCardsPlace(CardsPlace cardsPlace) {
        this.cardsPlace = cardsPlace;
        if (Utils.isPlayer(cardsPlace)) {
            this.player = cardsPlace;
        }
    }
    
    public void setPlaceColumn(CardsPlace place, int column) {
        this.cardsPlace = place;
        this.column = column;
        if (Utils.isPlayer(cardsPlace)) {
            this.player = cardsPlace;
        }
    }

    public CardState getCardState() {
        return cardState;
    }

    public void setCardState(CardState cardState) {
        this.cardState = cardState;
    }

    /**
     * Returns the front's cached SVG bitmap, not the composed bordered bitmap shown on screen.
     */
    public Bitmap getSvgBitmap() {
        return cardSvgBmpFront.getBitmap();
    }

    public void setSvgBitmap(Bitmap svgBitmap) {
        cardSvgBmpFront.setBitmap(svgBitmap);
    }

    public int getCardNumber() {
        return card.getCardNumber();
    }

    public void setCardNumber(int cardNumber) {
        card.setCardNumber(cardNumber);
    }

    
    public Card getCard() {
        return card;
    }

    public void setCard(Card card) {
        this.card = card;
    }

    
    
    public boolean isShowBack() {
        return card.isShowBack();
    }

    public void setShowBack(boolean showBack) {
        card.setShowBack(showBack);
    }

    public boolean isShowFront() {
        return (!card.isShowBack());
    }
    
    /**
     * Scaled document width of the face currently shown, without the border margin.
     */
    public float getSvgWidth() {
        if (card.isShowBack()) {
            return(cardSvgBmpBack.getSvg().getDocumentWidth());
        } else {
            return(cardSvgBmpFront.getSvg().getDocumentWidth());
        }
    }

    public float getSvgHeight() {
        if (card.isShowBack()) {
            return(cardSvgBmpBack.getSvg().getDocumentHeight());
        } else {
            return(cardSvgBmpFront.getSvg().getDocumentHeight());
        }
    }

    public CardsPlace getPlayer() {
        return player;
    }

    public void setPlayer(CardsPlace player) {
        this.player = player;
    }

    public int getTrickNumber() {
        return trickNumber;
    }

    public void setTrickNumber(int trickNumber) {
        this.trickNumber = trickNumber;
    }
    
    public CardsFace getCardsFace() {
        return(getCardId().getFace());
    }
    
    public int getValue() {
        return(getCardId().getValue());
    }

    /**
     * Copies card and id through their own clone methods and shares the activity and deck
     * references. The listener and both SVG holders are left null, so call useView before draw,
     * getSvgWidth or touch handling.
     */
    @Override
    public CardView clone() {
        CardView clone = new CardView(this.activity);
    
        clone.activity = this.activity;
        clone.deck0Base = this.deck0Base;
        clone.card = this.card.clone();
        clone.cardsPlace = this.cardsPlace;
        clone.column = this.column;
        clone.cardId = this.cardId.clone();
        clone.cardListener = null;
        clone.cardSvgBmpFront = null;
        clone.cardSvgBmpBack = null;
        clone.cardState = this.cardState;
        
        clone.player = this.player;
        clone.trickNumber = this.trickNumber;
        
        return(clone);
    }

}
