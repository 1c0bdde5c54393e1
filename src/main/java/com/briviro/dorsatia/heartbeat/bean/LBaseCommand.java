package com.briviro.dorsatia.heartbeat.bean;

/**
 * A server command already built as an object, as LCommandInter handlers take it.
 */
public class LBaseCommand {
}
