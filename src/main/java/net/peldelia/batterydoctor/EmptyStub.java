/*
 * Defines a package-private class with no members beyond its implicit constructor.
 */
package net.peldelia.batterydoctor;

class EmptyStub {

}
