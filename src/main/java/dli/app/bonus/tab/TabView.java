/*
 * Declares an empty public class with no fields or methods.
 */
package dli.app.bonus.tab;

public class TabView {
}
