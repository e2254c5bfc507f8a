/*
 * Declares a package-private class with no fields or methods.
 */
package net.peldelia.batterydoctor;

 class EmptyHolder {
	 }
