/**
 * Declares no fields or methods, so only its type name carries meaning.
 */
public class EmptyMarker {
}
