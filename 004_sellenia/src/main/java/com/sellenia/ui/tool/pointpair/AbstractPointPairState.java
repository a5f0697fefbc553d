/*
 * Base for point-pair states: it holds the state's name, the context used to switch states, and
 * the actions that receive points. It ignores every mouse event unless a subclass overrides it.
 */
package com.sellenia.ui.tool.pointpair;

public abstract class AbstractPointPairState implements PointPairState {

	protected final Context context;
	protected final PointPairActions actions;
	private final String name;

	protected AbstractPointPairState(String name, Context context, PointPairActions actions) {
		this.name = name;
		this.context = context;
		this.actions = actions;
	}

	protected AbstractPointPairState(Context context, PointPairActions actions) {
		this("", context, actions);
	}

	public String getName() {
		return name;
	}

	public void mousePressed(Point point) {
	}

	public void mouseReleased(Point point) {
	}

	public void mouseClicked(Point point) {
	}

	public void mouseMoved(Point point) {
	}

	public void mouseDragged(Point point) {
	}

	// ============= Basic equals contract ================

	@Override
	public int hashCode() {
		return this.getClass().hashCode();
	}

	@Override
	public boolean equals(Object obj) {
		if(obj == null) {
			return false;
		}
		if(!obj.getClass().equals(this.getClass())) {
			return false;
		}
		// Two states are equal only when their concrete class, name, context and actions all
		// match. hashCode uses the class alone, which stays consistent with this.
		AbstractPointPairState that = (AbstractPointPairState)obj;
		return that.name.equals(this.name) && that.context.equals(this.context) && that.actions.equals(this.actions);
	}

	@Override
	public String toString() {
		return this.name;
	}

}
