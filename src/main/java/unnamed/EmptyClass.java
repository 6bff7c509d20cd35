/*
 * Declares a public class without fields or methods; instances inherit everything from Object.
 */
package unnamed;

public class EmptyClass {
}
