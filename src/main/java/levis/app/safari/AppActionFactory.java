/*
 * Holds one private static action array that starts as null; no code in this class assigns or
 * reads it.
 */
package levis.app.safari;

import levis.app.factory.Action;

public class AppActionFactory
{
    /** Store actions */
    private static Action[] actions = null;
}
