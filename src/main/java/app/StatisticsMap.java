/*
 * A raw HashMap subclass that declares no members of its own.
 */
package app;

public class StatisticsMap extends java.util.HashMap {
}
