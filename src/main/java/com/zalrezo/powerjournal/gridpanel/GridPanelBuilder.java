package com.zalrezo.powerjournal.gridpanel;

import java.awt.BorderLayout;
import java.awt.GridBagConstraints;
import java.awt.GridBagLayout;
import java.awt.Insets;
import java.util.ArrayList;

import javax.swing.JComponent;
import javax.swing.JPanel;

public class GridPanelBuilder {
	
	/**
	 * An empty list passes. Every column must match the size of the first one, so that item i of
	 * each column lines up as row i.
	 */
	private static void assertEqualSizes(ArrayList gridPanelColumns) throws GridPanelException {
		// all GridPanelColumn objects must be of equal size.
		// check each GridPanelColumn's size
		if (gridPanelColumns.size() > 0) {
			int size = 0;
			for (int j = 0; j < gridPanelColumns.size(); j++) {
				GridPanelColumn gpc = (GridPanelColumn)gridPanelColumns.get(j);
				
				// keep a track of the size of the first column
				if (j == 0) size = gpc.size();
				
				// size of subsequent columns
				// throw exception
				if (gpc.size() != size) {
					throw new GridPanelException("All GridPanelColumns must be the same size");
				}
			}
		}
	}
	
	
	/**
	 * The grid sits at CENTER. Top and bottom panels are added only when non-null, using the
	 * location strings exactly as given.
	 */
	public static JPanel createGridPanel (Insets insets, ArrayList gridPanelColumns, JPanel topPanel, String topPanelLocation, JPanel bottomPanel, String bottomPanelLocation) throws GridPanelException {
		JPanel gridPanel = new JPanel(new BorderLayout());
		
		gridPanel.add(createCenterPanel(insets, gridPanelColumns), BorderLayout.CENTER);
		 
		// if top panel is not null, add to top
		if (topPanel != null) gridPanel.add(topPanel, topPanelLocation);
		 
		// if bottom panel is not null, add to bottom 
		if (bottomPanel != null) gridPanel.add(bottomPanel, bottomPanelLocation);
																		 
		return gridPanel;
	}
	
	
	public static JPanel createGridPanel (Insets insets, ArrayList gridPanelColumns, JPanel topPanel, String topPanelLocation) throws GridPanelException {
		JPanel gridPanel = new JPanel(new BorderLayout());		
		gridPanel.add(createCenterPanel(insets, gridPanelColumns), BorderLayout.CENTER);
		 
		// if top panel is not null, add to top
		if (topPanel != null) gridPanel.add(topPanel, topPanelLocation);
																	 		
		return gridPanel;
	}
	
	public static JPanel createGridPanel (Insets insets, ArrayList gridPanelColumns) throws GridPanelException {
		JPanel gridPanel = new JPanel(new BorderLayout());		
		gridPanel.add(createCenterPanel(insets, gridPanelColumns), BorderLayout.CENTER);
																	 		
		// Builds the result with no top panel through the four-argument overload.
		return createGridPanel(insets, gridPanelColumns, null, null);
	}
	
	
	private static JPanel createCenterPanel (Insets insets, ArrayList gridPanelColumns) throws GridPanelException {
		// set up default constraints
		GridBagLayout grid = new GridBagLayout();
		JPanel jp = new JPanel(grid);
		
		GridBagConstraints constraints = null;
		constraints = new GridBagConstraints();
    // One constraints object is reused for every cell. Each per-cell field is reset for every
    // item, and all cells share the same insets.
    constraints.insets = insets;
    
    // throws an exception if panel is invalid
    assertEqualSizes(gridPanelColumns); 
		
		// for each column in grid panel, create column
		for (int i = 0; i < gridPanelColumns.size(); i++) {
			GridPanelColumn gpc = (GridPanelColumn)gridPanelColumns.get(i);
						
			// add column to panel
			jp = addGridPanel(gpc, i, jp, constraints, grid);
		}
		
		return jp;		
	}
		

	
	private static JPanel addGridPanel (GridPanelColumn gpc, int grid_x, JPanel jp, GridBagConstraints constraints, GridBagLayout grid) {		
		
		// for each column item 
		for (int i = 0; i < gpc.size(); i++) {
			// get next item
			GridComponent comp = gpc.get(i);

			// set up grid x & y 
			constraints.gridx = grid_x;
			// The column's list index becomes gridx and the item's index becomes gridy. For
			// example, item 2 of column 1 lands at (1, 2).
			constraints.gridy = i;
			
			// set up weights
			if (comp.getHorizontalResize()) constraints.weightx = 1.0;
			else constraints.weightx = 0.0;
			// A weight of 1.0 gives the cell a share of the extra space. If every weight is 0, the
			// grid stays at its preferred size.
			if (comp.getVerticalResize()) constraints.weighty = 1.0;
			else constraints.weighty = 0.0;
			
			JComponent component = comp.getJComponent();
			component.setAlignmentX(comp.getHorizontalAlignment());
			component.setAlignmentY(comp.getVerticalAlignment());					
			constraints.anchor = comp.getGridBagConstraintsAnchor();
			constraints.fill = comp.getGridBagConstraintsFill();
			// GridBagLayout stores a copy of the constraints, so changing the shared object for
			// the next cell does not affect this one.
			grid.setConstraints(component, constraints);	
			// A component has only one parent, so adding it here removes it from any container it
			// was in before.
			jp.add(component);
		}

	
	return jp;

	}
}
