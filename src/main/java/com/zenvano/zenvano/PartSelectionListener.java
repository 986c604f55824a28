/*
 * Callback that receives a newly chosen part, as PartTabListener sends when a tab is selected.
 */
package com.zenvano.zenvano;

public interface PartSelectionListener
{
	public void setCurrentPart(ContentNode part);
}
