/*
 * Holds one cell's layout settings for GridPanelBuilder: the component, whether it takes extra
 * width and height, its alignment floats, and GridBagConstraints fill and anchor values.
 * GridPanelBuilder turns the resize flags into weightx and weighty of 1.0 or 0.0, passes the
 * alignments to setAlignmentX and setAlignmentY, and copies fill and anchor into the constraints
 * before adding the component. Each longer constructor sets one more setting, and anything not
 * passed keeps its field default.
 */
package com.zalrezo.powerjournal.gridpanel;

import java.awt.GridBagConstraints;

import javax.swing.JComponent;

/**
 * This is a property class used by GridPanelBuilder to layout JComponents
 * in a two dimensional table, filling up grid spaces if necessary.
 * 
 */
public class GridComponent {
    
    private JComponent component;    
    /**
     * True makes GridPanelBuilder set weightx to 1.0, so this component's column takes a share of
     * spare width; false gives 0.0.
     */
    private boolean horizontalResize;
    private boolean verticalResize;
    
    /**
     * These are the defaults a shorter constructor leaves in place: left edge horizontally,
     * centred vertically, stretch both ways, and the right-hand anchor.
     */
    private float horizontalAlignment = 0;
    private float verticalAlignment = 0.5f;
    private int gridBagConstraintsFill = GridBagConstraints.BOTH;
    private int gridBagConstraintsAnchor = GridBagConstraints.EAST;

    public GridComponent (JComponent c, boolean horizontalResize, 
			     boolean verticalResize) {
	this.component = c;
	this.verticalResize = verticalResize;
	this.horizontalResize = horizontalResize;
    }
    
    /**
     * The alignment values feed Component.setAlignmentX and setAlignmentY, where 0 is left or top
     * and 1 is right or bottom.
     */
    public GridComponent (JComponent c, boolean horizontalResize, 
			     boolean verticalResize, float horizontalAlignment, 
			     float verticalAlignment) {
	this.component = c;
	this.verticalResize = verticalResize;
	this.horizontalResize = horizontalResize;
	this.horizontalAlignment = horizontalAlignment;
	this.verticalAlignment = verticalAlignment;
    }
    
    public GridComponent (JComponent c, boolean horizontalResize, 
			     boolean verticalResize, float horizontalAlignment, 
			     float verticalAlignment,
			     int gridBagConstraintsFill) {
	this.component = c;
	this.verticalResize = verticalResize;
	this.horizontalResize = horizontalResize;
	this.horizontalAlignment = horizontalAlignment;
	this.verticalAlignment = verticalAlignment;
	this.gridBagConstraintsFill = gridBagConstraintsFill;
    }
    
    public GridComponent (JComponent c, boolean horizontalResize, 
			     boolean verticalResize, float horizontalAlignment, 
			     float verticalAlignment,
			     int gridBagConstraintsFill, 
			     int gridBagConstraintsAnchor) {
	this.component = c;
	this.verticalResize = verticalResize;
	this.horizontalResize = horizontalResize;
	this.horizontalAlignment = horizontalAlignment;
	this.verticalAlignment = verticalAlignment;
	this.gridBagConstraintsFill = gridBagConstraintsFill;
	this.gridBagConstraintsAnchor = gridBagConstraintsAnchor;
    }
    
    public boolean getVerticalResize () {
	return this.verticalResize;
    }
    
    public boolean getHorizontalResize () {
	return this.horizontalResize;
    }
    
    public JComponent getJComponent () {
	return this.component;
    }
    
    public float getHorizontalAlignment () {
	return this.horizontalAlignment;
    }
    
    public float getVerticalAlignment () {
	return this.verticalAlignment;
    }
    
    public int getGridBagConstraintsFill () {
	return this.gridBagConstraintsFill;
    }
    
    public int getGridBagConstraintsAnchor () {
	return this.gridBagConstraintsAnchor;
    }
    
}
