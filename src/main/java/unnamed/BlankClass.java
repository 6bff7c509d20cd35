/*
 * Declares a public class with no members, so instances carry only Object's behavior.
 */
package unnamed;

public class BlankClass {
}
