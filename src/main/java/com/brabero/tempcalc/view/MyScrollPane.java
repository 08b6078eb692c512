/*
 * JScrollPane whose vertical scroll bar moves 16 pixels per unit step, set the same way by both
 * constructors.
 */
package com.brabero.tempcalc.view;

import java.awt.Component;

import javax.swing.JScrollPane;

public class MyScrollPane extends JScrollPane {	  
	  
	  private static final long serialVersionUID = -3605180495926378884L;

	  public MyScrollPane( Component view ) {
			super(view);
			this.getVerticalScrollBar().setUnitIncrement(16);
		}
	  
	  public MyScrollPane() {
			super();
			this.getVerticalScrollBar().setUnitIncrement(16);
		}
}
