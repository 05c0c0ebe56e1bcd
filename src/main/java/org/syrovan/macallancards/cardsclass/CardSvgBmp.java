/*
 * Pairs a card's resource id with its parsed SVG and a rendered Bitmap, and records the SVG's
 * document width and height as they were when the SVG was attached. setDocumentDimension later
 * resizes only the SVG's own document, so the recorded original sizes stay available for scaling
 * against. Both sizes are zero whenever no SVG is held.
 */
package org.syrovan.macallancards.cardsclass;

import android.graphics.Bitmap;

import com.caverock.androidsvg.SVG;

/**
 * Holds a card resource, its Svg and the corresponding Bitmap
 */
public class CardSvgBmp {
    private int resource;
    private SVG svg;
    private Bitmap bitmap;
    private float svgOriginalWidth;
    private float svgOriginalHeight;


    /**
     * Starts with no SVG or bitmap and zero sizes; a later setSvg call fills in the original
     * dimensions.
     */
    public CardSvgBmp(int resource) {
        this.resource = resource;
        this.svg = null;
        this.bitmap = null;
        this.svgOriginalWidth = 0f;
        this.svgOriginalHeight = 0f;
    }

    public CardSvgBmp(int resource, SVG svg, Bitmap bitmap) {
        this.resource = resource;
        this.svg = svg;
        this.bitmap = bitmap;
        // The original size is read here, before any setDocumentDimension call can change the
        // SVG's document size; a null SVG leaves both values at zero.
        if (svg != null) {
            this.svgOriginalWidth = svg.getDocumentWidth();
            this.svgOriginalHeight = svg.getDocumentHeight();
        } else {
            this.svgOriginalWidth = 0f;
            this.svgOriginalHeight = 0f;
        }
    }


    public SVG getSvg() {
        return svg;
    }

    /**
     * Replacing the SVG re-reads the original sizes from the new one, so they always describe the
     * SVG currently held, or zero after passing null.
     */
    public void setSvg(SVG svg) {
        this.svg = svg;
        if (svg != null) {
            this.svgOriginalWidth = svg.getDocumentWidth();
            this.svgOriginalHeight = svg.getDocumentHeight();
        } else {
            this.svgOriginalWidth = 0f;
            this.svgOriginalHeight = 0f;
        }
    }

    public Bitmap getBitmap() {
        return bitmap;
    }

    public void setBitmap(Bitmap bitmap) {
        this.bitmap = bitmap;
    }

    public int getResource() {
        return resource;
    }

    public void setResource(int resource) {
        this.resource = resource;
    }

    @Override
    public String toString() {
        return getClass().getSimpleName() + ":{resource=" + resource + ",width=" + svgOriginalWidth + ",height=" +
                svgOriginalHeight + "}";
    }

    public float getSvgOriginalWidth() {
        return svgOriginalWidth;
    }

    public void setSvgOriginalWidth(float svgOriginalWidth) {
        this.svgOriginalWidth = svgOriginalWidth;
    }

    public float getSvgOriginalHeight() {
        return svgOriginalHeight;
    }

    public void setSvgOriginalHeight(float svgOriginalHeight) {
        this.svgOriginalHeight = svgOriginalHeight;
    }

    /**
     * Does nothing when no SVG is attached. The recorded original width and height are left
     * untouched, so they keep the values measured when the SVG was set.
     */
    public void setDocumentDimension(float svgWidth, float svgHeight) {
        if (svg != null){
            svg.setDocumentWidth(svgWidth);
            svg.setDocumentHeight(svgHeight);
        }
    }
}
