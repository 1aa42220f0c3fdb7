/*
 * Declares an empty class with no fields or methods.
 */
package valralio.Support;

public class Test {
}
