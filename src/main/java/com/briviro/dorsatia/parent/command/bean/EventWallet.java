/*
 * Declares an empty type with no fields or methods.
 */
package com.briviro.dorsatia.parent.command.bean;

public class EventWallet {
}
