/*
 * Declares an empty public class with no fields or methods.
 */
package sun.subaux.sqlite;

public class Sqlite {
}
