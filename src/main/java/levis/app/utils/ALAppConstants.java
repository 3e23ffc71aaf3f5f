/*
 * Declares no members.
 */
package levis.app.utils;

public class ALAppConstants {
}
