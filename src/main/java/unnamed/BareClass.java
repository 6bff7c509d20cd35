/*
 * Declares a public class with no members; Java supplies its default no-argument constructor.
 */
package unnamed;

public class BareClass {
}
