package com.briviro.dorsatia.parent.models;

/**
 * Has no fields or methods, so an instance carries nothing but its type.
 */
public class EventCloseMain {
}
