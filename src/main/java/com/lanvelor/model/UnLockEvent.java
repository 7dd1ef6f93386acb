/*
 * Declares an empty class with no fields, constructors or methods.
 */
package com.lanvelor.model;

public class UnLockEvent {
}
