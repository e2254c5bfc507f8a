/*
 * Adds nothing: behaves exactly like MainSettingsActivity under its own activity class.
 */
package net.peldelia.batterydoctor;

public class DialogSettingsActivity extends MainSettingsActivity {
}
