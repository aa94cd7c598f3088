/*
 * A checked throwable type with no members of its own.
 */
package lang;

public class ParseStringException extends Throwable {
}
