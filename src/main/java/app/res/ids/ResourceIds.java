/*
 * One public static int value; it is not final and can be reassigned.
 */
package app.res.ids;

public abstract class ResourceIds {

    public static int styleId = 2131886183;

}
