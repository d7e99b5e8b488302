package com.LorreLio.potobase.activity;

/**
 * Posted on the event bus once SaverActivity has a saved picture.
 */
public class SaveCompletedEvent {
}
