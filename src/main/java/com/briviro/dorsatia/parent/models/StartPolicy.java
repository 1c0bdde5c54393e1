/*
 * Body object with a single package-private status field that starts at 1.
 */
package com.briviro.dorsatia.parent.models;

public class StartPolicy {
    int status = 1;
}
