/*
 * Empty marker type whose instances carry no data; only the type matters.
 */
package com.lanvelor.model;

public class FinishEvent {
}
