/**
 * Has no members and exists only as a type that can be named.
 */
public class EmptyPlaceholder {
}
