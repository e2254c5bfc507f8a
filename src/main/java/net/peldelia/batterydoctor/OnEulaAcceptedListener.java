/*
 * Defines a callback that an activity may implement to be told when the EULA is accepted.
 */
package net.peldelia.batterydoctor;

interface OnEulaAcceptedListener {
	void onEulaAccepted();
}
