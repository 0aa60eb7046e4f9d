/*
 * Lets an indicator bind to a ViewFlow and follow its view switches and scrolling.
 */
package com.obvevex.jiadian.util.view;

public interface FlowIndicator extends ViewFlow.ViewSwitchListener{
	public void setViewFlow(ViewFlow view);
	
	public void onScrolled(int h, int v, int oldh, int oldv);
	
	public void onScrollFinished();
}
