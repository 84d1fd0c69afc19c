/*
 * Declares a public final class with no members or behaviour.
 */
package jp.co.welrenix.battlecats;

public final class EmptyHolder {
}
