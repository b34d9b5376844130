/*
 * Declares an empty public class with no fields, methods or behaviour.
 */
package sun.recover.im;

public class DataBindingInfo {

}
