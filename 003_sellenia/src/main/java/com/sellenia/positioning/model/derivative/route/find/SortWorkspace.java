package com.sellenia.positioning.model.derivative.route.find;

public interface SortWorkspace {
    
	/** Remove all data stored in the workspace.
	 * @param threadSafe
	 */
	public void reset(boolean threadSafe);
    
    public boolean isTargetsFound();
    
    /**
     * Calls the operation once for each found target; check isTargetsFound first.
     */
    public void forEachFoundTarget(final FoundTargetOper foundTargetOper);

}
