package com.zalrezo.powerjournal.gridpanel;

import java.awt.GridBagConstraints;
import java.util.ArrayList;

import javax.swing.JComponent;

/**
 * An ordered list of GridComponents forming one grid column, where the list index is the
 * component's row.
 */
public class GridPanelColumn {
	// used when performing default alignment and anchoring
	public static final float RIGHT_ALIGNMENT = 1f;
	/**
	 * Alignment values for setAlignmentX/Y: 0 is left or top and 1 is right or bottom.
	 */
	public static final float LEFT_ALIGNMENT = 0f;
	public static final float TOP_ALIGNMENT = 0f;
	public static final float BOTTOM_ALIGNMENT = 1f;
	
	/**
	 * These copy the GridBagConstraints anchor values, so callers need not import
	 * GridBagConstraints.
	 */
	public static final int EAST_ANCHOR = GridBagConstraints.EAST;
	public static final int WEST_ANCHOR = GridBagConstraints.WEST;
	public static final int NORTH_ANCHOR = GridBagConstraints.NORTH;
	public static final int SOUTH_ANCHOR = GridBagConstraints.SOUTH;
	
	// used when aligning components horizontally or vertically across gridpanel
	public static final int VERTICAL_FILL = GridBagConstraints.VERTICAL;
	/**
	 * These copy the GridBagConstraints fill values and decide which way a component stretches
	 * inside its cell.
	 */
	public static final int HORIZONTAL_FILL = GridBagConstraints.HORIZONTAL;
	public static final int NONE_FILL = GridBagConstraints.NONE;
	public static final int BOTH_FILL = GridBagConstraints.BOTH;
	
	/**
	 * Holds only GridComponent entries, which get() relies on when it casts.
	 */
	private ArrayList contents = new ArrayList();
	
	
    public GridPanelColumn () {
		
	}
	
	
	/* 
	 * this variation of add allows the caller to specify the height resizing requirements
	 * for the component they are adding. 
	 *
	 *		JComponent 	:	The JComponent to add to this column.
	 *		
	 *		boolean		:	Horizontal resizing. If TRUE, this will cause the component to
	 *						horizontally resize with the panel.
	 *
	 *		boolean		:	Vertical resizing. If TRUE, this will cause the component to
	 *						vertically resize with the panel.
	 */	
	public void add(JComponent comp, boolean horizontalResize, boolean verticalResize) {		
		// Appends at the next row using the GridComponent defaults: alignment 0 and 0.5, fill
		// BOTH, anchor EAST.
		contents.add(new GridComponent(comp, horizontalResize, verticalResize));
	}
	
	/* 
	 * this variation of add allows the caller to specify the height resizing requirements
	 * for the component they are adding and the position in this column they want to
	 * insert the component into. 
	 * 
	 * If the caller wants the component added to the end of the list,
	 * they can use size() to set the index.
	 *
	 *		int			:	The index at which the component is inserted into this column.
	 *		
	 *		JComponent 	:	The JComponent to add to this column.
	 *		
	 *		boolean		:	Horizontal resizing. If TRUE, this will cause the component to
	 *						horizontally resize with the panel.
	 *
	 *		boolean		:	Vertical resizing. If TRUE, this will cause the component to
	 *						vertically resize with the panel.		
	 */	
	public void add(int row, JComponent comp, boolean horizontalResize, boolean verticalResize) {		
		// row is the index inside this column and must be from 0 to size(). Otherwise ArrayList
		// throws IndexOutOfBoundsException. Later items move down one row.
		contents.add(row, new GridComponent(comp, horizontalResize, verticalResize));
	}
	
	/* 
	 * this variation of add allows the caller to specify the height resizing requirements
	 * for the component they are adding and the position in this column they want to
	 * insert the component into. 
	 * 
	 * If the caller wants the component added to the end of the list,
	 * they can use size() to set the index.
	 *
	 *		int			:	The index the component is added to.
	 *		
	 *		JComponent 	:	The JComponent to add to this column.
	 *		
	 *		boolean		:	Horizontal resizing. If TRUE, this will cause the component to
	 *						horizontally resize with the panel.
	 *
	 *		boolean		:	Vertical resizing. If TRUE, this will cause the component to
	 *						vertically resize with the panel.	
	 *		
	 *		float		:	horizontalAlignment - where inside the cell space does the
	 *						component align itself?
	 *				
	 *		float		:	verticalAlignment - where inside the cell space does the
	 *						component align itself?		 	
	 */	
	public void add(int row, JComponent comp, boolean horizontalResize, boolean verticalResize, 
					float horizontalAlignment, float verticalAlignment) {		
		// Uses the same index rule as the four-argument add. Fill stays BOTH and anchor stays
		// EAST.
		contents.add(row, new GridComponent(comp, horizontalResize, verticalResize, horizontalAlignment, verticalAlignment));
	}
		
	/*
	 * add(): Add a new component to this column and specify which direction the
	 * component will resize if the panel is resized. If the parameter is set to
	 * TRUE, and the panel is resized containing GridComponent in that direction, the 
	 * component will also resize.
	 * 
	 *		JComponent 	:	The JComponent to add to this column.
	 *		
	 *		boolean		:	Horizontal resizing. If TRUE, this will cause the component to
	 *						horizontally resize with the panel.
	 *
	 *		boolean		:	Vertical resizing. If TRUE, this will cause the component to
	 *						vertically resize with the panel.	
	 *		
	 *		float		:	horizontalAlignment - where inside the cell space does the
	 *						component align itself?
	 *				
	 *		float		:	verticalAlignment - where inside the cell space does the
	 *						component align itself?				 	
	 *		
	 */	
		public void add(JComponent comp, boolean horizontalResize, boolean verticalResize, 
						float horizontalAlignment, float verticalAlignment) {		
		// Appends at the next row. Fill stays BOTH and anchor stays EAST.
		contents.add(new GridComponent(comp, horizontalResize, verticalResize, horizontalAlignment, verticalAlignment));
	}
	
	/*
	 * add(): Add a new component to this column and specify which direction the
	 * component will resize if the panel is resized. If the parameter is set to
	 * TRUE, and the panel is resized containing GridComponent in that direction, the 
	 * component will also resize.
	 * 
	 *		JComponent 	:	The JComponent to add to this column.
	 *		
	 *		boolean		:	Horizontal resizing. If TRUE, this will cause the component to
	 *						horizontally resize with the panel.
	 *
	 *		boolean		:	Vertical resizing. If TRUE, this will cause the component to
	 *						vertically resize with the panel.	
	 *		
	 *		float		:	horizontalAlignment - where inside the cell space does the
	 *						component align itself?
	 *				
	 *		float		:	verticalAlignment - where inside the cell space does the
	 *						component align itself?
	 *		
	 *		int			:	Expand fill direction.
	 *
	 *						Valid inputs are:
	 *						GridPanelColumn.VERTICAL_FILL, GridPanelColumn.HORIZONTAL_FILL,
	 *						GridPanelColumn.NONE_FILL and GridPanelColumn.BOTH_FILL
	 */	
		public void add(JComponent comp, boolean horizontalResize, boolean verticalResize, 
						float horizontalAlignment, float verticalAlignment, int gridBagConstraintFill) {		
		// The fill value is stored without being checked against the listed constants. Anchor
		// stays EAST.
		contents.add(new GridComponent(comp, horizontalResize, verticalResize, horizontalAlignment, verticalAlignment, gridBagConstraintFill));
	}
	
	/*
	 * add(): Add a new component to this column and specify which direction the
	 * component will resize if the panel is resized. If the parameter is set to
	 * TRUE, and the panel is resized containing GridComponent in that direction, the 
	 * component will also resize.
	 * 
	 *		JComponent 	:	The JComponent to add to this column.
	 *		
	 *		boolean		:	Horizontal resizing. If TRUE, this will cause the component to
	 *						horizontally resize with the panel.
	 *
	 *		boolean		:	Vertical resizing. If TRUE, this will cause the component to
	 *						vertically resize with the panel.	
	 *		
	 *		float		:	horizontalAlignment - where inside the cell space does the
	 *						component align itself?
	 *				
	 *		float		:	verticalAlignment - where inside the cell space does the
	 *						component align itself?
	 *		
	 *		int			:	Expand fill direction.
	 *
	 *						Valid inputs are:
	 *						GridPanelColumn.VERTICAL_FILL, GridPanelColumn.HORIZONTAL_FILL,
	 *						GridPanelColumn.NONE_FILL and GridPanelColumn.BOTH_FILL
	 * 		
	 *		int			:	Anchor direction.
	 *						
	 *						Valid inputs are:
	 *						GridPanelColumn.EAST_ANCHOR;
	 *						GridPanelColumn.WEST_ANCHOR;
	 *						GridPanelColumn.NORTH_ANCHOR;
	 *						GridPanelColumn.SOUTH_ANCHOR;	
	 */	
		 
		
		public void add(JComponent comp, boolean horizontalResize, boolean verticalResize, 
						float horizontalAlignment, float verticalAlignment, int gridBagConstraintFill, 
						int gridBagConstraintAnchor) {		
		// Fill and anchor are passed straight through to GridBagConstraints without being checked
		// here.
		contents.add(new GridComponent(comp, horizontalResize, verticalResize, horizontalAlignment, verticalAlignment, gridBagConstraintFill, gridBagConstraintAnchor));
	}
	
	/*
	 * size(): returns the size of the current column.
	 *
	 */	
	public int size() {
		// The builder requires every column in a panel to return the same size.
		return contents.size();
	}
	
	
	/*
	 * get(): returns the entry at the specified index.
	 *
	 */	
	public GridComponent get(int index) {
		// Throws IndexOutOfBoundsException for an index outside 0 to size() - 1.
		return (GridComponent)contents.get(index);
	} 
}
