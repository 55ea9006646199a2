package com.pelvilix.live.homenav.view;

/**
 * The side menu of the gztv build. Only its host's hook is here: this build has no such menu.
 */
public class MenuSideGZTV {

	/** A host with that menu: a horizontal swipe of dx pixels over a page may hide it. */
	public interface ActivityHandler {
		/** True when the swipe was taken. */
		boolean hideMenuSet(int dx);
	}
}
